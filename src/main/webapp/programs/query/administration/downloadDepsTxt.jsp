<%-- The query's dependencies as text (query.AdministrationAction downDepsTxt). --%><%@ include file="/programs/gen/downloadDepsTxt.jspf" %>
