/*
 * Builds SOAP 1.1 envelopes as strings by joining fixed tag constants, and turns a map of values
 * into body XML by following a tree of Parameter definitions. A request gets an XML declaration,
 * the envelope start, an optional Header and a Body. The Header can hold a WS-Security
 * UsernameToken, header XML from the caller, or both. The Body wraps the payload in an operation
 * element built by generateSoapMessageMessage. The fault builders instead put a Fault in the Body,
 * filled from a map read under the *_KEY names. dataMapToXML walks Parameter children recursively
 * and escapes leaf text through escapeXml; its output suits the soapBody argument, which is
 * inserted without escaping. Every method is static and keeps no state between calls, and lines
 * are joined with CRLF.
 */
package com.renrarix.service.messageHandler.soap.packager;

import com.renrarix.service.domain.Parameter;
import com.renrarix.wsdl.util.SoapPasswordDigest;
import com.renrarix.wsdl.util.ValidateUtil;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.exolab.castor.xml.schema.Order;

/**
 * generate soap message by parameter XML
 *
 */
public class SoapMessagePackager {
    


    /**
     * Complete envelope start tag that declares only the four standard prefixes, used when no
     * extra namespace declaration is given.
     */
    public static final String SOAP_ENV_FREFIX = "<SOAP-ENV:Envelope " +
        "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
        "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
        "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> ";
    
    /**
     * Left open on purpose: callers append their own namespace declaration text and then ">", so
     * the declaration lands inside the envelope start tag.
     */
    public static final String SOAP_ENV_FREFIX_FOR_TARGET_NAMESPACE = "<SOAP-ENV:Envelope " +
    "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
    "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
    "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
    
    public static final String SOAP_HEADER_PREFIX = "<SOAP-ENV:Header>";
    
    public static final String SOAP_HEADER_SUFFIX = "</SOAP-ENV:Header>";

    public static final String SOAP_BODY_PREFIX = "<SOAP-ENV:Body>";
    
    public static final String SOAP_BODY_SUFFIX = "</SOAP-ENV:Body>";
    
 // Start and End tags of Fault
    public static final String SOAP_FAULT_PREFIX = "<SOAP-ENV:Fault>";
    public static final String SOAP_FAULT_SUFFIX = "</SOAP-ENV:Fault>";
    public static final String SOAP_FAULT_CODE_PREFIX = "<faultcode>";
    public static final String SOAP_FAULT_CODE_SUFFIX = "</faultcode>";
    /**
     * The four *_KEY values are the keys generateSoapBodyFaultMessage reads from the fault map;
     * note the details key is "details" while the element it fills is <detail>.
     */
    public static final String SOAP_FAULT_CODE_KEY = "faultcode";
    public static final String SOAP_FAULT_STRING_PREFIX = "<faultstring>";
    public static final String SOAP_FAULT_STRING_SUFFIX = "</faultstring>";
    public static final String SOAP_FAULT_STRING_KEY = "faultstring";
    public static final String SOAP_FAULT_ACTOR_PREFIX = "<faultactor>";
    public static final String SOAP_FAULT_ACTOR_SUFFIX = "</faultactor>";
    public static final String SOAP_FAULT_ACTOR_KEY = "faultactor";
    public static final String SOAP_FAULT_DETAILS_PREFIX = "<detail>";
    public static final String SOAP_FAULT_DETAILS_SUFFIX = "</detail>";
    public static final String SOAP_FAULT_DETAILS_KEY = "details";
        
    public static final String SOAP_ENV_SUFFIX = "</SOAP-ENV:Envelope>";

    
    
    /**
     * Namespace prefixes here carry their own colon, because the builders write a prefix directly
     * before the element name with nothing in between.
     */
    public static final String METHOD_PREFIX = "m:";
    
    public static final String VALUE_PREFIX ="m0:";
    
    /**
     * The leading space lets this text follow an element name directly inside a start tag.
     */
    public static final String XML_NAME_SPACE = " xmlns:m="; 
    
    public static final String CHARSET = "UTF-8";
    
    public static final int DEFAULT_TIMEOUT = 60000;//default is 60 seconds
    
