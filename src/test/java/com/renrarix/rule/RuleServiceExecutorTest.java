/*
 * Checks that RuleServiceExecutor runs the engine class it is given by name and returns that
 * engine's evalRule result unchanged.
 */
package com.renrarix.rule;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RuleServiceExecutorTest {

	/**
	 * A public static nested class, so its getName value can be handed to the executor; it copies
	 * the input and adds "code:double amount", so "limit" with 21 gives "limit:42".
	 */
	public static class DoublingEngine implements IRuleEngine {
		public Map evalRule(String ruleSetCode, Map input) {
			Map out = new HashMap(input);
			out.put("result", ruleSetCode + ":" + 2 * (Integer) input.get("amount"));
			return out;
		}
	}

	@Test
	public void returnsTheEnginesResult() {
		RuleServiceExecutor executor = new RuleServiceExecutor();
		executor.setRuleExecutorImplClass(DoublingEngine.class.getName());
		Map input = new HashMap();
		input.put("amount", 21);
		assertEquals("limit:42", executor.evalRule("limit", input).get("result"));
	}
}
