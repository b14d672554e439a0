/*
 * Backs the task-scheduler design screen. A TaskSchedulerBean stored under the shared name
 * adminBean does the work, and this action routes Struts requests to it. staticRetrieveBean finds
 * or replaces the bean by the same rules as the other design actions, and init forces a fresh one.
 * Most handlers are AJAX calls: the bean builds an XML reply, the handler stores its generated
 * text in the ajaxXml request attribute, and the request is forwarded to data. The setter-style
 * handlers call the bean and forward to data without setting that attribute. Handlers other than
 * init reuse the stored bean, so they act on whatever state it holds from earlier calls.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.TaskSchedulerBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.TaskSchedulerVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TaskSchedulerAction extends BasicLoggedAdminAction<TaskSchedulerVo>
  {

  public static TaskSchedulerBean staticRetrieveBean( HttpServletRequestResponse request_response_p )
    {
    return staticRetrieveBean(request_response_p, false);
    }

  public static TaskSchedulerBean staticRetrieveBean( HttpServletRequestResponse request_response_p,
                                                      boolean force_p )
    {
    BasicBean bean = BasicAction.staticRetrieveBean(request_response_p, "adminBean");
    // If the user last opened another admin screen, the slot holds that screen's bean. That bean
    // fails the instanceof test and is replaced by a new TaskSchedulerBean.
    if (force_p || (bean == null) || !(bean instanceof TaskSchedulerBean))
      {
      bean = new TaskSchedulerBean(TaskSchedulerAction.class);
      // The bean is initialised before it is saved, so no handler can retrieve an uninitialised
      // bean.
      bean.init(request_response_p);
      BasicAction.staticSaveBean( request_response_p,
                                "adminBean",
                                bean );
      }

    // There is no clearMessages call here, so this action does nothing to reset the bean's
    // messages between requests.
    return (TaskSchedulerBean)bean;
    }

  protected TaskSchedulerBean retrieveBean( HttpServletRequestResponse request_response_p )
    {
    return retrieveBean(request_response_p, false);
    }

  protected TaskSchedulerBean retrieveBean( HttpServletRequestResponse request_response_p,
                                            boolean force_p )
    {
    return staticRetrieveBean(request_response_p, force_p);
    }

  /**
   * Selected over the boolean overload by its String parameter. It returns the bean stored under
   * any name, with no creation and no type check.
   */
  public static BasicBean staticRetrieveBean( HttpServletRequestResponse request_response_p,
                                              String bean_name_p )
    {
    return BasicAction.staticRetrieveBean(request_response_p, bean_name_p);
    }

  /**
   * The three bean accessors return the one stored bean, letting the base class treat it as both
   * the admin bean and the list bean.
   */
  @Override
  public biz.lanrevik.apia.web.bean.BasicAdminBean<TaskSchedulerVo> getAdminBean( org.apache.struts.action.ActionMapping  mapping,
                                                                                HttpServletRequestResponse hsrr,
                                                                                boolean force_p )
    {
    return retrieveBean(hsrr, force_p);
    }

  @Override
  public BasicAdminBean<TaskSchedulerVo> getAdminBean( org.apache.struts.action.ActionMapping  mapping,
                                                       HttpServletRequestResponse hsrr )
    {
    return retrieveBean(hsrr);
    }

  @Override
  public BasicListBean<TaskSchedulerVo> getListBean( org.apache.struts.action.ActionMapping  mapping,
                                                     HttpServletRequestResponse hsrr )
    {
    return retrieveBean(hsrr);
    }

  @Override
  public org.apache.struts.action.ActionForward init( ActionMapping       mapping_p,
                                                      ActionForm          form_p,
                                                      HttpServletRequest  request_p,
                                                      HttpServletResponse response_p )
    throws Exception
    {
    // Forced retrieval discards the earlier scheduler bean before the list is shown.
    retrieveBean(new HttpServletRequestResponse(request_p, response_p), true);
    return mapping_p.findForward("list");
    }

  public ActionForward deleteTemplate( ActionMapping       mapping_p,
                                       ActionForm          form_p,
                                       HttpServletRequest  request_p,
                                       HttpServletResponse response_p )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request_p, response_p);

    // The bean handles the deletion and returns an AjaxXml reply, which generate serialises for
    // the data view.
    final AjaxXml ajaxXml = retrieveBean(hsrr).deleteTemplate(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
    return mapping_p.findForward("data");
    }

  /**
   * Declared final, so subclasses cannot override this handler.
   */
  public final ActionForward loadTskSchPermissions( ActionMapping mapping,
                                                    ActionForm form,
                                                    HttpServletRequest request,
                                                    HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    // The reply is typed as Xml rather than AjaxXml but is handled the same way: its generated
    // text becomes the ajaxXml attribute.
    final Xml xml = retrieveBean(hsrr).getTskSchPermissions(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    return mapping.findForward("data");
    }

  public ActionForward getExclusionDays( ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    final Xml xml = retrieveBean(hsrr).getExclusionDays(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    return mapping.findForward("data");
    }

  public ActionForward getTskSchAtts( ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    final Xml xml = retrieveBean(hsrr).getTskSchAtts(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    return mapping.findForward("data");
    }

  public ActionForward getSchedulerWeek( ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    // The week handlers receive a BaseXml. Only generate is called on it, so the broader type is
    // enough.
    final BaseXml xml = retrieveBean(hsrr).getSchedulerWeek(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    return mapping.findForward("data");
    }

  public ActionForward getExecutionSchedulerWeek( ActionMapping mapping,
                                                  ActionForm form,
                                                  HttpServletRequest request,
                                                  HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    final BaseXml xml = retrieveBean(hsrr).getExectuionSchedulerWeek(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    return mapping.findForward("data");
    }

  public ActionForward setExecutionSchedulerSelectedDay( ActionMapping mapping,
                                                         ActionForm form,
                                                         HttpServletRequest request,
                                                         HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    // The set and get selected-day handlers both return XML through the same ajaxXml attribute, so
    // the client reads the reply the same way for either.
    final BaseXml xml = retrieveBean(hsrr).setExectuionSchedulerSelectedDay(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    return mapping.findForward("data");
    }

  public ActionForward getExecutionSchedulerSelectedDay( ActionMapping mapping,
                                                         ActionForm form,
                                                         HttpServletRequest request,
                                                         HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    final BaseXml xml = retrieveBean(hsrr).getExectuionSchedulerSelectedDay(hsrr);

    hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    return mapping.findForward("data");
    }

  public ActionForward setDisponibility( ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response )
    throws Exception
    {
    final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

    // Nothing is stored in ajaxXml here, so any response for the data forward must come from the
    // bean, which receives the request and response.
    retrieveBean(hsrr).setDisponibility(hsrr);

    return mapping.findForward("data");
    }

    public ActionForward setWeekOverassign( ActionMapping mapping,
                                            ActionForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response )
      throws Exception
      {
      final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

      // This setter follows the same pattern: a call on the reused bean, then the data forward,
      // with no reply attribute set by this action.
      retrieveBean(hsrr).setWeekOverassign(hsrr);

      return mapping.findForward("data");
      }

    public ActionForward applyWeekConf( ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response )
      throws Exception
      {
      final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

      // Like the other setters, this relies on the reused bean rather than a forced one, so it
      // acts on the scheduler state the bean holds from earlier requests.
      retrieveBean(hsrr).applyWeekConf(hsrr);

      return mapping.findForward("data");
      }

    public ActionForward deleteAllWeeks( ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response )
      throws Exception
      {
      final HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

      // Same pattern as the other setters: a call on the stored bean, then the data forward, with
      // no ajaxXml attribute set here.
      retrieveBean(hsrr).deleteAllWeeks(hsrr);

      return mapping.findForward("data");
      }

  }
