/*
 * Pairs a data id with an int ETL type code; the setters store any value unchecked, an unset
 * dataId reads as null and etlType as 0, and toString prints both.
 */
package org.bi.bace;

public class ETLBean {
	/** 数据Id */
	private String dataId;
	/** ETL类型 */
	private int etlType;
	
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public int getEtlType() {
		return etlType;
	}
	public void setEtlType(int etlType) {
		this.etlType = etlType;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ETLBean [");
		builder.append("dataId=").append(dataId);
		builder.append(", etlType=").append(etlType);
		builder.append("]");
		return builder.toString();
	}
	
}
