package org.bi.mydbcp.dispose.sql;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.PreparedStatement;

public class SqlParam 
{
	
	/**
	 * 输入参数设置
	 * @param stmt-声明模块
	 * @param fieldType-字段类型
	 * @param paramIn-实体类对象
	 * @param fields-实体类字段数组
	 * @param param-获取参数
	 * @param index-参数位置
	 */
	public static <T> void setParamIn(PreparedStatement stmt, FieldType fieldType, T paramIn, Field[] fields, String param, int index)
	{
		// index is the 1-based JDBC parameter position. Numbers and dates are parsed from the
		// field's String.valueOf text, so a null field value fails to parse and the query stops
		// with that error. Types without a case, such as boolean and timestamp, are bound as
		// strings.
		try 
		{
			switch (fieldType) 
			{
				case FIELD_INT:
					stmt.setInt(index, Integer.valueOf(FieldUtil.getFieldValue(paramIn, fields, param)));
					break;
				case FIELD_SHORT:
					stmt.setShort(index, Short.valueOf(FieldUtil.getFieldValue(paramIn, fields, param)));
					break;
				case FIELD_LONG:
					stmt.setLong(index, Long.valueOf(FieldUtil.getFieldValue(paramIn, fields, param)));
					break;
				case FIELD_DOUBLE:
					stmt.setDouble(index, Double.valueOf(FieldUtil.getFieldValue(paramIn, fields, param)));
					break;
				case FIELD_FLOAT:
					stmt.setFloat(index, Float.valueOf(FieldUtil.getFieldValue(paramIn, fields, param)));
					break;
				case FIELD_DATE:
					// Date.valueOf expects yyyy-mm-dd text, which is the form a java.sql.Date
					// field prints.
					stmt.setDate(index, Date.valueOf(FieldUtil.getFieldValue(paramIn, fields, param)));
					break;
				default:
					stmt.setString(index, FieldUtil.getFieldValue(paramIn, fields, param));
					break;
			}
		} 
		catch (Exception e) 
		{
			throw new IllegalArgumentException("参数" + param + "设置失败", e);
		}
	}
	
	/**
	 * 输入参数设置
	 * @param stmt-声明模块
	 * @param paramIn-输入参数值
	 * @param index-参数位置
	 */
	public static void setParamIn(PreparedStatement stmt, Object paramIn, int index)
	{
		// Null and any type not listed are bound through setObject.
		try 
		{
			if(paramIn instanceof Integer)
			{
				stmt.setInt(index, (Integer)paramIn);
			}
			else if(paramIn instanceof Short)
			{
				stmt.setShort(index, (Short)paramIn);
			}
			else if(paramIn instanceof Long)
			{
				stmt.setLong(index, (Long)paramIn);
			}
			else if(paramIn instanceof Double)
			{
				stmt.setDouble(index, (Double)paramIn);
			}
			else if(paramIn instanceof Float)
			{
				stmt.setFloat(index, (Float)paramIn);
			}
			else if(paramIn instanceof Date)
			{
				stmt.setDate(index, (Date)paramIn);
			}
			else if(paramIn instanceof String)
			{
				stmt.setString(index, (String)paramIn);
			}
			else
			{
				stmt.setObject(index, paramIn);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
