<%-- The week of the task scheduler being rescheduled (query.TaskSchedulerMonitorAction getGridHTML): the
     grid that TaskSchedulerMonitorBean.getGridTskSchedulerForExec builds for tskSchId and the booking. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.talvalor.bean.query.TaskSchedulerMonitorBean,com.talvalor.vo.TskSchNumberVo" %><%
Object bean = session.getAttribute("dBean");
if (bean instanceof TaskSchedulerMonitorBean) {
	TaskSchedulerMonitorBean t = (TaskSchedulerMonitorBean) bean;
	TskSchNumberVo n = t.getTskSchNumberVo();
	Integer schId = null;
	try { schId = Integer.valueOf(request.getParameter("tskSchId")); } catch (NumberFormatException e) { /* no grid */ }
	if (schId != null) out.print(t.getGridTskSchedulerForExec(request, request.getParameter("act"), request.getParameter("monday"), schId, n == null ? null : n.getTskSchNumDay(), n == null ? null : n.getTskSchNumHor(), null));
}
%>
