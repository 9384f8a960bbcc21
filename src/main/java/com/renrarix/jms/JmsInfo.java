/*
 * Mutable settings bean that JMSCommonClient reads to decide which operation is allowed, how to
 * connect, which message type to build and how to match replies. The int style fields hold the
 * constants below and start at 0, which matches no constant until set. messageType starts as TEXT
 * and receiveTimeOut as 0.
 */
package com.renrarix.jms;

import com.renrarix.util.jndi.JndiServerInfo;

public class JmsInfo {

	/**
	 * Each group is compared with == against its int field, so a value outside a group fails
	 * JMSCommonClient's style checks. The exception is message type, where an unknown value makes
	 * createMessage return null.
	 */
	public static final int MESSAGE_STYLE_P2P = 1;
	public static final int MESSAGE_STYLE_PUB_SUB = 2;
	
	public static final int COMMUNICATION_STYLE_SEND_ONLY = 1;
	public static final int COMMUNICATION_STYLE_REQUEST_RESPONSE = 2;
	
	public static final int CONNETION_STYLE_JNDI = 1;
	public static final int CONNETION_STYLE_MQ = 2;

	/**
	 * In request, MSG_STYLE_BY_CORRELATIONID matches replies on the caller-supplied ID; any other
	 * value, including the unset 0, matches on the request's JMSMessageID.
	 */
	public static final int MSG_STYLE_BY_MSGID = 1;
	public static final int MSG_STYLE_BY_CORRELATIONID = 2;

	public static final int MESSAGE_TYPE_TEXT = 1;
	public static final int MESSAGE_TYPE_BYTE = 2;
	public static final int MESSAGE_TYPE_MAP = 3;
	public static final int MESSAGE_TYPE_OBJECT = 4;
	public static final int MESSAGE_TYPE_STREAM = 5;

	// 消息通信模式
	private int messageStyle ;

	// 消息内容类型
	private int messageType = MESSAGE_TYPE_TEXT;

	// 消息通信方式
	private int communicationStyle ;
	
	// 连接类型
	private int connectionStyle ;
	
	// 消息关联方式（SEND_ONLY时不需要）
	private int correlationStyle ;

	// 连接工厂名字
	private String connectionFactoryName;

	// 发送消息的队列名字
	private String sendQuqueName;

	// 回复消息的队列名字（SEND_ONLY时不需要）
	private String receiveQuqueName;
	
	//jndi连接方式适用
	private JndiServerInfo jndiServerInfo ;
	
	//jndi连接方式适用
	private String jndiServerName ;
	
	//MQ连接方式适用
	private String serverIp ;
	private int serverPort ;
	private String queueManagerName ;
	
	//消息接收超时时间
	private int receiveTimeOut = 0;
	
	//发布订阅模式使用的主题名
	private String topicName;

	public int getMessageStyle() {
		return messageStyle;
	}

	public void setMessageStyle(int messageStyle) {
		this.messageStyle = messageStyle;
	}

	public int getCommunicationStyle() {
		return communicationStyle;
	}

	public void setCommunicationStyle(int communicationStyle) {
		this.communicationStyle = communicationStyle;
	}
	
	public int getConnectionStyle() {
		return connectionStyle;
	}

	public void setConnectionStyle(int connectionStyle) {
		this.connectionStyle = connectionStyle;
	}
	
	public int getCorrelationStyle() {
		return correlationStyle;
	}

	public void setCorrelationStyle(int correlationStyle) {
		this.correlationStyle = correlationStyle;
	}

	public String getConnectionFactoryName() {
		return connectionFactoryName;
	}

	public void setConnectionFactoryName(String connectionFactoryName) {
		this.connectionFactoryName = connectionFactoryName;
	}

	public String getSendQuqueName() {
		return sendQuqueName;
	}

	public void setSendQuqueName(String sendQuqueName) {
		this.sendQuqueName = sendQuqueName;
	}

	public String getReceiveQuqueName() {
		return receiveQuqueName;
	}

	public void setReceiveQuqueName(String receiveQuqueName) {
		this.receiveQuqueName = receiveQuqueName;
	}
	
	public String getQueueManagerName() {
		return queueManagerName;
	}

	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}

	/**
	 * Milliseconds request waits for a reply; the default 0, like any non-positive value, waits
	 * indefinitely.
	 */
	public int getReceiveTimeOut() {
		return receiveTimeOut;
	}

	public void setReceiveTimeOut(int receiveTimeOut) {
		this.receiveTimeOut = receiveTimeOut;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public JndiServerInfo getJndiServerInfo() {
		return jndiServerInfo;
	}

	public void setJndiServerInfo(JndiServerInfo jndiServerInfo) {
		this.jndiServerInfo = jndiServerInfo;
	}

	public void setJndiServerName(String jndiServerName) {
		this.jndiServerName = jndiServerName;
	}
	
	public String getJndiServerName() {
		return jndiServerName;
	}
	
	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	
	// 设置要发送的消息内容的类型
	public void setMessageType(int messageType) {
		// Stored without checks; only the MESSAGE_TYPE constants let createMessage build a
		// message.
		this.messageType = messageType;
	}

	public int getMessageType() {
		return messageType;
	}
}
