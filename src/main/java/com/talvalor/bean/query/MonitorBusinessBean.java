/*
 * Backs a monitoring screen over business entities and processes, keeping its state between
 * requests in this bean. init must run first, because it builds the securityFilter that search,
 * center and searchInstance pass to CoreFacade and that the filter accessors read. search, center,
 * searchInstance and getInstanceAtts read request parameters, call CoreFacade with the user's
 * environment id and leave their response as XML in the xml field, which getXml returns. center
 * stores a center element that goToPage, searchInstance and export reuse, and loadDetails or
 * loadTask pick a process bean or an entity-instance bean that getForms and getDocumentBean
 * delegate to. In these actions and in export, a DogmaException is passed to addMessage and also
 * written as an error element into xml.
 */
package com.talvalor.bean.query;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.query.extractors.ElementVo;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.MonBusFilterVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class MonitorBusinessBean extends DogmaAbstractBean {
	private static final long serialVersionUID = 6742932234376111393L;
	/**
	 * Names of the request parameters read by the action methods; PARAM_ID carries the monitor
	 * business id in init and an element id in center.
	 */
	public static final String PARAM_SEARCH = "search";
	public static final String PARAM_ID = "monBus";
	public static final String PARAM_IDS = "ids";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_TYPES = "types";
	public static final String PARAM_EXPORT = "export";
	public static final String PARAM_PAGE = "page";
	public static final String PARAM_FILTER_TARGET = "filterTarget";
	public static final String PARAM_FILTER_TYPE = "filterType";

	/**
	 * Full result of the last search, kept untruncated even though buildSearchXml writes only the
	 * first Parameters.ROWS_PER_PAGE entries.
	 */
	private Collection<ElementVo> searchResults;
	/**
	 * Response payload of the most recent action; each action overwrites it, so getXml only
	 * reflects the last call.
	 */
	private String xml;
	/**
	 * Page size passed to every toXml call on the center element, so center, goToPage and
	 * searchInstance all page by the same size.
	 */
	private int pageSize = 10;
	/**
	 * Set by export only after CoreFacade.export returns; a failed export leaves the previous
	 * value in place.
	 */
	private String exportLocation;
	private MonBusinessSecurityFilter securityFilter;

	/**
	 * Element chosen by center and later replaced by the filtered element from searchInstance;
	 * goToPage and export both work on whatever is stored here.
	 */
	private ElementVo centerElement;
	/**
	 * At most one of these two detail beans is set after loadDetails, and isDetailsProcess picks
	 * between them by checking whether processesBean is null.
	 */
	private MonitorProcessesBean processesBean;
	private EntInstanceBean entInstanceBean;

	/**
	 * Builds an error element whose message attribute is XML-escaped and whose body is the
	 * exception's string form with only '>' and '<' turned into entities.
	 */
	private void buildErrorXml(DogmaException e) {
		StringBuffer sb = new StringBuffer();
		sb.append("<error message=\"" + escapeXml(e.getMessage()) + "\">");
		sb.append(StringUtil.replaceAll(StringUtil.replaceAll(StringUtil
				.toString(e), ">", "&gt;"), "<", "&lt;"));
		sb.append("</error>");
		xml = sb.toString();
	}

	/**
	 * '&' must be replaced first; otherwise the '&' in entities added by later replaces gets
	 * escaped again ("<" would become "&amp;lt;"). For example, a"b<c becomes a&quot;b&lt;c.
	 * String.valueOf turns a null value into the text "null".
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Delegates to the process bean when one was loaded by loadDetails or loadTask, otherwise to
	 * the entity-instance bean, which must then have been set by loadDetails with type EI.
	 */
	@Override
	public Collection<FormBean> getForms(HttpServletRequest request) {
		if (isDetailsProcess())
			return processesBean.getForms(request);
		else
			return entInstanceBean.getForms(request);
	}

	/**
	 * Loads the monitor business named by the PARAM_ID request parameter in the user's environment
	 * and wraps it with the user data in a security filter. Returns false after recording the
	 * message when CoreFacade fails, leaving securityFilter as it was.
	 */
	public boolean init(HttpServletRequest request) {
		Integer monBusId = getParInt(request, PARAM_ID);
		try {
			UserData ud = getUserData(request);
			securityFilter = new MonBusinessSecurityFilter(CoreFacade.getInstance().getMonitorBusiness(ud.getEnvironmentId(), monBusId, true), getUserData(request));
			
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Both this and hasQuerysDefined read securityFilter directly, so they require a successful
	 * init first.
	 */
	public boolean hasInitialFilters() {
		return securityFilter.hasInitialFilters();
	}

	public boolean hasQuerysDefined() {
		return securityFilter.hasQuerysDefined();
	}
	/**
	 * Copies one request value into each visible filter, read from a parameter named "fil_" plus
	 * the filter name, e.g. a filter named region reads fil_region. A missing parameter yields
	 * null from getParameter and so sets a null execution value. Always returns true.
	 */
	public boolean setInitialFilters(HttpServletRequest request) {
		Collection<MonBusFilterVo> filters = securityFilter.getVisibleFilters();
		if (filters != null && filters.size() > 0) {
			for (MonBusFilterVo filter : filters) {
				filter.setExecutionValue(request.getParameter("fil_" + filter.getMonBusFilName()));
			}
		}
		return true;
	}

	/**
	 * Runs a text search of the given type through the security filter and renders the results
	 * with buildSearchXml.
	 */
	public void search(HttpServletRequest request) {
		UserData userData = getUserData(request);
		try {
			String searchString = getParameter(request, PARAM_SEARCH);
			String searchType = getParameter(request, PARAM_TYPE);
			// Clearing first means that if monitorBusinessFind throws, no results from an earlier
			// search remain in searchResults.
			searchResults = null;
			searchResults = CoreFacade.getInstance().monitorBusinessFind(userData.getEnvironmentId(), searchString, searchType, securityFilter, userData);
			buildSearchXml(request);
		} catch (DogmaException e) {
			addMessage(e);
			buildErrorXml(e);
		}
	}

	/**
	 * Extracts the element of the given type and id as the new center and renders its first page
	 * (page 0) using pageSize.
	 */
	public void center(HttpServletRequest request) {
		UserData userData = getUserData(request);
		try {
			Integer id = getParInt(request, PARAM_ID);
			String type = getParameter(request, PARAM_TYPE);
			// Cleared before the call so a failed extraction never leaves the previous center's
			// XML in place; the catch block then writes the error XML.
			this.xml = null;
			this.centerElement = CoreFacade.getInstance().monitorBusinessExtractCenterElement(userData.getEnvironmentId(), type, id, securityFilter, userData);
			this.xml = centerElement.toXml(true, null, 0, Integer.valueOf(pageSize));
		} catch (DogmaException e) {
			addMessage(e);
			buildErrorXml(e);
		}
	}

	/**
	 * Collects the elements of the center element that the request selected and hands them, with
	 * the center element itself, to CoreFacade.export, which returns the location stored in
	 * exportLocation. Requires center to have run, since centerElement is used without a null
	 * check.
	 */
	public void export(HttpServletRequest request) {
		UserData userData = getUserData(request);
		try {
			String type = getParameter(request, PARAM_EXPORT);
			Collection<ElementVo> exportData = new ArrayList<ElementVo>();
			// ids and types are parallel comma-separated lists: ids "3,7" with types "E,P" selects
			// the pairs (3,E) and (7,P).
			String[] ids = StringUtil.split(request.getParameter(PARAM_IDS), ",");
			String[] types = StringUtil.split(request.getParameter(PARAM_TYPES), ",");
			Collection<ElementVo> centerElements = centerElement.getAllElements();
			// With no center elements or no ids, exportData stays empty and export is still called
			// with the whole center element.
			if (CollectionUtil.notEmpty(centerElements) && ids != null) {
				for (int i = 0; i < ids.length; i++) {
					// Every element is checked against every pair, so an element matching several
					// pairs, or a repeated pair, is added more than once.
					for (Iterator<ElementVo> it = centerElements.iterator(); it.hasNext();) {
						ElementVo element = it.next();
						if (element.getId().equals(ids[i]) && element.getType().equals(types[i])) {
							exportData.add(element);
						} else if (element.getGroupBy() != null && element.getGroupBy().getId().equals(ids[i]) && element.getGroupBy().getType().equals(types[i])) {
							exportData.add(element);
						}

					}
				}
			}
			String exportLocation = CoreFacade.getInstance().export(type, centerElement, exportData, userData);
			this.exportLocation = exportLocation;
		} catch (DogmaException e) {
			addMessage(e);
			buildErrorXml(e);
		}
	}

	/**
	 * Writes one element entry per result, stopping after Parameters.ROWS_PER_PAGE entries. When
	 * searchResults is null the StringBuffer stays empty, so xml becomes an empty string rather
	 * than null.
	 */
	private void buildSearchXml(HttpServletRequest request) {
		this.xml = null;
		StringBuffer sb = new StringBuffer();
		if (this.searchResults != null) {
			sb.append("<search>");
			int i = 0;
			for (Iterator<ElementVo> it = this.searchResults.iterator(); it.hasNext();) {
				ElementVo element = it.next();
				sb.append("<element id=\"" + escapeXml(element.getId()) + "\"" + " name=\"" + escapeXml(element.getName()) + "\"" + " type=\"" + escapeXml(element.getType()) + "\"/>");
				i++;
				if (i >= Parameters.ROWS_PER_PAGE) {
					break;
				}
			}
			sb.append("</search>");
			// Adds the localized lblMoreData notice only when the list was cut off: with a limit
			// of 50 and 73 results, 50 entries are written followed by the notice, while exactly
			// 50 results add none.
			if (i >= Parameters.ROWS_PER_PAGE && this.searchResults.size() > Parameters.ROWS_PER_PAGE) {
				UserData ud = getUserData(request);
				sb.append("<error message=\"" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblMoreData") + "\">");
				sb.append("</error>");
			}
		}
		this.xml = sb.toString();
	}

	/**
	 * Re-renders the stored center element at the requested page; with no center element the
	 * method does nothing and xml keeps its prior value.
	 */
	public void goToPage(HttpServletRequest request) {
		Integer page = getParInt(request, PARAM_PAGE);
		if (this.centerElement != null) {
			this.xml = null;
			this.xml = centerElement.toXml(true, null, page, Integer.valueOf(pageSize));
		}
	}

	/**
	 * Filters the instances of the current center element by the search text, target and type,
	 * stores the filtered element as the new center and renders its first page. Does nothing when
	 * center has not run.
	 */
	public void searchInstance(HttpServletRequest request) {
		String search = getParameter(request, PARAM_SEARCH);
		String filterTarget = getParameter(request, PARAM_FILTER_TARGET);
		String filterType = getParameter(request, PARAM_FILTER_TYPE);
		if (this.centerElement != null) {
			UserData ud = getUserData(request);
			this.xml = null;
			try {
				// Assigned only when the call returns, so on a DogmaException the unfiltered
				// center element stays in place for later paging and export.
				centerElement = CoreFacade.getInstance().monitorBusinessFilterElementInstances(centerElement, ud.getEnvironmentId(), securityFilter, search, filterTarget, filterType);
				this.xml = centerElement.toXml(true, null, 0, Integer.valueOf(pageSize));
			} catch (DogmaException e) {
				addMessage(e);
				buildErrorXml(e);
			}
		}
	}

	/**
	 * Builds the list of filter columns offered for instances of a business entity (type E) or a
	 * process (type P) whose id is in the "id" parameter. Any other type leaves xml as an empty
	 * string.
	 */
	public void getInstanceAtts(HttpServletRequest request) {
		String type = this.getParameter(request, PARAM_TYPE);
		Integer entid = null;
		xml = "";
		try {
			// A missing or non-numeric id makes the Integer constructor throw
			// NumberFormatException, and the method returns with xml still empty.
			entid = new Integer(this.getParameter(request, "id"));
		} catch (NumberFormatException e) {
			return;
		}
		UserData userData = this.getUserData(request);
		try {
			if ("E".equals(type)) {
				// The id filter is always first; after it each configured attribute slot adds a
				// filter in slot order, ten string, eight numeric and then six date slots.
				xml += "<filter label='" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblId") + "' data='id' filter='all'></filter>";
				BusEntityVo bevo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), entid);
				// Attribute id that is rendered in bold: each entity filter compares its attribute
				// id to this to pick fontWeight bold or normal.
				Integer attTextCmb = bevo.getAttIdTextCmb();
				AttributeVo att;
				// Each slot block scans busEntAttributes for the attribute whose id equals the
				// slot's configured id and emits one filter for the first match; an unset slot or
				// one with no matching attribute adds nothing.
				if (bevo.getAttId1() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId1().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_1' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId2() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId2().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_2' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId3() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId3().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_3' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId4() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId4().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_4' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId5() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId5().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_5' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId6() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId6().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_6' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId7() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId7().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_7' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId8() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId8().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_8' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId9() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId9().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_9' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttId10() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttId10().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_10' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				// Numeric slots ask CoreFacade whether the attribute is related; a related
				// attribute gets filter='str' instead of 'num', while the data column stays
				// ATT_NUM_n.
				if (bevo.getAttIdNum1() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum1().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_1' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_1' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}
				if (bevo.getAttIdNum2() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum2().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_2' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_2' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}
				if (bevo.getAttIdNum3() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum3().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_3' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_3' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}
				if (bevo.getAttIdNum4() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum4().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_4' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_4' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}

				if (bevo.getAttIdNum5() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum5().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_5' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_5' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}
				if (bevo.getAttIdNum6() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum6().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_6' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_6' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}
				if (bevo.getAttIdNum7() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum7().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_7' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_7' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}
				if (bevo.getAttIdNum8() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdNum8().equals(att.getAttId())) {
							if (CoreFacade.getInstance().isAttRelated(bevo.getBusEntId(), att.getAttId(), userData.getEnvironmentId())) {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_8' filter='str' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							} else {
								xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_8' filter='num' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							}
							break;
						}
					}
				}
				// Date slots always use filter='date'.
				if (bevo.getAttIdDte1() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdDte1().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_1' filter='date' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttIdDte2() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdDte2().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_2' filter='date' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttIdDte3() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdDte3().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_3' filter='date' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttIdDte4() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdDte4().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_4' filter='date' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttIdDte5() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdDte5().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_5' filter='date' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
				if (bevo.getAttIdDte6() != null) {
					for (Iterator<AttributeVo> it = bevo.busEntAttributes.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && bevo.getAttIdDte6().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_6' filter='date' fontWeight='" + (att.getAttId().equals(attTextCmb) ? "bold" : "normal") + "'></filter>";
							break;
						}
					}
				}
			} else if ("P".equals(type)) {
				// Processes always get the id and status filters first, then up to five string,
				// three numeric and three date slots, and unlike entities they carry no
				// fontWeight.
				xml += "<filter label='" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblId") + "' data='id' filter='all'></filter>";
				xml += "<filter label='" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSta") + "' data='status' filter='all'></filter>";
				ProcessVo pevo = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), entid, null);
				// The labels for process slots are looked up in the process's redundant
				// attributes, scanned the same first-match way as the entity attributes.
				Collection<AttributeVo> atts = CoreFacade.getInstance().getProcessRedundantAttributes(userData.getEnvironmentId(), entid);
				AttributeVo att;
				if (pevo.getAttId1() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttId1().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_1' filter='str'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttId2() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttId2().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_2' filter='str'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttId3() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttId3().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_3' filter='str'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttId4() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttId4().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_4' filter='str'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttId5() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttId5().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_STR_5' filter='str'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttIdNum1() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttIdNum1().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_1' filter='num'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttIdNum2() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttIdNum2().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_2' filter='num'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttIdNum3() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttIdNum3().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_NUM_3' filter='num'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttIdDte1() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttIdDte1().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_1' filter='date'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttIdDte2() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttIdDte2().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_2' filter='date'></filter>";
							break;
						}
					}
				}
				if (pevo.getAttIdDte3() != null) {
					for (Iterator<AttributeVo> it = atts.iterator(); it.hasNext();) {
						att = it.next();
						if (att != null && pevo.getAttIdDte3().equals(att.getAttId())) {
							xml += "<filter label='" + escapeXml(att.getAttLabel()) + "' data='ATT_DTE_3' filter='date'></filter>";
							break;
						}
					}
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			buildErrorXml(e);
		}
	}

	/**
	 * Both detail beans are cleared first so isDetailsProcess reflects only this call. Type PI
	 * creates a process bean and returns true only if prepareProcess succeeds; even on failure
	 * processesBean stays set, so isDetailsProcess is still true. Type EI creates an
	 * entity-instance bean for an existing entity, with proAction "A" and confirm-update disabled,
	 * and always returns true. Any other type returns false with both beans null.
	 */
	public boolean loadDetails(HttpServletRequest request) {
		String type = request.getParameter("type");
		processesBean = null;
		entInstanceBean = null;
		if ("PI".equals(type)) {
			processesBean = new MonitorProcessesBean();
			processesBean.initEnv(request);
			if (processesBean.prepareProcess(request, true)){
				processesBean.setFromTask(false);
				return true;
			}
		} else if ("EI".equals(type)) {
			entInstanceBean = new EntInstanceBean();
			entInstanceBean.initEnv(request);
			entInstanceBean.setNewEntity(false);
			entInstanceBean.setProAction("A");
			entInstanceBean.initBeanFromMonBusiness(request);
			entInstanceBean.setCanConfirmUpdate(false);
			return true;
		}
		return false;
	}
	
	public boolean isDetailsProcess(){
		return processesBean != null;
	}

	/**
	 * Replaces the process bean and returns the result of getTasks; entInstanceBean is left
	 * untouched, but isDetailsProcess now returns true, so delegation goes to the process bean.
	 */
	public boolean loadTask(HttpServletRequest request) {
		processesBean = new MonitorProcessesBean();
		processesBean.initEnv(request);
		return processesBean.getTasks(request, true, false, true);
	}

	/**
	 * Same delegation rule as getForms.
	 */
	@Override
	public DocumentBean getDocumentBean(HttpServletRequest request) {
		return (isDetailsProcess() ? processesBean.getDocumentBean(request) : entInstanceBean.getDocumentBean(request));
	}

	/**
	 * This and the following filter accessors read securityFilter, so they require init to have
	 * succeeded.
	 */
	public String getMonitorBusinessName() {
		return this.securityFilter.getMonBusName();
	}

	public Collection<MonBusFilterVo> getInitFilters() {
		return this.securityFilter.getVisibleFilters();
	}

	public boolean getMonBusFlag(int pos){
		return this.securityFilter.getMonBusFlag(pos);
	}
	/**
	 * Returns every result of the last search, not only the rows written to the XML.
	 */
	public Collection<?> getSearchResult() {
		return this.searchResults;
	}

	public String getXml() {
		return this.xml;
	}

	public String getExportLocation() {
		return exportLocation;
	}

	public MonitorProcessesBean getMonitorProcessesBean() {
		return this.processesBean;
	}

	public EntInstanceBean getEntInstanceBean() {
		return this.entInstanceBean;
	}

}
