package javax.rules.admin;

/** Replaces the JSR 94 API's rule set, implemented by a rule engine. */
public interface RuleExecutionSet {

	String getName();
}
