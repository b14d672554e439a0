/*
 * Computes a widget value straight from a database table. executeWidgetMetaFinder builds a SELECT
 * of the widget's value column from its table, filtered by the widget's own condition and by any
 * given year, month and day of its date column. The date SQL used depends on the configured
 * database. execute runs the query and parses the column from the first row, and the result is
 * scaled by the widget's integer multiplier. Failures go to a daily file log through doLog and
 * give a null result.
 */
package com.talvalor.automatic;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.WidgetVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class WidgetMetaFinder extends ConnectionDAO {
	
    /**
     * The logger is static, so every instance shares one logger, created once when the class
     * loads.
     */
    private static Logger logger = null;

    static {
        Map init = new HashMap();
        // Se usa el parametro "directory" para saber donde guardar los logs
        init.put("directory", Parameters.LOG_DIRECTORY);
        init.put("displayTime", Parameters.LOG_SHOW_TIME);
        // Prefijo y sufijo de los archivos.
        init.put("prefix", "LOG_WIDGET_META_FINDER");
        init.put("suffix", ".log");
        init.put("periodicity", "Daily");
        // Creamos el logger
        logger = new FileLogger(true, init);
    }


    /**
     * Does nothing when the logger is null.
     */
    protected final void doLog(String message) {
        if (logger != null)
            logger.log(message);
    }
    
	
	public Double executeWidgetMetaFinder(WidgetVo vo, Integer yy, Integer mm, Integer dd) {
		
		Double valor = null;
    	DBConnection dbCon = null;
		

		String tab = vo.getMetaTableName();
		String col = vo.getMetaColValue();
		String cdt = vo.getMetaColDte();
		String cds = vo.getMetaCondition();
		Integer cvm = vo.getMetaMultiplier();
		
		// A non-empty condition is followed by " AND " so the date filters can be appended. With
		// condition "A = 1" and only mm = 3 on Postgres, the clause becomes "A = 1 AND
		// extract(month from D) = 3".
		String strWhere = (cds != null && !"".equals(cds)) ? cds + " AND " : "";
		
		// Oracle and Postgres use extract(...), SQL Server and MySQL use year(), month() and
		// day(); any other DB_IMPLEMENTATION value adds no date filter.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION) || "POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			if (yy != null) {
				strWhere += " extract(year from " + cdt + ") = " + yy.intValue();
 			}
			if (mm != null) {
				strWhere += (yy != null ? " AND " : "") + " extract(month from " + cdt + ") = " + mm.intValue();
			}
			if (dd != null) {
				strWhere += ((yy != null || mm != null) ? " AND " : "") + " extract(day from " + cdt + ") = " + dd.intValue();
			}
			
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION) || "MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			if (yy != null) {
				strWhere += " year(" + cdt + ") = " + yy.intValue();
 			}
			if (mm != null) {
				strWhere += (yy != null ? " AND " : "") + " month(" + cdt + ") = " + mm.intValue();
			}
			if (dd != null) {
				strWhere += ((yy != null || mm != null) ? " AND " : "") + " day(" + cdt + ") = " + dd.intValue();
			}
		}
		
		// Drops the " AND " left behind when there is a condition but no date part, e.g. "A = 1
		// AND " becomes "A = 1".
		if (strWhere.endsWith(" AND ")) strWhere = strWhere.substring(0, strWhere.length() - " AND ".length());
		try{
			dbCon = DBManagerUtil.getApiaConnection();
			double val = 0;
			val = execute(dbCon, "SELECT " + col + " FROM " + tab + " WHERE " + strWhere, col);
			// The multiplier is an Integer, so the value can only be scaled by whole factors: 2.5
			// with 1000 gives 2500.0.
			val *= cvm.intValue();
			valor = new Double(val);
			
		}catch (Throwable e) {
			// Any Throwable is logged here and swallowed, leaving valor null; callers detect
			// failure by the null result.
			doLog("----- ERROR FOUND -----");
			String stackTrace = "";
	       
	        StringWriter sw = new StringWriter();
	        e.printStackTrace(new PrintWriter(sw));
	        stackTrace = sw.toString();

	        doLog("CAUSE:"+ e.getCause());
	        doLog("MESSAGE:" + e.getMessage());
	        doLog("STACK TRACE:"+ stackTrace);

		} finally {
			DBManagerUtil.close(dbCon);
		}
		
		return valor;
	}
	
	/**
	 * @param dbCon
	 * @param sqlCommand
	 * @param columna
	 * @throws BusClassException
	 */
	public double execute(DBConnection dbCon, String sqlCommand, String columna) throws BusClassException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Only the first row is read, and an empty result returns 0. The column is read as a
		// string and parsed, so a SQL NULL or non-numeric text throws, and the error comes out
		// wrapped in a BusClassException.
		Double nuevoValor = 0D;
		try{
			 
			pstmt = StatementFactory.getStatement(getDBConnection(dbCon), sqlCommand, true);
			
			rs = pstmt.executeQuery();
			if (rs.next()) {
				nuevoValor = Double.valueOf(rs.getString(columna));
			}
	
			pstmt.close();
			rs.close();
			
		}catch (Exception e) {
			
			// On failure the result set and statement are closed and the original exception is
			// rethrown wrapped, even when closing itself fails.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (Exception e2) {
				throw new BusClassException(e);
			}
			throw new BusClassException(e);
		}
		
		return nuevoValor;
	}
}
