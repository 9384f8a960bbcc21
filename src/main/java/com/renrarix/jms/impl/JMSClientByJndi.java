/*
 * Looks up JMS connection factories and destinations by JNDI name. Each method first checks the
 * JmsInfo for a non-empty server name and non-null server info, then gets an initial context from
 * JNDIUtil for that pair.
 */
package com.renrarix.jms.impl;

import com.renrarix.jms.IJMSClient;
import com.renrarix.jms.JmsInfo;
import com.renrarix.util.jndi.JNDIUtil;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.naming.InitialContext;

/**
 * Resolves the connection factory and destinations through JNDI, using the initial context that
 * JNDIUtil keeps for the server name and info in the JmsInfo.
 */
public class JMSClientByJndi implements IJMSClient {

    public ConnectionFactory getConnectionFactory(JmsInfo jmsInfo) throws JMSException {
        // These checks run before the try block, so a missing or empty server name surfaces as an
        // IllegalArgumentException rather than being wrapped in a JMSException.
        if (jmsInfo.getJndiServerName() == null || jmsInfo.getJndiServerName().length() == 0) {
            throw new IllegalArgumentException("jndiServerName is null");
        }
        if (jmsInfo.getJndiServerInfo() == null) {
            throw new IllegalArgumentException("jndiServerInfo is null");
        }
        InitialContext context;
        try {
            context = JNDIUtil.getInitialContext(jmsInfo.getJndiServerName(), jmsInfo.getJndiServerInfo());
            // A bound object of another type fails this cast, and the catch below handles it.
            return (ConnectionFactory) context.lookup(jmsInfo.getConnectionFactoryName());
        } catch (Exception e) {
            // Any naming or cast failure becomes a JMSException that keeps only the original
            // message text.
            throw new JMSException(e.getMessage());
        }
    }

    public Destination getDestination(JmsInfo jmsInfo, String destinationName) throws JMSException {
        if (jmsInfo.getJndiServerName() == null || jmsInfo.getJndiServerName().length() == 0) {
            throw new IllegalArgumentException("jndiServerName is null");
        }
        if (jmsInfo.getJndiServerInfo() == null) {
            throw new IllegalArgumentException("jndiServerInfo is null");
        }
        InitialContext context;
        try {
            context = JNDIUtil.getInitialContext(jmsInfo.getJndiServerName(), jmsInfo.getJndiServerInfo());
            // The caller's destinationName serves directly as the JNDI name, unlike the factory
            // name, which comes from JmsInfo.
            return (Destination) context.lookup(destinationName);
        } catch (Exception e) {
            throw new JMSException(e.getMessage());
        }
    }

}
