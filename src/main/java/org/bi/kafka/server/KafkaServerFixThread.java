/*
 * Drains one Kafka high-level consumer stream on its own thread, decoding each message as UTF-8
 * and handing it to the callback in arrival order. Another thread stops it with setExit(1); the
 * loop sees that because exit is volatile.
 */
package org.bi.kafka.server;

import java.nio.charset.StandardCharsets;

import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.kafka.iface.KafkaInterface;

/**
 * 从一个消息流中逐条取出消息交给调用方，直到setExit(1)或流结束
 */
public class KafkaServerFixThread implements Runnable {
	private Logger logger = LogManager.getLogger(this.getClass());
	private final KafkaStream<byte[], byte[]> stream;    //消息流
	private final KafkaInterface kafkaInterface;    //消息处理回调
	private volatile int exit = 0;    //1:退出

	public KafkaServerFixThread(KafkaStream<byte[], byte[]> stream, KafkaInterface kafkaInterface) {
		this.stream = stream;
		this.kafkaInterface = kafkaInterface;
	}

	public void setExit(int exit) {
		this.exit = exit;
	}

	@Override
	public void run() {
		try {
			ConsumerIterator<byte[], byte[]> it = stream.iterator();
			// exit is checked only between messages, and hasNext may block waiting for the next
			// one, so a stop takes effect once it returns.
			while (exit != 1 && it.hasNext()) {
				String message = new String(it.next().message(), StandardCharsets.UTF_8);
				kafkaInterface.handleMessage(message);
			}
		} catch (Exception e) {
			// Any exception, including one thrown by the callback, ends the loop after logging;
			// the thread does not resume.
			logger.error("error:", e);
		}
	}
}
