/*
 * Entry points that load a snapshot file into a schema, either from fixed values in main or from
 * request parameters, both through runImport.
 */
package com.st.util.dbsnap;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;

import javax.servlet.http.HttpServletRequest;

import com.talvalor.Configuration;

public class TestImport {
	
	public static void main(String[] args) {
		// These values target the Oracle driver, so sequences in the file are recreated too.
		runImport(
				"oracle.jdbc.driver.OracleDriver"
				, "jdbc:oracle:thin:@dbhost.example:1521:sampledb"
				, "db_user"
				, "db_password"
				, "c:\\BR.xml"
				, "c:\\BR.txt");
	}
	
	/**
	 * The file is kept in the temporary files folder, under the name that the request gives.
	 */
	public static void webImport(HttpServletRequest req) {	
		// As in the export, only the file name part of txtExpFile is used, inside
		// Configuration.TMP_FILE_STORAGE.
		runImport(req.getParameter("cmbDriver")
				, req.getParameter("txtURL")
				, req.getParameter("txtUser")
				, req.getParameter("txtPwd")
				, new File(Configuration.TMP_FILE_STORAGE, new File(req.getParameter("txtExpFile")).getName()).getPath()
				, req.getParameter("txtLogFile"));
	}
	
	private static void runImport(String driver, String url, String user, String pwd, String importFile, String logFile){
		try
		{
			if (!Driver.class.isAssignableFrom(Class.forName(driver, false, TestImport.class.getClassLoader())))
				throw new ClassCastException(driver + " is not a JDBC driver");
			Class.forName(driver);
			
			String urlconn = url ;
			String username = user;
							
			Connection conn = DriverManager.getConnection(urlconn, username, pwd);
			Snapshoot snapshoot = new Snapshoot(driver, conn, user);
			// A null exclusion list means every table of the user's schema is cleared and reloaded
			// from the file.
			snapshoot.setSnapshoot(	importFile
					, null
					, username);
			System.out.println("Operacion finalizada");
		} catch(Exception ioe){
			ioe.printStackTrace();
		}
	}
}
