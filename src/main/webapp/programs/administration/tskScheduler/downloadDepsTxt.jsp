<%-- The dependencies of the task scheduler as text (administration.TaskSchedulerAction downDepsTxt): the objects that
     TaskSchedulerBean.calculateDependencies found, one a line (its bean has no text export of its own). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.TaskSchedulerBean" %><%@ include file="/programs/administration/xml.jspf" %><%
TaskSchedulerBean b = (TaskSchedulerBean) session.getAttribute("dBean");
response.setHeader("Content-Disposition", "attachment; filename=\"dependencies.txt\"");
if (b.getDependencies() != null) for (Object o : b.getDependencies()) out.println(textLine(o));
%>
