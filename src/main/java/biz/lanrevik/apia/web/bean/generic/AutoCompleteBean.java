/*
 * Answers autocomplete requests and keeps the latest matches in results, which getResult renders
 * as HTML list items. search first checks that the requested object is in the user's allowed list.
 * It then merges prefixed filter parameters and typed "adtFilter." parameters into one map, builds
 * an optional extra SQL clause from two named presets, and calls AutoCompleteService. It can also
 * add a placeholder entry for creating a new value on confirm. searchBusinessClasses and
 * searchBusinessEntities fill results from CoreFacade lookups, and generateNotAllowed and
 * handleSearchError replace results with a single message row.
 */
package biz.lanrevik.apia.web.bean.generic;

import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.service.AutoCompleteService;
import biz.lanrevik.apia.vo.AutoCompleteVo;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

public class AutoCompleteBean extends BasicBean {
	public static final String PARAM_OBJECT = "object";
	public static final String PARAM_FILTER = "filter";
	public static final String PARAM_ID = "id";
	public static final String PARAM_SHOW = "show";
	public static final String PARAM_VALUE = "value";
	public static final String PARAM_LIKE_SEARCH = "likeSearch";
	public static final String PARAM_ALLOW_LIVE_CREATION = "allowLive";
	public static final String PARAM_INCLUDE_ENV_ID = "includeEnvId";
	public static final String PARAM_EXTRA_SQL = "extraSQL";
	public static final String PARAM_DISTINCT_ID = "distinctId";
	
	/**
	 * Filter parameter names start with this prefix. The names may contain "_i_" to read the value
	 * as an integer and "_an_" to drop the filter when its value is null.
	 */
	public static final String PARAM_FILTER_PREFIX = "fil__";
	public static final String PARAM_FILTER_PREFIX_INTEGER = "_i_";
	public static final String PARAM_FILTER_PREFIX_AVOID_NULL = "_an_";	

	/**
	 * Suffix shown on the placeholder entry and stripped from the incoming value, so that
	 * selecting the placeholder searches the plain text again.
	 */
	public static final String FINAL_LIVE_CREATION_TEXT = " (crear al confirmar)";
	public static final String FINAL_LIVE_CREATION_ID = "-2";
	/**
	 * Id of the live-creation placeholder; FINAL_LIVE_CREATION_ID is the same number as text.
	 */
	public static final Integer FINAL_LIVE_CREATE_ID_OBJECT = -2;
	
	private static final long serialVersionUID = -8285111676154139425L;

	/**
	 * Kept unescaped by getResult so that its markup renders.
	 */
	private static final String NOT_ALLOWED_TEXT = "<font color='red'>Operaci\u00f3n incorrecta. Por favor ingrese al sistema nuevamente.</font>";

