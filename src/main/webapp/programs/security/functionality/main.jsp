<%-- Functionalities (security.FunctionalityAction, init: global, initAmb: the environment's): the tree as FunctionalityBean builds it, update of one (hidFncId: empty for a new one), remove, viewDeps, confirm (stores every change), the DW functionalities (dwModal, dwAdd). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.FunctionalityAction"); %>
<html><head><title>Functionalities</title></head><body>
<%= s.top("Functionalities") %>
<pre id="tree"><%= s.call("getFunctionalities") == null ? "" : esc(((com.talvalor.bean.security.FunctionalityBean) s.bean).getFunctionalitiesXML(request)) %></pre>
<%= s.op("update", "hidFncId", "txtNom", "txtToolTip", "txtUrl", "cmbTyp", "cmbFather", "txtOrd", "cmbOpen") %>
<%= s.op("remove", "hidFncId") %>
<%= s.op("viewDeps", "hidFncId") %>
<%= s.op("confirm") %>
<%= s.op("dwModal") %>
<%= s.op("dwAdd", "dwName", "dwDesc") %>
</body></html>
