<%-- An instance's priority (execution.ProPriorityAction viewProcess): the process and the instance, the
     new priority (cmbProPri) confirmed, and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.ProPriorityAction");
Object inst = s.call("getProInstVo"); %>
<html><head><title>Priority</title></head><body>
<%= s.top("Process priority") %>
<%= table(s.call("getProVo")) %>
<%= table(inst) %>
<%= s.opFor("confirm", inst, "cmbProPri") %>
<%= s.op("backToList") %>
</body></html>
