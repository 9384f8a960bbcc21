/*
 * Holds the outcome of one web-service call as an InvokeResult: the request and response SOAP
 * message text and a raw result-data map. Each is stored and returned as given, without checks.
 */
package com.renrarix.service.domain;

import com.renrarix.service.InvokeResult;

import java.util.Map;

public class WebserviceInvokeResult implements InvokeResult {

	private String requestSoapMessage;
	
	private String respSoapMessage;
	
	private Map resultMap;

	public void setRespSoapMessage(String respSoapMessage) {
		this.respSoapMessage = respSoapMessage;
	}

	public void setResultDataMap(Map resultMap) {
		this.resultMap = resultMap;
	}
	public String getReqSoapMessge() {
		return requestSoapMessage;
	}
	public String getRespSoapMessage() {
		return respSoapMessage;
	}
	
	public Map getResultDataMap() {
		return resultMap;
	}

	public void setReqSoapMessge(String reqSoapMessge) {
		this.requestSoapMessage = reqSoapMessge;
	}
}
