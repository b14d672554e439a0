<%-- Clone report (administration.ReportAction): the selected one and the confClone that reads txtName, txtTitle. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ReportAction"); Object vo = s.call("getReportVo"); %>
<html><head><title>Clone report</title></head><body>
<%= s.top("Clone report") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "txtTitle") %>
<%= s.op("backToList") %>
</body></html>
