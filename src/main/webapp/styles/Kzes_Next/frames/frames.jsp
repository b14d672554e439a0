<%-- The main frame in the style Kzes_Next (EnvParameters prmtEnvStyle, StylesBean): the old front end's frame. --%><%@ include file="/frames/frames.jsp" %>
