<%-- The rows of query.QryProCancelAction's query as csv (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "csv"; %><%@ include file="/programs/query/export.jspf" %>
