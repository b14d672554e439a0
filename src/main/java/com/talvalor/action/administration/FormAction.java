/*
 * Routes each request for the form administration screens, chosen by the action parameter, to a
 * JSP, keeping a FormBean in the session between requests. As with the other administration
 * actions, a windowId selects a per-window bean from the session map beansHash and publishes it as
 * dBean; without one, dBean itself is reused. XML actions are tested first and mostly return a
 * route without touching the bean. The list and edit actions then call FormBean methods, some of
 * which attach a DocumentBean, before choosing a page. Two further actions, createAttribute and
 * xmlValCondition, are tested only after that chain, and anything unmatched ends on noAction.jsp.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.FormBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Silences the unchecked warnings raised by using the raw HashMap kept in the session.
 */
@SuppressWarnings("unchecked")
public class FormAction extends AbstractAction {
	/**
	 * Values expected in the action request parameter; each one selects a single branch of
	 * perform.
	 */
	private static final String INIT_ACTION = "init";
	private static final String NEW_ACTION = "new";
	private static final String UPDATE_ACTION = "update";
	private static final String REMOVE_ACTION = "remove";
	private static final String CONFIRM_ACTION = "confirm";
	private static final String BACK_TO_LIST_ACTION = "backToList";
	private static final String VIEW_DEPS_ACTION = "viewDeps";
	private static final String DOWN_DEPS_TXT_ACTION = "downDepsTxt";
	private static final String SEARCH_ACTION = "search";
	private static final String CLONE_ACTION = "clone";
	private static final String CONF_CLONE_ACTION = "confClone";
	private static final String ORDER_ACTION = "order";
	private static final String CREATE_VIEW_ACTION = "createview";

	// Flash
	private static final String XML_FORM_DEFINITION_ACTION = "xmlFormDefinition";
	private static final String XML_ATTRIBUTES_ACTION = "xmlAttributes";
	private static final String XML_FORM_EVENTS_ACTION = "xmlFormEvents";
	private static final String XML_FIELD_EVENTS_ACTION = "xmlFieldEvents";
	private static final String XML_CLASSES_ACTION = "xmlClasses";
	private static final String XML_PROPERTIES_ACTION = "xmlProperties";
	private static final String XML_MODAL_QUERY_ACTION = "xmlModalQuery";
	private static final String GET_LABELS_ACTION = "getLabels";

	/**
	 * Of these, createAttribute and xmlValCondition are tested only after the page-action chain,
	 * while the rest are checked before it.
	 */
	private static final String XML_BIND_ACTION = "xmlBind";
	private static final String XML_MODAL_DATA_ACTION = "xmlModalData";
	private static final String XML_ENT_ATT_ACTION = "xmlEntAtt";	
	private static final String XML_ENTITIES_ACTION = "xmlEntities";
	private static final String CREATE_ATTRIBUTE_ACTION = "createAttribute";
	private static final String XML_VAL_CONDITION_ACTION = "xmlValCondition";

