/*
 * On first use, loads the server list from eusp-servers.xml under the configured root directory
 * into a map from server id to its config. One instance is shared by the process, so later changes
 * to the file or to the root path are not seen.
 */
package com.renrarix.eusp.client.socket.server;

import com.renrarix.common.config.ConfigManager;
import com.renrarix.common.util.ExceptionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 读取配置根目录下的eusp-servers.xml（首次使用时读取一次）：server(id, charsetName)。
 */
public class ServerConfigManager {

	public static final String CONFIG_FILE = "eusp-servers.xml";

	private static ServerConfigManager instance;

	private final Map<String, ServerConfig> configs = new HashMap<String, ServerConfig>();

	private ServerConfigManager() {
		try {
			Element root = new SAXReader().read(new File(ConfigManager.getRootPath(), CONFIG_FILE)).getRootElement();
			for (Element s : root.elements("server")) {
				// A repeated id keeps its last entry. A missing charsetName attribute yields a
				// config whose charset is null.
				configs.put(s.attributeValue("id"), new ServerConfig(s.attributeValue("charsetName")));
			}
		} catch (Exception e) {
			// Any read or parse failure propagates out of getInstance. instance stays null, so the
			// next call tries to load again.
			ExceptionUtil.throwActualException(e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized ServerConfigManager getInstance() {
		if (instance == null) {
			instance = new ServerConfigManager();
		}
		return instance;
	}

	/**
	 * @return 服务端配置，没有时为null
	 */
	public ServerConfig getServerConfig(String serverId) {
		return configs.get(serverId);
	}
}
