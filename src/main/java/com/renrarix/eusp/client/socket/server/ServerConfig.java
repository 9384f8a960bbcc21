/*
 * Immutable settings for one EUSP server; it holds only the character set name configured for that
 * server.
 */
package com.renrarix.eusp.client.socket.server;

/**
 * 一个EUSP服务端的配置：报文字符集。
 */
public class ServerConfig {

	private final String charsetName;

	public ServerConfig(String charsetName) {
		this.charsetName = charsetName;
	}

	public String getCharsetName() {
		return charsetName;
	}
}
