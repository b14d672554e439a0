package javax.rules;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces the JSR 94 API's provider registry (javax.rules, not served by Maven Central): keeps the
 * rule service providers by URI. A provider class registers by being named here; it is created once.
 */
public class RuleServiceProviderManager {

	private static final Map<String, RuleServiceProvider> providers = new HashMap<String, RuleServiceProvider>();

	public static synchronized void registerRuleServiceProvider(String uri, Class providerClass) throws ConfigurationException {
		if (providers.containsKey(uri)) return;
		try {
			providers.put(uri, (RuleServiceProvider) providerClass.getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			throw new ConfigurationException("Cannot create the rule service provider " + providerClass.getName() + ": " + e);
		}
	}

	public static synchronized RuleServiceProvider getRuleServiceProvider(String uri) throws ConfigurationException {
		RuleServiceProvider provider = providers.get(uri);
		if (provider == null) throw new ConfigurationException("No rule service provider registered for " + uri);
		return provider;
	}
}
