<%-- The queries that the process can use (administration.BPMNAction querys: BPMNBean.getQuerysXML with proAction
     and busEntId; the action hands on "null" for none). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.BPMNBean" %><%
String busEntId = request.getParameter("busEntId");
out.print(((BPMNBean) session.getAttribute("dBean")).getQuerysXML(request, request.getParameter("proAction"), "null".equals(busEntId) ? null : busEntId));
%>