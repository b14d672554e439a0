<%-- Import of attributes (administration.DataDictionaryAction upload, changeDb, doUpload): from a file
     (loadFrom File, txtUpload) or from the tables of a connection (loadFrom Db, cmbDbConId, cmbDbTable); both
     post multipart, as DataDictionaryBean.uploadDocument reads them. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.DataDictionaryBean" %><%
Screen s = new Screen(request, "administration.DataDictionaryAction");
DataDictionaryBean b = (DataDictionaryBean) s.bean;
StringBuilder tables = new StringBuilder();
if (b.getDbTables() != null) for (Object t : b.getDbTables()) tables.append(t).append("|");
%>
<html><head><title>Import attributes</title></head><body>
<%= s.top("Import attributes") %>
<p>loadFrom: <%= esc(b.getLoadFrom()) %>, cmbDbConId: <%= esc(b.getDbConId()) %></p>
<h2>Connections</h2>
<%= rows(b.getDbConnections()) %>
<%= s.op("changeDb", "loadFrom", "cmbDbConId", "file:txtUpload") %>
<%= s.op("doUpload", "loadFrom", "cmbDbConId", "cmbDbTable=" + tables, "file:txtUpload") %>
<%= s.op("backToList") %>
</body></html>
