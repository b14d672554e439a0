/*
 * Picks the database-specific shortened-URL DAO and holds the lookup by code that every dialect
 * shares. getInstance compares Configuration.DB_IMPLEMENTATION with five names and returns the
 * matching subclass's singleton. The paging methods stay abstract so each dialect supplies its own
 * SQL. getShortenedUrlsVoByCode runs one SQL string read from the I18N bundle when the class
 * loads.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractShortenedUrlsDAO;
import com.talvalor.vo.ShortenedUrlsVo;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

//-----------------------------------------------------------------------------
public abstract class ShortenedUrlsDAO extends AbstractShortenedUrlsDAO {

	/**
	 * Declared before sqlGetUrlByCode, so it already exists when that static field is initialised
	 * from it.
	 */
	private static I18N i18n= new I18N(ShortenedUrlsDAO.class.getName());


	// Obtenemos el DAO en función del tipo de BBDD
    public static ShortenedUrlsDAO getInstance() {
		// The match is case-sensitive, so "postgres" selects nothing; an unknown or null setting
		// falls through to the last branch and the caller gets null.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return ShortenedUrlsDAO_Ora.getInstance();
		
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return ShortenedUrlsDAO_Pgr.getInstance();
		
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return ShortenedUrlsDAO_Msq.getInstance();
		
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return ShortenedUrlsDAO_MySql.getInstance();
		
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			return ShortenedUrlsDAO_DB2.getInstance();
		
		else
			return null;
    }

   
	//─────────────────────────────────────────────────────────────────────
	// CONSULTAR URL POR CÓDIGO
	//─────────────────────────────────────────────────────────────────────
	private static String sqlGetUrlByCode =
    	i18n.getString("SQL_GET_URL_BY_CODE");

		
	public ShortenedUrlsVo getShortenedUrlsVoByCode(DBConnection dbc, String code) throws DAOException {
        PreparedStatement ps = null;
        ShortenedUrlsVo ret = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbc), sqlGetUrlByCode, true);
            // The code is bound as a statement parameter instead of being joined into the SQL
            // text.
            ps.setString(1, code);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read; when none matches, ret stays null and that is
            // what the method returns.
            if (rs.next())
                ret = createShortenedUrlsVo(dbc, rs);

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
        	try {
        		ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
		return ret;
    }

	public abstract Integer getPagedListCount(DBConnection dbc, Integer rowIni, Integer rowFin, UrlShortenerFilterVo filterVO) throws DAOException;
	
	public abstract Collection<ShortenedUrlsVo> getPagedList(DBConnection dbc, Integer rowIni, Integer rowFin, UrlShortenerFilterVo filterVO) throws DAOException;
} // ShortenedUrlsDAO
