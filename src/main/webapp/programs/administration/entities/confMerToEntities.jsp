<%-- Entities of the model (administration.EntitiesAction): the tables that EntitiesBean.convertMerToEntities reads from the posted model, and the impactMer that EntitiesBean.getMerData reads per table i (entName<i>, selTypeAdm<i>: F, P or B, entNewName<i>, entPrefix<i>, cmbFinder<i>, and the "on" choices chkIgnoreNumPK<i>, chkCreateModal<i>, chkFrm<i>, chkQry<i>, chkProCre<i>, chkProAlt<i>) with txtPoolName, cmbAdmHij, txtRelNameChild, cmbAdmPad, txtRelNamePad. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean,com.tortezo.erd.Table" %><% Screen s = new Screen(request, "administration.EntitiesAction"); EntitiesBean b = (EntitiesBean) s.bean; %>
<html><head><title>Entities of the model</title></head><body>
<%= s.top("Entities of the model") %>
<%
b.convertMerToEntities(request);
StringBuilder more = new StringBuilder("<table border=\"1\">");
int i = 0;
if (b.getTables() != null) for (Map.Entry<String, Table> t : b.getTables().entrySet()) {
	more.append("<tr><td><input type=\"hidden\" name=\"entName" + i + "\" value=\"" + esc(t.getKey()) + "\" />" + esc(t.getKey()) + "</td>");
	for (String in : new String[] { "selTypeAdm", "entNewName", "entPrefix", "cmbFinder" }) more.append("<td><label>" + in + " <input name=\"" + in + i + "\" value=\"" + ("selTypeAdm".equals(in) ? "F" : "entNewName".equals(in) ? esc(t.getKey()) : "") + "\" /></label></td>");
	for (String in : new String[] { "chkIgnoreNumPK", "chkCreateModal", "chkFrm", "chkQry", "chkProCre", "chkProAlt" }) more.append("<td><label><input type=\"checkbox\" name=\"" + in + i + "\" /> " + in + "</label></td>");
	more.append("</tr>");
	i++;
}
more.append("</table>");
%>
<%= formWith(s, "impactMer", null, more.toString(), "txtPoolName", "cmbAdmHij", "txtRelNameChild", "cmbAdmPad", "txtRelNamePad") %>
<%= s.op("backToMer") %>
<%= s.op("backToList") %>
</body></html>
