<%-- Password reset, the landing page of the mail's link (/ResetPassword/<token>, LoginAction initExternal): what
     ResetUserPasswordServlet found (tknExpired, invalidTkn, usrNotExists), and the form that posts the token and
     the new password, AES-encrypted as the login page does it (login.js), to changePasswordFromExternal, which
     answers with XML (its messages). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.bean.BasicBeanStatic,biz.lanrevik.apia.utils.AES" %><%!
static String esc(String s) {
	return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}
%><!DOCTYPE html>
<html><head><title>Apia - Reset password</title>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/core.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/enc-base64.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/sha1.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/hmac.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/pbkdf2.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/cipher-core.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/aes.js"></script>
<script src="<%= request.getContextPath() %>/page/login/login.js"></script></head>
<body>
<h1>Reset password</h1>
<% for (String flag : new String[] { "tknExpired", "invalidTkn", "usrNotExists" }) if ("true".equals(request.getParameter(flag))) { %><p><%= flag %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/apia.security.LoginAction.run?action=changePasswordFromExternal&amp;isAjax=true"
		onsubmit="this.newPassword.value = cipherPwd(this.newPassword.value, this.passPhrase.value, this.salt.value, this.iv.value);">
	<input type="hidden" name="usrToken" value="<%= esc(request.getParameter("usrToken")) %>" />
	<input type="hidden" name="tokenId" value="<%= esc(request.getParameter("tokenId")) %>" />
	<input type="hidden" name="langId" value="<%= esc(request.getParameter("langId")) %>" />
	<input type="hidden" id="passPhrase" value="<%= BasicBeanStatic.getUserDataStatic(request).getPassPhrase() %>" />
	<input type="hidden" id="salt" value="<%= AES.SALT %>" />
	<input type="hidden" id="iv" value="<%= AES.IV %>" />
	<p><label>New password <input type="password" name="newPassword" /></label></p>
	<p><input type="submit" value="Change" /></p>
</form>
</body></html>
