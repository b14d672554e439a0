<%-- OLAP views (ViewControllerServlet, action getViewProfiles): the profiles that may open a view, as CoreFacade.getPrfsCanAccessVwFunctXML builds them. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
Object xml = request.getAttribute("profilesXML");
out.print(xml == null ? "" : xml.toString());
%>
