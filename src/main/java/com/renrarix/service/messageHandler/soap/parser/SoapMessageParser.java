/*
 * Turns a SOAP envelope, given as a stream, a string or a dom4j Document, into a nested Map. The
 * stream and string overloads both parse with a Xerces SAX parser from getSAXParser and then hand
 * the Document to the Document overload. That overload reads the Header's children when header
 * templates are given, then looks at the first child of Body, which is either a SOAP Fault or the
 * operation element. Operation and header children are mapped recursively by xmlElementsToMap.
 * Each element name is matched against the Parameter templates, which supply the child templates
 * and the type used to convert text values. A static ThreadLocal holds one map per thread, with a
 * synchronized set of the threads that created one.
 */
package com.renrarix.service.messageHandler.soap.parser;

import com.renrarix.common.util.ExceptionUtil;
import com.renrarix.common.util.MapUtil;
import com.renrarix.exception.ParseSoapMessageException;
import com.renrarix.service.domain.Parameter;
import com.renrarix.wsdl.util.ValidateUtil;

import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.exolab.castor.xml.schema.Order;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 输入SOAP消息报文，根据调用接口对应的payload参数的格式映射成一个map.
 */
public class SoapMessageParser {
    /**
     * Holds one MyMap per thread, created lazily by getCacheMap; threads records every thread that
     * has created one and is shared by all threads.
     */
    private static ThreadLocal cache = new ThreadLocal();
    private static Set threads = new HashSet(512);

    /**
     * 接收一个表示SOAP消息的输入流，将SOAP消息中的Header和body（合法的操作名称body下面对应的所有子集）中父类信息，转换为Map.
     * 放到转换后的Map的key分别为 Header, Body 对应为实际的soap消息中对应的header元素和body元素.
     *
     * @param messageInputStream 输入的SOAP消息
     * @param soapHeaderParamList Soap报文格式中的Header元素子集
     * @param soapBodyParamList Soap报文格式中的body子集
     * @return 转换后的Map,  Map的key分别为 Header,Body  对应为实际的soap消息中对应的header元素和operation元素下最外层子元素名称的map.
     * @throws ParseSoapMessageException
     */
    public static Map soapMessageToMap(InputStream messageInputStream, List soapHeaderParamList, List soapBodyParamList) throws ParseSoapMessageException {
        // Only the stream is checked here; the template lists are passed on as given.
        if (messageInputStream == null)
            throw new IllegalArgumentException("messageInputStream is null for soap message parse");

        Map output = null;
        try {
            // A new reader and a new parser are built on every call, so no parser object is shared
            // between calls or threads.
            SAXReader reader = new SAXReader();
            SAXParser parser = getSAXParser();
            reader.setXMLReader(parser.getXMLReader());

            // Reading from bytes lets the parser find the character encoding itself; the String
            // overload works it out with getXmlEncoding instead.
            Document doc = reader.read(messageInputStream);
            output = soapMessageToMap(doc, soapHeaderParamList, soapBodyParamList);
        }catch (DocumentException e){
            throw new RuntimeException(e);
        }catch (SAXException e){
            throw new RuntimeException(e);
        }
        return output;
    }

    /**
     * Builds a new factory on every call. Feature or configuration failures go to
     * ExceptionUtil.throwActualException, and the method returns null if that helper returns
     * without throwing.
     */
    public static SAXParser getSAXParser(){
        SAXParser parser = null;
        SAXParserFactoryImpl saxParserFactory = new SAXParserFactoryImpl();
        try {
            // 禁止DOCTYPE（SOAP消息不得含DTD），也就不再展开其中定义的实体；禁止加载外部实体和外部DTD
            saxParserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Features set on the factory apply only to parsers it creates afterwards, so they
            // must all be set before this call.
            parser = saxParserFactory.newSAXParser();
        }catch (ParserConfigurationException e){
            ExceptionUtil.throwActualException(e);
        }catch (SAXException e){
            ExceptionUtil.throwActualException(e);
        }
        return parser;
    }

