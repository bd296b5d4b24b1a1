/*
 * Starts an in-process ZooKeeper and one Kafka broker on free loopback ports, plus a Redis pool.
 * It then drives the project's Kafka client, receivers, topic utility and dispatcher against them.
 * The broker list is stored in a static field of KafkaBean so the code under test finds this
 * broker. The Redis heartbeat cache is the shared state the dispatch tests set up and read back.
 * Sent messages are checked by reading partitions directly with a SimpleConsumer, received ones
 * through a thread-safe list filled by the handler. Topic changes are polled for, since the broker
 * applies them asynchronously.
 */
package org.bi.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import kafka.api.FetchRequestBuilder;
import kafka.javaapi.FetchResponse;
import kafka.javaapi.TopicMetadata;
import kafka.javaapi.TopicMetadataRequest;
import kafka.javaapi.consumer.SimpleConsumer;
import kafka.message.MessageAndOffset;
import kafka.server.KafkaConfig;
import kafka.server.KafkaServerStartable;

import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.bi.bace.APPManageServerBean;
import org.bi.bace.ETLBean;
import org.bi.kafka.bean.HeartbeatBean;
import org.bi.kafka.bean.KafkaBean;
import org.bi.kafka.client.KafkaClient;
import org.bi.kafka.iface.KafkaInterface;
import org.bi.kafka.logic.DistributeMessage;
import org.bi.kafka.server.KafkaServer;
import org.bi.kafka.server.KafkaServerFix;
import org.bi.kafka.server.KafkaServerRandom;
import org.bi.kafka.util.TopicUtil;
import org.bi.redis.RedisManage;
import org.bi.redis.TestRedis;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Kafka jobs against a ZooKeeper and a Kafka 0.8.2.2 broker started here on loopback ports.
 */
