/*
 * Tests JMSCommonClient for sending, request and reply, and publishing through JNDI against an
 * embedded ActiveMQ broker, along with the IBM MQ connection style. start runs a broker on a free
 * local port, points the shared JndiServerInfo at it, and opens a plain connection and session
 * that the tests use to consume, subscribe and reply. info builds JmsInfo settings whose
 * "dynamicQueues/" and "dynamicTopics/" names the ActiveMQ JNDI factory resolves to the plain
 * destinations "send", "reply" and "news" used on the test side. The rule test checks which
 * combinations of message and communication style each call rejects.
 */
package com.renrarix.jms;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.jms.*;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.ibm.mq.jms.MQConnectionFactory;
import com.ibm.mq.jms.MQQueue;
import com.renrarix.jms.impl.JMSClientByJndi;
import com.renrarix.jms.impl.JMSClientByMQ;
import com.renrarix.util.jndi.JndiServerInfo;

public class JMSCommonClientTest {
	private static BrokerService broker;
	private static Connection conn;
	private static Session session;
	private static JndiServerInfo jndi = new JndiServerInfo();

	@BeforeClass
	public static void start() throws Exception {
		broker = new BrokerService();
		// An in-memory broker with no JMX or advisory messages; the port 0 connector binds a free
		// port, which is read back below.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setAdvisorySupport(false);
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		int port = broker.getTransportConnectors().get(0).getConnectUri().getPort();
		jndi.setServerIp("tcp://127.0.0.1");
		jndi.setServerPort(port);
		jndi.setInitialContextFactoryImpl("org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		conn = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + port).createConnection();
		// JMS delivers nothing to consumers until the connection is started, so receive in the
		// tests would time out without this.
		conn.start();
		session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@AfterClass
	public static void stop() throws Exception {
		conn.close();
		broker.stop();
	}

	/**
	 * Builds JNDI settings for the given styles with a 3000 ms receive timeout; the "Quque"
	 * setters are used as they are named.
	 */
	private static JmsInfo info(int messageStyle, int communicationStyle) {
		JmsInfo i = new JmsInfo();
		i.setConnectionStyle(JmsInfo.CONNETION_STYLE_JNDI);
		i.setMessageStyle(messageStyle);
		i.setCommunicationStyle(communicationStyle);
		i.setJndiServerName("amq");
		i.setJndiServerInfo(jndi);
		i.setConnectionFactoryName("ConnectionFactory");
		i.setSendQuqueName("dynamicQueues/send");
		i.setReceiveQuqueName("dynamicQueues/reply");
		i.setTopicName("dynamicTopics/news");
		i.setReceiveTimeOut(3000);
		return i;
	}

	private static Message receive(MessageConsumer c) throws JMSException {
		// Waits up to 3000 ms and fails the test when nothing arrived.
		Message m = c.receive(3000);
		assertNotNull(m);
		return m;
	}

	@Test
	public void sendPutsEachMessageTypeWithProperties() throws Exception {
		JmsInfo info = info(JmsInfo.MESSAGE_STYLE_P2P, JmsInfo.COMMUNICATION_STYLE_SEND_ONLY);
		// The client is built once, and the message type is changed on the same info object before
		// each send below.
		JMSCommonClient client = new JMSCommonClient(info);
		MessageConsumer c = session.createConsumer(session.createQueue("send"));
		Map<String, Object> props = new HashMap<String, Object>();
		// JMSCorrelationID and JMSType come out as message headers, while the other entries arrive
		// as typed properties with their types kept.
		props.put("JMSCorrelationID", "cid-1");
		props.put("JMSType", "demo");
		props.put("s", "x");
		props.put("i", 7);
		props.put("l", 8L);
		props.put("b", true);
		props.put("d", 1.5d);

		info.setMessageType(JmsInfo.MESSAGE_TYPE_TEXT);
		client.sendMessage("hello", props);
		Message m = receive(c);
		assertEquals("hello", ((TextMessage) m).getText());
		assertEquals("cid-1", m.getJMSCorrelationID());
		assertEquals("demo", m.getJMSType());
		assertEquals("x", m.getObjectProperty("s"));
		assertEquals(7, m.getObjectProperty("i"));
		assertEquals(8L, m.getObjectProperty("l"));
		assertEquals(true, m.getObjectProperty("b"));
		assertEquals(1.5d, m.getObjectProperty("d"));
		// After a JNDI-style send, the static jmsClients map holds a JMSClientByJndi under the
		// jmsClientByJndi key.
		assertTrue(JMSCommonClient.jmsClients.get(JMSCommonClient.jmsClientByJndi) instanceof JMSClientByJndi);

		info.setMessageType(JmsInfo.MESSAGE_TYPE_BYTE);
		client.sendMessage("bytes", null);
		BytesMessage bm = (BytesMessage) receive(c);
		byte[] b = new byte[(int) bm.getBodyLength()];
		bm.readBytes(b);
		assertEquals("bytes", new String(b));

		info.setMessageType(JmsInfo.MESSAGE_TYPE_MAP);
		// An XML body becomes a map message with one string entry per child element.
		client.sendMessage("<m><a>1</a><b>two</b></m>", null);
		MapMessage mm = (MapMessage) receive(c);
		assertEquals("1", mm.getString("a"));
		assertEquals("two", mm.getString("b"));

		info.setMessageType(JmsInfo.MESSAGE_TYPE_OBJECT);
		client.sendMessage("obj", null);
		assertEquals("obj", ((ObjectMessage) receive(c)).getObject());

		info.setMessageType(JmsInfo.MESSAGE_TYPE_STREAM);
		client.sendMessage("stream", null);
		StreamMessage sm = (StreamMessage) receive(c);
		byte[] s = new byte[6];
		assertEquals(6, sm.readBytes(s));
		assertEquals("stream", new String(s));
		c.close();
	}

	@Test
	public void requestReturnsCorrelatedReplyOrTimesOut() throws Exception {
		// A second session acts as the responder, answering each message from "send" on "reply";
		// it is closed in finally so it does not answer the timeout case below.
		final Session rs = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		final MessageProducer replier = rs.createProducer(rs.createQueue("reply"));
		rs.createConsumer(rs.createQueue("send")).setMessageListener(new MessageListener() {
			public void onMessage(Message m) {
				try {
					Message r;
					if (m instanceof StreamMessage) {
						StreamMessage sm = rs.createStreamMessage();
						sm.writeBytes(("re:" + new String((byte[]) ((StreamMessage) m).readObject())).getBytes());
						r = sm;
					} else {
						r = rs.createTextMessage("re:" + ((TextMessage) m).getText() + ":" + m.getJMSCorrelationID());
					}
					// ids starting "by-cid" are answered with the caller's correlation id
					r.setJMSCorrelationID(m.getJMSCorrelationID().startsWith("by-cid") ? m.getJMSCorrelationID() : m.getJMSMessageID());
					replier.send(r);
				} catch (JMSException e) {
					throw new RuntimeException(e);
				}
			}
		});
		JmsInfo info = info(JmsInfo.MESSAGE_STYLE_P2P, JmsInfo.COMMUNICATION_STYLE_REQUEST_RESPONSE);
		try {
			JMSCommonClient client = new JMSCommonClient(info);
			// With the default correlation style the reply carries the request's message id, and
			// the client still returns it; the text shows the request went out with correlation id
			// cid-2.
			assertEquals("re:ping:cid-2", client.request("cid-2", "ping"));
			info.setCorrelationStyle(JmsInfo.MSG_STYLE_BY_CORRELATIONID);
			assertEquals("re:ping:by-cid-4", client.request("by-cid-4", "ping"));
			info.setCorrelationStyle(JmsInfo.MSG_STYLE_BY_MSGID);
			info.setMessageType(JmsInfo.MESSAGE_TYPE_STREAM);
			// A stream request is answered with a stream reply whose bytes come back as the text
			// "re:ping".
			assertEquals("re:ping", client.request("cid-5", "ping"));
		} finally {
			rs.close();
		}

		// Nothing consumes "nobody", so no reply comes within 200 ms and the request fails with a
		// message ending in "timeout!".
		info.setSendQuqueName("dynamicQueues/nobody");
		info.setReceiveTimeOut(200);
		try {
			new JMSCommonClient(info).request("cid-3", "ping");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("timeout!"));
		}
	}

	@Test
	public void publishReachesSubscriber() throws Exception {
		// The subscriber is created before publishing, because a non-durable topic subscriber only
		// receives messages published after it exists.
		MessageConsumer sub = session.createConsumer(session.createTopic("news"));
		new JMSCommonClient(info(JmsInfo.MESSAGE_STYLE_PUB_SUB, JmsInfo.COMMUNICATION_STYLE_SEND_ONLY)).publish("news!");
		assertEquals("news!", ((TextMessage) receive(sub)).getText());
		sub.close();
	}

	/**
	 * Runs sendMessage for call 0, request for 1, and publish for any other value, and expects the
	 * given exception type.
	 */
	private static void fails(Class<? extends Throwable> type, JmsInfo info, final int call) {
		final JMSCommonClient client = new JMSCommonClient(info);
		assertThrows(type, new ThrowingRunnable() {
			public void run() {
				if (call == 0) client.sendMessage("m", null);
				else if (call == 1) client.request("c", "m");
				else client.publish("m");
			}
		});
	}

	@Test
	public void rulesRejectUnfitCalls() {
		int p2p = JmsInfo.MESSAGE_STYLE_P2P, ps = JmsInfo.MESSAGE_STYLE_PUB_SUB;
		int send = JmsInfo.COMMUNICATION_STYLE_SEND_ONLY, rr = JmsInfo.COMMUNICATION_STYLE_REQUEST_RESPONSE;
		Class<UnsupportedOperationException> uoe = UnsupportedOperationException.class;
		Class<IllegalArgumentException> iae = IllegalArgumentException.class;
		fails(uoe, info(ps, send), 0);
		fails(uoe, info(p2p, rr), 0);
		fails(uoe, info(p2p, send), 1);
		fails(uoe, info(ps, send), 1);
		fails(uoe, info(p2p, send), 2);
		fails(uoe, info(ps, rr), 2);
		// A missing factory, send queue or topic name, or a receive queue equal to the send queue,
		// raises IllegalArgumentException.
		JmsInfo i = info(p2p, send);
		i.setConnectionFactoryName(null);
		fails(iae, i, 0);
		i = info(p2p, send);
		i.setSendQuqueName(null);
		fails(iae, i, 0);
		i = info(p2p, rr);
		i.setReceiveQuqueName(i.getSendQuqueName());
		fails(iae, i, 1);
		i = info(ps, send);
		i.setTopicName(null);
		fails(iae, i, 2);
		final JMSCommonClient client = new JMSCommonClient(info(p2p, send));
		assertThrows(iae, new ThrowingRunnable() {
			public void run() {
				client.sendMessage(null, null);
			}
		});
		i = info(p2p, send);
		// An unknown connection style does not raise UnsupportedOperationException directly; that
		// exception comes back as the cause of a RuntimeException.
		i.setConnectionStyle(9);
		try {
			new JMSCommonClient(i).sendMessage("m", null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof UnsupportedOperationException);
		}
	}

	@Test
	public void mqStyleUsesIbmClientAndFailsWithoutQueueManager() throws Exception {
		// Taking a free port and closing it makes sure no queue manager listens there.
		ServerSocket ss = new ServerSocket(0);
		int port = ss.getLocalPort();
		ss.close();
		JmsInfo info = info(JmsInfo.MESSAGE_STYLE_P2P, JmsInfo.COMMUNICATION_STYLE_SEND_ONLY);
		info.setConnectionStyle(JmsInfo.CONNETION_STYLE_MQ);
		info.setServerIp("127.0.0.1");
		info.setServerPort(port);
		info.setQueueManagerName("QM1");
		info.setSendQuqueName("Q.SEND");
		MQConnectionFactory f = (MQConnectionFactory) new JMSClientByMQ().getConnectionFactory(info);
		assertEquals("127.0.0.1", f.getHostName());
		assertEquals(port, f.getPort());
		assertEquals("QM1", f.getQueueManager());
		assertEquals(1, f.getTransportType());
		assertEquals("Q.SEND", ((MQQueue) new JMSClientByMQ().getDestination(info, "Q.SEND")).getBaseQueueName());
		// Both send and publish get as far as the IBM client classes, which fail to connect; the
		// JMSException they raise comes back as the cause.
		for (int style : new int[] { JmsInfo.MESSAGE_STYLE_P2P, JmsInfo.MESSAGE_STYLE_PUB_SUB }) {
			info.setMessageStyle(style);
			try {
				if (style == JmsInfo.MESSAGE_STYLE_P2P) {
					new JMSCommonClient(info).sendMessage("m", null);
				} else {
					new JMSCommonClient(info).publish("m");
				}
				fail();
			} catch (RuntimeException e) {
				assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof JMSException);
				assertTrue(e.getCause().getClass().getName().startsWith("com.ibm."));
			}
		}
	}
}
