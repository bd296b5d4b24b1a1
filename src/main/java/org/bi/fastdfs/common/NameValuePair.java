/*
 * Exposes the FastDFS client's metadata name/value pair under this package, adding nothing.
 */
package org.bi.fastdfs.common;

/**
 * 文件元数据的一个名称/值，沿用FastDFS客户端的NameValuePair
 */
public class NameValuePair extends org.csource.common.NameValuePair {

	public NameValuePair(String name, String value) {
		super(name, value);
	}
}
