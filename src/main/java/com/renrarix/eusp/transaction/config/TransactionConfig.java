/*
 * Immutable holder for one transaction's name, the names of its required fields, and its input and
 * output metadata trees.
 */
package com.renrarix.eusp.transaction.config;

import com.renrarix.eusp.metadata.OBJ;

/**
 * 一个交易的配置：交易名称、必输字段、输入对象和输出对象。
 */
public class TransactionConfig {

	private final String name;

	/**
	 * When built by TransactionConfigManager this is never null; it is an empty array when no
	 * required fields are configured.
	 */
	private final String[] requiredField;

	/**
	 * Either tree is null when the transaction element has no input or output child.
	 */
	private final OBJ inputMetadata;

	private final OBJ outputMetadata;

	public TransactionConfig(String name, String[] requiredField, OBJ inputMetadata, OBJ outputMetadata) {
		this.name = name;
		this.requiredField = requiredField;
		this.inputMetadata = inputMetadata;
		this.outputMetadata = outputMetadata;
	}

	public String getName() {
		return name;
	}

	public String[] getRequiredField() {
		return requiredField;
	}

	public OBJ getInputMetadata() {
		return inputMetadata;
	}

	public OBJ getOutputMetadata() {
		return outputMetadata;
	}
}
