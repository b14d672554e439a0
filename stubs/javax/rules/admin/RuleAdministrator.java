package javax.rules.admin;

import java.util.Map;

/** Replaces the JSR 94 API's rule administrator, implemented by a rule engine. */
public interface RuleAdministrator {

	LocalRuleExecutionSetProvider getLocalRuleExecutionSetProvider(Map properties) throws Exception;

	void registerRuleExecutionSet(String uri, RuleExecutionSet ruleSet, Map properties) throws Exception;

	void deregisterRuleExecutionSet(String uri, Map properties) throws Exception;
}
