<%-- Minisite: the page of the forward "loginMinisite" of LoginAction (gotoMinisite... not logged in, languageMinisite):
     the login form, as page/login/login.jsp (its XML answer), the minisite's language (langId), and the entry to the
     minisite once logged in (gotoMinisite). --%>
<%@ include file="/page/generic/screen.jspf" %><%@ page import="biz.lanrevik.apia.web.bean.BasicBeanStatic,biz.lanrevik.apia.utils.AES" %><%
String url = request.getContextPath() + "/apia.security.LoginAction.run";
%><!DOCTYPE html>
<html><head><title>Minisite - Login</title>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/core.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/enc-base64.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/sha1.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/hmac.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/pbkdf2.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/cipher-core.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/aes.js"></script>
<script src="<%= request.getContextPath() %>/page/login/login.js"></script></head>
<body>
<h1>Minisite - Login</h1>
<form method="post" action="<%= url %>?action=login&amp;isAjax=true"
		onsubmit="this.pwd.value = cipherPwd(this.pwd.value, this.passPhrase.value, this.salt.value, this.iv.value);">
	<input type="hidden" name="envId" value="1" />
	<input type="hidden" id="passPhrase" value="<%= BasicBeanStatic.getUserDataStatic(request).getPassPhrase() %>" />
	<input type="hidden" id="salt" value="<%= AES.SALT %>" />
	<input type="hidden" id="iv" value="<%= AES.IV %>" />
	<p><label>User <input type="text" name="login" /></label></p>
	<p><label>Password <input type="password" name="pwd" /></label></p>
	<p><input type="submit" value="Login" /></p>
</form>
<%= form(url, ids, "languageMinisite", false, null, "langId") %>
<%= form(url, ids, "gotoMinisite", false, null) %>
</body></html>
