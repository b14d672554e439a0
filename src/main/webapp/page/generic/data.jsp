<%-- Ajax answer of the new front end: the XML an action put in the request attribute ajaxXml. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
Object xml = request.getAttribute("ajaxXml");
out.print(xml == null ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result/>" : xml.toString());
%>
