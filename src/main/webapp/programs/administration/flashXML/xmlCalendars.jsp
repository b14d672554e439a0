<%-- The calendars and task schedulers that the designer's tasks can use (administration.ProcessAction xmlCalendars):
     CoreFacade.getAllCalendars and ProcessBean.getTaskSchedulers. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.ProcessBean,com.tortezo.core.CoreFacade" %><%@ include file="/programs/administration/xml.jspf" %><%
ProcessBean b = (ProcessBean) session.getAttribute("dBean");
out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>" + xmlRows("calendars", "calendar", CoreFacade.getInstance().getAllCalendars()) + xmlRows("schedulers", "scheduler", b.getTaskSchedulers(request)) + "</data>");
%>