<%-- Delegating the task (execution.TaskAction delegate): the tree of groups of the task's group
     (TaskBean.getXMLTree) and the group to hand it to (chkSelPoolId, its id first), posted with confirmDelegate. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.bean.execution.TaskBean" %><% Screen s = new Screen(request, "execution.TaskAction"); %>
<html><head><title>Delegate</title></head><body>
<%= s.top("Delegate") %>
<pre><%= s.bean instanceof TaskBean ? esc(((TaskBean) s.bean).getXMLTree(request)) : "" %></pre>
<%= s.op("confirmDelegate", "chkSelPoolId") %>
<%= s.op("reload") %>
</body></html>
