/*
 * Business object around a query record that turns the record's filters and where columns into
 * Filter objects, runs the query through ApiFacade and exposes results as QueryData. Both filter
 * lists are built lazily on first use and cached for the object's lifetime, while getData builds a
 * fresh QueryData from the record on each call. execute first empties the record's data and then
 * passes the record, its filters and both connections to ApiFacade. Most setters write straight
 * into the shared QueryVo rather than into fields here.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.IQuery;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.DBConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Query
    extends BusClaObject
    implements IQuery
{

    private QueryVo queryVo;
    private DBConnection connection;
    private DBConnection secondaryConnection;
    /**
     * Cached Filter wrappers for the user-facing filters, built once by getFilters and not rebuilt
     * when the record's filters change.
     */
    private Collection filters;
    /**
     * Cached filters derived from the record's where columns, built once by buildFixedFilters.
     */
    private Collection fixedFilters;
    private QueryData queryData = null;
    /**
     * Held separately from the copy given to BusClaObject; execute passes this one to ApiFacade.
     */
    private UserData userData = null;


    Query( DBConnection connection, DBConnection secondaryConnection, QueryVo queryVo, UserData userData )
    {
        super( userData );
        this.queryVo = queryVo;
        this.connection = connection;
        this.secondaryConnection = secondaryConnection;
        this.userData = userData;
        // The environment comes from the record, so the record must carry an environment id when
        // this object is built.
        setEnvId( this.queryVo.getEnvId() );
    }


    /**
     * Special filters are left out unless the record enables showing them; with three filter
     * records of which one is special, the list has two entries, or three when isShowSpecialFilter
     * is true.
     */
    public Collection getFilters()
    {
        if( filters == null )
        {
            filters = new ArrayList();
            if( queryVo.getFilters() != null )
            {
                Filter auxFilter = null;
                Iterator iterator = queryVo.getFilters().iterator();
                while( iterator.hasNext() )
                {
                    QryColumnFilterVo filterVo = (QryColumnFilterVo) iterator.next();
                    if( !filterVo.isSpecial() || queryVo.isShowSpecialFilter() )
                    {
                        auxFilter = BusClaObjFactory.createFilter( filterVo );
                        filters.add( auxFilter );
                    }
                }
            }
        }
        return filters;
    }


    /**
     * Converts each where column, plain ones first and then function ones, into a new filter
     * record named filter1, filter2 and so on in that order, then wraps it as a Filter. The list
     * is cached, so both getFixedFilter overloads and getFixedFilterCount reuse the same objects.
     */
    private Collection buildFixedFilters()
    {
        if( fixedFilters == null )
        {
            fixedFilters = new ArrayList();
            if( queryVo.getWhereColumns() != null || queryVo.getWhereAndFunctionColumns() != null )
            {
                Collection wheres = new ArrayList();
                if( queryVo.getWhereColumns() != null )
                {
                    wheres.addAll( queryVo.getWhereColumns() );
                }
                if( queryVo.getWhereAndFunctionColumns() != null )
                {
                    wheres.addAll( queryVo.getWhereAndFunctionColumns() );
                }
                Iterator i = wheres.iterator();
                QryColumnVo auxWhere = null;
                int i2 = 1;
                QryColumnFilterVo whereFilterVo;
                Filter auxFilter = null;
                ArrayList columns = queryVo.getAttColumnIds();
                while( i.hasNext() )
                {
                    auxWhere = (QryColumnVo) i.next();
                    whereFilterVo = new QryColumnFilterVo();
                    whereFilterVo.setDatabase( queryVo.getDatabase() );
                    // The source code B marks the filter as coming from a business class.
                    whereFilterVo.setFromBusClass( "B".equals( queryVo.getSource() ) );
                    whereFilterVo.setQryColumnVo( auxWhere );
                    whereFilterVo.setDefaultValue( auxWhere.getQryColValue() );
                    whereFilterVo.setFilterId( "filter" + i2 );

                    // When query flag 5 is set and the column has an attribute, the alias is E or
                    // P, chosen by the entity attribute flag, plus att plus the index of that key
                    // in the attribute column list. An entity attribute id 42 at index 3 of a list
                    // holding E42 gives Eatt3; a key not in the list gives Eatt-1, since indexOf
                    // returns -1.
                    if( queryVo.getFlagValue( 5 ) && auxWhere.getAttId() != null )
                    {
                        whereFilterVo.setAttAs( ( auxWhere.getFlagValue( QryColumnVo.FLAG_IS_ENT_ATTRIBUTE ) ? "E" : "P" )
                                                + "att"
                                                + columns.indexOf( ( auxWhere.getFlagValue( QryColumnVo.FLAG_IS_ENT_ATTRIBUTE )
                                                                                                 ? "E"
                                                                                                 : "P" )
                                                                   + auxWhere.getAttId().toString() ) );
                        if( queryVo.getFlagValue( 0 ) )
                        {
                            whereFilterVo.setTable( QueryFactory.INST_ATT_ENT );
                        }
                        else
                        {
                            whereFilterVo.setTable( QueryFactory.INST_ATT_PRO );
                        }
                    }

                    whereFilterVo.setHidden( auxWhere.getFlagValue( QryColumnVo.FLAG_IS_HIDDEN ) );
                    whereFilterVo.setRequiered( auxWhere.getFlagValue( QryColumnVo.FLAG_IS_REQUIERED ) );

                    whereFilterVo.setDateFromRequiered( auxWhere.getFlagValue( QryColumnVo.FLAG_IS_REQUIERED_FROM_DATE ) );
                    whereFilterVo.setDateToRequiered( auxWhere.getFlagValue( QryColumnVo.FLAG_IS_REQUIERED_TO_DATE ) );

                    whereFilterVo.setDateRequiered( auxWhere.getFlagValue( 21 ) );
                    whereFilterVo.setDateNotRequiered( auxWhere.getFlagValue( QryColumnVo.FLAG_NOT_REQUIERED_DATE ) );

                    // Only columns of type T carry a function and a where type filter; all others
                    // are set to FUNCTION_NONE.
                    if( "T".equals( auxWhere.getQryColType() ) )
                    {
                        whereFilterVo.setFunction( auxWhere.getQryColFunction() );
                        whereFilterVo.setWhereTypeFilter( auxWhere.getQryColTypeFilter() );
                    }
                    else
                    {
                        whereFilterVo.setFunction( QryColumnVo.FUNCTION_NONE );
                    }
                    fixedFilters.add( BusClaObjFactory.createFilter( whereFilterVo ) );
                    i2++;
                }
            }
        }
        return fixedFilters;
    }


    /**
     * Also stores the result in queryData, but getData calls this every time, so each call returns
     * a new QueryData over the record's current data.
     */
    private QueryData buildQueryData()
    {
        queryData = BusClaObjFactory.createQueryData( queryVo );
        return queryData;
    }


    public String getName()
    {
        return queryVo.getQryName();
    }


    public String getTitle()
    {
        return queryVo.getQryTitle();
    }


    public String getDescription()
    {
        return queryVo.getQryDesc();
    }


    public String getViewName()
    {
        return queryVo.getQryViewName();
    }


    public String getType()
    {
        return queryVo.getQryType();
    }


    public String getSource()
    {
        return queryVo.getSource();
    }


    public String getSourceName()
    {
        return queryVo.getQryViewName();
    }


    /**
     * Counts come from the cached lists, so they agree with the index-based getters below.
     */
    public int getFilterCount()
    {
        if( getFilters() != null )
        {
            return getFilters().size();
        }
        return 0;
    }


    public int getFixedFilterCount()
    {
        if( buildFixedFilters() != null )
        {
            return buildFixedFilters().size();
        }
        return 0;
    }


    /**
     * An index at or past the end raises error 48 with the index as text; a negative index passes
     * this check and ArrayList.get then throws IndexOutOfBoundsException. The cast relies on
     * getFilters having built an ArrayList.
     */
    public Filter getFilter( int i )
        throws BusClassException
    {
        if( ( getFilters() == null ) || ( getFilters().size() <= i ) )
        {
            ArrayList arrayParameters = new ArrayList();
            arrayParameters.add( Integer.toString( i ) );
            throw new BusClassException( 48, arrayParameters );
        }
        return (Filter) ( (ArrayList) getFilters() ).get( i );
    }


    public Filter getFixedFilter( int i )
        throws BusClassException
    {
        if( ( buildFixedFilters() == null ) || ( buildFixedFilters().size() <= i ) )
        {
            ArrayList arrayParameters = new ArrayList();
            arrayParameters.add( Integer.toString( i ) );
            throw new BusClassException( 48, arrayParameters );
        }
        return (Filter) ( (ArrayList) buildFixedFilters() ).get( i );
    }


    /**
     * Returns the first filter whose name matches ignoring case; when none does, error 48 is
     * raised with the filter name and the query name as parameters. A null name makes
     * equalsIgnoreCase return false for every filter, so it ends in that error too.
     */
    public Filter getFilter( String nameFilter )
        throws BusClassException
    {
        Filter filter = null;
        if( getFilters() != null && getFilters().size() > 0 )
        {
            Iterator iterator = getFilters().iterator();
            while( iterator.hasNext() && filter == null )
            {
                Filter auxFilter = (Filter) iterator.next();
                if( auxFilter.getName().equalsIgnoreCase( nameFilter ) )
                {
                    filter = auxFilter;
                }
            }
        }
        if( filter == null )
        {
            ArrayList arrayParameters = new ArrayList();
            arrayParameters.add( nameFilter );
            arrayParameters.add( getName() );
            throw new BusClassException( 48, arrayParameters );
        }

        return filter;
    }


    /**
     * Same search over the fixed filters, whose names come from the wrappers built in
     * buildFixedFilters, but the error carries only the filter name.
     */
    public Filter getFixedFilter( String nameFilter )
        throws BusClassException
    {
        Filter filter = null;
        if( buildFixedFilters() != null && buildFixedFilters().size() > 0 )
        {
            Iterator iterator = buildFixedFilters().iterator();
            while( iterator.hasNext() && filter == null )
            {
                Filter auxFilter = (Filter) iterator.next();
                if( auxFilter.getName().equalsIgnoreCase( nameFilter ) )
                {
                    filter = auxFilter;
                }
            }
        }
        if( filter == null )
        {
            ArrayList arrayParameters = new ArrayList();
            arrayParameters.add( nameFilter );
            throw new BusClassException( 48, arrayParameters );
        }

        return filter;
    }


    public QueryData getData()
    {
        return buildQueryData();
    }


    /**
     * Sets the data to an empty list rather than null, unlike execute and QueryData.clear, which
     * set it to null.
     */
    public void setNullData()
    {
        queryVo.setData( new ArrayList() );
    }


    public void execute()
        throws BusClassException
    {
        execute( null );
    }


    /**
     * The record's data is set to null before the call, so rows from an earlier run are not kept.
     * Both the record's own environment id and enviId are passed, and enviId is null when reached
     * through the no-argument execute. DogmaException is wrapped; other exceptions propagate
     * unchanged.
     */
    public void execute( Integer enviId )
        throws BusClassException
    {
        try
        {
            queryVo.setData( null );
            ApiFacade.getInstance().getQueryExecutionData( connection,
                                                           secondaryConnection,
                                                           null,
                                                           queryVo.getFilters(),
                                                           queryVo,
                                                           queryVo.getEnvId(),
                                                           enviId,
                                                           userData );
        }
        catch( DogmaException e )
        {
            throw new BusClassException( e );
        }
    }


    public void setTitle( String title )
    {
        queryVo.setQryTitle( title );
    }


    public void setGeneratedSQL( String sqlText )
    {
        setGeneratedSQL( sqlText, false );
    }


    /**
     * The SQL text is stored on the record; with clearFilterValues true, the positional values
     * collected by addFilterValue are discarded as well.
     */
    public void setGeneratedSQL( String sqlText, boolean clearFilterValues )
    {
        queryVo.setUserGeneratedSQL( sqlText );
        if( clearFilterValues )
        {
            clearFilterValues();
        }
    }


    public void clearFilterValues()
    {
        queryVo.setFilterValues( null );
    }


    /**
     * Appends to the record's value list, creating it on first use, so values keep the order in
     * which they were added.
     */
    public void addFilterValue( Object value )
    {
        if( queryVo.getFilterValues() == null )
        {
            queryVo.setFilterValues( new ArrayList() );
        }
        queryVo.getFilterValues().add( value );
    }


    /**
     * Empties the values of every filter record, including special ones that getFilters hides, but
     * leaves the filter list itself and the values from addFilterValue in place.
     */
    public void clearFilters()
    {
        Iterator iterator;
        Collection filters = queryVo.getFilters();
        if( filters != null )
        {
            iterator = filters.iterator();
            while( iterator.hasNext() )
            {
                QryColumnFilterVo auxFilter = (QryColumnFilterVo) iterator.next();
                auxFilter.setValues( new ArrayList() );
            }
        }

    }


    /**
     * A sort column already set on the record wins. Otherwise the first shown column with no
     * attribute id and a non-empty sort code is chosen, and as a side effect the record's
     * descending flag becomes true only for code D. Returns null when no column qualifies.
     */
    public String getUsrQryColSortName()
    {
        if( queryVo.getUsrQryColSortName() != null )
        {
            return queryVo.getUsrQryColSortName();
        }
        boolean desc = false;
        Iterator iterator = queryVo.getAllShowColumns().iterator();
        while( iterator.hasNext() )
        {
            QryColumnVo qryCol = (QryColumnVo) iterator.next();
            if( qryCol.getAttId() == null
                && StringUtil.notEmpty( new String[]
                { qryCol.getQryColSort() } ) )
            {
                desc = "D".equals( qryCol.getQryColSort() );
                queryVo.setUsrQryColSortNameDesc( desc );
                return qryCol.getQryColName();
            }
        }
        return null;
    }


    public boolean isUsrQryColSortNameDesc()
    {
        return queryVo.isUsrQryColSortNameDesc();
    }


    public boolean isModalVerirication()
    {
        return queryVo.isModalVerification();
    }


    public Object getModalVerification()
    {
        return queryVo.getFilterModalText();
    }


    public String getFreeSQL()
        throws BusClassException
    {
        return queryVo.getFreeSQL();
    }


    /**
     * With no database connection id, or -1, the SQL is generated for the configured
     * DB_IMPLEMENTATION; otherwise the connection is looked up for this environment and its type
     * name selects the QueryFactory. In both cases the last argument is true only for the name
     * SQLSERVER.
     */
    public String getGeneratedSQL()
        throws BusClassException
    {
        try
        {
            if( queryVo.getDbConId() == null || queryVo.getDbConId().intValue() == -1 )
            {
                return QueryFactory
                                   .getInstance( Configuration.DB_IMPLEMENTATION )
                                   .getDataSqlSentence( queryVo,
                                                        true,
                                                        true,
                                                        true,
                                                        Configuration.DB_IMPLEMENTATION
                                                                                       .equals( "SQLSERVER" ) );
            }
            DbConnectionVo dbConnectionVo = ApiFacade.getInstance().getDbConn( connection,
                                                                               getEnvId(),
                                                                               queryVo.getDbConId() );
            return QueryFactory
                               .getInstance( DbConnectionVo.getDbConTypeName( dbConnectionVo.getDbConType() ) )
                               .getDataSqlSentence( queryVo,
                                                    true,
                                                    true,
                                                    true,
                                                    DbConnectionVo
                                                                  .getDbConTypeName( dbConnectionVo.getDbConType() )
                                                                  .equals( "SQLSERVER" ) );
        }
        catch( DogmaException e )
        {
            throw new BusClassException( e );
        }
    }


    /**
     * Writes record flag 17 directly; nothing in this class reads it back.
     */
    public void setQuantiyResults( boolean flag )
    {
        queryVo.setFlagValue( 17, flag );
    }


    /**
     * Only for type O: lists the files in QUERY_STORAGE/envId_qryId, so environment 2 and query 15
     * give folder 2_15, creating the folder when absent. A null result from listFiles yields an
     * empty collection, and any other query type returns null rather than an empty collection.
     */
    public Collection<File> getOffLineContent()
    {
        if( queryVo.getQryType().equals( "O" ) )
        {

            Collection<File> offLineContent = new ArrayList<File>();
            String path = Parameters.QUERY_STORAGE + "/" + queryVo.getEnvId().toString() + "_"
                          + queryVo.getQryId().toString();
            File file = new File( path );
            if( !file.exists() )
            {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if( files != null )
            {
                for( int i = 0; i < files.length; i++ )
                {
                    offLineContent.add( files[i] );
                }
            }
            return offLineContent;

        }
        else
            return null;
    }


    /**
     * Delegates to the inherited lookup with type code Q, the query name and this record's title
     * as the fallback.
     */
    public String getTitle( String languageCode )
        throws BusClassException
    {
        return getTitle( languageCode, "Q", getName(), getTitle() );
    }


    public String getDescription( String languageCode )
        throws BusClassException
    {
        return getDescription( languageCode, "Q", getName(), getDescription() );
    }
}
