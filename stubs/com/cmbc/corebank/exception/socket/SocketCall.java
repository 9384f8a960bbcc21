/*
 * Stand-in for com.cmbc.corebank.exception.socket.SocketCall of the core-banking exception
 * library, not the real library: a record of one socket call (peer, times, request and reply
 * bytes) with only the members OmnipotentTransaction calls.
 */
package com.cmbc.corebank.exception.socket;

import java.util.Date;

public class SocketCall {

	private final String ip;

	private final int port;

	private Date startTime;

	private Date endTime;

	private byte[] requestBytes;

	private byte[] responseBytes;

	public SocketCall(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setRequestBytes(byte[] requestBytes) {
		this.requestBytes = requestBytes;
	}

	public void setResponseBytes(byte[] responseBytes) {
		this.responseBytes = responseBytes;
	}
}
