package com.talvalor.busClass.jsr94;

import com.talvalor.DogmaException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.rules.RuleRuntime;
import javax.rules.RuleServiceProvider;
import javax.rules.RuleServiceProviderManager;
import javax.rules.StatelessRuleSession;
import javax.rules.admin.RuleAdministrator;
import javax.rules.admin.RuleExecutionSet;

/**
 * Runs a rule file on a JSR 94 rule engine, named by the class of its rule service provider.
 */
public class RuleEngineCaller {

	/**
	 * Loads the rules of rulePath into the engine and executes them once, statelessly, on the
	 * input objects; returns the objects that the rules leave.
	 */
	public List callRule(String engine, String rulePath, List input) throws DogmaException {
		try {
			RuleServiceProviderManager.registerRuleServiceProvider(engine, Class.forName(engine));
			RuleServiceProvider provider = RuleServiceProviderManager.getRuleServiceProvider(engine);
			RuleAdministrator administrator = provider.getRuleAdministrator();
			RuleExecutionSet ruleSet;
			InputStream rules = new FileInputStream(rulePath);
			try {
				ruleSet = administrator.getLocalRuleExecutionSetProvider(null).createRuleExecutionSet(rules, null);
			} finally {
				rules.close();
			}
			String uri = ruleSet.getName() != null ? ruleSet.getName() : rulePath;
			administrator.registerRuleExecutionSet(uri, ruleSet, null);
			try {
				RuleRuntime runtime = provider.getRuleRuntime();
				StatelessRuleSession session = (StatelessRuleSession) runtime.createRuleSession(uri, null, RuleRuntime.STATELESS_SESSION_TYPE);
				try {
					return session.executeRules(input);
				} finally {
					session.release();
				}
			} finally {
				administrator.deregisterRuleExecutionSet(uri, null);
			}
		} catch (DogmaException e) {
			throw e;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
}
