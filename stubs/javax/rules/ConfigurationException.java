package javax.rules;

/** Replaces the JSR 94 API's exception for an unknown or broken rule service provider. */
public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}
}
