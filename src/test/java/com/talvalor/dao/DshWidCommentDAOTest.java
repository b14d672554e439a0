package com.talvalor.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;

/**
 * The comments of a widget on a dashboard are removed by environment, dashboard and widget
 * (DshWidCommentDAO.removeAllComments builds its WHERE part from those three), leaving the other
 * dashboard's comment. Runs in a transaction that is rolled back. Skipped without PostgreSQL.
 */
class DshWidCommentDAOTest {

	@Test
	void removesTheCommentsOfOneWidgetOnOneDashboard() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
			return;
		}
		try {
			DBConnection db = new DBConnection(c, "apia", Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD, true);
			try (Statement st = c.createStatement()) {
				st.executeUpdate("INSERT INTO dsh_wid_comment (env_id, dsh_wid_com_id_auto, dsh_id, wid_id, dsh_wid_comment, reg_user) VALUES "
						+ "(1, 990001, 5, 7, 'a', 'admin'), (1, 990002, 5, 7, 'b', 'admin'), (1, 990003, 6, 7, 'c', 'admin')");
				DshWidCommentDAO.getInstance().removeAllComments(db, Integer.valueOf(1), Integer.valueOf(5), Integer.valueOf(7));
				try (ResultSet rs = st.executeQuery("SELECT dsh_wid_com_id_auto FROM dsh_wid_comment WHERE dsh_wid_com_id_auto >= 990001 ORDER BY 1")) {
					rs.next();
					assertEquals(990003, rs.getInt(1));
					assertEquals(false, rs.next());
				}
			}
		} finally {
			c.rollback();
			c.close();
		}
	}
}
