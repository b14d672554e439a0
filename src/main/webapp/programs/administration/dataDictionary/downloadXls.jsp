<%-- The environment's attributes as an Excel sheet (administration.DataDictionaryAction downloadExcel: the
     file that DataDictionaryBean.exportAttributesExcel writes). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.administration.DataDictionaryBean" %><%
DataDictionaryBean b = (DataDictionaryBean) session.getAttribute("dBean");
out.clear();
send(response, b.exportAttributesExcel(request), "dataDictionary.xls", "application/vnd.ms-excel");
%>
