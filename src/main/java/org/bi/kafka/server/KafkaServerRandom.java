package org.bi.kafka.server;

import java.util.List;

import org.bi.kafka.bean.KafkaBean;
import org.bi.kafka.iface.KafkaInterface;

/**
 * 接收消息   Random 指定一个消费者 ，每次从Kafka随机选取一个分区接收消息
 */
public class KafkaServerRandom implements KafkaServer {
    private KafkaServerRandomThread kaServerRandomThread = null; 

    /**
     * The thread is only built here; it starts in receiveMessage.
     */
    public KafkaServerRandom(KafkaBean kafkaBeane){
        String topic = kafkaBeane.getTopic();
        int partition = kafkaBeane.getPartition();
        int port = kafkaBeane.getPort();
        List<String> listKafkabroker = kafkaBeane.getListKafkabroker();
        KafkaInterface kafkaInterface = kafkaBeane.getKafkaInterface();
        kaServerRandomThread = new KafkaServerRandomThread(topic,partition,port,listKafkabroker,kafkaInterface);
    }
    
    @Override
    public void receiveMessage(){
        if(kaServerRandomThread != null){
            // A thread can be started only once, so a second call throws
            // IllegalThreadStateException. After shutDown the field is null and this does nothing.
            kaServerRandomThread.start();
        }
    }
    
    @Override
    public void shutDown() {
        if (kaServerRandomThread != null) {
            // This only sets the exit flag. Nothing waits for the thread to end.
            kaServerRandomThread.exit = 1;
            kaServerRandomThread = null;
        } 
    }
}
