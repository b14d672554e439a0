<%-- A scheduler (scheduler.SchedulerAction new, update, reload): its values and its class's parameters, what SchedulerBean.setRequestData reads (confirm; reload loads the class chosen in cmbClass) with one parameter (txtParId, txtParVal, txtParTyp), and the classes to choose from. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "scheduler.SchedulerAction"); Object sch = s.call("getSchedulerVo"); %>
<html><head><title>Scheduler</title></head><body>
<%= s.top("Scheduler") %>
<%= table(sch) %>
<%= table(s.call("getBusClass")) %>
<h2>Classes</h2><%= rows(((com.talvalor.bean.scheduler.SchedulerBean) s.bean).getClassesScheduler(request)) %>
<%= s.opFor("confirm", sch, "cmbClass", "txtSchName", "radExeNode", "txtExeNode", "cmbPeri", "cmbSchAfterSchId", "chkOnErrorDis", "chkOnErrorEmail", "chkOnErrorMsg", "chkPool", "poolName", "poolDesc", "poolNotType", "txtFchIni", "txtHorIni", "txtFchFin", "txtHorFin", "txtParId", "txtParVal", "txtParTyp") %>
<%= s.opFor("reload", sch, "cmbClass", "txtSchName", "radExeNode", "txtExeNode", "cmbPeri", "cmbSchAfterSchId", "txtFchIni", "txtHorIni", "txtFchFin", "txtHorFin") %>
<%= s.op("backToList") %>
</body></html>
