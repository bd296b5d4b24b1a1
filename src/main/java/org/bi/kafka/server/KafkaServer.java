package org.bi.kafka.server;

/**
 * 消息接收服务
 */
public interface KafkaServer {

	/** 开始接收消息 */
	void receiveMessage();

	/** 停止接收 */
	void shutDown();
}
