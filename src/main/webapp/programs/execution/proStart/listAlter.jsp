<%-- The entity instances to alter with a process (execution.ProStartAction initAlter; an EntInstanceBean):
     the selected instance (chkSel<i>, txtEntId<i>, txtBusEntInstNum<i>, txtBusEntId) starts the process
     (startAlter with txtProId), the filter (BusEntInstFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.ProcessVo" %><% Screen s = new Screen(request, "execution.ProStartAction");
ProcessVo pro = (ProcessVo) s.call("getProcessVo"); %>
<html><head><title>Alter</title></head><body>
<%= s.top("Instances to alter") %>
<%= table(pro) %>
<%= hide(hide(s.list("txtEntId=busEntInstId,txtBusEntInstNum=busEntInstNameNum", "startAlter"), "txtProId", pro == null ? "" : pro.getProId()), "txtBusEntId", s.call("getSpecificEntity")) %>
<%= s.op("search", "filEntNamPre", "filEntNamNum", "filEntNamPos", "filStaEnt", "filFchDes", "filFchHas", "filUsuCre", "txtId", "txtFilAttVal1", "txtFilAttValNum1") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
