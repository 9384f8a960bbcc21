/*
 * Stand-in for SAP JCo (com.sap.conn.jco), NOT the real library: JCo is not served by any
 * registry and the SAP system behind it is a host. Only the members the project calls, plus the
 * few a test needs to define a destination's functions and what running them does.
 */
package com.sap.conn.jco;

/** Stateful sessions: begin and end nest, the destination is stateful until the last end. */
public final class JCoContext {
	private JCoContext() {
	}

	public static boolean isStateful(JCoDestination destination) {
		return destination.statefulDepth > 0;
	}

	public static void begin(JCoDestination destination) {
		// Depth here is shared by all threads; JCo scopes contexts per session.
		destination.statefulDepth++;
	}

	public static void end(JCoDestination destination) throws JCoException {
		if (destination.statefulDepth > 0) {
			destination.statefulDepth--;
		}
	}
}
