/*
 * Converts the description of one web service operation into an interface description built from
 * Parameter trees, and converts it back. In each direction the named types go first into a shared
 * map keyed by type name, and the parameter lists follow. The recursive helpers register each new
 * node in that map before filling it, so a type reached several times, or through itself, maps to
 * one object and the recursion ends. The forward direction tags parameters "in" or "out"; the
 * reverse uses those tags to decide which converted parameters to keep.
 */
package com.renrarix.wsdl.util;

import com.renrarix.service.domain.Parameter;
import com.renrarix.wsdl.domain.OperationInfo;
import com.renrarix.wsdl.domain.ParameterInfo;
import com.renrarix.wsdl.domain.WebServiceInterfaceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WsInterfaceInfoUtil {
    /**
     * Returns null for a null operation; the category is always "WebService".
     */
    public static WebServiceInterfaceInfo wsOperationInfo2InterfaceInfo(OperationInfo operInfo){
        WebServiceInterfaceInfo interfaceInfo = null;
        if(operInfo!=null){
            interfaceInfo = new WebServiceInterfaceInfo();
            interfaceInfo.setName(operInfo.getTargetMethodName());
            interfaceInfo.setCategoryId("WebService");
            interfaceInfo.setNamespaceURI(operInfo.getNamespaceURI());
            interfaceInfo.setNamespacePrefix(operInfo.getNamespacePrefix());
            interfaceInfo.setSoapAction(operInfo.getSoapActionURI());
            interfaceInfo.setInputMessagePartElementName(operInfo.getInputMessagePartElementName());
            interfaceInfo.setOutputMessagePartElementName(operInfo.getOutputMessagePartElementName());
            interfaceInfo.setStyle(operInfo.getStyle());//rpc,document
            interfaceInfo.setInputUse(operInfo.getInputUse());
            interfaceInfo.setOutputUse(operInfo.getOutputUse());
            
            interfaceInfo.setInputHeaderMessage(operInfo.getInputHeaderMessage());
            interfaceInfo.setOutputHeaderMessage(operInfo.getOutputHeaderMessage());
            interfaceInfo.setInputHeaderPart(operInfo.getInputHeaderPart());
            interfaceInfo.setOutputHeaderPart(operInfo.getOutputHeaderPart());
            interfaceInfo.setInputHeaderUse(operInfo.getInputHeaderUse());
            interfaceInfo.setOutputHeaderUse(operInfo.getOutputHeaderUse());
            
            // Starts as an empty map, so that referenced types met in the parameter lists still
            // have a cache when the operation has no types; only a non-empty map is set on the
            // result.
            Map<String, Parameter>  paramTypes = new HashMap<String, Parameter>(0);
            Map<String, ParameterInfo>  paramInfoTypes = operInfo.getTypes();
            if(paramInfoTypes!=null && paramInfoTypes.size()>0){
                paramTypes = new HashMap<String, Parameter>(paramInfoTypes.size());
                interfaceInfo.setTypes(paramTypes);
                Set<String> keys = paramInfoTypes.keySet();
                for(String key:keys){
                    // A key may already be present because the recursion of an earlier type
                    // registered it as a reference; it is then not converted again.
                    Parameter paramType = paramTypes.get(key);
                    if(paramType==null) {
                        paramType = new Parameter();
                        paramTypes.put(key, paramType);
                        
                        ParameterInfo paramInfoType = paramInfoTypes.get(key);
                        // Types are converted with a null flag, and ref types are shared, so a
                        // type first reached here keeps that null flag even when "in" or "out"
                        // parameters later refer to it.
                        wsParameterInfo2Parameter(paramInfoType, paramType, paramTypes, null);
                    }
                }
            }
            // Input and input-header parameters are tagged "in", output and output-header ones
            // "out"; each list gets fresh Parameter objects, and only referenced types are shared.
            List<ParameterInfo> wsInParams = operInfo.getInparameters();
            List<Parameter> inparameters = new ArrayList<Parameter>();
            for(ParameterInfo paramInfo:wsInParams){
                Parameter childParam = new Parameter();
                inparameters.add(childParam);
                wsParameterInfo2Parameter(paramInfo, childParam, paramTypes, "in");
            }
            interfaceInfo.setInputParameters(inparameters);
            
            List<ParameterInfo> wsInHeaderParams = operInfo.getInputSoapHeaderParams();
            List<Parameter> inputSoapHeaderParams = new ArrayList<Parameter>();
            for(ParameterInfo paramInfo:wsInHeaderParams){
                Parameter childParam = new Parameter();
                inputSoapHeaderParams.add(childParam);
                wsParameterInfo2Parameter(paramInfo, childParam, paramTypes, "in");
            }
            interfaceInfo.setInputSoapHeaderParams(inputSoapHeaderParams);
            
            
            List<ParameterInfo> wsOutHeaderParams = operInfo.getOutputSoapHeaderParams();
            List<Parameter> outputSoapHeaderParams = new ArrayList<Parameter>();
            for(ParameterInfo paramInfo:wsOutHeaderParams){
                Parameter childParam = new Parameter();
                outputSoapHeaderParams.add(childParam);
                wsParameterInfo2Parameter(paramInfo, childParam, paramTypes, "out");
            }
            interfaceInfo.setOutputSoapHeaderParams(outputSoapHeaderParams);
            
            
            List<ParameterInfo> wsOutParams = operInfo.getOutparameters();
            List<Parameter> outparameters = new ArrayList<Parameter>();
            for(ParameterInfo paramInfo:wsOutParams){
                Parameter childParam = new Parameter();
                outparameters.add(childParam);
                wsParameterInfo2Parameter(paramInfo, childParam, paramTypes, "out");
            }
            interfaceInfo.setOutputParameters(outparameters);
            return interfaceInfo;
        }
        return interfaceInfo;
    }
    
    /**
     * Joins with commas and no spaces, so ["a","b"] gives "a,b"; a null or empty list gives an
     * empty string.
     */
    public static String toString(List<String> list){
        StringBuffer buf = new StringBuffer(128);
        if(list!=null && list.size()>0){
            buf.append(list.get(0));
            for(int i=1;i<list.size();i++){
                buf.append(",").append(list.get(i));
            }
        }
        return buf.toString();
    }
    
    /**
     * Fills param from wsParam, then follows just one structure: a referenced type first, else
     * choice alternatives, else child parameters. A parameter with a ref type therefore gets no
     * choices or children copied. A null wsParam leaves param untouched.
     */
    private static void wsParameterInfo2Parameter(ParameterInfo wsParam, Parameter param, Map<String, Parameter> paramTypes, String inOutFlag){
        if(wsParam!=null){
            param.setName(wsParam.getName());
            param.setDecription(toString(wsParam.getDocumenactionList()));
            param.setInOutFlag(inOutFlag);
            param.setInternalType(wsParam.getKind());
            param.setElementFormDefault(wsParam.getElementFormDefault());
            param.setNamespacePrefix(wsParam.getTypeNamespacePrefix());
            param.setRefType(wsParam.getRefType());
            param.setOrderType(wsParam.getOrderType());
            // The length falls back from length to maxLength, then to totalDigits with
            // ".fractionDigits" appended when present. With no length or maxLength, totalDigits
            // "10" and fractionDigits "2" give "10.2"; with none of them it stays empty.
            String length = "";
            if(wsParam.getLength()>0) {
                length = String.valueOf(wsParam.getLength());
            }else if(wsParam.getMaxLength()>0){
                length = String.valueOf(wsParam.getMaxLength());
            }else if(wsParam.getTotalDigits() != null){
                length = wsParam.getTotalDigits();
                if(wsParam.getFractionDigits() != null){
                    length += "."+wsParam.getFractionDigits();
                }
            }
            
            param.setLength(length);
            // "0" marks the parameter optional when it is nillable or may be empty; otherwise the
            // flag is "1".
            param.setOptional(wsParam.isNillable()||wsParam.isEmptiable()?"0":"1");
            // An explicit value wins; the default value is used only when the value is null.
            param.setValue(wsParam.getValue() != null  ? wsParam.getValue() :wsParam.getDefaultValue() );
            param.setMaxLength(wsParam.getMaxLength());
            param.setMinLength(wsParam.getMinLength());
            param.setValid(wsParam.isValid());
            param.setTotalDigits(wsParam.getTotalDigits());
            param.setFractionDigits(wsParam.getFractionDigits());
            
            ParameterInfo refTypeParamInfo = wsParam.getRefTypeParameterInfo();
            Map<String, ParameterInfo> choiceParamInfos = wsParam.getChoiceParams();
            if(refTypeParamInfo!=null){
                // Referenced types are looked up and stored under the referenced type's name. Each
                // is stored before recursing, so a type that refers back to itself finds the entry
                // instead of looping.
                Parameter refTypeParam = paramTypes.get(refTypeParamInfo.getName());
                if(refTypeParam==null) {
                    refTypeParam = new Parameter();
                    paramTypes.put(refTypeParamInfo.getName(), refTypeParam);
                    wsParameterInfo2Parameter(refTypeParamInfo, refTypeParam, paramTypes,inOutFlag);
                }
                param.setRefTypeParameter(refTypeParam);
            }else if(choiceParamInfos != null &&choiceParamInfos.size()>0){
                Set<String> keys = choiceParamInfos.keySet();
                for(String key:keys){
                    ParameterInfo parameterInfo = choiceParamInfos.get(key);
                    Parameter choiceParam = null;
                    // Choices are looked up by their refType string, not by name. An alternative
                    // not found is converted into a new Parameter that is not added to the map, so
                    // it is not shared.
                    String choiceParaTypesKey = parameterInfo.getRefType();
                if(paramTypes.get(choiceParaTypesKey)!=null){
                    choiceParam = paramTypes.get(choiceParaTypesKey);
                }else{
                    choiceParam = new Parameter();
                    ParameterInfo choiceParamInfo = choiceParamInfos.get(key);
                    wsParameterInfo2Parameter(choiceParamInfo, choiceParam, paramTypes,inOutFlag);
                }
                    // The choice's own key is kept, so the resulting map mirrors the source choice
                    // map.
                    param.getChoiceParameters().put(key, choiceParam);
                }
            }else{
                List<ParameterInfo> childWsParams = wsParam.getChildParameters();
                if(childWsParams!=null && childWsParams.size()>0){
                    // Children are converted in source order, each into its own Parameter, and
                    // they inherit the parent's flag.
                    for(ParameterInfo pa:childWsParams){
                        Parameter childParam = new Parameter();
                        param.addChildParameter(childParam);
                        wsParameterInfo2Parameter(pa, childParam, paramTypes,inOutFlag);
                    }
                }
            }//end else  refType == null
        }//end main if          
    }    
    
    
    
    /**
     * Converts back and returns null for null input. At operation level it copies only the name,
     * namespace URI, SOAP action, message part element names, style and uses; the namespace prefix
     * and header fields are not set here.
     */
    @SuppressWarnings({ "unchecked" })
    public static OperationInfo interfaceInfo2WSOperationInfo(WebServiceInterfaceInfo interfaceInfo){
        OperationInfo operInfo=null;
        if(interfaceInfo!=null){
            operInfo = new OperationInfo();
            operInfo.setTargetMethodName(interfaceInfo.getName());
            operInfo.setNamespaceURI(interfaceInfo.getNamespaceURI());
            operInfo.setSoapActionURI(interfaceInfo.getSoapAction());
            operInfo.setInputMessagePartElementName(interfaceInfo.getInputMessagePartElementName());
            operInfo.setOutputMessagePartElementName(interfaceInfo.getOutputMessagePartElementName());
            operInfo.setStyle(interfaceInfo.getStyle());//rpc,document
            operInfo.setInputUse(interfaceInfo.getInputUse());
            operInfo.setOutputUse(interfaceInfo.getOutputUse());
            
            Map<String,ParameterInfo> paramInfoTypes = new HashMap<String, ParameterInfo>(0);
            Map<String, Parameter>  paramTypes = interfaceInfo.getTypes();
            if(paramTypes!=null && paramTypes.size()>0){
                paramInfoTypes = new HashMap<String, ParameterInfo>(paramTypes.size());
                operInfo.setTypes(paramInfoTypes);
                Set<String> keys = paramTypes.keySet();
                for(String key:keys){
                    // As in the forward direction, a key already filled through an earlier type's
                    // reference is skipped.
                    ParameterInfo paramInfoType = paramInfoTypes.get(key);
                    if(paramInfoType==null){
                        paramInfoType = new ParameterInfo();
                        paramInfoTypes.put(key, paramInfoType);
                        parameter2WSParameterInfo(paramTypes.get(key), paramInfoType, paramInfoTypes);
                    }
                }
            }
            List<Parameter> inparameters = interfaceInfo.getInputParameters();
            if(inparameters!=null && inparameters.size()>0){
                for(Parameter param:inparameters){
                    // Every input parameter is converted, but only those flagged "in" are added to
                    // the operation. The others are dropped, though the referenced types they
                    // reach still land in paramInfoTypes.
                    String inOutFlag = param.getInOutFlag();
                    ParameterInfo wsParam = new ParameterInfo();
                    if("in".equals(inOutFlag)) operInfo.addInparameter(wsParam);
                    parameter2WSParameterInfo(param, wsParam, paramInfoTypes);
                }
            }
            List<Parameter> outparameters = interfaceInfo.getOutputParameters();
            if(outparameters!=null && outparameters.size()>0){
                for(Parameter param:outparameters){
                    String inOutFlag = param.getInOutFlag();
                    ParameterInfo wsParam = new ParameterInfo();
                    // The same rule holds for outputs: only parameters flagged "out" are kept.
                    if("out".equals(inOutFlag)) operInfo.addOutparameter(wsParam);
                    parameter2WSParameterInfo(param, wsParam, paramInfoTypes);
                }
            }
        }
        return operInfo;
    }
    
    /**
     * Copies back a subset: the in/out flag goes to inputtype, while description, length and digit
     * limits, the optional flag and choice alternatives are not copied. A ref type is shared
     * through paramInfoTypes, keyed by the referenced Parameter's name and registered before
     * recursing; otherwise children are converted in order.
     */
    private static void parameter2WSParameterInfo(Parameter param, ParameterInfo wsParam, Map<String, ParameterInfo> paramInfoTypes){
        if(param!=null){
            wsParam.setName(param.getName());
            wsParam.setInputtype(param.getInOutFlag());
            wsParam.setKind(param.getInternalType());
            wsParam.setValue(param.getValue());
            wsParam.setElementFormDefault(param.getElementFormDefault());
            wsParam.setTypeNamespacePrefix(param.getNamespacePrefix());
            wsParam.setRefType(param.getRefType());
            
            Parameter refTypeParam = param.getRefTypeParameter();
            if(refTypeParam!=null){
                ParameterInfo refTypeParamInfo = paramInfoTypes.get(refTypeParam.getName());
                if(refTypeParamInfo==null) {
                    refTypeParamInfo = new ParameterInfo();
                    paramInfoTypes.put(refTypeParam.getName(), refTypeParamInfo);
                    parameter2WSParameterInfo(refTypeParam, refTypeParamInfo, paramInfoTypes);
                }
                wsParam.setRefTypeParameterInfo(refTypeParamInfo);
            }else{
                List<Parameter> childParams = param.getChildParameters();
                if(childParams!=null && childParams.size()>0){
                    for(Parameter pa:childParams){
                        ParameterInfo childParamInfo = new ParameterInfo();
                        wsParam.addChildParameter(childParamInfo);
                        parameter2WSParameterInfo(pa, childParamInfo, paramInfoTypes);
                    }
                }
            }//end else  refType == null
        }//end main if          
    }
}
