/*
 * Lists documents page by page for a monitor screen. initEnv builds a filter from the request;
 * setFilter and setOrderBy update it; gotoPage passes it with a 1-based row range to
 * DocumentService and records the total count and the max-reached flag for paging. initEnv must
 * run before the other methods, which use its filter.
 */
package com.talvalor.bean.query;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.util.labels.LabelManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class MonitorDocumentBean extends DogmaAbstractNavigationBean{

  private MonitorDocumentFilterVo filter;
  
  public void initEnv(HttpServletRequest request){
    super.initEnv(request);
    filter = new MonitorDocumentFilterVo();
    filter.init(request);
  }

  public Collection gotoPage(int pageNumber, HttpServletRequest request){
    try{
      NavigationVo navVo;
      Integer pageSize, fromRow, toRow;

      rowsPerPage = Parameters.ROWS_PER_PAGE;
      pageSize = new Integer(rowsPerPage);
      toRow = new Integer(pageNumber * pageSize.intValue());
      // With 25 rows per page, page 4 covers rows 76 to 100 inclusive.
      fromRow = new Integer(( toRow.intValue() - pageSize.intValue() ) + 1);
      navVo = null;
      navVo = DocumentService.getInstance().getMonitorDocumentsPage(fromRow, toRow, filter, getUserId(request));
      setReachedMax(navVo.hasReachedMax());
      totalRecords = navVo.getMaxCount();

      // On a DogmaException the message is recorded and an empty list is returned, leaving the
      // totals from the earlier page in place.
      fakedPage = false;
      return navVo.getData();
    }catch (DogmaException ex){
      addMessage(ex);
    }
    return new ArrayList();
  }
  
  public void setFilter(HttpServletRequest request){
    filter.setFilter(request);
  }
  
  public void setOrderBy(HttpServletRequest request){
    filter.setOrderBy(request);
  }
  
  public MonitorDocumentFilterVo getFilter() {
    return filter;
  }

  public String fmtFileSize(HttpServletRequest request, int value){
    if (value < 1024)
      return value + " " + LabelManager.getName(getUserData(request).getLabelSetId(),getUserData(request).getLangId(),"lblSizByte");
    
    // Sizes from 1024 up to 1024^3 exclusive are shown in whole KB, with thousands grouped by the
    // default locale's NumberFormat: 5000000 gives 4882.
    if (value < (1024 * 1024 * 1024))
      return NumberFormat.getInstance().format(value / 1024) + " " + LabelManager.getName(getUserData(request).getLabelSetId(),getUserData(request).getLangId(),"lblSizKb");
                  
    return (value / (1024 * 1024)) + " " + LabelManager.getName(getUserData(request).getLabelSetId(),getUserData(request).getLangId(),"lblSizMb");
  }

}
