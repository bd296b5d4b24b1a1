/*
 * Three page counters of an OpenAPI response, each a primitive int that reads 0 until set.
 */
package org.bi.bace;

/**
 * Page information of an OpenAPI service.
 */
public class OpenApiPageBean {
	private int pageNum;    //总页数
	private int pageSize;    //每页条数
	/**
	 * Nothing ties the three together: 95 rows at 10 per page means 10 pages only if the caller
	 * works that out and sets it.
	 */
	private int totalCount;    //总条数

	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OpenApiPageBean [");
		builder.append("pageNum=").append(pageNum);
		builder.append(", pageSize=").append(pageSize);
		builder.append(", totalCount=").append(totalCount);
		builder.append("]");
		return builder.toString();
	}
}
