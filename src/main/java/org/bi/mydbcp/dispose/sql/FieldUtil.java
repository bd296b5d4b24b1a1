/*
 * Maps between entity objects and SQL text values by reflection over a class's declared fields.
 * Field types are read from Class.toString text and sorted into FieldType values, either per
 * declared field or per position in a parameter-name list, so a caller such as SqlParam can pick
 * the JDBC setter for each ? placeholder. setFieldValue goes the other way: it builds an instance
 * from a row's string values, matched to output names. The methods share no state, and the field
 * lists taken here come from getDeclaredFields, so inherited fields are not seen.
 */
package org.bi.mydbcp.dispose.sql;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

import org.bi.util.DateUtil;

public class FieldUtil 
{
	/**
	 * Class.toString gives "class java.sql.Date" for a class but the bare name, such as "double",
	 * for a primitive, so Date and Timestamp are matched with indexOf while the primitive names
	 * are compared with equals.
	 */
	private static final String FIELD_TYPE_DATE = "java.sql.Date";
	private static final String FIELD_TYPE_TIMESTAMP = "java.sql.Timestamp";

	private static final String FIELD_TYPE_DOUBLE = "double";
	private static final String FIELD_TYPE_FLOAT = "float";
	private static final String FIELD_TYPE_INT = "int";
	private static final String FIELD_TYPE_SHORT = "short";
	private static final String FIELD_TYPE_LONG = "long";
	
	private static final String FIELD_TYPE_BOOLEAN = "boolean";
	
	/**
	 * Pattern used to parse Date fields in setFieldValue, and compared with
	 * DateUtil.judgeTimeFormat's result in its string branch.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 利用反射获取实体类字段
	 * @param entity-实体类对象
	 * @return Field[]
	 */
	public static <T> Field[] getFields(T entity)
	{	
		// Declared fields only: inherited fields are left out, and the order is the one reflection
		// reports.
		return entity.getClass().getDeclaredFields();
	}
	
	/**
	 * 判断字段类型
	 * @param arrayFieldType
	 * @param fieldType
	 * @param index
	 */
	private static void judgeFieldType(FieldType[] arrayFieldType, String fieldType, int index)
	{
		// Writes the one slot of arrayFieldType chosen by index. Boxed types such as Integer
		// ("class java.lang.Integer") match none of the primitive names and fall through to
		// FIELD_STRING.
		if(FIELD_TYPE_DOUBLE.equals(fieldType))
		{
			//64 位浮点数类型
			arrayFieldType[index] = FieldType.FIELD_DOUBLE;
		}
	    else if(FIELD_TYPE_FLOAT.equals(fieldType))
		{
			//浮点类型
			arrayFieldType[index] = FieldType.FIELD_FLOAT;
		}
	    else if(FIELD_TYPE_INT.equals(fieldType))
		{
			arrayFieldType[index] = FieldType.FIELD_INT;
		}
	    else if(FIELD_TYPE_SHORT.equals(fieldType))
		{
			arrayFieldType[index] = FieldType.FIELD_SHORT;
		}
	    else if(FIELD_TYPE_LONG.equals(fieldType))
		{
			//64 位有符号的以二进制补码表示的整数类型。位长LONG-64
			arrayFieldType[index] = FieldType.FIELD_LONG;
		}
	    else if(FIELD_TYPE_BOOLEAN.equals(fieldType))
		{
			arrayFieldType[index] = FieldType.FIELD_BOOLEAN;
		}
	    else if(-1 < fieldType.indexOf(FIELD_TYPE_DATE))
	    {
	    	arrayFieldType[index] = FieldType.FIELD_DATE;
	    }
		else if(-1 < fieldType.indexOf(FIELD_TYPE_TIMESTAMP))
		{
			arrayFieldType[index] = FieldType.FIELD_TIMESTAMP;
		}
	    else//默认字段类型为字符串
	    {
			arrayFieldType[index] = FieldType.FIELD_STRING;
	    }
	}
	
	/**
	 * 获取实体类字段类型
	 * @param entity-实体类
	 * @param fields-字段列表（会被实体类字段覆盖）
	 * @return FieldType[] 返回字段类型列表
	 */
	public static <T> FieldType[] getFieldType(T entity, Field[] fields)
	{	
		//实体类字段获取
		fields = entity.getClass().getDeclaredFields();
		// The fields argument is replaced by the entity's declared fields before use. The caller's
		// own reference is not changed, so the result follows getDeclaredFields order.
		if(null == fields)
			return null;
		
		//字段类型获取
		FieldType[] arrayFieldType = new FieldType[fields.length];
		String fieldType = null;
		for(int i = 0; i < fields.length; i++)
		{
			fieldType = fields[i].getType().toString();
			judgeFieldType(arrayFieldType, fieldType, i);
		}
        return arrayFieldType;
	}
	
	/**
	 * 获取实体类字段类型
	 * @param fields-字段列表
	 * @param listParam-对应字段列表
	 * @return FieldType[] 返回字段类型列表
	 */
	public static FieldType[] getFieldType(Field[] fields, LinkedList<String> listParam)
	{	
		if((null == fields) || (null == listParam))
		{
			return null;
		}
		
		//字段类型获取
		FieldType[] arrayFieldType = new FieldType[listParam.size()];
		// Result slots follow listParam positions, not field order, and a position whose name
		// matches no field stays null.
		int index = 0;//字段类型数组下标（参数位置）
		String fieldType = null;
		Field field = null;
		for(int i = 0; i < fields.length; i++)
		{
			field = fields[i];
			fieldType = field.getType().toString();
			index = 0;
			for(String param:listParam)
			{
				// Matching is case-sensitive here. A name listed twice gets its type in both
				// positions. Example: listParam [name, id] with fields int id and String name
				// gives [FIELD_STRING, FIELD_INT].
				if(param.equals(field.getName()))
				{
					//判断字段类型
					judgeFieldType(arrayFieldType,fieldType, index);
				}
				index++;
			}
		}
        return arrayFieldType;
	}
	
