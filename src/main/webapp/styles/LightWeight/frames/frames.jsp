<%-- The main frame in the style LightWeight (EnvParameters prmtEnvStyle, StylesBean): the old front end's frame. --%><%@ include file="/frames/frames.jsp" %>
