/*
 * Rethrows any Throwable as an unchecked one. Runtime exceptions and errors pass through
 * unchanged, and other exceptions are wrapped in a RuntimeException, so callers can treat the call
 * as never returning.
 */
package com.renrarix.common.util;

/**
 * 异常相关功能
 */
public class ExceptionUtil {

	/**
	 * 总是抛出异常：运行时异常和Error原样抛出，受检异常包装为RuntimeException后抛出。
	 * 
	 * @param t
	 *            要抛出的异常
	 */
	public static void throwActualException(Throwable t) {
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
		throw new RuntimeException(t);
	}
}