    /**
     * The first call on a thread creates that thread's map and registers the thread. Later calls
     * on the same thread return the same instance.
     */
    private static Map getCacheMap(){
        MyMap cacheMap = (MyMap) cache.get();
        if (cacheMap == null){
            cacheMap = new MyMap();
            cache.set(cacheMap);

            // threads is a static HashSet reached from many threads, so it is only changed under
            // its own lock.
            synchronized (threads){
                threads.add(Thread.currentThread());
            }
        }
        return cacheMap;
    }

    /**
     * 将SOAP消息的字符串转换为一个map,SoapMessageTest中测试参数的格式如下：
     * ATTENTION:
     *      这里在body的最外层又加了一层map,主要是为了在序列化的时候和SOAP消息的格式保持一致.
     * Map:
     *
     <pre>
        -- Header
            -- StructureHeader
                -- int1:1
                -- int2:1.0
                -- int3:
                -- structureIn:
                    --int31:3
                    --int32:3.0
        -- Body
            --structureTest
                -- structure1
                    -- int1:2
                    -- int2:2.0
                    -- int3:
                    -- structureIn:
                        --int31:2
                        --int32:2.0
            --foo
                --y:11.0
            --trans
                --strIn:a
            --sayHelloTo
                -- paramString:xxx
     </pre>
     *
     * @param soapMessage               soap消息字符串
     * @param soapHeaderParamList       SOAP报文的Header元素
     * @param soapBodyParamList         SOAP报文的body元素
     * @return                          Map
     */
    public static Map soapMessageToMap(String soapMessage, List soapHeaderParamList, List soapBodyParamList) throws DocumentException, SAXException, ParseSoapMessageException {
        if (soapMessage == null)
            throw new IllegalArgumentException("soapMessage is null for soap message parse");

        // Parsing from a String goes through xmlStringToDocument, which takes the encoding from
        // the XML declaration.
        Map output = soapMessageToMap(xmlStringToDocument(soapMessage),soapHeaderParamList, soapBodyParamList);

        return output;
    }

