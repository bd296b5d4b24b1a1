/*
 * Wraps one KafkaServerRandomThread built from the bean's topic, partition, port, broker list and
 * handler. receiveMessage starts it, and shutDown sets its exit field to 1 and drops the
 * reference.
 */
package org.bi.kafka.server;

import java.util.List;

import org.bi.kafka.bean.KafkaBean;
import org.bi.kafka.iface.KafkaInterface;

/**
 * 接收消息   Random 指定一个消费者 ，每次从Kafka随机选取一个分区接收消息
 */
public class KafkaServerRandom implements KafkaServer {
    private KafkaServerRandomThread kafkaServerRandomThread = null; 

    public KafkaServerRandom(KafkaBean kafkaBean){
        String topic = kafkaBean.getTopic();
        int partition = kafkaBean.getPartition();
        int port = kafkaBean.getPort();
        List<String> listKafkabroker = kafkaBean.getListKafkabroker();
        KafkaInterface kafkaInterface = kafkaBean.getKafkaInterface();
        kafkaServerRandomThread = new KafkaServerRandomThread(topic,partition,port,listKafkabroker,kafkaInterface);
    }
    
    @Override
    public void receiveMessage(){
        if(kafkaServerRandomThread != null){
            kafkaServerRandomThread.start();
        }
    }
    
    @Override
    public void shutDown() {
        // After shutDown the reference is null, so later receiveMessage and shutDown calls do
        // nothing.
        if (kafkaServerRandomThread != null) {
            kafkaServerRandomThread.exit = 1;
            kafkaServerRandomThread = null;
        } 
    }
}