    public static final String CDATA_PREFIX = "<![CDATA[";
    
    public static final String CDATA_SUFFIX = "]]>";
    
    /**
     * Both password type names end up as the fragment after '#' in the token profile Type URI
     * written by generatePasswordSOAPHeader, and PASSWORD_TYPE_DIGEST also selects the digest
     * branch there.
     */
    public static final String PASSWORD_TYPE_TEXT = "PasswordText";
    
    public static final String PASSWORD_TYPE_DIGEST = "PasswordDigest";
    
    

    /**
     * 生成SOAP消息
     * 
     * @param msgPartElemName
     * @param typeNamespaceString
     * @param methodNamespacePrefix
     * @param soapHeaderPartName
     * @param soapHeader
     * @param soapBody
     * @param charSet 声明的字符集，为空时为utf-8
     * @return
     */
    public static String generateSOAPMessage(
            String msgPartElemName, String typeNamespaceString,
            String methodNamespacePrefix,String soapHeaderPartName,String soapHeader,String soapBody,String charSet){
   
        // Passing null credentials makes the security test in the full overload false, so the
        // message gets a Header only when soapHeader is non-empty.
        return generateSOAPMessage(msgPartElemName,
                                    typeNamespaceString,
                                    methodNamespacePrefix,
                                    soapHeaderPartName,
                                    soapHeader,
                                    soapBody,
                                    null,
                                    null,
                                    null,
                                    charSet);
    }
    
    /**
     * generate SOAP Fault message
     * 
     * @param typeNamespaceString
     * @param methodNamespacePrefix
     * @param soapHeaderPartName
     * @param soapHeaderXmlElementString
     * @param soapBodyElementXMLString
     * @return
     */
    public static String generateSoapFaultMeesage(
            String typeNamespaceString,
            String methodNamespacePrefix,String soapHeaderPartName,String soapHeaderXmlElementString,String soapBodyElementXMLString){
        
        // Unlike generateSOAPMessage, the body string is placed in the Body as it is, with no
        // operation element around it. The declaration is always utf-8, whatever charset the
        // caller later uses.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version='1.0' encoding='utf-8'?>");
        buffer.append("\r\n");
        if(typeNamespaceString!=null){
            buffer.append(SOAP_ENV_FREFIX_FOR_TARGET_NAMESPACE);
            buffer.append(typeNamespaceString);
            buffer.append(">");
        }
        else {
            buffer.append(SOAP_ENV_FREFIX);
        }
        buffer.append("\r\n");
        
        // The Header element is written only for a non-empty header string, so a null or "" header
        // leaves the envelope with just a Body.
        if((soapHeaderXmlElementString!=null)&&(soapHeaderXmlElementString.length()>0)){
            buffer.append(SOAP_HEADER_PREFIX);
            buffer.append("\r\n");
            buffer.append(soapHeaderXmlElementString);
            buffer.append("\r\n");
            buffer.append(SOAP_HEADER_SUFFIX);
            buffer.append("\r\n");
        }
        
        buffer.append(SOAP_BODY_PREFIX);
        buffer.append("\r\n");
        buffer.append(soapBodyElementXMLString);
        buffer.append("\r\n");
        buffer.append(SOAP_BODY_SUFFIX);
        buffer.append("\r\n");
        buffer.append(SOAP_ENV_SUFFIX);
        return buffer.toString();
       
    }
    
