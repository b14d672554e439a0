<%-- Functionalities (security.FunctionalityAction, init: global, initAmb: the environment's): the tree as FunctionalityBean builds it, the folders to hang a row from, update of one (hidFncId: empty for a new one), remove, viewDeps, confirm (stores every change), the DW functionalities (dwModal, dwAdd). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.FunctionalityAction"); %>
<html><head><title>Functionalities</title></head><body>
<%= s.top("Functionalities") %>
<pre id="tree"><%= s.call("getFunctionalities") == null ? "" : esc(((com.talvalor.bean.security.FunctionalityBean) s.bean).getFunctionalitiesXML(request)) %></pre>
<h2>Folders (cmbFather)</h2><%= rows(((com.talvalor.bean.security.FunctionalityBean) s.bean).getSortedFatherFunctionalities(request)) %>
<%= s.op("update", "hidFncId", "txtNom", "txtToolTip", "txtUrl", "cmbTyp", "cmbFather", "txtOrd", "cmbOpen") %>
<%= s.op("remove", "hidFncId") %>
<%= s.op("viewDeps", "hidFncId") %>
<%= s.op("confirm") %>
<%= s.op("dwModal") %>
<%= s.op("dwAdd", "dwName", "dwDesc") %>
</body></html>
