/*
 * Builds one SQL statement that joins configured tables, and either selects chosen attributes or
 * inserts them into a target table. Callers set the four lists through the setters, then call one
 * of the generateDataLinkSql overloads. Each overload checks the lists with isLegal, then writes
 * the select or insert head itself. commonGenerate writes the from/join part through
 * analyzeRelation, mergeRelation and formatAttrType, and appends a where part built with
 * dimWhereSql and sectionWhereSql. Generation changes the relation beans it is given and may clear
 * the instance's lists.
 */
package org.bi.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.AttrConfigBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LinkRelationBean;
import org.bi.bace.LinkWhereBean;

/**
 * 生成数链
 */
public class DataLinkUtil {
	
	private Logger logger = LogManager.getLogger(DataLinkUtil.class);
	
	private static final String CREATE_SCHEMA_NAME = "bi";
	
	/**
	 * Compared with a where bean's isExclude; this value turns like, in and range conditions into
	 * their negated forms.
	 */
	private final String EXCLUDE_YES = "1";
	
	/**
	 * Compared with the trimmed where value of a null filter; this value gives "is null", and any
	 * other value gives "is not null".
	 */
	private final String NULL_YES = "1";
	
	/**
	 * Lookup of attribute id to attribute type, used only to fill in the left and right types of
	 * each relation before the joins are written.
	 */
	private List<AttrConfigBean> listAllAttr;
	
	/**
	 * Join relations between tables; each bean names a left and right table (data id) and the
	 * attribute on each side to join on.
	 */
	private List<LinkRelationBean> listRelation;
	
	private List<LinkWhereBean> listDataLinkWhere;
	
	/**
	 * Attributes written, in list order, into the select list and, for the insert overload, into
	 * the column list.
	 */
	private List<AttrConfigBean> listSelect;
	
	
	public List<AttrConfigBean> getListAllAttr() {
		return listAllAttr;
	}

	public void setListAllAttr(List<AttrConfigBean> listAllAttr) {
		this.listAllAttr = listAllAttr;
	}

	public List<LinkRelationBean> getListRelation() {
		return listRelation;
	}

	public void setListRelation(List<LinkRelationBean> listRelation) {
		this.listRelation = listRelation;
	}

	public List<LinkWhereBean> getListDataLinkWhere() {
		return listDataLinkWhere;
	}

	public void setListDataLinkWhere(List<LinkWhereBean> listDataLinkWhere) {
		this.listDataLinkWhere = listDataLinkWhere;
	}

	public List<AttrConfigBean> getListSelect() {
		return listSelect;
	}

	public void setListSelect(List<AttrConfigBean> listSelect) {
		this.listSelect = listSelect;
	}

	/**
	 * 拼接表与类型转换
	 * @param linkRelationBean
	 * @param mapTableAttr
	 * @return
	 */
	private String formatAttrType(LinkRelationBean linkRelationBean, Map<String, String> mapTableAttr){
		// Writes one on clause for a merged relation, with each attribute prefixed by its table
		// from mapTableAttr. Example: A1 in bi.T10032 and A2 in bi.T10035, both of the same type,
		// give " on ( bi.T10032.A1=bi.T10035.A2 )".
		StringBuffer sb = new StringBuffer();
		sb.append(" on ( ");
		List<LinkRelationBean> subListRelation = linkRelationBean.getSubListRelation();
		int size = subListRelation.size()-1;
		int index = 0;
		String leftAttrId = null;
		String leftAttrType = null;
		String rightAttrId = null;
		String rightAttrType = null;
		for(LinkRelationBean subLinkRelation:subListRelation){
			leftAttrId = subLinkRelation.getLeftAttrId();
			leftAttrType = subLinkRelation.getLeftAttrType();
			rightAttrId = subLinkRelation.getRightAttrId();
			rightAttrType = subLinkRelation.getRightAttrType();
			
			// When the types differ, each side that is not of the char type is wrapped in "cast
			// (table.attr as varchar)"; a side already of the char type is written as its bare
			// attribute id.
			if(leftAttrType.equals(rightAttrType)){
				sb.append(mapTableAttr.get(leftAttrId)+"."+leftAttrId+"="+mapTableAttr.get(rightAttrId)+"."+rightAttrId);
			}else{
				if(!Constant.ATTR_TYPE_CHAR.equals(leftAttrType)){
					leftAttrId = "cast ("+mapTableAttr.get(leftAttrId)+"."+leftAttrId+" as varchar)";
				}
				if(!Constant.ATTR_TYPE_CHAR.equals(rightAttrType)){
					rightAttrId = "cast ("+mapTableAttr.get(rightAttrId)+"."+rightAttrId+" as varchar)";
				}
				sb.append(leftAttrId+"="+rightAttrId);
			}
			// size is the last index, so " and " goes between pairs but not after the last one.
			if(index<size){
				sb.append(" and ");
			}
			index++;
		}
		sb.append(" )");
		return sb.toString();
	}
	
