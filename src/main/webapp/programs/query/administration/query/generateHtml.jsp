<%-- The rows of query.QueryAction's query as html (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "html"; %><%@ include file="/programs/query/export.jspf" %>
