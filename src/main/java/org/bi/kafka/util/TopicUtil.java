/*
 * Creates, lists, checks and deletes topics by calling Kafka's TopicCommand command-line entry
 * with argument arrays against a ZooKeeper address. Listing captures the command's printed output
 * by redirecting both standard output and Scala's Console into a buffer, then splitting it into
 * lines. isExistTopic builds on listTopic.
 */
package org.bi.kafka.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import kafka.admin.TopicCommand;
import scala.Console;

/**
 * 封装Kafka对Topic的操作方法
 */
public class TopicUtil {
    
    /** 
     * 创建Topic
     * @param kafka_zookeeper_server
     * @param topic
     * @return boolean  true   创建成功
     *                  false  创建失败
     */
    public boolean createTopic(String kafka_zookeeper_server,String topic){
        boolean retVal = false;
        // Every topic is created with replication factor 1 and 10 partitions.
        String[] options = new String[] { "--create", "--zookeeper",
                kafka_zookeeper_server, "--replication-factor", "1", "--topic",
                topic, "--partitions", "10" };
        try {
            TopicCommand.main(options);
            // True only means main returned without throwing.
            retVal = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
    
    public String[] listTopic(String kafka_zookeeper_server){
        String[] listTopic = null;
        String[] options = new String[] { "--list", "--zookeeper",
                kafka_zookeeper_server };
        // Kept so the finally block can restore both output streams.
        PrintStream standardOut = System.out;
        try {
            ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
            PrintStream cacheStream = new PrintStream(baoStream);
            System.setOut(cacheStream);
            // TopicCommand prints through Scala's Console, which keeps the stream it first saw.
            Console.setOut(cacheStream);
            TopicCommand.main(options);
            String retVal = baoStream.toString();
            // 按行拆分，兼容\r\n与\n换行
            listTopic = retVal.split("\\r?\\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Restored even when the command throws, so later printing is not lost into the
            // buffer.
            System.setOut(standardOut);
            Console.setOut(standardOut);
        }
        return listTopic;
    }
    
    /** 
     * 判断Topic是否存在
     * @param kafka_zookeeper_server
     * @param topic
     * @return boolean  true  存在
     *                  false 不存在
     */
    public boolean isExistTopic(String kafka_zookeeper_server,String topic){
        boolean retVal = false;
        String[] listTopic = listTopic(kafka_zookeeper_server);
        // Null comes from listTopic when the listing threw.
        if(listTopic == null || listTopic.length == 0){
            return false;
        }
        for(String name:listTopic){
            // Exact, case-sensitive match against a whole output line.
            if(name.equals(topic)){
                retVal = true;
                break;
            }
        }
        return retVal;
    }
    
    /** 
     * 删除Topic
     * @param kafka_zookeeper_server
     * @param topic
     * @return boolean    true 删除成功      false 删除失败
     */
    public boolean deleteTopic(String kafka_zookeeper_server,String topic){
        boolean retVal = false;
        String[] options = new String[] { "--delete", "--zookeeper",
                kafka_zookeeper_server, "--topic", topic };
        try {
            TopicCommand.main(options);
            // As with create, true only means main returned without throwing.
            retVal = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
}
