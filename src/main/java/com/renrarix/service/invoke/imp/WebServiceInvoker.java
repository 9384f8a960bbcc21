package com.renrarix.service.invoke.imp;

import com.renrarix.common.log.CommonLogger;
import com.renrarix.common.util.StringUtil;
import com.renrarix.exception.PackSoapMessageException;
import com.renrarix.service.InvokeResult;
import com.renrarix.service.constants.Constants;
import com.renrarix.service.domain.WebserviceInvokeResult;
import com.renrarix.service.messageHandler.soap.SoapMessageHandler;
import com.renrarix.service.util.FileUtil;
import com.renrarix.wsdl.domain.ServiceInfo;
import com.renrarix.wsdl.domain.WebServiceInterfaceManager;
import com.renrarix.wsdl.util.ValidateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import sun.net.www.protocol.http.Handler;

/**
 * 用于实现webservice调用 请求的必需参数:wsdl文件路径,加入客户端设置的SoapHeader的值，业务数据数据
 * 返回结果：解析的响应数据(包括服务端设置的SoapHeader),及SOAP响应报文，SOAP请求报文
 * 
 */
public class WebServiceInvoker {
    private static final int DEFAULT_CONN_TIMEOUT = 3000;// 连接超时时间, 3秒

    private static final int DEFAULT_READ_TIMEOUT = 3000;// 数据读取超时时限, 3秒
    
    private static final String CHARSET = "UTF-8";

    /**
     * 根据wsdl调用WebService接口，并以map数据的形式返回结果: 业务数据 报文头 主要是Soap Headers
     * (SoapHeader的设定是可选 的，也就是在设定时允许不设value.) 未指定编码时使用UTF-8的编码方式
     * 
     * @param wsdlFileName 指定wsdl文件路径
     * @param soapHeader 设置SoapHeader的数据 Map<name, value>
     * @param soapBodyData 该服务器接口所需要的 参数数据，Map<name, value>
     * @param serviceAddress Web服务地址
     * @param operation 进行服务调用的操作名
     * 
     * @return 调用结果，包含请求、响应SOAP报文及解析后的业务数据
     * 
     * @throws PackSoapMessageException
     *             如果打包请求SOAP报文时出现异常， 将抛出该异常
     */
    public static InvokeResult invoke(String wsdlFileName, Map soapHeader, Map soapBodyData, String serviceAddress,
    		String operation, String charset, int connTimeout) throws PackSoapMessageException {
    	// Fills in only the read timeout, so a caller that sets the connection timeout still gets
    	// the default three-second read limit.
    	return invoke(wsdlFileName, soapHeader, soapBodyData,
    			serviceAddress, operation, charset, connTimeout, DEFAULT_READ_TIMEOUT);
    }
    
    /**
     * 根据wsdl调用WebService接口，并以map数据的形式返回结果: 业务数据 报文头 主要是Soap Headers
     * (SoapHeader的设定是可选 的，也就是在设定时允许不设value.) 未指定编码时使用UTF-8的编码方式
     * 
     * @param wsdlFileName 指定wsdl文件路径
     * @param soapHeader 设置SoapHeader的数据 Map<name, value>
     * @param soapBodyData 该服务器接口所需要的 参数数据，Map<name, value>
     * @param serviceAddress Web服务地址
     * @param operation 进行服务调用的操作名
     * 
     * @return 调用结果，包含请求、响应SOAP报文及解析后的业务数据
     * 
     * @throws PackSoapMessageException
     *             如果打包请求SOAP报文时出现异常， 将抛出该异常
     */
    public static InvokeResult invoke(String wsdlFileName, Map soapHeader, Map soapBodyData, String serviceAddress,
    		String operation, String charset, int connTimeout, InvokeResult wsInvokeResult) throws PackSoapMessageException {
    	return invoke(wsdlFileName, soapHeader, soapBodyData, serviceAddress,
				operation, charset, connTimeout, DEFAULT_READ_TIMEOUT, wsInvokeResult);
    }
    
