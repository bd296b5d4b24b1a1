/*
 * Describes a join between two data sets: the left and right table ids, the joined column's id,
 * type and field name on each side, the join type and a delete flag. Each instance can hold child
 * relations of the same type in subListRelation, so joins can be nested as a tree. The accessors
 * store and return values unchanged, and toString prints only the scalar fields.
 */
package org.bi.bace;

import java.util.ArrayList;
import java.util.List;

public class LinkRelationBean {
	/** 记录Id */
	private String dataId;
	/** 左表Id */
	private String leftDataId;
	/** 左表列字段Id */
	private String leftAttrId;
	/** 左表列字段类型 */
	private String leftAttrType;
	/** 左表列字段名 */
	private String leftFieldName;
	/** 表连接方式 */
	private String linkType;
	/** 右表Id */
	private String rightDataId;
	/** 右表列字段Id */
	private String rightAttrId;
	/** 右表列字段类型 */
	private String rightAttrType;
	/** 右表列字段名 */
	private String rightFieldName;
	/**
	 * delFlag is an int that starts at 0, unlike the String delete flag in DownLoadLogBean.
	 */
	private int delFlag = 0;
	/** 子节点 */
	private List<LinkRelationBean> subListRelation = new ArrayList<LinkRelationBean>();
	
	/**
	 * Returns the bean's own list rather than a copy, so adding to the result changes this node's
	 * children. A new bean starts with an empty ArrayList, so the result is non-null unless null
	 * was passed to the setter.
	 */
	public List<LinkRelationBean> getSubListRelation() {
		return subListRelation;
	}
	/**
	 * Stores the given list reference directly, so later changes made through the caller's list
	 * also show up here.
	 */
	public void setSubListRelation(List<LinkRelationBean> subListRelation) {
		this.subListRelation = subListRelation;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	public String getLeftAttrType() {
		return leftAttrType;
	}
	public void setLeftAttrType(String leftAttrType) {
		this.leftAttrType = leftAttrType;
	}
	public String getRightAttrType() {
		return rightAttrType;
	}
	public void setRightAttrType(String rightAttrType) {
		this.rightAttrType = rightAttrType;
	}
	public String getLeftFieldName() {
		return leftFieldName;
	}
	public void setLeftFieldName(String leftFieldName) {
		this.leftFieldName = leftFieldName;
	}
	public String getRightFieldName() {
		return rightFieldName;
	}
	public void setRightFieldName(String rightFieldName) {
		this.rightFieldName = rightFieldName;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getLeftDataId() {
		return leftDataId;
	}
	public void setLeftDataId(String leftDataId) {
		this.leftDataId = leftDataId;
	}
	public String getLeftAttrId() {
		return leftAttrId;
	}
	public void setLeftAttrId(String leftAttrId) {
		this.leftAttrId = leftAttrId;
	}
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public String getRightDataId() {
		return rightDataId;
	}
	public void setRightDataId(String rightDataId) {
		this.rightDataId = rightDataId;
	}
	public String getRightAttrId() {
		return rightAttrId;
	}
	public void setRightAttrId(String rightAttrId) {
		this.rightAttrId = rightAttrId;
	}
	
	/**
	 * subListRelation is not appended, so printing a node shows none of its children, however deep
	 * the tree goes.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LinkRelationBean [");
		builder.append("dataId=").append(dataId);
		builder.append(", leftDataId=").append(leftDataId);
		builder.append(", leftAttrId=").append(leftAttrId);
		builder.append(", leftAttrType=").append(leftAttrType);
		builder.append(", leftFieldName=").append(leftFieldName);
		builder.append(", linkType=").append(linkType);
		builder.append(", rightDataId=").append(rightDataId);
		builder.append(", rightAttrId=").append(rightAttrId);
		builder.append(", rightAttrType=").append(rightAttrType);
		builder.append(", rightFieldName=").append(rightFieldName);
		builder.append(", delFlag=").append(delFlag);
		builder.append("]");
		return builder.toString();
	}
	
}
