<%-- The inbox's columns (execution.TasksListAction columnModal): setColumn reads the columns in order
     (orden) and shows those whose own check box is sent, for workMode R or I. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "execution.TasksListAction");
com.talvalor.bean.execution.ListTaskBean b = (com.talvalor.bean.execution.ListTaskBean) session.getAttribute("R".equals(request.getParameter("workMode")) ? "lBeanReady" : "lBeanInproc");
StringBuilder cols = new StringBuilder();
if (b != null && b.getColumns() != null) for (java.util.Iterator<com.talvalor.vo.custom.ColumnVo> it = b.getColumns().iterator(); it.hasNext();) {
	com.talvalor.vo.custom.ColumnVo c = it.next();
	cols.append("<label><input type=\"hidden\" name=\"orden\" value=\"").append(esc(c.getNombre())).append("\" /><input type=\"checkbox\" name=\"").append(esc(c.getNombre())).append("\"").append(c.isShow() ? " checked=\"checked\"" : "").append(" /> ").append(esc(c.getNombre())).append("</label><br />");
} %>
<html><head><title>Columns</title></head><body>
<h1>Columns</h1>
<%= hide(s.op("setColumn"), "workMode", request.getParameter("workMode")).replace("<input type=\"submit\"", cols + "<input type=\"submit\"") %>
</body></html>
