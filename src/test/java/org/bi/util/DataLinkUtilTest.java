/*
 * Checks the SQL text DataLinkUtil builds from four lists: all attributes, relations between
 * tables, selected attributes and filters. generateDataLinkSql() returns a select with the joins
 * and a where clause. Given a field list and a table id, it returns an insert into that table and
 * fills the list with column descriptions. Expected strings compare exactly, so their spacing is
 * part of what is checked, and missing attributes, relations or selection give null.
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bi.bace.AttrConfigBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LinkRelationBean;
import org.bi.bace.LinkWhereBean;
import org.junit.Test;

/**
 * The data-link SQL: joins, filters and the insert form.
 */
public class DataLinkUtilTest {

	private static LinkRelationBean relation(String leftDataId, String leftAttrId, String rightDataId, String rightAttrId,
			String linkType) {
		LinkRelationBean bean = new LinkRelationBean();
		bean.setLeftDataId(leftDataId);
		bean.setLeftAttrId(leftAttrId);
		bean.setRightDataId(rightDataId);
		bean.setRightAttrId(rightAttrId);
		bean.setLinkType(linkType);
		return bean;
	}

	private static AttrConfigBean attr(String attrId, String attrName, String columnType) {
		AttrConfigBean bean = new AttrConfigBean();
		bean.setAttrId(attrId);
		bean.setAttrType("1");
		bean.setAttrName(attrName);
		bean.setColumnType(columnType);
		return bean;
	}

	private static LinkWhereBean where(String dataId, String attrId, String filterType, String whereValue, String isExclude) {
		LinkWhereBean bean = new LinkWhereBean();
		bean.setDataId(dataId);
		bean.setAttrId(attrId);
		bean.setFilterType(filterType);
		bean.setWhereValue(whereValue);
		bean.setIsExclude(isExclude);
		return bean;
	}

	/** T1 joined to T2 on two attribute pairs and to T3 on one; S1 and S2 selected. */
	private static DataLinkUtil dataLink(String linkType, LinkWhereBean... wheres) {
		DataLinkUtil util = new DataLinkUtil();
		List<AttrConfigBean> listAllAttr = new ArrayList<AttrConfigBean>();
		// Each attribute's name equals its id, so the SQL shows the ids as column names.
		for (String attrId : new String[] { "A1", "A2", "A3", "A4", "A5", "A6" }) {
			listAllAttr.add(attr(attrId, attrId, "varchar(10)"));
		}
		util.setListAllAttr(listAllAttr);
		// The second T1-T2 relation comes after the T3 one, yet the expected SQL merges it into
		// T2's join.
		util.setListRelation(new ArrayList<LinkRelationBean>(Arrays.asList(relation("T1", "A1", "T2", "A2", linkType),
				relation("T1", "A5", "T3", "A6", linkType), relation("T1", "A3", "T2", "A4", linkType))));
		util.setListSelect(new ArrayList<AttrConfigBean>(Arrays.asList(attr("S1", "结果1", "varchar(20)"), attr("S2", "结果2", "integer"))));
		util.setListDataLinkWhere(new ArrayList<LinkWhereBean>(Arrays.asList(wheres)));
		return util;
	}

	/**
	 * Tables are qualified with bi, and a join's attribute pairs are combined with and inside one
	 * on clause.
	 */
	private static final String LEFT_JOINS = " from bi.T1 left join bi.T2 on ( bi.T1.A1=bi.T2.A2 and bi.T1.A3=bi.T2.A4 )"
			+ " left join bi.T3 on ( bi.T1.A5=bi.T3.A6 )";

	@Test
	public void selectMergesTheJoinsOfEachTablePair() {
		assertEquals(" select S1,S2" + LEFT_JOINS, dataLink("2").generateDataLinkSql());
	}

	@Test
	public void linkTypeOneIsAnInnerJoin() {
		assertEquals(" select S1,S2 from bi.T1 inner join bi.T2 on ( bi.T1.A1=bi.T2.A2 and bi.T1.A3=bi.T2.A4 )"
				+ " inner join bi.T3 on ( bi.T1.A5=bi.T3.A6 )", dataLink("1").generateDataLinkSql());
		DataLinkUtil innerThenLeft = dataLink("1");
		// Each relation keeps its own link type, so T2 is inner joined and T3 left joined.
		innerThenLeft.setListRelation(new ArrayList<LinkRelationBean>(Arrays.asList(relation("T1", "A1", "T2", "A2", "1"),
				relation("T1", "A5", "T3", "A6", "2"))));
		assertEquals(" select S1,S2 from bi.T1 inner join bi.T2 on ( bi.T1.A1=bi.T2.A2 ) left join bi.T3 on ( bi.T1.A5=bi.T3.A6 )",
				innerThenLeft.generateDataLinkSql());
		// A triangle: the third relation joins two tables already joined.
		DataLinkUtil triangle = dataLink("1");
		// The third relation links T2 and T3, both already joined, so it adds an and condition
		// after T3's on clause instead of a new join.
		triangle.setListRelation(new ArrayList<LinkRelationBean>(Arrays.asList(relation("T1", "A1", "T2", "A2", "1"),
				relation("T1", "A5", "T3", "A6", "1"), relation("T2", "A4", "T3", "A3", "1"))));
		assertEquals(" select S1,S2 from bi.T1 inner join bi.T2 on ( bi.T1.A1=bi.T2.A2 ) inner join bi.T3 on ( bi.T1.A5=bi.T3.A6 )"
				+ " and ( bi.T2.A4=bi.T3.A3 )", triangle.generateDataLinkSql());
	}

