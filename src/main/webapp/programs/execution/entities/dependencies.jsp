<%-- Dependencies of the selected entity instance (execution.EntInstanceAction viewDeps). --%><% String action = "execution.EntInstanceAction"; %><%@ include file="/programs/gen/dependencies.jspf" %>