    /**
     * 根据wsdl调用WebService接口，并以map数据的形式返回结果: 业务数据 报文头 主要是Soap Headers
     * (SoapHeader的设定是可选 的，也就是在设定时允许不设value.) 未指定编码时使用UTF-8的编码方式
     * 
     * @param wsdlFileName 指定wsdl文件路径
     * @param soapHeader 设置SoapHeader的数据 Map<name, value>
     * @param soapBodyData 该服务器接口所需要的 参数数据，Map<name, value>
     * @param serviceAddress Web服务地址
     * @param operation 进行服务调用的操作名
     * 
     * @return 调用结果，包含请求、响应SOAP报文及解析后的业务数据
     * 
     * @throws PackSoapMessageException
     *             如果打包请求SOAP报文时出现异常， 将抛出该异常
     */
    public static InvokeResult invoke(String wsdlFileName, Map soapHeader, Map soapBodyData, String serviceAddress,
    		String operation, String charset) throws PackSoapMessageException {
    	return invoke(wsdlFileName, soapHeader, soapBodyData,
    			serviceAddress, operation, charset, DEFAULT_CONN_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }
    
    /**
     * 根据wsdl调用WebService接口，并以map数据的形式返回结果: 业务数据 报文头 主要是Soap Headers
     * (SoapHeader的设定是可选 的，也就是在设定时允许不设value.) 未指定编码时使用UTF-8的编码方式
     * 
     * @param wsdlFileName 指定wsdl文件路径
     * @param soapHeader 设置SoapHeader的数据 Map<name, value>
     * @param soapBodyData 该服务器接口所需要的 参数数据，Map<name, value>
     * @param serviceAddress Web服务地址
     * @param operation 进行服务调用的操作名
     * 
     * @return 调用结果，包含请求、响应SOAP报文及解析后的业务数据
     * 
     * @throws PackSoapMessageException
     *             如果打包请求SOAP报文时出现异常， 将抛出该异常
     */
    public static InvokeResult invoke(String wsdlFileName, Map soapHeader, Map soapBodyData, String serviceAddress,
    		String operation, String charset, InvokeResult wsInvokeResult) throws PackSoapMessageException {
    	return invoke(wsdlFileName, soapHeader, soapBodyData, serviceAddress,
				operation, charset, DEFAULT_CONN_TIMEOUT, DEFAULT_READ_TIMEOUT, wsInvokeResult);
    }
    
    /**
     * 根据wsdl调用WebService接口，并以map数据的形式返回结果: 业务数据 报文头 主要是Soap Headers
     * (SoapHeader的设定是可选 的，也就是在设定时允许不设value.) 未指定编码时使用UTF-8的编码方式
     * 
     * @param wsdlFileName 指定wsdl文件路径
     * @param soapHeader 设置SoapHeader的数据 Map<name, value>
     * @param soapBodyData 该服务器接口所需要的 参数数据，Map<name, value>
     * @param serviceAddress Web服务地址
     * @param operation 进行服务调用的操作名
     * 
     * @return 调用结果，包含请求、响应SOAP报文及解析后的业务数据
     * 
     * @throws PackSoapMessageException
     *             如果打包请求SOAP报文时出现异常， 将抛出该异常
     */
    public static InvokeResult invoke(String wsdlFileName, Map soapHeader, Map soapBodyData, String serviceAddress,
    		String operation, String charset, int connTimeout, int readTimeout) throws PackSoapMessageException {
    	// Every overload without an explicit result object ends here, so a fresh
    	// WebserviceInvokeResult is always supplied and the caller gets a non-null result.
    	return invoke(wsdlFileName, soapHeader, soapBodyData, serviceAddress, 
    			operation, charset, connTimeout, readTimeout, new WebserviceInvokeResult());
    }

    /**
	 * 根据wsdl调用WebService接口，并以map数据的形式返回结果: 业务数据 报文头 主要是Soap Headers
	 * (SoapHeader的设定是可选 的，也就是在设定时允许不设value.) 未指定编码时使用UTF-8的编码方式
	 * 
	 * @param wsdlFileName 指定wsdl文件路径
	 * @param soapHeader 设置SoapHeader的数据 Map<name, value>
	 * @param soapBodyData 该服务器接口所需要的 参数数据，Map<name, value>
	 * @param serviceAddress Web服务地址
	 * @param operation 进行服务调用的操作名
	 * 
	 * @return 调用结果，包含请求、响应SOAP报文及解析后的业务数据；wsInvokeResult为null时返回null
	 * 
	 * @throws PackSoapMessageException
	 *             如果打包请求SOAP报文时出现异常， 将抛出该异常
	 */
    public static InvokeResult invoke(String wsdlFileName, Map soapHeader, Map soapBodyData, String serviceAddress,
            String operation, String charset, int connTimeout, int readTimeout, InvokeResult wsInvokeResult) throws PackSoapMessageException {
    	Map resultMap = null;
        // A null header map becomes an empty map, so SoapHeader values are optional, while the
        // body data below must be non-empty.
        soapHeader =  soapHeader == null ? new HashMap() : soapHeader;
        //参数校验
        ValidateUtil.notNullOREmpty(wsdlFileName, "wsdlFileName for WebServiceInvoker.invoke() Method.");
        ValidateUtil.notNullOREmpty(soapBodyData, "soapBodyData for WebServiceInvoker.invoke() Method.");
        ValidateUtil.notNullOREmpty(serviceAddress, "serviceAddress for WebServiceInvoker.invoke() Method.");
        ValidateUtil.notNullOREmpty(operation, "operation for WebServiceInvoker.invoke() Method.");
        File wsdlFile = new File(wsdlFileName);
		// Later steps get the absolute path, so the same WSDL reached by a relative or an absolute
		// name yields the same path for packing, parsing and the service lookup.
		wsdlFileName = wsdlFile.getAbsolutePath();
        //将业务数据及SoapHeader打包为SOAP请求报文
        SoapMessageHandler messageHandler = new SoapMessageHandler();
        // TRUE makes the handler build a request message, not a response.
        String requestSoapMessage = messageHandler.pack(wsdlFileName, operation, soapHeader, soapBodyData,
                charset, Boolean.TRUE);
        
        // The request text is stored before the empty check below, so a caller-supplied result
        // still holds whatever pack returned when the call fails.
        if(wsInvokeResult != null) {
        	wsInvokeResult.setReqSoapMessge(requestSoapMessage);
        }
        
        // An empty request is refused before any network work starts.
        if(requestSoapMessage == null || requestSoapMessage.length() == 0) {
            throw new RuntimeException("excute invork webservice failed,the requestSoapMessage is null.");
        }
        String responseSoapMessage = null;
        //发送SoapMessage
        try {
        	if(CommonLogger.infoOn()) {
        		CommonLogger.logInfo(requestSoapMessage, WebServiceInvoker.class.getName());
        	}
        	
            // The target namespace comes from the WSDL registry keyed by the absolute path, and is
            // passed on to the send step.
            ServiceInfo serviceInfo = WebServiceInterfaceManager.getServiceInfoByWsdl(wsdlFileName);
            if(serviceInfo.getTargetnamespace() == null ) {
                throw new RuntimeException("excute invork webservice failed, get ServiceInfo by wsdlFileName for WebServiceInterfaceManager is null.");
            }
            String targetNamespace = serviceInfo.getTargetnamespace();
            
            // Any failure from here to the logging, including the namespace check above, is
            // wrapped below in one RuntimeException that names the service address and the
            // operation.
            responseSoapMessage = sendSoapMessage(serviceAddress, operation, requestSoapMessage,
            		targetNamespace, charset, connTimeout, readTimeout);
            
            if(wsInvokeResult != null) {
            	wsInvokeResult.setRespSoapMessage(responseSoapMessage);
            }
            
            if(CommonLogger.infoOn()) {
        		CommonLogger.logInfo(responseSoapMessage, WebServiceInvoker.class.getName());
        	}
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder("Invoke Webservice failed! Service[").append(serviceAddress)
            		.append("]operation[").append(operation).append("] ErrorMsg:[").append(e.getMessage()).append("]").toString(), e);
        }
        
        //解析接收到的响应报文
        try {
        	// The response is parsed with the same WSDL path, operation and charset used to build
        	// the request, so both sides read the same message definition.
        	resultMap = messageHandler.parse(wsdlFileName, operation, responseSoapMessage, charset, Boolean.TRUE);
        	if(wsInvokeResult != null) {
        		wsInvokeResult.setResultDataMap(resultMap);
        	}
        	// Returns the result object passed in, which is null when the caller passed null; the
        	// parsed map then reaches the caller only through the exception path or not at all.
        	return wsInvokeResult;
        } catch(Exception e) {
        	String xmlreq = requestSoapMessage;
        	String xmlres = responseSoapMessage;
        	// Pretty-printing is best effort: if formatting fails, the raw request and response go
        	// into the error message and the formatting error is only logged.
        	try {
        		xmlreq = StringUtil.formatXmlString(xmlreq);
        		xmlres = StringUtil.formatXmlString(xmlres);
			} catch (Exception e1) {
				CommonLogger.logError(e1, WebServiceInvoker.class.getName());
			}
        	throw new RuntimeException(new StringBuilder("Parse SOAP response message failed! Service[")
                    .append(serviceAddress).append("]operation[").append(operation).append("]request message[\n")
                    .append(xmlreq).append("\n]").append("response message[\n").append(xmlres).append("\n]\n").toString(), e);
        }
    }
    
