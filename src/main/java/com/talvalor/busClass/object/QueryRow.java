/*
 * Holds one row's cells, which package code sets through setCells.
 */
package com.talvalor.busClass.object;

import java.util.ArrayList;
import java.util.Collection;

public class QueryRow
{

    private ArrayList cells;
    private Integer rowNumber;
    private String label;


    QueryRow()
    {
    }


    public Collection getCells()
    {
        return cells;
    }


    public QueryCell getCell( int iPosition )
    {
        return (QueryCell) cells.get( iPosition );
    }


    /**
     * The collection must be an ArrayList; it is cast and kept as is, not copied.
     */
    void setCells( Collection cells )
    {
        this.cells = (ArrayList) cells;
    }

}
