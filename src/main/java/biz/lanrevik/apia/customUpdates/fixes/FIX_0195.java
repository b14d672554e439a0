package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.transaction.DbTransactions;
import biz.lanrevik.sdk.db.StatementFactory;
import biz.lanrevik.sdk.util.StringUtil;

import com.st.db.dataAccess.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Renombra el atributo locationId a data-locationId en el contenido de los home pages de los usuarios.
 */
public class FIX_0195 extends CustomFix {
	/**
	 * Query to get all the home pages to alter
	 */
	private static final String SQL_GET_USERS_HOME_TEMPLATE = "select * from home_page_template where home_page_id_auto > 1000";
	/**
	 * Sql to update the pages
	 */
	private static final String SQL_UPDATE_HOME_TEMPLATE = "UPDATE home_page_template SET home_page_html = ? WHERE home_page_id_auto = ?";
	
	
	
	/**
	 * Modify de content of the home_page to add the data-locationId attribute
	 */
	@Override
	public FixResult executeFix() {
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		ResultSet rs = null;
		DBConnection connection = null;
		
		String content = null;
		
		try {
		    // Open a Transaction with the database 
			connection = DbTransactions.getInstance().openApiaConnection();
			// Get the user home page templates
			ps = StatementFactory.getStatement(conn, SQL_GET_USERS_HOME_TEMPLATE, false);
			rs = ps.executeQuery();
			
			// The update is prepared once and rebound for each row.
			ps2 = StatementFactory.getStatement(conn, SQL_UPDATE_HOME_TEMPLATE, false);
			
			// Modify each template
			while(rs.next()) {
				// Only templates with ids above 1000 are read; the others are left untouched.
				Integer idHome = rs.getInt("home_page_id_auto");
				
				content = rs.getString("home_page_html");
				// Skip the empty pages
				if (StringUtil.isEmpty(content)) continue;
				
				content = markLocationAttrs(content);
				
				ps2.setString(1, content);
				ps2.setInt(2, idHome);
				
				// A page with no match is still written back with the same content.
				ps2.execute();
			}

			DbTransactions.getInstance().commit(connection);
			connection.close();
			connection = null;

			return new FixResult("EXEC_OK");
        } catch (Exception e) {
            if (e instanceof ApiaException) {
                LogHelper.logDebug(e.getMessage());
                return new FixResult("EXEC_NO_OK");
            } else if (e instanceof SQLException) {
                LogHelper.logDebug(e.getMessage());
                return new FixResult("EXEC_NO_OK");
            } else {
                LogHelper.logDebug(e.getMessage());
                return new FixResult("EXEC_NO_OK");
            }
        } finally {
            try { if (ps != null) ps.close(); } catch (SQLException e) {}
            try { if (rs != null) rs.close(); } catch (SQLException e) {}
            try { if (connection != null) connection.close(); } catch (Exception e) {}
        }
	}
	

	/**
	 * Return if the fix need to be reexecuted if any problem occurs.    
	 * @return If the fix can be reexecuted or not
	 */
	@Override
	public boolean reexecuteOnError() {
		// A second run does not add the prefix twice, because the pattern needs whitespace right
		// before locationId.
		return true;
	}
	

	/**********************************************************************
	 * PRIVATE
	 ***********************************************************************/

    /**
     * Replace every locationId attribute with data-locationId
     * @param pContent The page html where the alteration must be done
     * @return The content with all the alterations
     */
    private String markLocationAttrs(final String pContent) {
        // \s matches one space, tab or newline and is replaced by a single space. For example,
        // <div\tlocationId="3"> becomes <div data-locationId="3">. An existing data-locationId=
        // has '-' before it, so it is left as is. The match is case-sensitive. pContent must not
        // be null; executeFix skips empty content before calling this.
        return pContent.replaceAll("\\slocationId=", " data-locationId=");
    }
}
