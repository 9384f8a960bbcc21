/*
 * Base for EUSP transactions. It carries a success flag, debug and socket-trace switches, and a
 * logger.
 */
package com.renrarix.eusp;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * EUSP交易基类：交易状态、调试与Socket调用跟踪开关及日志。
 */
public abstract class Transaction implements Serializable {

	private static final long serialVersionUID = 1L;

	protected boolean isSuccess;

	protected boolean debug;

	protected boolean traceSocketCall;

	/**
	 * Transient, so after deserialization the logger is null until setLogger is called again.
	 */
	private transient Logger logger;

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}
}
