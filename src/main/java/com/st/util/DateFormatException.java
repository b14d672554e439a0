/*
 * Checked exception created only with no message and no cause.
 */
package com.st.util;

public class DateFormatException extends Exception {

    private static final long serialVersionUID = 102820187786072771L;

    public DateFormatException() {
        super();
    }

}
