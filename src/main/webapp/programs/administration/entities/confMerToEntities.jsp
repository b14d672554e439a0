<%-- Entities of the model (administration.EntitiesAction): the tables that EntitiesBean.convertMerToEntities reads from the posted model, and the impactMer that EntitiesBean.getMerData reads per table i (entName<i>, selTypeAdm<i>: F, P or B, entNewName<i>, entPrefix<i>, cmbFinder<i>, and the "on" choices chkIgnoreNumPK<i>, chkCreateModal<i>, chkFrm<i>, chkQry<i>, chkProCre<i>, chkProAlt<i>) with txtPoolName, and per relation cmbAdmHij<table>_<child table> (cardinality of the children: 1 or N), txtRelNameChild<...>, cmbAdmPad<table>_<foreign key> (N: not administered) and txtRelNamePad<...>. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean,com.tortezo.erd.Table" %><% Screen s = new Screen(request, "administration.EntitiesAction"); EntitiesBean b = (EntitiesBean) s.bean; %>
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
	if (t.getValue().getExportedKeys() != null) for (com.tortezo.erd.ForeignKey k : t.getValue().getExportedKeys()) for (String in : new String[] { "cmbAdmHij", "txtRelNameChild" }) more.append("<td><label>" + in + " " + esc(k.getFather()) + " <input name=\"" + in + esc(t.getKey() + "_" + k.getFather()) + "\" value=\"" + ("cmbAdmHij".equals(in) ? "1" : "") + "\" /></label></td>");
	if (t.getValue().getForeignKeys() != null) for (com.tortezo.erd.ForeignKey k : t.getValue().getForeignKeys()) for (String in : new String[] { "cmbAdmPad", "txtRelNamePad" }) more.append("<td><label>" + in + " " + esc(k.getFather()) + " <input name=\"" + in + esc(t.getKey() + "_" + k.getName()) + "\" value=\"" + ("cmbAdmPad".equals(in) ? "N" : "") + "\" /></label></td>");
	more.append("</tr>");
	i++;
}
more.append("</table>");
%>
<%= formWith(s, "impactMer", null, more.toString(), "txtPoolName") %>
<%= s.op("backToMer") %>
<%= s.op("backToList") %>
</body></html>
