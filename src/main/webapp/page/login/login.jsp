<%-- Login page of the new front end. The form posts to the login action, which answers with XML
     (its messages, or where to go next). The password travels AES-encrypted with the pass phrase,
     salt and iv given here (UserData.getPassPhrase, AES.SALT, AES.IV: biz.lanrevik.apia.utils.AES),
     by login.js on submit (the parts of CryptoJS that it uses, from their webjar). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.bean.BasicBeanStatic,biz.lanrevik.apia.utils.AES" %><!DOCTYPE html>
<html><head><title>Apia - Login</title>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/core.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/enc-base64.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/sha1.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/hmac.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/pbkdf2.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/cipher-core.js"></script>
<script src="<%= request.getContextPath() %>/webjars/crypto-js/4.1.1/aes.js"></script>
<script src="<%= request.getContextPath() %>/page/login/login.js"></script></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/apia.security.LoginAction.run?action=login&amp;isAjax=true"
		onsubmit="this.pwd.value = cipherPwd(this.pwd.value, this.passPhrase.value, this.salt.value, this.iv.value);">
	<input type="hidden" name="envId" value="1" />
	<input type="hidden" id="passPhrase" value="<%= BasicBeanStatic.getUserDataStatic(request).getPassPhrase() %>" />
	<input type="hidden" id="salt" value="<%= AES.SALT %>" />
	<input type="hidden" id="iv" value="<%= AES.IV %>" />
	<p><label>User <input type="text" name="login" /></label></p>
	<p><label>Password <input type="password" name="pwd" /></label></p>
	<p><input type="submit" value="Login" /></p>
</form>
</body></html>
