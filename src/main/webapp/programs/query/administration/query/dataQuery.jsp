<%-- A user query's result (query.QueryAction; the session's qBean, a QueryBean): its filters (processQuery
     with each filter's id, id + "h" for a range's end), the page of rows, the rows per page (showRegs),
     paging, the exports, the query's actions on a row (executeAction: qryAction type_query_column with
     the row's proInstId, proEleInstId, txtProId, busEntId, busEntInstId) and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.QueryAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo"); %>
<html><head><title>Query</title></head><body>
<%= s.top(q == null ? "Query" : q.getQryTitle()) %>
<%= query(s, q, "processQuery", "refresh", "generatePdf", "generateCsv", "generateTxt", "generateExcel", "generateHtml", "backToQuery") %>
<%= s.op("showRegs", "showRegs") %>
<%= s.op("executeAction", "qryAction", "proInstId", "proEleInstId", "txtProId", "busEntId", "busEntInstId", "busEntAdminType") %>
<%= s.op("returnAction") %>
<%= s.op("download", "docId", "docBean") %>
</body></html>
