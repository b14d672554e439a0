package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean for calendar maintenance: it lists, inserts, updates, clones and removes calendars with
 * their working days and holidays.
 */
public class CalendarBean  extends DogmaAbstractNavigationBean {

	private CalendarFilterVo filter = new CalendarFilterVo();
	/**
	 * Vo que contiene los datos del calendario.
	 */
	private CalendarVo calendarVo = new CalendarVo();
	/**
	 * Dias laborales.
	 */
	private Collection labDays		= new ArrayList();
	/**
	 * Días registrados como feriados.
	 */
	private Collection freeDays		= new ArrayList();
	/**
	 * Formato de la fecha, por ej: mm/dd/yyyy
	 */
	private String dateFormat;
	/**
	 * Colección donde guardamos las dependencias de un calendario.
	 */
	private Collection dependencies = null;
	private Collection calendars = null;

	/**
	 * Retorna Calendario
	 * @return CalendarVo
	 */
	public CalendarVo getCalendarVo() {
		return calendarVo;
	}

	/**
	 * Pone a blanco el calendario y carga el formato de fecha del ambiente
	 * @param req HttpServletRequest
	 */
	public void clearCalendarVo(HttpServletRequest req) {
		calendarVo = new CalendarVo();
		// dateFormat is loaded only here. readFreeDays and formatFreeDay both read it, so this
		// must run before either of them.
		dateFormat = EnvParameters.getEnvParameter(getEnvId(req), "prmtEnvFmtDate");
	}



