<%-- The results of an off-line query (query.OffLineAction viewOff; an OffLineBean): each result file opened
     (openResult, an HTML result) or downloaded (downloadResult) by its name (fileToProcess). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.OffLineAction"); %>
<html><head><title>Off-line query</title></head><body>
<%= s.top("Off-line query") %>
<%= table(s.call("getQueryVo")) %>
<%= rowForms(s, (Collection<?>) s.call("getFileList"), "fileToProcess=fileName", "openResult", "downloadResult") %>
<%= s.op("backToOff") %>
</body></html>
