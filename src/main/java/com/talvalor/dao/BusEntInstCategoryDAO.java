package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntInstCategoryDAO;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntInstCategoryDAO extends AbstractBusEntInstCategoryDAO {
	/**
 *  Default activity log indicator
 */
public static boolean defaultLog = true;
	/**
 *  Log indicator for class:  BusEntInstCategoryDAO
 */
public static boolean logActivity = Configuration.logDAOActivity("BusEntInstCategoryDAO", defaultLog);

        private static final BusEntInstCategoryDAO instance = new BusEntInstCategoryDAO();
    	private static I18N i18n = new I18N("com.talvalor.dao.BusEntInstCategoryDAO");
        private static String sqlGetBusEntInstCatByEntInst = i18n.getString("SQL_GET_BUS_ENT_INST_CAT_BY_ENT_INST");

        private BusEntInstCategoryDAO() {
	}

	/**
	 * <B>  instance </B>
	 **/
	public static BusEntInstCategoryDAO getInstance() {
		return instance;
	}
        
        /**
		* Logs the insertion into the audit log table.
		* @param vo was inserted into the database.
		* @param username of the person who performed the insertion.
		* @param insertDate values were inserted into the DB.
		* @return void
		* @exception DAOException - if insertion can't be made.
		**/
	@Override
	protected void insertLog(DBConnection conn, BusEntInstCategoryVo vo, String username, String insertDate) throws DAOException {
			// The audit row is written only when activity logging is enabled for this DAO.
			// Otherwise the insert goes unlogged.
			if (this.logActivity) super.insertLog(conn, vo,username,insertDate);
	}
        
       /** Returns a Collection of BusEntInstCategory Vo objects, filtered by EnvId and EntityInstanceId.
	 **/
	public Collection<BusEntInstCategoryVo> getBusEntInstCategoriesByBusEntInstId(DBConnection conn, Integer envId, Integer BusEntInstId) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The result is empty, never null, when the instance has no categories.
		Collection<BusEntInstCategoryVo> versions = new ArrayList<BusEntInstCategoryVo>    ();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(conn),sqlGetBusEntInstCatByEntInst, true);
			int i = 1;
			pstmt.setInt(i++, envId);
			pstmt.setInt(i++, BusEntInstId);
                        
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BusEntInstCategoryVo bev = createBusEntInstCategoryVo(conn,rs);
                                // The query must select CAT_NAME. The setter is used under its
                                // existing name.
                                bev.setCategorylName(rs.getString("CAT_NAME"));
				versions.add(bev);
			}
		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
		return versions;
	}
        
         /**
          * Each category is bound to busEntInstId before synchronizeDB, so any instance id it
          * carried before is replaced. Categories are synchronized in the collection's iteration
          * order. A null collection does nothing.
          */
         public void syncCategories(DBConnection conn, Collection<BusEntInstCategoryVo> entInstCategories,
			Integer busEntInstId, String regUser) throws DAOException {
		if (entInstCategories != null) {
			for (BusEntInstCategoryVo category : entInstCategories) {
				category.setBusEntInstId(busEntInstId);
				synchronizeDB(conn, category, regUser);
			}
		}
	}
}
