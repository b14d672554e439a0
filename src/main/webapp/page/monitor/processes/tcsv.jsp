<%-- The process monitor's CSV of the tasks: the list (action download) or the tasks of the process shown (downloadTask). --%><%@ page import="biz.lanrevik.apia.web.bean.monitor.ProcessesBean" %><%@ include file="/page/generic/stream.jspf" %><%
ProcessesBean pro = bean instanceof ProcessesBean ? (ProcessesBean) bean : null;
boolean list = "download".equals(request.getParameter("action"));
if (pro == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else sendText(response, pro.generateTasksCsv(hsrr), "tasks.csv", "text/csv");
%>