package com.renrarix.service.messageHandler;

import com.renrarix.exception.PackSoapMessageException;
import com.renrarix.exception.ParseSoapMessageException;

import java.util.Map;

/**
 * Packs business data and SoapHeaders into SOAP request, response or fault messages described by a
 * WSDL, and parses SOAP messages back into maps.
 */
public interface IMessageHandler {

	/**
     * 此方法与带soapHeaders及字符编码方式的打包SOAP报文方法相同，另外可传入用户自定义数据集合tmapData
     * 
     */
    public String pack(String wsdlFileName, String operation, Map soapHeaders, Map soapBodyMap, Map tmapData,
    		String inPutCharset, boolean soapRequest) throws PackSoapMessageException;

	/**
	 * 打包SOAP报文，省略掉Map类型的soapHeaders及字符编码方式, 系统将执行默认的soapHeaders,或者不配置soapHeaders
	 *
	 */
	public String pack(String wsdlFileName, String operation, Map soapBodyMap, boolean soapRequest)
			throws PackSoapMessageException;

	/**
     * 打包SOAP报文，省略掉Map类型的soapHeaders, 系统将执行默认的soapHeaders,或者不配置soapHeaders
     * 
     */
    public String pack(String wsdlFileName, String operation, Map soapBodyMap, String inPutCharset, boolean soapRequest)
            throws PackSoapMessageException;
    
    /**
     * 根据业务数据和SoapHeader数据自动生成请求或响应SOAP消息
     * 
     * 需要特别注意的是：传入的客户端SoapHeader数据，这个数据会被作为内容嵌入到SOAP报文中<Header>
     * 元素中，而不会去改变Header元素中的结构, 例如Header元素原来是<Header><aa>default</aa></Header>
     * 最后传入该元素后返回的新的元素为<Header><aa>default</aa><bb>bbbb value1</bb></Header>
     * , bbbb需要是元素名称,value1是元素的值
     * 
     * @param wsdlFileName 根据指定的WSDL文件名称生成SOAP消息
     * @param operation 指定SERVICE下的PORT所属的一个operation
     * @param soapHeaders
     *            需要加到请求或响应报文中的SOAP头数据（SoapHeader），Map<String, String>类型,支持带命名空间的属性
     *            ，采用"##"分隔名称和命名空间, 命名空间及前缀可以省略, 指定命名空间用于生成带命名空间的SoapHeader元素。 例： new HashMap<String,
     *            String>() { { put("abc##namespace1", "abcValue"); put("aaa##urn:namespace2", "aaaaValue"); }
     *            }<br> 以上生成的SoapHeader元素如下<br> <SOAP-ENV:Header><br> <abc
     *            xmlns="namespace1" >abcValue</abc><br> <ns1:aaa
     *            xmlns:ns1="urn:namespace2" >aaaaValue</ns1:aaa><br>
     *            </SOAP-ENV:Header><br>
     * @param soapBodyMap
     *           需要加到报文中的业务数据，Map<String, Object>类型
     * @param inPutCharset 字符编码方式
     * @param soapRequest
     *           标识要生成的SOAP消息类型，true则生成请求SOAP消息，false则生成响应SOAP消息
     * @return 返回根据传入参数拼装的SOAP消息String
     * 
     * @throws PackSoapMessageException
     *           拼装SOAP消息时出现异常，抛此异常, 包含原异常
     */
    public String pack(String wsdlFileName, String operation, Map soapHeaders, Map soapBodyMap, 
    		String inPutCharset, boolean soapRequest) throws PackSoapMessageException;
    
    /**
     * 此方法与前一种打包SOAP报文方法相同，只是省略了字符编码方式这一属性, 系统将执行默认的字符编码
     * 
     */
    public String pack(String wsdlFileName, String operation, Map soapHeaders, Map soapBodyMap,
    		boolean soapRequest) throws PackSoapMessageException;
    
