package com.renrarix.jms;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;

public interface IJMSClient {
	public ConnectionFactory getConnectionFactory(JmsInfo JmsInfo)throws JMSException;
	public Destination getDestination(JmsInfo jmsInfo,String quqeuName)throws JMSException;
}
