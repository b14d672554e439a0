/*
 * Builds an XML description of one calendar for an AJAX request instead of a paged list; the list
 * hooks return null or do nothing, and load does the work. load reads calId and fetches the
 * calendar from CoreFacade. It writes a general element with the escaped name and description,
 * then optional labDays and freeDays groups, and stores the generated text in the request
 * attribute "ajaxXml".
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;

public class CalendarViewBean extends BasicListBean<CalendarVo> {
	private static final long	serialVersionUID	= -5618795545674248525L;
	
	/**
	 * Element and property names of the generated XML; changing one changes the XML the client
	 * receives.
	 */
	private static final String	calendarTag			= "calendar";
	private static final String	generalTag			= "general";
	
	private static final String	labDaysTag			= "labDays";
	private static final String	freeDaysTag			= "freeDays";
	
	private static final String	labDayTag			= "labDay";
	private static final String	freeDayTag			= "freeDay";
	
	private static final String	nameTag				= "name";
	private static final String	descriptionTag		= "description";
	
	
	private static final String	dayTag				= "day";
	private static final String	startTag			= "start";
	private static final String	endTag				= "end";
	
	private static final String	allDayTag			= "allDay";
	

	public CalendarViewBean(String beanName) {
		super(beanName);
	}
	

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public void initFilter(HttpServletRequestResponse reqResp) {
	}


	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}
	
	
	/**
	 *	Carga el calendario indicado por calId (días laborales y días libres) y deja su XML en el request
	 * 
	 *	@param reqResp 
	 */
	public void load(HttpServletRequestResponse reqResp) {
		
		try {				
			Integer calId = getParameterAsInteger(reqResp, "calId");
			
			CalendarVo calVo	= CoreFacade.getInstance().getCalendar(calId);
			Xml tag 			= new Xml(calendarTag);
			tag.setMainTag(true);
			
			Xml 	tagGeneral = new Xml(generalTag);
			
			tagGeneral.addProperty(nameTag			, (Object) StringUtil.escapeXML(calVo.getCalendarName()));
			tagGeneral.addProperty(descriptionTag	, (Object) StringUtil.escapeXML(calVo.getCalendarDesc()));

			tag.addChild(null, tagGeneral);
		

			//días laborales
			if(!CollectionUtil.isEmpty(calVo.getLabDaysCol())){
				
				Xml tagLabDs = new Xml(labDaysTag);
				
				for(CalendarLaboralDaysVo labDay : calVo.getLabDaysCol()){
					
					Xml tagLabD = new Xml(labDayTag);
					
					tagLabD.addProperty(dayTag		, labDay.getDay());
					// Start and end are sent one lower than stored: a day with timeIni 9 and
					// timeFin 18 yields start 8 and end 17.
					tagLabD.addProperty(startTag    , (labDay.getTimeIni() - 1));
					tagLabD.addProperty(endTag      , (labDay.getTimeFin() - 1));
					// allDay is true exactly when the day's hour count is 24.
					tagLabD.addProperty(allDayTag	, (labDay.getCantHours() == 24));

					tagLabDs.addChild(null, tagLabD);
				}
				tag.addChild(null, tagLabDs);
			}
			
			//días libres
			if(CollectionUtil.isEmpty(calVo.getFreeDaysCol()) == false){				
				Xml tagFreeDs = new Xml(freeDaysTag);
				
				for(CalendarFreeDaysVo freeDay : calVo.getFreeDaysCol()){
					
					Xml tagFreeD = new Xml(freeDayTag);
					
					// Each free day is stored as a dd/MM/yyyy string; it is parsed and reformatted
					// with the environment's date format parameter, which is looked up again for
					// every free day.
					tagFreeD.addProperty(dayTag		, (Object) ApiaTranslator
															.getDate(ApiaTranslator.strToDate(freeDay.getDay(), "dd/MM/yyyy")
															, EnvParameters
																.getEnvParameter(getUserData(reqResp).getEnvironmentId(), "prmtEnvFmtDate")));

					tagFreeDs.addChild(null, tagFreeD);
				}
				tag.addChild(null, tagFreeDs);
			}
			
			
			
			// The XML is stored only when every step succeeds; on a DogmaException,
			// processException handles it and this call sets no ajaxXml attribute.
			reqResp.getRequest().setAttribute("ajaxXml", tag.generate());			
		
		} catch (DogmaException e) {
			
			processException(reqResp, e);
			
		}
	}
		
}
