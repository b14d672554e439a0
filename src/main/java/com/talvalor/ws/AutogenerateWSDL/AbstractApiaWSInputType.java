/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.talvalor.ws.AutogenerateWSDL;

public abstract class AbstractApiaWSInputType {

}
