<%-- Minisite: the page of the forward "minisiteProcesses" of LoginAction (gotoMinisiteProcesses): the processes that
     the user may start (request attribute "processes", LoginBean), each opening its start. --%>
<%@ include file="/page/generic/screen.jspf" %><%@ page import="java.util.Collection,com.talvalor.vo.ProcessVo,biz.lanrevik.apia.web.LinkFactory,biz.lanrevik.apia.web.bean.BasicBeanStatic" %><%
String tokenId = BasicBeanStatic.getUserDataStatic(request).getTokenId();
Collection<ProcessVo> processes = (Collection<ProcessVo>) request.getAttribute("processes");
%><!DOCTYPE html>
<html><head><title>Minisite - Processes</title></head><body>
<h1>Minisite - Processes</h1>
<table border="1">
<tr><th>Name</th><th>Title</th><th>Description</th></tr>
<% if (processes != null) for (ProcessVo p : processes) { %><tr><td><%= esc(p.getProName()) %></td>
	<td><a href="<%= esc(request.getContextPath() + LinkFactory.createExecutionTaskActionStartCreateProcess(p.getEntityProcessId(), p.getProId(), tokenId)) %>"><%= esc(p.getProTitle()) %></a></td>
	<td><%= esc(p.getProDesc()) %></td></tr>
<% } %></table>
</body></html>
