<%-- The dependencies of the object of an administration screen, as a text file (BasicAdminBean.downloadDeps). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.action.BasicAction,biz.lanrevik.apia.web.bean.BasicBean,biz.lanrevik.apia.web.bean.BasicAdminBean,biz.lanrevik.sdk.util.HttpServletRequestResponse" %><%
HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
response.setHeader("Content-Disposition", "attachment; filename=\"dependencies.txt\"");
out.print(bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).downloadDeps(hsrr) : "");
%>
