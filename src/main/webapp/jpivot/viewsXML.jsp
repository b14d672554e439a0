<%-- OLAP views (ViewControllerServlet, action getViews): the folders and views of a cube as VwDirectoryService builds them. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
Object xml = request.getAttribute("viewXML");
out.print(xml == null ? "" : xml.toString());
%>