	/**
	 * Groups relations by their (left table, right table) pair. The first bean of each pair is
	 * returned, and it and every later match are added to its subListRelation. Beans are marked
	 * with delFlag 1 once taken, so the input beans are changed and a bean already flagged before
	 * the call is skipped entirely.
	 */
	private List<LinkRelationBean> mergeRelation(List<LinkRelationBean> listRelation){
		List<LinkRelationBean> listMergedRelation = new ArrayList<LinkRelationBean>();
		
		int size = listRelation.size();
		String leftDataId = null;
		String rightDataId = null;
		LinkRelationBean linkRelationBean = null;
		LinkRelationBean linkRelationBeanNext = null;
		List<LinkRelationBean> subListRelation = null;
		for(int i=0;i<size;i++){
			linkRelationBean = listRelation.get(i);
			if(1 == linkRelationBean.getDelFlag()){
				continue;
			}
			leftDataId = linkRelationBean.getLeftDataId();
			rightDataId = linkRelationBean.getRightDataId();
			listMergedRelation.add(linkRelationBean);//合并操作
			subListRelation = linkRelationBean.getSubListRelation();
			subListRelation.add(linkRelationBean);
			linkRelationBean.setDelFlag(1);
			
			// Scans the list for other unflagged beans with the same left and right data ids; any
			// bean it takes is flagged so it is not taken again.
			for(int j=1;j<size;j++){
				linkRelationBeanNext = listRelation.get(j);
				if(1 == linkRelationBeanNext.getDelFlag()){
					continue;
				}
				if(leftDataId.equals(linkRelationBeanNext.getLeftDataId())&&
						rightDataId.equals(linkRelationBeanNext.getRightDataId())){
					linkRelationBeanNext.setDelFlag(1);
					subListRelation.add(linkRelationBeanNext);
				}
			}
		}
		
		return listMergedRelation;
	}
	
	/**
	 * Keeps the first value stored for a key, so an attribute id that appears in several relations
	 * maps to the table from its first occurrence.
	 */
	private void addKey(Map<String, String> mapTableAttr,String key, String value){
		boolean existFlag = mapTableAttr.containsKey(key);
		if(!existFlag){
			mapTableAttr.put(key, value);
		}
	}
	
