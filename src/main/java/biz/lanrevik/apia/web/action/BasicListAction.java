package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Create the Struts Action based to initialize the list.
 *
 */
public abstract class BasicListAction<T extends BaseDbVo> extends BasicFavoriteAction {

    /** The name of the init action */
    public static final String ACTION_INIT			= "init";
    /** The name of the filter action */
    public static final String ACTION_FILTER		= "filter";
    /** The name of the sort action */
    public static final String ACTION_SORT			= "sort";
    /** The name of the refresh action */
    public static final String ACTION_REFRESH		= "refresh";
    /** The name of the change page action */
    public static final String ACTION_PAGE			= "page";
    /** The name of the go back action */
    public static final String ACTION_GO_BACK		= "goBack";

    /** The name of the struts forward to list */
    public static final String FORWARD_LIST	= "list";

    /**
     * Create or obtain the list bean to use.
     * @param mapping The ActionMapping used to select this instance
     * @param requestResponse This Struts-Dogma pair
     */
    public abstract BasicListBean<T> getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse);

    /**
     * The list bean doubles as the favorite bean, so favorite handling works on the same filter,
     * sort and page state as the list actions below.
     */
    @Override
    public BasicFavoriteBean getFavoriteBean(ActionMapping mapping,
                                             HttpServletRequestResponse requestResponse) {
        return this.getListBean(mapping, requestResponse);
    }

    /**
     * Go back to previous page. Forward to {@link #FORWARD_LIST}.
     */
    public ActionForward goBack(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Each action rebuilds the request/response pair; the list bean obtained from it holds the
        // state between requests.
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);
        // Only the bean's navigation state changes here; the list is not reloaded before
        // forwarding.
        listBean.goBack();
        return mapping.findForward(BasicListAction.FORWARD_LIST);
    }

    /**
     * Action : set the filters of the list from the request and reload it. Forward to "data".
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the data forward
     * @throws Exception if the application business logic to filter the list fails
     */
    public final ActionForward filter(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);

        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);

        // Filters must be applied before getList, otherwise the reload runs with the previous
        // filters.
        listBean.setFilters(requestResponse);

        // The result is left on the bean or request for the "data" view; the forward returned here
        // carries no list itself.
        listBean.getList(requestResponse);

        return mapping.findForward("data");
    }

    /**
     * Action : change sort properties and reload the list. Forward to "data".
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the data forward
     * @throws Exception if the application business logic to change sort for the list fails
     */
    public final ActionForward sort(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);

        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);

        // Sort settings are read from the request first so the following reload comes back in the
        // new order.
        listBean.setSort(requestResponse);

        listBean.getList(requestResponse);

        return mapping.findForward("data");
    }

    /**
     * Action : change page and reload the list. Forward to "data".
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the data forward
     * @throws Exception if the application business logic to change page for the list fails
     */
    public final ActionForward page(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);

        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);

        // The page number is taken from the request before reloading, so getList fetches only that
        // page.
        listBean.setPage(requestResponse);

        listBean.getList(requestResponse);

        return mapping.findForward("data");
    }

    /**
     * Action : refresh list. Forward to "data".
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the data forward
     * @throws Exception if the application business logic to refresh the list fails
     */
    public final ActionForward refresh(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);

        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);

        // No filter, sort or page change: the list is reloaded with whatever state the bean
        // already has.
        listBean.getList(requestResponse);

        return mapping.findForward("data");
    }

    /**
     * Process the additional information request of the list.
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the data forward
     * @throws Exception if the application business logic is processing fails
     */
    public final ActionForward adtInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);
        
        // Unlike the other "data" actions, this does not call getList, so the list itself is not
        // reloaded.
        listBean.processAdditionalInformation(requestResponse);

        return mapping.findForward("data");
    }

    /**
     * Action : go back to the list. Forward to {@link #FORWARD_LIST}.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the name of list forward
     * @throws Exception if the application business logic to go back to the list fails
     */
    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);

        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);

        // Same steps as goBack: the bean steps back and the list forward is used.
        listBean.goBack();

        return mapping.findForward(BasicListAction.FORWARD_LIST);
    }

    /**
     * Process action to load the list of tasks by the process specified in the current filter.
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the data forward
     * @throws Exception if the application business logic is processing fails
     */
    public ActionForward loadTasksByProcess(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BasicListBean<T> listBean = this.getListBean(mapping, requestResponse);
        // The filter passed in is the bean's own current filter, so tasks are loaded for whatever
        // process that filter holds at this moment.
        listBean.loadTasksByProcess(requestResponse, listBean.getFilter());
        return mapping.findForward("data");
    }
}
