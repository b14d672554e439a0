package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.signature.Document;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.query.extractors.ElementVo;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonBusFilterVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * JSF Bean that manages the monitor business screen
 */
public class BusinessBean extends BasicFavoriteBean implements IDocumentBean, EventExecuter {

	private static final long serialVersionUID = -2354158309801753638L;

	/** Basic parameter prefix to load the search xml */
	public static final String PARAM_SEARCH = "search";

	/** Parameter with the monitor business id */
	public static final String PARAM_ID = "monBus";

	/** Basic parameter prefix to load the ids xml */
	public static final String PARAM_IDS = "ids";

	/** Basic parameter prefix to load the type xml */
	public static final String PARAM_TYPE = "type";

	/** Basic parameter prefix to load the types xml */
	public static final String PARAM_TYPES = "types";

	/** Basic parameter prefix to load the export xml */
	public static final String PARAM_EXPORT = "export";

	/** Basic parameter prefix to load the page */
	public static final String PARAM_PAGE = "page";

	/** Basic parameter prefix to load the filter target */
	public static final String PARAM_FILTER_TARGET = "filterTarget";

	/** Basic parameter prefix to load the filter type */
	public static final String PARAM_FILTER_TYPE = "filterType";

	/** Flag that indicates if the inicialization was done correctly */
	private boolean initOk;

	/** List of items for the search autocomplete */
	private Collection<ElementVo> searchResult;

	/** xml result to parse in the JSP page */
	private String xml;

	/** Base element for the circle */
	private ElementVo centerElement;

	/** size for pages */
	private int pageSize = 10;

	/** Path to the generated xls document */
	private String exportLocation;

	/** Business security and filter access control object */
	private MonBusinessSecurityFilter securityFilter;

	/** Bean used to display process details  */
	private ProcessesBean monitorProcessesBean;

	/** Bean used to display entity instance details */
	private EntInstanceBean entInstanceBean;

	/** Used for the event system */
	ExecutionVo executionVo;

	/** Used for the event system */
	ExtProEleInstanceVo currentElement;

	/** Used for the event system */
	Collection<FormVo> completeEntityForms;

	/** Used for the event system */
	Collection<FormVo> completeProcessForms;

	/**
	 * Create error xml
	 * @param e
	 */
	private void setErrorXml(DogmaException e) {
		StringBuffer tempXml = new StringBuffer();
		tempXml.append("<error message=\""+e.getMessage()+"\">");
		tempXml.append(StringUtil.replaceAll(StringUtil.replaceAll(StringUtil.toString(e), ">", "&gt;"), "<", "&lt;"));
		tempXml.append("</error>");
		xml = tempXml.toString();
	}

	/**
	 * Create xml for the search autocomplete
	 * @param response
	 */
	private void buildSearchXml(HttpServletRequestResponse response) {
		xml = null;
		StringBuffer tempXml = new StringBuffer();
		tempXml.append("<monitor>");
		if(searchResult!=null) {
			tempXml.append("<search>");
			int c = 0;
			for(ElementVo vo:searchResult) {
				tempXml.append("<element id=\""+vo.getId()+"\" name=\""+BusinessFilter.escapeAttribute(String.valueOf(vo.getName()))+"\" type=\""+vo.getType()+"\"/>");
				c++;
				if(c>=Parameters.ROWS_PER_PAGE) {
					break;
				}
			}
			tempXml.append("</search>");
			if(c>=Parameters.ROWS_PER_PAGE && (searchResult.size()>Parameters.ROWS_PER_PAGE)) {
				UserData userData = getUserData(response);
				tempXml.append("<error message=\""+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMoreData")+"\">");
				tempXml.append("</error>");
			}
		}
		tempXml.append("</monitor>");
		xml = tempXml.toString();
	}

	/*
	 * Ajax methods
	 */

	/**
	 * Save results in the request
	 * @param response
	 */
	public void saveXml(HttpServletRequestResponse response) {
		response.getRequest().setAttribute("ajaxXml", xml);
	}

