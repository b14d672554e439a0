<%-- The business monitor's export (query.MonitorBusinessAction export): the file that the bean wrote
     (MonitorBusinessBean.getExportLocation). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.query.MonitorBusinessBean" %><%
String path = dBean instanceof MonitorBusinessBean ? ((MonitorBusinessBean) dBean).getExportLocation() : null;
send(response, path, path == null ? "export" : new java.io.File(path).getName(), "application/octet-stream");
%>
