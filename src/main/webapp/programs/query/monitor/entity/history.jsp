<%-- An entity instance's history (query.MonitorEntityAction history, the entity monitor query's viewHis;
     the session's dBean, a MonitorEntityBean): the changes page by page (firstHis, prevHis, nextHis,
     lastHis, pageHis), one attribute's history (attribute: attId), order (orderHis), the instance before and
     after, its processes' tasks (viewTsk) and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.query.MonitorEntityBean" %><% Screen s = new Screen(request, "query.MonitorEntityAction");
MonitorEntityBean m = s.bean instanceof MonitorEntityBean ? (MonitorEntityBean) s.bean : null; %>
<html><head><title>History</title></head><body>
<%= s.top("Entity history") %>
<% if (m != null) { %>
<%= table(m.getBusEntityVo()) %>
<p>page <%= m.getCurrentPage() %> of <%= m.getAmountPages() %></p>
<%= rows(m.getHistoryPage()) %>
<h2>Processes</h2><%= rows(m.getProInstances()) %>
<h2>Before</h2><%= forms(m.getFormsBefore(), null, request) %>
<h2>After</h2><%= forms(m.getFormsAfter(), null, request) %>
<% } %>
<% for (String op : new String[] { "firstHis", "prevHis", "nextHis", "lastHis" }) { %><%= s.op(op) %><% } %>
<%= s.op("pageHis", "goToPage") %>
<%= s.op("attribute", "attId") %>
<%= s.op("orderHis", "orderBy") %>
<%= s.op("viewTsk", "proInstId", "txtProId", "txtProVerId") %>
<%= s.op("backToList") %>
</body></html>
