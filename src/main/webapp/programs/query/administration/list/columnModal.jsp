<%-- The columns of a query-type task list (query.TaskListAction columnModal): setColumn reads every column
     in order (orden, the column's id) and shows those whose own check box (named by the id) is sent, for
     workMode R or I. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo,com.talvalor.vo.QryColumnVo" %><% Screen s = new Screen(request, "query.TaskListAction");
String mode = "R".equals(request.getParameter("workMode")) ? "R" : "I";
s.bean = session.getAttribute("R".equals(mode) ? "qBeanReady" : "qBeanInproc");
QueryVo q = (QueryVo) s.call("getQueryVo");
StringBuilder cols = new StringBuilder();
if (q != null && q.getAllShowColumns() != null) for (QryColumnVo c : q.getAllShowColumns())
	cols.append("<label><input type=\"hidden\" name=\"orden\" value=\"").append(c.getQryColId()).append("\" /><input type=\"checkbox\" name=\"").append(c.getQryColId()).append("\" /> ").append(esc(c.getQryColHeadName())).append("</label><br />"); %>
<html><head><title>Columns</title></head><body>
<%= s.top("Columns") %>
<%= hide(s.op("setColumn"), "workMode", mode).replace("<input type=\"submit\"", cols + "<input type=\"submit\"") %>
</body></html>
