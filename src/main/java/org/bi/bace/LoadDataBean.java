/*
 * Bundles the inputs and one output of a load job. MySqlUtil.loadDataToDB reads the target and the
 * files from it, and writes storageSpace back when done.
 */
package org.bi.bace;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * What one load job moves into a table: the target database, table, field separator and the queue of files; storageSpace is filled with the loaded files' size (KB).
 */
public class LoadDataBean {
	private DBInfoBean dBInfoDes;    //目标数据库
	/**
	 * MySqlUtil lower-cases it and joins it to the lower-cased dbSchema as schema.table.
	 */
	private String tableNameDes;    //目标表名
	private String fileSeparator;    //字段分隔符
	/**
	 * Iterated, never polled, by MySqlUtil: the names stay in the queue after their files are
	 * loaded and deleted.
	 */
	private ConcurrentLinkedQueue<String> fileQueue;    //待导入文件队列
	/**
	 * Set in MySqlUtil's finally block, so it is written even after a failed load; left untouched
	 * when fileQueue is null.
	 */
	private long storageSpace;    //文件占用空间(KB)

	public DBInfoBean getdBInfoDes() {
		return dBInfoDes;
	}
	public void setdBInfoDes(DBInfoBean dBInfoDes) {
		this.dBInfoDes = dBInfoDes;
	}
	public String getTableNameDes() {
		return tableNameDes;
	}
	public void setTableNameDes(String tableNameDes) {
		this.tableNameDes = tableNameDes;
	}
	public String getFileSeparator() {
		return fileSeparator;
	}
	public void setFileSeparator(String fileSeparator) {
		this.fileSeparator = fileSeparator;
	}
	public ConcurrentLinkedQueue<String> getFileQueue() {
		return fileQueue;
	}
	public void setFileQueue(ConcurrentLinkedQueue<String> fileQueue) {
		this.fileQueue = fileQueue;
	}
	public long getStorageSpace() {
		return storageSpace;
	}
	public void setStorageSpace(long storageSpace) {
		this.storageSpace = storageSpace;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LoadDataBean [");
		builder.append("dBInfoDes=").append(dBInfoDes);
		builder.append(", tableNameDes=").append(tableNameDes);
		builder.append(", fileSeparator=").append(fileSeparator);
		builder.append(", fileQueue=").append(fileQueue);
		builder.append(", storageSpace=").append(storageSpace);
		builder.append("]");
		return builder.toString();
	}
}