	/**
	 * Check if the process details are being displayed.
	 * @return true if the process details are being displayed.
	 */
	public boolean isDetailsProcess() {
		return (monitorProcessesBean != null);
	}

	
	@Override
	public void init(HttpServletRequestResponse response) {
		super.init(response);
		Integer monBusId = getParameterAsInteger(response, PARAM_ID);
		try {
			UserData userData = getUserData(response);
			securityFilter = new MonBusinessSecurityFilter(CoreFacade.getInstance().getMonitorBusiness(userData.getEnvironmentId(), monBusId, true), getUserData(response));
			initOk = true;
		} catch (DogmaException e) {
			addMessage(e);
			initOk = false;
		}
	}
	
	public boolean hasInitialFilters() {
		return securityFilter.hasInitialFilters();
	}

	
	public boolean hasQuerysDefined() {
		return securityFilter.hasQuerysDefined();
	}

	/*
	 * FILTERS
	 */

	/**
	 * Class used by the JSF to display a search filter to be used to execute the business monitor.
	 */
	
	public static class BusinessFilter{

		/**
		 * Associated filter VO
		 */
		private MonBusFilterVo monBusFilterVo;

		/**
		 * Class constructor
		 * @param monBusFilterVo Associated value object
		 */
		public BusinessFilter(MonBusFilterVo monBusFilterVo) {
			this.monBusFilterVo = monBusFilterVo;
		}

		/**
		 * Getter of the search filter tooltip
		 * @return the search filter tooltip
		 */
		public String getTooltip(){
			return monBusFilterVo.getMonBusFilTitle();
		}

		/**
		 * Getter of the search filter text
		 * @return  the search filter text
		 */
		public String getText(){
			return monBusFilterVo.getMonBusFilTitle();
		}

		/**
		 * Getter for property indicating if this filter is required to find the result
		 * @return true/false indicating if this filter is required to find the result
		 */
		public boolean isRequired(){
			return monBusFilterVo.getFlagValue(MonBusFilterVo.FLAG_REQUIRED);
		}

		/**
		 * Flag that indicates if the filter is a date
		 */
		public boolean isDate() {
			return "D".equals(monBusFilterVo.getMonBusFilType());
		}

		/**
		 * Duplicated getter for the required field (due to the naming conventions of the JS code)
		 * @return true/false indicating if this filter is required to find the result
		 */
		public boolean getIsRequired(){
			return isRequired();
		}

		/**
		 * Method to get the special HTML to generate the filter inputs
		 * @return the special HTML to generate the filter inputs
		 */
		public String getHtml(){
			StringBuffer filterHtml = new StringBuffer();

			Object value = monBusFilterVo.getExecutionFilterValue();

			if(value!=null){
				if(value instanceof Double)
					value = String.valueOf(((Double)value).intValue());
				if(value instanceof Date)
					value = new SimpleDateFormat("dd/MM/yyyy").format(value);
			}

			filterHtml.append("<input ");
			filterHtml.append("type='text' ");
			filterHtml.append("name='fil_"+escapeAttribute(String.valueOf(monBusFilterVo.getMonBusFilName()))+"' ");
			filterHtml.append("value='"+escapeAttribute(String.valueOf(value))+"' ");
			filterHtml.append("class=\"");
			if(isRequired())
				filterHtml.append("validate['required'] ");
			if(isDate())
				filterHtml.append("datePicker filterInputDate datePickerChecker ");
			filterHtml.append("\" ");
			if(isDate())
				filterHtml.append("size='10' ");
			filterHtml.append(">");

			return filterHtml.toString();
		}

