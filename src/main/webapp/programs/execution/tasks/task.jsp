<%-- A task at work or a process being started (execution.TaskAction; the session's dBean, a TaskBean):
     the task, the process and entity instances, the forms of the current step as the product renders
     them, with the names, numbers, priority and comment that the instances read, and the task's
     operations (save, confirm, steps, delegate, release, exit) in one form. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.TaskBean" %><% Screen s = new Screen(request, "execution.TaskAction");
TaskBean t = s.bean instanceof TaskBean ? (TaskBean) s.bean : null; %>
<html><head><title>Task</title></head><body>
<%= s.top("Task") %>
<% if (t != null) { %>
<%= table(t.getCurrentElement()) %>
<%= t.getProInstanceBean() == null ? "" : table(t.getProInstanceBean().getProcInstance()) %>
<%= t.getEntInstanceBean() == null ? "" : table(t.getEntInstanceBean().getEntity()) %>
<p>step <%= t.getCurrentStep() %> of <%= t.getStepQty() %></p>
<%= s.open("task", s.url, false) %>
<h2>Entity</h2>
<% com.talvalor.vo.BusEntInstanceVo ent = t.getEntInstanceBean() == null ? null : t.getEntInstanceBean().getEntity(); %>
<%= ent == null ? "" : fields("txtEntPre", ent.getBusEntInstNamePre(), "txtEntNum", ent.getBusEntInstNameNum(), "txtEntPos", ent.getBusEntInstNamePos()) %>
<%= t.getEntInstanceBean() == null ? "" : forms(t.getEntInstanceBean().getForms(), t.getCurrentStep(), request) %>
<h2>Process</h2>
<% com.talvalor.vo.ProInstanceVo pro = t.getProInstanceBean() == null ? null : t.getProInstanceBean().getProcInstance(); %>
<%= pro == null ? "" : fields("txtProPre", pro.getProInstNamePre(), "txtProNum", pro.getProInstNameNum(), "txtProPos", pro.getProInstNamePos(), "cmbProPri", pro.getProPriority(), "selCal", pro.getCalId(), "txtComment", "") %>
<%= t.getProInstanceBean() == null ? "" : forms(t.getProInstanceBean().getForms(), t.getCurrentStep(), request) %>
<% for (String op : new String[] { "saveTask", "confirm", "lastStep", "nextStep", "delegate", "release", "reload", "exit" }) { %><button type="submit" name="action" value="<%= op %>"><%= op %></button> <% } %>
</fieldset></form>
<% } %>
</body></html>
