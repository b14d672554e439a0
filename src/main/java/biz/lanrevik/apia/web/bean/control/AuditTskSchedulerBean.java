/*
 * Backs a page that audits the history of one task scheduler. loadTaskScheduler selects the
 * scheduler by the request id and tells the client, through showHistory, whether one was found.
 * searchHistory then reads the filter fields from the request, asks the core facade for the
 * history matching the chosen week, weekday, hour and user, and narrows that list in memory by
 * date and hour range. loadHistory renders the stored list as XML into the request attribute
 * ajaxXml. The selected scheduler, the last history and the filter strings stay in the bean
 * between these calls, so searchHistory does nothing until a scheduler has been loaded.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Fields carry the selection, filters and results from one request to the next; clearFilters runs
 * on init and on every new selection, so old filter values are not reused for a newly chosen
 * scheduler.
 */
public class AuditTskSchedulerBean extends BasicFavoriteBean {

    /**
     * Serial Version
     */
    private static final long serialVersionUID = 8011118557012708426L;

    /**
     * Constants that indicate there is no Task Scheduler Selected.
     */
    public static final int NO_SEL_TSK_SCHEDULER = -1;

    /**
     * Show History Function
     */
    private static final String SHOW_HISTORY    = "showHistory";
    /**
     * Load History Function
     */
    private static final String LOAD_HISTORY    = "loadHistory";
    /**
     * Tag XML History
     */
    private static final String HISTORY_TAG     = "history";
    /**
     * Tag XML History
     */
    private static final String TSK_SCH_HIST_TAG = "tskSchHist";
    /**
     * Tag XML Operation.
     */
    private static final String OPERATION_TAG = "operation";
    /**
     * Tag XML Hour Range.
     */
    private static final String RANGE_HR_TAG = "rangeHr";
    /**
     * Tag XML Disponibility.
     */
    private static final String DISPONIBILITY_TAG = "disponibility";
    /**
     * Tag XML User.
     */
    private static final String USER_TAG = "user";
    /**
     * Tag XML Oper Date
     */
    private static final String OPER_DATE_TAG = "operDate";

    // Fields.................................................................................
    /**
     * Task schedulers to show.
     */
    private TaskSchedulerVo taskScheduler;
    /**
     * Loaded history.
     */
    private Collection<TaskSchedulerHistMonitorVo> taskHistory;
    /**
     * Filter date from.
     */
    private String filterDateFrom;
    /**
     * Filter date to.
     */
    private String filterDateTo;
    /**
     * Filter hour from.
     */
    private String filterHourFrom;
    /**
     * Filter hour to.
     */
    private String filterHourTo;
    /**
     * Filter User.
     */
    private String filterUser;
    /**
     * Filter Actual Date.
     */
    private String filterActDate;
    /**
     * Filter Actual Hour
     */
    private String filterActHour;

    // Functions____________________________________________________________
    /**
     * Clear filters.
     */
    private void clearFilters() {
        // Null is also what readFilters stores for a blank field, so searchHistory treats cleared
        // and blank filters alike.
        filterDateFrom = filterDateTo = null;
        filterHourFrom = filterHourTo = null;
        filterUser = filterActDate = filterActHour = null;
    }

    /**
     * Returns the date of the monday of the indicated date.
     *
     * @param date the date.
     * @return the date of the monday of the indicated date.
     */
    private Date mondayOf(Date date) {
        // A null date falls back to the current moment, so mondayOf(null) gives the Monday of the
        // current week.
        Date iDate = new Date();
        if (date != null)
            iDate = date;

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(iDate);

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7 and MONDAY is 2, so 2 minus the index is
        // the offset back to Monday: Wednesday (4) gives -2, Monday gives 0 and Saturday (7) gives
        // -5.
        int indexDate = calendar.get(Calendar.DAY_OF_WEEK);
        indexDate = Calendar.MONDAY - indexDate;
        // Sunday would give +1, the following Monday; the week is taken as Monday to Sunday, so
        // Sunday steps back 6 days instead.
        if (indexDate == 1)
            indexDate = -6;
        calendar.add(Calendar.DATE, indexDate);

        // Only the day moves; the time of day of the input is kept.
        return calendar.getTime();
    }


