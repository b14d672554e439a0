/*
 * Deletes rows from sch_bus_cla_activity_log in blocks of days, working backward in time from a
 * cutoff date built from the days, months and blockOfDays parameters. executeClass computes the
 * first block and then loops. A one-row probe from buildActivityLogQuery(false) checks that rows
 * older than the block's upper date remain, buildActivityLogQuery(true) deletes the block, the
 * work is committed and both bounds move back one block. The loop ends when the probe finds
 * nothing or an assigned scheduler leaves its active hours.
 */
package com.talvalor.automatic.logs;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

/**
 * Class for deleting old logs from sch_bus_cla_activity_log. Configure days and/or months (consider to leave less than a month).
 *
 */
public class RemoveSchBusClaLogs extends ApiaAbstractClass {

	private final static String daysParam = "days";
	private final static String monthsParam = "months";
	private final static String blockOfDaysParam = "blockOfDays";
	
	@Override
	protected void executeClass() throws BusClassException {
		
		// Each parameter is read as a Double; days defaults to 0 and is made non-positive, so it
		// can only move the cutoff into the past.
		Integer days = getParameter(daysParam).getValue()!=null ? ((Double)getParameter(daysParam).getValue()).intValue() : 0;
		days = days > 0 ? days*-1 : days;
		// months defaults to 1, so with no parameters the first upper bound is one month ago plus
		// one day.
		Integer months = getParameter(monthsParam).getValue()!=null ? ((Double)getParameter(monthsParam).getValue()).intValue() : 1;
		months = months > 0 ? months*-1 : months;
		// A missing or zero blockOfDays becomes 1, so the window always has a width and the loop
		// always advances.
		Integer blockOfDays = getParameter(blockOfDaysParam).getValue()!=null && ((Double)getParameter(blockOfDaysParam).getValue()).intValue()!=0 ? ((Double)getParameter(blockOfDaysParam).getValue()).intValue() : 1;
		blockOfDays = blockOfDays > 0 ? blockOfDays*-1 : blockOfDays;
		
		// Example: days=5, months=1 and blockOfDays=2 give from = now minus 5 days, plus 1 day,
		// minus 1 month, and to = from minus 2 days; only the date part is kept.
		LocalDateTime dtLdtFrom = LocalDateTime.now().plusDays(days).plusDays(1).plusMonths(months);
		java.sql.Date dtDateFrom = java.sql.Date.valueOf(dtLdtFrom.toLocalDate());
		
		// Because blockOfDays is negative, the 'to' date is earlier than 'from', so the delete
		// binds 'from' as the upper bound and 'to' as the lower.
		LocalDateTime dtLdtTo = dtLdtFrom.plusDays(blockOfDays);
		java.sql.Date dtDateTo = java.sql.Date.valueOf(dtLdtTo.toLocalDate());
		
		DBConnection dbCon = null;
		
		try {
			
			dbCon = DBManagerUtil.getApiaConnection();
			Connection con = ApiaAbstractClass.getDBConnection(dbCon);
			
			// Validate the active hours of the logic when is assigned
			boolean outOfSchedule = false;
			// Without a scheduler there is no time limit, and the loop runs until no older rows
			// remain.
			if (getCurrentScheduler() != null && !getCurrentScheduler().isInActiveHours()) {
				outOfSchedule = true;
			}
			
			PreparedStatement querySelect = null, queryDelete = null;
			
			while (!outOfSchedule) {
				
				try {
					
					querySelect = StatementFactory.getStatement(con, buildActivityLogQuery(false), true);				
					querySelect.setDate(1, dtDateFrom);
					ResultSet rset = querySelect.executeQuery();
					
					if (rset.next()) {
						querySelect.close();
						queryDelete = StatementFactory.getStatement(con, buildActivityLogQuery(true), true);				
						queryDelete.setDate(1, dtDateFrom);
						queryDelete.setDate(2, dtDateTo);
						queryDelete.execute();
						
						// Committing after each block keeps earlier deletions, so a failure rolls
						// back only the current block.
						DBManagerUtil.commit(dbCon);
						System.out.println(dtDateFrom.toString() + " -- " + dtDateTo.toString());
						
						// Both bounds shift by the same negative amount, so the new upper bound
						// equals the old lower bound and consecutive blocks touch.
						dtLdtFrom = dtLdtFrom.plusDays(blockOfDays);
						dtLdtTo = dtLdtTo.plusDays(blockOfDays);
						dtDateFrom = java.sql.Date.valueOf(dtLdtFrom.toLocalDate());
						dtDateTo = java.sql.Date.valueOf(dtLdtTo.toLocalDate());
						
						// Rechecked after each committed block so a long cleanup stops once the
						// scheduler's active hours end.
						if (getCurrentScheduler() != null && !getCurrentScheduler().isInActiveHours()) {
							outOfSchedule = true;
						}
					} else {
						outOfSchedule = true;
					}
					
				} catch (Exception e) {
					DBManagerUtil.rollback(dbCon);
					throw new BusClassException(e);
				} finally {
					/* Close the Statement */
					if (queryDelete != null) {
						try {
							queryDelete.close();
						} catch (SQLException e) {
							throw new BusClassException(e);
						}
					}
					if (querySelect != null) {
						try {
							querySelect.close();
						} catch (SQLException e) {
							throw new BusClassException(e);
						}
					}
				}
				
			}
		
		
		} catch (DogmaException de) {
			throw new BusClassException(de);
		} finally {
			DBManagerUtil.close(dbCon);
		}
		
	}
	
	
	private String buildActivityLogQuery(boolean doDelete) {
		
		String query = null;
		
		if (doDelete) {
			query = "DELETE FROM sch_bus_cla_activity_log WHERE reg_date <= ? AND reg_date >= ? ";
		} else {
			
			// Each dialect limits the probe to one row, since only whether an older row exists
			// matters.
			if ("DB2".equals(Configuration.DB_IMPLEMENTATION) || "ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				query = "SELECT * FROM sch_bus_cla_activity_log WHERE reg_date < ? FETCH FIRST 1 ROW ONLY";
			} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION) || "MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
				query = "SELECT * FROM sch_bus_cla_activity_log WHERE reg_date < ? LIMIT 1 ";
			} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
				query = "SELECT TOP 1 * FROM sch_bus_cla_activity_log WHERE reg_date < ?";
			}
			
		}
			
		return query;
	}

}
