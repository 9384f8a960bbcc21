/*
 * Describes one interface parameter as a node in a tree. It holds scalar metadata such as type,
 * length, digits and value, a list of child parameters, a referenced parameter and a map of choice
 * parameters. clone keeps every field and recursively clones the whole child list. cloneDeep
 * instead builds a new object from a subset of fields and copies children only down to a given
 * depth. The hasChilds and valueSetted flags are stored on their own, and the methods that change
 * children or value do not update them.
 */
package com.renrarix.service.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能描述：接口参数域对象，可包含子参数
 * 
 */
public class Parameter implements Cloneable {
	/**
	 * These are values for getInternalType. InterfaceInfo's printing matches the literals
	 * "structure" and "array", and also "list", which has no constant here.
	 */
	public static final String PARAM_KIND_STRUC = "structure";
	public static final String PARAM_KIND_ARRAY = "array";
	public static final String PARAM_KIND_ANYTYPE = "anyType";
	public static final String PARAM_KIND_NUMBERIC = "numberic";
	public static final String PARAM_KIND_DATATIME = "datatime";
	
	private String id;

	private String name;

	private String strfield;

	private String decription;

	private String internalType;

	private String javaType;

	private String length;

	/**
	 * 小数点位数
	 */
	private int scale;
	private String optional;

	private String value;

	private String inOutFlag;

	private String parentId;

	private String interfaceId;

	private long version;
	
	private String namespacePrefix = null;

	private String refType; // 参数的引用类型

	private String elementFormDefault; // 是否为全局元素

	private Parameter refTypeParameter; // 参数的引用类型对应的参数

	private String orderType;
	
	private long maxLength;
	
	private long minLength;
	
	private boolean isValid;
	
	private String totalDigits;
	
	private String fractionDigits;
	
	/**
	 * Starts as an empty HashMap. clone shares this map with the copy, and cloneDeep gives the
	 * copy a fresh empty one.
	 */
	private Map<String,Parameter> choiceParameters = new HashMap<String,Parameter>();

