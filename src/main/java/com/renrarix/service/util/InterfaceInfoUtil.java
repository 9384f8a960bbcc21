/*
 * Converts interface descriptions between a common InterfaceInfo/Parameter tree and three source
 * shapes: BAPI function metadata, WSDL operations and EUSP transaction configs. It can also render
 * that tree as indented text or as XML. The converters walk their source's parameter tree
 * recursively, copying name, type, length, value and an optional flag in which "0" marks optional
 * and "1" required, and most return null for null input. BAPI and WebService conversions run in
 * both directions, and the reverse direction sorts parameters into lists by their inOutFlag or
 * internal type. The EUSP conversion looks up a transaction config and combines fixed header
 * structures with the config's input and output metadata, and the only shared state is the line
 * separator used by the text dump.
 */
package com.renrarix.service.util;

import com.renrarix.bapi.domain.BAPIInfo;
import com.renrarix.bapi.domain.BAPIParameterInfo;
import com.renrarix.common.config.ConfigManager;
import com.renrarix.eusp.metadata.DDU;
import com.renrarix.eusp.metadata.FORM;
import com.renrarix.eusp.metadata.IMetadata;
import com.renrarix.eusp.metadata.OBJ;
import com.renrarix.eusp.transaction.config.TransactionConfig;
import com.renrarix.eusp.transaction.config.TransactionConfigManager;
import com.renrarix.eusp.vo.ERR000;
import com.renrarix.eusp.vo.RequestCommonHead;
import com.renrarix.eusp.vo.ResponseCommonHead;
import com.renrarix.eusp.vo.SystemInfoHead;
import com.renrarix.eusp.vo.TransDataHead;
import com.renrarix.exception.ParseWSDLException;
import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;
import com.renrarix.service.messageHandler.soap.packager.SoapMessagePackager;
import com.renrarix.wsdl.domain.OperationInfo;
import com.renrarix.wsdl.domain.ParameterInfo;
import com.renrarix.wsdl.domain.ServiceInfo;
import com.renrarix.wsdl.domain.WSDLElementBuilder;
import com.renrarix.wsdl.util.WsInterfaceInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.wsdl.WSDLException;

/**
 * InterfaceInfo工具类。
 * <p>
 * 该类主要提供InterfaceInfo与BAPIInfo和OperationInfo之间的转换方法。
 */
public class InterfaceInfoUtil {
    /** 换行符 */
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * 根据BAPIInfo得到InterfaceInfo
     * 
     * @param bapiInfo
     *            bapi接口信息
     * @return InterfaceInfo 接口信息
     */
    public static InterfaceInfo bapiInfo2InterfaceInfo(BAPIInfo bapiInfo) {
        InterfaceInfo interfaceInfo = null;
        // A null bapiInfo returns null instead of an empty InterfaceInfo.
        if (bapiInfo != null) {
            interfaceInfo = new InterfaceInfo();
            interfaceInfo.setName(bapiInfo.getFunctionName());
            interfaceInfo.setDescription(bapiInfo.getDescription());
            // The category records where the interface came from: the WebService converter uses
            // "WebService" and the EUSP converter "EUSP".
            interfaceInfo.setCategoryId("BAPI");
            List<Parameter> inparameters = new ArrayList<Parameter>();
            // Imports are tagged "in", exports "out" and tables "inOut". The three lists of
            // bapiInfo are iterated without a null check, so they must be non-null.
            for (BAPIParameterInfo bapiParam : bapiInfo.getImportParameters()) {
                inparameters.add(bapiParameter2Parameter(bapiParam, "in"));
            }
            interfaceInfo.setInputParameters(inparameters);

            List<Parameter> outparameters = new ArrayList<Parameter>();
            for (BAPIParameterInfo bapiParam : bapiInfo.getExportParameters()) {
                outparameters.add(bapiParameter2Parameter(bapiParam, "out"));
            }
            interfaceInfo.setOutputParameters(outparameters);

            List<Parameter> inoutparameters = new ArrayList<Parameter>();
            for (BAPIParameterInfo bapiParam : bapiInfo.getTableParameters()) {
                inoutparameters.add(bapiParameter2Parameter(bapiParam, "inOut"));
            }
            // Tables go into their own list rather than being merged into the input or output
            // lists, which keeps interfaceInfo2BapiInfo able to put them back.
            interfaceInfo.setTableParameters(inoutparameters);
        }
        return interfaceInfo;
    }

    /**
     * 将BAPIParameterInfo转换为Parameter对象
     * 
     * @param bapiParam
     *            BAPIParameterInfo对象
     * @param inOutFlag
     *            输入输出标志
     * @return Parameter对象
     */
    @SuppressWarnings("unchecked")
    public static Parameter bapiParameter2Parameter(BAPIParameterInfo bapiParam, String inOutFlag) {
        // A null parameter yields null, and because children are converted by this same method, a
        // null child becomes a null entry in the child list.
        Parameter param = null;
        if (bapiParam != null) {
            param = new Parameter();
            param.setName(bapiParam.getName());
            param.setDecription(bapiParam.getDescription());
            param.setInOutFlag(inOutFlag);
            param.setInternalType(bapiParam.getInternalType());
            param.setJavaType(bapiParam.getJavaType());
            // A length of zero or less leaves the Parameter length untouched rather than writing
            // "0". parameter2BapiParameter maps any length it cannot parse back to 0, so the round
            // trip still ends at 0.
            if (bapiParam.getLength() > 0) {
                param.setLength(String.valueOf(bapiParam.getLength()));
            }
            // isOptional true gives "0" and false gives "1". parameter2BapiParameter applies the
            // reverse test, so the flag survives a round trip.
            param.setOptional(bapiParam.isOptional() ? "0" : "1");
            param.setValue(bapiParam.getValue());

            List<BAPIParameterInfo> childBapiParams = bapiParam.getChildsParameters();
            if (childBapiParams != null && childBapiParams.size() > 0) {
                for (BAPIParameterInfo bapiPa : childBapiParams) {
                    // Each child takes the parent's inOutFlag, so every node of a table or
                    // structure carries one direction.
                    param.addChildParameter(bapiParameter2Parameter(bapiPa, inOutFlag));
                }
            }
        }
        return param;
    }

