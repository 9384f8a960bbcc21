/*
 * Holds the description of one service interface: identity, timestamps, endpoint and namespace
 * strings, and four separate lists of Parameter trees for input, output, table and other
 * parameters. printParameterList and printList call each other to draw a parameter tree as
 * indented text on a PrintStream, and printLayer draws the connector before each entry.
 * recursiveParameter writes one flat line per node into a StringBuffer instead. clone gives the
 * copy its own lists and child lists.
 */
package com.renrarix.service.domain;

import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 功能描述：接口信息域对象，包含输入、输出、表格及其他参数列表
 */
public class InterfaceInfo implements Cloneable {
	/**
	 * 系统换行符
	 */
	private final static String NEW_LINE = System.getProperty("line.separator");

	private String id;

	private String name;

	private String description;

	private String categoryId;

	private long version;

	private Timestamp createTime;

	private Timestamp updateTime;

	private String wsdlUrl;

	private String namespaceURI;

	private String deploymentId;

	private String typeNamesapceString;

	private String namespacePrefix;

	/**
	 * Prints each entry as "name" = value, one layer deeper per nesting level. A list or array
	 * entry gathers every later entry with the same name into one table for printList. Its name is
	 * then remembered, so those later entries are skipped. For example [a(list), b="x", a(list)]
	 * at layer 0 prints a once with rows [0] and [1], then "b" = x. Structures recurse into their
	 * children at layer + 1, and a null value prints an empty line.
	 */
	protected static void printParameterList(List<Parameter> parameters,
			PrintStream out, int layer) {
		Object key = null;
		Object value = null;
		// Names already printed as a table. This set is local to one call, so each nesting level
		// tracks its own names.
		Set printedTables = new HashSet();
		for (int i = 0; i < parameters.size(); i++) {
			Parameter param = parameters.get(i);

			key = param.getName();
			value = param.getValue();
			
			// The skip applies only when the current entry is itself list or array. A same-named
			// entry of another type was also added to the table, yet it is still printed again on
			// its own line.
			if (("list".equals(param.getInternalType())
					|| "array".equals(param.getInternalType()))
					&& printedTables.contains(param.getName())) {
				continue;
			}

			printLayer(layer, out);
			out.print(new StringBuilder("\"").append(key).append("\" = ")
					.toString());
			if (("list".equals(param.getInternalType()))
					|| ("array".equals(param.getInternalType()))) {
				printedTables.add(param.getName());
				List<Parameter> table = new ArrayList<Parameter>();
				table.add(param);
				// Scans only the entries after i, so the first occurrence becomes row [0] and the
				// rows keep list order.
				for (int j = i + 1; j < parameters.size(); j++) {
					Parameter p = parameters.get(j);
					if (p.getName().equals(param.getName()))
						table.add(p);
				}
				out.println("[Array]");
				printList(table, out, layer + 1);
			} else if ("structure".equals(param.getInternalType())) {
				out.println("[Structure]");
				printParameterList(param.getChildParameters(), out, layer + 1);
			} else if(value == null) {
				out.println();
			} else {
				out.println(value);
			}
		}
	}

	/**
	 * Numbers the rows from 0. A row counts as a leaf by its child count alone, not by its
	 * internal type. A row with children prints [Line Structure] and passes them back to
	 * printParameterList at layer + 1.
	 */
	private static void printList(List<Parameter> list, PrintStream out,
			int layer) {
		int i = 0;
		for (Parameter line : list) {
			printLayer(layer, out);
			out.print(new StringBuilder("[").append(i++).append("] = ")
					.toString());
			if (line.getChildParameters().size() == 0) {
				if(line.getValue() == null) {
					out.println();
				} else {
					out.println(line.getValue());
				}
			} else {
				out.println("[Line Structure]");
				printParameterList(line.getChildParameters(), out, layer + 1);
			}
		}
	}

	

	/**
	 * Layer 0 draws nothing. Otherwise it prints four spaces per level and a "|" line, then the
	 * same indent and "+----" with no newline, so the caller's text follows on that line. For
	 * layer 2 that is eight spaces and "|", then eight spaces and "+----".
	 */
	private static void printLayer(int layer, PrintStream out) {
		if (layer == 0)
			return;
		for (int i = 0; i < layer; ++i) {
			out.print("    ");
		}
		out.println("|");
		for (int i = 0; i < layer; ++i) {
			out.print("    ");
		}
		out.print("+----");
	}
	
	/**
	 * Appends one line per parameter, then recurses into its children with one more tab of
	 * indentation. The indentation prefix is prepended as given.
	 */
	protected static void recursiveParameter(Parameter param, StringBuffer buf, String indentation){
		buf.append(indentation).append("Parameter:").append(param.getName());
		buf.append(",description:").append(param.getDecription());
		buf.append(",inOutFlag:").append(param.getInOutFlag());
		buf.append(",internalType:").append(param.getInternalType());
		buf.append(",javaType:").append(param.getJavaType());
		buf.append(",length:").append(param.getLength());
		buf.append(",value:").append(param.getValue());
		buf.append(NEW_LINE);
		for(Parameter p:param.getChildParameters()){
			recursiveParameter(p, buf, "\t"+indentation);
		}
	}

