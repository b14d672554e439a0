<%-- An off-line query's HTML result (query.OffLineAction openResult, openResultPage): the page of the
     result file, its pages (openResultPage: page) and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.vo.custom.QryResultFileVo" %><% Screen s = new Screen(request, "query.OffLineAction");
QryResultFileVo f = (QryResultFileVo) s.call("getResultFileVo");
java.io.File file = f == null || f.getFilePath() == null ? null : new java.io.File(f.getFilePath()); %>
<html><head><title>Off-line query</title></head><body>
<%= s.top("Off-line query result") %>
<div><%= file != null && file.isFile() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "" %></div>
<%= s.op("openResultPage", "page") %>
<%= s.op("backToOff") %>
</body></html>
