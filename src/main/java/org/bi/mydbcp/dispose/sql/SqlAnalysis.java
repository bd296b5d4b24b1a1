/*
 * Turns SQL written with named markers such as #{id} into JDBC text with ? placeholders. It keeps
 * the marker names in order in listParamIn, so the caller can bind each ? by position. Until
 * analysis succeeds, getSql returns null or whatever setSql stored. listParamOut is only held for
 * the caller.
 */
package org.bi.mydbcp.dispose.sql;

import java.util.LinkedList;

/**
 * sql语句解析：将标识#{xxx}替换为占位符?，并记录参数名。
 */
public class SqlAnalysis 
{
	private String sql;//待执行SQL语句(?为占位符)
	private LinkedList<String> listParamIn = new LinkedList<String>();//sql语句输入参数列表
	private LinkedList<String> listParamOut = new LinkedList<String>();//sql语句输出参数列表
	
	public SqlAnalysis()
	{
		sql = null;//待执行SQL语句
	}
	/**
	 * sql语句处理（将标识“#{xxx}”替换"？" ）
	 * @param formatSql
	 * @return
	 */
	public boolean analysis(String formatSql)
	{
		String PREFIX = "#{";//标识前缀
		String SUFFIX = "}";//标识后缀
		boolean retVal = true;
		String key = null;//参数名
		try 
		{
			String tmpSql = formatSql;
			// Both strings start out alike. After each marker, tmpSql is cut past its "}", so
			// later indexes are relative to the remainder. Example: "where id=#{id} and n=#{name}"
			// yields [id, name] and "where id=? and n=?".
			int startIndex = formatSql.indexOf(PREFIX);
			int endIndex = 0;
			while(-1 < startIndex)
			{
				//参数下标
				endIndex = tmpSql.indexOf(SUFFIX);
				if(-1 < endIndex)
				{
					key = tmpSql.substring(startIndex + PREFIX.length(), endIndex);
					// The list is not cleared, so another call on the same instance appends to it.
					// A repeated name is added once per marker, one for each ?.
					this.listParamIn.add(key);
					//下一个
					tmpSql = tmpSql.substring(endIndex + 1);
					startIndex = tmpSql.indexOf(PREFIX);
				}
				else
				{
					break;//标识未闭合
				}
			}
			
			//将#{xxx}替换为?
			for(String paramIn:this.listParamIn)
			{
				//替换占位符
				formatSql = formatSql.replaceAll("\\#\\{" + paramIn + "\\}", "?");
			}
			// replaceAll turns every occurrence of a name into ? on its first pass, so the pass
			// for a repeated name changes nothing.
			this.sql = formatSql;
		} 
		catch (Exception e) 
		{
			retVal = false;
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public LinkedList<String> getListParamIn() {
		return listParamIn;
	}
	public void setListParamIn(LinkedList<String> listParamIn) {
		this.listParamIn = listParamIn;
	}
	public LinkedList<String> getListParamOut() {
		return listParamOut;
	}
	public void setListParamOut(LinkedList<String> listParamOut) {
		this.listParamOut = listParamOut;
	}
}
