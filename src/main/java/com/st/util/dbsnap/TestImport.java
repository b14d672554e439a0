package com.st.util.dbsnap;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.servlet.http.HttpServletRequest;

public class TestImport {
	
	public static void main(String[] args) {
		runImport(
				"oracle.jdbc.driver.OracleDriver"
				, "jdbc:oracle:thin:@dbhost.example:1521:sampledb"
				, "db_user"
				, "db_password"
				, "c:\\BR.xml"
				, "c:\\BR.txt");
	}
	
	public static void webImport(HttpServletRequest req) {	
		runImport(req.getParameter("cmbDriver")
				, req.getParameter("txtURL")
				, req.getParameter("txtUser")
				, req.getParameter("txtPwd")
				, req.getParameter("txtExpFile")
				, req.getParameter("txtLogFile"));
	}
	
	private static void runImport(String driver, String url, String user, String pwd, String importFile, String logFile){
		try
		{
			Class.forName(driver);
			
			String urlconn = url ;
			String username = user;
							
			Connection conn = DriverManager.getConnection(urlconn, username, pwd);
			Snapshoot snapshoot = new Snapshoot(driver, conn, user);
			snapshoot.setSnapshoot(	importFile
					, null
					, username);
			System.out.println("Operacion finalizada");
		} catch(Exception ioe){
			ioe.printStackTrace();
		}
	}
}
