/*
 * Polls a topic through Kafka's low-level SimpleConsumer API without a consumer group. At start it
 * records the latest offset of each partition. After that, each round picks one partition at
 * random, finds its leader by asking the listed brokers for topic metadata, fetches from the
 * stored offset and hands every new message to the callback. Offsets live only in mapReadOffset,
 * so messages sent before the start, or while the thread is not running, are never read. A round
 * that delivers nothing sleeps IDLE_MILLIS, and setting exit to 1 ends the loop.
 */
package org.bi.kafka.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kafka.api.FetchRequest;
import kafka.api.FetchRequestBuilder;
import kafka.api.PartitionOffsetRequestInfo;
import kafka.common.ErrorMapping;
import kafka.common.TopicAndPartition;
import kafka.javaapi.FetchResponse;
import kafka.javaapi.OffsetResponse;
import kafka.javaapi.PartitionMetadata;
import kafka.javaapi.TopicMetadata;
import kafka.javaapi.TopicMetadataRequest;
import kafka.javaapi.TopicMetadataResponse;
import kafka.javaapi.consumer.SimpleConsumer;
import kafka.message.MessageAndOffset;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.kafka.iface.KafkaInterface;

/**
 * 每轮随机选取主题的一个分区，从该分区的leader读取上次读到位置之后的消息交给调用方，直到exit为1
 */
public class KafkaServerRandomThread extends Thread {
	private Logger logger = LogManager.getLogger(this.getClass());
	private static final int SO_TIMEOUT = 100000;    //socket超时(毫秒)
	private static final int BUFFER_SIZE = 64 * 1024;    //接收缓冲区
	private static final int FETCH_SIZE = 100000;    //每次读取字节数
	private static final long IDLE_MILLIS = 200;    //没有消息时的等待(毫秒)
	public volatile int exit = 0;    //1:退出
	private final String topic;    //主题
	/**
	 * A count: each round picks an id from 0 to partition-1.
	 */
	private final int partition;    //分区数
	private final int port;    //broker端口
	private final List<String> listKafkabroker;    //broker主机列表
	private final KafkaInterface kafkaInterface;    //消息处理回调
	private final String clientName;    //客户端名称
	/**
	 * Used only from run through readPartition, so a plain HashMap; a missing entry means the next
	 * call starts from the partition's latest offset.
	 */
	private final Map<Integer, Long> mapReadOffset = new HashMap<Integer, Long>();    //各分区下次读取的位置

	public KafkaServerRandomThread(String topic, int partition, int port, List<String> listKafkabroker,
			KafkaInterface kafkaInterface) {
		this.topic = topic;
		this.partition = partition;
		this.port = port;
		this.listKafkabroker = listKafkabroker;
		this.kafkaInterface = kafkaInterface;
		this.clientName = "Client_" + topic;
	}

	@Override
	public void run() {
		Random random = new Random();
		// 启动时记下各分区的最新位置，此后发送的消息都能收到
		for (int i = 0; i < partition; i++) {
			// A failing partition is logged and left without an entry; its first fetch round then
			// reads the latest offset and fetches from there.
			try {
				readPartition(i, false);
			} catch (Exception e) {
				logger.error("error:", e);
			}
		}
		while (exit != 1) {
			int readNum = 0;
			try {
				// A random pick, not round robin: with 3 partitions each one has a 1 in 3 chance
				// per round, so a busy partition may wait several rounds.
				readNum = readPartition(random.nextInt(partition), true);
			} catch (Exception e) {
				logger.error("error:", e);
			}
			// Errors also leave readNum at 0, so a failing broker is retried at most once per
			// IDLE_MILLIS.
			if (readNum == 0) {
				try {
					Thread.sleep(IDLE_MILLIS);
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the thread without touching exit.
					return;
				}
			}
		}
	}