	/**
	 * 分析表关系
	 * @param listRelation
	 * @param schemaName
	 * @return
	 */
	private String analyzeRelation(List<LinkRelationBean> listRelation,String schemaName){
		String leftDataId = null;
		String leftTable = null;
		String rightDataId = null;
		String rightTable = null;
		String linkType = null;
		String formatAttrTypeSql = null;
		boolean exist = false;
		int index = 0;
		// Walks the merged relations in order and writes each table once. The first table gets no
		// join keyword. index is raised after the left table, so every later new table, including
		// the right table of the first relation, gets the keyword.
		StringBuffer joinSql = new StringBuffer();
		joinSql.append(" from ");
		//收集属性对应表
		Map<String, String> mapTableAttr = new HashMap<String, String>();
		for(LinkRelationBean linkRelationBean:listRelation){
			addKey(mapTableAttr, linkRelationBean.getLeftAttrId(), schemaName+"."+linkRelationBean.getLeftDataId());
			addKey(mapTableAttr, linkRelationBean.getRightAttrId(), schemaName+"."+linkRelationBean.getRightDataId());
		}
		//合并关联关系
		listRelation = mergeRelation(listRelation);
		Queue<String> queueExistTable = new LinkedList<String>();
		for(LinkRelationBean linkRelationBean:listRelation){
			linkType =" left join ";
			leftDataId = linkRelationBean.getLeftDataId();
			leftTable = schemaName+"."+leftDataId;
			rightDataId = linkRelationBean.getRightDataId();
			rightTable = schemaName+"."+rightDataId;
			// A relation joins with " inner join " when its link type is Constant.LINK_TYPE_EQUAL;
			// any other link type gives " left join ".
			if(Constant.LINK_TYPE_EQUAL.equals(linkRelationBean.getLinkType())){
				linkType =" inner join ";
			}
			// Checked before this relation's tables are queued: true only when both tables were
			// written by earlier relations.
			boolean joined = queueExistTable.contains(leftTable) && queueExistTable.contains(rightTable);
			exist = queueExistTable.contains(leftTable);
			if(!exist){
				if(index>0){
					joinSql.append(linkType);
				}
				joinSql.append(leftTable);
			}
			index++;
			exist = queueExistTable.contains(rightTable);
			if(!exist){
				if(index>0){
					joinSql.append(linkType);
				}
				joinSql.append(rightTable);
			}
			queueExistTable.add(leftTable);
			queueExistTable.add(rightTable);
			
			formatAttrTypeSql = formatAttrType(linkRelationBean, mapTableAttr);
			// Both tables already joined: the condition is added to the last on clause.
			if(joined){
				// Turning " on ( ... )" into " and ( ... )" makes the condition extend the on
				// clause written just before it, because no new table follows.
				formatAttrTypeSql = formatAttrTypeSql.replaceFirst(" on ", " and ");
			}
			joinSql.append(formatAttrTypeSql);
			index++;
		}
		return joinSql.toString();
	}
	
