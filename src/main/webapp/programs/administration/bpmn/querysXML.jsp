<%-- The queries that the process can use (administration.BPMNAction querys: BPMNBean.getQuerysXML with proAction
     and busEntId). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.BPMNBean" %><%
out.print(((BPMNBean) session.getAttribute("dBean")).getQuerysXML(request, request.getParameter("proAction"), request.getParameter("busEntId")));
%>