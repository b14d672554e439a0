/*
 * An empty class that has only the implicit default constructor.
 */
package com.st.util;

public class WrapperRequest
{
}