    /**
     * 生成SOAP消息
     * 
     * @param msgPartElemName
     * @param typeNamespaceString
     * @param methodNamespacePrefix
     * @param soapHeaderPartName
     * @param soapHeader
     * @param soapBody
     * @param username
     * @param password
     * @param passwordType
     * @param charSet 声明的字符集，为空时为utf-8
     * @return
     */
    public static String generateSOAPMessage(
            String msgPartElemName, String typeNamespaceString,
            String methodNamespacePrefix,String soapHeaderPartName,String soapHeader,String soapBody,
            String username,
            String password,
            String passwordType,
            String charSet) {

        StringBuffer buf = new StringBuffer(1024);
        // Only the declared encoding is set here. The returned String carries no encoding, so
        // whoever turns it into bytes must use the same charset; an empty or null charSet declares
        // utf-8.
        buf.append("<?xml version='1.0' encoding='").append(ValidateUtil.isEmpty(charSet) ? "utf-8" : charSet).append("'?>");
        buf.append("\r\n");
        
        //生效targetNamespace而不是xmlns
        if(typeNamespaceString!=null){
            buf.append(SOAP_ENV_FREFIX_FOR_TARGET_NAMESPACE);
            buf.append(typeNamespaceString);
            buf.append(">");
        }
        else {
            buf.append(SOAP_ENV_FREFIX);
        }
        buf.append("\r\n");
        
        //generate the password header
        boolean security = (username != null && username.length()>0)
            &&
            password != null && password.length() >0;
        boolean header = soapHeader!=null && soapHeader.length()>0;
        
        // The security element and the application header share one Header element.
        if(security || header){
            buf.append(SOAP_HEADER_PREFIX);
            buf.append("\r\n");
            if(security){
                buf.append(generatePasswordSOAPHeader(username, password, passwordType));
                buf.append("\r\n");
            }
            if(header){
                buf.append(soapHeader);
                buf.append("\r\n");
            }
            buf.append(SOAP_HEADER_SUFFIX);
            buf.append("\r\n");
        }
        buf.append(SOAP_BODY_PREFIX);
        buf.append("\r\n");
        // The operation element gets no namespace attribute of its own, since null is passed. Its
        // prefix must therefore be declared on the envelope through typeNamespaceString. For
        // example, "getUser" with prefix "m:" and body "<id>1</id>" gives <m:getUser>, the body on
        // its own line, then </m:getUser>.
        buf.append(generateSoapMessageMessage(msgPartElemName,
                null,
                methodNamespacePrefix,
                soapBody));
        buf.append("\r\n");
        buf.append(SOAP_BODY_SUFFIX);
        buf.append("\r\n");
        buf.append(SOAP_ENV_SUFFIX);
        return buf.toString();
    }

    /**
     * 生成SOAP Exception
     * 
     * @param faultDataMap，faultCode,faultString,faultactor,details
     * @param charSet ,the SOAP message charset,just like "UTF-8"
     * @return
     */
    public static String generateSoapFaultMessage(Map faultDataMap,String charSet){
        
        // The fault envelope always uses the plain envelope start and has no Header, so no extra
        // namespace can be declared here.
        StringBuffer buf = new StringBuffer(1024);
        
        if(charSet!=null && charSet.length()>0){
            
            // An unknown charset name is rejected before anything is written. A syntactically
            // illegal name makes Charset.isSupported itself throw IllegalCharsetNameException.
            if(!Charset.isSupported(charSet)){
                throw new RuntimeException("the charset is not supported,charSet["+charSet+"].");
            }
            
            buf.append("<?xml version=\"1.0\" encoding=\"");
            buf.append(charSet);
            buf.append("\"?>");
        }
        else{
            // The default declaration uses single quotes while the charset branch above uses
            // double quotes; both forms are valid XML.
            buf.append("<?xml version='1.0' encoding='utf-8'?>");
        }
        buf.append("\r\n");
        
        buf.append(SOAP_ENV_FREFIX);
        buf.append("\r\n");
        
        
        //生成Fault的item
        buf.append(SOAP_BODY_PREFIX);
        buf.append("\r\n");
        buf.append(generateSoapBodyFaultMessage(faultDataMap));
        buf.append("\r\n");
        buf.append(SOAP_BODY_SUFFIX);
        buf.append("\r\n");
        buf.append(SOAP_ENV_SUFFIX);
        return buf.toString();
    }
    
    
    /**
     * 生成soap exception的item的body
     * @param faultDataMap
     * @return
     */
    public static String generateSoapBodyFaultMessage(Map faultDataMap){
        
        // faultcode and faultstring are always written, empty when missing from the map, because a
        // SOAP 1.1 Fault requires both. faultactor and detail are written only when non-empty.
        // Each map value is cast to String, so a value of another type throws ClassCastException.
        StringBuffer buf = new StringBuffer();
        
        buf.append(SOAP_FAULT_PREFIX);
        buf.append("\r\n");
        
        String faultCode = (String)faultDataMap.get(SOAP_FAULT_CODE_KEY);
        faultCode = faultCode==null?"":faultCode;
        buf.append(SOAP_FAULT_CODE_PREFIX);
        // Fault values are written as escaped text.
        buf.append(escapeXml(faultCode));
        buf.append(SOAP_FAULT_CODE_SUFFIX);
        buf.append("\r\n");
        
        String faultString = (String)faultDataMap.get(SOAP_FAULT_STRING_KEY);
        faultString = faultString==null?"":faultString;
        buf.append(SOAP_FAULT_STRING_PREFIX);
        buf.append(escapeXml(faultString));
        buf.append(SOAP_FAULT_STRING_SUFFIX);
        buf.append("\r\n");
        
        String faultactor = (String)faultDataMap.get(SOAP_FAULT_ACTOR_KEY);
        if(faultactor!=null && faultactor.length()>0){
            buf.append(SOAP_FAULT_ACTOR_PREFIX);
            buf.append(escapeXml(faultactor));
            buf.append(SOAP_FAULT_ACTOR_SUFFIX);
            buf.append("\r\n");
        }
        
        String details = (String)faultDataMap.get(SOAP_FAULT_DETAILS_KEY);
        if(details!=null && details.length()>0){
            buf.append(SOAP_FAULT_DETAILS_PREFIX);
            buf.append(escapeXml(details));
            buf.append(SOAP_FAULT_DETAILS_SUFFIX);
            buf.append("\r\n");
        }
        
        buf.append(SOAP_FAULT_SUFFIX);
        return buf.toString();
    }
    
