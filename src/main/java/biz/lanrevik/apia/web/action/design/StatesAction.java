/*
 * Backs the business-entity states design screen, keeping a StatesBean under the shared name
 * adminBean. staticRetrieveBean returns the stored bean. When forced, when no bean is stored, or
 * when the stored bean is of another type, it builds, initialises and saves a new one instead. The
 * getAdminBean/getListBean overrides and init all go through it, and init forces a fresh bean
 * before showing the list. Unlike the shell-commands action, retrieval here does not clear the
 * bean's messages.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.StatesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.BusEntStatusVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StatesAction extends BasicLoggedAdminAction<BusEntStatusVo>
  {

  public static StatesBean staticRetrieveBean( HttpServletRequestResponse request_response_p )
    {
    return staticRetrieveBean(request_response_p, false);
    }

  public static StatesBean staticRetrieveBean( HttpServletRequestResponse request_response_p,
                                               boolean force_p )
    {
    BasicBean bean = BasicAction.staticRetrieveBean(request_response_p, "adminBean");
    // If the slot holds another screen's bean, for example a TaskSchedulerBean, the instanceof
    // test fails and that bean is overwritten by a new StatesBean.
    if (force_p || (bean == null) || !(bean instanceof StatesBean))
      {
      // Constructed with this action's class instead of the name string that the shell-commands
      // bean receives.
      bean = new StatesBean(StatesAction.class);
      bean.init(request_response_p);
      BasicAction.staticSaveBean( request_response_p,
                                "adminBean",
                                bean );
      }

    return (StatesBean)bean;
    }

  protected StatesBean retrieveBean( HttpServletRequestResponse request_response_p )
    {
    return retrieveBean(request_response_p, false);
    }

  protected StatesBean retrieveBean( HttpServletRequestResponse request_response_p,
                                     boolean force_p )
    {
    return staticRetrieveBean(request_response_p, force_p);
    }

  /**
   * Same method name as the typed lookup, but overload resolution picks this one from its String
   * argument. It fetches a bean by any name without creating one or checking its type, so callers
   * must cast and handle whatever BasicAction returns.
   */
  public static BasicBean staticRetrieveBean( HttpServletRequestResponse request_response_p,
                                              String bean_name_p )
    {
    return BasicAction.staticRetrieveBean(request_response_p, bean_name_p);
    }

  /**
   * All three bean accessors return the one stored StatesBean, so the base class uses it both as
   * the admin bean and as the list bean.
   */
  @Override
  public biz.lanrevik.apia.web.bean.BasicAdminBean<BusEntStatusVo> getAdminBean( org.apache.struts.action.ActionMapping  mapping,
                                                                               HttpServletRequestResponse hsrr,
                                                                               boolean force_p )
    {
    return retrieveBean(hsrr, force_p);
    }

  @Override
  public BasicAdminBean<BusEntStatusVo> getAdminBean( org.apache.struts.action.ActionMapping  mapping,
                                                      HttpServletRequestResponse hsrr )
    {
    return retrieveBean(hsrr);
    }

  @Override
  public BasicListBean<BusEntStatusVo> getListBean( org.apache.struts.action.ActionMapping  mapping,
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
    // Forcing means each visit to the screen starts with a newly initialised bean.
    retrieveBean(new HttpServletRequestResponse(request_p, response_p), true);

    return mapping_p.findForward("list");
    }

  }
