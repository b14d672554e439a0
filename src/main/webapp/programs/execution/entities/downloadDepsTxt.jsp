<%-- The entity instance's dependencies as text (execution.EntInstanceAction downDepsTxt). --%><%@ include file="/programs/gen/downloadDepsTxt.jspf" %>
