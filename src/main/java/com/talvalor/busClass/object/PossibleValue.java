package com.talvalor.busClass.object;

/**
 * @stereotype Vo Represents a possible value for a parameter. 
 * This values determines whatis the value of the parameter and what is shown in the graphical user interface for that value.
 */
public class PossibleValue
{
    /**
     * Both fields hold any object. value is what the parameter receives, text what the interface
     * shows for it.
     */
    Object value                     ;
    Object text                      ;

    /**
     * Create a possible value
     * @stereotype constructor
     */
    public PossibleValue( Object value, Object text )
    {
    	this.value = value;
    	this.text = text;
    }
    
    /**
     * Retrieves the text associated with the value
     */
    public Object getText()
    {
    	return text;

    }
    
    /**
     * Retrieves the value.
     */
    public Object getValue()
    {
    	return value;
    }
}
