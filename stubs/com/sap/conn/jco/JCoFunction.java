/*
 * Stand-in for SAP JCo (com.sap.conn.jco), NOT the real library: JCo is not served by any
 * registry and the SAP system behind it is a host. Only the members the project calls, plus the
 * few a test needs to define a destination's functions and what running them does.
 */
package com.sap.conn.jco;

import java.util.function.Consumer;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/** One call of a function defined in a JCoRepository; execute runs the test's handler on it. */
public class JCoFunction {
	private final String name;
	private final JCoParameterList importParameters;
	private final JCoParameterList exportParameters;
	private final JCoParameterList tableParameters;
	private final Consumer<JCoFunction> handler;

	JCoFunction(String name, JCoMetaData imports, JCoMetaData exports, JCoMetaData tables,
			Consumer<JCoFunction> handler) {
		this.name = name;
		this.importParameters = imports == null ? null : new JCoParameterList(imports);
		this.exportParameters = exports == null ? null : new JCoParameterList(exports);
		this.tableParameters = tables == null ? null : new JCoParameterList(tables);
		this.handler = handler;
	}

	public String getName() {
		return name;
	}

	/** null when the function has no such parameters, as in JCo. */
	public JCoParameterList getImportParameterList() {
		return importParameters;
	}

	public JCoParameterList getExportParameterList() {
		return exportParameters;
	}

	public JCoParameterList getTableParameterList() {
		return tableParameters;
	}

	/**
	 * The destination is ignored and nothing reaches an SAP system: JCo sends the call through it,
	 * while this stub only runs the handler given to define, or does nothing when that was null.
	 */
	public void execute(JCoDestination destination) throws JCoException {
		if (handler != null) {
			handler.accept(this);
		}
	}

	/** Root element = function name with INPUT, OUTPUT and TABLES children (those it has). */
	public String toXML() {
		Element root = DocumentHelper.createElement(name);
		if (importParameters != null) {
			importParameters.writeTo(root.addElement("INPUT"));
		}
		if (exportParameters != null) {
			exportParameters.writeTo(root.addElement("OUTPUT"));
		}
		if (tableParameters != null) {
			tableParameters.writeTo(root.addElement("TABLES"));
		}
		return DocumentHelper.createDocument(root).asXML();
	}
}
