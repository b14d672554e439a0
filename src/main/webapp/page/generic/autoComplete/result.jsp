<%-- The answer of the autocomplete search: the list items that AutoCompleteBean built (slot autoCompleteBean). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.action.BasicAction,biz.lanrevik.apia.web.bean.BasicBean,biz.lanrevik.apia.web.bean.generic.AutoCompleteBean,biz.lanrevik.sdk.util.HttpServletRequestResponse" %><%
BasicBean bean = BasicAction.staticRetrieveBean(new HttpServletRequestResponse(request, response), "autoCompleteBean");
out.print(bean instanceof AutoCompleteBean ? ((AutoCompleteBean) bean).getResult() : "");
%>
