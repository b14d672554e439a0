<%-- Ent Instance List: the page of the forward "update" of EntInstanceListAction (EntInstanceListAction, FormAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.execution.EntInstanceListAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Ent Instance List - update</title></head><body>
<h1>Ent Instance List - update</h1>
<%= table(bean) %><%= table(vo) %>
<%@ include file="/page/execution/forms.jspf" %><%@ page import="biz.lanrevik.apia.web.bean.execution.EntInstanceListBean,com.tortezo.core.CoreFacade,com.talvalor.vo.BusEntInstanceVo,com.talvalor.vo.CategoryVo,com.talvalor.vo.BusEntInstCategoryVo,com.talvalor.vo.BusEntInstCommentVo,com.talvalor.vo.BusEntInstVisibilityVo,com.talvalor.vo.BusEntInstAsociationVo" %><%
// what confirm reads back (EntInstanceBean.processCategories, processComments, processVisibilities, processAsociations), with the instance's current values
StringBuilder held = new StringBuilder(ids);
BusEntInstanceVo ent = bean instanceof EntInstanceListBean && ((EntInstanceListBean) bean).getEntInstanceBean() != null ? ((EntInstanceListBean) bean).getEntInstanceBean().getEntity() : null;
if (ent != null) {
	java.util.Collection<CategoryVo> envCats = CoreFacade.getInstance().getEnvCategories(ent.getEnvId());
	if (envCats != null) for (CategoryVo cat : envCats) {
		boolean on = false;
		if (ent.getBusEntInstCategories() != null) for (BusEntInstCategoryVo c : ent.getBusEntInstCategories()) on |= cat.getCatId().equals(c.getCatId());
		held.append("<input type=\"hidden\" name=\"catId\" value=\"" + esc(cat.getCatId()) + "\" /><label><input type=\"checkbox\" name=\"chkCat_" + esc(cat.getCatId()) + "\"" + (on ? " checked=\"checked\"" : "") + " /> " + esc(cat.getCatName()) + "</label> ");
	}
	if (ent.getBusEntInstComments() != null) for (BusEntInstCommentVo com : ent.getBusEntInstComments()) if (com.getBusEntInstComId() != null)
		held.append("<label><input type=\"checkbox\" name=\"chkComment" + esc(com.getBusEntInstComId()) + "\"" + ("1".equals(com.getBusEntInstCommFlag()) ? " checked=\"checked\"" : "") + " /> " + esc(com.getBusEntInstComment()) + "</label> ");
	held.append("<label>txtComment <input name=\"txtComment\" value=\"\" /></label> ");
	if (ent.getBusEntInstVisibilities() != null) for (BusEntInstVisibilityVo vis : ent.getBusEntInstVisibilities())
		held.append("<input type=\"hidden\" name=\"poolId\" value=\"" + esc(vis.getPoolId()) + "\" /><label><input type=\"checkbox\" name=\"chkVisPoolUpdate" + esc(vis.getPoolId()) + "\""
				+ ("1".equals(vis.getBusEntInstVisFlags()) ? " checked=\"checked\"" : "") + " /> " + esc(vis.getPoolName()) + "</label> ");
	if (ent.getBusEntInstAsociations() != null) for (BusEntInstAsociationVo asoc : ent.getBusEntInstAsociations())
		held.append("<input type=\"hidden\" name=\"asocId\" value=\"" + esc(asoc.getBusEntInstIdB()) + "\" /><input type=\"hidden\" name=\"asocRelName\" value=\"" + esc(asoc.getBusEntInstAsocName()) + "\" />"
				+ esc(asoc.getEntInstBName()) + " (" + esc(asoc.getBusEntInstAsocName()) + ") ");
}
%>
<%= form(url, ids, "admEntity", false, vo, "busEntNum", "busEntName", "params", "viewMode", "favFncId", "busEntId") %>
<%= form(url, ids, "admEntityClose", false, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo) %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadFileStatusImage", true, vo) %>
<%= form(url, ids, "ajaxUploadImageFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "ajaxUploadStartImage", true, vo) %>
<%= form(url, ids, "associateExistingFile", true, vo) %>
<%= form(url, ids, "checkAction", true, vo, "id", "op") %>
<%= form(url, ids, "checkLockDocument", true, vo) %>
<%= form(url, ids, "checkWebDavDocumentsLocks", true, vo) %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, held.toString(), "confirm", true, vo, "appletToken", "txtEntNum", "txtEntPre", "txtEntPos", "busEntSta", "fromEntQuery", "fromWorkEntity") %>
<%= form(url, ids, "confirmClone", true, vo, "fromEntQuery", "fromWorkEntity") %>
<%= form(url, ids, "confirmDropModal", true, vo) %>
<%= form(url, ids, "confirmOkGoBack", true, vo, "fromEntQuery", "fromWorkEntity") %>
<%= form(url, ids, "confirmSelection", false, vo, "busEntId", "onFinish", "onFinishURL", "favFncId") %>
<%= form(url, ids, "create", true, vo) %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "downloadDocument", false, vo) %>
<%= form(url, ids, "downloadPKCS7", false, vo, "signId") %>
<%= form(url, ids, "filter", true, vo, "filBusEntId", "filEntNamPre", "filEntNamNum", "filEntNamPos", "entName", "filStaEnt", "filFchDes", "filFchHas", "filProAct", "filUsuCre", "txtId", "txtFilAttVal1", "txtFilAttVal2", "txtFilAttVal3", "txtFilAttVal4", "txtFilAttVal5", "txtFilAttVal6", "txtFilAttVal7", "txtFilAttVal8", "txtFilAttVal9", "txtFilAttVal10", "txtFilAttValNum1", "txtFilAttValNum2", "txtFilAttValNum3", "txtFilAttValNum4", "txtFilAttValNum5", "txtFilAttValNum6", "txtFilAttValNum7", "txtFilAttValNum8", "txtFilAttValDte1I", "txtFilAttValDte2I", "txtFilAttValDte3I", "txtFilAttValDte4I", "txtFilAttValDte5I", "txtFilAttValDte6I", "txtFilAttValDte1F", "txtFilAttValDte2F", "txtFilAttValDte3F", "txtFilAttValDte4F", "txtFilAttValDte5F", "txtFilAttValDte6F") %>
<%= form(url, ids, "getDocTypeInformation", true, vo) %>
<%= form(url, ids, "getDocumentInfo", true, vo) %>
<%= form(url, ids, "getProcessesForEntity", true, vo, "type") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "hasSignableForms", true, vo, "appletToken") %>
<%= form(url, ids, "init", false, vo, "busEntId") %>
<%= form(url, ids, "isWebDavDocumentLocked", true, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "listAlt", false, vo, "proId") %>
<%= form(url, ids, "loadAsociations", true, vo) %>
<%= form(url, ids, "loadCategories", true, vo) %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "loadFolderStructure", true, vo) %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "loadPools", true, vo) %>
<%= form(url, ids, "lockDocument", true, vo) %>
<%= form(url, ids, "markDocTosign", true, vo, "docId") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "processDroppedFiles", true, vo) %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "reloadMetadata", true, vo) %>
<%= form(url, ids, "saveDroppedFiles", true, vo) %>
<%= form(url, ids, "sign", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "startCreationFromURL", false, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "unSign", true, vo, "appletToken") %>
<%= form(url, ids, "update", true, vo, "id") %>
<%= form(url, ids, "updateWebDavDocument", true, vo) %>
<%= form(url, ids, "verifySignature", true, vo, "docId", "signId") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "viewDocSigns", false, vo) %>
</body></html>