    /**
     * Get from an hour min a parse int indicating the hour and minute.
     *
     * @param hourMin the hour min.
     * @return the parseInt representing the hour.
     */
    private int parseHourMinute(String hourMin) {
        // Packs "HH:mm" into one comparable number, e.g. "09:30" gives 9*100+30 = 930 and "17:05"
        // gives 1705. Input without a colon or with non-digits throws a runtime exception, which
        // is not a DogmaException and so passes out of searchHistory.
        String[] tkn = hourMin.split(":");
        return (Integer.valueOf(tkn[0]) * 100) + Integer.valueOf(tkn[1]);
    }

    /**
     * Filter history.
     *
     * @return the history according the indicated params.
     */
    private Collection<TaskSchedulerHistMonitorVo> filterHistory(Collection<TaskSchedulerHistMonitorVo> history, Date dateFrom, Date dateTo, Integer hourFrom, Integer hourTo) {
        // A new list is returned and the input is left untouched; a null history yields an empty
        // list, not null.
        Collection<TaskSchedulerHistMonitorVo> rtrn = new ArrayList();
        if (history != null) {
            for (TaskSchedulerHistMonitorVo mn : history) {
               
                GregorianCalendar gc  = new GregorianCalendar();
                gc.setTime(mn.getRegDate());
                // Time of day in the same HHMM form that parseHourMinute builds, e.g. 14:07
                // becomes 1407, so it can be compared with hourFrom and hourTo.
                int hour = gc.get(Calendar.HOUR_OF_DAY);
                int min  = gc.get(Calendar.MINUTE);
                int hrMm = (hour * 100) + min;
                // Rebuilds the registration time with seconds and milliseconds dropped, so a
                // record at 10:30:45 is not after a bound set to 10:30 and the whole bounding
                // minute is included.
                Date regDateJavaDate = new Date(mn.getRegDate().getYear(), mn.getRegDate().getMonth(), mn.getRegDate().getDate(), mn.getRegDate().getHours(), mn.getRegDate().getMinutes());
                // Only the first branch that matches is used. Once any date bound is set, an hour
                // bound is checked here only when its own date is missing; otherwise searchHistory
                // puts the hour into that date bound. Both date and hour bounds are inclusive.
                if ((dateFrom != null) && (dateTo != null)) {
                    if (regDateJavaDate.before(dateFrom) || regDateJavaDate.after(dateTo)) {
                        continue;
                    }
                    
                } else if (dateFrom != null) {
                    if (regDateJavaDate.before(dateFrom) || ((hourTo != null) && (hrMm > hourTo))) {
                        continue;
                    }
                } else if (dateTo != null) {
                    if (regDateJavaDate.after(dateTo) || ((hourFrom != null) && (hrMm < hourFrom))) {
                        continue;
                    }
                } else if ((hourFrom != null) && (hourTo != null)) {
                    if ((hrMm < hourFrom) || (hrMm > hourTo)) {
                        continue;
                    }
                } else if (hourFrom != null) {
                    if (hrMm < hourFrom) {
                        continue;
                    }
                } else if (hourTo != null) {
                    if (hrMm > hourTo) {
                        continue;
                    }
                }
                // Reached only when no branch hit continue; with no bounds at all every record is
                // kept.
                rtrn.add(mn);
            }
        }
        return rtrn;
    }

    /**
     * Read filters.
     *
     * @param response the response.
     */
    private void readFilters(HttpServletRequestResponse response) {
        // An hour parameter equal to this literal counts as not given, the same as a blank one.
        final String arrowsHour = "__:__";

        // Blank values become null so that searchHistory can decide with a plain null check
        // whether each bound applies.
        filterDateFrom = getParameterAsString(response,"txtFchFrom");
        if (StringUtil.isEmpty(filterDateFrom))
            filterDateFrom = null;

        filterHourFrom = getParameterAsString(response,"txtHorFrom");
        if (StringUtil.isEmpty(filterHourFrom) || arrowsHour.equals(filterHourFrom))
            filterHourFrom = null;

        filterDateTo = getParameterAsString(response,"txtFchTo");
        if (StringUtil.isEmpty(filterDateTo))
            filterDateTo = null;

        filterHourTo = getParameterAsString(response, "txtHorTo");
        if (StringUtil.isEmpty(filterHourTo) || arrowsHour.equals(filterHourTo))
            filterHourTo = null;

        filterUser = getParameterAsString(response,"txtUsr");
        if (StringUtil.isEmpty(filterUser))
            filterUser = null;

        // txtFch and txtHor give one day and one time that go to the core query, unlike the
        // from/to pairs, which filter the result in memory afterwards.
        filterActDate = getParameterAsString(response, "txtFch");
        if (StringUtil.isEmpty(filterActDate))
            filterActDate = null;

        filterActHour = getParameterAsString(response, "txtHor");
        if (StringUtil.isEmpty(filterActHour) || arrowsHour.equals(filterActHour))
            filterActHour = null;
    }

