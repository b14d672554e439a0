package javax.rules;

import javax.rules.admin.RuleAdministrator;

/** Replaces the JSR 94 API's rule service provider: the entry point that a rule engine implements. */
public abstract class RuleServiceProvider {

	public abstract RuleRuntime getRuleRuntime() throws Exception;

	public abstract RuleAdministrator getRuleAdministrator() throws Exception;
}
