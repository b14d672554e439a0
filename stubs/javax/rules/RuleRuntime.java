package javax.rules;

import java.util.Map;

/** Replaces the JSR 94 API's rule runtime, implemented by a rule engine. */
public interface RuleRuntime {

	int STATEFUL_SESSION_TYPE = 0;
	int STATELESS_SESSION_TYPE = 1;

	RuleSession createRuleSession(String uri, Map properties, int ruleSessionType) throws Exception;
}
