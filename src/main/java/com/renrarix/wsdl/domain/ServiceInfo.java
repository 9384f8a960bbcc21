/*
 * Holds what is known about one WSDL service, including its schema types and its list of
 * operations. toString renders the operations as a readable Chinese report. Each operation gets a
 * 1-based number and its method name, followed by its predefined types, its input parameters and
 * its output parameters. Each group of parameters is printed as a tree by recursiveParameter, with
 * one extra tab of indent per nesting level, or as a fixed sentence when the group is empty.
 */
package com.renrarix.wsdl.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.exolab.castor.xml.schema.Schema;

/**
 * WSDL服务信息
 * 
 */
public class ServiceInfo {

	/**
	 * Report lines end with the host platform's separator.
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");

	/**服务名*/
	private String name;

	// wsdl位置
	private String wsdllocation;

	// endpoint
	private String endpoint;

	// 服务的命名空间
	private String targetnamespace;

	/**
	 * Castor schema for the service's types, stored through setWsdlTypes and read through
	 * getWsdlType.
	 */
	private Schema wsdlType;

	private Map usedExtendedTypeNamspaces;

	private String extendedTypeNamspaceString;
	
	// 服务包含的操作
	private List<OperationInfo> operations = new ArrayList<OperationInfo>();

	public Schema getWsdlType() {
		return wsdlType;
	}

	public void setWsdlTypes(Schema wsdlType) {
		this.wsdlType = wsdlType;
	}

	/**
	 * Returns the field itself, so callers' changes to the list show up in this object.
	 */
	public List<OperationInfo> getOperations() {
		return operations;
	}

	public void addOperation(OperationInfo operation) {
		this.operations.add(operation);
	}

	public String getTargetnamespace() {
		return targetnamespace;
	}

	public void setTargetnamespace(String targetnamespace) {
		this.targetnamespace = targetnamespace;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getWsdllocation() {
		return wsdllocation;
	}

	public void setWsdllocation(String wsdllocation) {
		this.wsdllocation = wsdllocation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Replaces the list outright; passing null makes later addOperation and toString calls throw
	 * NullPointerException.
	 */
	public void setOperations(List<OperationInfo> operations) {
		this.operations = operations;
	}

	/**
	 * 打印出服务包含的方法信息
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(this.name + "提供的操作有:");
		buf.append(NEW_LINE);
		for (int i = 0; i < operations.size(); i++) {
			OperationInfo oper = operations.get(i);
			buf.append("操作:" + (i + 1) + " " + oper.getTargetMethodName());
			buf.append(NEW_LINE);
			// toString needs all three of these to be non-null, or it throws NullPointerException.
			Map<String, ParameterInfo> paramTypes = oper.getTypes();
			List<ParameterInfo> inps = oper.getInparameters();
			List<ParameterInfo> outps = oper.getOutparameters();
			if (paramTypes.size() != 0) {
				buf.append("此操作的预定义参数为:");
				buf.append(NEW_LINE);
				// Predefined types print in the map's key iteration order.
				for (String key : paramTypes.keySet()) {
					ParameterInfo element = paramTypes.get(key);
					recursiveParameter(element, buf, "");
				}
			} else {
				buf.append("执行此操作没有预定义参数!");
				buf.append(NEW_LINE);
			}
			if (inps.size() != 0) {
				buf.append("此操作所需的输入参数为:");
				buf.append(NEW_LINE);
				for (int j = 0; j < inps.size(); j++) {
					ParameterInfo element = inps.get(j);
					recursiveParameter(element, buf, "");
				}
			} else {
				buf.append("执行此操作不需要输入任何参数!");
				buf.append(NEW_LINE);
			}
			if (outps.size() != 0) {
				buf.append("此操作的输出参数为:");
				buf.append(NEW_LINE);
				for (int j = 0; j < outps.size(); j++) {
					ParameterInfo element = outps.get(j);
					recursiveParameter(element, buf, "");
				}
			} else {
				buf.append("执行此操作不返回任何参数!");
				buf.append(NEW_LINE);
			}
		}
		return buf.toString();
	}

	/**
	 * Appends one parameter line at the given indent, then its children one tab deeper. For
	 * example, "order" with child "id" gives "参数名:order,类型:…" and then "\t参数名:id,类型:…".
	 */
	private static void recursiveParameter(ParameterInfo param,
			StringBuffer buf, String indent) {
		buf.append(indent
				+ "参数名:"
				+ param.getName()
				+ ",类型:"
				+ param.getKind()
				+ (param.getRefType() == null ? "" : ",引用类型:"
						+ param.getRefType()));
		buf.append(NEW_LINE);
		ParameterInfo refParam = param.getRefTypeParameterInfo();
		// Children are expanded only when no referenced ParameterInfo is set, so a referencing
		// parameter prints just its own line.
		if (refParam == null) {
			List<ParameterInfo> pas = param.getChildParameters();
			for (ParameterInfo pa : pas) {
				recursiveParameter(pa, buf, indent + "\t");
			}
		}
	}

	/**
	 * Raw Map with no key or value types declared; this class only stores and returns it.
	 */
	public Map getUsedExtendedTypeNamspaces() {
		return usedExtendedTypeNamspaces;
	}

	public void setUsedExtendedTypeNamspaces(Map usedExtendedTypeNamspaces) {
		this.usedExtendedTypeNamspaces = usedExtendedTypeNamspaces;
	}

	public String getExtendedTypeNamspaceString() {
		return extendedTypeNamspaceString;
	}

	public void setExtendedTypeNamspaceString(String extendedTypeNamspaceString) {
		this.extendedTypeNamspaceString = extendedTypeNamspaceString;
	}
}
