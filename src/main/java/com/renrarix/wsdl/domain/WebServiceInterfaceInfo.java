/*
 * Carries the SOAP-specific half of one operation's interface description, on top of the shared
 * fields of InterfaceInfo. This covers the soap action, the style, the use of body and header on
 * each side, the body element name, the header message and part names, the header parameters, and
 * the named types those parameters may reference. Every collection getter returns the live field,
 * and every setter replaces it outright without copying.
 */
package com.renrarix.wsdl.domain;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebService操作的接口信息。继承的typeNamesapceString原样写入Envelope起始标签，
 * 含body中前缀所需的xmlns声明。
 */
public class WebServiceInterfaceInfo extends InterfaceInfo {

	private String soapAction;

	/**
	 * WSDLElementBuilder produces rpc or document for this value, with document when nothing is
	 * declared.
	 */
	private String style;

	private String inputUse;

	private String outputUse;

	/**
	 * In the builder's terms, this is the body element's local name for document style, or the
	 * operation name for rpc, plus Response on the output side; it is null for a document side
	 * without parts.
	 */
	private String inputMessagePartElementName;

	private String outputMessagePartElementName;

	/**
	 * The header message's local name without its namespace; the matching part fields hold the
	 * part name within that message.
	 */
	private String inputHeaderMessage;

	private String outputHeaderMessage;

	private String inputHeaderPart;

	private String outputHeaderPart;

	private String inputHeaderUse;

	private String outputHeaderUse;

	/**
	 * Keyed by type name; in the builder's counterpart each named complex type appears once per
	 * operation and is shared by every element of that type.
	 */
	private Map<String, Parameter> types = new HashMap<String, Parameter>(0);

	/**
	 * The builder adds one entry per soap:header on a side, so each list gets at most one header
	 * parameter from it.
	 */
	private List<Parameter> inputSoapHeaderParams = new ArrayList<Parameter>(0);

	private List<Parameter> outputSoapHeaderParams = new ArrayList<Parameter>(0);

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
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

	public Map<String, Parameter> getTypes() {
		return types;
	}

	public void setTypes(Map<String, Parameter> types) {
		this.types = types;
	}

	public List<Parameter> getInputSoapHeaderParams() {
		return inputSoapHeaderParams;
	}

	public void setInputSoapHeaderParams(List<Parameter> inputSoapHeaderParams) {
		this.inputSoapHeaderParams = inputSoapHeaderParams;
	}

	public List<Parameter> getOutputSoapHeaderParams() {
		return outputSoapHeaderParams;
	}

	public void setOutputSoapHeaderParams(List<Parameter> outputSoapHeaderParams) {
		this.outputSoapHeaderParams = outputSoapHeaderParams;
	}
}
