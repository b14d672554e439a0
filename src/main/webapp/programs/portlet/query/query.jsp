<%-- The portlet's query (QueryAction, bean apiaPortletBean: QueryBean): its rows, its filters posted as
     fil_<filterId> (filter; event runs the filters' on-change first) and the page of the rows (page, qryPage). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><%@ page import="com.talvalor.bean.query.QueryBean,com.talvalor.vo.filter.QryColumnFilterVo" %><%
String url = ctx + "/QueryAction.portlet";
QueryBean q = bean instanceof QueryBean ? (QueryBean) bean : null;
StringBuilder filters = new StringBuilder();
if (q != null && q.getQueryFilter() != null) for (QryColumnFilterVo f : q.getQueryFilter()) filters.append("fil_").append(f.getFilterId()).append(",");
String[] inputs = filters.length() == 0 ? new String[0] : filters.toString().split(",");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body>
<p id="messages"><%= esc(messages) %></p>
<table border="1">
<% if (q != null && q.getList() != null) for (Object row : q.getList()) { %><tr><td><%= esc(row) %></td></tr><% } %>
</table>
<p>page <%= q == null ? 0 : q.getPageNumber() %> of <%= q == null ? 0 : q.getTotalPages() %></p>
<%= form(url, time, "filter", inputs) %>
<%= form(url, time, "event", inputs) %>
<%= form(url, time, "page", "qryPage") %>
</body></html>
