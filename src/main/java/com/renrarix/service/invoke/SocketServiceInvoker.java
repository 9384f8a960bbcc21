/*
 * Holds the host, port and timeout (in milliseconds) for socket-based invokers. The fields are
 * protected so subclasses read them directly, and they stay null or 0 until the setters run.
 */
package com.renrarix.service.invoke;

/**
 * 基于Socket通讯的调用器：调用方设置主机地址、端口和超时（毫秒），子类据此通讯。
 */
public abstract class SocketServiceInvoker implements IServiceInvoker {

	protected String ip;

	protected int port;

	protected int timeout;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