    /**
     * 将InterfaceInfo转换为 BAPIInfo
     * 
     * @param interfaceInfo
     *            InterfaceInfo对象
     * @return BAPIInfo对象
     */
    @SuppressWarnings("unchecked")
    public static BAPIInfo interfaceInfo2BapiInfo(InterfaceInfo interfaceInfo) {
        // A null interfaceInfo returns null.
        BAPIInfo bapiInfo = null;
        if (interfaceInfo != null) {
            bapiInfo = new BAPIInfo();
            bapiInfo.setFunctionName(interfaceInfo.getName());
            bapiInfo.setDescription(interfaceInfo.getDescription());
            // 初始化输入参数
            List<Parameter> inparameters = interfaceInfo.getInputParameters();
            // A null or empty input list is skipped, leaving the BAPIInfo's import list as the
            // BAPIInfo constructor set it up.
            if (inparameters != null && inparameters.size() > 0) {
                for (Parameter param : inparameters) {
                    String inOutFlag = param.getInOutFlag();
                    BAPIParameterInfo bapiParam = parameter2BapiParameter(param);
                    // Entries in the input list whose flag is not "in" are dropped. They are still
                    // converted first, and that result is discarded.
                    if ("in".equals(inOutFlag)) {
                        bapiInfo.getImportParameters().add(bapiParam);
                    }
                }
            }

            // 初始化输出参数
            List<Parameter> outparameters = interfaceInfo.getOutputParameters();
            if (outparameters != null && outparameters.size() > 0) {
                for (Parameter param : outparameters) {
                    String inOutFlag = param.getInOutFlag();
                    BAPIParameterInfo bapiParam = parameter2BapiParameter(param);
                    // Only entries flagged "out" become exports; anything else in the output list
                    // is dropped.
                    if ("out".equals(inOutFlag)) {
                        bapiInfo.getExportParameters().add(bapiParam);
                    }
                }
            }

            // 初始化结构参数
            List<Parameter> inoutparameters = interfaceInfo.getTableParameters();
            if (inoutparameters != null && inoutparameters.size() > 0) {
                for (Parameter param : inoutparameters) {
                    // Table entries are chosen by internal type "table", not by inOutFlag.
                    // bapiParameter2Parameter tags tables "inOut" and copies the BAPI internal
                    // type, so a table survives the round trip only if that internal type is
                    // "table".
                    String internalType = param.getInternalType();
                    BAPIParameterInfo bapiParam = parameter2BapiParameter(param);
                    if ("table".equals(internalType)) {
                        bapiInfo.getTableParameters().add(bapiParam);
                    }
                }
            }

        }
        return bapiInfo;
    }

    /**
     * 将Parameter转换为BAPIParameterInfo对象
     * 
     * @param param
     *            参数对象
     * @return BAPIParameterInfo对象
     */
    @SuppressWarnings("unchecked")
    public static BAPIParameterInfo parameter2BapiParameter(Parameter param) {
        // A null param returns null. Null children are handed to addChildParameterInfo as null.
        BAPIParameterInfo bapiParam = null;
        if (param != null) {
            bapiParam = new BAPIParameterInfo();
            bapiParam.setName(param.getName());
            bapiParam.setDescription(param.getDecription());
            bapiParam.setInternalType(param.getInternalType());
            bapiParam.setJavaType(param.getJavaType());
            try {
                // Example: "12" gives 12. A WS length such as "10.2" built by
                // wsParameterInfo2Parameter, an empty string or null all throw
                // NumberFormatException and end up as 0.
                int len = Integer.parseInt(param.getLength());
                bapiParam.setLength(len);
            } catch (Exception e) {
                bapiParam.setLength(0);
            }
            bapiParam.setValue(param.getValue());
            // "0" means optional, as written by bapiParameter2Parameter.
            bapiParam.setOptional("0".equals(param.getOptional()));

            // Children are converted depth first in list order, so the BAPI tree has the same
            // shape as the Parameter tree.
            List<Parameter> childParams = param.getChildParameters();
            if (childParams != null && childParams.size() > 0) {
                for (Parameter bapiPa : childParams) {
                    bapiParam.addChildParameterInfo(parameter2BapiParameter(bapiPa));
                }
            }
        }
        return bapiParam;
    }

    /**
     * 将WebService操作信息转换为InterfaceInfo对象
     * 
     * @param operInfo
     *            OperationInfo 操作对象
     * @return InterfaceInfo对象
     */
    @SuppressWarnings("unchecked")
    public static InterfaceInfo wsOperationInfo2InterfaceInfo(OperationInfo operInfo) {
        InterfaceInfo interfaceInfo = null;
        // A null operInfo returns null.
        if (operInfo != null) {
            interfaceInfo = new InterfaceInfo();
            // The target method name becomes the interface name.
            interfaceInfo.setName(operInfo.getTargetMethodName());
            // Unlike the BAPI path, no description is set and no table parameters are produced.
            interfaceInfo.setCategoryId("WebService");
            // The namespace URI and prefix are kept so that interfaceInfo2WSOperationInfo and the
            // XML output can use them later.
            interfaceInfo.setNamespaceURI(operInfo.getNamespaceURI());
            interfaceInfo.setNamespacePrefix(operInfo.getNamespacePrefix());

            List<Parameter> inparameters = new ArrayList<Parameter>();
            // Both parameter lists of operInfo are iterated without a null check, so they must be
            // non-null.
            for (ParameterInfo param : operInfo.getInparameters()) {
                inparameters.add(wsParameterInfo2Parameter(param, "in"));
            }
            interfaceInfo.setInputParameters(inparameters);

            List<Parameter> outparameters = new ArrayList<Parameter>();
            for (ParameterInfo param : operInfo.getOutparameters()) {
                outparameters.add(wsParameterInfo2Parameter(param, "out"));
            }
            interfaceInfo.setOutputParameters(outparameters);
        }
        return interfaceInfo;
    }

