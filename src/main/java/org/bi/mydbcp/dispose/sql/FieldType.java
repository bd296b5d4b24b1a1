/*
 * Nine field kinds, one for each Java type a parameter can be bound as.
 */
package org.bi.mydbcp.dispose.sql;

/**
 * 实体字段的类型，决定参数按哪种JDBC类型绑定
 */
public enum FieldType {
	FIELD_INT, FIELD_SHORT, FIELD_LONG, FIELD_DOUBLE, FIELD_FLOAT, FIELD_DATE, FIELD_TIMESTAMP, FIELD_BOOLEAN, FIELD_STRING
}
