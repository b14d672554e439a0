/*
 * Base for form and view beans: it collects user messages, escapes values for HTML or scripts,
 * formats numbers and dates, and reads request parameters, treating empty strings as null. A
 * single static file logger, configured once when the class loads, is shared by every bean and is
 * used by logError to record request details along with a stack trace. Formatters return an empty
 * string for null so pages can print them directly, and the date formatters turn any failure into
 * the text DATE_ERROR.
 */
package com.st.mvc.bean;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.ErrMessageVo;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.log.Log;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Provee metodos generales a todos los beans del framework
 * 
 */
public class AbstractBean implements Serializable {

    private static final long serialVersionUID = 7530937313965846412L;

    /**
     * Created lazily by the first addMessage call and reset to null by clearMessages, so
     * getMessages returns null when nothing has been added.
     */
    private Collection<ErrMessageVo> messages;
    /**
     * Independent of messages; only clearMessages and setHasException change it.
     */
    private boolean hasException;
    
    public static Logger logger = null;
    
    static{
        // Logger settings: daily files with the LOG_APIA prefix and .log suffix in the configured
        // log directory.
        Map<String,String> map = new HashMap<String, String>();
        map.put("directory",Configuration.LOG_DIRECTORY);
        map.put("displayTime", Parameters.LOG_SHOW_TIME);
        map.put("prefix","LOG_APIA");
        map.put("suffix",".log");
        map.put("periodicity","Daily");
        
        // Built once per class load and held in a public static field, so all beans and threads
        // write through the same logger.
        logger = new FileLogger(true, map);
    }
    
    public void clearMessages() {
        messages = null;	
        hasException = false;
    }

    public void addMessage(String message) {
        if(messages==null)
            messages= new ArrayList<ErrMessageVo>();

        ErrMessageVo error= new ErrMessageVo();
        error.setMsg(message);
	
        // Plain text messages are always appended, even when an equal message is already present.
        messages.add(error);
    }

    public void addMessage(ErrMessageVo error) {
        if(messages==null)
            messages= new ArrayList<ErrMessageVo>();
		
        // Duplicates are found with ErrMessageVo.equals through contains, so only this overload
        // skips repeats.
        if (!messages.contains(error))
            messages.add(error);
    }	
	
    public void addMessage(String message, Collection<String> params) {
        if(messages==null)
            messages= new ArrayList<ErrMessageVo>();

        ErrMessageVo error= new ErrMessageVo();
        error.setMsg(message);
        error.setParams(params);
	
        messages.add(error);
    }

    public Collection<ErrMessageVo> getMessages() {
	return messages;
    }

    public String fmtHTML(String Str) {
        if (Str!=null)
            return StringUtil.escapeHTML(Str);
        else
            return "";
    }

    /**
     * Static form for callers without a bean instance, with the same null-to-empty rule.
     */
    public static String FmtHTML(String Str) {
        if (Str!=null)
            return StringUtil.escapeHTML(Str);
        else
            return "";
    }

    public String fmtHTML(String str, String defecto) {
        return AbstractBean.FmtHTML(str,defecto);
    }
    
    /**
     * Null or empty input returns the default as given, without HTML escaping, or an empty string
     * when the default is also null; only non-empty input is escaped.
     */
    public static String FmtHTML(String str, String defecto) {
        if (str!=null && str.length()>0)
            return StringUtil.escapeHTML(str);
        else{
            if(defecto != null)
                return defecto;
            else
                return "";
        }
    }

    public static String FmtHTML(Integer str, String defecto) {
        if (defecto!=null)
            return StringUtil.escapeHTML(defecto);
        else
            return "";
    }

    public String fmtHTML(Integer str) {
        if (str!=null) return StringUtil.escapeHTML(str.toString());
        else return "";
    }

    public String fmtHTML(Long str) {
        if (str!=null) return StringUtil.escapeHTML(str.toString());
        else return "";
    }

    public String fmtHTML(Double str) {
        if (str!=null) return StringUtil.escapeHTML(str.toString());
        else return "";
    }

    public static String FmtHTML(Double str) {
        if (str!=null) return StringUtil.escapeHTML(str.toString());
        else return "";
    }

    /**
     * Date only, through fmtDate; if fmtDate yields DATE_ERROR, that text is escaped and returned.
     */
    public String fmtHTML(Date str) {
        if (str!=null) return StringUtil.escapeHTML(fmtDate(str));
        else return "";
        }

    public String fmtHTMLTime(Date str) {
        if (str!=null) return StringUtil.escapeHTML(fmtDateTime(str));
        else return "";
        }

    public String fmtHTMLAMPM(Date str) {
        if (str!=null) return StringUtil.escapeHTML(fmtDateAMPM(str));
        else return "";
        }

    public String fmtStr(String str) {
        if (str!=null)
            return StringUtil.escapeStr(str);
        else
            return "";
    }