	/**
	 * super.clone copies the scalar fields, so both objects share the same Timestamp instances.
	 * Each of the four lists is then replaced by a new ArrayList of Parameter.clone copies. None
	 * of the lists may be null, or its loop throws NullPointerException.
	 */
	@Override
	public InterfaceInfo clone() {
		InterfaceInfo o = null;
		try {
			// This cannot fail, since the class implements Cloneable. The checked exception is
			// rethrown unchecked.
			o = (InterfaceInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		
		o.inputParameters = new ArrayList<Parameter>();
		for(Parameter p : inputParameters)o.inputParameters.add(p.clone());
		o.outputParameters = new ArrayList<Parameter>();
		for(Parameter p : outputParameters)o.outputParameters.add(p.clone());
		o.tableParameters = new ArrayList<Parameter>();
		for(Parameter p : tableParameters)o.tableParameters.add(p.clone());
		o.otherParameters = new ArrayList<Parameter>();
		for(Parameter p : otherParameters)o.otherParameters.add(p.clone());
		
		return o;
	}

	public void setId(String newId) {
		id = newId;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setCategoryId(String newCategoryId) {
		categoryId = newCategoryId;
	}

	public void setVersion(long newVersion) {
		version = newVersion;
	}

	public void setCreateTime(Timestamp newCreateTime) {
		createTime = newCreateTime;
	}

	public void setUpdateTime(Timestamp newUpdateTime) {
		updateTime = newUpdateTime;
	}

	public void setWsdlUrl(String newWsdlUrl) {
		wsdlUrl = newWsdlUrl;
	}

	public void setDeploymentId(String newDeploymentId) {
		deploymentId = newDeploymentId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public long getVersion() {
		return version;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public String getWsdlUrl() {
		return wsdlUrl;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String targetNamespace) {
		namespaceURI = targetNamespace;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	/**
	 * Each list starts empty. The getter returns the live list and the setter stores the given
	 * reference, so adding to a returned list changes this object.
	 */
	private List<Parameter> inputParameters = new ArrayList<Parameter>(0);

	public List<Parameter> getInputParameters() {
		return inputParameters;
	}

	public void setInputParameters(List<Parameter> inputParameters) {
		this.inputParameters = inputParameters;
	}

	private List<Parameter> outputParameters = new ArrayList<Parameter>(0);

	public List<Parameter> getOutputParameters() {
		return outputParameters;
	}

	public void setOutputParameters(List<Parameter> outputParameters) {
		this.outputParameters = outputParameters;
	}

	private List<Parameter> tableParameters = new ArrayList<Parameter>(0);

	public List<Parameter> getTableParameters() {
		return tableParameters;
	}

	public void setTableParameters(List<Parameter> tableParameters) {
		this.tableParameters = tableParameters;
	}

	private List<Parameter> otherParameters = new ArrayList<Parameter>(0);

	public List<Parameter> getOtherParameters() {
		return otherParameters;
	}

	public void setOtherParameters(List<Parameter> otherParameters) {
		this.otherParameters = otherParameters;
	}
	
	/**
	 * This field is public and defaults to true, so it can also be changed without the accessors.
	 */
	public boolean euspSuccess = true;
	
	public boolean isEuspSuccess() {
		return euspSuccess;
	}

	public void setEuspSuccess(boolean euspSuccess) {
		this.euspSuccess = euspSuccess;
	}

	/**
	 * Lists only the scalar identity, version, time, endpoint and namespace fields. The parameter
	 * lists, typeNamesapceString, namespacePrefix and euspSuccess are left out.
	 */
	@Override
	public String toString() {
		return new StringBuilder("{id = ").append(this.id).append(" , name = ").append(this.name).
				append(" , description = ").append(this.description).
				append(", categoryId = ").append(this.categoryId).append(" , version = ").append(this.version).append(" , createTime = ").
				append(this.createTime).append(" , updateTime = ").append(this.updateTime).
				append(" , wsdlUrl = ").append(this.wsdlUrl).append(" , namespaceURI = ").append(this.namespaceURI).
				append(" , deploymentId = ").append(this.deploymentId)
				.append("}").toString();
	}

	public String getTypeNamesapceString() {
		return typeNamesapceString;
	}

	public void setTypeNamesapceString(String typeNamesapceString) {
		this.typeNamesapceString = typeNamesapceString;
	}

	public String getNamespacePrefix() {
		return namespacePrefix;
	}

	public void setNamespacePrefix(String namespacePrefix) {
		this.namespacePrefix = namespacePrefix;
	}
	
}
