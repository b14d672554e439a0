<%-- The outcome of confirming, delegating or choosing a path or pool for the task (execution.TaskAction):
     the bean's messages and message type, the next task of the process for the same user (wizard) to
     open with getTask, and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.TaskBean,com.talvalor.vo.ProEleInstanceVo" %><% Screen s = new Screen(request, "execution.TaskAction");
ProEleInstanceVo next = s.bean instanceof TaskBean ? ((TaskBean) s.bean).getNextTaskVo() : null; %>
<html><head><title>Task</title></head><body>
<%= s.top("true".equals(request.getParameter("error")) ? "The task was not completed" : "Task") %>
<% if (next != null) { %><h2>Next task</h2><%= table(next) %><%= hide(hide(hide(s.op("getTask"), "proInstId", next.getProInstId()), "proEleInstId", next.getProEleInstId()), "fromWizzard", "true") %><% } %>
<% if ("true".equals(request.getParameter("error"))) { %><%= s.op("reload") %><% } %>
<%= s.op("exit") %>
</body></html>