    /**
     * 生成SOAP错误信息
     * 
     * @param wsdlFileName
     * @param soapHeaders
     *            需要加到请求或响应报文中的SOAP头数据（SoapHeader）
     * @param faultData
     *            错误数据
     * @param charset
     *            报文编码格式
     *            
     * @return 返回SOAP错误信息 
     */
    public String packFaultMessage(String wsdlFileName, String operation, Map faultData, Map soapHeaders, String charset) throws PackSoapMessageException;
    /**
     * 生成SOAP错误信息
     * 
     * @param wsdlFileName
     * @param soapHeaders
     *            需要加到请求或响应报文中的SOAP头数据（SoapHeader）
     * @param faultData
     *            错误数据
     *            
     * @return 返回SOAP错误信息 
     */
    public String packFaultMessage(String wsdlFileName, String operation, Map faultData, Map soapHeaders) throws PackSoapMessageException;
    
    /**
     * 生成SOAP错误信息
     * 支持wsdl文件中只有一个service
     * 并且只有一个port
     * 
     * @param wsdlFileName wsdl文件名称
     * @param faultData 错误数据
     * @return 返回SOAP错误信息
     * @throws PackSoapMessageException
     */
    public String packFaultMessage(String wsdlFileName, String operation, Map faultData) throws PackSoapMessageException;
    
    /**
     * 生成SOAP错误信息
     * 支持wsdl文件中只有一个service
     * 并且只有一个port
     * 
     * @param faultData 错误数据
     * @param operation 操作名
     * @return 返回SOAP错误信息
     * @throws PackSoapMessageException
     */
    public String packFaultMessage(Map faultData, String operation) throws PackSoapMessageException;
    
    /**
     * 生成SOAP错误信息
     * 
     * 支持wsdl文件中只有一个service
     * 并且只有一个port
     * 
     * @param faultData 错误数据，Map<包括返回code的值>
     * @return 返回SOAP错误信息
     * @throws PackSoapMessageException
     */
    public String packFaultMessage(Map faultData) throws PackSoapMessageException;
    
    /**
     * 生成SOAP错误信息
     * 
     * @param wsdlFileName wsdl文件名称
     * @param faultData 错误数据，Map<包括返回code的值>
     * @return 返回SOAP错误信息
     * @throws PackSoapMessageException
     */
    public String packFaultMessage(String wsdlFileName, String operation, 
    		Map faultData, String charset) throws PackSoapMessageException;
    
    /**
     * 解析SOAP消息，返回业务数据,请求soap消息内容与应答的soap消息不同，
     * 所以需要指明是否请求SOAP消息，即最后一个参数为false时按应答报文解析
     * 
     * @param wsdlFileName
     *            根据指定的WSDL文件名称解析SOAP消息，可以使用绝对路径(不包括协议前缀),也可以只使用相对路径。<br> 例d:/abc/ddc/abcfile.wsdl
     * @param operation
     *            指定SERVICE下的PORT所属的一个operation
     * @param soapMessage
     *            标识的是响应消息的内容，如果解析请求消息，该参数值为null
     * @param charset
     *            字符编码方式
     * @param soapRequest
     *            标识要生成的SOAP消息类型，true则解析请求SOAP消息，false则解析响应SOAP消息
     * @return 如果不解析请求SOAP消息，如果要解析响应消息可以获取以下数据。 1.返回的SoapHeader等数据， 在Map的"soap.header"
     *         key中对应的就是这些数据，而且同样是Map类型，这个Map中进一步存储了Name-Value的SoapHeader数据
     *         2.非结构化数据,对应业务数据中的结构化数据,例如list,array, 在Map的"soap.originaldata.body" key中对应的
     *         就是这些数据，此数据是原始客户端传入的数据。 3.结构化数据,请求SOAP消息就是指的业务数据,和客户传入的数据内容及格式基本一致
     *         Map<String,
     *         Object>类型，可能存在一些嵌套的Map或List，可以根据需要取其中的数据<br> 如果解析请求SOAP消息，返回请求SOAP消息中的业务数据,
     *         和客户传入的数据内容及格式基本一致
     * @throws ParseSoapMessageException
     *             解析SOAP请求或响应消息时出现异常，抛此异常
     */
    public Map parse(String wsdlFileName, String operation, String soapMessage, String charset, boolean soapRequest)
            throws ParseSoapMessageException;

}
