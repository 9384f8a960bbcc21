/*
 * Prints each record to standard output as [thread id][level property name][caller class]:
 * followed by the message, then prints any throwable's stack trace through printStackTrace; levels
 * are not filtered.
 */
package com.renrarix.common.log.impl;

import com.renrarix.common.log.AbstractLogger;

public class StandardConsoleLogger extends AbstractLogger {

	@Override
	public void log(int level, Throwable t, String msg, String callerClassName) {
		// For ALWAYS the middle bracket is empty, giving [1][][Foo]:.
		System.out.print("[" + Thread.currentThread().getId() + "][" + levelProps[level] + "][" + callerClassName + "]:");
		if (msg != null) {
			System.out.println(msg);
		}

		if (t != null) {
			t.printStackTrace();
		}
	}

	@Override
	public void log(int level, Throwable t, String msg, String callerClassName, String callerMethodName) {
		log(level, t, msg, callerClassName);
	}

}
