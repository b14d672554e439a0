/*
 * Declares an empty base class that MT and MTApp extend.
 */
package com.dranenor.object.px;

public class XMLNode {
}
