/*
 * Runs the Oracle paging queries for shortened URLs behind one eagerly created singleton. The
 * count and page SQL are read at class load from the I18N bundle named after ShortenedUrlsDAO,
 * under Oracle keys. The filter VO's fragment becomes a WHERE clause when present. For pages, the
 * ordering is added as ORDER BY and both are inserted between two stored halves, after which the
 * window size and the rows before it are bound. Each method closes its statement in finally and
 * rethrows SQL errors as DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.ShortenedUrlsVo;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ShortenedUrlsDAO_Ora extends ShortenedUrlsDAO {

	private static final ShortenedUrlsDAO instance = new ShortenedUrlsDAO_Ora();
	/**
	 * Must be declared before the SQL strings below; static initialisers run in source order and
	 * those strings are loaded through it.
	 */
	private static I18N i18n = new I18N(ShortenedUrlsDAO.class.getName());

    //-------------------------------------------------------------------------
    // CONSTRUCTOR
    //-------------------------------------------------------------------------
	private ShortenedUrlsDAO_Ora() {
        super();
    } // ()

    
    public static ShortenedUrlsDAO getInstance() {
    	return instance;
    } // getInstance()

	//-------------------------------------------------------------------------
    // SQL ORACLE
	//-------------------------------------------------------------------------
    
	private static String sqlPagedListCount =
    	i18n.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String sqlPagedList1 =
		i18n.getString("SQL_ORA_PAGED_LIST1");
	private static String sqlPagedList2 =
		i18n.getString("SQL_ORA_PAGED_LIST2");	

	
	
   
	@Override
    public Integer getPagedListCount(DBConnection dbc, Integer rowIni, Integer rowFin, UrlShortenerFilterVo filterVO) throws DAOException {
    	PreparedStatement ps = null;
		Integer iRet = null;
    	try {
        	int i = 0;

    		StringBuffer sf = new StringBuffer(filterVO.getSQLFilter());
    		if (sf.length() > 0)
    			sf.insert(0, " WHERE ");
    		// With filter "ID > 5" the SQL is the count text followed by " WHERE ID > 5"; an empty
    		// filter runs the count text alone.
    		String sql = sqlPagedListCount + sf.toString();

    		ps = StatementFactory.getStatement(getDBConnection(dbc), sql, true);
            ResultSet rs = ps.executeQuery();
            // An empty result leaves i at 0, so callers receive 0 rather than null.
            if (rs.next())
                i = rs.getInt(1);
            iRet = Integer.valueOf(i);

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());

        } finally {
        	try {
        		ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }

		return iRet;
    } // getPagedListCount()


	@Override
    public Collection<ShortenedUrlsVo> getPagedList(DBConnection dbc, Integer rowIni, Integer rowFin, UrlShortenerFilterVo filterVO) throws DAOException {
        PreparedStatement ps = null;
        Collection<ShortenedUrlsVo> ret = new ArrayList<ShortenedUrlsVo>();
        try {
        	// FILTRO
    		StringBuffer sf = new StringBuffer(filterVO.getSQLFilter());
    		if (sf.length() > 0)
    			sf.insert(0, " WHERE ");

    		// ORDEN
            String sqlOrden = filterVO.getSQLOrder();
            // With no ordering, sqlOrden remains empty and only two spaces separate the filter
            // from sqlPagedList2.
            if (sqlOrden.length() > 0)
                sqlOrden = " ORDER BY " + sqlOrden;

            // SQL
            String sql = sqlPagedList1 + sf.toString()
            			+ " "+ sqlOrden + " "
            			+ sqlPagedList2;

            // Preparar la query
    		ps = StatementFactory.getStatement(getDBConnection(dbc), sql, true);

    		// Seleccionar los registros a mostrar
    		ps.setInt(1, rowFin - rowIni + 1);
    		// For rowIni 1 and rowFin 10 the parameters are 10 and 0; for rowIni 11 and rowFin 20
    		// they are 10 and 10.
    		ps.setInt(2, rowIni - 1);

    		// Lanzar Query
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
            	ret.add(createShortenedUrlsVo(dbc, rs));
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
        	try {
	    		ps.close();
			} catch (SQLException e) {
				// A close failure is raised as DAOException too, without the statement text.
				throw new DAOException(e);
			}
        }
        return (ArrayList<ShortenedUrlsVo>) ret;
    } // getPagedList()



} // ShortenedUrlsDAO_Ora
