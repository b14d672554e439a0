package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;

import com.st.db.dataAccess.StatementFactory;

import ideasoft.util.log.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Fix that turns the former shell commands into server commands and logs each change
 */
public class FIX_0237 extends CustomFix {	
	/**
	 * SQL to get the shell commands with the former flags 
	 */
	private static String SQL_GET_FORMER_SERVER_COMMANDS = "SELECT * FROM shell_command WHERE shell_comm_flags like '1%' ";
	
	/**
	 * SQL to update the commands old data to make it server commands
	 */
	private static String SQL_UPDATE_SERVER_COMMAND_FLAGS = "UPDATE shell_command SET shell_comm_flags = '01' WHERE shell_comm_id_auto = ? and env_id = ?";
	/**
	 * SQL to add the command to the shell_command_log table when the flag is changed
	 */
	private static String SQL_INSERT_COMMAND_LOG = 
			"INSERT INTO shell_command_log (shell_comm_id_auto, env_id, " +
			"shell_comm_name, shell_comm_desc, shell_comm_flags, " +
			"shell_comm_command, reg_user, reg_status, " +
			"reg_date, op_id) values (?, ?, ?, ?, '01', ?, ?, ?, ?, 'U')";

	
	
	/**
	 * Convert the former commands and log each change
	 */
	@Override
	public FixResult executeFix() {
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		PreparedStatement ps3 = null;
		ResultSet rs = null;
		Date currDate = null;
		
		try {
			// LIKE '1%' selects commands whose flags string starts with 1.
			ps = StatementFactory.getStatement(conn, SQL_GET_FORMER_SERVER_COMMANDS, true);
			
			rs = ps.executeQuery();
			
			while(rs.next()) {
				// New statements are created on each row and closed at its end. Closing them again
				// in finally has no effect.
				ps2 = StatementFactory.getStatement(conn, SQL_UPDATE_SERVER_COMMAND_FLAGS, true);
				ps3 = StatementFactory.getStatement(conn, SQL_INSERT_COMMAND_LOG, true);

				// Update the command
				ps2.setInt(1, rs.getInt("shell_comm_id_auto"));
				ps2.setInt(2, rs.getInt("env_id"));
				
				ps2.execute();
				ps2.close();
				
				// Add command to the log
				ps3.setInt(1, rs.getInt("shell_comm_id_auto"));
				ps3.setInt(2, rs.getInt("env_id"));
				
				ps3.setString(3, rs.getString("shell_comm_name"));
				ps3.setString(4, rs.getString("shell_comm_desc"));
				ps3.setString(5, rs.getString("shell_comm_command"));
				ps3.setString(6, rs.getString("reg_user"));
				
				ps3.setInt(7, rs.getInt("reg_status"));
				
				// reg_date records when the conversion ran, not the command's original
				// registration time.
				currDate = new Date();
				ps3.setTimestamp(8, new Timestamp(currDate.getTime()));
				
				ps3.execute();
				ps3.close();
			}
		} catch (SQLException e) {		    
			Log.debug(e.getMessage());
			
			return new FixResult("EXEC_NO_OK");
		} finally {
			// Close the objects
			try { if (ps3 != null) ps3.close(); } catch (SQLException e) {}
			try { if (ps2 != null) ps2.close(); } catch (SQLException e) {}
			try { if (ps != null) ps.close(); } catch (SQLException e) {}
			try { if (rs != null) rs.close(); } catch (SQLException e) {}
		}

		// Reached only after every selected command has been converted and logged.
		return new FixResult("EXEC_OK");
	}
	

	/**
	 * Never reexecute the fix
	 */
	@Override
	public boolean reexecuteOnError() {
		// A failure is not retried.
		return false;
	}

}
