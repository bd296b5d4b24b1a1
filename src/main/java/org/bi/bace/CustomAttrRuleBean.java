/*
 * Pairs a model id and an attribute id with a stored rule text as a plain mutable bean, and all
 * three Strings pass through unchanged.
 */
package org.bi.bace;

public class CustomAttrRuleBean {
	private String dataId;  //模型ID
	private String attrId;  //属性ID 
	private String attrRule; //被保存的代码或一段规则
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getAttrId() {
		return attrId;
	}
	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}
	public String getAttrRule() {
		return attrRule;
	}
	public void setAttrRule(String attrRule) {
		this.attrRule = attrRule;
	}
	/**
	 * Unset fields print as "null".
	 */
	@Override
	public String toString() {
		return "CustomAttrRuleBean [dataId=" + dataId + ", attrId=" + attrId
				+ ", attrRule=" + attrRule + "]";
	}
	
}
