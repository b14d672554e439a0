package javax.rules.admin;

import java.io.InputStream;
import java.util.Map;

/** Replaces the JSR 94 API's provider of rule sets read from a stream, implemented by a rule engine. */
public interface LocalRuleExecutionSetProvider {

	RuleExecutionSet createRuleExecutionSet(InputStream rules, Map properties) throws Exception;
}
