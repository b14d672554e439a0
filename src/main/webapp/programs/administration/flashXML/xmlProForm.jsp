<%-- The process's forms: what ProcessBean builds. (administration.ProcessAction) --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.ProcessBean" %><%
out.print(((ProcessBean) session.getAttribute("dBean")).getFormsXML(request));
%>