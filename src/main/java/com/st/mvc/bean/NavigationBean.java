/*
 * Paging operations a list bean offers; next and prev receive the current page from the caller.
 */
package com.st.mvc.bean;

import javax.servlet.http.HttpServletRequest;

public interface NavigationBean {
    public void first(HttpServletRequest request); 
    public void last(HttpServletRequest request); 
    public void next(HttpServletRequest request, int pageNumActual);  
    public void prev(HttpServletRequest request, int pageNumActual);  
    public int getTotalPages();
    public int getTotalRows();
    public int getPageNumber();
}