    /**
     * 将ParameterInfo对象转换为Parameter对象
     * 
     * @param wsParam
     *            ParameterInfo对象
     * @param inOutFlag
     *            输入输出标志
     * @return Parameter对象
     */
    @SuppressWarnings("unchecked")
    public static Parameter wsParameterInfo2Parameter(ParameterInfo wsParam, String inOutFlag) {
        // A null wsParam returns null, and that null is added as a child when it occurs inside a
        // tree.
        Parameter param = null;
        if (wsParam != null) {
            param = new Parameter();
            param.setName(wsParam.getName());
            // Several documentation lines are joined with commas by toString(List), for example
            // "a,b". No documentation gives the empty string.
            param.setDecription(toString(wsParam.getDocumenactionList()));
            param.setInOutFlag(inOutFlag);
            // The WS schema kind becomes the internal type, and the type namespace prefix becomes
            // the parameter prefix that getParameterXML writes in front of tag names.
            param.setInternalType(wsParam.getKind());
            param.setNamespacePrefix(wsParam.getTypeNamespacePrefix());
            // The length is chosen in this order: a positive fixed length, else a positive
            // maxLength, else totalDigits with fractionDigits added after a dot. For example,
            // totalDigits "10" and fractionDigits "2" give "10.2". If none applies, the length
            // stays the empty string.
            String length = "";
            if (wsParam.getLength() > 0) {
                length = String.valueOf(wsParam.getLength());
            } else if (wsParam.getMaxLength() > 0) {
                length = String.valueOf(wsParam.getMaxLength());
            } else if (wsParam.getTotalDigits() != null) {
                length = wsParam.getTotalDigits();
                // fractionDigits is read only when totalDigits is present; a fraction on its own
                // is ignored.
                if (wsParam.getFractionDigits() != null) {
                    length += "." + wsParam.getFractionDigits();
                }
            }
            param.setLength(length);
            // A parameter counts as optional ("0") if it may be nil or empty; otherwise it is
            // required ("1"). This matches the flag convention of the BAPI converters.
            param.setOptional((wsParam.isNillable() || wsParam.isEmptiable()) ? "0" : "1");
            // A supplied value wins; otherwise the schema default is used, which may also be null.
            param.setValue(wsParam.getValue() != null ? wsParam.getValue() : wsParam.getDefaultValue());

            // Children keep the parent's inOutFlag, the same way as in the BAPI direction.
            List<ParameterInfo> childBapiParams = wsParam.getChildParameters();
            if (childBapiParams != null && childBapiParams.size() > 0) {
                for (ParameterInfo pa : childBapiParams) {
                    param.addChildParameter(wsParameterInfo2Parameter(pa, inOutFlag));
                }
            }
        }
        return param;
    }

    /**
     * 将InterfaceInfo转换为 OperationInfo
     * 
     * @param interfaceInfo
     *            InterfaceInfo
     * @return OperationInfo对象
     */
    @SuppressWarnings("unchecked")
    public static OperationInfo interfaceInfo2WSOperationInfo(InterfaceInfo interfaceInfo) {
        OperationInfo operInfo = null;
        // A null interfaceInfo returns null.
        if (interfaceInfo != null) {
            operInfo = new OperationInfo();
            // Only the name and the namespace URI are copied here. The namespace prefix,
            // description and table parameters are not carried into the operation.
            operInfo.setTargetMethodName(interfaceInfo.getName());
            operInfo.setNamespaceURI(interfaceInfo.getNamespaceURI());

            // 初始化输入参数
            List<Parameter> inparameters = interfaceInfo.getInputParameters();
            if (inparameters != null && inparameters.size() > 0) {
                for (Parameter param : inparameters) {
                    String inOutFlag = param.getInOutFlag();
                    ParameterInfo wsParam = parameter2WSParameterInfo(param);
                    // As in the BAPI direction, input entries not flagged "in" are converted and
                    // then dropped.
                    if ("in".equals(inOutFlag)) {
                        operInfo.addInparameter(wsParam);
                    }
                }
            }

            // 初始化输出参数
            List<Parameter> outparameters = interfaceInfo.getOutputParameters();
            if (outparameters != null && outparameters.size() > 0) {
                for (Parameter param : outparameters) {
                    String inOutFlag = param.getInOutFlag();
                    ParameterInfo wsParam = parameter2WSParameterInfo(param);
                    // Only entries flagged "out" are added as output parameters.
                    if ("out".equals(inOutFlag)) {
                        operInfo.addOutparameter(wsParam);
                    }
                }
            }
        }
        return operInfo;
    }

    /**
     * 将Parameter转换为ParameterInfo对象
     * 
     * @param param
     *            参数对象
     * @return ParameterInfo对象
     */
    @SuppressWarnings("unchecked")
    public static ParameterInfo parameter2WSParameterInfo(Parameter param) {
        ParameterInfo wsParam = null;
        // A null param returns null.
        if (param != null) {
            wsParam = new ParameterInfo();
            wsParam.setName(param.getName());
            // The inOutFlag is stored as the WS input type, and the internal type becomes the
            // kind. Length, optional flag, description and prefix are not carried back.
            wsParam.setInputtype(param.getInOutFlag());
            wsParam.setKind(param.getInternalType());
            wsParam.setValue(param.getValue());

            // Children are converted recursively in list order, so the WS tree has the same shape.
            List<Parameter> childParams = param.getChildParameters();
            if (childParams != null && childParams.size() > 0) {
                for (Parameter pa : childParams) {
                    wsParam.addChildParameter(parameter2WSParameterInfo(pa));
                }
            }
        }
        return wsParam;
    }

    /**
     * 将描述信息集合转换成字符串。
     * <p>
     * 如果有多行描述，将多行描述信息拼接在一起。
     * <p>
     * 
     * @param list
     *            描述信息集合
     * @return 返回转换结果
     * @see Parameter#setDecription(String)
     */
    public static String toString(List<String> list) {
        // Example: ["a", "b", "c"] gives "a,b,c", and a single entry is returned unchanged. Null
        // or empty input gives "". A null entry is appended as the text "null".
        StringBuffer buf = new StringBuffer(128);
        if (list != null && list.size() > 0) {
            buf.append(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                buf.append(",").append(list.get(i));
            }
        }
        return buf.toString();
    }

