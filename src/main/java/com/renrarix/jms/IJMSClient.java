/*
 * Strategy for getting a JMS connection factory and a named destination from a JmsInfo;
 * JMSCommonClient picks the implementation by connection style.
 */
package com.renrarix.jms;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;

public interface IJMSClient {
	public ConnectionFactory getConnectionFactory(JmsInfo jmsInfo)throws JMSException;
	public Destination getDestination(JmsInfo jmsInfo,String destinationName)throws JMSException;
}
