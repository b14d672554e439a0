<%-- The rows of query.EntInstanceAction's query as csv (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "csv"; %><%@ include file="/programs/query/export.jspf" %>