	/**
	 * Obtiene los datos del filtro de los request parameters
	 * @param request HttpServletRequest
	 */
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	} // setFilter

	/**
	 * Setea los datos de ordenamiento de los request parameters
	 * @param request
	 */
	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	} // setOrderBy


	/**
	 * Obtiene las dependencias de un cierto calendario. Estas la guarda
	 * en la colección del bean, para luego ser accedida.
	 * @param req - HttpServletRequest
	 */
	public void calculateDependencies(HttpServletRequest req) {
		try {
			for (int i=0; i < rowsPerPage; i++) {
				String check = req.getParameter("chkSel" + i);
				if (null != check && check.equals("on")) {
					// Last checked row wins. The id is set before the fetch, so it is kept even if
					// the fetch throws.
					this.setId(req.getParameter("hidCalId" + i));
					this.dependencies =
						CoreFacade.getInstance().getCalendarDependencies(
									Integer.valueOf(req.getParameter("hidCalId" + i)));
				}
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	} // calculateDependencies


	/**
	 * Retorna las dependencias del calendario
	 * @return Collection
	 */
	public Collection getDependencies() {
		return this.dependencies;
	}

	/**
	 * Retorna dias libres
	 * @return Collection
	 */
	public Collection getFreeDays() {
		return this.freeDays;
	}

	/**
	 * Retorna dias laborables
	 * @return collection
	 */
	public Collection getLabDays() {
		return this.labDays;
 	}

	/**
	 * Obtiene una página de calendarios según el filtro
	 * @param page - página del desplegable en que está el usuario
	 * @param req - HttpServletRequest
	 * @return Collection
	 */
	public Collection gotoPage(int page, HttpServletRequest req)  {
		try {
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;

			// calcula subquery
			Integer subQuery2 = page * this.rowsPerPage;
			// Bounds are 1-based and inclusive, e.g. page 2 with 20 rows per page asks for rows 21
			// to 40.
			Integer subQuery1 = subQuery2 - this.rowsPerPage + 1;

			// Obtiene información de los calendarios
			String errors = null;
			NavigationVo navVo = CoreFacade.getInstance().getCalendarList(subQuery1, subQuery2, this.filter);
			this.totalRecords = navVo.getMaxCount();
			this.fakedPage = false;
			return navVo.getData();
		} catch(DogmaException ex) {
			addMessage(ex);
			return new ArrayList();
		}
	} // gotoPage


	/**
	 * En esta instancia del método actualizamos o insertamos un calendario dependiendo de si se trata
	 * de un calendario nuevo o no.
	 * @param req
	 * @return boolean
	 */
	public boolean confirm(HttpServletRequest req) {
		// An id on the vo means an existing calendar, so it is updated; otherwise it is inserted.
		if ((null != this.calendarVo) && (null != this.calendarVo.getCalendarId())) {
			return this.update(req);
		} else {
			return this.include(req);
		}
	} // confirm


	/**
	 * Inserta un calendario con los datos del request.
	 * @param req HttpServletRequest
	 */
	public boolean include(HttpServletRequest req) {
		try {
			// Setea los campos
			this.readCalendarFields(req);
			// Realiza el insert del calendario
			CoreFacade.getInstance().insertCalendar(calendarVo, freeDays,
					labDays, this.getUserId(req));
			this.setOperationComplete();
		} catch (DogmaException ex) {
			// Drops any id left by the failed insert so the next confirm goes to include again.
			calendarVo.setCalendarId(null);
			addMessage(ex);
			return false;
		}
		return true;
	}


	/**
	 * Toma los datos desde el request y los setea en el vo del calendario
	 * @param req - request con los datos del calendario
	 */
	private void readCalendarFields(HttpServletRequest req) {
		// recoge datos del request
		if ((null != req.getParameter("hidCalId")) &&
			(!req.getParameter("hidCalId").equals("null"))) {
			// The literal text "null" is treated like a missing id. In both cases the vo keeps
			// whatever id it already had.
			this.calendarVo.setCalendarId(Integer.valueOf(req.getParameter("hidCalId")));
		}
		// txtName is required, and the name is always stored upper-case.
		this.calendarVo.setCalendarName(req.getParameter("txtName").toUpperCase());
		this.calendarVo.setCalendarDesc(req.getParameter("txtDesc"));
		// establece los valores de los días laborales.
		this.readLabDays(req);
		// establece los valores de los días feriados.
		this.readFreeDays(req);
	}


	/**
	 * Lee los días laborales del request. Son los días que fueron seleccionados por el
	 * usuario como días operativos.
	 * @param req HttpServletRequest
	 */
	private void readLabDays(HttpServletRequest req) {
		// The list is rebuilt on every call, so days left unchecked on the form are dropped.
		this.labDays = new ArrayList();
		String[] selId = null;
		String[] cantId = null;
		Double horas = null;
		String[] checksId = req.getParameterValues("chkLabDays");
		// horas de inicio y fin
		String[] horaIni = req.getParameterValues("selHourIniId");
		String[] horaFin = req.getParameterValues("selHourEndId");
		// iteración para setear todos los días laborales
		for (int i=0; i < checksId.length; i++) {
			// Entry i of the hour arrays is paired with the i-th checked day. chkLabDays must be
			// present, and the hour arrays must be at least as long.
			CalendarLaboralDaysVo vo = new CalendarLaboralDaysVo();
			vo.setCalendarId(calendarVo.getCalendarId());
			vo.setDay(Integer.valueOf(checksId[i]));
			vo.setTimeIni(Integer.valueOf(horaIni[i]));
			// With start 16 and end 34, the hour count below is (34 - 16) / 2 = 9.0.
			vo.setTimeFin(Integer.valueOf(horaFin[i]));
			// la cantidad de horas es la diferencia entre fin e inicio dividida entre 2
			vo.setCantHours((Double.valueOf(horaFin[i]) - Double.valueOf(horaIni[i])) / 2);
			// setea labDays en el vo calendario
			this.labDays.add(vo);
		}
	}


	/**
	 * Formatea una fecha a "dd/mm" y opcionalmente "/yyyy"
	 * @param date - la fecha
	 * @param year - si se pone un año
	 * @return date formateada
	 */
	private String formatDate(Date date, boolean year) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		String day = d + "";
		if (d < 10) {
			day = "0" + d;
		}
		// Calendar.MONTH is zero-based, hence the +1. Day and month are zero-padded to two digits,
		// e.g. day 5 with month index 2 gives "05/03".
		int m = cal.get(Calendar.MONTH) + 1;
		String month = m + "";
		if (m < 10) {
			month = "0" + m;
		}
		int y = cal.get(Calendar.YEAR);
		String anio = y + "";
		// el form de la fecha es dd/mm
		String fechaAux = day + "/" + month;
		if (year) {
			fechaAux += "/" + anio;
		}
		return fechaAux;
	}

/**
	 * Lee los días feriados del request. Vienen separados por "-";
	 * los que no tienen año se toman con año 1900.
	 * @param req HttpServletRequest
	 */
	private void readFreeDays(HttpServletRequest req) {
		// Rebuilt on every call. A missing or empty hidHolidays leaves an empty list.
		this.freeDays = new ArrayList();
		String[] holReg = {};
		if (null != req.getParameter("hidHolidays") &&
			 !req.getParameter("hidHolidays").equals("")) {
            String fechaAux = req.getParameter("hidHolidays");
            // recorre las fechas separadas por "-"
            int sepIdx = fechaAux.indexOf("-");
            String diaAnio;
            String dia;
            boolean year;
            Date d;
            CalendarFreeDaysVo vo;
            // hidHolidays holds dates separated by "-", e.g. "25/12-01/05". Each piece is parsed
            // with dateFormat.
            while (sepIdx >= 0) {
		        year = false;
		    	// A piece longer than five characters carries its own year and keeps it. A dd/mm
		    	// piece gets 1900 added on the side dateFormat expects, so it can be parsed, and
		    	// formatDate then drops that year again.
		    	dia = fechaAux.substring(0, sepIdx);
				// dd/mm/yyyy
				if (dia.length() > 5) {
					year = true;
				} else { // dd/mm
					if (dateFormat.toLowerCase().startsWith("yyyy")) { // yyyy/mm/dd
						dia = "1900/" + dia;
					} else if (dateFormat.toLowerCase().indexOf("/yyyy/") > 0) { // dd/yyyy/mm
						dia = dia.substring(0, dia.indexOf("/") + 1) + "1900/" + dia.substring(dia.indexOf("/") + 1);
					} else { // dd/mm/yyyy
						dia += "/1900";
					}
				}
				d = ApiaTranslator.strToDate(dia, dateFormat);
				// A piece that does not parse is skipped without any message.
				if (null != d) {
					vo = new CalendarFreeDaysVo();
					vo.setCalendarId(calendarVo.getCalendarId());
					vo.setDay(formatDate(d, year));
					this.freeDays.add(vo);
				}
				// lee el siguiente
				fechaAux = fechaAux.substring(sepIdx+1, fechaAux.length());
				sepIdx = fechaAux.indexOf("-");
			}
			// procesa la última fecha
            if ((null != fechaAux) &&
            	(fechaAux.indexOf("-") == -1)) {

	        	// The text after the last "-" is the final date, and it goes through the same
	        	// rules as inside the loop.
	        	year = false;
				dia = fechaAux;
				// dd/mm/yyyy
				if (dia.length() > 5) {
					year = true;
				} else if (dateFormat.toLowerCase().startsWith("yyyy")) { // yyyy/mm/dd
					dia = "1900/" + dia;
				} else if (dateFormat.toLowerCase().indexOf("/yyyy/") > 0) { // dd/yyyy/mm
					dia = dia.substring(0, dia.indexOf("/") + 1) + "1900/" + dia.substring(dia.indexOf("/") + 1);
				} else { // dd/mm/yyyy
					dia += "/1900";
				}
				d = ApiaTranslator.strToDate(dia, dateFormat);
				if (null != d) {
					vo = new CalendarFreeDaysVo();
					vo.setCalendarId(calendarVo.getCalendarId());
					vo.setDay(formatDate(d, year));
					this.freeDays.add(vo);
				}
            }
		}
	}


	/**
	 * Pasa un día feriado guardado como dd/mm[/yyyy] al formato de fecha del bean.
	 */
	private String formatFreeDay(Integer envId, String fecha) {
		// Input is dd/mm or dd/mm/yyyy with two-digit fields. A '/' at index 5 marks the presence
		// of a year.
		boolean year = false;

		// dd/mm/yyyy
		if (fecha.length() > 5 &&
			fecha.charAt(5) == '/') {
			year = true;
		}
		String ddmm[] = new String[2];
		ddmm[0] = fecha.substring(0, 2);
		ddmm[1] = fecha.substring(3, 5);
		// si el mes es mayor a 12, damos vuelta los valores.
		Integer mes = Integer.valueOf(ddmm[1]);
		// A second field above 12 cannot be a month, so the two fields are swapped, e.g. "03/25"
		// is read as day 25, month 03.
		if (mes > 12) {
			String aux = ddmm[0];
			ddmm[0] = ddmm[1];
			ddmm[1] = aux;
		}

		String anio = "";
		if (year) {
			anio = fecha.substring(6, 10);
		}

		// The output follows dateFormat. Without a year only day and month are kept, in that
		// format's order, e.g. "25/12" with mm/dd/yyyy gives "12/25".
		String dateFmt = dateFormat.toLowerCase();
		if ("mm/dd/yyyy".equals(dateFmt)) { // m/d/y o m/d
			if (year) return ddmm[1] + "/" + ddmm[0] + "/" +  anio;
			return ddmm[1] + "/" + ddmm[0];
		} else if ("yyyy/mm/dd".equals(dateFmt)) { // y/m/d ó m/d
			if (year) return  anio + "/" + ddmm[1] + "/" + ddmm[0];
			return ddmm[1] + "/" + ddmm[0];
		} else if ("yyyy/dd/mm".equals(dateFmt)) { // y/d/m ó d/m
			if (year) return  anio + "/" + ddmm[0] + "/" + ddmm[1];
			return ddmm[0] + "/" + ddmm[1];
		} else if ("dd/yyyy/mm".equals(dateFmt)) { // d/y/m ó d/m
			if (year) return  ddmm[0] + "/" + anio + "/" + ddmm[1];
			return ddmm[0] + "/" + ddmm[1];
		} else if ("mm/yyyy/dd".equals(dateFmt)) { // m/y/d ó m/d
			if (year) return  ddmm[1] + "/" + anio + "/" + ddmm[0];
			return ddmm[1] + "/" + ddmm[0];
		}
		 // dd/mm/yyyy u otro: d/m/y ó d/m
		if (year) return  ddmm[0] + "/" + ddmm[1] + "/" +  anio;
		return ddmm[0] + "/" + ddmm[1];
	}


	/**
	 * Actualiza un calendario con los datos del request.
	 * @param req HttpServletRequest
	 */
	public boolean update(HttpServletRequest req) {
		try {
			// Setea los campos
			this.readCalendarFields(req);
			// Realiza el update sobre el objeto en cuestión
			CoreFacade.getInstance().updateCalendar(calendarVo, freeDays, labDays, getUserId(req));
			this.setOperationComplete();
			return true;
   	 } catch(DogmaException ex) {
			addMessage(ex);
			return false;
		}
	}


	/**
	 * Remueve los calendarios seleccionados en el request
	 * @param req
	 *
	 */
	public void remove(HttpServletRequest req) {
		try {
			Collection col = new ArrayList();
			Collection list;
			// busca los objetos que fueron seleccionados /
			// (marcados con el check) para poder remover.
			for (int i=0; i < rowsPerPage; i++) {
				String check = req.getParameter("chkSel" + i);
				if (null != check && check.equals("on")) {
					CalendarVo vo = new CalendarVo();
					vo.setCalendarId(Integer.valueOf(req.getParameter("hidCalId" + i)));

					// obtiene el resto de la información del calendario seleccionado
					list = this.getList();
					if (null != list)
						for (CalendarVo calVo : (Collection<CalendarVo>) list) {
							if (calVo.getCalendarId().equals(vo.getCalendarId())) {
								vo = calVo;
							}
						}
					col.add(vo);
				}
			}
			Collection errores = null;
			errores = CoreFacade.getInstance().removeCalendar(col, getUserId(req));
			if (null != errores && errores.size() > 0) {
				// hubo algún error, procesa el msg de error.
				Iterator it = errores.iterator();
				// String entries are joined with ", ", while DogmaException entries are added as
				// messages of their own. The summary message is added whenever the result is
				// non-empty, even with no String entries, and then its argument is empty.
				String msg = "";
				boolean first = true;
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof String && first) {
						msg = (String) obj;
						first = false;
					} else if (obj instanceof String && !first) {
						msg += ", " + obj;
					} else if (obj instanceof DogmaException){
						addMessage((DogmaException) obj);
					}
				}
				Collection dogmaMsg = new ArrayList();
				dogmaMsg.add(msg);
				addMessage(new DogmaException("msgCalLisUseByPro", dogmaMsg));
			} else {
				this.setOperationComplete();
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}


	/**
	 * Obtiene los datos del calendario seleccionado en el request
	 * @param req
	 * @return true si se obtuvo el calendario, false en otro caso
	 */
	public boolean getCalendar(HttpServletRequest req) {
		try {
			CalendarVo vo = new CalendarVo();
			for (int i=0; i < rowsPerPage; i++) {
				String check = req.getParameter("chkSel" + i);
				if (null != check && check.equals("on")) {
					vo.setCalendarId(Integer.valueOf(req.getParameter("hidCalId" + i)));
					this.setId(req.getParameter("hidCalId" + i));
				}
			}

			calendarVo = CoreFacade.getInstance().getCalendar(vo.getCalendarId());
			if (null != calendarVo) {
				// Holiday days are rewritten in place into the display format before the
				// collections are kept in the bean.
				if (null != calendarVo.getFreeDaysCol()) {
					for (CalendarFreeDaysVo freeDaysVo : calendarVo.getFreeDaysCol()) {
						freeDaysVo.setDay(formatFreeDay(getEnvId(req), freeDaysVo.getDay()));
					}
				}
				this.freeDays = calendarVo.getFreeDaysCol();
				this.labDays = calendarVo.getLabDaysCol();
			}
			if (null == calendarVo) setOperationNotAllow();
			return (null != calendarVo);
		} catch (DogmaException ex) {
			addMessage(ex);
			return false;
		}
	}


	/**
	 * Retorna el bean de filtro
	 * @return CalendarFilterVo
	 */
	public CalendarFilterVo getFilter() {
		return this.filter;
	}

	/**
	 * Retorna los calendarios para un proceso específico
	 * @param req
	 * @return CalendarVo
	 */
	public CalendarVo getProCalendars (HttpServletRequest req) {
		try {
			// txtProId must be numeric. On a DogmaException the message is queued and null is
			// returned.
			return CoreFacade.getInstance().getCalendarForProcess(Integer.valueOf(req.getParameter("txtProId")),getEnvId(req));
		} catch (DogmaException ex) {
			addMessage(ex);
			return null;
		}
	}


	/**
	 * Clones a calendar and it's features
	 * @param req HttpServletRequest
	 * @return if was possible to do the clone the returns true
	 */
	public boolean clone(HttpServletRequest req) {
		// The source is the calendar currently held in the bean, so getCalendar must have loaded
		// it first. Its name and description are then overwritten with the request values.
		try {
			// Setea los campos
			this.calendarVo.setCalendarName(req.getParameter("txtName").toUpperCase());
			this.calendarVo.setCalendarDesc(req.getParameter("txtDesc"));
			// Realiza la clonación del calendar
			CoreFacade.getInstance().cloneCalendar(this.calendarVo.getCalendarId(), calendarVo, getUserData(req));
			this.setOperationComplete();
			return true;
   	 } catch(DogmaException ex) {
			addMessage(ex);
			return false;
		}
	}

	
	/**
	 * Retorna las dependencias en un archivo de texto.
	 * 
	 * @param req
	 *            request con los datos
	 * @param language
	 *            idioma en el que se harán las cadenas
	 * @return dependencias en formato txt
	 */
	public String exportDepsTxt(HttpServletRequest req, String language) {
		StringBuffer sb = new StringBuffer();
		Collection deps = this.getDependencies();

		// recorre las dependencias
		if (null != deps && deps.size() > 0) {
			// Each heading is written once, before the first item of its type. Items keep
			// collection order, so the output is grouped only if deps already is. Other types are
			// skipped, and lines end with CRLF.
			boolean firstPro = true;
			boolean firstTasSch = true;

			// las separa por tipo
			for (Object obj : deps) {
				if (obj instanceof ProcessVo) {
					if (firstPro) {
						// primera vez, agrega el título
						sb.append("\r\n");
						sb.append(LabelManager.getName(language, "sbtDepConPro") + ":");
						firstPro = false;
						sb.append("\r\n");
					}
					sb.append(" - "
							+ ((ProcessVo) obj).getProName());
					sb.append("\r\n");
				} else if (obj instanceof TaskSchedulerVo) {
					if (firstTasSch) {
						// primera vez, agrega el título
						sb.append("\r\n");
						sb.append(LabelManager.getName(language, "sbtDepConTskSch")	+ ":");
						firstTasSch = false;
						sb.append("\r\n");
					}
					sb	.append(" - "
							+ ((TaskSchedulerVo) obj).getTskSchName());
					sb.append("\r\n");
				}
			}
		}
		return sb.toString();
	}

}