	private Collection<AutoCompleteVo> results;
	
	
	/**
	 * Trims before parsing; null or non-numeric text yields null rather than an exception, so
	 * callers just skip the value.
	 */
	private static Integer parseId(final String text) {
		if (text == null) {
			return null;
		}
		try {
			return Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Null becomes an empty string, so getResult can escape ids and values without null checks.
	 */
	private static String escapeHtml(final String text) {
		if (text == null) {
			return "";
		}
		final StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private boolean isObjectAllowed(HttpServletRequestResponse request, final String object){
		return CollectionUtil.contains(getUserData(request).getAutoCompleteAllowObjects(), object);
	}

	/**
	 * Replaces results with one row whose id is "-1" and which carries the requesting field id and
	 * an error text.
	 */
	private void handleSearchError(HttpServletRequestResponse request, Exception ex, String originalId) {
		processExceptionStatic(request, ex, false);
		results = new ArrayList<AutoCompleteVo>(1);
		results.add(new AutoCompleteVo(originalId, "-1", "Error al obtener los datos solicitados."));
	}
	
	@Override
	protected boolean clearAutoCompleteAllowObjects(){
		return false;
	}
	
	public void generateNotAllowed(HttpServletRequestResponse request){
		results = new ArrayList<AutoCompleteVo>(1);
		results.add(new AutoCompleteVo("", "-1", NOT_ALLOWED_TEXT));		
	}

	public void search(HttpServletRequestResponse request) {
		final String object = getParameterAsString(request, PARAM_OBJECT);
		
		// A disallowed object leaves results null, so getResult renders an empty string.
		if (!isObjectAllowed(request, object)){
			results = null;
			return;
		}
		
		// Builds only a readable summary of the request for the debug log; it is not sent to the
		// search.
		final StringBuffer sb = new StringBuffer();
		final String filterParam = getParameterAsString(request, PARAM_FILTER);
		final String idParam = getParameterAsString(request, PARAM_ID);
		final String showParam = getParameterAsString(request, PARAM_SHOW);
		String value = getParameterAsString(request, PARAM_VALUE);
		
		final boolean likeSearch = true;
		final boolean allowLive = BooleanUtils.isTrue(getParameterAsBoolean(request, PARAM_ALLOW_LIVE_CREATION));
		final boolean includeEnvId = BooleanUtils.isTrue(getParameterAsBoolean(request, PARAM_INCLUDE_ENV_ID));
		
		if (StringUtil.notEmpty(value) && value.endsWith(FINAL_LIVE_CREATION_TEXT)){
			// Cuts at the first occurrence of the suffix, so "Acme (crear al confirmar)" becomes
			// "Acme".
			value = value.substring(0, value.indexOf(FINAL_LIVE_CREATION_TEXT));
		}
		
		sb.append("filter:" + filterParam);
		sb.append("&");
		sb.append("id:" + idParam);
		sb.append("&");
		sb.append("show:" + showParam);
		sb.append("&");
		sb.append("value:" + value);
		sb.append("&");
		sb.append("likSearch:" + BooleanUtils.toString(likeSearch));
		
		final HashMap<String, Object> filterMap = new HashMap<String, Object>();
		
		/** Se arman los filtros de acuerdo a los que tenga el parametro. */
		{
			final Enumeration<String> e = request.getParameterNames();
			String paramFil;
			Object paramFilVal;
			String realName;
			while (e.hasMoreElements()) {
				paramFil = e.nextElement();
				if (paramFil.startsWith(PARAM_FILTER_PREFIX)) {
					paramFilVal = null;

					if (paramFil.contains(PARAM_FILTER_PREFIX_INTEGER)) {
						paramFilVal = getParameterAsInteger(request, paramFil);
					} else {
						paramFilVal = getParameterAsString(request,paramFil);
					}

					if (paramFilVal == null && paramFil.contains(PARAM_FILTER_PREFIX_AVOID_NULL)) {
						continue;
					}

					// The filter key is the text after the last double underscore, so "fil__name"
					// gives "name" and "fil__i___proId" gives "proId".
					realName = paramFil.substring(paramFil.lastIndexOf("__") + 2);
					
					sb.append("&");
					sb.append(realName + ":" + StringUtil.toString(paramFilVal));
					
					// A later parameter with the same real name overwrites the earlier one.
					filterMap.put(realName, paramFilVal);
				}
			}			
		}

        final HashMap<String, Object> adtHashMap = new HashMap<String, Object>();
        
        /** Se arman los filtros de Atributos tipo Tipificadores */
        {
	        Enumeration<String> paramName = request.getParameterNames();
	        String adtParam;
	        while (paramName.hasMoreElements()) {
	            adtParam = paramName.nextElement();
	            if (adtParam.startsWith("adtFilter.")) {
	            	// Expects names of the form adtFilter.type.key, where type S is read as text,
	            	// N as an integer and D as a formatted date; other types are skipped.
	            	final String paramData[] = StringUtil.split(adtParam, ".");
	                final String type = paramData[1];
	                Object adtVal = null;
	
	                if("S".equals(type)) {
	                    adtVal = getParameterAsString(request, adtParam);
	                } else if("N".equals(type)) {
	                    adtVal = getParameterAsInteger(request, adtParam);
	                } else if("D".equals(type)) {
	                    adtVal = getParameterAsFormatedDate(request, adtParam);
	                } else {
	                	continue;
	                }
	
	                adtHashMap.put(paramData[2], adtVal);
	            }
	        }
	        
	        if (adtHashMap.size() > 0) {
	        	for (String key : adtHashMap.keySet()) {
	        		// Merged after the prefixed filters, so an attribute filter replaces a
	        		// prefixed filter with the same key.
	        		filterMap.put(key, adtHashMap.get(key));
	        	}
	            
	        }
        }
        
		final String extraSQLParam = getParameterAsString(request, PARAM_EXTRA_SQL);
		String extraSQL = null;
		// Expects "preset,envId" with an optional third part for a pool id; a missing or
		// non-numeric environment id leaves no extra clause.
		if (extraSQLParam != null) {
			final String[] tempSQL = extraSQLParam.split(",");
			final Integer extraEnvId = tempSQL.length > 1 ? parseId(tempSQL[1]) : null;
			if (extraEnvId != null && "ReasingRolesExtra".equals(tempSQL[0])) {
				extraSQL = " and (pool_all_envs = 1 or pool_id_auto in (select pool_id from env_pool where env_id = " + extraEnvId + " ))";
			}
			if (extraEnvId != null && "SubstitutionsExtra".equals(tempSQL[0])) {
				extraSQL = "and usr_flags like '0%' and (usr_flags like '__1%' or usr_login in (select usr_login from env_user where env_id =  " + extraEnvId + " ))";
				// The pool restriction is added only when there are exactly three parts and the
				// third is numeric.
				final Integer extraPoolId = tempSQL.length == 3 ? parseId(tempSQL[2]) : null;
				if (extraPoolId != null) {
					extraSQL += " and usr_login in (select u.usr_login from users u, usr_pool up, pool_hierarchy ph where u.usr_login=up.usr_login and up.pool_id=ph.pool_id_child and up.pool_id in (" + extraPoolId + "))";
				}
			}
		}		

		final UserData user = getUserData(request);
		final boolean distinctId = getParameterAsBoolean(request, PARAM_DISTINCT_ID);

		try {
			// Cleared first so that a failure the catch does not handle does not leave the
			// previous search's rows behind.
			results = null;

			LogHelper.logDebugForUser("[AutoComplete Request] " + sb.toString(), user);

			results = AutoCompleteService.getInstance().search(object, filterParam, idParam, showParam, value, filterMap, likeSearch, includeEnvId, user, extraSQL, distinctId);
			// When nothing matches and live creation is allowed, a single placeholder row offers
			// the typed text, limited to 50 characters, with the creation suffix.
			if (CollectionUtil.isEmpty(results) && allowLive) {
				if (results == null) {
					results = new ArrayList<AutoCompleteVo>(1);
				}
				results.add(new AutoCompleteVo(idParam, FINAL_LIVE_CREATION_ID, StringUtil.sizeLimite(value, 50, false) + FINAL_LIVE_CREATION_TEXT));
			}

		} catch (DogmaException e1) {
			handleSearchError(request, e1, idParam);
		}
	}

	public String getResult(){
		final StringBuffer sb = new StringBuffer();
		if (CollectionUtil.notEmpty(results)){
			for (AutoCompleteVo vo : results){
				// Only the exact not-allowed message skips escaping; every other value, id and
				// additional data is escaped.
				final String shown = NOT_ALLOWED_TEXT.equals(vo.getValue()) ? NOT_ALLOWED_TEXT : escapeHtml(vo.getValue());
				sb.append("<li searchId='" + escapeHtml(StringUtil.noNull(vo.getId())) + "'" + (vo.getAdditionalData() !=null ? "data-additional='" + escapeHtml(vo.getAdditionalData()) + "'" : "") + "><span>" + shown + "</span></li>");
			}
		}
		
		return sb.toString();
	}
	
	public void searchBusinessClasses(HttpServletRequestResponse request) {
		final UserData user = getUserData(request);
				
		final String busClaName = getParameterAsString(request, PARAM_VALUE);
		try {
			final Collection<BusClassVo> busClasses = CoreFacade.getInstance().getBusClass(user.getEnvironmentId(), busClaName, true);
			// A null lookup result leaves results as they were from the previous request.
			if (busClasses != null){
				results = new ArrayList<AutoCompleteVo>();
				for (BusClassVo busClaVo : busClasses) {
					// The class id is used as both identifiers, and the class name is the shown
					// text.
					AutoCompleteVo temp = new AutoCompleteVo(busClaVo.getBusClaId().toString(), busClaVo.getBusClaId().toString(), busClaVo.getBusClaName());
					if (busClaVo.getFlagValue(BusClassVo.FLAG_UPDATE_AJAX)){
						// Classes flagged for AJAX update carry "true" as additional data, which
						// getResult emits as data-additional.
						temp.setAdditionalData("true");
					}
					results.add(temp);
				}
			}
			
		} catch (DogmaException ex) {
			processException(request, ex);
		}
	}
	
	public void searchBusinessEntities(HttpServletRequestResponse request) {
		final UserData user = getUserData(request);

		try {
			final String note = getParameterAsString(request, PARAM_VALUE);
			final Collection<BusEntityVo> busEnts = CoreFacade.getInstance().getEntities(user.getEnvironmentId(), note);
			if (busEnts != null){
				results = new ArrayList<AutoCompleteVo>();
				for (BusEntityVo busEntVo : busEnts) {
					// Same layout as the class search, with the entity id twice and the entity
					// name as text, but without additional data.
					AutoCompleteVo temp = new AutoCompleteVo(busEntVo.getBusEntId().toString(), busEntVo.getBusEntId().toString(), busEntVo.getBusEntName());
					results.add(temp);
				}
			}
			
		} catch (DogmaException ex) {
			processException(request, ex);
		}
	}
}
