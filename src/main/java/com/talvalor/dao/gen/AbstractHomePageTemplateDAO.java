/*
 * Writes a HomePageTemplateVo to the database according to its sync type, and reads one back by
 * primary key. Every SQL statement is loaded once, by key, from a message bundle into static
 * strings. synchronizeDB dispatches to an insert, an update, a compare-then-update, a physical
 * delete or a logical delete, then resets the sync type to 0. Insert and update stamp the
 * registration user, status and date on the vo before binding them. JDBC errors are wrapped in
 * DAOException, and each statement is closed in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.HomePageTemplateVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Base class for the data access of the <code>HomePageTemplate</code> entity.
 */
public abstract class AbstractHomePageTemplateDAO extends ConnectionDAO {

	/**
	 * Each SQL string below is read from this bundle by key when the class is initialised.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.HomePageTemplateDAO");

    protected static final String SQL_CREATE =
		messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY =
		messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE =
		messages.getString("SQL_UPDATE");

    protected static final String SQL_DELETE =
        messages.getString("SQL_REMOVE");

	/**
	 * Logical delete reuses the full update statement and binds status 1 instead of 0, so its
	 * parameter order must match SQL_UPDATE.
	 */
	protected static final String SQL_DELETE_LOGICAL =
		messages.getString("SQL_UPDATE");

	/**
	 * Bound with id, name, description, html and status, in that order;
	 * updateHomePageTemplateIfChanged treats an empty result as a changed record.
	 */
	protected static final String SQL_UPDATE_CMP =
		messages.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG =
		messages.getString("SQL_CREATE_LOG");

	// sync types: 1 insert, 2 insert or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
	public void synchronizeDB(DBConnection conn, HomePageTemplateVo vo, String userId) throws DAOException {
		if(vo.getEntitySyncType() == 1){
			insertHomePageTemplate(conn, vo, userId);
		}else if(vo.getEntitySyncType() == 2){
			insertOrUpdateHomePageTemplate(conn, vo, userId);
		} else if(vo.getEntitySyncType() == 3){
			updateHomePageTemplate(conn, vo, userId);
		} else if(vo.getEntitySyncType() == 4){
			updateHomePageTemplateIfChanged(conn, vo, userId);
		}
		// This is a separate if rather than part of the chain above, but a vo has only one sync
		// type, so at most one branch runs overall. For example, type 5 matches nothing above and
		// goes straight to the delete, while type 0 or 7 writes nothing.
		if(vo.getEntitySyncType() == 5){
			deleteHomePageTemplate(conn, vo, userId);
		}else if(vo.getEntitySyncType() == 6){
			logicallyDeleteHomePageTemplate(conn, vo, userId);
		}
		// With the type at 0, a repeated call matches no branch and writes nothing.
		vo.setEntitySyncType(0);
	}

	private void insertHomePageTemplate(DBConnection conn, HomePageTemplateVo vo, String userId) throws DAOException {

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
			
			// A new id is generated on every insert and overwrites any id the caller set, so the
			// null branch below is reached only if the generator returns null.
			vo.setHomePageId(ObjectIDGenerator.getObjectId("HomePageTemplateVo"));
			if(vo.getHomePageId() != null)
				ps.setInt(1, vo.getHomePageId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			ps.setString(2, vo.getHomePageName());
			ps.setString(3, vo.getHomePageDesc());
			ps.setString(4, vo.getHomePageHtml());
			// The vo is changed before binding, so afterwards the caller holds the stored user,
			// status 0 and insert time.
			vo.setRegUser(userId);
			ps.setString(5, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			ps.setInt(6, vo.getRegStatus());
			vo.setRegDate(new Date());
			ps.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));
			
			ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally{
			try{
				ps.close();
			} catch (SQLException e){
				throw new DAOException(e);
			}
		}
	}

	private void insertOrUpdateHomePageTemplate(DBConnection conn, HomePageTemplateVo vo, String userId) throws DAOException {
		// A null result means no stored row, and the vo is then inserted under a freshly generated
		// id rather than its own.
		HomePageTemplateVo homePageTemplate = getHomePageTemplateVo(conn, vo.getHomePageId());
		if(homePageTemplate == null)
			insertHomePageTemplate(conn, vo, userId);
		else{
			// a logically deleted record (status 1) is restored by the update
        	if(!homePageTemplate.isSame(vo) || homePageTemplate.getRegStatus().intValue() == 1 ){
				// An active record that isSame reports as equal is left untouched, so its reg user
				// and date keep their old values.
				updateHomePageTemplate(conn, vo, userId);
			}
		}
	}

    private void updateHomePageTemplate(DBConnection conn, HomePageTemplateVo vo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);


