package javax.rules;

import java.util.List;

/** Replaces the JSR 94 API's stateless rule session, implemented by a rule engine. */
public interface StatelessRuleSession extends RuleSession {

	List executeRules(List objects) throws Exception;
}
