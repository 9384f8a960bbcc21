/*
 * Stand-in for SAP JCo (com.sap.conn.jco), NOT the real library: JCo is not served by any
 * registry and the SAP system behind it is a host. Only the members the project calls, plus the
 * few a test needs to define a destination's functions and what running them does.
 */
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Field names and ABAP types of a record, in definition order; built by the test with add(..). */
public class JCoMetaData {
	/**
	 * These numbers are the stub's own and do not match the values JCo gives the same constants,
	 * so only the names carry meaning.
	 */
	public static final int TYPE_CHAR = 1;
	public static final int TYPE_NUM = 2;
	public static final int TYPE_STRING = 3;
	public static final int TYPE_DATE = 4;
	public static final int TYPE_TIME = 5;
	public static final int TYPE_BCD = 6;
	public static final int TYPE_DECF16 = 7;
	public static final int TYPE_DECF34 = 8;
	public static final int TYPE_BYTE = 9;
	public static final int TYPE_XSTRING = 10;
	public static final int TYPE_FLOAT = 11;
	public static final int TYPE_INT = 12;
	public static final int TYPE_INT2 = 13;
	public static final int TYPE_INT1 = 14;
	public static final int TYPE_STRUCTURE = 15;
	public static final int TYPE_TABLE = 16;

	final Map<String, Integer> types = new LinkedHashMap<String, Integer>();
	final Map<String, JCoMetaData> fields = new HashMap<String, JCoMetaData>();

	/** Adds a leaf field. */
	public JCoMetaData add(String name, int type) {
		return add(name, type, null);
	}

	/** Adds a field; a TYPE_STRUCTURE or TYPE_TABLE field takes the metadata of its (row) fields. */
	public JCoMetaData add(String name, int type, JCoMetaData rowFields) {
		types.put(name, type);
		fields.put(name, rowFields);
		return this;
	}

	/** @throws IllegalArgumentException for an unknown field, as JCo fails on one. */
	public int getType(String name) {
		Integer type = types.get(name);
		if (type == null) {
			throw new IllegalArgumentException("Field " + name + " not found");
		}
		return type;
	}

	public boolean hasField(String name) {
		return types.containsKey(name);
	}
}