    /**
     * soap消息SOAP消息document文档转换为map,详细内容参见soapMessageToMap(String soapMessage,List soapHeaderParamList,List soapBodyParamList)
     * @param doc                       SOAP消息document文档
     * @param soapHeaderParamList       SOAP报文的Header元素
     * @param soapBodyParamList         SOAP报文的body元素
     * @return
     * @throws ParseSoapMessageException
     */
    public static Map soapMessageToMap(Document doc,List soapHeaderParamList,List soapBodyParamList) throws ParseSoapMessageException {
        // The result holds "Header" only when header templates were given, plus exactly one of
        // "Fault" or "Body".
        Map parseResult = new HashMap();
        if (doc == null)
            throw new IllegalArgumentException("get document from soap message is null for soap message parse");

        Element root = doc.getRootElement();
        if (root == null)
            throw new IllegalArgumentException(
                    "the document from soap message has no element for soap message parse");

        // 首先解析SOAP消息Header元素部分
        if (soapHeaderParamList != null && soapHeaderParamList.size() > 0) {
            // When header templates are given but the envelope has no Header, an empty map is
            // still stored, so callers always find the key.
            Element headerElement = root.element("Header");
            if (headerElement != null) {
                Map soapHeaderMap = soapMessageOperationElementToMap(headerElement, soapHeaderParamList);
                parseResult.put("Header", soapHeaderMap);
            } else {
                parseResult.put("Header", new HashMap());
            }
        }

        Element bodyElement = root.element("Body");
        if (bodyElement == null) {
            throw new IllegalArgumentException(
                    "soap message document from soap message has no Body elememt.");
        }

        // 获取body节点下第一个子元素，可能是实际调用的operation, 也可能是Fault错误消息.
        Element firstElement = getFirstChildElement(bodyElement);
        // A Body with no child element is rejected, as a missing Body is above.
        if (firstElement == null) {
            throw new IllegalArgumentException("soap message document from soap message has no one child elememt.");
        }
        Map soapBodyMap = null;
        Map soapFaultMap = null;
        // Only the first child of Body is looked at, and any later siblings are ignored. getName
        // is the local name, so a prefixed soap:Fault also matches.
        if (firstElement.getName().equals("Fault")) { // soap message is error message, do not necessary parse payload.
            soapFaultMap = parseSoapFaultMessageBody(firstElement);
            parseResult.put("Fault",soapFaultMap);
        }else {
            // The keys of the Body map are the names of the operation element's children. The
            // operation element's own name is not stored.
            soapBodyMap = soapMessageOperationElementToMap(firstElement,soapBodyParamList);
            // Debug output goes to standard out on every body parse.
            System.out.println("======> after soapMessageOperationElementToMap, soapBodyMap:");
            if (soapBodyMap!=null)
                MapUtil.printMap(soapBodyMap);
            parseResult.put("Body",soapBodyMap);
        }

        return parseResult;
    }
    /**
     *
     * 解析Soap-Fault的messageBody, 把FaultCode，FaultActor，FaultString，Details对应的值解析到一个map中
     *
     * @param faultElement FaultBody
     * @return Map
     */
    private static Map parseSoapFaultMessageBody(Element faultElement) {
        // Only the four SOAP 1.1 child names are accepted, and only their trimmed text is kept
        // (detail under the key "details"); any other child raises an exception.
        Map faultData = new HashMap();
        List elements = faultElement.elements();
        if (elements == null || elements.size() == 0)
            return faultData;

        // A repeated child, such as two faultstring elements, keeps only the text of the last one.
        for (Object childElementObject : elements) {
            Element childElement = (Element) childElementObject;
            //SOAP:faultcode
            if (childElement.getName().equals("faultcode")) {
                faultData.put("faultcode", childElement.getTextTrim());
            }
            //SOAP:faultstring
            else if (childElement.getName().equals("faultstring")) {
                faultData.put("faultstring", childElement.getTextTrim());
            }
            //SOAP:faultactor
            else if (childElement.getName().equals("faultactor")) {
                faultData.put("faultactor", childElement.getTextTrim());
            }
            //SOAP:detail
            else if (childElement.getName().equals("detail")) {
                faultData.put("details", childElement.getTextTrim());
            }
            else {
                throw new RuntimeException("illegal element name for childElement of Soap-Fault, elementName:["+childElement.getName()+"].");
            }
        }
        return faultData;
    }

    /**
     *
     * 将Soap消息Header元素或操作元素对应的XML数据转换为MAP.
     *
     *
     * @param operationElem soap消息中的Header元素或操作元素
     * @return 映射后的MAP
     */
    public static Map soapMessageOperationElementToMap(Element operationElem, List paramList) throws ParseSoapMessageException {

        // With no child elements, the result is an empty map and paramList is not read; otherwise
        // paramList must be non-null, because getTemplate iterates it.
        Map output = new HashMap();

        List childElems = operationElem.elements();
        if (childElems != null && childElems.size() > 0) {
            output = xmlElementsToMap(childElems, paramList);
        }
        return output;
    }