	/**
	 * 从分区的leader读取消息，返回交给调用方的消息数；fetch为false时只记下最新位置
	 */
	private int readPartition(int partitionId, boolean fetch) throws Exception {
		// The leader is looked up on every call, so a leader change is seen on the next round, at
		// the cost of one metadata request per round.
		PartitionMetadata metadata = findLeader(partitionId);
		if (metadata == null || metadata.leader() == null) {
			return 0;
		}
		int readNum = 0;
		// A new connection for each call, closed in the finally below.
		SimpleConsumer consumer = new SimpleConsumer(metadata.leader().host(), port, SO_TIMEOUT, BUFFER_SIZE, clientName);
		try {
			Long readOffset = mapReadOffset.get(partitionId);
			// With no stored position this reads the latest offset, the same value the startup
			// pass stores when fetch is false.
			if (readOffset == null) {
				readOffset = getLastOffset(consumer, partitionId);
				mapReadOffset.put(partitionId, readOffset);
			}
			if (!fetch) {
				return 0;
			}
			// Reads at most FETCH_SIZE bytes starting at readOffset.
			FetchRequest request = new FetchRequestBuilder().clientId(clientName)
					.addFetch(topic, partitionId, readOffset, FETCH_SIZE).build();
			FetchResponse response = consumer.fetch(request);
			if (response.hasError()) {
				// 位置已失效时下次从最新位置读
				if (response.errorCode(topic, partitionId) == ErrorMapping.OffsetOutOfRangeCode()) {
					// Dropping the entry makes the next call take the latest offset, skipping
					// anything in between.
					mapReadOffset.remove(partitionId);
				}
				return 0;
			}
			for (MessageAndOffset messageAndOffset : response.messageSet(topic, partitionId)) {
				// A fetch can return messages before the requested offset, for example from a
				// compressed set; those were already delivered and are skipped.
				if (messageAndOffset.offset() < readOffset) {
					continue;
				}
				ByteBuffer payload = messageAndOffset.message().payload();
				byte[] bytes = new byte[payload.limit()];
				payload.get(bytes);
				// The offset is stored before the callback runs, so a message whose handler throws
				// is not delivered again; the exception leaves readPartition, and the rest of this
				// batch is fetched again in a later round.
				readOffset = messageAndOffset.nextOffset();
				mapReadOffset.put(partitionId, readOffset);
				kafkaInterface.handleMessage(new String(bytes, StandardCharsets.UTF_8));
				readNum++;
			}
		} finally {
			consumer.close();
		}
		return readNum;
	}

	/**
	 * 分区当前的最新位置
	 */
	private long getLastOffset(SimpleConsumer consumer, int partitionId) throws Exception {
		Map<TopicAndPartition, PartitionOffsetRequestInfo> requestInfo = new HashMap<TopicAndPartition, PartitionOffsetRequestInfo>();
		requestInfo.put(new TopicAndPartition(topic, partitionId),
				new PartitionOffsetRequestInfo(kafka.api.OffsetRequest.LatestTime(), 1));
		kafka.javaapi.OffsetRequest request = new kafka.javaapi.OffsetRequest(requestInfo,
				kafka.api.OffsetRequest.CurrentVersion(), clientName);
		OffsetResponse response = consumer.getOffsetsBefore(request);
		if (response.hasError()) {
			throw new Exception("获取分区[" + partitionId + "]位置出错：" + response.errorCode(topic, partitionId));
		}
		// Index 0 holds the single offset that was asked for.
		return response.offsets(topic, partitionId)[0];
	}

	/**
	 * 在broker列表中查找分区的leader
	 */
	private PartitionMetadata findLeader(int partitionId) {
		// Brokers are tried in list order; a broker that fails is logged and the next one is
		// tried.
		for (String broker : listKafkabroker) {
			SimpleConsumer consumer = null;
			try {
				consumer = new SimpleConsumer(broker, port, SO_TIMEOUT, BUFFER_SIZE, "leaderLookup");
				TopicMetadataResponse response = consumer.send(new TopicMetadataRequest(Collections.singletonList(topic)));
				for (TopicMetadata topicMetadata : response.topicsMetadata()) {
					for (PartitionMetadata partitionMetadata : topicMetadata.partitionsMetadata()) {
						if (partitionMetadata.partitionId() == partitionId) {
							// Returning inside try still runs finally, which closes this lookup
							// connection.
							return partitionMetadata;
						}
					}
				}
			} catch (Exception e) {
				logger.error("broker[" + broker + "]查找分区[" + partitionId + "]的leader出错：", e);
			} finally {
				if (consumer != null) {
					consumer.close();
				}
			}
		}
		// Null when no broker reports the partition; readPartition then returns 0.
		return null;
	}
}
