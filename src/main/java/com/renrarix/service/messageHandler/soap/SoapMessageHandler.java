/*
 * Builds and reads SOAP messages for operations described by a WSDL file, implementing
 * IMessageHandler. Every pack and packFaultMessage overload that takes a WSDL name leads into the
 * seven-argument pack. That method looks up the operation through WebServiceInterfaceManager,
 * picks the request or response side, and passes XML fragments to SoapMessagePackager. parse goes
 * the other way through SoapMessageParser, turning a message string into a map using the same
 * interface description. parseOperateName finds which WSDL operation a raw message belongs to from
 * the first element in its Body. The class holds no fields.
 */
package com.renrarix.service.messageHandler.soap;

import com.renrarix.exception.PackSoapMessageException;
import com.renrarix.exception.ParseSoapMessageException;
import com.renrarix.service.domain.Parameter;
import com.renrarix.service.messageHandler.IMessageHandler;
import com.renrarix.service.messageHandler.soap.packager.SoapMessagePackager;
import com.renrarix.service.messageHandler.soap.parser.SoapMessageParser;
import com.renrarix.wsdl.domain.WebServiceInterfaceInfo;
import com.renrarix.wsdl.domain.WebServiceInterfaceManager;
import com.renrarix.wsdl.util.ValidateUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class SoapMessageHandler implements IMessageHandler{
	
	@Override
	public  String pack(String wsdlFileFullName, String operation, Map soapBodydataMap,
			boolean isRequestMsg) throws PackSoapMessageException {
		// The short overloads pass null for the header map, fault map or charset as needed; the
		// full pack treats a null map as absent and defaults the charset.
		return pack(wsdlFileFullName, operation, null, soapBodydataMap, null, null,isRequestMsg);
	}

	@Override
	public  String pack(String wsdlFileFullName, String operation, Map soapBodydataMap, String charset,
			boolean isRequestMsg) throws PackSoapMessageException{
		return pack(wsdlFileFullName, operation, null, soapBodydataMap, null, charset,isRequestMsg);
	}
	
	@Override
	public  String pack(String wsdlFileFullName,String operation, Map soapHeaderDataMap,Map soapBodydataMap, String charset,
			boolean isRequestMsg) throws PackSoapMessageException{
		return pack(wsdlFileFullName, operation, soapHeaderDataMap, soapBodydataMap, null, charset,isRequestMsg);
	}
	
	@Override
	public  String pack(String wsdlFileFullName,String operation, Map soapHeaderDataMap,Map soapBodydataMap,
			boolean isRequestMsg) throws PackSoapMessageException{
		return pack(wsdlFileFullName, operation, soapHeaderDataMap, soapBodydataMap, null, null,isRequestMsg);
	}

	@Override
	public String packFaultMessage(String wsdlFileFullName,
			String operation, Map faultDataMap, Map soapHeaderDataMap,
			String charset) throws PackSoapMessageException {
		// Fault overloads pass false, so the output side of the operation supplies the header
		// parameters and the part element name. A non-empty faultDataMap sends pack into its fault
		// branch; a null or empty one produces an ordinary envelope with a null body fragment,
		// because the body map is null.
		return pack(wsdlFileFullName, operation, soapHeaderDataMap, null, faultDataMap, null,Boolean.FALSE);
	}

	@Override
	public String packFaultMessage(String wsdlFileFullName,
			String operation, Map faultDataMap, Map soapHeaderDataMap)
			throws PackSoapMessageException {
		return pack(wsdlFileFullName, operation, soapHeaderDataMap, null, faultDataMap, null,Boolean.FALSE);
	}

	@Override
	public String packFaultMessage(String wsdlFileFullName,
			String operation, Map faultDataMap) throws PackSoapMessageException {
		return pack(wsdlFileFullName, operation, null, null, faultDataMap, null,Boolean.FALSE);
	}

	@Override
	public String packFaultMessage(String wsdlFileFullName,
			String operation, Map faultDataMap, String charset)
			throws PackSoapMessageException {
		return pack(wsdlFileFullName, operation, null, null, faultDataMap, charset,Boolean.FALSE);
	}

	@Override
	public String packFaultMessage(Map faultDataMap, String charset){
		// No WSDL lookup is done here; the envelope is built straight from the map by
		// SoapMessagePackager.
		return packeFaultMessage(faultDataMap, charset);
	}

	@Override
	public String packFaultMessage(Map faultDataMap){
		return packFaultMessage(faultDataMap, null);
	}
	/**
	 * make fault soap message
	 * @param faultDataMap
	 * @param charset
	 * @return
	 */
	private String packeFaultMessage(Map faultDataMap,String charset){
		return SoapMessagePackager.generateSoapFaultMessage(faultDataMap,charset);
	}
	/**
	 * 根据wsdl文件名称、接口名称，将数据报装为SOAP消息
	 * ===========================================
	 * 1、构造SOAP消息头SOAP Header Part
	 * 2、获得消息的Body Part数据
	 * 3、获得SOAP消息的根元素
	 * 4、构造SOAP消息体SOAP Document
	 * ===========================================
	 * @param wsdlFileFullName
	 * @param operation
	 * @param soapHeaderDataMap - soap头数据
	 * @param soapBodydataMap - soap消息体数据
	 * @param faultMap - fault数据，非空时构造fault消息
	 * @param charset
	 * @param isRequestMsg
	 * @return
	 * @throws PackSoapMessageException
	 */
	@Override
	public  String pack(String wsdlFileFullName,String operation, Map soapHeaderDataMap, Map soapBodydataMap, Map faultMap,
			String charset,boolean isRequestMsg)
			throws PackSoapMessageException {
		String requestSoapMessage = null;

		try {
			// Both names must be non-empty before the lookup. Any exception from these checks that
			// is not a PackSoapMessageException is wrapped by the catch at the end of the method.
			ValidateUtil.notNullOREmpty(wsdlFileFullName, "the param : [wsdlFileFullName for SoapMessageHandler.pack() ]");
			ValidateUtil.notNullOREmpty(operation, "the param : [operation for SoapMessageHandler.pack() ]");
			
			// An empty charset falls back to UTF-8 here, which is why the overloads may pass null.
			if (ValidateUtil.isEmpty(charset)) {
				charset = "UTF-8";
			}
			
			WebServiceInterfaceInfo in = 
					WebServiceInterfaceManager.getInterfaceInfo(wsdlFileFullName, operation);
			
			List headerParamList = null;
			List bodyParamList = null;
			String partElementName = null;
			// A request uses the operation's input parameters, input header parameters and input
			// part element name; a response uses the output ones.
			if(isRequestMsg){
				bodyParamList = in.getInputParameters();
				headerParamList = in.getInputSoapHeaderParams();
				partElementName = in.getInputMessagePartElementName();
			}else{
				bodyParamList = in.getOutputParameters();
				headerParamList = in.getOutputSoapHeaderParams();
				partElementName = in.getOutputMessagePartElementName();
			}
			
			// An empty part element name stops packing with an exception whose message names the
			// WSDL, the operation and the direction.
			if(partElementName == null || partElementName.length() == 0){
				throw new PackSoapMessageException("",new StringBuilder().append("the MessagePartElementName for SoapMessageHandler.pack() is null, ").
						append("wsdl[").append(wsdlFileFullName).append("] ").
						append("operation:[").append(operation).append("] ").
						append("isRequestMsg:[").append(isRequestMsg).append("].").
						toString());
			}
			
			String soapHeaderElementXMLString = null;
			// Header XML is built only when the caller supplies header data and the operation
			// declares header parameters; otherwise null is passed on to the packager.
			if(soapHeaderDataMap != null && headerParamList != null && headerParamList.size() > 0){
				soapHeaderElementXMLString = SoapMessagePackager.dataMapToXML(headerParamList, soapHeaderDataMap);
			}
			
			
			String soapBodyElementXMLString = null;
			// A non-empty fault map takes precedence, so soapBodydataMap is ignored and the
			// envelope is built without the charset argument.
			if(faultMap != null && faultMap.size() > 0){
				soapBodyElementXMLString  = SoapMessagePackager.generateSoapBodyFaultMessage(faultMap);
				requestSoapMessage = SoapMessagePackager.generateSoapFaultMeesage(in.getTypeNamesapceString(), 
						in.getNamespacePrefix(),
						in.getInputHeaderPart(),
						soapHeaderElementXMLString, 
						soapBodyElementXMLString);
			}else{
			
				// Body XML needs both declared parameters and a data map, and when built it must
				// be non-empty or ValidateUtil throws. If either input is missing, a null body
				// fragment goes to generateSOAPMessage.
				if(bodyParamList != null && bodyParamList.size() > 0 && soapBodydataMap != null){
					soapBodyElementXMLString = SoapMessagePackager.dataMapToXML(bodyParamList, soapBodydataMap);
					
					ValidateUtil.notNullOREmpty(soapBodyElementXMLString, 
							"the param : [ soapBodyElementXMLString in  SoapMessageHandler.pack() ]");
				}
				
				requestSoapMessage = SoapMessagePackager.generateSOAPMessage(partElementName, 
						in.getTypeNamesapceString(), 
						in.getNamespacePrefix(),
						in.getInputHeaderPart(),
						soapHeaderElementXMLString, 
						soapBodyElementXMLString,
						charset);
			}
			
		} catch (PackSoapMessageException e) {
			// Rethrown unchanged so it is not wrapped again below; any other exception becomes a
			// PackSoapMessageException carrying its message and cause.
			throw e;
		} catch (Exception e) {
			throw new PackSoapMessageException("", e.getMessage(), e);
		}

		return requestSoapMessage;
	}
	

	/**
	 * 解析soap消息
	 */
	@Override
	public Map parse(String wsdlFileFullName, String operation, String originalMessage, 
			String charset, boolean isResponseMsg) throws ParseSoapMessageException  {
			Map interfaceInfoDataMap = null;

			try {
				ValidateUtil.notNullOREmpty(wsdlFileFullName, "the param : [wsdlFileFullName for SoapMessageHandler.parse() ]");
				ValidateUtil.notNullOREmpty(operation, "the param : [operation for SoapMessageHandler.parse() ]");
				
				if(ValidateUtil.isEmpty(charset)){
					charset = "UTF-8";
				}
				
				WebServiceInterfaceInfo in = 
						WebServiceInterfaceManager.getInterfaceInfo(wsdlFileFullName, operation);
				
				//soap 消息头解析参数
				List soapHeaderParamList = null;
				// A response is read with the output header parameters, a request with the input
				// ones.
				if(isResponseMsg){
					soapHeaderParamList = in.getOutputSoapHeaderParams();
				}else{
					soapHeaderParamList = in.getInputSoapHeaderParams();
				}
				//soap消息体解析参数
				List soapBodyParamList = null;
				// Body parameters come from the output side only for a response. A request, or a
				// response whose output list is null, uses the input parameters instead.
				if(isResponseMsg){
					soapBodyParamList = in.getOutputParameters();
				}
				
				if(soapBodyParamList != null){
					// This loop only prints parameter names to standard output, plus the value of
					// pageStartKey, and does not change the list.
					for(int i = 0;i < soapBodyParamList.size();i++){
						Parameter parameter = (Parameter)soapBodyParamList.get(i);
						if(parameter.getName().equals("pageStartKey")){
							System.out.println("==>parameter name : " + parameter.getName());
							System.out.println("==>parameter value : " + parameter.getValue());
						}else{
							System.out.println("parameter name : " + parameter.getName());
						}
					}
				}else{
					soapBodyParamList = in.getInputParameters();
				}
				
				//messageDocument
				Document messageDocument = SoapMessageParser.xmlStringToDocument(originalMessage);
				
				interfaceInfoDataMap = 
						SoapMessageParser.soapMessageToMap(messageDocument, soapHeaderParamList, soapBodyParamList);
				
			} catch (Exception e) {
				throw new ParseSoapMessageException("", e.getMessage(), e);
			}
			return interfaceInfoDataMap;
	}

	/**
	 * 根据SOAPResponse消息，获取disptach方法名
	 * @param originalMessage
	 * @param wsdlName
	 * @param isResponseMessage
	 * @return
	 * @throws ParseSoapMessageException
	 */
	public String parseOperateName(String originalMessage, String wsdlName, boolean isResponseMessage) throws ParseSoapMessageException {
		String operateName = null;
		try {
			//获得原始消息的document对象
			Document messageDocument = SoapMessageParser.xmlStringToDocument(originalMessage);
			//获得根节点 "SoapEnvelope"
			Element rootElement = messageDocument.getRootElement();
			if(ValidateUtil.isEmpty(rootElement)){
				throw new RuntimeException("The root element is null when parse the response soap message.");
			}

			//获取 "body" element
			Element bodyElement = rootElement.element("Body");
			//取SoapRequestMessege的body中的operateName元素名称（NGW_APP_QUERY_RESP）
			String soapBodyRootElementName = parseOperateNameBySoapReqMsgBody(bodyElement);
			//获取合适的操作，即分析原始消息和wsdl文件，确定操作
			operateName = WebServiceInterfaceManager.getAppropriateOperationName(soapBodyRootElementName, wsdlName, isResponseMessage);
			
		} catch (Exception e) {
			// The stack trace is printed before wrapping, so failures show on standard error as
			// well as in the thrown exception.
			e.printStackTrace();
			throw new ParseSoapMessageException("", e.getMessage(), e);
		}
		
		return operateName;
	}

	/**
	 * 根据SoapRespsetMessage的Body节点，获取disptach元素的子节点的name
	 * @param bodyElement
	 * @return
	 */
	private String parseOperateNameBySoapReqMsgBody(Element bodyElement){
		ValidateUtil.notNullOREmpty(bodyElement, "The \"body\" element of SoapRequestMessege");//ex : <SoapEnvelope :body>
		
		Element operateElem = null;
		// Child elements after the first are ignored, and an empty Body throws a RuntimeException,
		// which parseOperateName wraps.
		List childElems = bodyElement.elements();
		if(childElems!=null && childElems.size()>0)
			operateElem = (Element)childElems.get(0);
		
		if(ValidateUtil.isEmpty(operateElem))
			throw new RuntimeException(
					"the body element for SoapRequestMessage have no \"operation\" element .");//ex : <SoapEnvelope :body>
		
		return operateElem.getName();
	} 
	
}