    public String fmtScriptStr(String str) {
        if (str!=null)
            return StringUtil.escapeScriptStr(str);
        else
            return "";
    }

    /**
     * Plain toString with no digit grouping, unlike the Double overload below.
     */
    public String fmtInt(Integer str) {
        if (str!=null) return str.toString();
        else return "";
    }

    public String fmtInt(Long str) {
        if (str!=null) return str.toString();
        else return "";
    }

    public String fmtInt(Double str) {
        // Three to four decimals with grouped integer digits. 5.5 gives "5.500" with comma
        // grouping and a dot decimal.
        if (str!=null) return (new DecimalFormat("#,##0.000#")).format(str.doubleValue());
        else return "";
    }

    public String fmtDate(Date str) {

        // Any exception thrown while formatting is swallowed and shown as DATE_ERROR instead of
        // reaching the page.
        try{
            if (str!=null)
                return DateUtil.dateToString(str, Parameters.DATE_SEPARATOR, false);
            else return "";
        }
        catch(Exception e){return "DATE_ERROR";}
    }

    public String fmtDateAMPM(Date str) {

        try{
            if (str!=null)
                return DateUtil.dateToStringAMPM(str, Parameters.DATE_SEPARATOR, true);
            else return "";
        }
        catch(Exception e){return "DATE_ERROR";}
    }

    /**
     * Differs from fmtDate only in the boolean flag passed to DateUtil.dateToString, which is true
     * here and false there.
     */
    public String fmtDateTime(Date str) {

        try{
            if (str!=null)
                return DateUtil.dateToString(str, Parameters.DATE_SEPARATOR,true);
            else return "";
        }
        catch(Exception e){return "DATE_ERROR";}
    }

    /**
     * A missing parameter and an empty one both return null, so callers only need to test for
     * null.
     */
    public String getParStr(HttpServletRequest request,String s) {
        if (request.getParameter(s)!=null)
            return request.getParameter(s).equals("")?null:request.getParameter(s);
        else return null;
    }

    /**
     * Applies the same empty-to-null rule to a value that has already been read.
     */
    public String getParStr(String s) {
        if (s!=null)
            return s.equals("")?null:s;
        else return null;
    }

    /**
     * Non-numeric text is not caught: Integer.valueOf throws NumberFormatException, for example
     * for 12a or 1.5.
     */
    public Integer getParInt(HttpServletRequest request,String s) {
        if (request.getParameter(s)!=null)
            return request.getParameter(s).equals("")?null: Integer.valueOf(request.getParameter(s));
        else return null;
    }

    public Long getParLng(HttpServletRequest request,String s) {
        if
            (request.getParameter(s)!=null) return request.getParameter(s).equals("")?null:new Long(request.getParameter(s));
            else return null;
    }

    /**
     * Double.valueOf accepts forms such as 1.5 or 2e3, and text it cannot parse throws
     * NumberFormatException to the caller.
     */
    public Double getParDbl(HttpServletRequest request,String s) {
        if (request.getParameter(s)!=null)
            return request.getParameter(s).equals("")?null:Double.valueOf(request.getParameter(s));
        else return null;
    }

    /**
     * Unlike the numeric readers, a parse failure is logged and returned as null, so a bad date
     * looks the same as a missing one.
     */
    public Date getParDate(HttpServletRequest request,String s) {

        try{
        // Parsed with a slash as the date separator and a colon as the time separator; the false
        // flag is passed through to DateUtil.
        if (request.getParameter(s)!=null)
            return request.getParameter(s).equals("")?null:DateUtil.stringToDate(request.getParameter(s), '/', ':',false);
        else return null;
        }
        catch(Exception e){Log.error("DATE_EXCEPTION (ABSTRACT_BEAN)");return null;}
    }

    /* Guarda en el log los datos del request junto con el stack trace recibido */
    public static void logError(HttpServletRequest request, String msg){

        // Builds one multi-line entry so the request context and the trace reach the log in a
        // single logger.log call.
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n");
        sb.append("DATE : "+DateUtil.dateToString(new Date())+"\r\n");
        sb.append("SERVLET_PATH : "+request.getServletPath()+"\r\n");
        sb.append("REQUEST_URI : "+request.getRequestURI()+"\r\n");
        // getQueryString returns null when the request has no query, and string concatenation
        // writes that as the text null.
        sb.append("QUERYSTRING : "+request.getQueryString()+"\r\n");
        sb.append("USER_LOGGED : ");
        if (request.getSession()!=null){
            // The loggedUser attribute is cast to String; when it is unset, StringBuffer appends
            // the text null.
            sb.append((String)request.getSession().getAttribute("loggedUser"));
            }
        sb.append("\r\n");
        sb.append("STACK TRACE: \r\n");
        sb.append(msg);

        logger.log(sb.toString());
    }

    public boolean getHasException() {
        return hasException;
    }

    public void setHasException(boolean hasException) {
        this.hasException = hasException;
    }
}
