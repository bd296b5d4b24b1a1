/*
 * Carries one receiver's settings from the caller to the receiving threads: topic, partition
 * count, broker port and hosts, the message callback, and the ZooKeeper and auto-commit timings.
 * Getters and setters do no checks, so a null or zero stays as set and unset ints are 0. The two
 * static fields belong to no instance and are shared across the whole process, the broker list
 * staying null until a caller assigns it.
 */
package org.bi.kafka.bean;

import java.util.List;
import org.bi.kafka.iface.KafkaInterface;

/**
 * Settings of one Kafka receiver: the topic, its partition count, the brokers and port, the ZooKeeper settings, and the caller's callback.
 */
public class KafkaBean {
	/** Redis中APP服务器心跳列表的key */
	public static final String KAFKA_HEARTBEAT_CACHE = "KAFKA_HEARTBEAT_CACHE";
	/** broker列表(host:port,host:port)，由调用方设置 */
	public static String KAFKA_METADATA_BROKER_LIST = null;
	private String topic;    //主题
	/**
	 * A count, not a partition id: KafkaServerRandomThread reads partitions 0 to partition-1 and
	 * picks random.nextInt(partition), which throws for zero or less.
	 */
	private int partition;    //分区数
	/**
	 * One port for every broker; each host in listKafkabroker is dialled on this same port.
	 */
	private int port;    //broker端口
	/**
	 * Host names only: KafkaServerRandomThread passes each entry as the host to SimpleConsumer,
	 * next to the separate port.
	 */
	private List<String> listKafkabroker;    //broker列表
	private KafkaInterface kafkaInterface;    //消息处理回调
	private String kafka_zookeeper_server;    //zookeeper地址
	private int kafka_zookeeper_session_timeout;    //zookeeper会话超时(毫秒)
	private int kafka_zookeeper_sync_time;    //zookeeper同步时间(毫秒)
	private int kafka_auto_commit_interval;    //自动提交间隔(毫秒)

	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public int getPartition() {
		return partition;
	}
	public void setPartition(int partition) {
		this.partition = partition;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public List<String> getListKafkabroker() {
		return listKafkabroker;
	}
	public void setListKafkabroker(List<String> listKafkabroker) {
		this.listKafkabroker = listKafkabroker;
	}
	public KafkaInterface getKafkaInterface() {
		return kafkaInterface;
	}
	public void setKafkaInterface(KafkaInterface kafkaInterface) {
		this.kafkaInterface = kafkaInterface;
	}
	public String getKafka_zookeeper_server() {
		return kafka_zookeeper_server;
	}
	public void setKafka_zookeeper_server(String kafka_zookeeper_server) {
		this.kafka_zookeeper_server = kafka_zookeeper_server;
	}
	public int getKafka_zookeeper_session_timeout() {
		return kafka_zookeeper_session_timeout;
	}
	public void setKafka_zookeeper_session_timeout(int kafka_zookeeper_session_timeout) {
		this.kafka_zookeeper_session_timeout = kafka_zookeeper_session_timeout;
	}
	public int getKafka_zookeeper_sync_time() {
		return kafka_zookeeper_sync_time;
	}
	public void setKafka_zookeeper_sync_time(int kafka_zookeeper_sync_time) {
		this.kafka_zookeeper_sync_time = kafka_zookeeper_sync_time;
	}
	public int getKafka_auto_commit_interval() {
		return kafka_auto_commit_interval;
	}
	public void setKafka_auto_commit_interval(int kafka_auto_commit_interval) {
		this.kafka_auto_commit_interval = kafka_auto_commit_interval;
	}

	/**
	 * The callback is printed through its own toString, so its identity shows up in logs.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("KafkaBean [");
		builder.append("topic=").append(topic);
		builder.append(", partition=").append(partition);
		builder.append(", port=").append(port);
		builder.append(", listKafkabroker=").append(listKafkabroker);
		builder.append(", kafkaInterface=").append(kafkaInterface);
		builder.append(", kafka_zookeeper_server=").append(kafka_zookeeper_server);
		builder.append(", kafka_zookeeper_session_timeout=").append(kafka_zookeeper_session_timeout);
		builder.append(", kafka_zookeeper_sync_time=").append(kafka_zookeeper_sync_time);
		builder.append(", kafka_auto_commit_interval=").append(kafka_auto_commit_interval);
		builder.append("]");
		return builder.toString();
	}
}