	/**
	 * 转义字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private String escapeValue(String value){
		// Doubles each single quote so the value can sit inside a quoted SQL literal.
		return value.replace("'", "''");
	}
	
	/**
	 * 维度条件
	 * @param whereValue
	 * @return
	 */
	private String dimWhereSql(String whereValue){
		// Turns a comma list into quoted literals for an in (...) list, for example a,b gives
		// 'a','b'. An empty value still yields one empty literal, because split returns one
		// element.
		StringBuffer sb = new StringBuffer();
		String[] dimArray = whereValue.split("\\,");
		for(String dimValue:dimArray){
			sb.append("'").append(escapeValue(dimValue)).append("'");
			sb.append(",");
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	/**
	 * 区间条件
	 * @param whereValue
	 * @param attrId
	 * @return
	 */
	private String sectionWhereSql(String whereValue,String attrId){
		// Builds range conditions from comma-separated pieces, each holding one operator and a
		// value. Example: ">=10,<20" gives "attr >= '10' and attr < '20'". A single piece with no
		// comma gives an equality "attr='value'" instead.
		StringBuffer sb = new StringBuffer();
		int symbolFlag = 0;
		int flag = 0;
		String[] symbolArray = new String[]{">=","<=",">","<"};
		String[] valueArray = null;
		String[] arrayWhereValue = whereValue.split("\\,");
		
		if(arrayWhereValue==null){return null;}
		
		if(1==arrayWhereValue.length){
			return attrId+"='"+escapeValue(arrayWhereValue[0])+"'";
		}
		
		for(String str:arrayWhereValue){
			// ">=" and "<=" are tried before ">" and "<", so ">=10" matches the two-character
			// operator rather than ">". The text after the operator, valueArray[1], becomes the
			// value.
			for(String symbol:symbolArray){
				flag = str.indexOf(symbol);
				if(-1<flag){
					valueArray = str.split("\\"+symbol);
					if(valueArray==null||valueArray.length==0){
						break;
					}
					if(symbolFlag>0){
						sb.append(" and ");
					}
					sb.append(attrId);
					sb.append(" ").append(symbol).append(" ");
					sb.append("'").append(escapeValue(valueArray[1])).append("'");
					symbolFlag++;
					break;
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Sets each relation's left and right attribute types from listAllAttr. It then writes the
	 * joins and, if any where beans exist, a where clause whose conditions are joined by " and ".
	 */
	private String commonGenerate(String schemaName){
		String attrType = null;
		String attrId = null;
		String dataLinkSql = null;
		//设置关联属性类型,统一按字符串类拼接
		for(LinkRelationBean linkRelationBean:listRelation){
			for(AttrConfigBean attrConfigBean:listAllAttr){
				attrId = attrConfigBean.getAttrId();
				attrType = attrConfigBean.getAttrType();
				
				if(linkRelationBean.getLeftAttrId().equals(attrId)){
					linkRelationBean.setLeftAttrType(attrType);
				}
				if(linkRelationBean.getRightAttrId().equals(attrId)){
					linkRelationBean.setRightAttrType(attrType);
				}
			}
		}
		
		String joinSql = analyzeRelation(listRelation,schemaName);
		logger.info("joinSql:"+joinSql);
		StringBuffer whereSql = new StringBuffer();
		if(listDataLinkWhere==null||listDataLinkWhere.isEmpty()){
			// With no where beans, the join text is returned as it is, and the instance's lists
			// stay set.
			dataLinkSql = joinSql.toString();
			return dataLinkSql;
		}
		
		whereSql.append(" where ");
		String whereValue = null;
		String filterType = null;
		String isExclude = null;
		int whereIndex = 0;
		String whereStr = null;
		for(LinkWhereBean linkWhereBean:listDataLinkWhere){
			isExclude = linkWhereBean.getIsExclude();
			// The filtered column is always qualified as bi.<dataId>.<attrId> from
			// CREATE_SCHEMA_NAME, whatever schemaName was passed in.
			attrId = CREATE_SCHEMA_NAME+"."+linkWhereBean.getDataId()+"."+linkWhereBean.getAttrId();
			filterType = linkWhereBean.getFilterType();
			whereValue = linkWhereBean.getWhereValue().trim();
			
			if(whereIndex>0){
				whereSql.append(" and ");
			}
			if(filterType.equals(Constant.FILTER_TYPE_DIM)){//维度
				whereSql.append(attrId);
				whereSql.append(" in ");
				whereSql.append("(");
				whereSql.append(dimWhereSql(whereValue));
				whereSql.append(")");
			}else if(filterType.equals(Constant.FILTER_TYPE_NULL)){//null
				whereSql.append(attrId);
				if(NULL_YES.equals(whereValue)){
					whereSql.append(" is null ");
				}else{
					whereSql.append(" is not null ");
				}
			}else if(filterType.equals(Constant.FILTER_TYPE_FUZZY)){//like
				// A fuzzy filter matches the value anywhere in the column: abc becomes '%abc%'.
				whereValue = "'%"+escapeValue(whereValue)+"%'";
				whereSql.append(attrId);
				if(EXCLUDE_YES.equals(isExclude)){
					whereSql.append(" not like ");
				}else{
					whereSql.append(" like ");
				}
				whereSql.append(whereValue);
			}else if(filterType.equals(Constant.FILTER_TYPE_PRECISE)){//枚举
				whereSql.append(attrId);
				if(EXCLUDE_YES.equals(isExclude)){
					whereSql.append(" not in ");
				}else{
					whereSql.append(" in ");
				}
				whereSql.append("(");
				whereSql.append(dimWhereSql(whereValue));
				whereSql.append(")");
			}else{//指标　上下限
				if(EXCLUDE_YES.equals(isExclude)){
					whereSql.append(" not ");
					whereSql.append("( ");
					whereStr = sectionWhereSql(whereValue,attrId);
					whereSql.append(whereStr);
					whereSql.append(" ) ");
				}else{
					whereStr = sectionWhereSql(whereValue,attrId);
					whereSql.append(whereStr);
				}
			}
			whereIndex++;
		}
		
		dataLinkSql = joinSql.toString()+whereSql.toString();
		// After a where clause is built, listSelect, listRelation and listDataLinkWhere are set to
		// null, so a later call fails isLegal and returns null unless the setters are called
		// again.
		listSelect = null;
		listRelation = null;
		listDataLinkWhere = null;
		joinSql = null;
		whereSql = null;
		return dataLinkSql;
	}
	
	/**
	 * Requires non-empty listAllAttr, listRelation and listSelect, and logs the first one that is
	 * missing. listDataLinkWhere may be null or empty.
	 */
	private boolean isLegal(){
		if(listAllAttr==null||listAllAttr.isEmpty()){
			logger.info("listAllAttr is null");
			return false;
		}
		if(listRelation==null||listRelation.isEmpty()){
			logger.info("listRelation is null");
			return false;
		}
		if(listSelect==null||listSelect.isEmpty()){
			logger.info("listSelect is null");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns " select a,b" followed by the join and where text, or null when isLegal fails. The
	 * trailing comma left by the loop is removed before the rest is appended.
	 */
	public String generateDataLinkSql(){
		boolean retVal = isLegal();
		if(!retVal){
			return null;
		}
		
		String attrId = null;
		StringBuffer selectSql = new StringBuffer();
		selectSql.append(" select ");
		for(AttrConfigBean attrConfigBean:listSelect){
			attrId = attrConfigBean.getAttrId();
			selectSql.append(attrId);
			selectSql.append(",");
		}
		if(selectSql.length()>0){
			selectSql.deleteCharAt(selectSql.length()-1);
		}
		String dataLinkSql = selectSql.toString()+commonGenerate(CREATE_SCHEMA_NAME);
		return dataLinkSql;
	}

	/**
	 * 生成sql语句，建表
	 * @param listField 字段
	 * @param dataId 目标表
	 * @return
	 */
	public String generateDataLinkSql(List<FieldBean> listField,String dataId){
		boolean retVal = isLegal();
		if(!retVal){
			return null;
		}
		
		String attrId = null;
		String dataLinkSql = null;
		FieldBean fieldBean = null;
		StringBuffer insertSql = new StringBuffer();
		StringBuffer selectSql = new StringBuffer();
		insertSql.append("insert into ");
		insertSql.append(CREATE_SCHEMA_NAME).append(".");
		insertSql.append(dataId).append("(row_num,");
		selectSql.append(" select ROW_NUMBER() OVER() as row_num,");
		// The generated row_num column comes first in listField and is the only field set as a
		// hash column; its type is integer.
		fieldBean = new FieldBean();
		fieldBean.setColumn_type_full("integer");
		fieldBean.setColumn_name("row_num");
		fieldBean.setHashColumn(true);
		fieldBean.setComments("行号");
		listField.add(fieldBean);
		
		for(AttrConfigBean attrConfigBean:listSelect){
			attrId = attrConfigBean.getAttrId();
			fieldBean = new FieldBean();
			// Each selected attribute becomes a column whose name is the attribute id, whose type
			// is taken from getColumnType and whose comment is the attribute name.
			fieldBean.setColumn_type_full(attrConfigBean.getColumnType());
			fieldBean.setColumn_name(attrId);
			fieldBean.setComments(attrConfigBean.getAttrName());
			listField.add(fieldBean);
			insertSql.append(attrId);
			insertSql.append(",");
			selectSql.append(attrId);
			selectSql.append(",");
			
			fieldBean = null;
		}
		if(insertSql.length()>0){
			insertSql.deleteCharAt(insertSql.length()-1);
		}
		// insertSql always ends in "row_num,..." here, so removing its last character drops a
		// trailing comma before the list is closed.
		insertSql.append(")");
		if(selectSql.length()>0){
			selectSql.deleteCharAt(selectSql.length()-1);
		}
		
		dataLinkSql = insertSql.toString()+selectSql.toString()+commonGenerate(CREATE_SCHEMA_NAME);
		
		return dataLinkSql;
	}
	
	

	/**
	 * 测试
	 * @param args
	 */
	public static void main(String[] args){
		// Builds two relations that share left table T10032, type entries for only A1 and A2, two
		// select attributes and one where bean, then prints the select statement generated from
		// them.
		List<LinkRelationBean> listRelation = new ArrayList<LinkRelationBean>();
		LinkRelationBean linkRelationBean = null;
		
		linkRelationBean = new LinkRelationBean();
		linkRelationBean.setLeftDataId("T10032");
		linkRelationBean.setLeftAttrType("1");
		linkRelationBean.setLeftAttrId("A1");
		linkRelationBean.setRightAttrType("1");
		linkRelationBean.setRightDataId("T10035");
		linkRelationBean.setRightAttrId("A2");
		linkRelationBean.setLinkType("2");
		listRelation.add(linkRelationBean);
		
		linkRelationBean = new LinkRelationBean();
		linkRelationBean.setLeftDataId("T10032");
		linkRelationBean.setLeftAttrType("1");
		linkRelationBean.setLeftAttrId("A3");
		linkRelationBean.setRightAttrType("1");
		linkRelationBean.setRightDataId("T10034");
		linkRelationBean.setRightAttrId("A4");
		linkRelationBean.setLinkType("2");
		listRelation.add(linkRelationBean);
		
		AttrConfigBean attrConfigBean = null;
		List<AttrConfigBean> listAllAttr = new ArrayList<AttrConfigBean>();
		
		attrConfigBean = new AttrConfigBean();
		attrConfigBean.setAttrType("1");
		attrConfigBean.setAttrId("A1");
		attrConfigBean.setIsUsed("1");
		listAllAttr.add(attrConfigBean);
		attrConfigBean = new AttrConfigBean();
		attrConfigBean.setAttrType("1");
		attrConfigBean.setAttrId("A2");
		attrConfigBean.setIsUsed("1");
		listAllAttr.add(attrConfigBean);
		
		
		List<AttrConfigBean> listSelect = new ArrayList<AttrConfigBean>();
		attrConfigBean = new AttrConfigBean();
		attrConfigBean.setAttrType("1");
		attrConfigBean.setAttrId("S2");
		attrConfigBean.setAttrName("结果2");
		attrConfigBean.setFieldName("field2");
		attrConfigBean.setColumnType("varchar(10)");
		attrConfigBean.setIsCustom("0");
		attrConfigBean.setIsUsed("1");
		listSelect.add(attrConfigBean);
		attrConfigBean = new AttrConfigBean();
		attrConfigBean.setAttrType("1");
		attrConfigBean.setAttrId("S1");
		attrConfigBean.setAttrName("结果1");
		attrConfigBean.setFieldName("field1");
		attrConfigBean.setColumnType("varchar(20)");
		attrConfigBean.setIsCustom("0");
		attrConfigBean.setIsUsed("1");
		listSelect.add(attrConfigBean);
		
		List<LinkWhereBean> listDataLinkWhere = new ArrayList<LinkWhereBean>();
		LinkWhereBean linkWhereBean = new LinkWhereBean();
		linkWhereBean.setDataId("T10032");
		linkWhereBean.setAttrType("1");
		linkWhereBean.setAttrId("A1");
		linkWhereBean.setFilterType("9");
		linkWhereBean.setWhereValue("111");
		linkWhereBean.setWhereText("2222");
		listDataLinkWhere.add(linkWhereBean);
		
		DataLinkUtil dataLinkUtil = new DataLinkUtil();
		dataLinkUtil.setListAllAttr(listAllAttr);
		dataLinkUtil.setListDataLinkWhere(listDataLinkWhere);
		dataLinkUtil.setListRelation(listRelation);
		dataLinkUtil.setListSelect(listSelect);
		String dataLinkSql = dataLinkUtil.generateDataLinkSql();
		System.out.println("dataLinkSql1:"+dataLinkSql);
	}
}
