<%-- OLAP views (ViewControllerServlet, actions save, load, cancel, createFolder, deleteElement): what the
     servlet leaves, the saved view (viewId), justSaved, justLoaded and the session's hiddenMDX. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
Object viewId = request.getAttribute("viewId");
Object justSaved = request.getAttribute("justSaved");
Object justLoaded = request.getAttribute("justLoaded");
Object mdx = session.getAttribute("hiddenMDX");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><table>
<tr><th>viewId</th><td id="viewId"><%= viewId == null ? "" : viewId %></td></tr>
<tr><th>justSaved</th><td id="justSaved"><%= justSaved == null ? "" : justSaved %></td></tr>
<tr><th>justLoaded</th><td id="justLoaded"><%= justLoaded == null ? "" : justLoaded %></td></tr>
<tr><th>hiddenMDX</th><td id="hiddenMDX"><%= mdx == null ? "" : mdx.toString().replace("&", "&amp;").replace("<", "&lt;") %></td></tr>
</table></body></html>
