<%-- The calendars and task schedulers that the designer's tasks can use (administration.BPMNAction xmlCalendars):
     CoreFacade.getAllCalendars and BPMNBean.getTaskSchedulers. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.BPMNBean,com.tortezo.core.CoreFacade" %><%@ include file="/programs/administration/xml.jspf" %><%
BPMNBean b = (BPMNBean) session.getAttribute("dBean");
out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>" + xmlRows("calendars", "calendar", CoreFacade.getInstance().getAllCalendars()) + xmlRows("schedulers", "scheduler", b.getTaskSchedulers(request)) + "</data>");
%>