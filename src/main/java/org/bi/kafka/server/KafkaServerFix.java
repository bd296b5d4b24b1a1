/*
 * Consumes one topic with the ZooKeeper-based high-level consumer, using a single stream handled
 * by a single worker thread. The constructor builds the connector from the settings on KafkaBean.
 * receiveMessage opens the stream and submits a KafkaServerFixThread that carries the bean's
 * handler to a one-thread pool. shutDown stops the connector, then the pool, and sets the worker's
 * exit flag; there is a pool and worker to stop only after receiveMessage has run.
 */
package org.bi.kafka.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.kafka.bean.KafkaBean;

/**
 * 接收消息  指定一个消费者 一个线程接收消息
 */
public class KafkaServerFix implements KafkaServer {
    private Logger logger = LogManager.getLogger(this.getClass());
    private final ConsumerConnector consumer;
    private final KafkaBean kafkaBean;
    private ExecutorService executor;
    /**
     * Holds only the last submitted worker; with one stream requested it is the only one.
     */
    private KafkaServerFixThread kafkaServerFixThread = null;
    
    public KafkaServerFix(KafkaBean kafkaBean){
        this.kafkaBean = kafkaBean;
        ConsumerConfig consumerConfig = initConsumerConfig();
        // The connector is created in the constructor, so the ZooKeeper settings are used at
        // construction time.
        consumer = Consumer.createJavaConsumerConnector(consumerConfig);
    }
    
    /** 
     * 接收消息
     */
    @Override
    public void receiveMessage(){
        // One stream is requested and the pool gets one thread, so each stream has its own thread.
        int numThreads = 1;
        try {
            String topic = kafkaBean.getTopic();
            Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
            topicCountMap.put(topic, numThreads);
            Map<String, List<KafkaStream<byte[], byte[]>>> consumerMap = consumer
                    .createMessageStreams(topicCountMap);
            List<KafkaStream<byte[], byte[]>> streams = consumerMap.get(topic);
            executor = Executors.newFixedThreadPool(numThreads);
            // Any exception while opening streams is logged and swallowed, leaving the executor
            // unset if it happened first.
            for (final KafkaStream<byte[], byte[]> stream : streams) {
                kafkaServerFixThread = new KafkaServerFixThread(stream, kafkaBean.getKafkaInterface());
                executor.submit(kafkaServerFixThread);
            }
        } catch (Exception e) {
            logger.error("error:", e);
        }
    }
    
    /** 
     * 关闭消费者
     */
    @Override
    public void shutDown() {
        try {
            // 先执行consumer.shutdown()，再执行executor.shutdown()
            if (consumer != null){
                consumer.shutdown();
            } 
            if (executor != null){
                // shutdown stops new tasks but does not interrupt the running worker, which is
                // instead given exit flag 1.
                executor.shutdown();
                if(kafkaServerFixThread != null){
                    kafkaServerFixThread.setExit(1);
                    // Cleared so a second shutDown does not touch the worker again.
                    kafkaServerFixThread = null;
                }
            }
        } catch (Exception e) {
            logger.error("error:", e);
        }
    }
    
    /**
     * 初始化消费者
     * @return ConsumerConfig
     */
    private ConsumerConfig initConsumerConfig(){
        Properties props = new Properties();
        props.put("zookeeper.connect", kafkaBean.getKafka_zookeeper_server());
        // The fixed group id puts every instance of this class in the same consumer group, so they
        // split the topic's partitions rather than each getting every message.
        props.put("group.id", "GROUPID0");
        // Numbers are converted to strings because Properties.getProperty returns null for values
        // that are not strings.
        props.put("zookeeper.session.timeout.ms",
                String.valueOf(kafkaBean.getKafka_zookeeper_session_timeout()));
        props.put("zookeeper.sync.time.ms",
                String.valueOf(kafkaBean.getKafka_zookeeper_sync_time()));
        props.put("auto.commit.interval.ms",
                String.valueOf(kafkaBean.getKafka_auto_commit_interval()));
        ConsumerConfig consumerConfig = new ConsumerConfig(props);
        return consumerConfig;
    }
}
