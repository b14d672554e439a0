<%-- The chosen instances as text (administration.EntitiesAction downloadTxt: EntitiesBean.exportCodeEntitiesTxt
     with frmId or attId). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.EntitiesBean" %><%
response.setHeader("Content-Disposition", "attachment; filename=\"entities.txt\"");
out.print(((EntitiesBean) session.getAttribute("dBean")).exportCodeEntitiesTxt(request));
%>