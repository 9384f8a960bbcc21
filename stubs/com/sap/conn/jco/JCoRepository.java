/*
 * Stand-in for SAP JCo (com.sap.conn.jco), NOT the real library: JCo is not served by any
 * registry and the SAP system behind it is a host. Only the members the project calls, plus the
 * few a test needs to define a destination's functions and what running them does.
 */
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The functions of a destination, defined by the test with define(..). */
public class JCoRepository {
	private final Map<String, Object[]> functions = new HashMap<String, Object[]>();

	/**
	 * Defines a function: its import, export and table fields (null for none) and what running it
	 * does (the handler reads the inputs and sets the results; null does nothing).
	 */
	public void define(String name, JCoMetaData imports, JCoMetaData exports, JCoMetaData tables,
			Consumer<JCoFunction> handler) {
		functions.put(name, new Object[] {imports, exports, tables, handler});
	}

	/** A fresh call of the named function, or null when it is not defined. */
	@SuppressWarnings("unchecked")
	public JCoFunction getFunction(String name) throws JCoException {
		// Never throws JCoException here: the call is built from define's entry, whereas JCo looks
		// the function's metadata up in the SAP system.
		Object[] f = functions.get(name);
		return f == null ? null : new JCoFunction(name, (JCoMetaData) f[0], (JCoMetaData) f[1],
				(JCoMetaData) f[2], (Consumer<JCoFunction>) f[3]);
	}
}
