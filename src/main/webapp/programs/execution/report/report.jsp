<%-- A report to run (execution.ReportAction open; the session's repBean): its parameters, by name, and
     the format (.pdf, .html or .xls) that download generates; checkGenFinish tells when it is done. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.bean.administration.ReportBean,com.talvalor.vo.ReportVo,com.talvalor.vo.RepParameterVo" %><% Screen s = new Screen(request, "execution.ReportAction");
s.bean = session.getAttribute("repBean");
ReportVo rep = s.bean instanceof ReportBean ? ((ReportBean) s.bean).getReportVo() : null;
java.util.List<String> inputs = new java.util.ArrayList<String>();
inputs.add("format");
if (rep != null && rep.getRepParams() != null) for (RepParameterVo p : rep.getRepParams()) inputs.add(p.getRepParName()); %>
<html><head><title>Report</title></head><body>
<%= s.top("Report") %>
<%= table(rep) %>
<%= s.op("download", inputs.toArray(new String[0])) %>
<%= s.op("checkGenFinish") %>
</body></html>
