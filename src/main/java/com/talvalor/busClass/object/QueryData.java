/*
 * Presents a query record's shown columns as Header objects and its data rows as Row objects, both
 * built lazily from the QueryVo and then cached. When the record has an increment row, the first
 * data entry is left out of the rows, so row index i matches data index i + 1, and removeRow keeps
 * the two lists aligned using that offset. clear drops the cached rows and the record's data
 * together, while headers stay cached.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.UserData;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;

import java.util.ArrayList;
import java.util.Collection;

public class QueryData
    extends BusClaObject
{

    private QueryVo queryVo;
    private Collection<Header> headers;
    private Collection<Row> rows;


    private Collection<Header> buildHeaders()
    {
        if( headers == null )
        {
            headers = new ArrayList<Header>();
            if( CollectionUtil.notEmpty( queryVo.getShowColumns() ) )
            {
                for( QryColumnVo qryColumnShowVo : queryVo.getShowColumns() )
                {
                    headers.add( BusClaObjFactory.createHeader( qryColumnShowVo ) );
                }
            }
        }
        return headers;
    }


    private Collection<Row> buildRows()
    {
        if( rows == null )
        {
            rows = new ArrayList<Row>();
            if( CollectionUtil.notEmpty( queryVo.getData() ) )
            {
                boolean firstTime = true;
                for( QryRowShowVo qryRowShowVo : queryVo.getData() )
                {
                    // With hasIncrement the first data entry is consumed without producing a row,
                    // so four data entries give three rows.
                    if( !firstTime || !queryVo.getHasIncrement() )
                    {
                        rows.add( BusClaObjFactory.createRow( qryRowShowVo, queryVo ) );
                    }
                    else
                    {
                        firstTime = false;
                    }
                }
            }
        }
        return rows;
    }


    QueryData( QueryVo queryVo, Integer envId, UserData userData )
    {
        super( userData );
        this.queryVo = queryVo;
        setEnvId( envId );
    }


    public Collection<Header> getHeaders()
    {
        return buildHeaders();
    }


    /**
     * buildHeaders always returns a list, so this gives the header count, which is 0 when no
     * columns are shown.
     */
    public int getHeadersCount()
    {
        if( buildHeaders() == null )
        {
            return -1;
        }
        return buildHeaders().size();
    }


    /**
     * An out-of-range index gives null rather than an exception, as in getRow.
     */
    public Header getHeader( int i )
    {
        Header header = null;
        ArrayList headersAux = (ArrayList) buildHeaders();
        if( headersAux != null && headersAux.size() > i )
        {
            header = (Header) headersAux.get( i );
        }
        return header;
    }


    /**
     * Exact, case-sensitive name match; null when no header matches.
     */
    public Header getHeader( String headerName )
    {
        Collection<Header> headersAux = buildHeaders();
        if( CollectionUtil.notEmpty( headersAux ) )
        {
            for( Header header : headersAux )
            {
                if( header.getName().equals( headerName ) )
                {
                    return header;
                }
            }
        }
        return null;
    }


    public Collection<Row> getRows()
    {
        return buildRows();
    }


    public Row getRow( int i )
    {
        Row row = null;
        ArrayList rowsAux = (ArrayList) buildRows();
        if( rowsAux != null && rowsAux.size() > i )
        {
            row = (Row) rowsAux.get( i );
        }
        return row;
    }


    public int getRowCount()
    {
        Collection<Row> rows = buildRows();
        if( rows == null )
        {
            return -1;
        }
        return rows.size();
    }


    /**
     * Pads with empty rows until index i exists, then sets its values; with two rows, setRow(4, v)
     * appends rows 2, 3 and 4 and fills row 4.
     */
    public void setRow( int i, Collection<? extends Object> row )
    {
        ArrayList rowsAux = (ArrayList) buildRows();
        QryRowShowVo rowShowVo = null;
        while( i >= rowsAux.size() )
        {
            rowShowVo = QueryUtil.createEmptyRowShowVo( queryVo, rowsAux.size() );
            rowsAux.add( BusClaObjFactory.createRow( rowShowVo, queryVo ) );
        }
        ( (Row) rowsAux.get( i ) ).setValues( row );
    }


    /**
     * Builds a row from a fresh empty row record, fills it with the values and appends it to the
     * cached rows.
     */
    public void addRow( Collection<? extends Object> values )
    {
        QryRowShowVo rowShowVo = QueryUtil.createEmptyRowShowVo( queryVo );
        Row row = BusClaObjFactory.createRow( rowShowVo, queryVo );
        row.setValues( values );
        buildRows().add( row );
    }


    /**
     * Removes the entry from both the rows and the record's data; with an increment row the data
     * index is shifted by one, so removeRow(0) drops data entry 1.
     */
    public void removeRow( int i )
    {
        if( buildRows() != null && buildRows().size() > i )
        {
            ( (ArrayList) buildRows() ).remove( i );
            ( (ArrayList) queryVo.getData() ).remove( queryVo.getHasIncrement() ? i + 1 : i );
        }
    }


    public void clear()
    {
        rows = null;
        queryVo.setData( null );
    }
}
