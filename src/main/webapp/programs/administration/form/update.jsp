<%-- Form (administration.FormAction): its values and definition (the designer's XML feeds: xmlFormDefinition, xmlProperties, xmlAttributes...), and the confirm that FormBean.getRequestData reads: txtName, txtDesc, txtTitle, the designer's txtMap when hidFlashLoaded is true, txtFireAjax, txtUpdateAjax, txtROAjax ("on"), cmbSign (0, 1, 2), selPrj, txtDocID, the form's events (cmbFrmEvt, txtEvtFrmDoc, txtFrmObjId), the fields' events (txtEvtObj, cmbFldEvt, txtEvtFldDoc) and the permissions; a new attribute (createAttribute). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.FormAction"); Object vo = s.call("getFormVo"); %>
<html><head><title>Form</title></head><body>
<%= s.top("Form") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "<label>txtMap <textarea name=\"txtMap\"></textarea></label>"
	+ editRows("form events", null, "cmbFrmEvt", "txtEvtFrmDoc", "txtFrmObjId")
	+ editRows("field events", null, "txtEvtObj", "cmbFldEvt", "txtEvtFldDoc")
	+ perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "txtTitle", "hidFlashLoaded", "txtFireAjax", "txtUpdateAjax", "txtROAjax", "cmbSign", "selPrj", "txtDocID") %>
<% for (String feed : new String[] { "xmlFormDefinition", "xmlProperties", "xmlAttributes", "xmlFieldEvents", "xmlFormEvents", "xmlClasses", "xmlBind", "xmlModalQuery", "xmlModalData", "xmlEntities", "xmlValCondition" }) { %><%= s.op(feed) %><% } %>
<%= s.op("xmlEntAtt", "entId") %>
<%= s.op("getLabels", "ids") %>
<%= s.op("createAttribute", "name", "type", "entId", "claId", "value") %>
<%= s.op("backToList") %>
</body></html>
