/*
 * Stand-in for SAP JCo (com.sap.conn.jco), NOT the real library: JCo is not served by any
 * registry and the SAP system behind it is a host. Only the members the project calls, plus the
 * few a test needs to define a destination's functions and what running them does.
 */
package com.sap.conn.jco;

/** Checked failure of a JCo call. */
public class JCoException extends Exception {
	private static final long serialVersionUID = 1L;
}
