/*
 * Describes one BAPI parameter by name, description, internal and Java type, length, optional flag
 * and a value string. A list of child parameters lets structures and tables form a tree of these
 * objects.
 */
package com.renrarix.bapi.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * BAPI参数描述信息，结构和表可包含子参数。
 */
public class BAPIParameterInfo {
	private String name;
	private String description;
	private String internalType;
	private String javaType;
	private int length;
	private boolean optional;
	private String value;
	/**
	 * Starts empty rather than null. addChildParameterInfo appends in call order and
	 * getChildsParameters returns this same list, so a change made through either one is seen by
	 * the other.
	 */
	private List<BAPIParameterInfo> childsParameters = new ArrayList<BAPIParameterInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInternalType() {
		return internalType;
	}

	public void setInternalType(String internalType) {
		this.internalType = internalType;
	}

	public String getJavaType() {
		return javaType;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<BAPIParameterInfo> getChildsParameters() {
		return childsParameters;
	}

	/**
	 * No null or duplicate check is made: adding the same child twice lists it twice.
	 */
	public void addChildParameterInfo(BAPIParameterInfo childParameterInfo) {
		childsParameters.add(childParameterInfo);
	}
}
