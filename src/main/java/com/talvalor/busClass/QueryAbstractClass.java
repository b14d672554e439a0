package com.talvalor.busClass;

/**
 * Base of the business classes that run on query events and query column filters (types P and F
 * bound to a query); the event executor runs only classes that extend it there.
 */
public abstract class QueryAbstractClass extends ApiaAbstractClass {
}
