<%-- The week of the task's scheduler (execution.TaskAction getGridHTMLForExecution): the grid that
     TaskBean.getGridTskSchedulerForExec builds for tskSchId and tskId of the current element, in the
     user's locale. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.talvalor.bean.execution.TaskBean" %><%
Object bean = session.getAttribute("dBean");
if (bean instanceof TaskBean) {
	TaskBean t = (TaskBean) bean;
	Integer schId = null, tskId = null;
	try { schId = Integer.valueOf(request.getParameter("tskSchId")); tskId = Integer.valueOf(request.getParameter("tskId")); } catch (NumberFormatException e) { /* no grid */ }
	if (schId != null) out.print(t.getGridTskSchedulerForExec(request, request.getLocale().toString(), request.getParameter("act"), schId, t.getCurrentElement() == null ? null : t.getCurrentElement().getProEleInstId(), tskId, Integer.valueOf(1)));
}
%>
