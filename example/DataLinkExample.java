/*
 * Fills four lists with plain beans (one relation joining orders.customer_id to customers.id, the
 * join-key attributes, two selected attributes and two filters), sets them on one DataLinkUtil and
 * prints what generateDataLinkSql returns. Every setter runs before the generate call, so the SQL
 * is built from the complete state held on that instance.
 */
import java.util.ArrayList;
import java.util.List;

import org.bi.bace.AttrConfigBean;
import org.bi.bace.LinkRelationBean;
import org.bi.bace.LinkWhereBean;
import org.bi.util.DataLinkUtil;

/**
 * Builds the SQL of a data link: orders joined to customers, the customer's city and the order
 * amount selected, orders of 100 or more from two cities kept.
 */
public class DataLinkExample {

	/**
	 * Fills only id and type; every other field of the bean keeps its default.
	 */
	private static AttrConfigBean attr(String attrId, String attrType) {
		AttrConfigBean attr = new AttrConfigBean();
		attr.setAttrId(attrId);
		attr.setAttrType(attrType);
		return attr;
	}

	public static void main(String[] args) {
		LinkRelationBean relation = new LinkRelationBean();
		relation.setLeftDataId("orders");
		relation.setLeftAttrId("customer_id");
		relation.setRightDataId("customers");
		relation.setRightAttrId("id");
		relation.setLinkType("1");
		List<LinkRelationBean> listRelation = new ArrayList<LinkRelationBean>();
		listRelation.add(relation);

		// The join keys go in listAllAttr, kept apart from the selected columns in listSelect.
		List<AttrConfigBean> listAllAttr = new ArrayList<AttrConfigBean>();
		listAllAttr.add(attr("customer_id", "1"));
		listAllAttr.add(attr("id", "1"));
		List<AttrConfigBean> listSelect = new ArrayList<AttrConfigBean>();
		listSelect.add(attr("city", "3"));
		listSelect.add(attr("amount", "1"));

		LinkWhereBean city = new LinkWhereBean();
		city.setDataId("customers");
		city.setAttrId("city");
		city.setFilterType("3");
		// Both cities travel in one comma-separated string.
		city.setWhereValue("Beijing,Shanghai");
		LinkWhereBean amount = new LinkWhereBean();
		amount.setDataId("orders");
		amount.setAttrId("amount");
		amount.setFilterType("2");
		// Each bound carries its own comparison operator inside the text.
		amount.setWhereValue(">=100,<100000");
		List<LinkWhereBean> listWhere = new ArrayList<LinkWhereBean>();
		listWhere.add(city);
		listWhere.add(amount);

		DataLinkUtil dataLinkUtil = new DataLinkUtil();
		dataLinkUtil.setListRelation(listRelation);
		dataLinkUtil.setListAllAttr(listAllAttr);
		dataLinkUtil.setListSelect(listSelect);
		dataLinkUtil.setListDataLinkWhere(listWhere);
		System.out.println(dataLinkUtil.generateDataLinkSql());
	}
}
