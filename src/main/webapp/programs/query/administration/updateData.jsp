<%-- A query's data (query.AdministrationAction updateData, update, test): its name and options, free SQL,
     actions, schedule and the columns (shown, where, user filters) as the bean reads them, confirmed or
     tried (test); its chart (saveColForChart); the way back to its source (previous). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="design.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction");
AdministrationBean a = s.bean instanceof AdministrationBean ? (AdministrationBean) s.bean : null;
QueryVo q = a == null ? null : a.getQueryVo(); %>
<html><head><title>Query</title></head><body>
<%= s.top("Query") %>
<% if (a != null) { %>
<h2>Columns of the source</h2><%= rows(a.getActualQueryColumns()) %>
<%= s.open("query", s.url, false) %>
<%= s.inputs(q, "txtName", "txtTitle", "txtDesc", "selPrj", "qryFreeSQL", "chkAllAtt", "selAllAttFrom", "chkPaged", "chkQuantRes", "chkFilterOpen", "chkHideFilter", "chkDontExceFirst", "chkForgetUserFilters", "chkAddFilterWhere", "chkForceDelRelation", "chkDontDelOnRelation") %>
<br /><%= s.inputs(q, "chkActAcqTas", "chkActComTas", "chkActVieEnt", "chkActViePro", "chkActViwTas", "chkActWorEnt", "chkActWorTas", "chkActVieFor", "chkActVieQry", "actVieForTo", "actVieForToName", "actVieQryTo", "actVieQryToName", "actVieQryToAllowAutoFilter") %>
<br /><%= s.inputs(q, "cmbSchAfterSchId", "txtFchIni", "txtHorIni", "cmbPeri", "radExeNode", "txtExeNode", "chkSchDisabled", "hidChtId", "hidChtInDb") %>
<%= q == null ? "" : grid("Shown columns", q.getShowColumns(), SHOW) %>
<%= q == null ? "" : grid("Where columns", q.getWhereColumns(), WHERE) %>
<%= q == null ? "" : grid("User filters", q.getWhereUserColumns(), USER) %>
<button type="submit" name="action" value="confirm">confirm</button> <button type="submit" name="action" value="test">test</button> <button type="submit" name="action" value="saveColForChart">saveColForChart</button>
</fieldset></form>
<% } %>
<%= s.op("previous") %>
<%= s.op("backToList") %>
</body></html>
