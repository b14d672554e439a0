/*
 * Runs the PostgreSQL version of the paged attribute listing and of its row count through one
 * instance, created eagerly and returned by getInstance. Both methods build their SQL from
 * fragments read through I18N when the class loads. They add the filter clause from the
 * AttributeFilterVo, run the query through StatementFactory on the connection given by
 * getDBConnection, and close the statement in finally. The listing also adds the filter's
 * ordering, binds the page window and maps each row with createAttributeVo.
 */
package com.talvalor.dao;

import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class AttributeDAO_Pgr extends AttributeDAO {

	/**
	 * Created during class initialisation; the private constructor keeps it the only instance, and
	 * getInstance hands it out typed as the parent AttributeDAO.
	 */
	private static AttributeDAO_Pgr instance = new AttributeDAO_Pgr();
	private static I18N i18n = new I18N("com.talvalor.dao.AttributeDAO");

	private static String pagedListCountQuery = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
	
	private static String pagedListQueryPrefix = i18n.getString("SQL_PGR_PAGED_LIST1");
	private static String pagedListQuerySuffix = i18n.getString("SQL_PGR_PAGED_LIST2");

	private AttributeDAO_Pgr(){
	}

	public static AttributeDAO getInstance() {
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection dbCon, Integer from, Integer nb, AttributeFilterVo filterVo) throws DAOException {
		PreparedStatement prepStat = null;
		ResultSet result = null;
		String query = null;
		Integer resultInt = 0;
		
		try {
			// A non-empty filter gets a leading " AND " so it joins the conditions already in the
			// count query; an empty one leaves the query unchanged. A null from getSQLFilter makes
			// the StringBuffer constructor throw NullPointerException before any SQL runs.
			StringBuffer filterQueryPart = new StringBuffer(filterVo.getSQLFilter());
			if (filterQueryPart.length() > 0){
				filterQueryPart.insert(0, " AND ");
			}
			query = pagedListCountQuery + (filterQueryPart).toString();
			prepStat = StatementFactory.getStatement(getDBConnection(dbCon), query, true);	
			result = prepStat.executeQuery();
  			// Only the first column of the first row is read; with no row, resultInt keeps its
  			// initial 0, and getInt also gives 0 for an SQL NULL.
  			if (result.next()){
				resultInt = result.getInt(1);
			}
		} catch (SQLException exc) {
			// String.valueOf yields "null" when the statement was never created, so the exception
			// message can still be built.
			throw new DAOException(exc, String.valueOf(prepStat));
		} finally {
			// Closing in finally releases the statement on success and failure alike; a failing
			// close is rethrown as DAOException and would replace any exception already leaving
			// the try block.
			try {
				if (prepStat != null) prepStat.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return resultInt;
	}

	@Override
	public Collection<AttributeVo> getPagedList(DBConnection dbCon, Integer from, Integer nb, AttributeFilterVo filterVo) throws DAOException {
		PreparedStatement prepStat = null;
		ResultSet result = null;
		String query = null;
		Collection<AttributeVo> resultSet = new ArrayList<AttributeVo>();

		try {
			StringBuffer filterQueryPart = new StringBuffer(filterVo.getSQLFilter());
			if (filterQueryPart.length() > 0){
				filterQueryPart.insert(0, " AND ");
			}
			// The ordering is used only when non-empty, with " ORDER BY " put in front, and it
			// sits after the filter and before the suffix that carries the placeholders; a null
			// here throws NullPointerException.
			String orderQueryPart = filterVo.getSQLOrder();
			if (orderQueryPart.length() > 0){
				orderQueryPart = " ORDER BY " + orderQueryPart; 
			}
			query = pagedListQueryPrefix + filterQueryPart.toString() + " " + orderQueryPart + " " + pagedListQuerySuffix;
			prepStat = StatementFactory.getStatement(getDBConnection(dbCon), query, true);
			// The window from..nb is 1-based and inclusive: with from=11 and nb=20 the first
			// placeholder gets 10 (rows wanted) and the second gets 10 (rows before the window),
			// giving rows 11 to 20.
			prepStat.setInt(1, nb - from + 1);
			prepStat.setInt(2, from - 1);
			result = prepStat.executeQuery();
  			AttributeVo resultVo = null;
			while (result.next()) {
				resultVo = createAttributeVo(dbCon, result);
				// PRJ_NAME is copied only when the row has one, so a NULL leaves whatever
				// createAttributeVo put in the value object.
				if (result.getString("PRJ_NAME") != null){
					resultVo.setPrjName(result.getString("PRJ_NAME"));
				}
				resultSet.add(resultVo);
			}
		} catch (SQLException exc) {
			throw new DAOException(exc, String.valueOf(prepStat));
		} finally {
			try {
				if (prepStat != null) prepStat.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return resultSet;
	}

}
