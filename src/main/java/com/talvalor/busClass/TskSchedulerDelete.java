package com.talvalor.busClass;

import com.tortezo.core.CoreFacade;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;

import java.util.Date;

/**
 * Scheduled cleanup: purges old task scheduler weeks, process numbers and exclusion days older
 * than the 'Days' parameter, in batches.
 */
public class TskSchedulerDelete extends ApiaAbstractClass {

	/**
	 * 'Days' is required and must be an integer; Days=30 gives a cutoff 30 days before now.
	 */
	@Override
	protected void executeClass() throws BusClassException {

		// DB connection
		DBConnection conn = getApiaConn();

		// delete size
		Integer deleteSize = 0;

		// first delete batch size
		final Integer firstDelete = 300;

		// modification date
		Date modDate = new Date();

		// proclean date
		Date procDate = null;

		// in proclean date use 'Days'
		if (getParameter("Days") != null && getParameter("Days").getValueAsString() != null && !"".equals(getParameter("Days").getValueAsString())) {

			// get days parameter
			Integer days = Integer.valueOf(getParameter("Days").getValueAsString());

			// get cleaning date
			procDate = DateUtil.addDay(new Date(), 0 - days);
		}
		// if not specified error
		else {

			// log error
			LogDispatcher.log("TaskSchedulerDelete - Parameter Days not found!", LogDispatcher.LOG_TYPE_FILE);

			// throw B.C exception
			throw new BusClassException("TaskSchedulerLoader - Parameter Days not found!");
		}

		// 'Days' is parsed before this try, so a non-numeric value escapes as
		// NumberFormatException rather than BusClassException.
		try {
			// log schDates delete start
			LogDispatcher.log("TaskSchedulerDelete - Deleting weeks older than " + procDate.toString() + ".", LogDispatcher.LOG_TYPE_FILE);
			// counter for sch dates deleted
			int totalSchWeeksDel = 0;
			// counter for sch proc num deleted
			int totalSchProNumDel = 0;
			// counter for exc days
			int totalExcDaysDel = 0;

			// while there are more to delete
			while (CoreFacade.getInstance().getCantOldWeeksToDelete(conn, procDate) > 0) {

				// delete latest sch dates
				totalSchWeeksDel = totalSchWeeksDel + CoreFacade.getInstance().deleteNOldWeeks(procDate, firstDelete, getUserData().getUserId());
			}

			// exec delete of task sch - process number until there are no more to delete
			while (CoreFacade.getInstance().getCantOldProcNumsToDelete(conn, procDate) > 0) {

				// get last proclean date for run cleaning again
				procDate = DateUtil.addDay(new Date(), 0 - Integer.valueOf(getParameter("Days").getValueAsString()));

				// Each pass deletes at most firstDelete (300) rows, and the loop ends only when
				// the count reaches zero, so every batch must remove matching rows.
				totalSchProNumDel = totalSchProNumDel + CoreFacade.getInstance().deleteNOldProcessedNumbers(procDate, firstDelete, getUserData().getUserId());
			}

			// procDate is the 'Days' cutoff, taken again from the current time if the loop above
			// ran at least once.
			while (CoreFacade.getInstance().getCantOldExcDaysToDelete(conn, procDate) > 0) {
				totalExcDaysDel = totalExcDaysDel + CoreFacade.getInstance().deleteNOldExclusionDays(procDate, firstDelete, getUserData().getUserId());
			}

			// log sch dates/proc num delete finish
			LogDispatcher.log("TaskSchedulerDelete - " + totalSchWeeksDel + " weeks definition were deleted.", LogDispatcher.LOG_TYPE_FILE);
			LogDispatcher.log("TaskSchedulerDelete - " + totalSchProNumDel + " weeks definition were deleted.", LogDispatcher.LOG_TYPE_FILE);
			LogDispatcher.log("TaskSchedulerDelete - " + totalExcDaysDel + " exclusion days were deleted.", LogDispatcher.LOG_TYPE_FILE);
		} catch (Exception e) {

			// log error
			LogDispatcher.log("TaskSchedulerDelete - Error: " + e.getMessage(), LogDispatcher.LOG_TYPE_FILE);

			throw new BusClassException("TaskSchedulerLoader - Error: " + e.getMessage());
		}
	}
}
