/*
 * Holds one node of the parameter tree that WSDLElementBuilder builds for each operation's input,
 * output and header parameters. Its scalar fields carry the element's name, kind, occurrence,
 * nillability, default value and length or digit facets. Children of a sequence or all group go
 * into childParameters in schema order, while the elements of an xsd:choice go into choiceParams,
 * keyed by element name. An element of a named complex type gets no children of its own. It points
 * through refTypeParameterInfo at the single node built for that type in the current operation, so
 * several elements share that node, and a recursive type makes the tree cyclic.
 */
package com.renrarix.wsdl.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * WSDL中一个参数（schema元素或命名类型）的描述。
 * kind为"structure"（复杂元素）、"array"（重复元素）或XSD简单类型名（"string"、"int"、"decimal"……）；
 * 命名复杂类型通过refType/refTypeParameterInfo共享，xsd:choice的可选元素放在choiceParams中。
 */
public class ParameterInfo {

	private String name;

	private String kind;

	private String value;

	/**
	 * Set from the schema default when one is declared, otherwise from the fixed value, so null
	 * means neither is declared.
	 */
	private String defaultValue;

	private String inputtype;

	/**
	 * Trimmed text of each xsd:documentation on the element's declaration, in declaration order;
	 * the getter hands out this list itself.
	 */
	private List<String> documenactionList = new ArrayList<String>(0);

	/** 名称前缀，以':'结尾，直接写在元素名前 */
	private String typeNamespacePrefix;

	/**
	 * The length facets stay 0 when the facet is absent, which cannot be told apart from an
	 * explicit facet value of 0.
	 */
	private int length;

	private int maxLength;

	private int minLength;

	/**
	 * Digit facets are kept as the facet's text and stay null when absent.
	 */
	private String totalDigits;

	private String fractionDigits;

	private boolean nillable;

	/**
	 * True when minOccurs is 0 where the element is used, which for a ref is the referring
	 * particle and not the declaration.
	 */
	private boolean emptiable;

	private boolean valid = true;

	/** "qualified"或"unqualified" */
	private String elementFormDefault;

	/** 引用的命名复杂类型名 */
	private String refType;

	/** "sequence"、"choice"或"all" */
	private String orderType;

	private ParameterInfo refTypeParameterInfo;

	/**
	 * Insertion order follows the schema; a second choice element with the same name replaces the
	 * first one's value but keeps its position.
	 */
	private Map<String, ParameterInfo> choiceParams = new LinkedHashMap<String, ParameterInfo>();

	private List<ParameterInfo> childParameters = new ArrayList<ParameterInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setInputtype(String inputtype) {
		this.inputtype = inputtype;
	}

	public List<String> getDocumenactionList() {
		return documenactionList;
	}

	public String getTypeNamespacePrefix() {
		return typeNamespacePrefix;
	}

	public void setTypeNamespacePrefix(String typeNamespacePrefix) {
		this.typeNamespacePrefix = typeNamespacePrefix;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public String getTotalDigits() {
		return totalDigits;
	}

	public void setTotalDigits(String totalDigits) {
		this.totalDigits = totalDigits;
	}

	public String getFractionDigits() {
		return fractionDigits;
	}

	public void setFractionDigits(String fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public boolean isNillable() {
		return nillable;
	}

	public void setNillable(boolean nillable) {
		this.nillable = nillable;
	}

	public boolean isEmptiable() {
		return emptiable;
	}

	public void setEmptiable(boolean emptiable) {
		this.emptiable = emptiable;
	}

	public boolean isValid() {
		return valid;
	}

	public String getElementFormDefault() {
		return elementFormDefault;
	}

	public void setElementFormDefault(String elementFormDefault) {
		this.elementFormDefault = elementFormDefault;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public ParameterInfo getRefTypeParameterInfo() {
		return refTypeParameterInfo;
	}

	public void setRefTypeParameterInfo(ParameterInfo refTypeParameterInfo) {
		this.refTypeParameterInfo = refTypeParameterInfo;
	}

	public Map<String, ParameterInfo> getChoiceParams() {
		return choiceParams;
	}

	public List<ParameterInfo> getChildParameters() {
		return childParameters;
	}

	public void addChildParameter(ParameterInfo param) {
		this.childParameters.add(param);
	}
}