    /**
     * 根据SimpleTypeName对应的实际类型，将字符串的SimpleValue转换为实际的值,暂时支持的类型
     * <br>String
     * <br>Boolean
     * <br>Float
     * <br>Double
     * <br>Decimal
     * <br>Long
     * <br>Integer
     * @param dataMap
     * @param paramName
     * @param simpleTypeName
     * @param value
     * @throws ParseSoapMessageException
     */
    private static void setCorrectValueByParamTypes(Map dataMap,
                                                    String paramName,
                                                    String simpleTypeName,
                                                    String value) throws ParseSoapMessageException {
        // Any conversion error, such as value "abc" for type "int" or "12.5" for "long", is caught
        // and reported as ParseSoapMessageException naming the parameter, type and value.
        try {
            if (paramName.equals("pageStartKey"))
                System.out.println("----->value:"+value);
            // Type names match only in lowercase, exactly as written here.
            if (simpleTypeName.equals("string")){
                dataMap.put(paramName, value);
            }else if(simpleTypeName.equals("boolean")){
                // The Boolean constructor does not throw: "1" and "true" in any letter case give
                // true, any other text false, so "yes" becomes false.
                dataMap.put(paramName, new Boolean(value) || "1".equals(value));
            }else if (simpleTypeName.equals("float")){
                dataMap.put(paramName, new Float(value));
            }else if (simpleTypeName.equals("double") || simpleTypeName.equals("numberic")){
                dataMap.put(paramName, new Double(value));
            }else if (simpleTypeName.equals("decimal")){
                dataMap.put(paramName, new BigDecimal(value));
            }else if (simpleTypeName.equals("integer")) {
                // "integer" and "int" both give an Integer, so a value such as "2147483648" is out
                // of range and raises ParseSoapMessageException.
                dataMap.put(paramName, new Integer(value));
            }else if (simpleTypeName.equals("long")) {
                dataMap.put(paramName, new Long(value));
            }else if (simpleTypeName.equals("int")) {
                dataMap.put(paramName, new Integer(value));
            }else if (simpleTypeName.equals("short")) {
                dataMap.put(paramName, new Short(value));
            }
            else if (simpleTypeName.equals("byte")) {
                // Byte.decode also accepts hex and octal forms: "0x10" gives 16, "017" gives 15,
                // and "200" fails because it exceeds the byte range.
                dataMap.put(paramName, Byte.decode(value));
            }
            else{
                // An unlisted type name keeps the raw string.
                dataMap.put(paramName, value);
            }
        }catch (Throwable e){
            e.printStackTrace();
            throw new ParseSoapMessageException("","Translate param vaule exception from String to " + simpleTypeName  + " for the paramName:["+paramName+"] value:["+value+"] when parse the soap message ");
        }
    }

