/*
 * Stand-in for SAP JCo (com.sap.conn.jco), NOT the real library: JCo is not served by any
 * registry and the SAP system behind it is a host. Only the members the project calls, plus the
 * few a test needs to define a destination's functions and what running them does.
 */
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/** Field values of a parameter list, a structure or the current row of a table. */
public class JCoRecord {
	final JCoMetaData metaData;
	Map<String, Object> values;

	JCoRecord(JCoMetaData metaData) {
		this.metaData = metaData;
	}

	/** Fresh values: structures and tables made empty, leaves unset. */
	Map<String, Object> newValues() {
		Map<String, Object> v = new HashMap<String, Object>();
		for (Map.Entry<String, Integer> f : metaData.types.entrySet()) {
			JCoMetaData rowFields = metaData.fields.get(f.getKey());
			if (f.getValue() == JCoMetaData.TYPE_STRUCTURE) {
				v.put(f.getKey(), new JCoStructure(rowFields));
			} else if (f.getValue() == JCoMetaData.TYPE_TABLE) {
				v.put(f.getKey(), new JCoTable(rowFields));
			}
		}
		return v;
	}

	public JCoMetaData getMetaData() {
		return metaData;
	}

	public JCoStructure getStructure(String name) {
		metaData.getType(name);
		return (JCoStructure) values.get(name);
	}

	public JCoTable getTable(String name) {
		metaData.getType(name);
		return (JCoTable) values.get(name);
	}

	/**
	 * The object is stored as given, with no conversion to the field's type, whereas JCo converts
	 * it and throws on a value that does not fit; getString later just calls toString on it.
	 */
	public void setValue(String name, Object value) {
		metaData.getType(name);
		values.put(name, value);
	}

	/** The value as text: "" when unset, hex digits for bytes. */
	public String getString(String name) {
		metaData.getType(name);
		Object value = values.get(name);
		if (value instanceof byte[]) {
			StringBuilder hex = new StringBuilder();
			for (byte b : (byte[]) value) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		}
		return value == null ? "" : value.toString();
	}

	/** One child element per field; a structure nests its fields, a table one "item" per row. */
	void writeTo(Element parent) {
		for (Map.Entry<String, Integer> f : metaData.types.entrySet()) {
			Element e = parent.addElement(f.getKey());
			if (f.getValue() == JCoMetaData.TYPE_STRUCTURE) {
				getStructure(f.getKey()).writeTo(e);
			} else if (f.getValue() == JCoMetaData.TYPE_TABLE) {
				JCoTable table = getTable(f.getKey());
				Map<String, Object> current = table.values;
				for (Map<String, Object> row : table.rows) {
					table.values = row;
					table.writeTo(e.addElement("item"));
				}
				table.values = current;
			} else {
				e.setText(getString(f.getKey()));
			}
		}
	}
}
