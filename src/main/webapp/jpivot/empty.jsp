<%-- OLAP views (ViewControllerServlet, actions checkWidgetViews and checkView): the result that the servlet
     puts in the address, <node>widget</node> or <result>OK|NOK</result>. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
String result = request.getParameter("result");
out.print(result == null ? "" : result);
%>
