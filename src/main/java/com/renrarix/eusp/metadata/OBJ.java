/*
 * A named node of the metadata tree whose child fields and tables keep their configuration order.
 * The array is stored and returned as passed, not copied.
 */
package com.renrarix.eusp.metadata;

/**
 * 对象：按顺序包含的数据域、数据表等元数据。
 */
public class OBJ implements IMetadata {

	private final String name;

	private final IMetadata[] children;

	public OBJ(String name, IMetadata[] children) {
		this.name = name;
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public IMetadata[] getChildren() {
		return children;
	}
}