    // Bean Functions.................................................................................
    @Override
    public void init(HttpServletRequestResponse response) {
        // Filters are reset after the parent init so the search form starts empty.
        super.init(response);
        clearFilters();
    }

    /**
     * Load task schedulers
     *
     * @param response the response.
     */
    public AjaxXml loadTaskScheduler(HttpServletRequestResponse response) {
        UserData userData          = getUserData(response);
        AjaxXml   rtrn             = new AjaxXml();
        try {
            // Every new selection drops the previous filter strings, even when the lookup below
            // fails.
            clearFilters();
            Integer idTaskScheduler  = getParameterAsInteger(response, "id");
            // Both a missing id and the -1 marker mean no selection; the Integer is unboxed for
            // the comparison with the int constant.
            if ((idTaskScheduler != null) && (idTaskScheduler != NO_SEL_TSK_SCHEDULER)) {
                // Loaded for the user's environment; history starts as an empty list so
                // loadHistory renders an empty table until a search runs.
                taskScheduler  = CoreFacade.getInstance().getTskSchedulerLogVo(userData.getEnvironmentId(), idTaskScheduler);
                taskHistory       = new ArrayList();
            } else {
                taskScheduler  = null;
                taskHistory       = null;
            }

            // Builds a client call such as showHistory(true) or showHistory(false), telling the
            // page whether a scheduler is selected.
            AjaxFunction aF = new AjaxFunction(SHOW_HISTORY + "(" + (taskScheduler != null) + ")");
            rtrn            = new AjaxXml(new AjaxLoad(aF));
        } catch (DogmaException e) {
            processException(response, e);
            // On failure the selection and history are dropped, so later searches do nothing and
            // loadHistory renders no rows.
            taskScheduler = null;
            taskHistory      = null;
        }
        // Runs on success and failure alike; after an exception rtrn is still the empty AjaxXml
        // created above.
        generateXmlMessages(response, rtrn);

        return rtrn;
    }

