/*
 * Checked exception with no added state beyond its fixed serialization id.
 */
package com.st.automatic.processes;

public class GenericProcessException extends Exception {
    private static final long serialVersionUID = -1724445966822189275L;
}