    /**
     * Builds the operation element that wraps the body. The prefix is written directly before the
     * name, so it needs its own colon, and typeNamespaceString follows the name after one space as
     * raw attribute text. The body is inserted without escaping, so it must already be well-formed
     * XML, for example the output of dataMapToXML.
     */
    public static String generateSoapMessageMessage(String msgPartElemName,String typeNamespaceString,String methodNamespacePrefix,
            String soapBody){
        
        StringBuffer buf = new StringBuffer();
        buf.append("<");
        if (methodNamespacePrefix != null) {
            buf.append(methodNamespacePrefix);
        }
        buf.append(msgPartElemName);
        if(typeNamespaceString!=null && typeNamespaceString.length() >0){
            buf.append(" ").append(typeNamespaceString);
        }
        // An empty body turns the operation into a self-closing element. For example, "getAll"
        // with prefix "m:" gives <m:getAll/>, and no closing tag is written.
        if (ValidateUtil.isEmpty(soapBody)) {
            buf.append("/>");
            return buf.toString();
        }
        
        buf.append(">");
        buf.append("\r\n");
        buf.append(ValidateUtil.isEmpty(soapBody) ? "" : soapBody);

        buf.append("\r\n");
        
        buf.append("</");
        if (methodNamespacePrefix != null) {
            buf.append(methodNamespacePrefix);
        }
        buf.append(msgPartElemName).append(">");
      
        
        return buf.toString();
    }
 
