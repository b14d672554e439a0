/*
 * Filter exception whose constructors pass an int type, and optionally an ErrorSource, to
 * BaseFilterException.
 */
package com.talvalor.condition.node;

public class FilterException
        extends BaseFilterException {

    public FilterException(final int type) {
        super(type);
    }

    public FilterException(final ErrorSource source,
                           final int type) {
        super(source, type);
    }
}
