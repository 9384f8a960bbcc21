package com.renrarix.rule;

import java.util.Map;

/**
 * 定义规则引擎统一操作接口。规则引擎只负责规则推理及计算，因此只需要知道：
 * ruleSetCode用来指定规则；Map结构的规则运算参数（包括IN|OUT参数）；在实现类中，请注意
 * Map中的参数应该是基本类型，如：字符串及数字等，不能是复杂数据结构，如Array，Map等。为了统一不同
 * 规则引擎提供商规则调用方式，设计了该接口，对于商用规则引擎如Blaze，Iron，Sparkle，请提供实现类（
 * JBoss授权的免费Drools除外）。
 */
public interface IRuleEngine {
	/**
	 * 规则引擎调用入口函数
	 * @param ruleSetCode String 规则集代码
	 * @param input 规则运算参数（包括IN|OUT参数）
	 * @return Map 返回规则运算后的结果结合（包括IN|OUT参数）
	 */
	public Map evalRule(String ruleSetCode, Map input);
}
