/*
 * Declares an empty class with no fields or methods.
 */
package com.talvalor.business.analitic;

public class DatawareContext {
}
