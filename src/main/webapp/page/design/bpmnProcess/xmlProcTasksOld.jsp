<%-- BPMN Process: the XML of the forward "xmlProcTasksOld" of BPMNProcessAction, as BPMNProcessBean.getProcTasks builds it. --%><%@ page import="biz.lanrevik.apia.web.bean.design.BPMNProcessBean" %><%@ include file="/page/design/xml.jspf" %><%
BPMNProcessBean b = bean instanceof BPMNProcessBean ? (BPMNProcessBean) bean : null;
out.print(b == null ? xml(null) : rows("tasks", "task", b.getProcTasks(request, response)));
%>