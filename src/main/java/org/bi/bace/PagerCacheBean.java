/*
 * Holds one cached window of a query result so that later page requests can be served from it.
 * cntNum covers the whole result, while dataList holds only the rows between startIndex and
 * endIndex.
 */
package org.bi.bace;

import java.util.List;

/**
 * A window of query rows kept in Redis: the total count, the window's first and end row, and the rows.
 */
public class PagerCacheBean {
	private int cntNum;    //总条数
	/**
	 * Both bounds are positions in the whole result, not in dataList.
	 */
	private int startIndex;    //缓存起始行
	private int endIndex;    //缓存结束行
	/**
	 * The outer list holds the rows, and each inner list holds one row's columns as MapBean pairs.
	 */
	private List<List<MapBean>> dataList;    //数据

	public int getCntNum() {
		return cntNum;
	}
	public void setCntNum(int cntNum) {
		this.cntNum = cntNum;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public int getEndIndex() {
		return endIndex;
	}
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
	public List<List<MapBean>> getDataList() {
		return dataList;
	}
	public void setDataList(List<List<MapBean>> dataList) {
		this.dataList = dataList;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PagerCacheBean [");
		builder.append("cntNum=").append(cntNum);
		builder.append(", startIndex=").append(startIndex);
		builder.append(", endIndex=").append(endIndex);
		builder.append(", dataList=").append(dataList);
		builder.append("]");
		return builder.toString();
	}
}
