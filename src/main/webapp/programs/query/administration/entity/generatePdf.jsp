<%-- The rows of query.EntInstanceAction's query as pdf (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "pdf"; %><%@ include file="/programs/query/export.jspf" %>
