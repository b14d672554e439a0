/*
 * Renders a password input prefilled with the escaped stored value, and on submit turns the
 * browser's AES-encrypted text into the stored form. setAESValue decrypts the submission with the
 * user's pass phrase, re-encrypts it with CryptUtils and strips CRLF pairs. A missing field leaves
 * value untouched and an empty one clears it. getParametersVo returns null, and the script
 * registers the field as required.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.ParametersVo;
import com.st.util.CryptUtils;

import java.util.Collection;

public class ParameterPasswordNotRequiredWithHidden extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;

	public ParameterPasswordNotRequiredWithHidden(String name, String value, UserData uData) {
		super(name, value, uData);
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		html.append("<input type='password' " + getHtmlIdName() + " value='" + escapeHtml(value) + "' maxlength='50'>");
		return html.toString();
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void setAESValue(HttpServletRequestResponse req) {
		// A null result means the field was not posted, so value is kept as it is.
		String pwd = BasicBeanStatic.getStaticParameterAsString(req, name);
		if (pwd != null) {
			if ("".equals(pwd)) {
				// An empty submission clears the stored password rather than encrypting an empty
				// string.
				value = "";
			} else {
				// value may be null here. When it equals Parameters.DOCUMENT_DB_PWD, the
				// submission is ignored.
				if (value == null || !value.equals(Parameters.DOCUMENT_DB_PWD)) {
					String auxPwd = AES.decrypt(pwd, uData.getPassPhrase());
					// CRLF pairs are removed from the encrypted text so that the stored value
					// stays on one line.
					value = CryptUtils.encript(auxPwd).replace("\r\n", "");
				}
			}
		}
	}

	@Override
	public Collection<ParametersVo> getParametersVo() {
		return null;
	}

	@Override
	public String generateJavaScript() {
		StringBuffer html = new StringBuffer();
		html.append("registerPassword($('" + name + "'), true);" + "\r\n");
		return html.toString();
	}
}
