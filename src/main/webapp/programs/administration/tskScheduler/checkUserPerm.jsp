<%-- Whether the user may act on the scheduler tskSchId at the permission position permCheck
     (administration.TaskSchedulerAction checkUserPerm: TaskSchedulerBean.checkUserPerm). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.TaskSchedulerBean,com.talvalor.vo.TaskSchedulerVo,com.tortezo.core.CoreFacade" %><%
TaskSchedulerBean b = (TaskSchedulerBean) session.getAttribute("dBean");
boolean allowed = false;
try {
	TaskSchedulerVo vo = CoreFacade.getInstance().getTskSchedulerVo(b.getEnvId(request), Integer.valueOf(request.getParameter("tskSchId")), false);
	allowed = vo != null && b.checkUserPerm(request, vo, Integer.parseInt(request.getParameter("permCheck")));
} catch (Exception e) {
	allowed = false;
}
%><?xml version="1.0" encoding="UTF-8"?><result><%= allowed %></result>