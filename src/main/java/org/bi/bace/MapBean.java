/*
 * A key-value pair of strings with getters, setters and toString; a cached row is a list of these
 * in column order.
 */
package org.bi.bace;

/**
 * One column of a cached row: its key and value.
 */
public class MapBean {
	private String mapKey;    //列名
	/**
	 * Kept as a string whatever the column's type.
	 */
	private String mapValue;    //列值

	public String getMapKey() {
		return mapKey;
	}
	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}
	public String getMapValue() {
		return mapValue;
	}
	public void setMapValue(String mapValue) {
		this.mapValue = mapValue;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MapBean [");
		builder.append("mapKey=").append(mapKey);
		builder.append(", mapValue=").append(mapValue);
		builder.append("]");
		return builder.toString();
	}
}