    /**
     * 生成SOAP的密码化头
     * @param username
     * @param password
     * @param passwordType
     * @return
     */
    private static String generatePasswordSOAPHeader(String username,String password,String passwordType){
        
        // A missing password type falls back to PasswordText, so the plain password is sent
        // escaped inside the token.
        if(passwordType==null || passwordType.length()==0){
            passwordType = PASSWORD_TYPE_TEXT;
        }
        
        StringBuffer buf = new StringBuffer();
        
        // mustUnderstand is written with the SOAP-ENV prefix, which the envelope start tags
        // declare. This header is therefore only valid inside an envelope built by this class.
        buf.append("<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" SOAP-ENV:mustUnderstand=\"1\">\r\n<wsse:UsernameToken wsu:Id=\"UsernameToken-1\">\r\n<wsse:Username>");
        
        buf.append(escapeXml(username));
        buf.append("</wsse:Username>\r\n<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#");
        buf.append(passwordType);
        buf.append("\">");
        
        // The match is exact and case-sensitive. Any other type, including an unknown name, takes
        // the text branch while its name is still placed in the Type URI.
        if(PASSWORD_TYPE_DIGEST.equals(passwordType)){
            
            // A new instance is built for each header. The digest, nonce and creation time are all
            // read from that one instance, because the receiver checks the digest against the
            // nonce and time sent beside it.
            SoapPasswordDigest pwdDigest = new SoapPasswordDigest(password);

            buf.append(pwdDigest.getPasswordDigest());
            buf.append("</wsse:Password>\r\n<wsse:Nonce EncodingType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\">");
            buf.append(pwdDigest.getNonceBase64String());
            buf.append("</wsse:Nonce>\r\n<wsu:Created>");
            buf.append(pwdDigest.getCreated());
            buf.append("</wsu:Created>\r\n");
            buf.append("</wsse:UsernameToken>\r\n</wsse:Security>");
            
        }
        else{
            
            buf.append(escapeXml(password));
            buf.append("</wsse:Password>\r\n");
            buf.append("</wsse:UsernameToken>\r\n</wsse:Security>");
        }
        
        return buf.toString();
    }
    /**
     * 将文本值转换为XML字符数据
     * @param value
     * @return
     */
    public static String escapeXml(Object value) {
        // A null value becomes the text "null" through String.valueOf, and any other object uses
        // its toString. Escaping all five special characters makes the result usable both as
        // element text and inside single- or double-quoted attributes. For example, a<b & 'c'
        // becomes a&lt;b &amp; &apos;c&apos;.
        String s = String.valueOf(value);
        // The 16 extra characters are room for a few entity expansions; each escape adds up to 5
        // characters, for example '&' becoming "&amp;".
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    /**
     * 将Map中的参数转换成XML，参数名称和类型由paramList决定
     * 
     * @param paramList
     * @param dataMap
     * @return
     */
    public static String dataMapToXML(List<Parameter> paramList, Map<String,Object> dataMap){
        // Each top-level parameter looks up its own name in the same dataMap. The pieces are
        // joined with no separator and no wrapping element, and a null or empty list gives "".
        if (paramList == null || paramList.size() == 0)
            return "";
        StringBuffer sb = new StringBuffer(1024);

        for (Parameter p : paramList) {
            String pValue = dataMapToXML(p, dataMap);
            sb.append(pValue);
        }
        return sb.toString();
    }
    /**
     * 将单个参数及其子参数（struct、array、list）递归转换成XML
     * @param param
     * @param dataMap
     * @return
     */
    @SuppressWarnings("unchecked")
    public static String dataMapToXML(Parameter param ,Map<String,Object> dataMap) {
        
        // The value is always looked up by this parameter's own name. A nested call therefore
        // receives the parent's value map, not the value itself.
        String tagName = param.getName();
        Object value = dataMap.get(tagName);
        
        StringBuffer sb = new StringBuffer(64);
        
        List<Parameter> childParams = param.getChildParameters();
        
        String type = param.getInternalType();
        
        // Only a structure with no children of its own is resolved further, either through a
        // choice group or through its referenced type; a structure with its own children uses them
        // directly.
        if((ValidateUtil.isEmpty(childParams)) &&
                (param.getInternalType().equals("structure"))){
            
            // 选择结构取自引用类型，没有引用类型时取自参数本身
            Parameter refParameter = param.getRefTypeParameter() != null ? param.getRefTypeParameter() : param;
            
            //判断是否是选择结构
            if(refParameter!=null && Order.choice.toString().equals(refParameter.getOrderType())){
                //取得value中唯一的元素名，将对应的选择参数作为子节点
                if(value!=null){
                    
                    // A choice value must be a Map, or the cast throws ClassCastException. Its
                    // single key names the chosen alternative. For example, {"card": "123"}
                    // renders as <pay><card>123</card></pay> when "card" is one of the choices.
                    Map<String, Object> valueMap = (Map<String, Object>)value;
                    
                    // Two keys, such as {"card": ..., "cash": ...}, are rejected, because only one
                    // alternative may appear.
                    if(valueMap.keySet().size()>1){
                        throw new IllegalArgumentException("ChoiceParameter :["+tagName+"] has more than one child value,expected is one.");  
                    }
                    
                    Iterator<String> it = valueMap.keySet().iterator();

                    String firstElementName = null;
                    if(it.hasNext()){
                        firstElementName = it.next();
                    }
                    // An empty value map leaves firstElementName null; it and a name that is not
                    // one of the choices are rejected, as a choice needs exactly one known child.
                    Parameter choicedParameter = refParameter.getChoiceParameters().get(firstElementName);
                    if(choicedParameter==null){
                        throw new IllegalArgumentException("ChoiceParameter :["+tagName+"] has no child value of "+refParameter.getChoiceParameters().keySet()+", expected is one.");
                    }
                    
                    // The chosen parameter goes into a list of this call only, so the shared
                    // definition keeps no choice made for an earlier value.
                    childParams = new ArrayList<Parameter>();
                    childParams.add(choicedParameter);
                }
            }
            else if(param.getRefTypeParameter()!=null){
                // A non-choice structure takes its child list from the referenced type. If there
                // is no reference either, it stays a leaf and its value is written as escaped
                // text.
                childParams = param.getRefTypeParameter().getChildParameters();
            }
            
            
        }
        else if((ValidateUtil.isEmpty(childParams)) &&
        
                (param.getInternalType().equals("array")
                || param.getInternalType().equals("list"))) {
            // 两种情况 一种为类型为list,array的对象节点 另外一种为array/list对象属性节点
            
            if (param.getRefTypeParameter() != null){
                // Without a referenced type, the array or list stays a leaf and is written as
                // repeated simple elements below.
                childParams = param.getRefTypeParameter().getChildParameters();
            }
        }
        
        // No child parameters means a leaf: the value is written directly, as repeated elements
        // for array/list, as one Base64 element for base64Binary, as one escaped element otherwise,
        // or as an empty element when the value is null.
        if(childParams == null||childParams.size() == 0){
            
            
            if(value!=null){
                
                //将value中的对象根据parameter对象转成XML,根据规则value必须为List
                List<Object> list = null;
                
                // The list/array test ignores case, while the structure and base64Binary tests
                // above and below are case-sensitive.
                if("array".equalsIgnoreCase(type)||"list".equalsIgnoreCase(type)){
                    
                    if(!(value instanceof List)){
                        
                        // Object arrays and primitive arrays such as int[] count as arrays here.
                        boolean isArray = value.getClass().getSimpleName().endsWith("[]");  
                        
                        if(!isArray){
                            // A scalar given for an array or list type, such as a plain String, is
                            // rejected here.
                            throw new IllegalArgumentException("Parameter "+tagName+"["+value+"] must instance of List");  
                        }
                        else{
                           //认为类型为array
                            
                            list = new ArrayList<Object>();
                            
                            // Array.get boxes primitive elements. For example, int[]{1, 2} under
                            // tag "id" writes <id>1</id><id>2</id>, and an empty array or list
                            // writes nothing at all, not even an empty element.
                            for(int i = 0; i < Array.getLength(value); i++){
                                list.add(Array.get(value, i));
                            }
                            
                        }
                        
                    }
                    else{
                        //类型为list
                        list = (List<Object>)value;
                    }
                    
                    for(Object o:list){
                        
                        sb.append("<");
                        // The prefix is added only when elementFormDefault is exactly "qualified"
                        // and a prefix exists. It is written straight before the name, so it must
                        // end with its own colon, and the same test is repeated for every opening
                        // and closing tag below.
                        if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                            sb.append(param.getNamespacePrefix());
                        }
                        sb.append(tagName);    
                        sb.append(">");
                        
                        sb.append(escapeXml(o));
                        
                        sb.append("</");
                        if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                            sb.append(param.getNamespacePrefix());
                        }
                        sb.append(tagName);    
                        sb.append(">");
                    }
                    
                }   
                else if(type.equals("base64Binary")){
                    // A base64Binary value must be a byte[], or the cast throws
                    // ClassCastException.
                    byte[] values = (byte[])value;
                    
                    // The bytes become one element holding their Base64 text, so for example
                    // {1, -2} gives <x>Af4=</x>.
                    sb.append("<");
                    if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                        sb.append(param.getNamespacePrefix());
                    }
                    sb.append(tagName);    
                    sb.append(">");
                    sb.append(Base64.encodeBase64String(values));
                    sb.append("</");
                    if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                        sb.append(param.getNamespacePrefix());
                    }
                    sb.append(tagName);    
                    sb.append(">");
                }else{
                    sb.append("<");
                    if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                        sb.append(param.getNamespacePrefix());
                    }
                    sb.append(tagName);
                    sb.append(">");
                    // Any other leaf value is written as its escaped toString text. For example,
                    // the integer 3 under "age" gives <age>3</age>.
                    sb.append(escapeXml(value));
                    
