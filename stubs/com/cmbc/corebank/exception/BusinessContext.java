/*
 * Stand-in for com.cmbc.corebank.exception.BusinessContext of the core-banking exception library,
 * not the real library: only the member OmnipotentTransaction calls. The context keeps what is
 * pushed for the current thread.
 */
package com.cmbc.corebank.exception;

import java.util.ArrayList;
import java.util.List;

public class BusinessContext {

	private static final ThreadLocal<List<Object>> CONTEXT = new ThreadLocal<List<Object>>() {
		@Override
		protected List<Object> initialValue() {
			return new ArrayList<Object>();
		}
	};

	public static void push2context(Object o) {
		CONTEXT.get().add(o);
	}
}