	/**
	 * Paths relative to Parameters.WEB_ROOT_PATH. createViewPage holds the same path as clonePage,
	 * so create view opens clone.jsp with a view query parameter added.
	 */
	private String listPage = "/programs/administration/form/list.jsp";
	private String updatePage = "/programs/administration/form/update.jsp";
	private String dependenciesPage = "/programs/administration/form/dependencies.jsp";
	private String clonePage = "/programs/administration/form/clone.jsp";
	private String createViewPage = "/programs/administration/form/clone.jsp";
	private String xmlFormPage = "/programs/administration/flashXML/xmlForm.jsp";
	private String xmlAttributesPage = "/programs/administration/flashXML/xmlAttributes.jsp";
	private String xmlFormEventsPage = "/programs/administration/flashXML/xmlFormEvent.jsp";
	private String xmlFieldEventsPage = "/programs/administration/flashXML/xmlFieldEvent.jsp";
	private String xmlClassesPage = "/programs/administration/flashXML/xmlFormClass.jsp";
	private String xmlPropertiesPage = "/programs/administration/flashXML/xmlProperties.jsp";
	private String getLabelsPage = "/programs/administration/flashXML/getLabels.jsp";
	private String xmlModalQueryPage = "/programs/administration/flashXML/xmlModalQuery.jsp";
	private String xmlBindPage = "/programs/administration/flashXML/xmlFormBinding.jsp";
	private String xmlModalDataPage = "/programs/administration/flashXML/xmlModalData.jsp";
	private String downloadDepsTxtPage = "/programs/administration/form/downloadDepsTxt.jsp";
	private String xmlValConditionPage = "/programs/administration/flashXML/xmlFormValCond.jsp";
	private String xmlEntitiesPage = "/programs/administration/flashXML/xmlEntities.jsp";
	private String xmlEntAttsPage = "/programs/administration/flashXML/xmlEntAtts.jsp";

	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		// The map is created once per session and then shared by every window; it stays null
		// without a windowId, so each later use sits behind the same check.
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null)
				beansHash = (HashMap) request.getSession().getAttribute(
						"beansHash");
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}

		// init always replaces any stored bean, and first loads the opening page of results before
		// the list renders.
		if (INIT_ACTION.equals(action)) {
			FormBean bean = new FormBean();
			bean.initEnv(request);
			bean.first(request);
			if (windowId != null)
				beansHash.put(windowId, bean);
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		} else {
			FormBean bean = null;
			if (windowId != null) {
				// A window with no stored bean gets null here and dBean is briefly set to null;
				// the new bean created below is not added to beansHash.
				bean = (FormBean) beansHash.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else {
				// The instanceof test skips a dBean of another type, such as an EntitiesStatusBean
				// stored under the same name.
				if (request.getSession().getAttribute("dBean") instanceof FormBean)
					bean = (FormBean) request.getSession().getAttribute(
							"dBean");
			}

			if (bean == null) {
				bean = new FormBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				// Clearing here means the page shows only the messages and errors produced by this
				// request.
				bean.clearMessages();
				bean.clearException();
			}
			/*************** FLASH XML ************************************************/
			if (XML_MODAL_QUERY_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlModalQueryPage);
			}
			if (XML_FORM_DEFINITION_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlFormPage);
			}
			if (GET_LABELS_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ getLabelsPage);
			}
			if (XML_PROPERTIES_ACTION.equals(action)) {
				// isView is true when the loaded form has a father form, giving
				// xmlProperties.jsp?isView=true, and false otherwise; getFormVo() must not be null
				// here.
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlPropertiesPage+"?isView="+(bean.getFormVo().getFrmFather()!=null));
			}
			if (XML_ATTRIBUTES_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlAttributesPage);
			}
			if (XML_FIELD_EVENTS_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlFieldEventsPage);
			}
			if (XML_FORM_EVENTS_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlFormEventsPage);
			}
			if (XML_CLASSES_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlClassesPage);
			}
			if (XML_BIND_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + xmlBindPage);
			}
			if (XML_MODAL_DATA_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlModalDataPage);
			}
			if (XML_ENTITIES_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlEntitiesPage);
			}
			if (XML_ENT_ATT_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ xmlEntAttsPage);
			}

			/** Inicio acciones de la página * */
			if (NEW_ACTION.equals(action)) {
				// The new form gets a DocumentBean built with null as its third argument, while
				// update passes the loaded form instead.
				bean.clearFormVo();
				bean.setDocumentBean(new DocumentBean(bean, request, null));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);

			} else if (UPDATE_ACTION.equals(action)) {
				// The DocumentBean is attached only when getForm succeeds; on failure the list is
				// refreshed and shown.
				if (bean.getForm(request)) {
					bean.setDocumentBean(new DocumentBean(bean, request, bean
							.getFormVo()));
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ updatePage);
				} else {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ listPage);
				}

			} else if (VIEW_DEPS_ACTION.equals(action)) {
				// Both calculations run before the dependencies page; calculateAdInformation is
				// called only on this path.
				bean.calculateDependencies(request);
				bean.calculateAdInformation(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ dependenciesPage);

			} else if (DOWN_DEPS_TXT_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ downloadDepsTxtPage);

			} else if (REMOVE_ACTION.equals(action)) {
				bean.remove(request);
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if (CLONE_ACTION.equals(action)) {
				// Because of &&, canCreateClone is asked only after getForm succeeds; either
				// failure refreshes the list and returns to it.
				if (bean.getForm(request)
						&& bean.canCreateClone()) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ clonePage);

				} else {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ listPage);
				}
			} else if (CREATE_VIEW_ACTION.equals(action)) {
				// getForm's result is not checked, so canCreateView decides alone; a form named
				// CLIENT routes to clone.jsp?view=CLIENT_VW_.
				bean.getForm(request);
				if (bean.canCreateView())
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ createViewPage + "?view="
							+ bean.getFormVo().getFrmName() + "_VW_");
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if (CONF_CLONE_ACTION.equals(action)) {
				// On failure the clone page is shown again instead of the list.
				if (bean.clone(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ listPage);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ clonePage);
				}
			} else if (SEARCH_ACTION.equals(action)) {
			
				// Search and order both restart at the first page after changing the filter or the
				// sort order.
				bean.setFilter(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ listPage);
			
			} else if (CONFIRM_ACTION.equals(action)) {
				// When confirm returns false, the update page is shown again with the bean's
				// current state.
				if (bean.confirm(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ listPage);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ updatePage);
				}
			} else if (BACK_TO_LIST_ACTION.equals(action)) {
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if (ORDER_ACTION.equals(action)) {
				bean.setOrderBy(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("first".equals(action)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("prev".equals(action)) {
				// page must parse as an int, or Integer.parseInt throws NumberFormatException; for
				// example page=2 calls next(request, 2).
				bean.prev(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("next".equals(action)) {
				bean.next(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("page".equals(action)) {
				// goToPage is parsed the same way and passed as the target page number.
				bean.gotoPageNumber(Integer.parseInt(request
						.getParameter("goToPage")), request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("last".equals(action)) {
				bean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} 
			// createAttribute has no route of its own; after createNewAttribute runs, control goes
			// on and ends at noAction.jsp.
			if (CREATE_ATTRIBUTE_ACTION.equals(action)) {
				bean.createNewAttribute(request);
			}
			if (XML_VAL_CONDITION_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + xmlValConditionPage);
			}
			// Reached by any unmatched action, a null action and createAttribute.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
	}

}
