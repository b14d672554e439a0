package com.talvalor.security.exception;

import java.lang.reflect.Constructor;

/**
 * Rebuilds on the client the exception that the security server names in its answer. The server
 * answers an error as "class name##message" (SecurityServerThread); the client splits it and
 * asks this factory for the exception to throw.
 */
public class ExceptionFactory {

	private ExceptionFactory() {
	}

	/**
	 * Builds the exception of the given class with the given message. Only
	 * SecurityServerException and its subclasses are built; any other name, or a class that cannot
	 * be loaded or built, gives a plain SecurityServerException with the same message.
	 * 
	 * @param className Fully qualified name of the exception class sent by the server
	 * @param message Message sent by the server
	 * @return The exception, never null
	 */
	public static SecurityServerException getInstance(String className, String message) {
		if (className != null) {
			try {
				// The class is loaded without being initialized, and only built when it is a
				// security server exception, so a name sent over the socket runs no other code.
				Class<?> c = Class.forName(className.trim(), false, ExceptionFactory.class.getClassLoader());
				if (SecurityServerException.class.isAssignableFrom(c)) {
					Constructor<?> constructor = c.getConstructor(String.class);
					return (SecurityServerException) constructor.newInstance(message);
				}
			} catch (Exception e) {
				// falls back to the base exception below
			} catch (LinkageError e) {
				// falls back to the base exception below
			}
		}
		return new SecurityServerException(message);
	}
}
