<%-- The columns of a query's source to add as shown columns (query.AdministrationAction addShowColumn; the
     session's dBean, an AdministrationBean): each column of its view or procedure (spCols), with its name and
     data type, as CoreFacade.getDbViewColumns reads them on the query's connection. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.bean.query.AdministrationBean,com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.AdministrationAction");
QueryVo q = s.bean instanceof AdministrationBean ? ((AdministrationBean) s.bean).getQueryVo() : null;
Collection<?> columns = null;
String error = "";
if (q != null) try { columns = CoreFacade.getInstance().getDbViewColumns(q.getDbConId(), null, q.getQryViewName(), request.getParameter("spCols"), DogmaAbstractBean.getStaticUserData(request)); } catch (Exception e) { error = e.getMessage(); } %>
<html><head><title>Columns</title></head><body>
<%= s.top("Columns of " + (q == null ? "" : q.getQryViewName())) %>
<p id="error"><%= esc(error) %></p>
<%= rows(columns) %>
</body></html>
