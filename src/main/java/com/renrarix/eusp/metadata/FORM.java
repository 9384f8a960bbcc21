/*
 * A data table: an OBJ whose children describe the columns of each row, told apart from a plain
 * OBJ only by its class.
 */
package com.renrarix.eusp.metadata;

/**
 * 数据表：子元数据为每行的列。
 */
public class FORM extends OBJ {

	public FORM(String name, IMetadata[] children) {
		super(name, children);
	}
}
