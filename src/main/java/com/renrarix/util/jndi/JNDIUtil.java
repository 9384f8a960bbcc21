/*
 * Caches one JNDI InitialContext per server name in a static synchronized map. Each context is
 * created on first request and looked up a second time under the class lock. A non-empty server IP
 * selects an environment built from the server info's factory class, an ip:port provider URL and
 * optional credentials; otherwise the default environment is used. A creation failure is rethrown
 * as RuntimeException and nothing is cached. Once a name is cached, later calls return that
 * context whatever server info they pass, until clearInitialContext removes it.
 */
package com.renrarix.util.jndi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.InitialContext;

/**
 * JNDI管理工具类
 * 
 */
public class JNDIUtil {

	private static Map<String, InitialContext> contexts = Collections.synchronizedMap(new HashMap<String, InitialContext>());

	public static InitialContext getInitialContext(String jndiServerName,JndiServerInfo jndiServerInfo) {
		if (jndiServerName == null) {
			throw new IllegalArgumentException("jndiServerName is null");
		}
		if (jndiServerInfo == null) {
			throw new IllegalArgumentException("jndiServerInfo is null");
		}
		// First lookup on the synchronized map without the class lock; the second lookup under
		// the class lock keeps one creation per name.
		InitialContext ic = contexts.get(jndiServerName);
		if (ic == null) {
			synchronized (JNDIUtil.class) {
				//防止重复创建
				ic = contexts.get(jndiServerName);
				if (ic == null) {
					if (jndiServerInfo == null) {
						throw new IllegalArgumentException("ERROR: jndiServerInfo is null");
					}
					try {
						if(jndiServerInfo.getServerIp()!=null && !"".equals(jndiServerInfo.getServerIp())){
							Hashtable<String, Object> h = new Hashtable<String, Object>();
							h.put("java.naming.factory.initial",jndiServerInfo.getInitialContextFactoryImpl());
							// Provider URL is the IP and port joined with a colon and nothing else
							// added.
							h.put("java.naming.provider.url",jndiServerInfo.getServerIp() + ":" + jndiServerInfo.getServerPort());
							// Null or empty user name and password are left out of the environment
							// entirely.
							if (jndiServerInfo.getUserName() != null && jndiServerInfo.getUserName().length() > 0) {
								h.put("java.naming.security.principal", jndiServerInfo.getUserName());
							}
							if (jndiServerInfo.getPassword() != null && jndiServerInfo.getPassword().length() > 0) {
								h.put("java.naming.security.credentials",	jndiServerInfo.getPassword());
							}
							ic = new InitialContext(h);
						}else{
							ic=new InitialContext();//采用默认设置，在应用程序服务器如weblogic中必须设置好相关参数
						}
					} catch (Exception e) {
						String errorMsg = "Error getting JNDI initial context for server name "
								+ jndiServerName;
						throw new RuntimeException(errorMsg, e);
					}
					if (ic != null) {
						contexts.put(jndiServerName, ic);
					}
				}
			}
		}
		return ic;
	}

	/**
	 * Only drops the cache entry so the next getInitialContext call rebuilds it; the removed
	 * context is not closed here.
	 */
	public static void clearInitialContext(String jndiServerName) {
		contexts.remove(jndiServerName);
	}

}
