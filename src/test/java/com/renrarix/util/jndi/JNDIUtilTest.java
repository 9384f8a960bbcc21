/*
 * Checks that JNDIUtil caches one InitialContext per name, using ActiveMQ's JNDI factory so a
 * ConnectionFactory lookup shows which broker URL was configured. A context stays cached until
 * clearInitialContext. A blank server IP falls back to the default environment. Each test clears
 * its name so cached state does not leak into other tests.
 */
package com.renrarix.util.jndi;

import static org.junit.Assert.*;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

public class JNDIUtilTest {
	private static final String FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";

	private static String brokerUrl(InitialContext ic) throws Exception {
		return ((ActiveMQConnectionFactory) ic.lookup("ConnectionFactory")).getBrokerURL();
	}

	@Test
	public void keepsOneContextPerNameUntilCleared() throws Exception {
		JndiServerInfo info = new JndiServerInfo();
		info.setServerIp("tcp://127.0.0.1");
		info.setServerPort(61999);
		info.setInitialContextFactoryImpl(FACTORY);
		InitialContext ic = JNDIUtil.getInitialContext("jndiTestA", info);
		assertEquals("tcp://127.0.0.1:61999", brokerUrl(ic));
		info.setServerPort(62000);
		// The new port is ignored while the name is cached.
		assertSame(ic, JNDIUtil.getInitialContext("jndiTestA", info));
		JNDIUtil.clearInitialContext("jndiTestA");
		InitialContext ic2 = JNDIUtil.getInitialContext("jndiTestA", info);
		assertNotSame(ic, ic2);
		assertEquals("tcp://127.0.0.1:62000", brokerUrl(ic2));
		JNDIUtil.clearInitialContext("jndiTestA");
	}

	@Test
	public void blankServerIpGivesDefaultContext() throws Exception {
		JndiServerInfo info = new JndiServerInfo();
		info.setServerIp("");
		info.setServerPort(61999);
		info.setInitialContextFactoryImpl("no.such.Factory");
		// The factory comes from the system property, so a working context proves that the bogus
		// factory in info was not used.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		try {
			InitialContext ic = JNDIUtil.getInitialContext("jndiTestB", info);
			// With no PROVIDER_URL, the broker URL is the factory's default rather than the
			// configured port.
			assertNull(ic.getEnvironment().get(Context.PROVIDER_URL));
			assertNotEquals("tcp://127.0.0.1:61999", brokerUrl(ic));
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			JNDIUtil.clearInitialContext("jndiTestB");
		}
	}
}
