<%-- The main frame in the style Kzes (EnvParameters prmtEnvStyle, StylesBean): the old front end's frame. --%><%@ include file="/frames/frames.jsp" %>