public class KafkaJobsTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static NIOServerCnxnFactory zookeeper;
	private static KafkaServerStartable broker;
	private static String zookeeperConnect;
	private static int brokerPort;
	private static String brokerList;

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed again so the server can
		// bind to it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void startKafka() throws Exception {
		File zkDir = folder.newFolder("zookeeper");
		zookeeper = new NIOServerCnxnFactory();
		// Allows up to 20 client connections; ZooKeeper ticks every 500 ms and keeps its snapshots
		// and logs in the temporary folder.
		zookeeper.configure(new InetSocketAddress("127.0.0.1", freePort()), 20);
		zookeeper.startup(new ZooKeeperServer(zkDir, zkDir, 500));
		zookeeperConnect = "127.0.0.1:" + zookeeper.getLocalPort();
		brokerPort = freePort();
		brokerList = "127.0.0.1:" + brokerPort;
		Properties props = new Properties();
		props.setProperty("broker.id", "0");
		props.setProperty("host.name", "127.0.0.1");
		props.setProperty("port", String.valueOf(brokerPort));
		props.setProperty("log.dirs", folder.newFolder("kafka-logs").getPath());
		props.setProperty("zookeeper.connect", zookeeperConnect);
		// Topics the broker creates on first use get one partition, so everything sent to them
		// lands in partition 0, which partitionMessages reads.
		props.setProperty("num.partitions", "1");
		// Lets deleteTopic really remove topics instead of only marking them.
		props.setProperty("delete.topic.enable", "true");
		broker = new KafkaServerStartable(new KafkaConfig(props));
		broker.startup();
		// The dispatch tests keep server state in Redis through this pool.
		TestRedis.createPool();
		KafkaBean.KAFKA_METADATA_BROKER_LIST = brokerList;
	}

	@AfterClass
	public static void stopKafka() {
		// The broker stops first, while the ZooKeeper it talks to during shutdown is still up.
		broker.shutdown();
		zookeeper.shutdown();
	}

	/** The messages of partition 0 of a topic, from the first. */
	private static List<String> partitionMessages(String topic) {
		SimpleConsumer consumer = new SimpleConsumer("127.0.0.1", brokerPort, 10000, 64 * 1024, "test");
		try {
			// Fetches from offset 0 of partition 0, up to 100000 bytes, which covers the few test
			// messages.
			FetchResponse response = consumer.fetch(new FetchRequestBuilder().clientId("test").addFetch(topic, 0, 0, 100000).build());
			List<String> messages = new ArrayList<String>();
			for (MessageAndOffset messageAndOffset : response.messageSet(topic, 0)) {
				ByteBuffer payload = messageAndOffset.message().payload();
				// The payload buffer is copied out up to its limit and decoded as UTF-8.
				byte[] bytes = new byte[payload.limit()];
				payload.get(bytes);
				messages.add(new String(bytes, StandardCharsets.UTF_8));
			}
			return messages;
		} finally {
			consumer.close();
		}
	}

	private static int partitionCount(String topic) {
		SimpleConsumer consumer = new SimpleConsumer("127.0.0.1", brokerPort, 10000, 64 * 1024, "test");
		try {
			List<TopicMetadata> metadata = consumer.send(new TopicMetadataRequest(Collections.singletonList(topic))).topicsMetadata();
			// The answer covers only the one topic asked for, so the first entry's partition list
			// gives the count.
			return metadata.get(0).partitionsMetadata().size();
		} finally {
			consumer.close();
		}
	}

	/** Sends numbered messages until the receiver has one, then one more that it must get too. */
	private static void assertReceives(KafkaServer server, String topic, List<String> received) throws Exception {
		server.receiveMessage();
		KafkaClient client = KafkaClient.getInstance();
		// The consumer may join after earlier messages were sent, so warm-up messages go out every
		// 500 ms, for up to 30 s, until one arrives.
		for (int i = 0; i < 60 && received.isEmpty(); i++) {
			assertTrue(client.sendMessage(brokerList, topic, "warm-up " + i));
			Thread.sleep(500);
		}
		assertFalse("nothing received", received.isEmpty());
		assertTrue(client.sendMessage(brokerList, topic, "消息 after start"));
		// The marker message must arrive within 10 s, checked in 250 ms steps.
		for (int i = 0; i < 40 && !received.contains("消息 after start"); i++) {
			Thread.sleep(250);
		}
		assertTrue(received.toString(), received.contains("消息 after start"));
		server.shutDown();
		// After shutDown, a message sent later must not reach the handler within 2 s.
		Thread.sleep(1000);
		int count = received.size();
		assertTrue(client.sendMessage(brokerList, topic, "after shutdown"));
		Thread.sleep(2000);
		assertEquals(count, received.size());
	}

	private static KafkaBean receiverBean(String topic, final List<String> received) {
		KafkaBean kafkaBean = new KafkaBean();
		kafkaBean.setTopic(topic);
		kafkaBean.setKafka_zookeeper_server(zookeeperConnect);
		// The session timeout, sync time and auto-commit interval are in milliseconds.
		kafkaBean.setKafka_zookeeper_session_timeout(6000);
		kafkaBean.setKafka_zookeeper_sync_time(200);
		kafkaBean.setKafka_auto_commit_interval(1000);
		kafkaBean.setPort(brokerPort);
		kafkaBean.setListKafkabroker(Arrays.asList("127.0.0.1"));
		// The handler is called from consumer threads, so callers pass a CopyOnWriteArrayList.
		kafkaBean.setKafkaInterface(new KafkaInterface() {
			@Override
			public void handleMessage(String message) {
				received.add(message);
			}
		});
		return kafkaBean;
	}

	@Test
	public void sendMessageReachesTheTopic() throws Exception {
		assertTrue(KafkaClient.getInstance().sendMessage(brokerList, "t_send", "hello 你好"));
		assertEquals(Arrays.asList("hello 你好"), partitionMessages("t_send"));
	}

	@Test
	public void sendToABrokerWhereNothingListensGivesFalse() throws Exception {
		// A port with no listener must give false, not an exception.
		assertFalse(KafkaClient.getInstance().sendMessage("127.0.0.1:" + freePort(), "t_none", "lost"));
	}

	private static APPManageServerBean appServer(String serverId, String heartbeat, String dispatchStatus, String serverStatus) {
		APPManageServerBean server = new APPManageServerBean();
		server.setServerId(serverId);
		// Each server starts with 2 running tasks out of 10.
		server.setTaskNum(10);
		server.setTaskRunNum(2);
		server.setDispatchStatus(dispatchStatus);
		server.setServerStatus(serverStatus);
		HeartbeatBean heartbeatBean = new HeartbeatBean();
		heartbeatBean.setState(heartbeat);
		server.setHeartbeatBean(heartbeatBean);
		return server;
	}

	@Test
	public void dispatchSendsThePacketToTheFirstServerAndCountsItsTasks() throws Exception {
		// There are two available servers in the heartbeat cache; the packet must go only to the
		// first, on a topic named after its id, app1.
		RedisManage.set(KafkaBean.KAFKA_HEARTBEAT_CACHE,
				Arrays.asList(appServer("app1", "1", "1", "1"), appServer("app2", "1", "1", "1")));
		assertTrue(DistributeMessage.getInstance().sendDataPacket(new LinkedList<String>(Arrays.asList("T1", "T2")), 3));
		assertEquals(Arrays.asList("{\"cmd\":3,\"packet\":[\"T1\",\"T2\"]}"), partitionMessages("app1"));
		APPManageServerBean first = RedisManage.getListObj(KafkaBean.KAFKA_HEARTBEAT_CACHE, 0, APPManageServerBean.class);
		// The 2 tasks already running plus the 2 dispatched give 4. The tasks are queued in
		// reverse, T2 before T1, each with command 3 as its ETL type.
		assertEquals(4, first.getTaskRunNum());
		List<String> tasks = new ArrayList<String>();
		for (ETLBean etlBean : first.getQueueRunTask()) {
			tasks.add(etlBean.getDataId() + ":" + etlBean.getEtlType());
		}
		assertEquals(Arrays.asList("T2:3", "T1:3"), tasks);
	}

	@Test
	public void dispatchWithoutAnAvailableServerSendsNothing() throws Exception {
		LinkedList<String> queue = new LinkedList<String>(Arrays.asList("T1"));
		// With no heartbeat cache at all, start refuses.
		RedisManage.del(KafkaBean.KAFKA_HEARTBEAT_CACHE);
		assertFalse(DistributeMessage.getInstance().start(queue, 1));
		// Each server has exactly one of heartbeat, dispatch status and server status set to "0",
		// and that alone makes it unavailable.
		String[][] states = { { "down1", "0", "1", "1" }, { "down2", "1", "0", "1" }, { "down3", "1", "1", "0" } };
		for (String[] state : states) {
			RedisManage.set(KafkaBean.KAFKA_HEARTBEAT_CACHE, Arrays.asList(appServer(state[0], state[1], state[2], state[3])));
			assertFalse(DistributeMessage.getInstance().start(queue, 1));
			// The running count stays at its starting 2, so nothing was counted as dispatched.
			assertEquals(2, RedisManage.<APPManageServerBean>getListObj(KafkaBean.KAFKA_HEARTBEAT_CACHE, 0, APPManageServerBean.class).getTaskRunNum());
		}
		// No topic was created for the refused server.
		assertFalse(new TopicUtil().isExistTopic(zookeeperConnect, "down1"));
	}

	@Test
	public void fixedReceiverHandsOnEachMessage() throws Exception {
		List<String> received = new CopyOnWriteArrayList<String>();
		assertReceives(new KafkaServerFix(receiverBean("t_fix", received)), "t_fix", received);
	}

	@Test
	public void randomReceiverReadsEveryPartition() throws Exception {
		assertTrue(new TopicUtil().createTopic(zookeeperConnect, "t_random"));
		// Partitions are set up asynchronously after topic creation; this waits up to 10 s for all
		// ten.
		for (int i = 0; i < 40 && partitionCount("t_random") < 10; i++) {
			Thread.sleep(250);
		}
		List<String> received = new CopyOnWriteArrayList<String>();
		KafkaBean kafkaBean = receiverBean("t_random", received);
		// Tells the receiver to read all ten partitions.
		kafkaBean.setPartition(10);
		assertReceives(new KafkaServerRandom(kafkaBean), "t_random", received);
	}

	@Test
	public void topicsAreCreatedListedAndDeleted() throws Exception {
		TopicUtil topicUtil = new TopicUtil();
		assertTrue(topicUtil.createTopic(zookeeperConnect, "t_admin"));
		assertTrue(topicUtil.isExistTopic(zookeeperConnect, "t_admin"));
		assertFalse(topicUtil.isExistTopic(zookeeperConnect, "t_other"));
		assertTrue(Arrays.asList(topicUtil.listTopic(zookeeperConnect)).contains("t_admin"));
		for (int i = 0; i < 40 && partitionCount("t_admin") < 10; i++) {
			Thread.sleep(250);
		}
		assertEquals(10, partitionCount("t_admin"));
		assertTrue(topicUtil.deleteTopic(zookeeperConnect, "t_admin"));
		// Deletion is asynchronous too, so this polls for up to 15 s.
		for (int i = 0; i < 60 && topicUtil.isExistTopic(zookeeperConnect, "t_admin"); i++) {
			Thread.sleep(250);
		}
		assertFalse(topicUtil.isExistTopic(zookeeperConnect, "t_admin"));
		// A listing that throws gives null and leaves standard output as it was.
		PrintStream out = System.out;
		assertNull(topicUtil.listTopic("127.0.0.1:noport"));
		assertSame(out, System.out);
	}
}
