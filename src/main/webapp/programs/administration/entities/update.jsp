<%-- Entity (administration.EntitiesAction): its values, forms, processes, attributes and statuses, and the confirm that EntitiesBean.getRequestData reads: the main values (txtName, txtTitle, txtDesc, cmbType, the "on" choices...), the identifier (radIdeNum, radIdePre, txtIdePre, radIdePos, txtIdePos), its forms (chkForm with ordForm), its processes (chkProc with hidProVerId), the events' definitions txtMap and txtEntityStateXML (as the bean writes them), the cube (chkCreateCbe, txtCbeName...), the permissions; the editor's XML feeds (xmlEvents, xmlClasses, xmlBindings, xmlAttributes, xmlEventsDefinition, xmlStates, xmlStaEventsDefinition, xmlValCondition, getLabels). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean,com.talvalor.vo.BusEntityVo" %><% Screen s = new Screen(request, "administration.EntitiesAction"); EntitiesBean b = (EntitiesBean) s.bean; BusEntityVo vo = b.getBusinessEntityVo(); %>
<html><head><title>Entity</title></head><body>
<%= s.top("Entity") %>
<%= table(vo) %>
<h2>Forms</h2><%= rows(vo == null ? null : vo.getBusEntForms()) %>
<h2>Processes</h2><%= rows(vo == null ? null : vo.getBusEntProcesses()) %>
<h2>Attributes</h2><%= rows(vo == null ? null : vo.getBusEntAttributes()) %>
<h2>Statuses</h2><%= rows(vo == null ? null : vo.getBusEntStatus()) %>
<%= formWith(s, "confirm", vo, "<label>txtMap <textarea name=\"txtMap\">" + esc(b.generateEntDefinitionXML()) + "</textarea></label><label>txtEntityStateXML <textarea name=\"txtEntityStateXML\">" + esc(b.generateEntStaDefinitionXML()) + "</textarea></label>"
	+ editRows("forms", vo == null ? null : vo.getBusEntForms(), "chkForm=frmId", "ordForm=busEntFrmOrder")
	+ editRows("processes", vo == null ? null : vo.getBusEntProcesses(), "chkProc=proId", "hidProVerId=proVerId")
	+ perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtTitle", "txtDesc", "txtProjImg", "chkInit", "chkGenMonEntFnc", "cmbType", "cmbAllowUpd", "txtUsrAdm", "chkTreeEnt", "flagEmbedSignature", "txtCusTemplate", "txtTemplate", "radIdeNum", "radIdePre", "txtIdePre", "radIdePos", "txtIdePos", "chkQryMod", "chkAutQry", "chkCod", "chkStatus", "selPrj", "chkCreateCbe", "txtCbeName", "txtCbeTitle", "txtCbeDesc") %>
<% for (String feed : new String[] { "xmlEvents", "xmlClasses", "xmlBindings", "xmlAttributes", "xmlEventsDefinition", "xmlStates", "xmlStaEventsDefinition", "xmlValCondition", "getStatus" }) { %><%= s.op(feed) %><% } %>
<%= s.op("getLabels", "ids") %>
<%= s.op("saveStatus", "str") %>
<%= s.op("estimateTime") %>
<%= s.op("checkExistCbeName", "cubeName") %>
<%= s.op("getWidgetDeps") %>
<%= s.op("getCubeDeps") %>
<%= s.op("loadDims", "prfName", "txtDimName", "after") %>
<%= s.op("saveDimsRestrictions", "prfName", "hidDims", "removeRow", "after") %>
<%= s.op("backToList") %>
</body></html>
