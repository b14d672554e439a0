/*
 * Runs a log analysis for the current user and exposes the resulting spreadsheet for download.
 * init builds an AnalyzerConfiguration from the user's label set and language. analyze copies the
 * time format, date range and per-key threshold times from the request into it, asks LogAnalyzer
 * for the output file path and answers with an Ajax call to startDownload. downloadStarted and
 * downloadFilePath record the outcome of the last analysis.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.talvalor.business.labels.LogAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.st.util.DateUtil;

import java.util.Date;
import java.util.HashMap;

public class LogAnalyzerBean extends BasicFavoriteBean {

    /**
     * Start download function.
     */
    private final static String START_DOWNLOAD = "startDownload";
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 7216368452978869009L;
    /**
     * Created in init, or on demand in applyParameters; each analysis overwrites its formats,
     * dates and threshold times.
     */
    private AnalyzerConfiguration configuration;
    private String downloadFilePath;
    /**
     * False until an analysis succeeds, and reset to false at the start of every analyze call.
     */
    private boolean downloadStarted;
    private String timeFormat;
    /**
     * These defaults are computed once, when the bean is constructed, from the current time.
     */
    private Date anaDateFrom = DateUtil.addDay(new Date(), -1);
    private Date anaDateTo   = new Date();

    @Override
    public void init(HttpServletRequestResponse response) {
        super.init(response);
        downloadFilePath = null;
        UserData userData   = getUserData(response);
        // A fresh configuration per init, so settings from an earlier analysis do not carry over.
        configuration       = new AnalyzerConfiguration(userData.getLabelSetId(), userData.getLangId());
    }

    /**
     * Makes log analysis and generates the excel file.
     *
     * @param response the response.
     */
    public AjaxXml analyze(HttpServletRequestResponse response) {
        AjaxXml rtrn = new AjaxXml();

        try {
            // Cleared first so that an exception anywhere below leaves it false.
            downloadStarted = false;
            applyParameters(response);
            // The returned path is kept so getDownloadFilePath can hand it to the page.
            downloadFilePath  = LogAnalyzer.getInstance().analyze(configuration);
            downloadStarted = true;
            AjaxFunction aF = new AjaxFunction(START_DOWNLOAD);
            rtrn            = new AjaxXml(new AjaxLoad(aF));
        } catch (Exception e) {
            processException(response, e);
            downloadStarted = false;
        }
        generateXmlMessages(response, rtrn);

        return rtrn;
    }

    // PRIVATE FUNCTION
    /**
     * Applies the file parameters.
     *
     * @param response the response.
     */
    private void applyParameters(HttpServletRequestResponse response) {
        // Covers analyze being called on a bean whose init never ran.
        if (configuration == null) {
            UserData userData   = getUserData(response);
            configuration = new AnalyzerConfiguration(userData.getLabelSetId(), userData.getLangId());;
        }

        // Formats are reset before the requested time format is applied; the parameter
        // anaTimeFromat is read exactly as spelled.
        configuration.initFormats();
        configuration.setTimeFormat(getParameterAsString(response, "anaTimeFromat"));

        Date dateFrom = getParameterAsFormatedDate(response, "anaDateFrom");
        Date dateTo   = getParameterAsFormatedDate(response, "anaDateTo");

        configuration.setDateFrom(dateFrom);
        configuration.setDateTo(dateTo);

        HashMap<String, Double> excedeTimes = configuration.getExcedeTimes();
        // Only keys already in the map are updated, from request parameters named "time" plus the
        // key; a missing value becomes 0. Replacing values of existing keys does not change the
        // map's structure, so writing during the loop is allowed.
        for (String key: excedeTimes.keySet()) {
            Double timeParam = getParameterAsDouble(response, "time" + key);
            if (timeParam == null)
                timeParam = 0d;
            excedeTimes.put(key, timeParam);
        }
    }

    // Getters / Setters
    /**
     * @return the timeFormat
     */
    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * @param timeFormat the timeFormat to set
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * @return the anaDateFrom
     */
    public Date getAnaDateFrom() {
        return anaDateFrom;
    }

    /**
     * @param anaDateFrom the anaDateFrom to set
     */
    public void setAnaDateFrom(Date anaDateFrom) {
        this.anaDateFrom = anaDateFrom;
    }

    /**
     * @return the anaDateTo
     */
    public Date getAnaDateTo() {
        return anaDateTo;
    }

    /**
     * @param anaDateTo the anaDateTo to set
     */
    public void setAnaDateTo(Date anaDateTo) {
        this.anaDateTo = anaDateTo;
    }

    /**
     * @return the configuration
     */
    public AnalyzerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @return the downloadFilePath
     */
    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public String getFileName() {
        // The download name is fixed and does not depend on downloadFilePath.
        return "LogAnalyzer.xls";
    }
}
