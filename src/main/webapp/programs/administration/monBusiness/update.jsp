<%-- Business monitor (administration.MonitorBusinessAction): its values, its projects, entities, processes and filters, and the confirm that MonitorBusinessBean reads: txtName, txtDesc, txtTitle, selPrj, the flags (true/false), the root elements (eleType J project, E entity, P process; eleName, eleId), the filters (monBusFil...) and the permissions. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.vo.MonBusinessVo" %><% Screen s = new Screen(request, "administration.MonitorBusinessAction"); MonBusinessVo vo = (MonBusinessVo) s.call("getMonBusinessVo"); %>
<html><head><title>Business monitor</title></head><body>
<%= s.top("Business monitor") %>
<%= table(vo) %>
<h2>Projects</h2><%= rows(vo.getProjects()) %>
<h2>Entities</h2><%= rows(vo.getBusEntities()) %>
<h2>Processes</h2><%= rows(vo.getProcesses()) %>
<h2>Filters</h2><%= rows(vo.getFilters()) %>
<%= formWith(s, "confirm", vo, editRows("root elements", null, "eleType=eleType=J", "eleName", "eleId")
	+ editRows("filters", vo.getFilters(), "monBusFilId=monBusFilId", "monBusFilName=monBusFilName", "monBusFilTitle=monBusFilTitle", "monBusFilType=monBusFilType=S", "monBusFilValue=monBusFilValue", "monBusFilFlag0=monBusFilFlag0=0", "monBusFilFlag1=monBusFilFlag1=0")
	+ perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "txtTitle", "selPrj", "selAllowEle", "selAllowEntInst", "selAllowProInst", "selShowAsTree", "selNotCheckedShowEntRel", "selNotCheckedShowProRel", "selNotCheckedShowTskRel", "selNotCheckedGroupEntInst", "selNotCheckedGroupProInst", "selDontShowVis", "selDontShowHis", "selDontShowInst") %>
<%= s.op("backToList") %>
</body></html>