			// Parameters 1 to 6 are the data columns and 7 is the id, so SQL_UPDATE must put the
			// id condition last.
			ps.setString(1, vo.getHomePageName());
			ps.setString(2, vo.getHomePageDesc());
			ps.setString(3, vo.getHomePageHtml());
			vo.setRegUser(userId);
			ps.setString(4, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			ps.setInt(5, vo.getRegStatus());
			vo.setRegDate(new Date());
			ps.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));

			if(vo.getHomePageId() != null)
				ps.setInt(7, vo.getHomePageId());
			else
				ps.setNull(7, java.sql.Types.INTEGER);

            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally{
			try{
				ps.close();
			} catch (SQLException e){
				throw new DAOException(e);
			}
		}
    }

	private void updateHomePageTemplateIfChanged(DBConnection conn, HomePageTemplateVo vo, String userId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			// Parameters 1 to 5 carry the id, name, description, html and status; user and date
			// are not compared.
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

			if(vo.getHomePageId() != null) {
				ps.setInt(1, vo.getHomePageId());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}	
			ps.setString(2, vo.getHomePageName());
			ps.setString(3, vo.getHomePageDesc());
			ps.setString(4, vo.getHomePageHtml());
			if(vo.getRegStatus() != null) {
				ps.setInt(5, vo.getRegStatus());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery();

			// no matching row means the stored record differs
			if(!rs.next()) {
				// The fallback is a full update, so it also restamps the user, status 0 and the
				// current date.
				updateHomePageTemplate(conn, vo, userId );
			}

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try{
				ps.close();
			} catch (SQLException e){
				throw new DAOException(e);
			}
		}

    }

	private void deleteHomePageTemplate(DBConnection conn, HomePageTemplateVo vo, String userId) throws DAOException {

        PreparedStatement ps = null;

        try {
            // Only the id is bound; userId plays no part in a physical delete.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);

			if(vo.getHomePageId() != null)
				ps.setInt(1, vo.getHomePageId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally{
			try{
				ps.close();
			} catch (SQLException e){
				throw new DAOException(e);
			}
		}
	}

	private void logicallyDeleteHomePageTemplate(DBConnection conn, HomePageTemplateVo vo, String userId) throws DAOException {

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			ps.setString(1, vo.getHomePageName());
			ps.setString(2, vo.getHomePageDesc());
			ps.setString(3, vo.getHomePageHtml());
			ps.setString(4, userId);
			// Status 1 marks the row as logically deleted. Unlike the update, this leaves the vo's
			// own status, user and date unchanged.
			ps.setInt(5, 1);
			ps.setTimestamp(6, new Timestamp(new Date().getTime()));

			if(vo.getHomePageId() != null)
				ps.setInt(7, vo.getHomePageId());
			else
				ps.setNull(7, java.sql.Types.INTEGER);

			ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally{
			try{
				ps.close();
			} catch (SQLException e){
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches. Only the first row is mapped, so the query should match at
	 * most one.
	 */
	public HomePageTemplateVo getHomePageTemplateVo(DBConnection conn, Integer pk) throws DAOException {

		HomePageTemplateVo homePageTemplateVo = null;
		PreparedStatement ps = null;
        ResultSet rs = null;
		try {
			
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			if(pk != null)
				ps.setInt(1, pk);
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			rs = ps.executeQuery();
			if (rs.next()) {
				homePageTemplateVo = createHomePageTemplateVo(conn, rs);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}
		finally{
			try{
				ps.close();
			}
			catch (SQLException e){
				throw new DAOException(e);
			}
		}
		
		return homePageTemplateVo;

	}

	protected HomePageTemplateVo createHomePageTemplateVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
        HomePageTemplateVo vo = new HomePageTemplateVo();
		// getString is checked first because getInt returns 0 for SQL NULL; a NULL column leaves
		// the id unset instead of 0.
		if(rs.getString("HOME_PAGE_ID_AUTO") != null)
			vo.setHomePageId(new Integer(rs.getInt("HOME_PAGE_ID_AUTO")));
		vo.setHomePageName(rs.getString("HOME_PAGE_NAME"));
		vo.setHomePageDesc(rs.getString("HOME_PAGE_DESC"));
		vo.setHomePageHtml(rs.getString("HOME_PAGE_HTML"));
		vo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
	}
	
	/**
	 * Uses the same mapping as the method above but fills a caller-supplied vo. If the id or
	 * status column is NULL, that field keeps whatever the vo held before.
	 */
	protected void createHomePageTemplateVo(ResultSet rs, HomePageTemplateVo vo) throws DAOException, SQLException {
		if(rs.getString("HOME_PAGE_ID_AUTO") != null)
			vo.setHomePageId(new Integer(rs.getInt("HOME_PAGE_ID_AUTO")));
		vo.setHomePageName(rs.getString("HOME_PAGE_NAME"));
		vo.setHomePageDesc(rs.getString("HOME_PAGE_DESC"));
		vo.setHomePageHtml(rs.getString("HOME_PAGE_HTML"));
		vo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
