<%-- The process as XPDL (administration.BPMNAction exportXPDL: the file that BPMNBean.exportProcessXPDL
     writes for the loaded process). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="java.io.File,com.talvalor.Parameters,com.talvalor.bean.administration.BPMNBean" %><%
BPMNBean b = (BPMNBean) session.getAttribute("dBean");
b.exportProcessXPDL(request);
out.clear();
send(response, Parameters.TMP_FILE_STORAGE + File.separator + session.getId() + ".xpdl", (b.getProcessVo() == null ? "process" : b.getProcessVo().getProName()) + ".xpdl", "application/xml");
%>