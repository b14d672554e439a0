<%-- The inbox's list of WORK_MODE (R or I) as the PDF that ListTaskBean.generatePdf writes. --%><%@ include file="/programs/execution/download.jspf" %><%
com.talvalor.bean.execution.ListTaskBean b = (com.talvalor.bean.execution.ListTaskBean) session.getAttribute("R".equals(request.getParameter("WORK_MODE")) ? "lBeanReady" : "lBeanInproc");
send(response, b == null ? null : b.generatePdf(request), "tasks.pdf", "application/pdf");
%>
