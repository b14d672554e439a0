/*
 * Paging base for list beans: it tracks a 1-based page number, a record count and a page size.
 * Each move computes a target page and calls the subclass's gotoPage to load that page's records
 * into list. Totals come from the hidTotalRecords request parameter, not from a query.
 */
package com.st.mvc.bean;

import com.talvalor.vo.gen.BasicVo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractNavigationBean extends AbstractBean
				implements NavigationBean {

  public int pageNum = 0;
  public int totalRecords = 0;
  /**
   * Must be set above zero before last or getTotalPages is called, because both divide by it and
   * zero throws ArithmeticException.
   */
  public int rowsPerPage=0;
  public boolean fakedPage = false;    

  protected Collection<? extends BasicVo> list;

  public Collection<? extends BasicVo> getList() {
    return this.list;
  }



  public void first(HttpServletRequest request) {
    pageNum = 1;
    list = this.gotoPage(pageNum,request);
  }

  public void last(HttpServletRequest request) {
        // A missing or non-numeric hidTotalRecords throws NumberFormatException.
        totalRecords = Integer.parseInt(request.getParameter("hidTotalRecords"));

        int numPages = totalRecords / rowsPerPage;
        if (totalRecords%rowsPerPage!=0)
            numPages +=1;

	pageNum = numPages;
	list = this.gotoPage(pageNum, request);

  }

  public void next(HttpServletRequest request, int pageNumActual) {

      totalRecords = Integer.parseInt(request.getParameter("hidTotalRecords"));

      this.pageNum = pageNumActual;
      if (pageNum < this.getTotalPages()) {
           	pageNum = pageNum + 1;
      }

      list = this.gotoPage(pageNum, request);
  }

  public void prev(HttpServletRequest request, int pageNumActual) {

      // Does not refresh totalRecords, because only the lower bound of 1 matters here.
      this.pageNum = pageNumActual;

      if (pageNum > 1) {
      		pageNum = pageNum - 1;
      }

      list = this.gotoPage(pageNum, request);
  }

  public abstract  Collection<? extends BasicVo> gotoPage(int pageNum,HttpServletRequest request);

    public void gotoPageNumber(int pageNumber, HttpServletRequest request) {
	// No clamping: the number is passed to gotoPage as given.
	this.pageNum = pageNumber;
	list = this.gotoPage(pageNum,request);
    }

    public int getPageNumber() {
	return this.pageNum;
    }

    public int getTotalPages() {
        // Ceiling division: 25 records at 10 per page gives 2 plus 1 for the remainder, so 3
        // pages; 0 records gives 0 pages, so last asks for page 0.
        int numPages = totalRecords / rowsPerPage;
        if (totalRecords%rowsPerPage!=0) numPages +=1;

        return numPages;
    }

   public int getTotalRows() {
        return totalRecords;
   }

}