	public void setId(String newId) {
		id = newId;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setStrfield(String newStrfield) {
		strfield = newStrfield;
	}

	public void setDecription(String newDecription) {
		decription = newDecription;
	}

	public void setInternalType(String newInternalType) {
		internalType = newInternalType;
	}

	public void setJavaType(String newJavaType) {
		javaType = newJavaType;
	}

	public void setLength(String newLength) {
		length = newLength;
	}

	public void setOptional(String newOptional) {
		optional = newOptional;
	}

	public void setValue(String newValue) {
		value = newValue;
	}

	public void setInOutFlag(String newInOutFlag) {
		inOutFlag = newInOutFlag;
	}

	public void setParentId(String newParentId) {
		parentId = newParentId;
	}

	public void setInterfaceId(String newInterfaceId) {
		interfaceId = newInterfaceId;
	}

	public void setVersion(long newVersion) {
		version = newVersion;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStrfield() {
		return strfield;
	}

	public String getDecription() {
		return decription;
	}

	public String getInternalType() {
		return internalType;
	}

	public String getJavaType() {
		return javaType;
	}

	public String getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
	
	public String getOptional() {
		return optional;
	}

	public String getValue() {
		return value;
	}

	public String getInOutFlag() {
		return inOutFlag;
	}

	public String getParentId() {
		return parentId;
	}

	public String getInterfaceId() {
		return interfaceId;
	}

	public long getVersion() {
		return version;
	}

	/**
	 * Starts empty. addChildParameter appends to whatever list is set here, and neither it nor
	 * setChildParameters changes hasChilds.
	 */
	private List<Parameter> childParameters = new ArrayList<Parameter>(0);

	private boolean hasChilds;

	/**
	 * setValue leaves this flag unchanged.
	 */
	private boolean valueSetted;

	public List<Parameter> getChildParameters() {
		return childParameters;
	}

	public void setChildParameters(List<Parameter> childParameters) {
		this.childParameters = childParameters;
	}

	public void addChildParameter(Parameter param) {
		this.childParameters.add(param);
	}

	public boolean isHasChilds() {
		return hasChilds;
	}

	public void setHasChilds(boolean hasChilds) {
		this.hasChilds = hasChilds;
	}

	public boolean isValueSetted() {
		return valueSetted;
	}

	public void setValueSetted(boolean valueSetted) {
		this.valueSetted = valueSetted;
	}

	/**
	 * super.clone copies every field, then the copy gets a new child list of recursive clones. The
	 * whole child subtree is therefore separate, while refTypeParameter and the choiceParameters
	 * map stay shared with the original. A null child list throws NullPointerException.
	 */
	@Override
	public Parameter clone() {
		Parameter o = null;
		try {
			o = (Parameter) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		
		o.childParameters = new ArrayList<Parameter>();
		for(Parameter p : childParameters)o.childParameters.add(p.clone());
		
		return o;
	}
	
	/**
	 * Builds a fresh Parameter from fourteen copied fields and copies children down to level
	 * generations. Level 0 or below gives no children. Level 1 on a node with child c and
	 * grandchild g gives a copy of c with an empty child list. hasChilds is copied even when
	 * children are dropped, so it can be true with an empty list.
	 */
	public Parameter cloneDeep(int level) {
		try{
			Parameter p = new Parameter();
			p.setDecription(this.getDecription());
			p.setHasChilds(this.isHasChilds());
			p.setInOutFlag(this.getInOutFlag());
			p.setInterfaceId(this.getInterfaceId());
			p.setInternalType(this.getInternalType());
			p.setJavaType(this.getJavaType());
			p.setLength(this.getLength());
			p.setScale(this.getScale());
			p.setName(this.getName());
			p.setOptional(this.getOptional());
			p.setParentId(this.getParentId());
			p.setStrfield(this.getStrfield());
			p.setValue(this.getValue());
			p.setValueSetted(this.isValueSetted());
			
			// id, version, namespacePrefix, refType, elementFormDefault, refTypeParameter,
			// orderType, the length limits, the digit counts and isValid are not copied and keep
			// their defaults. choiceParameters is a new empty map.
			p.setChildParameters(new ArrayList<Parameter>(0));
			List<Parameter> childParameters = this.getChildParameters();
			if(level>0){
				for(Parameter parameter:childParameters){
					p.getChildParameters().add(parameter.cloneDeep(level - 1));
				}
				return p;
			}else{
				return p;
			}
			
		}catch(Exception e){
			// Any exception during the copy is rethrown unchecked, for example one from a null
			// child list when level is above zero.
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Shows only the fields up to interfaceId. version, the children, the flags and every field
	 * declared after version are left out.
	 */
	@Override
	public String toString() {
		return new StringBuilder("{id = ").append(this.id).append(" , name = ").append(this.name).append(
				" , strfield = ").append(this.strfield).append(
				" , decription = ").append(this.decription).append(
				" , internalType = ").append(this.internalType).append(
				" , javaType = ").append(this.javaType).append(" , length = ")
				.append(this.length).append(" , scale = ").append(this.scale)
				.append(" , optional = ").append(this.optional).append(
						" , value = ").append(this.value).append(
						" , inOutFlag = ").append(this.inOutFlag).append(
						" , parentId = ").append(this.parentId).append(
						" , interfaceId = ").append(this.interfaceId).append(
						"}").toString();
	}
	
	/**
	 * Prints abcd and then abcd1, which shows that clone keeps the child subtree.
	 */
	public static void main(String[] args) {
		Parameter p = new Parameter();
		Parameter p1 = new Parameter();
		p.addChildParameter(p1);
		p.setId("abcd");
		p1.setId("abcd1");
		
		System.out.println(p.clone().getId());
		System.out.println(p.clone().getChildParameters().get(0).getId());
	}
	
	public String getNamespacePrefix() {
		return namespacePrefix;
	}

	public void setNamespacePrefix(String namespacePrefix) {
		this.namespacePrefix = namespacePrefix;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public String getElementFormDefault() {
		return elementFormDefault;
	}

	public void setElementFormDefault(String elementFormDefault) {
		this.elementFormDefault = elementFormDefault;
	}

	public Parameter getRefTypeParameter() {
		return refTypeParameter;
	}

	public void setRefTypeParameter(Parameter refTypeParameterInfo) {
		this.refTypeParameter = refTypeParameterInfo;
	}

	public Map<String, Parameter> getChoiceParameters() {
		return choiceParameters;
	}

	public void setChoiceParameters(Map<String, Parameter> choiceParameters) {
		this.choiceParameters = choiceParameters;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(long maxLength) {
		this.maxLength = maxLength;
	}

	public long getMinLength() {
		return minLength;
	}

	public void setMinLength(long minLength) {
		this.minLength = minLength;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public String getTotalDigits() {
		return totalDigits;
	}

	public void setTotalDigits(String totalDigits) {
		this.totalDigits = totalDigits;
	}

	public String getFractionDigits() {
		return fractionDigits;
	}

	public void setFractionDigits(String fractionDigits) {
		this.fractionDigits = fractionDigits;
	}
}
