/*
 * Stand-in for SAP JCo (com.sap.conn.jco), NOT the real library: JCo is not served by any
 * registry and the SAP system behind it is a host. Only the members the project calls, plus the
 * few a test needs to define a destination's functions and what running them does.
 */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rows of a table; the record's values are those of the current row. */
public class JCoTable extends JCoRecord {
	final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	JCoTable(JCoMetaData metaData) {
		super(metaData);
	}

	/** Adds an empty row and makes it the current one. */
	public void appendRow() {
		values = newValues();
		rows.add(values);
	}

	public int getNumRows() {
		return rows.size();
	}

	public void setRow(int row) {
		values = rows.get(row);
	}
}
