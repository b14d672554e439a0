<%-- OLAP views (ViewControllerServlet, actions testViewFilterClass, loadViewFilter, confirmViewFilterClass):
     the result that the servlet puts in the address, OK, NOK, a message or the view's filter as XML. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
String result = request.getParameter("result");
out.print(result == null ? "" : result);
%>