    /**
     * Search for task schedulers history.
     *
     * @param response the response.
     */
    public AjaxXml searchHistory(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        AjaxXml   rtrn      = new AjaxXml();
        try {
            // Without a selected scheduler no filters are read and the empty AjaxXml is returned.
            if (taskScheduler != null) {
                String  monday     = null;
                Integer dayOfWeek  = null;
                Integer hourMin    = null;
                Date    dateFrom   = null;
                Date    dateTo     = null;
                Integer hourFrom   = null;
                Integer hourTo     = null;
                // Refreshes the filter fields, which the getters then return when the page is
                // redrawn.
                readFilters(response);
                
                if (filterActDate != null) {
                	// All dates are parsed with the environment's date format parameter
                	// prmtEnvFmtDate.
                	Date dt = ApiaTranslator.strToDate(filterActDate, EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate"));
                    // The chosen day goes to the core query as the Monday of its week plus a day
                    // index.
                    monday     = DateUtil.dateToString(mondayOf(dt));
                    GregorianCalendar gc  = new GregorianCalendar();
                    gc.setTime(dt);
                    // Shifts DAY_OF_WEEK to a zero-based index: Sunday 0, Monday 1, through
                    // Saturday 6.
                    dayOfWeek  = gc.get(Calendar.DAY_OF_WEEK) - 1;
                }
                if (filterActHour != null) {
                    // A single time, e.g. "08:15" gives 815, passed straight to the core query.
                    hourMin = parseHourMinute(filterActHour);
                }
                if (filterDateFrom != null)
                    dateFrom = ApiaTranslator.strToDate(filterDateFrom, EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate"));
                if (filterDateTo != null) {
                    dateTo = ApiaTranslator.strToDate(filterDateTo, EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate"));
                    // Without a to-hour the whole end date is included.
                    GregorianCalendar gcTo = new GregorianCalendar();
                    gcTo.setTime(dateTo);
                    // Moves the end bound to 23:59 of that day; a to-hour given below overwrites
                    // these fields.
                    gcTo.set(Calendar.HOUR_OF_DAY, 23);
                    gcTo.set(Calendar.MINUTE, 59);
                    dateTo = gcTo.getTime();
                }
                if (filterHourFrom != null) {
                    // The HHMM number is kept for filterHistory in case no from-date is given;
                    // when one is, its hour and minute are also written into dateFrom, e.g. a
                    // from-date with 08:30 gives a lower bound of 08:30 on that day.
                    hourFrom = parseHourMinute(filterHourFrom);
                    String[] tkn = filterHourFrom.split(":");
                    int hour = Integer.valueOf(tkn[0]);
                    int min  = Integer.valueOf(tkn[1]);
                    if (dateFrom != null) {
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(dateFrom);
                        gc.set(Calendar.HOUR_OF_DAY, hour);
                        gc.set(Calendar.MINUTE, min);
                        dateFrom = gc.getTime();
                    }
                }
                if (filterHourTo != null) {
                    // Same for the upper bound: a to-date with 17:00 makes dateTo 17:00 on that
                    // day instead of 23:59.
                    hourTo = parseHourMinute(filterHourTo);
                    String[] tkn = filterHourTo.split(":");
                    int hour = Integer.valueOf(tkn[0]);
                    int min  = Integer.valueOf(tkn[1]);
                    if (dateTo != null) {
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(dateTo);
                        gc.set(Calendar.HOUR_OF_DAY, hour);
                        gc.set(Calendar.MINUTE, min);
                        dateTo = gc.getTime();
                    }
                }
                
                // The core query narrows by week, day, hour and user first; filterHistory then
                // applies the date and hour range in memory to that result.
                taskHistory  = CoreFacade.getInstance().getTaskSchedulerHistory(taskScheduler, monday, dayOfWeek, hourMin, filterUser);
                taskHistory  = filterHistory(taskHistory, dateFrom, dateTo, hourFrom, hourTo);
                AjaxFunction aF = new AjaxFunction(LOAD_HISTORY);
                // The client is told to call loadHistory, which renders the list stored just
                // above.
                rtrn            = new AjaxXml(new AjaxLoad(aF));
            }
        } catch (DogmaException e) {
        	processException(response, e);
        }
        generateXmlMessages(response, rtrn);

        return rtrn;
    }

    /**
     * Load history
     *
     * @param response the response.
     */
    public void loadHistory(HttpServletRequestResponse response) {
        // Root element of the response; it is still produced, with no children, when the history
        // is null or empty.
        Xml mainXml  = new Xml(HISTORY_TAG);
        mainXml.setMainTag(true);
        if (CollectionUtil.notEmpty(taskHistory)) {
            for (TaskSchedulerHistMonitorVo hist: taskHistory) {
                Xml xmlHst = new Xml(TSK_SCH_HIST_TAG);
                xmlHst.addProperty(OPERATION_TAG, (Object) hist.getOp());
                xmlHst.addProperty(RANGE_HR_TAG, (Object) hist.getRangoHor());
                xmlHst.addProperty(DISPONIBILITY_TAG, hist.getDisp());
                xmlHst.addProperty(USER_TAG, (Object) hist.getUser());

                try {
                    // The registration time is converted to java.sql.Date for DateUtil and printed
                    // with hours and minutes, using the platform date separator.
                    xmlHst.addProperty(OPER_DATE_TAG, (Object) DateUtil.dateToStringWithHrMin(new java.sql.Date(hist.getRegDate().getTime()), Parameters.DATE_SEPARATOR));
                } catch (DateFormatException dateExc) {
                    // A formatting error is reported but does not stop the loop; the entry keeps
                    // an empty date.
                    processException(response, dateExc);
                    xmlHst.addProperty(OPER_DATE_TAG, (Object) "");
                }

                mainXml.addChild(xmlHst);
            }
        }
        // The XML text goes into the request attribute ajaxXml rather than being returned, unlike
        // the other Ajax methods here.
        response.getRequest().setAttribute("ajaxXml", mainXml.generate());
    }

    // Getters / Setters........................................................................................
    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return the filterDateFrom
     */
    public String getFilterDateFrom() {
        // Filter getters return the strings as sent, or null when the field was blank or has been
        // cleared.
        return filterDateFrom;
    }

    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return the filterDateTo
     */
    public String getFilterDateTo() {
        return filterDateTo;
    }

    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return the filterHourFrom
     */
    public String getFilterHourFrom() {
        return filterHourFrom;
    }

    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return the filterHourTo
     */
    public String getFilterHourTo() {
        return filterHourTo;
    }

    /**
     * The single-day and single-hour filters follow the same rule: null when not given.
     */
    public String getFilterActDate() {
        return filterActDate;
    }

    public String getFilterActHour() {
        return filterActHour;
    }
}
