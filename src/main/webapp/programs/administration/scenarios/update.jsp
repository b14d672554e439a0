<%-- Simulation scenario (administration.SimScenarioAction): its values, calendars, processes and pools; the confirm that SimScenarioBean.confirm reads (sceName, sceDesc, selCal, the start and end: endTypeSelected 0 date, 1 instances, 2 instances of selEndProcess, 3 days; the history sampling with useHistChk "on"; one chkProc per kept process; per pool chkPool, selCantResType, hidTxtCantRes, selQueueType; the permissions hidPoolId, hidRead, hidMod); a process added (addProToBean proId), its generator (openGenModal proId) and its map (openProcessMap proId); the pools of the processes (getScePools, refreshPools proId). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.SimScenarioBean,com.talvalor.vo.SimScenarioVo" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); SimScenarioBean b = (SimScenarioBean) s.bean; SimScenarioVo vo = b.getScenarioVo(); %>
<html><head><title>Simulation scenario</title></head><body>
<%= s.top("Simulation scenario") %>
<%= table(vo) %>
<h2>Calendars</h2><%= rows(b.getCalendars()) %>
<h2>Processes</h2><%= rows(vo == null ? null : vo.getProcesses()) %>
<h2>Pools</h2><%= rows(vo == null ? null : vo.getPools()) %>
<%= formWith(s, "confirm", vo, editRows("processes", vo == null ? null : vo.getProcesses(), "chkProc=proId")
	+ editRows("pools", vo == null ? null : vo.getPools(), "chkPool=poolId", "selCantResType==1", "hidTxtCantRes=sspResCant=1", "selQueueType=sspResQueueType=1")
	+ perms(b.getColPermissions(), true), "sceName", "sceDesc", "selCal", "txtSceFchIni", "txtSceHorIni", "endTypeSelected", "txtSceDatEnd", "txtSceHorEnd", "sceEndDays", "sceEndTrans", "sceEndProTrans", "selEndProcess", "useHistChk", "lblSampFrecuency", "txtHistFrecDatIni", "txtHistFrecHorIni", "txtHistFrecDatEnd", "txtHistFrecHorEnd") %>
<%= s.op("addProToBean", "proId") %>
<%= s.op("openGenModal", "proId") %>
<%= s.op("openProcessMap", "proId") %>
<%= s.op("getScePools") %>
<%= s.op("refreshPools", "proId") %>
<%= s.op("getSubprocess", "proId") %>
<%= s.op("getProFathers", "proId") %>
<%= s.op("backToList") %>
</body></html>