		/**
		 * Encodes a text to be written inside an HTML attribute value
		 * @param text text to encode
		 * @return the encoded text
		 */
		private static String escapeAttribute(String text) {
			StringBuilder sb = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				switch (ch) {
					case '&': sb.append("&amp;"); break;
					case '<': sb.append("&lt;"); break;
					case '>': sb.append("&gt;"); break;
					case '"': sb.append("&quot;"); break;
					case '\'': sb.append("&#39;"); break;
					default: sb.append(ch);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Getter for a configuration flag of the current monitor business
	 * @param position position of the configuration flag
	 * @return the value of the configuration flag
	 */
	public boolean getMonBusFlag(int position) {
		return securityFilter.getMonBusFlag(position);
	}

	/**
	 * Getter for property containing the name for the current monitor business
	 * @return the name for the current monitor business
	 */
	public String getMonitorBusinessName() {
		return securityFilter.getMonBusName();
	}

	/**
	 * Getter of the list of search filters associated to the current monitor business
	 * @return the list of search filters associated to the current monitor business
	 */
	
	public Collection<BusinessFilter> getInitFilters(){
		Collection<BusinessFilter> result = new ArrayList<BusinessFilter>(CollectionUtil.size(securityFilter.getVisibleFilters()));
		if (CollectionUtil.notEmpty(securityFilter.getVisibleFilters())) {
			for(MonBusFilterVo vo : securityFilter.getVisibleFilters()) {
				result.add(new BusinessFilter(vo));
			}
		}
		return result;
	}

	/**
	 * Update the monitor business initial filer values using the parameters received from the interface
	 * @param response request/response object containig the request parameters
	 * @return true if there was not errors, false otherwise
	 */
	public boolean setInitialFilters(HttpServletRequestResponse response) {
		Collection<MonBusFilterVo> filters = securityFilter.getVisibleFilters();
		if(filters != null && filters.size() > 0){
			for(MonBusFilterVo vo : filters){
				vo.setExecutionValue(getParameterAsString(response, "fil_"+vo.getMonBusFilName()));
			}
		}
		return true;
	}

	/*
	 * SEARCH METHODS
	 */

	/**
	 * Entry point to execute the search using Ajax.
	 * The search value should be present in the request, along with the entity and process type filters
	 * @param response request/response object containig the request parameters
	 */
	public void search(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		try {
			String search = getParameterAsString(response, PARAM_SEARCH);
			String type = getParameterAsString(response, PARAM_TYPE);

			//Clean old results
			searchResult = null;

			//Execute search and build result xml
			searchResult = CoreFacade.getInstance().monitorBusinessFind(userData.getEnvironmentId(), search, type, securityFilter, userData);
			buildSearchXml(response);
		} catch (DogmaException e) {
			addMessage(e);
			setErrorXml(e);
		}
	}

	/*
	 * CIRCLE METHODS
	 */

	/**
	 * Process request to generate the XML for the monitor initial circle diagram, using the parameters set in the request.
	 * Set the {@link #xml} property with the diagram, or with the error if it could not be generated.
	 * @param response request/response object containig the request parameters
	 */
	public void center(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		try{
			Integer id = getParameterAsInteger(response, PARAM_ID);
			String type = getParameterAsString(response, PARAM_TYPE);

			//Clean old results
			xml = null;
			//Execute search and build result xml
			centerElement = CoreFacade.getInstance().monitorBusinessExtractCenterElement(userData.getEnvironmentId(), type, id, securityFilter, userData);
			xml = centerElement.toXml(true, null, 0, pageSize);
			xml = "<monitor>" + xml +"</monitor>";
		}
		catch (DogmaException e){
			addMessage(e);
			setErrorXml(e);
		}
	}

	public void instanceAttributes(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		String type = getParameterAsString(response, PARAM_TYPE);
		Integer typeId = getParameterAsInteger(response, "id");
		xml = "";
		try{
			if("E".equals(type)){
				xml += "<filter label='" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblId") + "' data='id' filter='all'></filter>";

				BusEntityVo busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), typeId);
				Integer attIdTextCmb = busEntity.getAttIdTextCmb();
				if(busEntity.getAttId1() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId1().equals(vo.getAttId())){
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_1' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId2() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId2().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_2' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId3() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId3().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_3' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId4() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId4().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_4' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId5() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId5().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_5' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId6() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId6().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_6' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId7() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId7().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_7' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId8() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId8().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_8' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId9() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId9().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_9' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttId10() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttId10().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_10' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttIdNum1() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum1().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_1' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_1' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdNum2() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum2().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_2' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_2' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdNum3() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum3().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_3' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_3' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdNum4() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum4().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_4' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_4' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdNum5() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum5().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_5' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_5' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdNum6() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum6().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_6' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_6' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdNum7() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum7().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_7' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_7' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdNum8() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdNum8().equals(vo.getAttId())) {
							boolean related = CoreFacade.getInstance().isAttRelated(busEntity.getBusEntId(), vo.getAttId(), userData.getEnvironmentId());
							if(related){
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_8' filter='str' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}else{
								xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_8' filter='num' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							}
							break;
						}
					}
				}
				if(busEntity.getAttIdDte1() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdDte1().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_1' filter='date' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttIdDte2() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdDte2().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_2' filter='date' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttIdDte3() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdDte3().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_3' filter='date' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttIdDte4() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdDte4().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_4' filter='date' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttIdDte5() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdDte5().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_5' filter='date' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}
				if(busEntity.getAttIdDte6() != null){
					for(AttributeVo vo : busEntity.busEntAttributes){
						if(vo!=null && busEntity.getAttIdDte6().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_6' filter='date' fontWeight='"+(vo.getAttId().equals(attIdTextCmb)?"bold":"normal")+"'></filter>";
							break;
						}
					}
				}

			}else if("P".equals(type)){
				xml += "<filter label='" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblId") + "' data='id' filter='all'></filter>";
				xml += "<filter label='" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSta") + "' data='status' filter='all'></filter>";

				ProcessVo pro = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), typeId, null);
				Collection<AttributeVo> attributes = CoreFacade.getInstance().getProcessRedundantAttributes(userData.getEnvironmentId(), typeId);
				if(pro.getAttId1() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttId1().equals(vo.getAttId())){
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_1' filter='str'></filter>";
							break;
						}
					}
				}
				if(pro.getAttId2() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttId2().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_2' filter='str'></filter>";
							break;
						}
					}
				}
				if(pro.getAttId3() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttId3().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_3' filter='str'></filter>";
							break;
						}
					}
				}
				if(pro.getAttId4() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttId4().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_4' filter='str'></filter>";
							break;
						}
					}
				}
				if(pro.getAttId5() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttId5().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_STR_5' filter='str'></filter>";
							break;
						}
					}
				}
				if(pro.getAttIdNum1() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttIdNum1().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_1' filter='num'></filter>";
							break;
						}
					}
				}
				if(pro.getAttIdNum2() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttIdNum2().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_2' filter='num'></filter>";
							break;
						}
					}
				}
				if(pro.getAttIdNum3() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttIdNum3().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_NUM_3' filter='num'></filter>";
							break;
						}
					}
				}
				if(pro.getAttIdDte1() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttIdDte1().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_1' filter='date'></filter>";
							break;
						}
					}
				}
				if(pro.getAttIdDte2() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttIdDte2().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_2' filter='date'></filter>";
							break;
						}
					}
				}
				if(pro.getAttIdDte3() != null){
					for(AttributeVo vo : attributes){
						if(vo!=null && pro.getAttIdDte3().equals(vo.getAttId())) {
							xml += "<filter label='" + vo.getAttLabel() + "' data='ATT_DTE_3' filter='date'></filter>";
							break;
						}
					}
				}

			}

			xml = "<monitor>" + xml +"</monitor>";

		}
		catch (DogmaException e){
			addMessage(e);
			setErrorXml(e);
		}
	}
	/**
	 * Export the visible instances
	 * @param response
	 */
	public void export(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		try {
			String exportXML = getParameterAsString(response, PARAM_EXPORT);
			Collection<ElementVo> elements = new ArrayList<ElementVo>();

			//Parameter extraction
			String[] ids = StringUtil.split(getParameterAsString(response, PARAM_IDS), ",");
			String[] types = StringUtil.split(getParameterAsString(response, PARAM_TYPES), ",");

			//Find stored elements to export
			Collection<ElementVo> allElements = centerElement.getAllElements();
			if(CollectionUtil.notEmpty(allElements) && ids!=null){
				for(int i=0; i<ids.length; i++){
					for(ElementVo vo:allElements){
						if(vo.getId().equals(ids[i]) && vo.getType().equals(types[i]))
							elements.add(vo);
						else if(vo.getGroupBy() != null && vo.getGroupBy().getId().equals(ids[i]) && vo.getGroupBy().getType().equals(types[i]))
							elements.add(vo);
					}
				}
			}

			exportLocation = CoreFacade.getInstance().export(exportXML, centerElement, elements, userData);
		}catch (DogmaException e) {
			addMessage(e);
			setErrorXml(e);
		}
	}

	/**
	 * Update the xml to display results for the indicated page
	 * @param response
	 */
	public void goToPage(HttpServletRequestResponse response){
		Integer page = getParameterAsInteger(response, PARAM_PAGE);
		if(centerElement!=null){
			xml = null;
			xml = "<monitor>" + centerElement.toXml(true, null, page, pageSize) +"</monitor>";
		}
	}

	/**
	 * filter the instances of the current business monitor according to the search string
	 * @param response
	 */
	public void searchInstance(HttpServletRequestResponse response){
		String search = getParameterAsString(response, PARAM_SEARCH);
		String filterTarget = getParameterAsString(response, PARAM_FILTER_TARGET);
		String filterType = getParameterAsString(response, PARAM_FILTER_TYPE);
		xml = null;
		if(centerElement!=null){
			UserData userData = getUserData(response);
			try{
				centerElement = CoreFacade.getInstance().monitorBusinessFilterElementInstances(centerElement, userData.getEnvironmentId(), securityFilter, search, filterTarget, filterType);
				xml = centerElement.toXml(true, null, 0, pageSize);
			}catch(DogmaException e){
				addMessage(e);
				setErrorXml(e);
			}
		}
		xml = "<monitor>" + xml +"</monitor>";
	}

	/*
	 * DETAIL METHODS
	 */

	/**
	 * Get the forms of the given tab for the details being displayed (process or entity instance).
	 *
	 * @param response request/response object containig the request parameters
	 * @param tab the tab of the forms
	 * @return the forms of the details being displayed
	 */
	public Collection<FormBean> getForms(HttpServletRequestResponse response, String tab){

		if(isDetailsProcess()){
			return monitorProcessesBean.getForms(response, tab);
		}
		return entInstanceBean.getForms(response.getRequest(), tab, null);
	}

	/**
	 * Building of the process or entity instance details section in the JSF page, using an auxiliary bean.
	 *
	 * @param response request/response object containig the request parameters
	 * @return {@code true} if the details were loaded successfuly, {@code false} otherwise
	 */
	public boolean loadDetails(HttpServletRequestResponse response){
		String type = getParameterAsString(response, "type");
		monitorProcessesBean = null;
		entInstanceBean = null;
		if("PI".equals(type)){
			monitorProcessesBean = new ProcessesBean((String) null);
			monitorProcessesBean.init(response);
			if(monitorProcessesBean.prepareProcessDetails(response, true))
				return true;
		}else if("EI".equals(type)){
			entInstanceBean = new EntInstanceBean(this);
			entInstanceBean.init(response);
			entInstanceBean.setForInformation(true);
			entInstanceBean.initAlter(response, getParameterAsInteger(response, "busEntInstId"));
			return true;
		}
		return false;
	}

	/**
	 * Building of the entity/process instance details task section in the JSF page, using an auxiliary process bean
	 * which avoids affecting the wrapper beans
	 *
	 * @param response request/response object containig the request parameters
	 * @return {@code true} if the details xml was build successfuly, {@code false} otherwise
	 */
	public boolean loadTask(HttpServletRequestResponse response){
		monitorProcessesBean = new ProcessesBean((String) null);
		monitorProcessesBean.init(response);
		monitorProcessesBean.setVo(response);
		return monitorProcessesBean.getTasks(response, true, false, true);

	}

	public DocumentBean getDocumentBean(HttpServletRequestResponse response) {
		boolean detailsProcess = isDetailsProcess();
		if (detailsProcess)
			return null;
		return entInstanceBean.getDocumentBean();
	}

	/**
	 * Getter method for the monitor default visualization
	 * @return {@code Tree} or {@code Circle} depending on the flags selected in the monitor business for the default visualization
	 */
	public String getDefaultVisualization(){
		if(getMonBusFlag(3))
			return "Tree";
		return "Circle";
	}

	/**
	 * Getter for the default show related entities property for the current monitor business
	 * @return {@code true}/{@code false} according to the default show related entities property for the current monitor business
	 */
	public boolean getDefaultShowRelatedEntities(){
		return !getMonBusFlag(4);
	}

	/**
	 * Getter for the default show related processes property for the current monitor business
	 * @return {@code true}/{@code false} according to the default show related processes property for the current monitor business
	 */
	public boolean getDefaultShowRelatedProcess(){
		return !getMonBusFlag(5);
	}

	/**
	 * Getter for the default show related tasks property for the current monitor business
	 * @return {@code true}/{@code false} according to the default show related tasks property for the current monitor business
	 */
	public boolean getDefaultShowRelatedTasks(){
		return !getMonBusFlag(6);
	}

	/**
	 * Getter for the default group entity instance property for the current monitor business
	 * @return {@code true}/{@code false} according to the default group entity instance property for the current monitor business
	 */
	public boolean getDefaultGroupEntityInstnaces(){
		return !getMonBusFlag(7);
	}

	/**
	 * Getter for the default group process instance property for the current monitor business
	 * @return {@code true}/{@code false} according to the default group process instance property for the current monitor business
	 */
	public boolean getDefaultGroupProcessInstnaces(){
		return !getMonBusFlag(8);
	}

	/**
	 * Getter for the show history property for the current monitor business
	 * @return {@code true}/{@code false} according to the show history property for the current monitor business
	 */
	public boolean getShowHistory(){
		return !getMonBusFlag(10);
	}

	/**
	 * Getter for the show instances property for the current monitor business
	 * @return {@code true}/{@code false} according to the show instances property for the current monitor business
	 */
	public boolean getShowInstances(){
		return !getMonBusFlag(11);
	}

	/**
	 * Getter for the show visualization property for the current monitor business
	 * @return {@code true}/{@code false} according to the show visualization property for the current monitor business
	 */
	public boolean getShowVisualization(){
		return !getMonBusFlag(9);
	}

	/**
	 * getter for the monitor initial elements
	 * @return the monitor initial elements
	 */
	public Collection<?> getSearchResult(){
		return this.searchResult;
	}

	/**
	 * Get the xml generated by the search/detail operations
	 * @return String with the xml
	 */
	public String getXml(){
		return xml;
	}

	/**
	 * Get the location of the generated xls document.
	 * @return String with the complete xls path
	 */
	public String getExportLocation() {
		return this.exportLocation;
	}

	/**
	 * Getter for the process details bean
	 * @return current process details bean
	 */
	public ProcessesBean getMonitorProcessesBean(){
		return monitorProcessesBean;
	}

	/**
	 * Getter for the entity instance details bean
	 * @return current entity instance details bean
	 */
	public EntInstanceBean getEntInstanceBean(){
		return entInstanceBean;
	}

	/**
	 * Check if there were issues during the init method
	 * @return {@code true} is there were no issues during init, {@code false} otherwise
	 */
	public boolean isInitOk(){
		return initOk;
	}

	/**
	 * Retrieves all the signatures associated to a document belonging to the current entity instance or process instance being visualized in the monitor
	 * @param response Object from which the document id and prefix will be retrieved
	 * @return All the available signatures for the desired document
	 */
	public Collection<UsrSignsVo> getDocSignatures(HttpServletRequestResponse response, UserData userData) {
		try{
			Integer docId = getParameterAsInteger(response, "docId");
			if (docId != null) {
				if (isDetailsProcess()) {
					String prefix = getParameterAsString(response, "prefix");
					if ("E".equals(prefix)){
						Collection<UsrSignsVo> signatures = SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), getMonitorProcessesBean().getEntInstanceBean().getBusEntInstId(), docId, "E");
						return signatures;
					}
					else {
						Collection<UsrSignsVo> signatures = SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), getMonitorProcessesBean().getProInstanceBean().getProInstId(), docId, "P");
						return signatures;
					}
				}
				else {
					Collection<UsrSignsVo> signatures = SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), getEntInstanceBean().getBusEntInstId(), docId, "E");
					return signatures;
				}
			}
			return new ArrayList<UsrSignsVo>();
		} catch(DogmaException e) {
			addMessage(e);
			return new ArrayList<UsrSignsVo>();
		}
	}

	/**
	 * Call the signature service to download and store the requested document signature in the correct session parameters
	 */
	public void downloadPKCS7(HttpServletRequestResponse response) {
		try {
			byte[] pkcs7 = SignServices.getInstance().downloadPKCS7(getUserData(response).getEnvironmentId(), getParameterAsInteger(response, "signId"));
			response.getSession().setAttribute("PKCS7", pkcs7);
			if(isDetailsProcess()) {
				if(getMonitorProcessesBean().getTaskVo()!=null)
					response.getSession().setAttribute("PKCS7_FORM_NAME", getMonitorProcessesBean().getTaskVo().getTskName());
				else
					response.getSession().setAttribute("PKCS7_FORM_NAME", getMonitorProcessesBean().getProInstanceBean().getProcess().getProName());
			} else
				response.getSession().setAttribute("PKCS7_FORM_NAME", getEntInstanceBean().getEntityType().getBusEntName());
		} catch (DogmaException e){
			Log.error(e.getMessage());
		}
	}

	/**
	 * Function called from the custom Ajax response and used to generate a page with the verification status of the requested document.
	 * @param response Object from which the document id will be retrieved
	 * @return the final page html with the verification status of the document
	 */
	public AjaxXml verifySignature(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		List<IApiaSignature.VerificationResult> verification = null;
		try{
			Integer docId = getParameterAsInteger(response, "docId");
			DocumentVo docVo = null;
			Document.DocumentOrigin documentOrigin = Document.DocumentOrigin.ENTITY;
			if (isDetailsProcess()) {
				String prefix = getParameterAsString(response, "prefix");
				if("E".equals(prefix))
					docVo = getMonitorProcessesBean().getEntInstanceBean().getDocument(response, docId);
				else {
					docVo = getMonitorProcessesBean().getProInstanceBean().getDocument(response, docId);
					documentOrigin = Document.DocumentOrigin.PROCESS;
				}
			}
			else {
				docVo = getEntInstanceBean().getDocument(response, docId);
			}
			if(docVo == null)
				docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
			verification = SignServices.getInstance().verifiySignature(docVo, documentOrigin, getParameterAsInteger(response, "signId"), userData);
		} catch(DogmaException e) {
			addMessage(e);
			verification = new ArrayList<IApiaSignature.VerificationResult>();
			verification.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
		}

		String html = "";
		if(verification!=null){
			for(IApiaSignature.VerificationResult v:verification){
				if(v==IApiaSignature.VerificationResult.SIGNATURE_VERIFIED){
					html = LabelManager.getName(userData, "lblSigOK");
					break;
				}else if(v==IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED){
					html = LabelManager.getName(userData, "lblSigNOK");
					break;
				}
			}
			for (IApiaSignature.VerificationResult v : verification) {
				switch (v) {
					case SIGNATURE_DOES_NOT_COVER_DOCUMENT:
						html += "<br/>" + LabelManager.getName(userData, "msgSigNoCover");
						break;
					case CERTIFICATE_NOT_YET_VALID:
						html += "<br/>" + LabelManager.getName(userData, "msgCertNotYetValid");
						break;
					case CERTIFICATE_EXPIRED:
						html += "<br/>" + LabelManager.getName(userData, "msgCertExpired");
						break;
					case CHAIN_NOT_YET_VALID:
						html += "<br/>" + LabelManager.getName(userData, "msgChainNotYetValid");
						break;
					case CHAIN_EXPIRED:
						html += "<br/>" + LabelManager.getName(userData, "msgChainExpired");
						break;
					case CERTIFICATE_NOT_VALID:
						html += "<br/>" + LabelManager.getName(userData, "msgCertNotValid");
						break;
					case CERTIFICATE_REVOKED:
						html += "<br/>" + LabelManager.getName(userData, "msgCertRevoked");
						break;
				}
			}
		}
		return new AjaxXml (new AjaxLoad(new AjaxText(html), true));
	}

	/*
	 * when details are being displayed operations on the instance should be transferred to the process instance bean
	 */

	/**
	 * Given the document prefix, the proper document bean will be retrieved. This allows to abstract the usage of the entity instance and the process instance bean from the view
	 * @return EntInstanceBean or ProInstanceBean depending on which one contains the desired document
	 */
	private IDocumentBean getActiveDocumentBean(HttpServletRequestResponse response){
		String prefix = getParameterAsString(response, "prefix");
		if("E".equals(prefix)){
			if(entInstanceBean != null)
				return entInstanceBean;
			else
				return monitorProcessesBean.entInstanceBean;
		}else {
			return monitorProcessesBean.proInstanceBean;
		}
	}

	@Override
	public BaseXml uploadStart(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response) {}

	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public DocumentVo getDocument(HttpServletRequestResponse response, Integer docId) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.getDocument(response, docId);
	}

	@Override
	public boolean processDocument(DocumentVo doc, HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.processDocument(doc, response);
	}

	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.getDocuments(response);
	}

	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml removeDocument(HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.removeDocument(response);
	}

	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.downloadDocument(response);
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.getDocumentInfo(response);
	}

	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.checkLockDocument(response);
	}

	@Override
	public BaseXml lockDocument(HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		return activeDoc.lockDocument(response);
	}

	@Override
	public void reloadMetadata(HttpServletRequestResponse response) {
		IDocumentBean activeDoc = getActiveDocumentBean(response);
		activeDoc.reloadMetadata(response);
	}

	@Override
	public boolean isForInformation() {
		return false;
	}

	@Override
	public void fireEvent(EventVo event, UserData userData) throws DogmaException {
		getEventData();
		event.setFromMonitor(true);
		ThreadData.set("OnEntityDetail", "true");
		EventExecutor.getInstance().executeWithTransaction(event, executionVo, userData);
		ThreadData.set("OnEntityDetail", "false");
		if (executionVo.getEntityVo() != null && executionVo.getEntityVo().getFrmToAdd() != null) {
			Collection<FormVo> forms = executionVo.getEntityVo().getFrmToAdd();
			Collections.sort((ArrayList<FormVo>) forms, new FormOrderComparator());
			FormBean formBean = null;
			for (FormVo vo : forms) {
				boolean readOnly = DogmaConstants.DB_TRUE_INT.equals(vo.getProEleBusEntFrmReadonly());
				formBean = new FormBean(entInstanceBean, vo, entInstanceBean.getEntityAttributes(), readOnly, userData);
				if (currentElement != null && currentElement.getProEleInstIndex() != null)
					formBean.setMultipliedIndex(currentElement.getProEleInstIndex());
				addForm(formBean, vo.getFrmOrder());
				entInstanceBean.addForm(formBean, vo.getFrmOrder());
			}
			executionVo.getEntityVo().setFrmToAdd(null);
		}
		if (executionVo.getProcessVo() != null && executionVo.getProcessVo().getFrmToAdd() != null) {
			Collection<FormVo> forms = executionVo.getProcessVo().getFrmToAdd();
			Collections.sort((ArrayList<FormVo>) forms, new FormOrderComparator());
			FormBean formBean = null;
			for (FormVo vo : forms) {
				boolean readOnly = DogmaConstants.DB_TRUE_INT.equals(vo.getProEleBusEntFrmReadonly());
				formBean = new FormBean(monitorProcessesBean, vo, monitorProcessesBean.getProInstanceBean().getProcessAttributes(), readOnly, userData);
				if (currentElement != null && currentElement.getProEleInstIndex() != null)
					formBean.setMultipliedIndex(currentElement.getProEleInstIndex());
				addForm(formBean);
				monitorProcessesBean.addForm(formBean);
			}
			executionVo.getProcessVo().setFrmToAdd(null);
		}
	}

	@Override
	public void fireEvent(EventVo event, UserData userData, HashMap<Integer, FrmFldValueVo> forms) throws DogmaException {
		this.fireEvent(event, userData);
	}

	@Override
	public BasicVo getEventData() {
		if (executionVo == null)
			executionVo = new ExecutionVo();
		executionVo.setEntityVo((CompleteEntityVo) entInstanceBean.getEventData());
		if (monitorProcessesBean != null)
			executionVo.setProcessVo((CompleteProcessVo) monitorProcessesBean.getEventData());
		if (currentElement != null)
			executionVo.setExtProEleInstVo(currentElement);

		((CompleteEntityVo) entInstanceBean.getEventData()).setEntityFormsVo(completeEntityForms);
		if (monitorProcessesBean != null)
			((CompleteProcessVo) monitorProcessesBean.getEventData()).setProcessForms(completeProcessForms);
		return executionVo;
	}

	@Override
	public void setEventData(BasicVo executionData) {
	}

	public String getExecutionExceptions(HttpServletRequestResponse request) {
		AjaxXml xml = new AjaxXml();
		generateXmlMessages(request, xml);
		generateXmlExceptionStatic(request, xml);
		return StringUtil.escapeXML(xml.generate());
	}

	/**
	 * Orders forms by step and then by form order
	 */
	public class FormOrderComparator implements Comparator<FormVo> {
		@Override
		public int compare(FormVo vo1, FormVo vo2) {
			int first = vo1.getFrmStepId() != null ? vo1.getFrmStepId().intValue() : 1;
			int second = vo2.getFrmStepId() != null ? vo2.getFrmStepId().intValue() : 1;

			return first != second ? (first < second ? -1 : 1) : vo1.getFrmOrder().compareTo(vo2.getFrmOrder());
		}
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse request) {}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		return null;
	}

}
