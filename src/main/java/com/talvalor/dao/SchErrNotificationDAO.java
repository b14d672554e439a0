/*
 * Singleton data access object that reads one page of error notifications, pairing each with a
 * pool value object built from the same result row; its query text comes from a resource bundle
 * when the instance is created.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractSchErrNotificationDAO;
import com.talvalor.vo.SchErrNotificationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SchErrNotificationDAO extends AbstractSchErrNotificationDAO {
		private static final SchErrNotificationDAO instance = new SchErrNotificationDAO();
		private I18N i18n = new I18N("com.talvalor.dao.SchErrNotificationDAO");
		
		/**
		 * Must stay declared after i18n, because instance fields initialise in declaration order
		 * and this line reads from it.
		 */
		private String errNotificationsSql = i18n.getString("SQL_GET_ERR_NOTIFICATIONS");

		private SchErrNotificationDAO() {
			super();
		}

		public static SchErrNotificationDAO getInstance() {
			return instance;
		}

		public Collection<SchErrNotificationVo> getAllNotificationsFor(DBConnection dbCon, Integer firstRow, Integer lastRow) throws DAOException {
			PreparedStatement ps = null;
			ResultSet rs = null;
			SchErrNotificationVo schErrNotificationVo;
			
			
			Collection<SchErrNotificationVo> errNotifications = new ArrayList<SchErrNotificationVo>();
		
			try {
				ps = StatementFactory.getStatement(getDBConnection(dbCon), errNotificationsSql, true);
				// Both bounds are bound exactly as given; a null Integer fails here on unboxing
				// with a NullPointerException.
				ps.setInt(1, firstRow);
				ps.setInt(2, lastRow);
				rs = ps.executeQuery();
				
				while (rs.next()) {
					schErrNotificationVo = createSchErrNotificationVo(dbCon, rs);
					// The query's rows must also carry the pool columns that PoolDAO reads.
					schErrNotificationVo.setPoolVo(com.talvalor.dao.PoolDAO.getInstance().createPoolVo(dbCon,rs));
					errNotifications.add(schErrNotificationVo);
				}
			}
			catch (SQLException e) {
				throw new DAOException(e,ps.toString());
			}finally {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
				
			}		
		
			return errNotifications;
		}
}
