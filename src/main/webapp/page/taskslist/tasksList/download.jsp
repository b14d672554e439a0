<%-- The inbox export that doExport wrote (TasksListBean.getTmpFile: PDF, Excel or CSV). --%><%@ page import="biz.lanrevik.apia.web.bean.taskslist.TasksListBean" %><%@ include file="/page/generic/stream.jspf" %><%
if (bean instanceof TasksListBean) {
	String type = application.getMimeType(((TasksListBean) bean).getFileName());
	send(response, ((TasksListBean) bean).getTmpFile(), ((TasksListBean) bean).getFileName(), type == null ? "application/octet-stream" : type);
} else response.sendError(HttpServletResponse.SC_NOT_FOUND);
%>