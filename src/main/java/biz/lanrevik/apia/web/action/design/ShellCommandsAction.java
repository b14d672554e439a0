/*
 * Serves the shell-commands design screen as a Struts dispatch action whose handlers all go
 * through one ShellCommandsBean stored under the name adminBean. staticRetrieveBean fetches that
 * bean. It builds, initialises and saves a fresh one when forced, when none is stored, or when the
 * stored bean is of another type, and it then clears the bean's messages. The instance
 * retrieveBean and the getAdminBean/getListBean overrides all funnel into it. The init and shell
 * handlers force a new bean, so opening the screen starts from a clean state, while the command,
 * syntax-check, execute, download and JavaScript-function handlers reuse the stored one. The AJAX
 * handlers pass the request to the bean and forward to data, most of them after storing the
 * generated XML in the ajaxXml request attribute.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.ShellCommandsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ShellCommandVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShellCommandsAction extends BasicLoggedAdminAction<ShellCommandVo>
  {

  /**
   * Forward names looked up in the Struts mapping by the shell and download handlers; each must
   * match a forward configured for this action.
   */
  public static final String FORWARD_SHELL = "shell";
  public static final String FORWARD_DOWNLOAD = "download";

  /**
   * Non-forcing shortcut, used wherever an existing bean of the right type should be kept.
   */
  public static ShellCommandsBean staticRetrieveBean( HttpServletRequestResponse request_response_p )
    {
    return staticRetrieveBean(request_response_p, false);
    }

  public static ShellCommandsBean staticRetrieveBean( HttpServletRequestResponse request_response_p,
                                                      boolean force_p )
    {
    // The adminBean slot is shared by name with other admin actions, so it may hold another
    // screen's bean. For example, after the states screen it holds a StatesBean, which fails the
    // instanceof test below and is replaced.
    BasicBean bean = BasicAction.staticRetrieveBean(request_response_p, "adminBean");
    // A null bean already fails instanceof, so the explicit null test only makes the case visible.
    // A true force_p replaces even a valid existing bean.
    if (force_p || (bean == null) || !(bean instanceof ShellCommandsBean))
      {
      bean = new ShellCommandsBean("apia.design.ShellCommandsAction");
      // The bean is initialised before it is saved, so later retrievals never see an uninitialised
      // instance.
      bean.init(request_response_p);
      BasicAction.staticSaveBean( request_response_p,
                                "adminBean",
                                bean );
      }

    // This runs on every retrieval, whether the bean is new or reused, so messages left by the
    // previous request are dropped before each handler uses the bean.
    bean.clearMessages();
    return (ShellCommandsBean)bean;
    }

  protected ShellCommandsBean retrieveBean( HttpServletRequestResponse request_response_p )
    {
    return retrieveBean(request_response_p, false);
    }

  protected ShellCommandsBean retrieveBean( HttpServletRequestResponse request_response_p,
                                            boolean force_p )
    {
    return staticRetrieveBean(request_response_p, force_p);
    }

  /**
   * Both getAdminBean overrides and getListBean return the same stored bean, so the base action
   * sees one object in both roles.
   */
  @Override
  public biz.lanrevik.apia.web.bean.BasicAdminBean<ShellCommandVo> getAdminBean( org.apache.struts.action.ActionMapping  mapping,
                                                                               HttpServletRequestResponse request_response_p,
                                                                               boolean force_p )
    {
    return retrieveBean(request_response_p, force_p);
    }

  @Override
  public BasicAdminBean<ShellCommandVo> getAdminBean( org.apache.struts.action.ActionMapping  mapping,
                                                      HttpServletRequestResponse request_response_p )
    {
    return retrieveBean(request_response_p);
    }

  @Override
  public BasicListBean<ShellCommandVo> getListBean( org.apache.struts.action.ActionMapping  mapping,
                                                    HttpServletRequestResponse request_response_p )
    {
    return retrieveBean(request_response_p);
    }

  @Override
  public org.apache.struts.action.ActionForward init( ActionMapping       mapping_p,
                                                      ActionForm          form_p,
                                                      HttpServletRequest  request_p,
                                                      HttpServletResponse response_p )
    throws Exception
    {
    // Forced retrieval discards any bean state from earlier visits before the list page is shown.
    retrieveBean(new HttpServletRequestResponse(request_p, response_p), true);

    return mapping_p.findForward("list");
    }

  @Override
  public ActionForward list( ActionMapping       mapping_p,
                             ActionForm          form_p,
                             HttpServletRequest  request_p,
                             HttpServletResponse response_p )
    throws Exception
    {
    // Unlike init, this leaves the stored bean untouched, so the list view shows the current
    // state.
    return mapping_p.findForward("list");
    }

  /**\~ Function: command
   * Executes the commands typed in the command bar.
   * @param mapping_p The action mapping in the web environment.
   * @param form_p A form in the web environment.
   * @param request_p The HTTP request handler.
   * @param response_p The HTTP response handler.
   * @return ActionForward The forward path indicated by struts as a result of the operation.
   * @throws Exception
   */
  public ActionForward command( ActionMapping       mapping_p,
                                ActionForm          form_p,
                                HttpServletRequest  request_p,
                                HttpServletResponse response_p )
    throws Exception
    {
    HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request_p, response_p);

    // The bean handles the command carried in the request. generate turns its reply into the
    // string that the data view writes back.
    AjaxXml ajaxXml = retrieveBean(hsrr).command(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
    return mapping_p.findForward("data");
    }

  public ActionForward checkSyntaxCommand( ActionMapping       mapping_p,
                                           ActionForm          form_p,
                                           HttpServletRequest  request_p,
                                           HttpServletResponse response_p )
    throws Exception
    {
    HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request_p, response_p);

    AjaxXml ajaxXml = retrieveBean(hsrr).checkSyntaxCommand(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
    return mapping_p.findForward("data");

    }

  public ActionForward executeCommand( ActionMapping       mapping_p,
                                       ActionForm          form_p,
                                       HttpServletRequest  request_p,
                                       HttpServletResponse response_p )
    throws Exception
    {
    HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request_p, response_p);

    AjaxXml ajaxXml = retrieveBean(hsrr).executeCommand(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
    return mapping_p.findForward("data");
    }

  public ActionForward shell( ActionMapping       mapping_p,
                              ActionForm          form_p,
                              HttpServletRequest  request_p,
                              HttpServletResponse response_p )
    throws Exception
    {
    // Forcing here resets the shell state each time the shell page is opened.
    retrieveBean(new HttpServletRequestResponse( request_p, response_p), true);

    return mapping_p.findForward(FORWARD_SHELL);
    }

  public ActionForward download( ActionMapping       mapping_p,
                                 ActionForm          form_p,
                                 HttpServletRequest  request_p,
                                 HttpServletResponse response_p )
    throws Exception
    {
    // The returned bean is not used. The call only ensures that a ShellCommandsBean is stored and
    // its messages are cleared before the download view renders.
    retrieveBean(new HttpServletRequestResponse( request_p, response_p));

    return mapping_p.findForward(FORWARD_DOWNLOAD);
    }

  public ActionForward jsFunctionsList( ActionMapping       mapping_p,
                                        ActionForm          form_p,
                                        HttpServletRequest  request_p,
                                        HttpServletResponse response_p )
    throws Exception
    {
    HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request_p, response_p);
    // No ajaxXml attribute is set here, so whatever the data forward sends has to come from the
    // bean call, which receives the request and response.
    retrieveBean(hsrr).getAllJsFunctionsDef(hsrr);
    return mapping_p.findForward("data");
    }

  public ActionForward loadJsFunctions( ActionMapping       mapping_p,
                                        ActionForm          form_p,
                                        HttpServletRequest  request_p,
                                        HttpServletResponse response_p )
    throws Exception
    {
    HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request_p, response_p);
    retrieveBean(hsrr).loadJsFunctions(hsrr);
    return mapping_p.findForward("data");
    }

  }
