package biz.lanrevik.sdk.configuration;

/**
 * A configuration parameter; Type lists the kinds of value a parameter (or a variable) holds.
 */
public class ConfigurationParameter {

	/**
	 * Kinds of value: text, numbers (boxed and primitive), booleans, dates, a system property, a
	 * text read from a file, a database connection, a collection and any object.
	 */
	public enum Type {
		STRING, INTEGER, INT, DOUBLE, FLOAT, LONG, LONG_P, BOOLEAN, BOOLEAN_P, DATE, DATE_TIME,
		SYSTEM_PROPERTY, FILE_STRING_PROPERTY, DB_CONNECTION, COLLECTION, OBJECT
	}
}