                    sb.append("</");
                    if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                        sb.append(param.getNamespacePrefix());
                    }
                    sb.append(tagName);
                    sb.append(">");
                }
                
                
            }
            else{
                //叶子节点
                sb.append("<");
                // A null leaf still produces a self-closing element, such as <age/>, so the field
                // is present but empty.
                if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                    sb.append(param.getNamespacePrefix());
                }
                sb.append(tagName);
                sb.append("/>");

            }
            return sb.toString();
        }
        
        // A complex array or list writes nothing when its value is null. Unlike the leaf case,
        // only a List is accepted here, so a Java array throws.
        if("array".equalsIgnoreCase(type)||"list".equalsIgnoreCase(type)){
            
            List<Object> list = null;
            if(value!=null) {
                
                if(!(value instanceof List)){

                    throw new IllegalArgumentException("Parameter "+tagName+"["+value+"] must instance of List");  
                }
                list = (List<Object>)value;
                for(Object o:list) {
                    
                    // Null entries are skipped, and every other entry must be a Map holding one
                    // element's fields. For example, [{"n":"a"}, null, {"n":"b"}] under "item"
                    // gives <item><n>a</n></item><item><n>b</n></item>.
                    if(o==null) continue;
                    if(!(o instanceof Map)){
                        throw new IllegalArgumentException("Parameter "+tagName+" element ["+o+"] must instance of Map");  
                    }
                    sb.append("<");
                    if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                        sb.append(param.getNamespacePrefix());
                    }
                    sb.append(tagName);
                    sb.append(">");

                    //循环子节点
                    for(Parameter p:childParams){
                        // Each child reads its value from this entry's map, so the recursion depth
                        // follows the depth of the parameter tree.
                        String childXML = dataMapToXML(p, (Map<String,Object>)o);
                        sb.append(childXML);
                    }

                    sb.append("</");
                    if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                        sb.append(param.getNamespacePrefix());
                    }
                    sb.append(tagName);
                    sb.append(">");
                }
            }

            
        }else{  
            
            // A missing structure is treated as an empty map, so the element is still written and
            // each child resolves to null. For example, "user" with children name and age gives
            // <user><name/><age/></user>, while a child array or list that has its own children
            // writes nothing.
            if(value == null){
                value = new HashMap<String,Object>();
            }
            
            // A structure value that is not a Map is rejected here.
            if(!(value instanceof Map)){
                throw new IllegalArgumentException("Parameter "+tagName+" ["+value+"] must instance of Map");
            }
            
            sb.append("<");
            if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                sb.append(param.getNamespacePrefix());
            }
            sb.append(tagName);
            sb.append(">");

            //循环子节点
            for(Parameter p:childParams){
                
                // All children read from the same structure map, each by its own name, and their
                // XML is appended in the order of the child list.
                String childXML = dataMapToXML(p, (Map<String,Object>)value);
                sb.append(childXML);
            }
            
            sb.append("</");
            if("qualified".equals(param.getElementFormDefault()) && param.getNamespacePrefix() != null ){
                sb.append(param.getNamespacePrefix());
            }
            sb.append(tagName);
            sb.append(">");
        } 
        
        return sb.toString();
    }
    
}
