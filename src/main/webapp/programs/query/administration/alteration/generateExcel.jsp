<%-- The rows of query.QryProAlterAction's query as excel (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "excel"; %><%@ include file="/programs/query/export.jspf" %>
