/*
 * Holds one result value with a flag and a one-letter type code, and renders the value as text,
 * formatting dates through DateUtil.
 */
package com.talvalor.busClass.object;

import com.st.util.DateUtil;

import java.util.Date;

public class QueryCell
{

    private Object value;
    private String type;
    private boolean flagged;


    /**
     * Infers the type from the value's class: String gives S, Date gives D and Double gives N; any
     * other class, including Integer, or a null value leaves the type null.
     */
    QueryCell( Object value, boolean flagged )
    {
        this.value = value;
        this.flagged = flagged;
        if( value instanceof String )
        {
            type = "S";
        }
        else if( value instanceof Date )
        {
            type = "D";
        }
        else if( value instanceof Double )
        {
            type = "N";
        }
    }


    QueryCell( Object value, String type, boolean flagged )
    {
        this.value = value;
        this.flagged = flagged;
        this.type = type;
    }


    public Object getValue()
    {
        return value;
    }


    /**
     * Null becomes an empty string, and a Date is formatted with / separators; a formatting
     * failure yields Invalid Date instead of an exception.
     */
    public String getValueAsString()
    {
        Object val = getValue();
        if( val != null )
        {
            if( val instanceof Date )
            {
                try
                {
                    return DateUtil.dateToString( (Date) val, '/', true );
                }
                catch( Exception e )
                {
                    return "Invalid Date";
                }

            }
            else
            {
                return val.toString();
            }
        }
        return "";
    }


    public String getType()
    {
        return type;
    }
}
