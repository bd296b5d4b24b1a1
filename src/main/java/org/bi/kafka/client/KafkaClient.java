/*
 * Sends one string message to a Kafka topic through the old producer API. Each call builds its own
 * producer from a broker list, sends a single keyed-less message and closes the producer, so no
 * connection is kept between calls. A lazily created shared instance is handed out through a
 * class-locked accessor.
 */
package org.bi.kafka.client;

import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * kafka客户端
 */
public class KafkaClient {
    private Logger logger = LogManager.getLogger(this.getClass());
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static KafkaClient kafkaClient = null;
    
    public static KafkaClient getInstance(){
        // Locking on the class keeps two threads from both seeing null and creating two instances.
        synchronized (KafkaClient.class) {
            if(null == kafkaClient){
                kafkaClient = new KafkaClient();
            }
        }
        return kafkaClient;
    }
    
    /**
     * 发送单条消息
     * @param kafka_metadata_broker_list
     * @param topic
     * @param content
     * @return boolean
     */
    public boolean sendMessage(String kafka_metadata_broker_list,
            String topic,String content){
        boolean retVal = false;
        Producer<String, String> producer = null;
        KeyedMessage<String, String> data = null;
        ProducerConfig config = null;
        Properties props = new Properties();
        props.put("metadata.broker.list", kafka_metadata_broker_list);
        props.put("serializer.class", "kafka.serializer.StringEncoder"); 
        props.put("partitioner.class", "org.bi.kafka.client.KafkaPartitioner");
        // Value 1 makes the send wait for the partition leader's acknowledgement.
        props.put("request.required.acks", "1");
        props.put("topic.metadata.refresh.interval.ms", "0"); 
        props.put("retry.backoff.ms", "1000");
        // With 5 retries spaced 1000 ms apart, a failing send can spend about 5 seconds in backoff
        // before the exception reaches the catch.
        props.put("message.send.max.retries", "5");
        config = new ProducerConfig(props);
        // Built outside the try, so a failure while creating the config or producer propagates to
        // the caller instead of returning false.
        producer = new Producer<String, String>(config);
        try{
            // 消息数据    
            data = new KeyedMessage<String, String>(topic, content);   
            producer.send(data); 
            // True only once send has returned without throwing.
            retVal = true;
        }catch(Exception e){
            logger.error("error:", e);
        }finally{
            // 最后关闭资源      
            if(producer != null){
                // Closed in finally so every call releases its producer, whether the send
                // succeeded or not.
                producer.close();
            }
        }
        return retVal;
    }
    

}