	/**
	 * Creates an instance of objClass through its no-argument constructor and fills each field
	 * whose name matches an entry of listParamOut, ignoring case. A null value, or a date that does
	 * not parse, leaves the field unset. Any exception stops the filling, and the partly filled
	 * instance is still returned.
	 */
	public static <T> T setFieldValue(Class<T> objClass, LinkedList<String> listParamOut, String[] value)
	{	
		Field[] fields = objClass.getDeclaredFields();//获取字段对象数组
		if(null == fields)
			return null;	

		// j counts positions in listParamOut and also indexes value, so the two must line up
		// column for column.
		int j = 0;//值下标
		String fieldType = null;
		Field field = null;
		T t = null;
		try 
		{
			t = objClass.newInstance();//实例化对象
			for(int i = 0; i < fields.length; i++)//属性赋值
			{
				field = fields[i];
				field.setAccessible(true);//设置允许访问私有字段
				j = 0;
				for(String param:listParamOut)
				{
					// Only the first case-insensitive match is used, because each branch below
					// ends in break.
					if(!param.equalsIgnoreCase(field.getName()))
					{
						j++;
						continue;
					}
					if(null == value[j])//SQL NULL leaves the field at its default
					{
						break;
					}
					fieldType = field.getType().toString();
					if(FIELD_TYPE_DOUBLE.equals(fieldType))
					{
						field.setDouble(t, Double.parseDouble(value[j]));
					}
					else if(FIELD_TYPE_FLOAT.equals(fieldType))
					{
						field.setFloat(t, Float.parseFloat(value[j]));
					}
					else if(FIELD_TYPE_INT.equals(fieldType))
					{
						field.setInt(t, Integer.parseInt(value[j]));
					}
					else if(FIELD_TYPE_SHORT.equals(fieldType))
					{
						field.setShort(t, Short.parseShort(value[j]));
					}
					else if(FIELD_TYPE_LONG.equals(fieldType))
					{
						field.setLong(t, Long.parseLong(value[j]));
					}
					else if(FIELD_TYPE_BOOLEAN.equals(fieldType))
					{
						field.setBoolean(t, Boolean.parseBoolean(value[j]));
					}
					else if(-1 < fieldType.indexOf(FIELD_TYPE_DATE))//日期类型
					{
						// Values of ten characters or fewer, such as yyyy-MM-dd, get a midnight
						// time appended so they fit TIME_FORMAT. This writes back into the
						// caller's value array.
						if(value[j].length() <= 10)//仅日期
						{
							value[j] = value[j] + " 00:00:00";//日期格式处理
						}
						SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);//初始化时间格式
						ParsePosition pos = new ParsePosition(0);//初始化位置
						java.util.Date date = format.parse(value[j], pos);
						if(null != date)//不符合格式的日期不赋值
						{
							field.set(t, new Date(date.getTime()));//日期存入结果集实体类
						}
					}
					else if(-1 < fieldType.indexOf(FIELD_TYPE_TIMESTAMP))//时间戳类型
					{
						// Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss[.f...] text. Other text
						// throws IllegalArgumentException, which ends the filling.
						field.set(t, Timestamp.valueOf(value[j]));
					}
					else//字符串
					{	
						// replace removes every ".0" in the text, not only a trailing one. The
						// trimmed text is stored only when DateUtil.judgeTimeFormat returns
						// TIME_FORMAT for it. In that case a text like "yyyy-MM-dd HH:mm:ss.0" is
						// kept without its ".0"; otherwise the untouched value is stored.
						String tempValue = value[j].replace(".0", "");
						String pattern = DateUtil.judgeTimeFormat(tempValue);
						if(TIME_FORMAT.equals(pattern))
						{
							field.set(t, tempValue);
						}
						else
						{
							field.set(t, value[j]);
						}
					}
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 通过传参-类名对象-获取类变量，传参-字段名，获取字段值
	 * @param entity-实体类对象
	 * @param listParamIn-字段名列表
	 * @return
	 */
	public static <T> T getFieldValue(T entity, LinkedList<String> listParamIn)
	{	
		//实体类字段获取
		Field[] fields = entity.getClass().getDeclaredFields();//获取字段对象数组
		if(null == fields)
			return null;
		try 
		{
			for(int i = 0; i < fields.length; i++)
			{
				fields[i].setAccessible(true);//设置允许访问私有字段
				// Names are matched case-sensitively here, unlike setFieldValue.
				for(String param:listParamIn)
				{
					if(param.equals(fields[i].getName()))//找到字段名
					{
						fields[i].get(entity);//获取字段值
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return entity;
	}
	
	public static <T> String getFieldValue(T entity, Field[] fields, String param)
	{
		try 
		{
			if((null == entity) || (null == fields) || (null == param))
				return null;
			
			String value = null;
			for(int i = 0; i < fields.length; i++)
			{
				fields[i].setAccessible(true);//设置允许访问私有字段
				if(param.equals(fields[i].getName()))//找到字段名
				{
					// String.valueOf turns a null field value into the text "null" rather than
					// null.
					value = String.valueOf(fields[i].get(entity));
					break;
				}
			}
			// Stays null when no field has exactly that name.
			return value;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
}
