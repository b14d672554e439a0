/*
 * Backs a modal query dialog: getQuery loads a query definition and its display columns from
 * CoreFacade, by numeric id or else by name, and keeps it in queryVo. setQueryFilter and
 * getQueryDataXML then copy request values into that query's filters and fetch the result rows as
 * XML. executeOnChange fires a filter-change event for the same query through EventExecutor.
 * getQuery must succeed before the other request methods, since they read queryVo without a null
 * check.
 */
package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.query.geniric.GenericQueryBean;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ModalBean extends GenericQueryBean implements EventExecuter {

  private static final long serialVersionUID = -1257434120712094112L;
  /**
   * Set only by getQuery; stays null when the lookup finds nothing or fails.
   */
  private QueryVo queryVo;
  private Collection modalShowColumns;
  /**
   * Only ever set to true, by executeOnChange, so once a filter change is handled the view keeps
   * its filter panel open.
   */
  private boolean openFilters = false;
  ExecutionVo executionVo = null;
  
  public ModalBean() {
  }
  
  public void fireEvent(EventVo event, UserData userData) throws DogmaException {
    // Created on first use and then reused for every later event; only its query is replaced on
    // each call.
    if (executionVo==null)
      executionVo = new ExecutionVo();
    executionVo.setQueryVo(getQueryVo());  
    EventExecutor.getInstance().executeWithTransaction(event, executionVo, userData);    
  }

  /**
   * cancelData is ignored; this runs the same transaction as the two-argument form.
   */
  public void fireEvent(EventVo event, UserData userData, HashMap cancelData) throws DogmaException {
    fireEvent(event, userData);
  }

  public BasicVo getEventData() {
    return null;
  }

  public void setEventData(BasicVo data) {}

  public Collection gotoPage(int page, HttpServletRequest request) {
    return new ArrayList();
  }
  
  public boolean getQuery(HttpServletRequest request){
    try{
      DogmaAbstractBean xBean = (DogmaAbstractBean) request.getSession().getAttribute("xBean");
      if (xBean == null) xBean = (DogmaAbstractBean) request.getSession().getAttribute("dBean");
      try{
        QueryVo queryPrm = new QueryVo();
        queryPrm.setEnvId(getEnvId(request));
        // A missing or non-numeric parameter throws NumberFormatException here, so control falls
        // to the name-based lookup below.
        queryPrm.setQryId(new Integer( request.getParameter("query") ) );
        queryVo = CoreFacade.getInstance().getQueryFor(3,null,FormBean.generateModalEventSourceHashMap(request, null),queryPrm.getEnvId(),queryPrm.getQryId() ,getUserData(request));        
      }catch(NumberFormatException ex) { // ver si es nombre
        queryVo = CoreFacade.getInstance().getQueryFor(3,null,FormBean.generateModalEventSourceHashMap(request, null),getEnvId(request),request.getParameter("query"),getUserData(request));
      }
        
      if (queryVo!=null){
        // Display columns are loaded only when a query was found, so after a failed lookup they
        // keep their earlier value.
        modalShowColumns = CoreFacade.getInstance().getQueryExecutionModalShowColumn(queryVo.getDbConId(), queryVo, getUserData(request));
        
        return true;
      }else{
        addMessage("msgQryNotFound");
      }
    }catch(DogmaException ex){
      addMessage(ex);
    }
    return false;
  }
  
  
  
  public void setQueryFilter(HttpServletRequest request){
    QryColumnFilterVo filter;
    // Hidden filters are skipped and keep their defaults. For each visible filter with id 5, the
    // start value comes from parameter 5, the end value from 5i for dates, and the filter type
    // from 5t for other types.
    for (Iterator iFilters = queryVo.getFilters().iterator(); iFilters.hasNext();) { 
      filter = (QryColumnFilterVo)iFilters.next();
      if (!filter.isHidden()){
        filter.setDefaultValue(0,getParStr(request, filter.getFilterId()));//start
        if (QryColumnVo.COLUMN_DATA_DATE.equals( filter.getQryColumnVo().getQryColDataType() ))
          filter.setDefaultValue(1,getParStr(request, filter.getFilterId()+"i"));
        else
          filter.setValue(1,null);
        
        if (!QryColumnVo.COLUMN_DATA_DATE.equals( filter.getQryColumnVo().getQryColDataType() )){
          filter.setFilterType( getParInt(request, filter.getFilterId()+"t") );
        }
      }
    }    
  }
  
  
  public String getQueryDataXML(HttpServletRequest request){
    String xml;
    try{
      setQueryFilter(request);
      xml= CoreFacade.getInstance().getQueryExecutionDataXML(queryVo.getDbConId() , null, queryVo.getFilters(), queryVo, getUserData(request));

    }catch (DogmaException ex){
      addMessage(ex);
      // The error is returned as XML in place of data, and messages are cleared so they are not
      // shown again on the next page render.
      xml=getMessagesAsXml(request);
      clearMessages();
      clearException();
    }
    return xml;
  }
  
  public void executeOnChange(HttpServletRequest request){
    EventVo eventVo = new EventVo();
    eventVo.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);
    eventVo.setEvtSource(QueryUtil.getFilterById(getQueryVo(), getParStr(request, "filter")));
    // Set before firing, so the filter panel reopens even if the event fails.
    openFilters=true;
    try {
      fireEvent(eventVo, getUserData(request));
    }
    catch (DogmaException e) {
      addMessage(e);
    }
  }

  public Collection getModalShowColumns() {
    return modalShowColumns;
  }

  public QueryVo getQueryVo() {
    return queryVo;
  }

  public boolean mustOpenFilters() {
    return openFilters;
  }

}
