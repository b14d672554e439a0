<%-- The week of the scheduler that starts on monday (administration.TaskSchedulerAction getGridHTML,
     deleteActualWeek with act=deleteWeek, which first takes the week out of the scheduler being edited):
     its hours as XML (fracc and calId handed on). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,com.talvalor.bean.administration.TaskSchedulerBean,com.talvalor.vo.TaskSchedulerVo,com.talvalor.vo.TskSchWeekVo" %><%!
static String x(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
}
%><%
TaskSchedulerVo vo = ((TaskSchedulerBean) session.getAttribute("dBean")).getTskSchedulerVo();
String monday = request.getParameter("monday");
Collection<TskSchWeekVo> week = vo == null || monday == null ? new ArrayList<TskSchWeekVo>() : vo.getTskSchWeeks(monday);
if ("deleteWeek".equals(request.getParameter("act")) && vo != null && vo.getTskSchWeeks() != null) {
	Collection<TskSchWeekVo> weeks = new ArrayList<TskSchWeekVo>(vo.getTskSchWeeks());
	weeks.removeAll(week);
	vo.setTskSchWeeks(weeks);
	week = new ArrayList<TskSchWeekVo>();
}
StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><week monday=\"" + x(monday) + "\" fracc=\"" + x(request.getParameter("fracc")) + "\" calId=\"" + x(request.getParameter("calId")) + "\">");
for (TskSchWeekVo w : week) sb.append("<hour day=\"" + x(w.getTskSchWeekDay()) + "\" hour=\"" + x(w.getTskSchWeekHor()) + "\" disp=\"" + x(w.getTskSchWeekDisp()) + "\" frac=\"" + x(w.getTskSchWeekFrac()) + "\" overAssign=\"" + x(w.getTskSchWeekOvrasgn()) + "\" />");
out.print(sb.append("</week>"));
%>