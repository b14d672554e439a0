<%-- A user query's filters (query.QueryAction; the session's qBean): each filter's value (its id, id + "h"
     for a range's end) posted with processQuery. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.QueryAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo"); %>
<html><head><title>Query</title></head><body>
<%= s.top(q == null ? "Query" : q.getQryTitle()) %>
<%= table(q) %>
<%= s.op("processQuery", filterInputs(q)) %>
</body></html>
