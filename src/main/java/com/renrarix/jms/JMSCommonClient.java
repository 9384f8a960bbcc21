/*
 * Sends and receives string payloads over JMS as a JmsInfo configures. sendMessage is a one-way
 * queue send, request sends and then blocks for the reply matched by a correlation selector, and
 * publish sends to a topic. Each call checks that the configured styles fit the operation,
 * resolves its factory and destinations through an IJMSClient shared in a static map, and opens
 * its own connection, which is closed in a finally block.
 */
package com.renrarix.jms;

import com.renrarix.common.map.serializer.MapXmlSerializer;
import com.renrarix.common.util.ClassUtil;

import java.util.HashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class JMSCommonClient {
	
	/**
	 * Read on every call and replaceable through setJmsInfo, so a change affects the next
	 * operation's style checks and destination names.
	 */
	private JmsInfo jmsInfo ;

	
	public JmsInfo getJmsInfo() {
		return jmsInfo;
	}

	public void setJmsInfo(JmsInfo jmsInfo) {
		this.jmsInfo = jmsInfo;
	}

	public JMSCommonClient(JmsInfo jmsInfo) {
			this.jmsInfo = jmsInfo ;
	}
	
	
	/**
	 * Shared by all instances and keyed by implementation class name, so each IJMSClient class is
	 * created once and then reused.
	 */
	public static Map<String,IJMSClient> jmsClients = new HashMap<String,IJMSClient>();
	public static String jmsClientByMq = "com.renrarix.jms.impl.JMSClientByMQ";
	public static String jmsClientByJndi = "com.renrarix.jms.impl.JMSClientByJndi";
	
	/**
	 * Maps connection style JNDI to jmsClientByJndi and MQ to jmsClientByMq; any other value,
	 * including the 0 of an unset JmsInfo, throws UnsupportedOperationException. Returns the
	 * cached instance for that name, or creates one with ClassUtil.createClassInstance and stores
	 * it.
	 */
	private IJMSClient getJmsClient(){
		String jmsClientImpl =null;
		if (JmsInfo.CONNETION_STYLE_JNDI == jmsInfo.getConnectionStyle()) {
			jmsClientImpl = jmsClientByJndi;
		} else if (JmsInfo.CONNETION_STYLE_MQ == jmsInfo.getConnectionStyle()) {
			jmsClientImpl = jmsClientByMq;
		}else{
			throw new UnsupportedOperationException("connectionStyle" + jmsInfo.getConnectionStyle() + " is upsupported!");
		}
		
		IJMSClient jmsClient = jmsClients.get(jmsClientImpl);
		if(jmsClient==null){
			synchronized (JMSCommonClient.class) {
				if(jmsClient==null){
					jmsClient = (IJMSClient)ClassUtil.createClassInstance(jmsClientImpl) ;
					jmsClients.put(jmsClientImpl, jmsClient);
				}
			}
		}
		return jmsClient ;
	}
	
	
	private ConnectionFactory getConnectionFactory() throws JMSException {
		return this.getJmsClient().getConnectionFactory(jmsInfo) ;
	}
	
	private Destination getDestination(String destinationName) throws JMSException {
		return this.getJmsClient().getDestination(jmsInfo, destinationName) ;
	}
	
	/**
	 * Copies each non-null entry onto the message. The names JMSCorrelationID and JMSType set
	 * those headers and need String values, or a ClassCastException follows. Other names become
	 * typed properties chosen by the value's runtime class, with setObjectProperty as the
	 * fallback. A JMSException is rethrown unchecked and stops the loop at that entry.
	 */
	private void setProperties(Message message, Map<String, Object> properties) {
		String name = null;
		Object value = null;
		for (Map.Entry<String, Object> en : properties.entrySet()) {
			name = en.getKey();
			value = en.getValue();
			if (value == null) {
				continue;
			} else if (("JMSCorrelationID").equals(name)) {
				try {
					message.setJMSCorrelationID((String) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (("JMSType").equals(name)) {
				try {
					message.setJMSType((String) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof String) {
				try {
					message.setStringProperty(name, (String) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof Boolean) {
				try {
					message.setBooleanProperty(name, (Boolean) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof Integer) {
				try {
					message.setIntProperty(name, (Integer) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof Long) {
				try {
					message.setLongProperty(name, (Long) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof Short) {
				try {
					message.setShortProperty(name, (Short) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof Byte) {
				try {
					message.setByteProperty(name, (Byte) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof Double) {
				try {
					message.setDoubleProperty(name, (Double) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else if (value instanceof Float) {
				try {
					message.setFloatProperty(name, (Float) value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			} else {
				try {
					message.setObjectProperty(name, value);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	
	/**
	 * Builds the JMS message kind named by jmsInfo's message type and fills it from the string;
	 * for any value other than the five constants it returns null.
	 */
	private Message createMessage(Session session, String message) throws JMSException {
		Message sendMessage = null;
		switch (jmsInfo.getMessageType()) {
		case JmsInfo.MESSAGE_TYPE_TEXT:
			sendMessage = session.createTextMessage();
			((TextMessage) sendMessage).setText(message);
			break;
		case JmsInfo.MESSAGE_TYPE_BYTE:
			// Byte and stream bodies hold message.getBytes() in the platform default charset, the
			// same default parseMessage decodes with.
			sendMessage = session.createBytesMessage();
			((BytesMessage) sendMessage).writeBytes(message.getBytes());
			break;
		case JmsInfo.MESSAGE_TYPE_MAP:
			sendMessage = session.createMapMessage();
			// The string must be a map serialized by MapXmlSerializer, and every value is stored
			// as a String through toString().
			Map<String, Object> sendMsg = MapXmlSerializer.deserialize(message);
			for (Map.Entry<String, Object> en : sendMsg.entrySet()) {
				((MapMessage) sendMessage).setString(en.getKey(),en.getValue().toString());
			}
			break;
		case JmsInfo.MESSAGE_TYPE_OBJECT:
			sendMessage = session.createObjectMessage();
			((ObjectMessage) sendMessage).setObject(message);
			break;
		case JmsInfo.MESSAGE_TYPE_STREAM:
			sendMessage = session.createStreamMessage();
			((StreamMessage) sendMessage).writeBytes(message.getBytes());
			break;
		default:
			break;
		}
		return sendMessage;
	}

	/**
	 * Turns a reply into a String by its JMS type. Text is returned as is, byte and stream bodies
	 * are decoded with the default charset, and objects use toString(). Map replies throw, and any
	 * other message type gives null.
	 */
	private String parseMessage(Message message) throws JMSException {
		String messageStr = null;
		if (message instanceof TextMessage) {
			messageStr = ((TextMessage) message).getText();
		} else if (message instanceof BytesMessage) {
			BytesMessage temp = (BytesMessage) message;
			byte[] datas = new byte[(int) temp.getBodyLength()];
			temp.readBytes(datas);
			messageStr = new String(datas);
		} else if (message instanceof MapMessage) {
			throw new RuntimeException("at present MapMessage is upsupported");
		} else if (message instanceof ObjectMessage) {
			messageStr = ((ObjectMessage) message).getObject().toString();
		} else if (message instanceof StreamMessage) {
			// Reads only the first stream item and expects a byte array, which matches
			// createMessage writing the whole stream body in one writeBytes call.
			messageStr = new String((byte[]) ((StreamMessage) message).readObject());
		}
		return messageStr;
	}

	/**
	 * 发送消息的方法(即发送消息后马上返回)
	 * @param message 所要发送的消息内容
	 * @param properties 要额外设定的jms消息属性（String、Boolean、Integer、Long、Short、Byte、Double、Float）
	 */
	public void sendMessage(String message, Map<String, Object> properties) {
		// Only a P2P, SEND_ONLY configuration with a factory name, a send queue name and a
		// non-null message is accepted; each failed check throws before any JMS resource is
		// opened.
		if(JmsInfo.MESSAGE_STYLE_P2P != jmsInfo.getMessageStyle()){
			throw new UnsupportedOperationException("messageStyle is not P2P!");
		}
		
		if(JmsInfo.COMMUNICATION_STYLE_SEND_ONLY != jmsInfo.getCommunicationStyle()){
			throw new UnsupportedOperationException("communicationStyle is not SEND_ONLY!");
		}
		
		if(jmsInfo.getConnectionFactoryName()==null){
			throw new IllegalArgumentException("connectionFactoryName is null");
		}
		if(jmsInfo.getSendQuqueName()==null){
			throw new IllegalArgumentException("sendQuqueName is null");
		}
		if(message==null){
			throw new IllegalArgumentException("message is null");
		}
		
		ConnectionFactory factory = null;
		Connection connection = null;
		Destination dest = null;
		Session session = null;
		MessageProducer sender = null;

		try {
			// A null factory or destination from the IJMSClient raises IllegalArgumentException,
			// which the generic catch below wraps in a RuntimeException.
			factory = this.getConnectionFactory();
			if(factory == null){
				throw new IllegalArgumentException("connectionFactory[" + jmsInfo.getConnectionFactoryName() + "] does not exist!");
			}
			dest = this.getDestination(jmsInfo.getSendQuqueName());
			if(dest == null){
				throw new IllegalArgumentException("sendQuque[" + jmsInfo.getSendQuqueName() + "] does not exist!");
			}
			connection = factory.createConnection();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			sender = session.createProducer(dest);
			connection.start();
			
			Message jmsMessage = this.createMessage(session, message);
			if (properties != null) {
				this.setProperties(jmsMessage,properties);
			}
			sender.send(jmsMessage);
		} catch (JMSException exception) {
			throw new RuntimeException(exception);
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		} finally {
			// Under JMS rules, closing the connection also closes its session, producer and
			// consumer. A close failure is only printed, so any earlier exception still reaches
			// the caller.
			if (connection != null) {
				try {
					connection.close();
				} catch (JMSException exception) {
					exception.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 发送消息的方法(即发送消息后等待接收，直到接收到对应的消息才返回)
	 * @param JMSCorrelationID 消息关联ID
	 * @param message 所要发送的消息内容
	 */
	public String request(String JMSCorrelationID, String message) {
		if(JmsInfo.MESSAGE_STYLE_P2P != jmsInfo.getMessageStyle()){
			throw new UnsupportedOperationException("messageStyle is not P2P!");
		}
		
		if(JmsInfo.COMMUNICATION_STYLE_REQUEST_RESPONSE != jmsInfo.getCommunicationStyle()){
			throw new UnsupportedOperationException("communicationStyle is not REQUEST/RESPONSE!");
		}
		
		if(jmsInfo.getConnectionFactoryName()==null){
			throw new IllegalArgumentException("connectionFactoryName is null");
		}
		if(jmsInfo.getSendQuqueName()==null){
			throw new IllegalArgumentException("sendQuqueName is null");
		}
		if(jmsInfo.getReceiveQuqueName()==null){
			throw new IllegalArgumentException("receiveQuqueName is null");
		}
		if(jmsInfo.getSendQuqueName().equals(jmsInfo.getReceiveQuqueName())){
			throw new IllegalArgumentException("sendQuqueName[" + jmsInfo.getSendQuqueName() + "] == receiveQuqueName !!!");
		}
		if(message==null){
			throw new IllegalArgumentException("message is null");
		}
		
		ConnectionFactory factory = null;
		Connection connection = null;
		Destination sendQuque = null;
		Destination receiveQuque = null;
		Session session = null;
		MessageProducer sender = null;
		MessageConsumer receiver = null;
		
		try {
			factory = this.getConnectionFactory();
			if(factory == null){
				throw new IllegalArgumentException("connectionFactory[" + jmsInfo.getConnectionFactoryName() + "] does not exist!");
			}
			sendQuque = this.getDestination(jmsInfo.getSendQuqueName());
			if(sendQuque == null){
				throw new IllegalArgumentException("sendQuque[" + jmsInfo.getSendQuqueName() + "] does not exist!");
			}
			receiveQuque = this.getDestination(jmsInfo.getReceiveQuqueName());
			if(receiveQuque == null){
				throw new IllegalArgumentException("receiveQuque[" + jmsInfo.getReceiveQuqueName() + "] does not exist!");
			}
			
			connection = factory.createConnection();
			session = connection.createSession(false,Session.AUTO_ACKNOWLEDGE);
			sender = session.createProducer(sendQuque);
			connection.start();
			
			Message sendMessage = this.createMessage(session, message);
			if (JmsInfo.MESSAGE_STYLE_P2P==jmsInfo.getMessageStyle()) {
				sendMessage.setJMSCorrelationID(JMSCorrelationID);
			}
			sender.send(sendMessage);
			
			// The reply is matched either on the caller's ID (BY_CORRELATIONID) or on the
			// request's provider-assigned JMSMessageID, which exists only after send. For example,
			// an unset correlationStyle of 0 takes the message-ID branch.
			String replyCorrelationID = JmsInfo.MSG_STYLE_BY_CORRELATIONID == jmsInfo.getCorrelationStyle() ? JMSCorrelationID
					: sendMessage.getJMSMessageID();
			// The selector lets this consumer take only the matching reply from the receive queue;
			// a reply that arrived before the consumer was created still waits on the queue.
			receiver = session.createConsumer(receiveQuque, "JMSCorrelationID='" + replyCorrelationID + "'");
			
			Message responseMessage = null ;
			// A positive receiveTimeOut waits that many milliseconds; zero or a negative value
			// waits with no limit.
			if(jmsInfo.getReceiveTimeOut()>0){
				responseMessage = receiver.receive(jmsInfo.getReceiveTimeOut());
			} else {
				responseMessage = receiver.receive();
			}
			// A null result means the timed wait ended with no reply, and the error names the
			// request's message ID.
			if(responseMessage==null){
				throw new RuntimeException("receive response[" + sendMessage.getJMSMessageID() + "] timeout!");
			}
			return this.parseMessage(responseMessage);
		} catch (JMSException exception) {
			throw new RuntimeException(exception);
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (JMSException exception) {
					exception.printStackTrace();
				}
			}
		}
	}
	
	public void publish(String message){
		// Accepts only a PUB_SUB, SEND_ONLY configuration with a factory name, a topic name and a
		// message; the queue names play no part here.
		if(JmsInfo.MESSAGE_STYLE_PUB_SUB != jmsInfo.getMessageStyle()){
			throw new UnsupportedOperationException("messageStyle is not PUB/SUB!");
		}
		
		if(JmsInfo.COMMUNICATION_STYLE_SEND_ONLY != jmsInfo.getCommunicationStyle()){
			throw new UnsupportedOperationException("communicationStyle is not SEND_ONLY!");
		}
		
		if(jmsInfo.getConnectionFactoryName()==null){
			throw new IllegalArgumentException("connectionFactoryName is null");
		}
		if(jmsInfo.getTopicName()==null){
			throw new IllegalArgumentException("topicName is null");
		}
		if(message==null){
			throw new IllegalArgumentException("message is null");
		}
		
		TopicConnectionFactory factory = null;
		TopicConnection connection = null;
		Topic topic = null;
		
		try {
			// The factory and destination are cast to topic types, so queue-only objects from the
			// lookup cause a ClassCastException, which is rethrown as a RuntimeException.
			factory = (TopicConnectionFactory) this.getConnectionFactory();
			if(factory == null){
				throw new IllegalArgumentException("TopicConnectionFactory[" + jmsInfo.getConnectionFactoryName() + "] does not exist!");
			}
			topic = (Topic) this.getDestination(jmsInfo.getTopicName());
			if(topic == null){
				throw new IllegalArgumentException("topic[" + jmsInfo.getTopicName() + "] does not exist!");
			}
			
			connection = factory.createTopicConnection();
			connection.start();
			
			TopicSession topicSession = connection.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
			TopicPublisher topicPublisher = topicSession.createPublisher(topic);
			Message sendMessage = this.createMessage(topicSession, message);
			topicPublisher.publish(sendMessage);
		} catch (JMSException exception) {
			throw new RuntimeException(exception);
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (JMSException exception) {
					exception.printStackTrace();
				}
			}
		}
	}
	
	
}