    /**
     * 将接口信息转换成字符串
     * 
     * @param interfaceInfo
     *            接口参数
     * @return 返回转换结构
     */
    public static String toString(InterfaceInfo interfaceInfo) {
        // interfaceInfo and its input, output and table lists must all be non-null, since size()
        // and iteration are called on each without checks.
        StringBuffer buf = new StringBuffer(128);

        // Layout: name line, category line, then for each of the three lists a header with its
        // count, such as "Input Parameters(2):", followed by one tab-indented line per parameter.
        buf.append("Interface Name:" + interfaceInfo.getName());
        buf.append(NEW_LINE);
        buf.append("Interface Category:" + interfaceInfo.getCategoryId());
        buf.append(NEW_LINE);
        // 构造输入参数
        buf.append("Input Parameters(" + interfaceInfo.getInputParameters().size() + "):");
        buf.append(NEW_LINE);
        // Each top-level parameter starts with one tab, and its children add one more tab per
        // level.
        for (Parameter param : interfaceInfo.getInputParameters()) {
            recursiveParameter(param, buf, "\t");
        }
        // 构造输出参数
        buf.append(NEW_LINE);
        // The line break just before this header follows a line that already ends in a break, so
        // the sections are always divided by a blank line, even when the previous list is empty.
        buf.append("Output Parameters(" + interfaceInfo.getOutputParameters().size() + "):");
        buf.append(NEW_LINE);
        for (Parameter param : interfaceInfo.getOutputParameters()) {
            recursiveParameter(param, buf, "\t");
        }
        // 构造结构参数
        buf.append(NEW_LINE);
        // The table list is printed even when empty, with a count of 0.
        buf.append("Table Parameters(" + interfaceInfo.getTableParameters().size() + "):");
        buf.append(NEW_LINE);
        for (Parameter param : interfaceInfo.getTableParameters()) {
            recursiveParameter(param, buf, "\t");
        }
        return buf.toString();

    }

    /**
     * 构造Parameter参数的字符串
     * 
     * @param param
     *            参数
     * @param buf
     *            字符串缓存对象
     * @param prefix
     *            缩进前缀
     */
    @SuppressWarnings("unchecked")
    private static void recursiveParameter(Parameter param, StringBuffer buf, String prefix) {
        // The fields appear in a fixed order on one line, and a null field prints as "null"
        // through string concatenation.
        buf.append(prefix + "Parameter:" + param.getName());
        buf.append(",description:" + param.getDecription());
        buf.append(",inOutFlag:" + param.getInOutFlag());
        buf.append(",internalType:" + param.getInternalType());
        buf.append(",javaType:" + param.getJavaType());
        buf.append(",length:" + param.getLength());
        buf.append(",value:" + param.getValue());
        buf.append(NEW_LINE);
        // getChildParameters() must not return null here, because it is iterated directly.
        List<Parameter> childParams = param.getChildParameters();
        for (Parameter p : childParams) {
            // The prefix grows by one leading tab per level; for example, a grandchild of a
            // top-level parameter is indented by three tabs.
            recursiveParameter(p, buf, "\t" + prefix);
        }
    }

