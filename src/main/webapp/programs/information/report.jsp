<%-- Information on a report (InformationAction information, objVo, objId: ReportBean.getReportInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.ReportBean.getReportInfo(request)) %>
</body></html>
