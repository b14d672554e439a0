<%-- Dependencies of the selected query (query.AdministrationAction viewDep). --%><% String action = "query.AdministrationAction"; %><%@ include file="/programs/gen/dependencies.jspf" %>
