<%-- The rows of query.QryProAlterAction's query as csv (GenericQueryExportBean). --%><% String attribute = "qBean"; String format = "csv"; %><%@ include file="/programs/query/export.jspf" %>
