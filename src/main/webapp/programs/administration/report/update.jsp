<%-- Report (administration.ReportAction): its values and parameters, the confirm that ReportBean.fillReportFromRequest reads from its multipart form (repName, repTitle, repDesc, the definition file fileName, conxSel, repQryName, repQuery, the parameters txtParName, txtParDesc, cmbParType<i>, cmbParValue<i>, txtParValue<i>, parReq<i>, and hidPoolId, hidRead, hidMod), the SQL test (sql, dbConId) and the list of connections (source). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.vo.ReportVo" %><% Screen s = new Screen(request, "administration.ReportAction"); ReportVo vo = (ReportVo) s.call("getReportVo"); %>
<html><head><title>Report</title></head><body>
<%= s.top("Report") %>
<%= table(vo) %>
<h2>Parameters</h2><%= rows(vo == null ? null : vo.getRepParams()) %>
<%
StringBuilder pars = new StringBuilder("<fieldset><legend>parameters</legend><table border=\"1\"><tr><th>txtParName</th><th>txtParDesc</th><th>cmbParType&lt;i&gt;</th><th>cmbParValue&lt;i&gt;</th><th>txtParValue&lt;i&gt;</th><th>parReq&lt;i&gt;</th></tr>");
int i = 0;
if (vo != null && vo.getRepParams() != null) for (Object o : vo.getRepParams()) {
	pars.append("<tr><td><input name=\"txtParName\" value=\"" + esc(prop(o, "repParName")) + "\" /></td><td><input name=\"txtParDesc\" value=\"" + esc(prop(o, "repParDesc")) + "\" /></td><td><input name=\"cmbParType" + i + "\" value=\"" + esc(prop(o, "repParType")) + "\" /></td><td><input name=\"cmbParValue" + i + "\" value=\"" + esc(prop(o, "repParDefValue")) + "\" /></td><td><input name=\"txtParValue" + i + "\" value=\"" + esc(prop(o, "repParValue")) + "\" /></td><td><input type=\"checkbox\" name=\"parReq" + i + "\"" + (Integer.valueOf(1).equals(prop(o, "repParReq")) ? " checked=\"checked\"" : "") + " /></td></tr>");
	i++;
}
pars.append("</table>one more parameter (" + i + "): <input name=\"txtParName\" disabled=\"disabled\" /><input name=\"txtParDesc\" disabled=\"disabled\" /><input name=\"cmbParType" + i + "\" value=\"S\" /><input name=\"cmbParValue" + i + "\" value=\"0\" /><input name=\"txtParValue" + i + "\" /><input type=\"checkbox\" name=\"parReq" + i + "\" /> <label><input type=\"checkbox\" onchange=\"this.parentNode.parentNode.querySelectorAll('input[name^=txtPar]').forEach(function(e){e.disabled=!this.checked},this)\" /> add</label></fieldset>");
%>
<%= formWith(s, "confirm", vo, pars + editRows("permissions", (Collection<ObjAccessVo>) s.call("getColPermissions"), "hidPoolId=poolId", "hidRead=readOnly=1", "hidMod=readWrite=1"), "repName", "repTitle", "repDesc", "conxSel", "repQryName", "repQuery", "file:fileName") %>
<%= s.op("sqlTest", "sql", "dbConId") %>
<%= s.op("source") %>
<%= s.op("backToList") %>
</body></html>
