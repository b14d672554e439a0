<%-- The chosen instances as an Excel sheet (administration.EntitiesAction downloadExcel: the file that
     EntitiesBean.exportCodeEntitiesExcel writes). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean" %><%
String path = ((EntitiesBean) session.getAttribute("dBean")).exportCodeEntitiesExcel(request);
out.clear();
send(response, path, "entities.xls", "application/vnd.ms-excel");
%>