    /**
     * 测试InterfaceInfo对象中是否没有参数。
     * 
     * @param interfaceInfo
     *            接口信息对象
     * @return 如果没有参数，返回true，否则返回false
     */
    @SuppressWarnings("unchecked")
    public static boolean isInterfaceInfoHasNoParameter(InterfaceInfo interfaceInfo) {
        // interfaceInfo itself must be non-null; its lists may be null.
        List<Parameter> inParams = interfaceInfo.getInputParameters();
        List<Parameter> outParams = interfaceInfo.getOutputParameters();
        List<Parameter> inoutParams = interfaceInfo.getTableParameters();
        List<Parameter> otherParams = interfaceInfo.getOtherParameters();
        // A null list counts as empty. otherParameters is checked too, so parameters in that list
        // alone make the result false.
        if ((inParams == null || inParams.size() == 0) && (outParams == null || outParams.size() == 0)
                && (inoutParams == null || inoutParams.size() == 0) && (otherParams == null || otherParams.size() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 根据wsdl、operation解析InterfaceInfo对象
     * 
     * @param operation
     *            WebService的操作名。
     * @param wsdlUrl
     *            WebService的wsdl地址
     * @return 解析到的InterfaceInfo对象
     * @throws WSDLException
     *             WSDL异常
     * @throws ParseWSDLException
     *             wsdl解析出现异常
     */
    @SuppressWarnings("unchecked")
    public static InterfaceInfo parseWSDL2IntefaceInfo(String operation, String wsdlUrl) throws WSDLException,
            ParseWSDLException {

        InterfaceInfo newInterInfo = null;
        // A new builder is made on each call, so no parsed WSDL is cached between calls.
        WSDLElementBuilder wsdlElementBuilder = new WSDLElementBuilder();
        // Errors from building the ServiceInfo reach the caller unchanged, since nothing here
        // catches them.
        ServiceInfo serviceInfo = wsdlElementBuilder.buildServiceInfo(wsdlUrl);
        newInterInfo = findAndParseInterfaceInfo(operation, serviceInfo);
        // A missing operation, or a null ServiceInfo, is reported as IllegalArgumentException
        // rather than as a null return.
        if (newInterInfo == null) {
            throw new IllegalArgumentException("wsdl is not contain operation name [" + operation + "].");
        }

        return newInterInfo;

    }

    /**
     * 根据ServiceInfo中得到OperationInfo，并解析成InterfaceInfo返回。
     * 
     * @param operation
     *            用户要解析service中的哪个operation
     * @param serviceInfo
     *            ServiceInfo对象，其中含有OperationInfo集合
     * @return InterfaceInfo 若找到对应的operation，则解析成InterfaceInfo返回。若没有找到operation，则返回null
     */
    @SuppressWarnings("unchecked")
    private static InterfaceInfo findAndParseInterfaceInfo(String operation, ServiceInfo serviceInfo) {
        InterfaceInfo newInterInfo = null;
        // A null ServiceInfo or operation list gives null, which the caller turns into an
        // exception.
        if (serviceInfo != null && serviceInfo.getOperations() != null) {
            for (OperationInfo oper : serviceInfo.getOperations()) {
                // The match is an exact, case-sensitive equals on each operation's target method
                // name. If names repeat, the first match wins.
                if (oper.getTargetMethodName().equals(operation)) {
                    // The conversion goes through the method of this name in WsInterfaceInfoUtil,
                    // not the one in this class.
                    newInterInfo = WsInterfaceInfoUtil.wsOperationInfo2InterfaceInfo(oper);
                    break;
                }
            }
        }
        return newInterInfo;
    }

    /**
     * 将给定的参数列表转成成XML
     * <p>
     * 转换时考虑含结构的参数
     * 
     * @param list
     *            参数列表
     * @return 参数列表的XML字符串
     */
    @SuppressWarnings("unchecked")
    public static String parameterList2XML(List<Parameter> list) {
        // Null or empty input yields the empty string.
        if (list == null || list.size() == 0) return "";

        StringBuffer sb = new StringBuffer(1024);
        // Elements are joined with no separator and no enclosing root element, so two null-valued
        // leaves "a" and "b" give "<a/><b/>".
        for (Parameter p : list) {
            sb.append(getParameterXML(p));
        }
        return sb.toString();
    }

    /**
     * 获取含结构的参数XML字符串
     * 
     * @param para
     *            参数对象
     * @return 参数XML字符串
     */
    @SuppressWarnings("unchecked")
    public static String getParameterXML(Parameter para) {
        // The name goes into the tag as is; only leaf values pass through escapeXml.
        String tagName = para.getName();
        StringBuffer sb = new StringBuffer(64);
        // A null or empty child list marks a leaf; any child makes the parameter a nested element.
        List<Parameter> childPara = para.getChildParameters();
        // A leaf with a value becomes <prefix+name>value</prefix+name>, and a leaf without a value
        // becomes a self-closed element. The prefix is put directly before the name, so it must
        // already end in ":". Values are written as escaped text.
        if (childPara == null || childPara.size() == 0) {// 不含结构属性参数
            // Only a null value produces a self-closed tag. An empty string value still produces
            // an opening and a closing tag with nothing between them.
            if (para.getValue() != null) { // 填补了值的参数
                sb.append("<");
                // A null prefix writes the bare name. Opening and closing tags test the prefix the
                // same way, so they always match.
                if (para.getNamespacePrefix() != null) {
                    sb.append(para.getNamespacePrefix());
                }
                sb.append(tagName);
                sb.append(">");
                sb.append(SoapMessagePackager.escapeXml(para.getValue()));
                sb.append("</");
                if (para.getNamespacePrefix() != null) {
                    sb.append(para.getNamespacePrefix());
                }
                sb.append(tagName);
                sb.append(">");
            } else {// 未填补值的参数
                // Example: prefix "ns1:" and name "id" with a null value give "<ns1:id/>".
                sb.append("<");
                if (para.getNamespacePrefix() != null) {
                    sb.append(para.getNamespacePrefix());
                }
                sb.append(tagName);
                sb.append("/>");
            }
        } else {// 含结构属性参数
            // A parameter with children is written as an opening tag, each child's XML in list
            // order, and a closing tag, and its own value is ignored. Example: "p" with
            // null-valued children "a" and "b" gives "<p><a/><b/></p>".
            sb.append("<");
            if (para.getNamespacePrefix() != null) {
                sb.append(para.getNamespacePrefix());
            }
            sb.append(tagName);
            sb.append(">");

            for (Parameter p : childPara) {
                // The recursion has no depth limit, so a parameter that contains itself as a
                // descendant would recurse until the stack overflows.
                String childXML = getParameterXML(p);
                sb.append(childXML);
            }
            sb.append("</");
            if (para.getNamespacePrefix() != null) {
                sb.append(para.getNamespacePrefix());
            }
            sb.append(tagName);
            sb.append(">");
        }
        return sb.toString();
    }

    /**
     * 将概括交易码转换成InterfaceInfo对象
     * 
     * @param transactionId
     *            概括交易码
     * @return InterfaceInfo对象，如果没有找到对应的交易码，返回null。
     */
    public static InterfaceInfo euspTransaction2InterfaceInfo(String transactionId) {
        InterfaceInfo interfaceInfo = null;
        // A null or empty id returns null without touching the configuration.
        if (transactionId == null || transactionId.length() == 0) return interfaceInfo;

        // The config is fetched from the TransactionConfigManager singleton. An unknown id yields
        // null and so a null result.
        TransactionConfig transactionConfig = TransactionConfigManager.getInstance().getTransactionConfig(
                transactionId);
        if (transactionConfig == null) return null;

        interfaceInfo = new InterfaceInfo();
        // The transaction id also serves as the interface name, and the config's name becomes the
        // description.
        interfaceInfo.setCategoryId("EUSP");
        interfaceInfo.setName(transactionId);
        interfaceInfo.setDescription(transactionConfig.getName());

        // 构造输入参数
        List<Parameter> inputParams = new ArrayList<Parameter>(4);
        // The input list holds four entries in this order: system info head, request common head,
        // transaction data head, then the body built from the input metadata. A fresh
        // SystemInfoHead supplies whatever values its constructor sets.
        inputParams.add(euspSystemInfoHead2Parameter(new SystemInfoHead()));

        // The request head gets the same fixed terminal, city, institution and teller values for
        // every transaction.
        RequestCommonHead reqCommonHead = new RequestCommonHead();
        reqCommonHead.setWSNO("00TTY");
        reqCommonHead.setCTNO("0000");
        reqCommonHead.setSBNO("9001");
        reqCommonHead.setUSID("90010074");
        inputParams.add(euspRequestCommonHead2Parameter(reqCommonHead));

        TransDataHead transDataHead = new TransDataHead();
        // TRCD carries the transaction id; the other TransDataHead fields stay at their
        // constructor values.
        transDataHead.setTRCD(transactionId);
        inputParams.add(euspTransDataHead2Parameter(transDataHead));

        String[] requiredFields = transactionConfig.getRequiredField();
        List<String> requiredFieldList = null;
        // When the config lists no required fields the list stays null, and euspOBJ2Parameter then
        // marks no field as required.
        if (requiredFields != null && requiredFields.length > 0) {
            requiredFieldList = Arrays.asList(requiredFields);
        }
        // If the config has no input metadata, euspOBJ2Parameter returns null and a null entry is
        // added to the list.
        inputParams.add(euspOBJ2Parameter(transactionConfig.getInputMetadata(), requiredFieldList));

        interfaceInfo.setInputParameters(inputParams);

        // 构造输出参数
        List<Parameter> outputParams = new ArrayList<Parameter>(4);
        // The output list mirrors the input list: system info head, response common head, the
        // ERR000 error block, then the output body.
        outputParams.add(euspSystemInfoHead2Parameter(new SystemInfoHead()));
        outputParams.add(euspResponseCommonHead2Parameter(new ResponseCommonHead()));
        outputParams.add(euspERR0002Parameter(new ERR000()));
        // The output body is built with no required list, so none of its fields is marked
        // required.
        outputParams.add(euspOBJ2Parameter(transactionConfig.getOutputMetadata(), null));

        interfaceInfo.setOutputParameters(outputParams);

        return interfaceInfo;
    }

    /**
     * 将EUSP OBJ转换成Parameter
     * 
     * @param obj
     *            EUSP OBJ
     * @param requiredFields
     *            必输字段
     * @return Parameter对象
     */
    public static Parameter euspOBJ2Parameter(OBJ obj, List<String> requiredFields) {
        // A null obj returns null.
        Parameter param = null;
        if (obj != null) {
            param = new Parameter();
            param.setName(obj.getName());
            // An OBJ that is also a FORM becomes "array"; any other OBJ becomes "structure".
            if (obj instanceof FORM) {
                param.setInternalType("array");
            } else {
                param.setInternalType("structure");
            }

            // Without children, no child list is set, so the parameter keeps whatever child list a
            // new Parameter starts with.
            IMetadata[] children = obj.getChildren();
            if (children != null && children.length > 0) {
                List<Parameter> childrenParams = new ArrayList<Parameter>(children.length);
                for (IMetadata metadata : children) {
                    // Children are handled by kind: a DDU becomes a leaf, an OBJ (a FORM included)
                    // recurses, and any other metadata type is skipped.
                    if (metadata instanceof DDU) {
                        Parameter childParam = euspDDU2Parameter((DDU) metadata);
                        // Names are matched exactly, and a listed name marks the field required
                        // ("1"). Fields not listed keep the optional value a new Parameter starts
                        // with.
                        if (requiredFields != null && requiredFields.contains(childParam.getName())) {
                            childParam.setOptional("1");
                        }
                        childrenParams.add(childParam);
                        continue;
                    }

                    if (metadata instanceof OBJ) {
                        // The same required list is passed down, so a listed name marks matching
                        // fields at any depth of nesting.
                        Parameter childParam = euspOBJ2Parameter((OBJ) metadata, requiredFields);
                        childrenParams.add(childParam);
                        continue;
                    }
                }

                // A FORM holds its columns in one template row, the shape the encoder and decoder
                // read as a table.
                if (obj instanceof FORM) {
                    // Example: a FORM with columns A and B becomes an array whose single child is
                    // an unnamed row holding A and B, while an OBJ with A and B keeps them as
                    // direct children.
                    Parameter row = new Parameter();
                    row.setChildParameters(childrenParams);
                    childrenParams = new ArrayList<Parameter>(1);
                    childrenParams.add(row);
                }
                // The child list is replaced, not appended to, so a FORM ends with exactly one
                // child.
                param.setChildParameters(childrenParams);
            }

        }
        return param;
    }

    /**
     * 将EUSP DDU转换成Parameter对象
     * 
     * @param ddu
     *            DDU对象
     * @return Parameter对象
     */
    public static Parameter euspDDU2Parameter(DDU ddu) {
        Parameter param = null;
        // A null ddu returns null. euspOBJ2Parameter reaches this method only through an
        // instanceof check, so there the result is never null.
        if (ddu != null) {
            param = new Parameter();
            param.setName(ddu.getName());
            // The DDU type code is mapped by DDU.transformType. The length is the max length as a
            // string, and the scale is copied as is. No value, description or optional flag is
            // set.
            param.setInternalType(DDU.transformType(ddu.getType()));
            param.setLength(String.valueOf(ddu.getMaxLength()));
            param.setScale(ddu.getScale());

        }
        return param;
    }

    /**
     * 将SystemInfoHead转换成Parameter对象
     * 
     * @param systemInfoHead
     *            SystemInfoHead
     * @return Parameter对象
     */
    public static Parameter euspSystemInfoHead2Parameter(SystemInfoHead systemInfoHead) {
        Parameter param = null;
        if (systemInfoHead != null) {
            param = new Parameter();
            // The structure name and its eight child fields are fixed; only the values come from
            // the given head. The order of the child list is the order in which getParameterXML
            // writes the fields.
            param.setName("SystemInfoHead");
            param.setInternalType("structure");
            List<Parameter> childrenParams = new ArrayList<Parameter>(8);

            Parameter paramMGLN = new Parameter();
            paramMGLN.setName("MGLN");
            paramMGLN.setDecription("");
            // Internal types in these header builders are single-letter codes used as they stand,
            // and lengths are stored as strings, as in the other converters.
            paramMGLN.setInternalType("N");
            paramMGLN.setLength("2");
            paramMGLN.setValue(systemInfoHead.getMGLN());
            childrenParams.add(paramMGLN);

            Parameter paramSCAD = new Parameter();
            paramSCAD.setName("SCAD");
            paramSCAD.setDecription("目标地址");
            paramSCAD.setInternalType("H");
            paramSCAD.setLength("4");
            paramSCAD.setValue(systemInfoHead.getSCAD());
            childrenParams.add(paramSCAD);

            Parameter paramDNAD = new Parameter();
            paramDNAD.setName("DNAD");
            paramDNAD.setDecription("源地址");
            paramDNAD.setInternalType("H");
            paramDNAD.setLength("4");
            paramDNAD.setValue(systemInfoHead.getDNAD());
            childrenParams.add(paramDNAD);

            Parameter paramRSVB = new Parameter();
            paramRSVB.setName("RSVB");
            paramRSVB.setDecription("系统保留位");
            paramRSVB.setInternalType("H");
            paramRSVB.setLength("1");
            paramRSVB.setValue(systemInfoHead.getRSVB());
            childrenParams.add(paramRSVB);

            Parameter paramMGEF = new Parameter();
            paramMGEF.setName("MGEF");
            paramMGEF.setDecription("信息结束标志");
            paramMGEF.setInternalType("H");
            paramMGEF.setLength("1");
            paramMGEF.setValue(systemInfoHead.getMGEF());
            childrenParams.add(paramMGEF);

            Parameter paramMGSQ = new Parameter();
            paramMGSQ.setName("MGSQ");
            paramMGSQ.setDecription("报文序号");
            paramMGSQ.setInternalType("N");
            paramMGSQ.setLength("2");
            paramMGSQ.setValue(systemInfoHead.getMGSQ());
            childrenParams.add(paramMGSQ);

            Parameter paramIFCK = new Parameter();
            paramIFCK.setName("IFCK");
            paramIFCK.setDecription("校验标志");
            paramIFCK.setInternalType("H");
            paramIFCK.setLength("1");
            paramIFCK.setValue(systemInfoHead.getIFCK());
            childrenParams.add(paramIFCK);

            Parameter paramCKVL = new Parameter();
            paramCKVL.setName("CKVL");
            paramCKVL.setDecription("校验值");
            paramCKVL.setInternalType("H");
            paramCKVL.setLength("8");
            paramCKVL.setValue(systemInfoHead.getCKVL());
            childrenParams.add(paramCKVL);

            // Every call builds a new child list and new child Parameters, so separate callers
            // never share header nodes.
            param.setChildParameters(childrenParams);
        }

        return param;
    }

    /**
     * 将RequestCommonHead转换成Parameter对象
     * 
     * @param requestCommonHead
     *            RequestCommonHead
     * @return Parameter对象
     */
    public static Parameter euspRequestCommonHead2Parameter(RequestCommonHead requestCommonHead) {
        // A null head returns null, as in the other header builders.
        Parameter param = null;
        if (requestCommonHead != null) {
            param = new Parameter();
            param.setName("RequestCommonHead");
            param.setInternalType("structure");
            // The four fields keep the order terminal, city, institution, teller.
            List<Parameter> childrenParams = new ArrayList<Parameter>(4);

            // Each field's value comes from the matching getter on the head, so the fixed values
            // set in euspTransaction2InterfaceInfo end up here.
            Parameter paramWSNO = new Parameter();
            paramWSNO.setName("WSNO");
            paramWSNO.setDecription("终端号");
            paramWSNO.setInternalType("S");
            paramWSNO.setLength("5");
            paramWSNO.setValue(requestCommonHead.getWSNO());
            childrenParams.add(paramWSNO);

            Parameter paramCTNO = new Parameter();
            paramCTNO.setName("CTNO");
            paramCTNO.setDecription("城市代码");
            paramCTNO.setInternalType("S");
            paramCTNO.setLength("4");
            paramCTNO.setValue(requestCommonHead.getCTNO());
            childrenParams.add(paramCTNO);

            Parameter paramSBNO = new Parameter();
            paramSBNO.setName("SBNO");
            paramSBNO.setDecription("机构代码");
            paramSBNO.setInternalType("S");
            paramSBNO.setLength("4");
            paramSBNO.setValue(requestCommonHead.getSBNO());
            childrenParams.add(paramSBNO);

            Parameter paramUSID = new Parameter();
            paramUSID.setName("USID");
            paramUSID.setDecription("交易柜员");
            paramUSID.setInternalType("S");
            paramUSID.setLength("8");
            paramUSID.setValue(requestCommonHead.getUSID());
            childrenParams.add(paramUSID);

            param.setChildParameters(childrenParams);
        }

        return param;
    }

    /**
     * 将ResponseCommonHead转换成Parameter对象
     * 
     * @param responseCommonHead
     *            ResponseCommonHead
     * @return Parameter对象
     */
    public static Parameter euspResponseCommonHead2Parameter(ResponseCommonHead responseCommonHead) {
        // A null head returns null.
        Parameter param = null;
        if (responseCommonHead != null) {
            param = new Parameter();
            param.setName("ResponseCommonHead");
            param.setInternalType("structure");
            // The seven response fields are listed in a fixed order, from the transaction code
            // through to the status field MGID.
            List<Parameter> childrenParams = new ArrayList<Parameter>(7);

            Parameter paramTRCD = new Parameter();
            paramTRCD.setName("TRCD");
            paramTRCD.setDecription("交易代码");
            paramTRCD.setInternalType("S");
            paramTRCD.setLength("4");
            paramTRCD.setValue(responseCommonHead.getTRCD());
            childrenParams.add(paramTRCD);

            Parameter paramLDTC = new Parameter();
            paramLDTC.setName("LDTC");
            paramLDTC.setDecription("联动交易码");
            paramLDTC.setInternalType("S");
            paramLDTC.setLength("4");
            paramLDTC.setValue(responseCommonHead.getLDTC());
            childrenParams.add(paramLDTC);

            Parameter paramTRDT = new Parameter();
            paramTRDT.setName("TRDT");
            paramTRDT.setDecription("交易日期");
            paramTRDT.setInternalType("Q");
            paramTRDT.setLength("8");
            paramTRDT.setValue(responseCommonHead.getTRDT());
            childrenParams.add(paramTRDT);

            Parameter paramTRTM = new Parameter();
            paramTRTM.setName("TRTM");
            paramTRTM.setDecription("交易时间");
            paramTRTM.setInternalType("L");
            paramTRTM.setLength("4");
            paramTRTM.setValue(responseCommonHead.getTRTM());
            childrenParams.add(paramTRTM);

            Parameter paramTLSQ = new Parameter();
            paramTLSQ.setName("TLSQ");
            paramTLSQ.setDecription("柜员流水号");
            paramTLSQ.setInternalType("S");
            paramTLSQ.setLength("12");
            paramTLSQ.setValue(responseCommonHead.getTLSQ());
            childrenParams.add(paramTLSQ);

            Parameter paramERTR = new Parameter();
            paramERTR.setName("ERTR");
            paramERTR.setDecription("出错交易序号");
            paramERTR.setInternalType("N");
            paramERTR.setLength("2");
            paramERTR.setValue(responseCommonHead.getERTR());
            childrenParams.add(paramERTR);

            Parameter paramMGID = new Parameter();
            paramMGID.setName("MGID");
            paramMGID.setDecription("交易状态 成功返回AAAAAAA，其他返回错误代码");
            paramMGID.setInternalType("S");
            paramMGID.setLength("7");
            paramMGID.setValue(responseCommonHead.getMGID());
            childrenParams.add(paramMGID);

            param.setChildParameters(childrenParams);
        }

        return param;
    }

    /**
     * 将TransDataHead转换成Parameter对象
     * 
     * @param transDataHead
     *            TransDataHead
     * @return Parameter对象
     */
    public static Parameter euspTransDataHead2Parameter(TransDataHead transDataHead) {
        Parameter param = null;
        // A null head returns null.
        if (transDataHead != null) {
            param = new Parameter();
            param.setName("TransDataHead");
            param.setInternalType("structure");
            // The nine fields are added in a fixed order; only TRCD is set by
            // euspTransaction2InterfaceInfo, and the rest take their values from the head's
            // getters.
            List<Parameter> childrenParams = new ArrayList<Parameter>(9);

            Parameter paramTRCD = new Parameter();
            paramTRCD.setName("TRCD");
            paramTRCD.setDecription("交易代码");
            paramTRCD.setInternalType("S");
            paramTRCD.setLength("4");
            paramTRCD.setValue(transDataHead.getTRCD());
            childrenParams.add(paramTRCD);

            Parameter paramTRSD = new Parameter();
            paramTRSD.setName("TRSD");
            paramTRSD.setDecription("交易子码");
            paramTRSD.setInternalType("S");
            paramTRSD.setLength("4");
            paramTRSD.setValue(transDataHead.getTRSD());
            childrenParams.add(paramTRSD);

            Parameter paramTRMD = new Parameter();
            paramTRMD.setName("TRMD");
            paramTRMD.setDecription("交易模式");
            paramTRMD.setInternalType("S");
            paramTRMD.setLength("1");
            paramTRMD.setValue(transDataHead.getTRMD());
            childrenParams.add(paramTRMD);

            Parameter paramTRSQ = new Parameter();
            paramTRSQ.setName("TRSQ");
            paramTRSQ.setDecription("交易序号");
            paramTRSQ.setInternalType("N");
            paramTRSQ.setLength("2");
            paramTRSQ.setValue(transDataHead.getTRSQ());
            childrenParams.add(paramTRSQ);

            Parameter paramTRLN = new Parameter();
            paramTRLN.setName("TRLN");
            paramTRLN.setDecription("本交易包长度");
            paramTRLN.setInternalType("N");
            paramTRLN.setLength("2");
            paramTRLN.setValue(transDataHead.getTRLN());
            childrenParams.add(paramTRLN);

            Parameter paramOFF1 = new Parameter();
            paramOFF1.setName("OFF1");
            paramOFF1.setDecription("系统偏移1 0xFFFF为无效");
            paramOFF1.setInternalType("N");
            paramOFF1.setLength("4");
            paramOFF1.setValue(transDataHead.getOFF1());
            childrenParams.add(paramOFF1);

            Parameter paramOFF2 = new Parameter();
            paramOFF2.setName("OFF2");
            paramOFF2.setDecription("系统偏移2 0xFFFF为无效");
            paramOFF2.setInternalType("N");
            paramOFF2.setLength("4");
            paramOFF2.setValue(transDataHead.getOFF2());
            childrenParams.add(paramOFF2);

            Parameter paramAUUS = new Parameter();
            paramAUUS.setName("AUUS");
            paramAUUS.setDecription("授权柜员");
            paramAUUS.setInternalType("S");
            paramAUUS.setLength("4");
            paramAUUS.setValue(transDataHead.getAUUS());
            childrenParams.add(paramAUUS);

            Parameter paramAUPS = new Parameter();
            paramAUPS.setName("AUPS");
            paramAUPS.setDecription("授权密码");
            paramAUPS.setInternalType("H");
            paramAUPS.setLength("8");
            paramAUPS.setValue(transDataHead.getAUPS());
            childrenParams.add(paramAUPS);

            param.setChildParameters(childrenParams);
        }

        return param;
    }

    /**
     * 将ERR000的参数转换成Parameter对象
     * 
     * @param err000
     *            ERR000
     * @return Parameter对象
     */
    public static Parameter euspERR0002Parameter(ERR000 err000) {
        Parameter param = null;
        // A null ERR000 returns null.
        if (err000 != null) {
            param = new Parameter();
            param.setName("ERR000");
            param.setInternalType("structure");
            // The error block has three fields in the order number, id, text, with lengths "10",
            // "7" and "82".
            List<Parameter> childrenParams = new ArrayList<Parameter>(3);

            Parameter paramPA_ERNO = new Parameter();
            paramPA_ERNO.setName("PA_ERNO");
            paramPA_ERNO.setDecription("");
            paramPA_ERNO.setInternalType("N");
            paramPA_ERNO.setLength("10");
            paramPA_ERNO.setValue(err000.getPA_ERNO());
            childrenParams.add(paramPA_ERNO);

            Parameter paramPA_ERID = new Parameter();
            paramPA_ERID.setName("PA_ERID");
            paramPA_ERID.setDecription("");
            paramPA_ERID.setInternalType("S");
            paramPA_ERID.setLength("7");
            paramPA_ERID.setValue(err000.getPA_ERID());
            childrenParams.add(paramPA_ERID);

            Parameter paramPA_ERTX = new Parameter();
            paramPA_ERTX.setName("PA_ERTX");
            paramPA_ERTX.setDecription("");
            paramPA_ERTX.setInternalType("S");
            paramPA_ERTX.setLength("82");
            paramPA_ERTX.setValue(err000.getPA_ERTX());
            childrenParams.add(paramPA_ERTX);

            param.setChildParameters(childrenParams);
        }

        return param;
    }

    /**
     * This main method is for test
     * 
     * @param args
     *            the command line arguments
     * @throws Exception
     *             error
     */
    public static void main(String[] args) throws Exception {
        // The config root path is set to the relative directory "config" before the transaction
        // lookup runs.
        ConfigManager.setRootPath("config");
        // An unknown transaction id yields null, which println prints as "null".
        InterfaceInfo interInfo = euspTransaction2InterfaceInfo("7642");

        // println uses InterfaceInfo's own toString, not toString(InterfaceInfo) from this class.
        System.out.println(interInfo);

    }
}
