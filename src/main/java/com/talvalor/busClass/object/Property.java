/*
 * Empty IProperty implementation that adds no fields or behaviour of its own.
 */
package com.talvalor.busClass.object;

import com.talvalor.vo.IProperty;

public class Property
    implements IProperty
{

}
