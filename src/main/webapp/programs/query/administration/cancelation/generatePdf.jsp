<%-- The rows of query.QryProCancelAction's query as pdf (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "pdf"; %><%@ include file="/programs/query/export.jspf" %>
