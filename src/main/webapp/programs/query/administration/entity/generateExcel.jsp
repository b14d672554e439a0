<%-- The rows of query.EntInstanceAction's query as excel (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "excel"; %><%@ include file="/programs/query/export.jspf" %>
