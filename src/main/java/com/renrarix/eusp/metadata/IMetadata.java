/*
 * Common type for the nodes of the metadata tree; every node only has to supply its name.
 */
package com.renrarix.eusp.metadata;

/**
 * 交易报文的元数据：数据域（DDU）、对象（OBJ）或数据表（FORM）。
 */
public interface IMetadata {

	String getName();
}
