<%-- The rows of query.QueryAction's query as txt (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "txt"; %><%@ include file="/programs/query/export.jspf" %>
