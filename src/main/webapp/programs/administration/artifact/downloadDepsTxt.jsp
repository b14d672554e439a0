<%-- The dependencies of the artifact as text (administration.ArtifactAction downDepsTxt): the objects that
     ArtifactBean.calculateDependencies found, one a line (its bean has no text export of its own). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.ArtifactBean" %><%@ include file="/programs/administration/xml.jspf" %><%
ArtifactBean b = (ArtifactBean) session.getAttribute("dBean");
response.setHeader("Content-Disposition", "attachment; filename=\"dependencies.txt\"");
if (b.getDependencies() != null) for (Object o : b.getDependencies()) out.println(textLine(o));
%>
