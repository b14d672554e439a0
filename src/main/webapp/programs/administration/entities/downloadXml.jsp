<%-- The chosen instances as XML (administration.EntitiesAction downloadXml: EntitiesBean.exportCodeEntitiesXml
     with frmId or attId). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.EntitiesBean" %><%
response.setHeader("Content-Disposition", "attachment; filename=\"entities.xml\"");
out.print(((EntitiesBean) session.getAttribute("dBean")).exportCodeEntitiesXml(request));
%>