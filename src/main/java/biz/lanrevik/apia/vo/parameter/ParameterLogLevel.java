/*
 * Renders a log-level parameter as a select plus a timer toggle, so that a level can be applied
 * for a set number of minutes. setValue reads three form fields: name, name+"Hidden" and
 * name+"Time". With the timer on, the chosen level goes into timmerLevel and value stays as it
 * was; otherwise value takes the submitted level. updateThreadStatus, called after setValue,
 * creates or stops a TemporaryLogLevelThread in the shared Parameters.LOG_TEMPORAL_LEVEL_THREADS
 * map, keyed by name. getHtml and generateHtml read that same map to show the running state and
 * remaining minutes, and generateJavaScript switches the timer field on the page.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.apia.log.TemporaryLogLevelThread;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

import java.util.Calendar;
import java.util.Date;

public class ParameterLogLevel extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;
	
	/**
	 * Set only by setValue, and true there only when a time was also submitted.
	 */
	private boolean timmerEnabled = false;
	private Integer timmerTime = null;
	private String  timmerLevel;
	
	public ParameterLogLevel(String name, String value, UserData uData) {
		super(name, value, uData);
	}

	/**
	 * True only when the shared map holds a thread for this name and that thread reports itself
	 * running.
	 */
	private boolean isTimmerRunning() {
		TemporaryLogLevelThread thread = Parameters.LOG_TEMPORAL_LEVEL_THREADS.get(name);
		return !(thread == null || !thread.isRunning());
	}

	/**
	 * Returns null when no thread is registered; otherwise it returns the thread's remaining
	 * minutes without checking isRunning.
	 */
	private Integer getTimmerRemainingMinutes() {
		TemporaryLogLevelThread thread = Parameters.LOG_TEMPORAL_LEVEL_THREADS.get(name);
		return thread == null ? null : Integer.valueOf(thread.getRemainingMinutes());
	}
	
	/**
	 * Must run after setValue: timmerEnabled is true only when setValue read a non-null
	 * timmerTime, and the intValue call below relies on that.
	 */
	public void updateThreadStatus() {
		TemporaryLogLevelThread thread = Parameters.LOG_TEMPORAL_LEVEL_THREADS.get(name);
		if (timmerEnabled) {
			// The thread is created once per name and then reused from the map, so later
			// submissions update its level and expiry.
			if (thread == null) {
				thread = new TemporaryLogLevelThread(name, value);
				Parameters.LOG_TEMPORAL_LEVEL_THREADS.put(name, thread);
			}
			thread.setLevel(timmerLevel);
			// Expiry is now plus timmerTime minutes; a submitted time of 30 expires thirty minutes
			// from this call.
			thread.setExpiresAt(DateUtil.addUnit(new Date(), Calendar.MINUTE, timmerTime.intValue()));
			thread.start();
		} else if (thread != null) {
			thread.stopRunning();
		}
	}

	
	
	@Override
	public void setValue(HttpServletRequestResponse req) {
		timmerEnabled = BooleanUtils.isTrue(BasicBeanStatic.getStaticParameterAsString(req, name + "Hidden"));
		timmerTime = BasicBeanStatic.getStaticParameterAsInteger(req, name + "Time", null);
		// Without a time the timer request is dropped, so the submitted level is stored in value
		// instead.
		if (timmerTime == null) {
			timmerEnabled = false;
		}
		if (timmerEnabled) {
			timmerLevel = BasicBeanStatic.getStaticParameterAsString(req, name);
		} else {
			value = BasicBeanStatic.getStaticParameterAsString(req, name);
		}
	}


	@Override
	public String generateJavaScript() {
		StringBuffer html = new StringBuffer();
		html.append("$('"+name+"Timmer').addEvent('click', function() {"+"\r\n");
		html.append("\tvar time = $('"+name+"Time');"+"\r\n");
		html.append("\tvar hidden = $('"+name+"Hidden');"+"\r\n");
		html.append("\tvar timmerFiled = $('"+name+"TimmerField');"+"\r\n");
		// The img attribute holds the string 'true' or 'false' and the handler flips it; the
		// hidden field mirrors it for setValue.
		html.append("\tif (this.get('timmerVisible') == 'true') {\r\n");
		html.append("\t\tthis.set('timmerVisible', 'false');\r\n");
		html.append("\t\tthis.src = 'css/base/img/timmer_off.png';\r\n");
		html.append("\t\ttimmerFiled.addClass('hidden');\r\n");
		// The time field is removed from the form checker and its required class is dropped, so a
		// hidden, empty time does not block submission.
		html.append("\t\t$('frmData').formChecker.dispose(time);\r\n");
		html.append("\t\ttime.removeClass(\"validate['required']\");\r\n");
		html.append("\t\thidden.value = 'false';\r\n");
		html.append("\t} else {\r\n");
		html.append("\t\tthis.set('timmerVisible', 'true');\r\n");
		html.append("\t\tthis.src = 'css/base/img/timmer_on.png';\r\n");
		html.append("\t\ttimmerFiled.removeClass('hidden');\r\n");
		html.append("\t\ttime.addClass(\"validate['required']\");\r\n");
		html.append("\t\t$('frmData').formChecker.register(time);\r\n");
		html.append("\t\thidden.value = 'true';\r\n");
		html.append("\t}\r\n");
		html.append("});\r\n");
		return html.toString();
	}

	@Override
	public String getHtml() {
		if (!isField) {
			isRequired = false;
		}
		StringBuffer b = new StringBuffer();
		// Both are read once so the field visibility, the prefilled minutes and the hidden flag
		// agree with each other.
		boolean isTimmerRunning = isTimmerRunning();
		Integer remainingMinutes = getTimmerRemainingMinutes();
		b.append("<div class='fieldParameters field required'>");
		if (addLabel) {
			b.append(getHtmlTagLabel());
		}
		b.append(generateHtml());
		b.append("</div>");
		// The timer block starts hidden unless a thread is running; the generated script removes
		// the 'hidden' class on toggle.
		b.append("<div class='fieldParameters field required " + (isTimmerRunning ? "" : "hidden") + "' id='" + name + "TimmerField'>");
		b.append("<label title='"+LabelManager.getToolTip(uData, "lblEnableFor")+"' >" + LabelManager.getName(uData, "lblEnableFor") + ":</label>");
		// Prefilled with the remaining minutes. The title is the msgEnableFor label with <TOK>
		// replaced by the escaped current value.
		b.append("<input type='text' name='" + name + "Time' id='" + name + "Time' value='" + (remainingMinutes == null ? "": remainingMinutes) + "' class=\""+ (isTimmerRunning ? "validate['required','digit']" : "")+ "\" maxlength='10' title='"+StringUtil.replace(LabelManager.getName(uData, "msgEnableFor"), "<TOK>", escapeHtml(value))+"'>");
		b.append("<input type='hidden' name='" + name + "Hidden' id='" + name + "Hidden' value='" + isTimmerRunning + "'>");
		b.append("</div>");
		return b.toString();
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		boolean isTimmerRunning = isTimmerRunning();
		// While a timer runs, the temporary level is selected. If timmerLevel was never set on
		// this instance, no option gets 'selected'.
		String valueToShow = isTimmerRunning ? timmerLevel : value;
		html.append("<select " + getHtmlIdName() + " class=\"logCombo validate['required']\" >");
		html.append("<option value='DEBUG' " + ("DEBUG".equals(valueToShow) ? "selected" : "") + " >DEBUG</option>");
		html.append("<option value='ERROR' " + ("ERROR".equals(valueToShow) ? "selected" : "") + " >ERROR</option>");
		html.append("<option value='NOTICE' " + ("NOTICE".equals(valueToShow) ? "selected" : "") + " >NOTICE</option>");
		html.append("<option value='PANIC' " + ("PANIC".equals(valueToShow) ? "selected" : "") + " >PANIC</option>");
		html.append("<option value='PHASE' " + ("PHASE".equals(valueToShow) ? "selected" : "") + " >PHASE</option>");
		html.append("<option value='TRACE' " + ("TRACE".equals(valueToShow) ? "selected" : "") + " >TRACE</option>");
		html.append("<option value='WARNING' " + ("WARNING".equals(valueToShow) ? "selected" : "") + " >WARNING</option>");
		html.append("</select>");
		// The id name+"Timmer" and the timmerVisible attribute are what the click handler from
		// generateJavaScript binds to and reads.
		html.append("<img timmerVisible='" + isTimmerRunning + "' src='css/base/img/timmer_" + (isTimmerRunning ? "on" : "off") + ".png' id='" + name + "Timmer'>");
		return html.toString();
	}

	/**
	 * Replaces &, <, >, " and ' with entities and returns null for null; for example a'b becomes
	 * a&#39;b.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
