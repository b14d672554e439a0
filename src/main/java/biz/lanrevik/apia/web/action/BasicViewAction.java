package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.annotation.permission.PermissionIds;
import biz.lanrevik.apia.web.bean.BasicViewBean;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Basic Struts actions class to draw a screen based in one VO class.
 *
 */
public abstract class BasicViewAction<T extends BaseDbVo> extends BasicAction {

    /** The name of the struts forward to the view */
    public static final String FORWARD_VIEW	= "view";
    /** The name of the struts forward to an not allowed action */
    public static final String FORWARD_ERROR	= "error";

    /**
     * Crea o obtiene la pantalla a usar.
     * @param mapping The ActionMapping used to select this instance
     * @param requestResponse the screen variable to stablish the screen information
     */
    public abstract BasicViewBean<T> getViewBean(ActionMapping mapping, HttpServletRequestResponse requestResponse);

    /**
     * Action : check the view can be shown and forward to {@link #FORWARD_VIEW}, otherwise to {@link #FORWARD_ERROR}.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm containing the user entered data
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @return the name of view forward
     * @throws Exception if the application business logic to load the view fails
     */
    @Override
    @PermissionIds(ids = {})
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The view bean is built from the mapping and this request/response pair by the subclass.
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);

        BasicViewBean<T> viewBean = this.getViewBean(mapping, requestResponse);
        // A view that cannot be shown goes to the error forward rather than throwing, so
        // subclasses must map both "view" and "error".
        return mapping.findForward(viewBean.canView(requestResponse)?FORWARD_VIEW:FORWARD_ERROR);

    }
}
