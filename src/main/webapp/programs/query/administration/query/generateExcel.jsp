<%-- The rows of query.QueryAction's query as excel (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "excel"; %><%@ include file="/programs/query/export.jspf" %>