	/**
	 * 发送SOAP 请求数据并返回SOAP响应数据
	 * 
	 * @param address
	 *            Web服务器路径
	 * @param method
	 *            要调用的Web方法
	 * @param message
	 *            SOAP消息数据
	 * @param charset 编码方式，为空时使用UTF-8
	 * @return SOAP响应报文
	 * @throws IOException 
	 */
    protected static String sendSoapMessage(String address, String method, String message, String namespace,
    		String charset, int connTimeout, int readTimeout) throws IOException {
    	// A null or empty charset falls back to UTF-8, and the same charset is used for the
    	// Content-Length bytes, the request body and decoding the response.
    	if(charset == null || charset.length() == 0) {
    		charset = CHARSET;
    	}
		String resStr = null;
		HttpURLConnection conn = null;
		OutputStream reqOs = null;
		InputStream resIs = null;
		ByteArrayOutputStream bis = null;
		// 发送网络请求并接收响应
		try {
			StringBuilder buf = null;
	        long startTime = 0;
	        if(CommonLogger.timingOn()) {
	        	buf = new StringBuilder();
	        	buf.append(address);
	        	buf.append("|");
	        	buf.append(method);
	        	buf.append("|");
				startTime = System.currentTimeMillis();
			}
			// 与服务器建立连接
			URL url = new URL(null, address, new Handler());
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);// 是否输出参数
			conn.setDoInput(true);// 是否读入结果
			// A zero or negative timeout is replaced by the three-second default, so this
			// connection never waits without limit.
			if(connTimeout > 0) {//设置连接超时时间
				conn.setConnectTimeout(connTimeout);
			} else {
				conn.setConnectTimeout(DEFAULT_CONN_TIMEOUT);
			}
			
			if(readTimeout > 0) {//设置读取超时时间
				conn.setReadTimeout(readTimeout);
			} else {
				conn.setReadTimeout(DEFAULT_READ_TIMEOUT);
			}
			
			conn.setRequestMethod("POST");
			// 设置内容类型及编码
			conn.setRequestProperty("Content-type", new StringBuilder("text/xml; charset=").append(charset).toString());
			conn.setRequestProperty("http.keepAlive", "false");
			// Content-Length is the byte count in the chosen charset, not the character count; for
			// example, a two-character Chinese string is 6 bytes in UTF-8.
			conn.setRequestProperty("Content-Length", String.valueOf(message.getBytes(charset).length));
			// Asking the server to close, together with disconnect in the finally block, ends the
			// connection after each call.
			conn.setRequestProperty("Connection", "Close");
			conn.connect();
			// Timing fields are joined with "|": address, method, connect time, write time, then
			// read time, each in milliseconds, and logged once the response is read.
			if(CommonLogger.timingOn()) {
				if(buf == null) {
					buf = new StringBuilder();
				}
				buf.append(System.currentTimeMillis() - startTime);
				buf.append("|");
				startTime = System.currentTimeMillis();
			}
			// 获取请求输出流
			reqOs = new BufferedOutputStream(conn.getOutputStream());
			// 发送请求
			reqOs.write(message.getBytes(charset));
			reqOs.flush();
			if(CommonLogger.timingOn()) {
				if(buf == null) {
					buf = new StringBuilder();
				}
				buf.append(System.currentTimeMillis() - startTime);
				buf.append("|");
				startTime = System.currentTimeMillis();
			}
			// 获取响应
			// A SOAP Fault comes with HTTP status 500; its envelope is then in the error stream.
			InputStream errIs = conn.getResponseCode() >= 400 ? conn.getErrorStream() : null;
			resIs = new BufferedInputStream(errIs != null ? errIs : conn.getInputStream());
			// The whole response is read into memory before decoding, so a multi-byte character
			// split across reads is decoded correctly.
			byte[] resBytes = FileUtil.readFromInputStream(resIs);
			bis = new ByteArrayOutputStream();
			bis.write(resBytes);
			resStr = bis.toString(charset);
			if(CommonLogger.timingOn()) {
				if(buf == null) {
					buf = new StringBuilder();
				}
				buf.append(System.currentTimeMillis() - startTime);
				CommonLogger.logTiming(buf.toString(), WebServiceInvoker.class.getName());
			}
		
        } catch (MalformedURLException e) {//如果是URL解析错误，则抛出该异常
        	throw e;
        } catch (IOException e) {//如果发生网络连接错误，则抛出该异常
        	throw e;
        } finally {
			// Each stream is closed in its own try, so a failure closing one does not stop the
			// others or the disconnect.
			try {
				if(reqOs != null)
					reqOs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(resIs != null)
					resIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(conn != null)
				conn.disconnect();
		}
		return resStr;
	}

