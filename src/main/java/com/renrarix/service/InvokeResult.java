package com.renrarix.service;

import java.util.Map;

/**
 * 定义调用结果，包括结果数据以及SOAP消息。
 */
public interface InvokeResult {
	/**
	 * 返回服务调用结果数据。
	 * @return Map
	 */
	public Map getResultDataMap();

	/**
	 * 设值服务调用结果数据。
	 * @param map Map
	 */
	public void setResultDataMap(Map map);

	/**
	 * 返回反序列化前的服务调用结果的请求SOAP消息。
	 * @return String
	 */
	public String getReqSoapMessge();

	/**
	 * 设值反序列化前的服务调用结果的请求SOAP消息。
	 * @param reqSoapMessge String
	 */
	public void setReqSoapMessge(String reqSoapMessge);

	/**
	 * 返回反序列化前的服务调用结果的应答SOAP消息。
	 * @return String
	 */
	public String getRespSoapMessage();

	/**
	 * 设值反序列化前的服务调用结果的应答SOAP消息。
	 * @param respSoapMessage String
	 */
	public void setRespSoapMessage(String respSoapMessage);
}
