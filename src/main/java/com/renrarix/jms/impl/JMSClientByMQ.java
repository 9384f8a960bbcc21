package com.renrarix.jms.impl;

import com.renrarix.jms.IJMSClient;
import com.renrarix.jms.JmsInfo;
import com.ibm.mq.jms.MQConnectionFactory;
import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQTopic;
import com.ibm.mq.jms.MQTopicConnectionFactory;
import com.ibm.msg.client.wmq.WMQConstants;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;

/**
 * Builds IBM MQ objects directly from host, port and queue manager, with no JNDI lookup; topic
 * objects for PUB_SUB, queue objects otherwise.
 */
public class JMSClientByMQ implements IJMSClient {

    public ConnectionFactory getConnectionFactory(JmsInfo jmsInfo) throws JMSException {
        MQConnectionFactory connectionFactory = JmsInfo.MESSAGE_STYLE_PUB_SUB == jmsInfo.getMessageStyle()
                ? new MQTopicConnectionFactory() : new MQConnectionFactory();
        connectionFactory.setQueueManager(jmsInfo.getQueueManagerName());// 队列管理器名称
        connectionFactory.setPort(jmsInfo.getServerPort());// 端口号
        connectionFactory.setHostName(jmsInfo.getServerIp());// 地址
        // Client mode goes over TCP/IP, so host and port must be reachable.
        connectionFactory.setTransportType(WMQConstants.WMQ_CM_CLIENT);// 连接方式：客户端 (TCP/IP)
        return connectionFactory;
    }

    public Destination getDestination(JmsInfo jmsInfo, String destinationName) throws JMSException {
        if (JmsInfo.MESSAGE_STYLE_PUB_SUB == jmsInfo.getMessageStyle()) {
            return new MQTopic(destinationName);
        }
        return new MQQueue(destinationName);
    }

}