	public static void main(String[] args) throws IOException {
    	String filePath = "C:\\\\testuser//cc/a////////\\\\b.txt";
    	
    	File file = new File(filePath);
    	System.out.println(file.getAbsolutePath());
    	
    	// Runs of '\\' and '/' collapse into one platform separator; on Windows "a//\\b" becomes
    	// "a\b".
    	char separatorChar = Constants.FILE_SEPARATOR.charAt(0);
		StringBuilder newFilePath = new StringBuilder();
		boolean currentIsSeparatorChar = false;
		for(int i = 0;i < filePath.length();i++) {
			char currentChar = filePath.charAt(i);
			if('\\' == currentChar || '/' == currentChar) {
				//前面连续出现了相同的字符，则不添加，以进行连续的相同字符进行合并
				if(currentIsSeparatorChar) {
					continue;
				}
				if(currentChar != separatorChar) {//如果分隔符与当前操作系统中的文件分隔符不一致，则替换之。
					newFilePath.append(separatorChar);
				} else {//跟当前操作系统中的文件分隔符一致，则添加
					newFilePath.append(currentChar);
				}
				currentIsSeparatorChar = true;
			} else {
				//出现非分隔符，则直接进行添加，并讲当前字符为分隔符的标志设置为false
				newFilePath.append(currentChar);
				if(currentIsSeparatorChar) {
					currentIsSeparatorChar = false;
				}
			}
		}
    	System.out.println(file.exists());
    	System.out.println(newFilePath.toString());
	}
}
