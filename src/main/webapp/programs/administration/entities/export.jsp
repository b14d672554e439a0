<%-- Export instances (administration.EntitiesAction): the export of the instances of the entity busEntId: the forms (frmId) or attributes (attId) chosen, as text, Excel or XML (downloadTxt, downloadExcel, downloadXml with selected and isCoder). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean,com.talvalor.vo.BusEntityVo" %><% Screen s = new Screen(request, "administration.EntitiesAction"); BusEntityVo vo = (BusEntityVo) s.call("getBusinessEntityVo"); %>
<html><head><title>Export instances</title></head><body>
<%= s.top("Export instances") %>
<p>busEntId: <%= esc(request.getParameter("busEntId")) %></p>
<h2>Forms</h2><%= rows(vo == null ? null : vo.getBusEntForms()) %>
<h2>Attributes</h2><%= rows(vo == null ? null : vo.getBusEntAttributes()) %>
<%= s.op("downloadTxt", "selected", "frmId", "attId") %>
<%= s.op("downloadExcel", "selected", "frmId", "attId", "isCoder") %>
<%= s.op("downloadXml", "selected", "frmId", "attId", "isCoder") %>
<%= s.op("backToList") %>
</body></html>
