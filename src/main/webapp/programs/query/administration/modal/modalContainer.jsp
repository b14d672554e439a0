<%-- A query in a modal window to pick a value (query.ModalAction viewModal; the session's dBeanModal, a
     ModalBean): its filters (eventOnChange), and its rows (ModalBean.getQueryDataXML). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.query.ModalBean" %><% Screen s = new Screen(request, "query.ModalAction");
s.bean = session.getAttribute("dBeanModal");
ModalBean m = s.bean instanceof ModalBean ? (ModalBean) s.bean : null; %>
<html><head><title>Query</title></head><body>
<%= s.top("Query") %>
<% if (m != null) { %>
<%= table(m.getQueryVo()) %>
<%= s.op("eventOnChange", filterInputs(m.getQueryVo())) %>
<pre><%= esc(m.getQueryDataXML(request)) %></pre>
<% } %>
</body></html>