    /**
     * 将接收到的SoapMessage报文中的参数根据载体参数转换为Map
     *
     * @param elems Soap消息中的参数元素列表[必须]
     * @param parameterTemplate 载体参数列表[必须]
     * @return 根据载体参数将接收到的Soap消息中的参数转换为Map
     */
    private static Map xmlElementsToMap(List elems, List parameterTemplate) throws ParseSoapMessageException{
        // Keys are element names. Each value is a nested map for structures, a List for repeated
        // array/list elements, or a converted scalar. Elements may come in any order, but each
        // must have a template, whether a top-level name or a choice child.
        Map output = new HashMap(elems.size());
        Parameter template =  null;
        for (int i = 0; i < elems.size(); i++) {
            // Reset for each element so the lookup cannot carry over from the previous element.
            template =  null;
            Element elem = (Element) elems.get(i);
            String paramName = elem.getName();
            template = getTemplate(parameterTemplate, paramName);
            // An element with no matching template stops the whole parse with an error listing the
            // names that were expected.
            if (template == null)
                throw new IllegalArgumentException("cannot get parameter by name ["
                        + elem.getName()
                        + "] ,the current param not defined in the wsdlFile."
                        + "CurrentParamList:["
                        +getAllTemplateNames(parameterTemplate)+"].");
            List childParams = template.getChildParameters();

            // 选择结构取自引用类型，没有引用类型时取自参数本身
            Parameter refType = template.getRefTypeParameter() != null ? template.getRefTypeParameter() : template;
            // refType is the referenced type when there is one, else the template itself, so the
            // choice decision follows the referenced type.
            boolean isChoice = Order.choice.toString().equals(refType.getOrderType());
            // 如果子参数为空，并且有一级引用，说明参数是一个引用型参数，必须先取到该参数对应的子参数
            if ((template.getRefTypeParameter() != null || isChoice) && ValidateUtil.isEmpty(childParams)
                    && template.getInternalType().equals("structure")) {

                // For a choice only one child element may appear, and its name picks the
                // matching child parameter, used for this element only.
                if (isChoice){  //如果有choice传递过来的只可能是其中的一个，如果超过一个就抛出异常
                    Map childParamsMap = refType.getChoiceParameters();

                    // Zero child elements also fail, because get(0) on the empty list throws
                    // IndexOutOfBoundsException.
                    if (elem.elements().size() > 1)
                        throw new IllegalArgumentException("ChoiceParameter :["
                                +paramName+"] has more than one child element,expected is one.");
                    Element choiceChildElement = elem.elements().get(0);
                    String choiceChildParamName = choiceChildElement.getName();

                    Parameter childParam = (Parameter)childParamsMap.get(choiceChildParamName);
                    if (childParam == null){
                        String expectedParamNames = childParamsMap.keySet().toString();
                        throw new IllegalArgumentException("unexpected child parameter of ChoiceParameter in soapmessage,"
                                + " unexpected childParam:["
                                +choiceChildParamName+"]"
                                + ", expected paramName:["
                                +expectedParamNames+"].");
                    }
                    // The child templates are cut down to the one chosen child, so the recursive
                    // call accepts only that element name.
                    childParams = new ArrayList();
                    childParams.add(childParam);
                }else {
                    // This branch is reached only when a referenced type exists, because isChoice
                    // is false here.
                    childParams = template.getRefTypeParameter().getChildParameters();
                }

            }else if (ValidateUtil.isEmpty(childParams) && (template.getInternalType().equals("array") || template.getInternalType().equals("list"))
                    && template.getRefTypeParameter() != null){
                // For an array or list of a referenced type, the templates for one item come from
                // that type's children.
                childParams = template.getRefTypeParameter().getChildParameters();

            }

            String type = template.getInternalType();
            // A non-null existing value means an element of the same name already appeared under
            // this parent.
            Object existValue = output.get(paramName);

            // A structure-like element with no child elements adds no key at all for paramName.
            if (childParams != null && childParams.size() != 0) { // 有子参数，先解析子参数
                List childElems = elem.elements();
                if (childElems != null && childElems.size() > 0) {
                    // Each occurrence adds one map. For example, two <item> elements holding
                    // <a>1</a> and <a>2</a>, where item is a list and a is an int, give
                    // {item=[{a=1},{a=2}]}.
                    if ("array".equalsIgnoreCase(type) ||  "list".equalsIgnoreCase(type)){
                        if (existValue == null){
                            List list = new ArrayList();
                            list.add(xmlElementsToMap(childElems, childParams));
                            output.put(paramName, list);
                        }else {
                            if (!(existValue instanceof List))
                                throw new IllegalArgumentException("Parameter "+paramName+"["+ existValue+"] must instance of List");
                            ((List)existValue).add(xmlElementsToMap(childElems, childParams));
                        }
                    }else {
                        // For a non-list structure, a repeated element replaces the earlier map,
                        // so the last one wins.
                        output.put(paramName, xmlElementsToMap(childElems, childParams));
                    }
                }
            }else {   // 没有子参数，直接取参数的值，可能是原子值或者载体类的取值方法，具体情况参见Parameter类的getValue方法
                // getText returns only this element's own text, trimmed. If that is empty, a
                // non-empty default value from the template is used instead.
                String value = elem.getText().trim();
                if ((value==null || value.length()==0) && template.getValue()!=null && template.getValue().length()>0){     //如果没有值并且模板有值，取模板值
                    value = template.getValue();
                }
                if (value != null){
                    // Leaf list items are kept as raw strings and not converted by type;
                    // <n>1</n><n>2</n> gives ["1","2"].
                    if ("array".equalsIgnoreCase(type) ||  "list".equalsIgnoreCase(type)){
                        if (existValue == null){
                            List list = new ArrayList();
                            list.add(value);
                            output.put(paramName, list);
                        }else {
                            if (!(existValue instanceof List))
                                throw new IllegalArgumentException("Parameter "+paramName+"["+ existValue+"] must instance of List");
                            ((List)existValue).add(value);
                        }
                    }else {
                        // base64Binary text is stored as the encoded string, empty or not, and is
                        // not decoded.
                        if (type.equals("base64Binary")){
                            output.put(paramName, value);
                        }else{
                            // 如果值有效,设定正确的类型
                            if (value!=null && value.length()>0){
                                setCorrectValueByParamTypes(output,paramName,type,value);
                            }else {
                                output.put(paramName, null);
                            }
                        }
                    }
                }
            }
        }

        return output;
    }

