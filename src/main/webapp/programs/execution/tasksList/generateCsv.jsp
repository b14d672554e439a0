<%-- The inbox's list of WORK_MODE (R or I) as text, every page (ListTaskBean.exportData). --%><%@ include file="/programs/execution/download.jspf" %><%
com.talvalor.bean.execution.ListTaskBean b = (com.talvalor.bean.execution.ListTaskBean) session.getAttribute("R".equals(request.getParameter("WORK_MODE")) ? "lBeanReady" : "lBeanInproc");
sendText(response, b == null ? null : csv(b.exportData(request)), "tasks.csv", "text/csv");
%>
