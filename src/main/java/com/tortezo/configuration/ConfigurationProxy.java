/*
 * Declares a public class with no fields or methods.
 */
package com.tortezo.configuration;

public class ConfigurationProxy {

}