    /**
     * 根据选取的参数模板中parameterTemplate，根据Soap消息中的参数名称取出对应模板的名称
     *
     * @param parameterTemplate  选取的参数模板
     * @param parameterName 参数名称
     * @return 参数名称对应的模板
     */
    private static Parameter getTemplate(List parameterTemplate, String parameterName) {
        // Templates are checked in list order and the first match is returned. A parameter's own
        // name is tried before its choice children.
        for (Object aParameterTemplate : parameterTemplate) {
            Parameter p = (Parameter) aParameterTemplate;
            if (p.getName().equals(parameterName))
                return p;

            else {
                // A choice-typed parameter also answers for its choice children; when it has none
                // of that name, the later parameters are checked.
                Parameter refType = p.getRefTypeParameter() != null ? p.getRefTypeParameter() : p;
                if ("choice".equals(refType.getOrderType())) {
                    Parameter choiceParam = refType.getChoiceParameters().get(parameterName);
                    if (choiceParam != null)
                        return choiceParam;
                }
            }
        }
        return null;
    }

    /**
     * Builds the comma-separated name list used in the unknown-element error. The last comma is
     * removed, and an empty template list gives "".
     */
    private static String getAllTemplateNames(List parameterTemplate){
        StringBuffer stringBuffer = new StringBuffer();
        for (Object aParameterTemplate : parameterTemplate) {
            Parameter p = (Parameter) aParameterTemplate;
            stringBuffer.append(p.getName());
            stringBuffer.append(",");
        }
        String paramNames = stringBuffer.toString();
        if (paramNames.endsWith(",")){
            paramNames = paramNames.substring(0,paramNames.lastIndexOf(","));
        }
        return paramNames;
    }

    /**
     * Requires a non-null string, since getXmlEncoding trims it. The parser comes from
     * getSAXParser and gets the same DOCTYPE and external-entity settings as the stream path.
     */
    public static Document xmlStringToDocument(String respSoapMessage) throws DocumentException, SAXException {
        Document result = null;

        SAXReader reader = new SAXReader();

        SAXParser parser = getSAXParser();
        reader.setXMLReader(parser.getXMLReader());

        String encoding = getXmlEncoding(respSoapMessage);

        InputSource source = new InputSource(new StringReader(respSoapMessage));
        // The encoding found in the declaration is recorded on the InputSource, which reads
        // characters from the StringReader.
        source.setEncoding(encoding);
        result = reader.read(source);

        return result;
    }

    /**
     * Returns XML encoding in processing instruction.
     * @param respSoapMessage
     * @return encoding (default is "UTF-8")
     */
    private static String getXmlEncoding(String respSoapMessage) {
        // UTF-8 is the result when there is no declaration or the declaration has no encoding.
        String result = "UTF-8";

        String xml = respSoapMessage.trim();

        if (xml.startsWith("<?xml")) { // check if processing instruction exists
                                       // in xml
            int end = xml.indexOf("?>"); // does processing instruction
                                        // contain encoding?
            String sub = xml.substring(0, end);
            // Splitting on spaces, '=' and both quote characters turns <?xml version="1.0"
            // encoding='GBK'?> into <?xml, version, 1.0, encoding, GBK, so the token after
            // "encoding" is GBK.
            StringTokenizer tokens = new StringTokenizer(sub, " =\"'");

            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if ("encoding".equals(token)) {
                    if (tokens.hasMoreTokens()) {
                        result = tokens.nextToken();
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Text and other non-element nodes are skipped, and null is returned when the element has no
     * child element.
     */
    public static Element getFirstChildElement(Element elem){
        Element retElem = null;
        List childElems = elem.elements();
        if (childElems != null && childElems.size()>0){
            retElem = (Element)childElems.get(0);
        }
        return retElem;
    }

    /**
     * A plain HashMap subtype, used as the type of each thread's cached map so that getCacheMap
     * can cast what the ThreadLocal returns.
     */
    private static class MyMap extends HashMap{
        MyMap(){
        }
    }

}
