<%-- The result of adding or removing an image (administration.ImagesAction add, remove): the responseXML
     that the action set, <OK /> after an upload. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
Object xml = request.getAttribute("responseXML");
out.print(xml == null ? "<OK />" : xml.toString());
%>