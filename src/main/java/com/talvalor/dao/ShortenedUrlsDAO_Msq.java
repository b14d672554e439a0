/*
 * Serves SQL Server paging for shortened URLs through one eagerly created singleton. The count
 * works like the other dialects: the filter becomes a WHERE clause appended to SQL from the I18N
 * bundle. The page is fetched through a callable statement instead of assembled SQL. It receives
 * the raw filter, raw ordering, first row and row count as four parameters, and each result row is
 * mapped to a value object. Statements are closed in finally, and SQL errors become DAOException.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class ShortenedUrlsDAO_Msq extends ShortenedUrlsDAO {

	private static final ShortenedUrlsDAO instance = new ShortenedUrlsDAO_Msq();
	/**
	 * Static fields initialise in order, so this must precede the two SQL fields that read their
	 * text from it.
	 */
	private static I18N i18n = new I18N(ShortenedUrlsDAO.class.getName());

	private ShortenedUrlsDAO_Msq() {
        super();
    } // ()

    
    public static ShortenedUrlsDAO getInstance() {
    	return instance;
    } // getInstance()

	//-------------------------------------------------------------------------
    // SQL SQLSERVER
	//-------------------------------------------------------------------------
    
	private static String sqlPagedListCount =
    	i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String sqlPagedList =
		i18n.getString("SQL_MSQ_PAGED_LIST");
   
	@Override
    public Integer getPagedListCount(DBConnection dbc, Integer rowIni, Integer rowFin, UrlShortenerFilterVo filterVO) throws DAOException {
    	PreparedStatement ps = null;
		Integer iRet = null;
    	try {
        	int i = 0;

    		StringBuffer sf = new StringBuffer(filterVO.getSQLFilter());
    		if (sf.length() > 0)
    			sf.insert(0, " WHERE ");
    		// For filter "A = 1" the SQL is the count text plus " WHERE A = 1"; with no filter the
    		// count text runs alone.
    		String sql = sqlPagedListCount + sf.toString();

    		ps = StatementFactory.getStatement(getDBConnection(dbc), sql, true);
            ResultSet rs = ps.executeQuery();
            // An empty result leaves i at 0, so the count is 0, never null.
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
            // Here the filter is passed on without a WHERE prefix; a null or empty filter is sent
            // as SQL NULL in the first parameter.
            String sql = filterVO.getSQLFilter();
            String sqlOrden = filterVO.getSQLOrder();
            // Turning an empty ordering into null makes the second parameter SQL NULL instead of
            // an empty string; it is sent without ORDER BY.
            if (sqlOrden.length() == 0)
                sqlOrden = null;

    		// Preparar la llamada paginada
    		ps = StatementFactory.getCallableStatement(getDBConnection(dbc), sqlPagedList, true);

            // Establecer la clausula SQL
    		if (sql == null || sql.length() == 0)
            	ps.setNull(1, Types.VARCHAR);
            else
            	ps.setString(1, sql.toString());

    		// Establecer la clausula de ordenación
    		if (sqlOrden == null)
            	ps.setNull(2, Types.VARCHAR);
            else
            	ps.setString(2, sqlOrden);

    		// Seleccionar los registros a mostrar
    		ps.setInt(3, rowIni);
    		// Unlike the other dialects, the first row is passed unchanged: rowIni 11 and rowFin
    		// 20 send 11 and 10.
    		ps.setInt(4, rowFin - rowIni + 1);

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
				// Closing errors are raised as DAOException too, without the statement text.
				throw new DAOException(e);
			}
        }
        return (ArrayList<ShortenedUrlsVo>) ret;
    } // getPagedList()



} // ShortenedUrlsDAO_Msq
