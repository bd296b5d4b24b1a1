package org.bi.kafka.iface;

/**
 * 调用方的消息处理回调
 */
public interface KafkaInterface {

	/**
	 * 处理收到的一条消息
	 * @param message 消息文本(UTF-8)
	 */
	void handleMessage(String message);
}
