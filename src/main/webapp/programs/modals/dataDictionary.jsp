<%-- The data dictionary's attributes to add as columns of a query (query.AdministrationAction addAttColumn): the
     environment's attributes as CoreFacade.getAttributeList reads them, filtered by name, label, description
     and type (the inputs that AttributeFilterVo.setFilter reads), the first page of them. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.Parameters,com.talvalor.vo.NavigationVo,com.talvalor.vo.filter.AttributeFilterVo" %><% Screen s = new Screen(request, "query.AdministrationAction");
AttributeFilterVo filter = new AttributeFilterVo();
filter.init(DogmaAbstractBean.getStaticUserData(request).getEnvironmentId());
filter.setFilter(request);
NavigationVo attributes = null;
String error = "";
try { attributes = CoreFacade.getInstance().getAttributeList(1, Parameters.ROWS_PER_PAGE, filter); } catch (Exception e) { error = e.getMessage(); } %>
<html><head><title>Data dictionary</title></head><body>
<%= s.top("Data dictionary") %>
<%= s.opFor("addAttColumn", filter, "txtName", "txtLabel", "txtDesc", "cmbType") %>
<p id="error"><%= esc(error) %></p>
<p><%= attributes == null ? 0 : attributes.getMaxCount() %> attributes</p>
<%= rows(attributes == null ? null : attributes.getData()) %>
</body></html>
