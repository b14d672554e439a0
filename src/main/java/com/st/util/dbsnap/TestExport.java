/*
 * Entry points that export a schema to a snapshot file, either from fixed values in main or from
 * request parameters. Both paths go through runExport. runExport checks the driver class, opens a
 * connection, uses the user name as the schema and calls getSnapshoot with a fixed list of tables
 * left out of the file.
 */
package com.st.util.dbsnap;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;

import javax.servlet.http.HttpServletRequest;

import com.talvalor.Configuration;

public class TestExport {

	/**
	 * Runs an export with the SQL Server driver and fixed connection values, writing to a file
	 * under c:\temp.
	 */
	public static void main(String[] args) {
		runExport("com.microsoft.jdbc.sqlserver.SQLServerDriver"
				, "jdbc:microsoft:sqlserver://dbhost.example:1433;DatabaseName=sampledb;SelectMethod=Cursor"
				, "db_user"				
				, "db_password"
				, "c:\\temp\\export-sample.xml"
				, "c:\\temp\\log.txt");	
	}

	/**
	 * The file is kept in the temporary files folder, under the name that the request gives.
	 */
	public static void webExport(HttpServletRequest req) {	
		// Example: a txtExpFile of dir/out.xml writes out.xml directly inside
		// Configuration.TMP_FILE_STORAGE, because only the last name component is kept.
		runExport(req.getParameter("cmbDriver")
				, req.getParameter("txtURL")
				, req.getParameter("txtUser")
				, req.getParameter("txtPwd")
				, new File(Configuration.TMP_FILE_STORAGE, new File(req.getParameter("txtExpFile")).getName()).getPath()
				, req.getParameter("txtLogFile"));
	}
	
	private static void runExport(String driver, String url, String user, String pwd, String exportFile, String logFile){
		try
		{
			// The class is loaded without initialising and checked for java.sql.Driver, so a named
			// class that is not a JDBC driver is rejected before its static initialiser can run.
			// The initialising load that follows lets an older driver register itself with
			// DriverManager.
			if (!Driver.class.isAssignableFrom(Class.forName(driver, false, TestExport.class.getClassLoader())))
				throw new ClassCastException(driver + " is not a JDBC driver");
			Class.forName(driver);
			String urlconn = url;
			String username = user;
			
			Connection conn = DriverManager.getConnection(urlconn, username, pwd);
			
			Snapshoot snapshoot;
			// The login name doubles as the schema whose tables are read.
			snapshoot = new Snapshoot(driver, conn, user);
			// Names in this list are matched exactly, case included, against table names from
			// metadata; listed tables are still queried but not written.
			snapshoot.getSnapshoot(
					exportFile
					, driver
					, username
					,
					new String[] {
							"LOG_ACCESS"
							, "ENV_POOL_LOG"
							, "BUS_ENT_EVT_BUS_CLASS_LOG"
							, "PRO_INST_ATTRIBUTE_LOG"
							, "BUS_CLA_PARAMETER_LOG"
							, "ENV_PROFILE_LOG"
							, "FRM_FLD_ENT_BINDING_LOG"
							, "dtproperties"
							, "FORM_LOG"
							, "PRO_ELE_BUS_ENT_STATUS_LOG"
							, "FRM_FLD_PROPERTY_LOG"
							, "QRY_COLUMN_LOG"
							, "PRO_NOTIFICATION_LOG"
							, "LANGUAGE_LOG"
							, "CLA_TREE_LOG"
							, "POOL_HIERARCHY_LOG"
							, "LABELS_LOG"							
							, "FUNCTIONALITY_LOG"
							,"BUS_ENT_STA_RELATION_LOG"
							, "FRM_PROPERTY_LOG"
							, "PRO_ELE_INSTANCE_LOG"
							, "PRO_INSTANCE_LOG"
							, "QRY_NAVIGATION_LOG"
							, "BUS_ENT_PROCESS_LOG"
							, "TSK_NOTIFICATION_LOG"
							, "NOTIFICATION_LOG"
							, "PRF_FUNCIONALITY_LOG"
							, "PRO_INST_COMMENT_LOG"
							, "ROL_MAPPING_LOG"
							, "QUERY_LOG"
							, "PRO_ELE_BUS_ENT_FORM_LOG"
							, "PRO_NOT_POOL_LOG"
							, "BUS_ENT_RELATED_LOG"
							, "ATTRIBUTE_LOG"
							, "PRO_ELE_DEPENDENCY_LOG"
							, "POOL_LOG"
							, "TSK_NOT_POOL_LOG"
							, "BUS_CLA_PAR_BINDING_LOG"
							, "FRM_EVT_BUS_CLASS_LOG"
							, "NOT_POOL_LOG"
							, "PRO_ELE_POOL_LOG"
							, "USR_PROFILE_LOG"
							, "PRO_ELE_DEP_INSTANCE_LOG"
							, "PRO_NOT_MESSAGE_LOG"
							, "PROFILE_LOG"
							, "BUS_ENT_STATUS_LOG"
							, "FRM_DOCUMENT_LOG"
							, "BUS_ENT_INSTANCE_LOG"
							, "ENV_USER_LOG"
							, "TSK_NOT_MESSAGE_LOG"
							, "FRM_FIELD_LOG"
							, "ENV_MESSAGE_LOG"
							, "PRO_ELE_EVT_BUS_CLASS_LOG"
							, "PRO_DOCUMENT_LOG"
							, "BUS_ENT_INST_DOCUMENT_LOG"
							, "PROCESS_LOG"
							, "PRO_ELEMENT_LOG"
							, "TASK_LOG"
							, "BUS_ENT_DOCUMENT_LOG"
							, "TSK_DOCUMENT_LOG"
							, "BUS_ENT_FORM_LOG"
							, "ENV_DW_ATTRIBUTE_LOG"
							, "ENVIRONMENT_LOG"
							, "FRM_FLD_EVT_BUS_CLASS_LOG"
							, "BUS_ENT_INST_ATTRIBUTE_LOG"
							, "ROLE_LOG"
							, "DB_CONNECTION_LOG"
							, "PRO_ELE_FORM_LOG"
							, "PRO_INST_DOCUMENT_LOG"
							, "BUS_CLASS_LOG"
							, "DOCUMENT_LOG"
							, "USR_POOL_LOG"
							, "PRO_EVT_BUS_CLASS_LOG"
							, "USERS_LOG"
							, "BUS_ENTITY_LOG"
							, "LBL_SET_LOG"
							, "ENV_PRF_FUNCTIONALITY_LOG"
						         , "ENV_MSG_POOL_LOG"
						}
						);
			// Printed only when the export completes without an exception.
			System.out.println("Operacion finalizada");
		} catch(Exception ioe){
			// Every failure ends here as a printed stack trace, and the method returns normally
			// either way.
			ioe.printStackTrace();
		}
	}
}