	@Test
	public void eachFilterTypeBecomesItsCondition() {
		// Each filter below maps, in order, to one condition of the expected where clause.
		String sql = dataLink("2", where("T1", "A1", "1", " a,b'c ", "0"), where("T1", "A3", "8", "1", "0"),
				where("T1", "A5", "8", "0", "0"), where("T2", "A2", "9", "x'y", "0"), where("T2", "A4", "3", "p,q", "0"),
				where("T3", "A6", "2", ">=10,<20", "0"), where("T3", "A6", "2", "5", "0")).generateDataLinkSql();
		// The list value is trimmed, split on commas and has its quote doubled. Values 1 and 0 of
		// one filter type give is null and is not null, and the like value is wrapped in % signs.
		// A range value splits into two comparisons, while a single value without an operator
		// becomes an equality.
		assertEquals(" select S1,S2" + LEFT_JOINS + " where bi.T1.A1 in ('a','b''c') and bi.T1.A3 is null "
				+ " and bi.T1.A5 is not null  and bi.T2.A2 like '%x''y%' and bi.T2.A4 in ('p','q')"
				+ " and bi.T3.A6 >= '10' and bi.T3.A6 < '20' and bi.T3.A6='5'", sql);
	}

	@Test
	public void exclusionNegatesLikeEnumerationAndRange() {
		// Every filter here has isExclude set to 1, and each comes out negated.
		String sql = dataLink("2", where("T2", "A2", "9", "x", "1"), where("T2", "A4", "3", "p,q", "1"),
				where("T3", "A6", "2", ">10,<=20", "1")).generateDataLinkSql();
		// A negated range is wrapped whole in not ( ... ) rather than having each comparison
		// flipped.
		assertEquals(" select S1,S2" + LEFT_JOINS + " where bi.T2.A2 not like '%x%' and bi.T2.A4 not in ('p','q')"
				+ " and  not ( bi.T3.A6 > '10' and bi.T3.A6 <= '20' ) ", sql);
	}

	@Test
	public void tableFormInsertsNumberedRowsAndListsTheColumns() {
		// Starts empty; the call fills it with the insert's columns.
		List<FieldBean> listField = new ArrayList<FieldBean>();
		String sql = dataLink("2", where("T1", "A1", "1", "a", "0")).generateDataLinkSql(listField, "D1");
		// The insert puts row_num, numbered by ROW_NUMBER() OVER(), before the selected columns.
		assertEquals("insert into bi.D1(row_num,S1,S2) select ROW_NUMBER() OVER() as row_num,S1,S2" + LEFT_JOINS
				+ " where bi.T1.A1 in ('a')", sql);
		assertEquals(3, listField.size());
		FieldBean rowNum = listField.get(0);
		assertEquals("row_num", rowNum.getColumn_name());
		assertEquals("integer", rowNum.getColumn_type_full());
		// row_num is marked as the hash column.
		assertTrue(rowNum.isHashColumn());
		FieldBean s1 = listField.get(1);
		assertEquals("S1", s1.getColumn_name());
		assertEquals("varchar(20)", s1.getColumn_type_full());
		// The selected attribute's name becomes the column comment, and its column type becomes
		// the full type.
		assertEquals("结果1", s1.getComments());
	}

	@Test
	public void missingAttributesRelationsOrSelectionGiveNull() {
		DataLinkUtil noAttrs = dataLink("2");
		// Each case below removes one input list, and any one of them makes the result null.
		noAttrs.setListAllAttr(null);
		assertNull(noAttrs.generateDataLinkSql());
		DataLinkUtil noRelations = dataLink("2");
		// An empty relation list counts as missing, like null.
		noRelations.setListRelation(Collections.<LinkRelationBean>emptyList());
		assertNull(noRelations.generateDataLinkSql());
		DataLinkUtil noSelection = dataLink("2");
		noSelection.setListSelect(null);
		// The insert form also gives null without a selection.
		assertNull(noSelection.generateDataLinkSql(new ArrayList<FieldBean>(), "D1"));
	}
}
