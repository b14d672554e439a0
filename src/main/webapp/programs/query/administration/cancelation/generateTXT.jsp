<%-- The rows of query.QryProCancelAction's query as txt (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "txt"; %><%@ include file="/programs/query/export.jspf" %>
