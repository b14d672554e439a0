<%-- An entity instance (execution.EntInstanceAction, also from the query of entities and the task's
     forms; the session's dBean, an EntInstanceBean): the instance, its name, number and status, and its
     forms as the product renders them, confirmed to the action, and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.EntInstanceBean" %><% Screen s = new Screen(request, "execution.EntInstanceAction");
EntInstanceBean e = s.bean instanceof EntInstanceBean ? (EntInstanceBean) s.bean : null; %>
<html><head><title>Entity</title></head><body>
<%= s.top("Entity") %>
<% if (e != null) { %>
<%= table(e.getEntityType()) %>
<%= s.open("entity", s.url, false) %>
<%= e.getEntity() == null ? "" : fields("txtEntPre", e.getEntity().getBusEntInstNamePre(), "txtEntNum", e.getEntity().getBusEntInstNameNum(), "txtEntPos", e.getEntity().getBusEntInstNamePos(), "busEntSta", e.getEntity().getEntStaId()) %>
<%= forms(e.getForms(), null, request) %>
<% if (request.getParameter("inModal") != null) { %><input type="hidden" name="inModal" value="<%= esc(request.getParameter("inModal")) %>" /><% } %>
<button type="submit" name="action" value="confirm">confirm</button> <button type="submit" name="action" value="backToList">backToList</button>
</fieldset></form>
<% if (e.isQueryAdministration()) { Screen q = new Screen(request, "query.EntInstanceAction"); %><%= q.op("confirm") %><%= q.op("backToList") %><% } %>
<% } %>
</body></html>
