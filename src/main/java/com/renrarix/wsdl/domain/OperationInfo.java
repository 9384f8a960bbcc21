/*
 * Mutable description of one SOAP operation taken from a WSDL binding. It holds the method name
 * and namespace, soapAction and style, the use of the body and headers, the part element names,
 * and the header message and part names. The parameter lists start empty and have no setters: the
 * add methods append in call order, and the getters return the live lists, so header parameters
 * are added through the returned lists. The types map keeps insertion order and can be replaced as
 * a whole with setTypes.
 */
package com.renrarix.wsdl.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * WSDL中SOAP绑定的一个操作：soapAction、风格、输入输出消息的part元素、soap:header及参数。
 * 输入输出参数为part元素的子元素；soap:header参数为header part元素本身。
 */
public class OperationInfo {

	/**
	 * Name of the operation as listed in the binding.
	 */
	private String targetMethodName;

	private String namespaceURI;

	/** 命名空间前缀，以':'结尾 */
	private String namespacePrefix;

	/**
	 * Holds the soapAction value of the operation.
	 */
	private String soapActionURI;

	/** rpc或document */
	private String style;

	/**
	 * The use values for the input and output body, kept as plain strings with no check.
	 */
	private String inputUse;

	private String outputUse;

	/**
	 * Names of the part elements whose children become the input and output parameters.
	 */
	private String inputMessagePartElementName;

	private String outputMessagePartElementName;

	/**
	 * Message names of the soap:header entries for input and output.
	 */
	private String inputHeaderMessage;

	private String outputHeaderMessage;

	/**
	 * Names of the header parts; each header parameter is that part element itself.
	 */
	private String inputHeaderPart;

	private String outputHeaderPart;

	/**
	 * The use values for the input and output headers.
	 */
	private String inputHeaderUse;

	private String outputHeaderUse;

	/** 操作用到的命名复杂类型，键为类型名 */
	private Map<String, ParameterInfo> types = new LinkedHashMap<String, ParameterInfo>();

	/**
	 * Parameters are kept in the order they were added.
	 */
	private List<ParameterInfo> inparameters = new ArrayList<ParameterInfo>();

	private List<ParameterInfo> outparameters = new ArrayList<ParameterInfo>();

	/**
	 * No add method exists for either header list, so callers add to the list returned by its
	 * getter.
	 */
	private List<ParameterInfo> inputSoapHeaderParams = new ArrayList<ParameterInfo>();

	private List<ParameterInfo> outputSoapHeaderParams = new ArrayList<ParameterInfo>();

	public String getTargetMethodName() {
		return targetMethodName;
	}

	public void setTargetMethodName(String targetMethodName) {
		this.targetMethodName = targetMethodName;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	public String getNamespacePrefix() {
		return namespacePrefix;
	}

	public void setNamespacePrefix(String namespacePrefix) {
		this.namespacePrefix = namespacePrefix;
	}

	public String getSoapActionURI() {
		return soapActionURI;
	}

	public void setSoapActionURI(String soapActionURI) {
		this.soapActionURI = soapActionURI;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getInputUse() {
		return inputUse;
	}

	public void setInputUse(String inputUse) {
		this.inputUse = inputUse;
	}

	public String getOutputUse() {
		return outputUse;
	}

	public void setOutputUse(String outputUse) {
		this.outputUse = outputUse;
	}

	public String getInputMessagePartElementName() {
		return inputMessagePartElementName;
	}

	public void setInputMessagePartElementName(String inputMessagePartElementName) {
		this.inputMessagePartElementName = inputMessagePartElementName;
	}

	public String getOutputMessagePartElementName() {
		return outputMessagePartElementName;
	}

	public void setOutputMessagePartElementName(String outputMessagePartElementName) {
		this.outputMessagePartElementName = outputMessagePartElementName;
	}

	public String getInputHeaderMessage() {
		return inputHeaderMessage;
	}

	public void setInputHeaderMessage(String inputHeaderMessage) {
		this.inputHeaderMessage = inputHeaderMessage;
	}

	public String getOutputHeaderMessage() {
		return outputHeaderMessage;
	}

	public void setOutputHeaderMessage(String outputHeaderMessage) {
		this.outputHeaderMessage = outputHeaderMessage;
	}

	public String getInputHeaderPart() {
		return inputHeaderPart;
	}

	public void setInputHeaderPart(String inputHeaderPart) {
		this.inputHeaderPart = inputHeaderPart;
	}

	public String getOutputHeaderPart() {
		return outputHeaderPart;
	}

	public void setOutputHeaderPart(String outputHeaderPart) {
		this.outputHeaderPart = outputHeaderPart;
	}

	public String getInputHeaderUse() {
		return inputHeaderUse;
	}

	public void setInputHeaderUse(String inputHeaderUse) {
		this.inputHeaderUse = inputHeaderUse;
	}

	public String getOutputHeaderUse() {
		return outputHeaderUse;
	}

	public void setOutputHeaderUse(String outputHeaderUse) {
		this.outputHeaderUse = outputHeaderUse;
	}

	/**
	 * Returns the live map, so changes to it affect this operation.
	 */
	public Map<String, ParameterInfo> getTypes() {
		return types;
	}

	/**
	 * Replaces the map reference. A map obtained earlier from getTypes no longer belongs to this
	 * operation, and passing null makes getTypes return null.
	 */
	public void setTypes(Map<String, ParameterInfo> types) {
		this.types = types;
	}

	public List<ParameterInfo> getInparameters() {
		return inparameters;
	}

	/**
	 * No null or duplicate check is made.
	 */
	public void addInparameter(ParameterInfo param) {
		this.inparameters.add(param);
	}

	public List<ParameterInfo> getOutparameters() {
		return outparameters;
	}

	public void addOutparameter(ParameterInfo param) {
		this.outparameters.add(param);
	}

	public List<ParameterInfo> getInputSoapHeaderParams() {
		return inputSoapHeaderParams;
	}

	public List<ParameterInfo> getOutputSoapHeaderParams() {
		return outputSoapHeaderParams;
	}
}
