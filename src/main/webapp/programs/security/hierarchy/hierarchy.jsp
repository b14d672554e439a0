<%-- The group hierarchy (security.GroupHierarchyAction, init: global, initAmb: the environment's): the tree as GroupHierarchyBean writes it, confirm (txtMap: the new tree), refresh, the import and the exports, and the XML feeds of groups (poolName), a group's environments (poolId) and users (poolId, envId). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.GroupHierarchyAction"); %>
<html><head><title>Group hierarchy</title></head><body>
<%= s.top("Group hierarchy") %>
<pre id="tree"><%= esc(((com.talvalor.bean.security.GroupHierarchyBean) s.bean).getXML()) %></pre>
<%= s.op("confirm", "txtMap") %>
<%= s.op("refresh") %>
<%= s.op("upload") %>
<%= s.op("download") %>
<%= s.op("xmlTree") %>
<%= s.op("xmlPools", "poolName") %>
<%= s.op("xmlPoolEnvs", "poolId") %>
<%= s.op("xmlPoolUsers", "poolId", "envId") %>
</body></html>
