<%-- The simulation data of the process being mapped (administration.SimScenarioAction getScenarioXml:
     SimScenarioBean.getSimulatorXml). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.SimScenarioBean" %><%
String xml = ((SimScenarioBean) session.getAttribute("dBean")).getSimulatorXml();
out.print(xml == null ? "<process/>" : xml);
%>