<%-- Minisite: the page of the forward "minisiteQueries" of LoginAction (gotoMinisiteQueries): the queries of the
     environment (request attribute "queries", LoginBean), each opening its query. --%>
<%@ include file="/page/generic/screen.jspf" %><%@ page import="java.util.Collection,com.talvalor.vo.QueryVo,biz.lanrevik.apia.web.LinkFactory,biz.lanrevik.apia.web.bean.BasicBeanStatic" %><%
String tokenId = BasicBeanStatic.getUserDataStatic(request).getTokenId();
Collection<QueryVo> queries = (Collection<QueryVo>) request.getAttribute("queries");
%><!DOCTYPE html>
<html><head><title>Minisite - Queries</title></head><body>
<h1>Minisite - Queries</h1>
<table border="1">
<tr><th>Name</th><th>Title</th><th>Description</th></tr>
<% if (queries != null) for (QueryVo q : queries) { %><tr><td><%= esc(q.getQryName()) %></td>
	<td><a href="<%= esc(request.getContextPath() + LinkFactory.craeteQueryActionInit(q.getQryId(), tokenId, true, null)) %>"><%= esc(q.getQryTitle()) %></a></td>
	<td><%= esc(q.getQryDesc()) %></td></tr>
<% } %></table>
</body></html>
