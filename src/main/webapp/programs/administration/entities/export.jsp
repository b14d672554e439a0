<%-- Export instances (administration.EntitiesAction): the export of the instances of the entity busEntId: the forms (frmId) or attributes (attId) chosen, as text, Excel or XML (downloadTxt, downloadExcel, downloadXml; selected is the entity). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean,com.talvalor.vo.BusEntityVo" %><% Screen s = new Screen(request, "administration.EntitiesAction"); BusEntityVo vo = (BusEntityVo) s.call("getBusinessEntityVo"); %>
<html><head><title>Export instances</title></head><body>
<%= s.top("Export instances") %>
<p>busEntId: <%= esc(request.getParameter("busEntId")) %></p>
<h2>Forms</h2><%= rows(vo == null ? null : vo.getBusEntForms()) %>
<h2>Attributes</h2><%= rows(vo == null ? null : vo.getBusEntAttributes()) %>
<% String sel = "<input type=\"hidden\" name=\"selected\" value=\"" + esc(request.getParameter("busEntId")) + "\" />"; %>
<%= formWith(s, "downloadTxt", null, sel, "frmId", "attId") %>
<%= formWith(s, "downloadExcel", null, sel, "frmId", "attId", "isCoder") %>
<%= formWith(s, "downloadXml", null, sel, "frmId", "attId", "isCoder") %>
<%= s.op("backToList") %>
</body></html>
