<%-- The relations of the business entity (administration.EntitiesAction openRelModal): those in which it is
     the foreign side and the others, as EntitiesBean.getEntityRelations reads them. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean" %><% Screen s = new Screen(request, "administration.EntitiesAction"); EntitiesBean b = (EntitiesBean) s.bean; %>
<html><head><title>Entity relations</title></head><body>
<%= s.top("Entity relations") %>
<h2>foreign</h2>
<%= rows(b.getEntityRelations(true)) %>
<h2>other</h2>
<%= rows(b.getEntityRelations(false)) %>
</body></html>
