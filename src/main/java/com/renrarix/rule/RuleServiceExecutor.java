package com.renrarix.rule;

import com.renrarix.common.util.ClassUtil;
import com.renrarix.util.jndi.JndiServerInfo;

import java.util.Map;

/**
 * 提供规则引擎中规则调用服务。包括本地调用（JRULE，Drools），以及外部调用（J2C或者远程WebService调用）。
 * 对于规则引擎使用者来说，提供一个统一的规则运行入口。并且可以分别设置规则引擎类型（JRule，BLaze等），以及调用方式（本地，
 * 通过J2C调用主机托管的规则，以及通过WebService调用规则），以及通过会话是否保持规则知识库状态等。
 */
public class RuleServiceExecutor {
	//规则引擎类型：JRule商用引擎
	public static final int RULE_ENGINE_TYPE_JRULE = 1;
	//规则引擎类型：BLaze商用引擎
	public static final int RULE_ENGINE_TYPE_BLAZE = 2;
	//规则引擎类型：Drools开源引擎
	public static final int RULE_ENGINE_TYPE_DROOLS = 3;

	//规则调用方式：本地库
	public static final int RULE_INVOKE_STYLE_LOCAL = 1;
	//规则调用方式：通过J2C调用
	public static final int RULE_INVOKE_STYLE_J2C = 2;
	//规则调用方式：通过WebService调用
	public static final int RULE_INVOKE_STYLE_WS = 3;

	//维护状态知识库session：Stateful
	public static final int SESSION_TYPE_STATEFUL = 0;
	//不维护状态知识库session：Stateless
	public static final int SESSION_TYPE_STATELESS = 1;
	
	//规则引擎类型
	private int ruleEngineType;
	//规则调用方式
	private int invokeStyle;
	//是否维护状态知识库session
	private int sessionType;
	//JNDI服务器相关信息
	private JndiServerInfo jndiServerInfo;
	//JNDI服务器名称
	private String jndiServerName;
	
	//具体规则引擎实现类名称
	private String ruleExecutorName;
	//具体规则引擎实现类完整类名
	private String ruleExecutorImplClass;

	/**
	 * 执行规则计算。
	 * @param ruleSetCode String 指定的规则集代码
	 * @param input Map 包括IN，SEC，OUT类型的参数的Map
	 * @return Map 输出Map
	 */
	public Map evalRule(String ruleSetCode, Map input) {
		// The implementation class is instantiated fresh on every call; the engine type, invoke
		// style and session fields are not read here.
		IRuleEngine iRuleEngine = (IRuleEngine)ClassUtil.createClassInstance(ruleExecutorImplClass);
		
		
		return iRuleEngine.evalRule(ruleSetCode, input);
	}

	public void setRuleExecutorImplClass(String ruleExecutorImplClass) {
		this.ruleExecutorImplClass = ruleExecutorImplClass;
	}
}
