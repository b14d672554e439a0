/*
 * Picks and writes the campaign for a page position. resolveLocationCode first turns the location
 * attribute into a numeric code. doStartTagLogic then either draws a colored placeholder when
 * Configuration.FORCE_BLACK_CAMPAIGN is set, or asks CoreFacade.getCampaign for a CampaignVo. For
 * that request it gathers the user's environment, pools and profiles, the time, client address,
 * node name and the ids held by the exec or admin bean. The body is not evaluated.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.tag.BasicBodyTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.vo.CampaignVo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.jsp.JspException;

/**
 * Writes the campaign that applies to the tag's location, wrapped in a 'campaign' div.
 */
@SuppressWarnings({
	"javadoc", "PMD.TooManyMethods"
})
public class CampaignTag extends BasicBodyTagSupport {

	private static final long serialVersionUID = -6464279313700181601L;

	// Accepted values of the location attribute; positions only serves to list them in the
	// unsupported-location message.
	private static String horizontalUp = "horizontalUp";
	private static String horizontalDown = "horizontalDown";
	private static String verticalUp = "verticalUp";
	private static String verticalDown = "verticalDown";
	private static String loginMode = "login";
	private static String noLocationSpecified = "noLocationSpecified";
	private static String panel = "panel";
	private static String[] positions = {
		horizontalUp, horizontalDown, verticalUp, verticalDown, panel
	};

	// inSplash is passed through to getCampaign, and inLogin overrides any location.
	private boolean inSplash = false;
	private boolean inLogin = false;
	private String location;

	private BasicBean retrieveExecOrAdminBean() {
		BasicBean execBean = null;
		if (execBean == null) {
			execBean = BasicListAction.staticRetrieveBean(http, "execBean");
		}
		if (execBean == null) {
			execBean = BasicListAction.staticRetrieveBean(http, "adminBean");
		}
		return execBean;
	}

	// Maps location to the code sent to getCampaign: verticalUp 1, verticalDown 2, horizontalUp 3,
	// horizontalDown 4, panel 5, login 0. It also rewrites location in the login and unknown
	// cases, because location later becomes the div class and picks the forced color. For example,
	// sideBar returns null and becomes noLocationSpecified.
	private Integer resolveLocationCode() {
		if (inLogin) {
			location = loginMode;
			return 0;
		}
		if (StringUtil.isEmpty(location)) {
			location = noLocationSpecified;
			return null;
		}
		if (horizontalUp.equals(location)) {
			return 3;
		}
		if (horizontalDown.equals(location)) {
			return 4;
		}
		if (verticalUp.equals(location)) {
			return 1;
		}
		if (verticalDown.equals(location)) {
			return 2;
		}
		if (panel.equals(location)) {
			return 5;
		}
		location = noLocationSpecified;
		return null;
	}

	// Escapes the five HTML-special characters; null stays null. For example, a<b&"c" becomes
	// a&lt;b&amp;&quot;c&quot;.
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	// Backslashes are doubled first so that the backslashes added before quotes are not doubled
	// again; for example, it's becomes it\'s.
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private InetAddress resolveClientAddress(HttpServletRequestResponse http) {
		try {
			// Any failure to resolve the remote address yields null, which is passed on to
			// getCampaign.
			return InetAddress.getByName(http.getRequest().getRemoteAddr());
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public int doStartTagLogic() throws JspException {
		String campaign = "";
		// Must run before the branches below, since both read the rewritten location.
		Integer locationCode = resolveLocationCode();
		// Forced mode skips the lookup and shows a colored block per position; login, panel and
		// unknown locations fall to black.
		if (Configuration.FORCE_BLACK_CAMPAIGN) {
			String color = "black";
			if (horizontalUp.equals(location)) {
				color = "red";
			}
			if (horizontalDown.equals(location)) {
				color = "green";
			}
			if (verticalUp.equals(location)) {
				color = "yellow";
			}
			if (verticalDown.equals(location)) {
				color = "blue";
			}
			campaign =
					"<div style='background: " + color + "; width: 100%; height: 100px'>&nbsp;</div>";
		} else {
			HttpServletRequestResponse http = new HttpServletRequestResponse(pageContext);
			BasicBean bean = retrieveExecOrAdminBean();
			UserData userData = BasicBean.getUserDataStatic(http);
			Integer envId = userData.getEnvironmentId();
			Date now = new Date();
			// Time of day as the integer HHmm, so 14:30 gives 1430 and 09:05 gives 905.
			Integer hourMin = Integer.valueOf(DateUtil.formatDateTime(now, "HHmm"));
			InetAddress address = resolveClientAddress(http);
			String nodeName = Configuration.NODE_NAME;
			String loginN = userData.getUserId();
			Integer[] pools = userData.getPoolIds();
			Integer[] profiles = userData.getProfileIds();
			// Without an exec or admin bean, the process, task, function and module ids stay null.
			Integer proId = bean == null ? null : bean.getProId();
			Integer tskId = bean == null ? null : bean.getTskId();
			Integer execFncId = bean == null ? null : bean.getFavFncId();
			Integer moduleId = bean == null ? null : bean.getModuleId();
			// Unsupported locations get a message instead of a lookup, and the message names the
			// rewritten location rather than the value given.
			if (locationCode == null) {
				campaign =
						"Location <b>" + location + "</b> not supported. Only supported: "
								+ Arrays.toString(positions) + ".";
			} else {
				CampaignVo vo =
						CoreFacade.getInstance().getCampaign(envId, locationCode, now, hourMin,
								address, nodeName, loginN, pools, profiles, proId, tskId,
								execFncId, moduleId, inSplash);
				if (vo != null) {
					switch (vo.getCmpSource()) {
						case 0:
							// The name sits in a JavaScript string inside an HTML attribute. It is
							// therefore JavaScript-escaped first and HTML-escaped second, matching
							// the browser's order of decoding entities, then running script.
							campaign += "<a href='#' onClick='campaignClick(\"" + escapeHtml(escapeJsString(vo.getCmpName()))
									+ "\"," + vo.getCmpId() + "," + vo.getCmpUrlTarget() + ")'>";
							campaign +=
									"<img src='" + TagUtils.getContext(this.http)
											+ "/images/uploaded/" + escapeHtml(vo.getCmpSrcImage()) + "' alt='"
											+ escapeHtml(vo.getCmpName()) + "'>";
							campaign += "</a>";
							break;
						case 1:
							// Source 1 replaces the markup with the campaign's stored code. Any
							// other source leaves campaign empty, so nothing is written.
							campaign = vo.getCmpSrcCode();
							break;
						default:
							break;
					}
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		// An empty campaign writes nothing. Otherwise the outer campaign div and an inner div
		// classed by location wrap it. A write failure is ignored, so SKIP_BODY is returned either
		// way.
		if (StringUtil.notEmpty(campaign)) {
			sb.append("<div class='campaign'>");
			sb.append("<div class='" + location + "'>");
			sb.append(campaign);
			sb.append("</div>");
			sb.append("</div>");
			try {
				pageContext.getOut().write(sb.toString());
			} catch (IOException ex) {
			}
		}
		return SKIP_BODY;
	}

	/**
	 * @param inSplash the inSplash to set
	 */
	public void setInSplash(boolean inSplash) {
		this.inSplash = inSplash;
	}

	/**
	 * @param inLogin the inLogin to set
	 */
	public void setInLogin(boolean inLogin) {
		this.inLogin = inLogin;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}
}
