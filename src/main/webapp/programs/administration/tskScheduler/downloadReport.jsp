<%-- The task scheduler's report (administration.TaskSchedulerAction): the scheduler being edited and its
     weeks, as text. --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.TaskSchedulerBean,com.talvalor.vo.TaskSchedulerVo,com.talvalor.vo.TskSchWeekVo" %><%
TaskSchedulerVo vo = ((TaskSchedulerBean) session.getAttribute("dBean")).getTskSchedulerVo();
response.setHeader("Content-Disposition", "attachment; filename=\"taskScheduler.txt\"");
if (vo != null) {
	out.println(vo.getTskSchName() + "\t" + vo.getTskSchTitle() + "\t" + vo.getTskSchDesc());
	if (vo.getTskSchWeeks() != null) for (TskSchWeekVo w : vo.getTskSchWeeks()) out.println(w.getTskSchWeekDte() + "\t" + w.getTskSchWeekDay() + "\t" + w.getTskSchWeekHor() + "\t" + w.getTskSchWeekDisp());
}
%>