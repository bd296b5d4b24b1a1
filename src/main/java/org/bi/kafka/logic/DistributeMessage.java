/*
 * Dispatches a batch of data ids to an app server over Kafka. It reads the cached heartbeat list
 * from Redis, uses the first entry, and gives up if that entry's state flags mark it unavailable.
 * It then wraps the command and ids in JSON and sends it to the topic named by the server id. Only
 * on a successful send is the entry written back at index 0, carrying the raised running-task
 * count and the new task list. sendDataPacket simply delegates to start, and the class itself is
 * shared through a lazily created instance.
 */
package org.bi.kafka.logic;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.APPManageServerBean;
import org.bi.bace.ETLBean;
import org.bi.kafka.bean.HeartbeatBean;
import org.bi.kafka.bean.KafkaBean;
import org.bi.kafka.client.KafkaClient;
import org.bi.redis.RedisManage;

/**
 * 通过Kafka 将数据实时分发给APP
 */
public class DistributeMessage {
    private Logger logger = LogManager.getLogger(getClass());
    private static DistributeMessage distributeMessage = null;
    
    public static DistributeMessage getInstance(){
        synchronized (DistributeMessage.class) {
            if(distributeMessage == null){
                distributeMessage = new DistributeMessage();
            }
        }
        return distributeMessage;
    }
    
    /** 
     * 实现分布式调度
     * @param queue      数据队列
     * @param cmd        命令
     * @return boolean  true 调度成功    false 调度失败
     */
    public boolean start(LinkedList<String> queue,int cmd){
        boolean retVal = false;
        logger.info("开始发送消息");
        APPManageServerBean appManageServerBean = null;
        HeartbeatBean heartbeatBean = null;
        try {
            List<APPManageServerBean> listHeartbeat = RedisManage.getList(KafkaBean.KAFKA_HEARTBEAT_CACHE,
                    APPManageServerBean.class);
            // A missing or empty cache returns false with nothing sent.
            if (listHeartbeat == null || listHeartbeat.isEmpty()) {
                logger.info("没有收到APP心跳包,跳出");
                return retVal;
            }
            // Only the first cached server is used; the write-back below also targets index 0.
            appManageServerBean = listHeartbeat.get(0);
            // 调度服务编号
            String serverId = appManageServerBean.getServerId();
            // 心跳包
            heartbeatBean = appManageServerBean.getHeartbeatBean();
            // 判断服务调用状态
            if ("0".equals(heartbeatBean.getState()) || "0".equals(appManageServerBean.getDispatchStatus())
                    || "0".equals(appManageServerBean.getServerStatus())) {
                logger.info("调度服务编号[" + serverId
                        + "]异常,本次分发调度失败");
                return retVal;
            }

            int taskRunNum = 0;// 正在运行的任务总数
            // 总任务数
            int taskNum = 0;
            JSONObject jsonObject = null;
            // 数据队列大小
            int queueSize = queue.size();
            String message = null;
            KafkaClient kafkaClient = null;
            // 封装消息
            jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            // For cmd 2 and queue [a, b], the message holds cmd 2 and packet ["a", "b"].
            jsonObject.put("packet", queue);
            message = jsonObject.toJSONString();
            // 最大任务数
            taskNum = appManageServerBean.getTaskNum();
            // 当前正在执行的任务总数=本次发送数据量+正在运行的数据量
            taskRunNum = appManageServerBean.getTaskRunNum() + queueSize;
            // The running count rises by the batch size before sending, e.g. 3 running plus 4
            // queued gives 7. Only the local bean changes here; Redis is updated only after a
            // successful send.
            appManageServerBean.setTaskRunNum(taskRunNum);
            LinkedList<ETLBean> queueRunTask = new LinkedList<ETLBean>();
            ETLBean etlBean = null;
            //添加所有子任务
            for (String dataId : queue) {
                etlBean = new ETLBean();
                etlBean.setDataId(dataId);
                etlBean.setEtlType(cmd);
                // push inserts at the head, so queueRunTask ends up in the reverse of the queue's
                // order.
                queueRunTask.push(etlBean);
            }
            appManageServerBean.setQueueRunTask(queueRunTask);
            logger.info("调度服务编号[" + serverId
                    + "]执行本次调度,总任务数[" + taskNum + "],正在运行的任务数["
                    + taskRunNum + "],本次调度的任务总数[" + queueSize
                    + "]");
            // 发送Kafka
            kafkaClient = KafkaClient.getInstance();
            // The server id is used as the topic name, so each server receives on its own topic.
            retVal = kafkaClient.sendMessage(KafkaBean.KAFKA_METADATA_BROKER_LIST, serverId,
                    message);
            // On failure the cached entry is left as it was, even though the local bean already
            // holds the new count and task list.
            if(retVal){
                logger.info("发送消息:" + message);
                // 更新对应APP的正在运行的任务总数
                RedisManage.modList(KafkaBean.KAFKA_HEARTBEAT_CACHE, 0L,
                        appManageServerBean);
            }else{
                logger.error("调度服务编号[" + serverId
                        + "]通讯失败,本次分发调度失败");
            }
            kafkaClient = null;
        } catch (Exception e) {
            // If the cache update throws after a successful send, the error is logged but true is
            // still returned.
            logger.error("error:", e);
        }
        return retVal;
    }
    
    /** 
     * 开始调度
     * @param queue
     * @param cmd
     * @return boolean  true 调度成功    false 调度失败
     */
    public boolean sendDataPacket(LinkedList<String> queue,int cmd){
        return start(queue, cmd);
    }
    
    
}
