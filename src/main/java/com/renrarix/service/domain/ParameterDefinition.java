/*
 * Describes one leaf field of a parameter structure as a mutable bean. Until set, length and scale
 * are 0, optional is false, and the name and data type are null.
 */
package com.renrarix.service.domain;

/**
 * 参数结构中叶子字段的定义：名称、数据类型、长度、精度及是否可选。
 */
public class ParameterDefinition {
	private String name;
	private String dataType;
	private int length;
	private int scale;
	private boolean optional;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
