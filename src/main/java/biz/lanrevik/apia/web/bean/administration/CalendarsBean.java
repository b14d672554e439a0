/*
 * Backs the calendar administration screens: it creates, edits, clones, lists and deletes
 * calendars, each with weekly laboral (working) days and a list of free days, and stores changes
 * through CoreFacade. canCreate, canUpdate or canClone must run first, because they set the fields
 * that populateFromRequest, confirm, confirmClone and the two XML loaders read: calendar,
 * dateFormat, laboralDays, freeDays and modeCreate. A laboral day's hours are half-hour slot
 * numbers from 1 to 49, each one more than the form's combo index. Free days are stored as dd/mm
 * or dd/mm/yyyy and turned into the environment date format only for display.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Bean that manages Calendar operations.
 */
public class CalendarsBean
extends BasicAdminBean<CalendarVo> {
	/**
	 * Request parameter names for the calendar name and description, read by populateFromRequest
	 * and used as field names in the clone popup form.
	 */
	private static String calNameParam = "calName";
	private static String calDescParam = "calDesc";

	/**
	 * Names of the client-side functions that the Ajax loaders ask the page to call with the
	 * generated XML.
	 */
	private static String processXmlFreeDaysFunction = "processXMLFreeDays";
	private static String processXmlLaboralDaysFunction = "processXMLLaboralDays";
	
	/**
	 * The free days tag is also the request parameter that carries the edited free days as one
	 * semicolon-separated string.
	 */
	private static String freeDaysTag = "freeDays";
	private static String freeDayTag = "freeDay";
	
	private static String laboralDaysTag = "laboralDays";
	private static String laboralDayTag = "laboralDay";
	/**
	 * Property names on each laboralDay or freeDay element that the client reads back.
	 */
	private static String dayProperty = "day";
	private static String hrStartProperty = "hrStart";
	private static String hrEndProperty = "hrEnd";
	private static String allDayProperty = "allDay";
	
	private static final long serialVersionUID90 = -3565536536684373092L;

	/**
	 * Working state of the calendar being edited, set by canCreate, canUpdate or canClone and
	 * replaced by populateFromRequest on confirm.
	 */
	private CalendarVo calendar = null;
	private Collection<CalendarLaboralDaysVo> laboralDays = null;
	private Collection<CalendarFreeDaysVo> freeDays = null;
	
	/**
	 * Chooses insertCalendar (true) or updateCalendar (false) in confirm.
	 */
	private boolean modeCreate = true;

	/**
	 * Environment date format from the "prmtEnvFmtDate" parameter; it stays null until canCreate
	 * or canUpdate runs, and populateFromRequest and convertDateFormat call toLowerCase on it.
	 */
	private String dateFormat;

	public CalendarsBean(String className) {
		super(className);
	}

	/**
	 * Populates calendar parameters from request.
	 * @param response
	 * @param fromPopUp
	 * @throws DogmaException 
	 */
	private void populateFromRequest(HttpServletRequestResponse response, boolean fromPopUp)
			throws DogmaException {

		// The name is upper-cased and its spaces become underscores, so "my cal" is stored as
		// "MY_CAL".
		this.calendar.setCalendarName(getParameterAsString(response, CalendarsBean.calNameParam).toUpperCase().replaceAll(" ", "_"));
		this.calendar.setCalendarDesc(getParameterAsString(response, CalendarsBean.calDescParam));
		
		// The clone popup sends only name and description, so in that case the day collections
		// loaded by canClone are kept as they are.
		if (!fromPopUp) {
			// example: 06/06/2007;21/12/2007
			
			String freeDays_s = this.getParameterAsString(response, CalendarsBean.freeDaysTag);
			
			String[] fd_a = StringUtil.split(freeDays_s, ";");
			
			// New lists replace the loaded ones, so the days sent with the form replace the stored
			// day set completely.
			this.laboralDays = new ArrayList<CalendarLaboralDaysVo>();
						
			this.freeDays = new ArrayList<CalendarFreeDaysVo>();
			
			// Days 1 to 7 are checked in turn: "allDayChk"+i wins over "chk"+i, and an unchecked
			// day gets no entry.
			for (int i = 1; i <= 7; i++) {
				if (this.getParameterAsBoolean(response, "allDayChk" + i)) {
					CalendarLaboralDaysVo day = new CalendarLaboralDaysVo();
					day.setCalendarId(this.calendar.getCalendarId());
					day.setDay(new Integer(i));
					// An all-day entry spans slots 1 to 49, which is (49-1)/2 = 24 hours, the
					// value buildLaboralDaysXml tests for.
					day.setTimeIni(1);
					day.setTimeFin(49);
					day.setCantHours(24d);
					this.laboralDays.add(day);
				} else {
					if (this.getParameterAsBoolean(response, "chk" + i)) {
						CalendarLaboralDaysVo day = new CalendarLaboralDaysVo();
						day.setCalendarId(this.calendar.getCalendarId());
						day.setDay(new Integer(i));
						// Combo values must lie in 0..48, so that slot = value + 1 falls within
						// 1..49. Otherwise the exception stops the whole populate step, and
						// confirm reports it without saving.
						if (this.getParameterAsInteger(response, "cmbSta" + i) + 1 < 1
								|| this.getParameterAsInteger(response, "cmbSta" + i) + 1 > 49)
							throw new DogmaException("msgParamValueInvalid");
						if (this.getParameterAsInteger(response, "cmbEnd" + i) + 1 < 1
								|| this.getParameterAsInteger(response, "cmbEnd" + i) + 1 > 49)
							throw new DogmaException("msgParamValueInvalid");
						day.setTimeIni(this.getParameterAsInteger(response, "cmbSta" + i) + 1);
						day.setTimeFin(this.getParameterAsInteger(response, "cmbEnd" + i) + 1);
						// Hours are half the difference of the raw combo values; for example,
						// cmbSta 16 and cmbEnd 34 give slots 17 and 35 and 9.0 hours.
						day.setCantHours((this.getParameterAsDouble(response, "cmbEnd" + i)
								- this.getParameterAsDouble(response, "cmbSta" + i))
								/ 2.0);
						this.laboralDays.add(day);
					}
				}
			}
			
			if (fd_a != null) {
				for (String fd_s : fd_a) {
					boolean addYear = false;				
					// A dd/mm entry is 5 characters long. A shorter entry gets the placeholder
					// year 1900 at the spot the format expects, so it can be parsed: "25/12"
					// becomes "1900/25/12" for a yyyy-first format, "25/1900/12" for a mid-year
					// format, and "25/12/1900" otherwise.
					if (fd_s.length() > 5) { //Tiene año
						addYear = true;
					} else {
						
						if (dateFormat.toLowerCase().startsWith("yyyy"))
							fd_s = "1900/" + fd_s;
						else if (dateFormat.toLowerCase().indexOf("/yyyy/") > 0)
							fd_s = fd_s.substring(0, fd_s.indexOf("/") + 1) + "1900/" + fd_s.substring(fd_s.indexOf("/") + 1);
						else
							fd_s += "/1900";
					}
					
					// Entries for which strToDate returns null are skipped without an error.
					Date fd = ApiaTranslator.strToDate(fd_s, dateFormat);
					if (fd != null) {
						CalendarFreeDaysVo fDay = new CalendarFreeDaysVo();
						fDay.setCalendarId(this.calendar.getCalendarId());
						// Stored as dd/mm/yyyy when the entry had a year and as dd/mm otherwise,
						// whatever the environment format is.
						fDay.setDay(this.formatDay(fd, addYear));
						this.freeDays.add(fDay);
					}
				}
			}
		}
	}
	
	
	/**
	 * Renders the date with a zero-padded day and month, read through a GregorianCalendar in the
	 * default time zone; 5 March 2007 gives "05/03", or "05/03/2007" when addYear is true.
	 */
	private String formatDay(Date fd, boolean addYear) {
		String result = "";
		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(fd);

		int day_i = gc.get(Calendar.DAY_OF_MONTH);
		String day_s = day_i + "";
		
		if (day_i < 10) 
			day_s = "0" + day_i;
		
		int month_i = gc.get(Calendar.MONTH) + 1;
		String month_s = month_i + "";
		
		if (month_i < 10)
			month_s = "0" + month_i;
		
		int year_i = gc.get(Calendar.YEAR);
		String year_s = year_i + "";
		
		result = day_s + "/" + month_s;
		
		if (addYear)
			result += "/" + year_s;
		
		return result;
	}
	
	/**
	 * Builds laboral days XML.
	 * @return Laboral Days XML.
	 */
	private Xml buildLaboralDaysXml() {
		// Turns slots back into combo indices by subtracting one and marks allDay when cantHours
		// is exactly 24, so a hand-picked range 0..48 is also reported as all-day. An empty or
		// null collection yields an empty laboralDays element.
		Xml result = new Xml(CalendarsBean.laboralDaysTag);
		
		if (CollectionUtil.notEmpty(this.laboralDays)) {
			for (CalendarLaboralDaysVo ld : this.laboralDays) {
				Xml ldXml = new Xml(CalendarsBean.laboralDayTag);
				ldXml.addProperty(CalendarsBean.dayProperty, ld.getDay());
				ldXml.addProperty(CalendarsBean.hrStartProperty, ld.getTimeIni() - 1);
				ldXml.addProperty(CalendarsBean.hrEndProperty, ld.getTimeFin() - 1);
				ldXml.addProperty(CalendarsBean.allDayProperty, ld.getCantHours() == 24);
				result.addChild(null, ldXml);				
			}
		}
		
		return result;
	}
	
	/**
	 * Converts a stored day (dd/mm or dd/mm/yyyy) to the environment date format.
	 * @param envId Environment ID.
	 * @param date Day as String in format dd/mm or dd/mm/yyyy.
	 * @return Day in the environment date format.
	 */
	private String convertDateFormat(Integer envId, String date) {
		// dateHasYear needs a slash at index 5, as in "25/12/2007". The format match ignores case,
		// and any format not listed below returns the date unchanged.
		boolean dateHasYear = (date.length() > 5) && (date.charAt(5) == '/');
		
		if ("dd/mm/yyyy".equals(this.dateFormat.toLowerCase())) { //No necesita conversion
			return date;
		} else if ("mm/dd/yyyy".equals(this.dateFormat.toLowerCase())) {
			if ((date.length() == 10) && (date.charAt(5) == '/')) {
				// Swaps the first two fields: "25/12/2007" becomes "12/" + "25/" + "2007" =
				// "12/25/2007", and "25/12" becomes "12/25".
				return date.substring(3, 6) + date.substring(0, 3) + date.substring(6, 10);
			} else
				return date.substring(3, 5) + '/' + date.substring(0, 2);
		} else if ("yyyy/mm/dd".equals(this.dateFormat.toLowerCase())) {
			if ((date.length() == 10) && dateHasYear) {
				return date.substring(6, 10) + "/" + date.substring(3, 5) + "/" + date.substring(0, 2);
			} else {
				return date.substring(3, 5) + '/' + date.substring(0, 2);
			}
		} else if ("yyyy/dd/mm".equals(this.dateFormat.toLowerCase())) {
			if ((date.length() == 10) && dateHasYear) {
				return date.substring(6, 10) + "/" + date.substring(0, 2) + "/" + date.substring(3, 5);
			} else {
				// Without a year, the day/month order of this format already matches the stored
				// dd/mm, so the value passes through.
				return date;
			}
		} else if ("dd/yyyy/mm".equals(this.dateFormat.toLowerCase())) {
			if ((date.length() == 10) && dateHasYear) {
				return date.substring(0, 2) + "/" + date.substring(6, 10) + "/" + date.substring(3, 5);
			} else {
				// Rebuilds "25/12" unchanged, since a dd-first format without a year still reads
				// day then month.
				return date.substring(0, 3) + date.substring(3, 5);
			}
		} else if ("mm/yyyy/dd".equals(this.dateFormat.toLowerCase())) {
			if ((date.length() == 10) && dateHasYear) {
				return date.substring(3, 5) + "/" + date.substring(6, 10) + "/" + date.substring(0, 2);
			} else {
				return date.substring(3, 5) + '/' + date.substring(0, 2);
			}
		}
		
		return date;
	}
	
	/**
	 * Builds free days XML.
	 * @return Free Days XML.
	 */
	private Xml buildFreeDaysXml(HttpServletRequestResponse response) {
		Xml result = new Xml(CalendarsBean.freeDaysTag);
		
		if (CollectionUtil.notEmpty(this.freeDays)) {
			for (CalendarFreeDaysVo fd : this.freeDays) {
				Xml fdXml = new Xml(CalendarsBean.freeDayTag);
				// Each stored day is converted for the current user's environment, and the text is
				// added as its day property.
				fdXml.addProperty(CalendarsBean.dayProperty, (Object) this.convertDateFormat(this.getUserData(response).getEnvironmentId(), fd.getDay()));
				result.addChild(null, fdXml);
			}
		}
		
		return result;
	}


	@Override
	public CalendarVo getEditionObject() {
		return this.calendar;
	}


	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse response, boolean analyzeFilters) {
		// Returns null when the lookup fails, after processException has recorded the error.
		int calendarId = this.getParameterAsInteger(response, "id");
		
		try {
			return CoreFacade.getInstance().getCalendarDependencies(calendarId);
		} catch(DogmaException ex) {
			this.processException(response, ex);
		}
		return null;		
	}


	@Override
	public boolean canCreate(HttpServletRequestResponse response) {
		// Starts a new, empty calendar with empty day lists and create mode; it always allows
		// creation.
		this.calendar = new CalendarVo();
		this.dateFormat = EnvParameters.getEnvParameter(this.getUserData(response).getEnvironmentId(), "prmtEnvFmtDate");
		this.laboralDays = new ArrayList<CalendarLaboralDaysVo>();
		this.freeDays = new ArrayList<CalendarFreeDaysVo>();
		this.modeCreate = true;

		return true;
	}


	@Override
	public boolean canUpdate(HttpServletRequestResponse response) {
		// The selection is reset to this single id, and the day collections are the ones the
		// loaded calendar returns. On a DogmaException it reports the error and returns false.
		Integer calendarId = this.getParameterAsInteger(response, "id");
		try {
			this.resetSelected();
			this.addSelected(calendarId);

			this.calendar = CoreFacade.getInstance().getCalendar(calendarId);

			this.dateFormat = EnvParameters.getEnvParameter(this.getUserData(response).getEnvironmentId(), "prmtEnvFmtDate");

			this.laboralDays = calendar.getLabDaysCol();
			this.freeDays = calendar.getFreeDaysCol();

			this.modeCreate = false;

			return true;
		} catch (DogmaException e) {
			this.processException(response, e);
		}

		return false;
	}


	@Override
	public boolean canClone(HttpServletRequestResponse response) {
		// Cloning loads the source calendar exactly as an update does; confirmClone then changes
		// only its name and description.
		return this.canUpdate(response);
	}


	@Override
	public AjaxXml confirm(HttpServletRequestResponse response) {
		UserData ud = this.getUserData(response);
		AjaxXml result = new AjaxXml();

		try {
			// The form is read before the save, so an invalid slot value throws first and no
			// insert or update is attempted.
			this.populateFromRequest(response, false);
	
			if (this.modeCreate) {
				CoreFacade.getInstance().insertCalendar(calendar, freeDays, laboralDays, ud.getUserId());
				this.resetSelected();
				// After an insert, the selection is reset to the calendar's id so the list shows
				// it selected.
				this.addSelected(this.calendar.getCalendarId());
			} else {
				CoreFacade.getInstance().updateCalendar(calendar, freeDays, laboralDays, ud.getUserId());
			}

			result = this.generateResultGoBack(response);
		} catch (DogmaException e) {
			this.processException(response, e);
		}

		// Messages are added even after a failure, when result is still the empty AjaxXml.
		this.generateXmlMessages(response, result);

		return result;
	}


	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response) {
		UserData ud = this.getUserData(response);
		this.resetSelected();
		// "id" holds semicolon-separated ids, such as "3;7". A non-numeric id makes
		// Integer.valueOf throw NumberFormatException, which the DogmaException handler does not
		// catch.
		String[] cals = StringUtil.split(this.getParameterAsString(response, "id"), ";");

		Collection<CalendarVo> calendarsToDelete = new ArrayList<CalendarVo>(cals.length);

		try {
			for (String calendarStr : cals) {
				Integer calId = Integer.valueOf(calendarStr);

				this.addSelected(calId);
				calendarsToDelete.add(CoreFacade.getInstance().getCalendar(calId));
			}

			// The returned collection goes to addCantDeleteDeps, and its size is subtracted from
			// the request; for example, 2 requested with 1 returned gives amountDeleted 1.
			Collection<?> result = CoreFacade.getInstance().removeCalendar(calendarsToDelete, ud.getUserId());

			DeleteResultVo resultVO = new DeleteResultVo();

			resultVO.addCantDeleteDeps(result);
			resultVO.setAmountDeleted(calendarsToDelete.size()-result.size());

			resultVO.setDoneOk(true);

			return resultVO;
		} catch (DogmaException e) {
			this.processException(response, e);
			return null;
		}
	}


	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {
			// Page numbers below 1 become 1. With 20 rows per page, page 3 asks for rows 41 to 60,
			// both ends included.
			if (this.currentPage <= 0) this.currentPage = 1;
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer totalRowsEnd = this.currentPage * rowsPerPage;
			Integer totalRowsStart = totalRowsEnd - rowsPerPage + 1;
			return CoreFacade.getInstance().getCalendarList(totalRowsStart, totalRowsEnd, (CalendarFilterVo)filter);
		} catch (DogmaException e) {
			this.processException(response, e);
		}
		
		// On failure an empty NavigationVo is returned, so the list renders without rows.
		return new NavigationVo();
	}


	@Override
	public void initFilter(HttpServletRequestResponse response) {
		this.filter = new CalendarFilterVo();
	}


	@Override
	public AjaxRow getListColumns(BasicVo basicVO, HttpServletRequestResponse response) {
		CalendarVo calendar = (CalendarVo) basicVO;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

		// Columns in order: name and description (both HTML-escaped), then registering user and
		// registration date. The row also carries the id and its selected flag.
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(calendar.getCalendarName())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(calendar.getCalendarDesc())));
		cells.add(new AjaxCell(calendar.getRegUser()));
		cells.add(new AjaxCell(this.getDateAsString(response, calendar.getRegDate())));

		AjaxRow result = new AjaxRow(cells);
		result.addProperty("id", calendar.getCalendarId());
		result.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(calendar.getCalendarId())));

		return result;

	}


	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		return null;
	}


	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {
		UserData ud = this.getUserData(response);

		// The form posts to the confirmClone action of the current tab as an Ajax submit and
		// carries the user's token in a hidden field.
		AjaxForm frm = new AjaxForm(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titClonCal"),
								"/apia.administration.CalendarsAction.run?tabId=" + this.getTabId(response) + "&action=confirmClone&isAjax=true");

		frm.addElement(AjaxElementFactory.hidden("tokenId", ud.getTokenId()));
		frm.setAjaxSumbit(true);

		AjaxElement calenName = AjaxElementFactory.text(CalendarsBean.calNameParam,
						LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNom"), "");
		// The name is required, checked by the client validator, and limited to 50 characters; the
		// description allows up to 255.
		calenName.addProperty("mandatory", "true");
		calenName.addProperty("class", "validate['required','~validName']");
		calenName.addProperty("maxlength", "50");
		frm.addElement(calenName);

		AjaxElement calenDesc = AjaxElementFactory.text(CalendarsBean.calDescParam,
						LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDes"), "");
		calenDesc.addProperty("maxlength", "255");
		frm.addElement(calenDesc);

		frm.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnClo"), ""));

		return new AjaxXml(new AjaxLoad(frm));
	}


	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse response) {
		AjaxXml result = new AjaxXml();

		try {
			// With fromPopUp true, only the name and description of the calendar loaded by
			// canClone change. cloneCalendar gets that calendar's id together with the edited
			// object.
			this.populateFromRequest(response, true);
			
			CoreFacade.getInstance().cloneCalendar(this.calendar.getCalendarId(), this.calendar, this.getUserData(response));

			this.resetSelected();
			this.addSelected(this.calendar.getCalendarId());

			result = this.generateResultGoBack(response);
		} catch (DogmaException e) {
			this.processException(response, e);
		}

		this.generateXmlMessages(response, result);

		return result;
	}
	
	
	public AjaxXml loadXMLFreeDays(HttpServletRequestResponse response) {
		// Wraps the freeDays element in a "result" node with setMainTag(false) and passes it as
		// the "result" message to the client function processXMLFreeDays.
		Xml fdXml = new Xml("result");
		
		fdXml.setMainTag(false);

		fdXml.addChild(null, this.buildFreeDaysXml(response));
		
		AjaxFunction func = new AjaxFunction(CalendarsBean.processXmlFreeDaysFunction);
		
		func.addMessage(new AjaxFunction.Message("result", fdXml));
		
		AjaxXml result = new AjaxXml(new AjaxLoad(func));
		
		this.generateXmlMessages(response, result);
		
		return result;
	}
	
	
	/**
	 * Same wrapping as loadXMLFreeDays, but for laboral days, handed to processXMLLaboralDays.
	 */
	public AjaxXml loadXMLLaboralDays(HttpServletRequestResponse response) {
		Xml ldXml = new Xml("result");
		
		ldXml.setMainTag(false);

		ldXml.addChild(null, this.buildLaboralDaysXml());
		
		AjaxFunction func = new AjaxFunction(CalendarsBean.processXmlLaboralDaysFunction);
		
		func.addMessage(new AjaxFunction.Message("result", ldXml));
		
		AjaxXml result = new AjaxXml(new AjaxLoad(func));
		
		this.generateXmlMessages(response, result);
		
		return result;
	}

	
	public boolean isModeCreate() {
		return this.modeCreate;
	}
	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}


	@Override
	public Integer getObjectId() {
		// Id of the calendar currently held in the calendar field.
		return this.calendar.getCalendarId();
	}


	@Override
	public Integer getObjectId(BasicVo vo) {
		return ((CalendarVo)vo).getCalendarId();
	}


	@Override
	public String getObjectName(BasicVo vo) {
		return ((CalendarVo)vo).getCalendarName();
	}


}
