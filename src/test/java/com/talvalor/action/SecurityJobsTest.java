package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.vo.ErrMessageVo;

/**
 * Jobs of the old UI's security screens tried behind the licence, as DogmaActionServlet names the
 * actions: the administrator's menu rows allow them, each operation lands on its view, and the
 * environment message that the screen confirms is stored in PostgreSQL. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class SecurityJobsTest {

	private static final String MESSAGES = "security.MessagesAction";
	private static final String TEXT = "Message of the old UI's job test";

	private static boolean hasMessage(OldUiCall call, String key) {
		for (ErrMessageVo m : ((DogmaAbstractBean) call.sessionAttributes.get("dBean")).getMessages())
			if (key.equals(m.getMsg())) return true;
		return false;
	}

	private static int sql(String statement, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			PreparedStatement st = c.prepareStatement(statement);
			for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
			if (!statement.startsWith("SELECT")) return st.executeUpdate();
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getInt(1) : -1;
		}
	}

	private static OldUiCall session() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		return new OldUiCall();
	}

	@Test
	void anEnvironmentMessageIsStoredButNotOneThatStartsInThePast() throws Exception {
		OldUiCall call = session();
		assertTrue(call.userData.getActionsAllow().contains(MESSAGES));
		assertEquals("/programs/security/messages/list.jsp", call.perform(MESSAGES, "action", "init").url);
		String update = call.perform(MESSAGES, "action", "new").url;
		assertEquals("/programs/security/messages/update.jsp", update);
		assertTrue(new File("src/main/webapp" + update).isFile());

		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
		long day = 24L * 3600 * 1000;
		String to = fmt.format(new Date(System.currentTimeMillis() + 30 * day));
		assertEquals(update, call.perform(MESSAGES, "action", "confirm", "cmbEnv", "1", "txtMessage", TEXT, "txtFchDes", fmt.format(new Date(System.currentTimeMillis() - 2 * day)), "txtFchHas", to, "chkAllPools", "on").url);
		assertTrue(hasMessage(call, "msgDesAntHoy"));

		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				assertEquals("/programs/security/messages/list.jsp", call.perform(MESSAGES, "action", "confirm", "cmbEnv", "1", "txtMessage", TEXT, "txtFchDes", fmt.format(new Date(System.currentTimeMillis() + day)), "txtFchHas", to, "chkAllPools", "on").url);
				PreparedStatement st = c.prepareStatement("SELECT env_msg_all_pools FROM env_message WHERE env_id = 1 AND env_msg_text = ?");
				st.setString(1, TEXT);
				ResultSet rs = st.executeQuery();
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
			} finally {
				PreparedStatement del = c.prepareStatement("DELETE FROM env_message WHERE env_msg_text = ?");
				del.setString(1, TEXT);
				del.executeUpdate();
			}
		}
	}

	@Test
	void aPasswordChangeWithAWrongCurrentPasswordIsRefused() throws Exception {
		OldUiCall call = session();
		assertTrue(call.userData.getActionsAllow().contains("security.ChangePwdAction"));
		assertEquals("/programs/security/changePwd/change.jsp", call.perform("security.ChangePwdAction", "action", "init").url);
		assertEquals("/programs/security/changePwd/change.jsp", call.perform("security.ChangePwdAction", "action", "change", "txtActPwd", "not the password", "txtPwd", "another1").url);
		assertTrue(hasMessage(call, "msgConActInc"));
	}

	@Test
	void groupsAreMadeOnceByNameAndHungInTheHierarchy() throws Exception {
		OldUiCall call = session();
		String groups = "security.GroupsAction";
		try {
			call.perform(groups, "action", "init");
			for (String name : new String[] { "job test one", "job test two" }) {
				call.perform(groups, "action", "new");
				assertEquals("/programs/security/groups/list.jsp", call.perform(groups, "action", "confirm", "txtName", name, "txtDesc", name, "txtProjImg", "", "chkTodEnv", "on").url);
			}
			call.perform(groups, "action", "new");
			assertEquals("/programs/security/groups/update.jsp", call.perform(groups, "action", "confirm", "txtName", "Job Test One", "txtDesc", "", "txtProjImg", "", "chkTodEnv", "on").url);
			assertTrue(hasMessage(call, "msgPoolExi"));
			int one = sql("SELECT pool_id_auto FROM pool WHERE pool_name = 'JOB TEST ONE'"), two = sql("SELECT pool_id_auto FROM pool WHERE pool_name = 'JOB TEST TWO'");
			assertTrue(one > 3 && two > 3, "above the system's pools, which the lists leave out");

			call.perform("security.GroupHierarchyAction", "action", "init");
			call.perform("security.GroupHierarchyAction", "action", "confirm", "txtMap", "<ROWSET><ROW><ID>" + one + "</ID><FATHER>-1</FATHER><GLOBAL>true</GLOBAL></ROW><ROW><ID>" + two + "</ID><FATHER>" + one + "</FATHER><GLOBAL>true</GLOBAL></ROW></ROWSET>");
			call.perform("security.GroupHierarchyAction", "action", "refresh");
			String tree = ((com.talvalor.bean.security.GroupHierarchyBean) call.sessionAttributes.get("dBean")).getXML();
			assertTrue(tree.contains("<ID>" + two + "</ID><FATHER>" + one + "</FATHER><NAME>JOB TEST TWO"), tree);
		} finally {
			sql("DELETE FROM pool_hierarchy WHERE pool_id_child IN (SELECT pool_id_auto FROM pool WHERE pool_name LIKE 'JOB TEST%')");
			sql("DELETE FROM pool WHERE pool_name LIKE 'JOB TEST%'");
		}
	}

	@Test
	void aHierarchyUploadedAsXmlHangsEachGroupOnce() throws Exception {
		OldUiCall call = session();
		String groups = "security.GroupsAction";
		File xml = File.createTempFile("job", ".xml");
		try {
			call.perform(groups, "action", "init");
			for (String name : new String[] { "job test up", "job test down" }) {
				call.perform(groups, "action", "new");
				call.perform(groups, "action", "confirm", "txtName", name, "txtDesc", name, "txtProjImg", "", "chkTodEnv", "on");
			}
			java.nio.file.Files.write(xml.toPath(), "<Groups><Group father='Root' child='JOB TEST UP'/><Group father='JOB TEST UP' child='JOB TEST DOWN'/></Groups>".getBytes());
			call.perform("security.GroupHierarchyAction", "action", "init");
			call.upload("security.GroupHierarchyAction", "txtUpload", xml, new String[0], "action", "doUpload");
			int down = sql("SELECT pool_id_auto FROM pool WHERE pool_name = 'JOB TEST DOWN'");
			String tree = ((com.talvalor.bean.security.GroupHierarchyBean) call.sessionAttributes.get("dBean")).getXML();
			assertEquals(1, tree.split("<ID>" + down + "</ID>", -1).length - 1, tree);
		} finally {
			xml.delete();
			sql("DELETE FROM pool_hierarchy WHERE pool_id_child IN (SELECT pool_id_auto FROM pool WHERE pool_name LIKE 'JOB TEST%')");
			sql("DELETE FROM pool WHERE pool_name LIKE 'JOB TEST%'");
		}
	}

	@Test
	void aProfileKeepsTheGlobalFunctionalitiesPickedInItsTreeAndItsNameOnce() throws Exception {
		OldUiCall call = session();
		String profiles = "security.ProfilesAction";
		try {
			call.perform(profiles, "action", "init");
			call.perform(profiles, "action", "new");
			assertEquals("/programs/modals/envFnc.jsp", call.perform(profiles, "action", "openModal", "envId", "all").url);
			com.talvalor.bean.security.ProfileBean bean = (com.talvalor.bean.security.ProfileBean) call.sessionAttributes.get("dBean");
			assertTrue(bean.getProfileFunctionalitiesXML(null, call.request("/security.ProfilesAction.do"), "all").contains("<ID_NODE>202</ID_NODE>"));
			call.perform(profiles, "action", "addFnc", "envId", "all", "txtFuncts", "201\u00b7202");
			assertEquals("/programs/security/profiles/list.jsp", call.perform(profiles, "action", "confirm", "txtName", "job test", "txtDesc", "", "txtEnvs", "0").url);
			assertEquals(2, sql("SELECT count(*) FROM prf_functionality pf JOIN profile p ON p.prf_id_auto = pf.prf_id WHERE p.prf_name = 'JOB TEST'"));

			call.perform(profiles, "action", "new");
			assertEquals("/programs/security/profiles/update.jsp", call.perform(profiles, "action", "confirm", "txtName", "Job Test", "txtDesc", "", "txtEnvs", "0").url);
			assertTrue(hasMessage(call, "msgProExi"));

			call.perform(profiles, "action", "backToList");
			call.perform(profiles, "action", "remove", "chkSel0", "on", "hidProfileId0", String.valueOf(sql("SELECT prf_id_auto FROM profile WHERE prf_name = 'JOB TEST'")));
			assertEquals(0, sql("SELECT count(*) FROM profile WHERE prf_name = 'JOB TEST'"));
			assertTrue(hasMessage(call, "msgOpOk"));
		} finally {
			sql("DELETE FROM prf_functionality WHERE prf_id IN (SELECT prf_id_auto FROM profile WHERE prf_name = 'JOB TEST')");
			sql("DELETE FROM profile WHERE prf_name = 'JOB TEST'");
		}
	}

	@Test
	void aNewMenuFolderAndLinkAreStoredButASystemRowIsNotRemoved() throws Exception {
		OldUiCall call = session();
		String functionalities = "security.FunctionalityAction";
		try {
			call.perform(functionalities, "action", "init");
			com.talvalor.bean.security.FunctionalityBean bean = (com.talvalor.bean.security.FunctionalityBean) call.sessionAttributes.get("dBean");
			assertTrue(bean.getFunctionalitiesXML(call.request("/security.FunctionalityAction.do")).contains("<ID_NODE>201</ID_NODE>"));
			bean.getSortedFatherFunctionalities(call.request("/security.FunctionalityAction.do"));
			call.perform(functionalities, "action", "update", "hidFncId", "", "txtNom", "Job test folder", "txtUrl", "", "cmbTyp", "F", "cmbFather", "", "txtOrd", "40");
			call.perform(functionalities, "action", "update", "hidFncId", "", "txtNom", "Job test link", "txtUrl", "http://localhost/", "cmbTyp", "L", "cmbFather", "-1000", "txtOrd", "1");
			assertEquals("/programs/security/functionality/main.jsp", call.perform(functionalities, "action", "confirm").url);
			int folder = sql("SELECT fnc_id_auto FROM functionality WHERE fnc_title = 'Job test folder'");
			assertTrue(folder >= 1000, "above the system's rows");
			assertEquals(folder, sql("SELECT fnc_id_father FROM functionality WHERE fnc_title = 'Job test link'"));

			call.perform(functionalities, "action", "remove", "hidFncId", "201");
			assertTrue(hasMessage(call, "msgFncBorApi"));
		} finally {
			sql("DELETE FROM functionality WHERE fnc_title = 'Job test link'");
			sql("DELETE FROM functionality WHERE fnc_title = 'Job test folder'");
		}
	}

	@Test
	void theMenuTreeOfTheFunctionalityScreenIsWellFormedAndKeepsTheAddresses() throws Exception {
		OldUiCall call = session();
		call.perform("security.FunctionalityAction", "action", "init");
		String xml = ((com.talvalor.bean.security.FunctionalityBean) call.sessionAttributes.get("dBean")).getFunctionalitiesXML(call.request("/security.FunctionalityAction.do"));
		// row 407's address holds a '&'
		org.w3c.dom.NodeList urls = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getElementsByTagName("URL");
		boolean found = false;
		for (int i = 0; i < urls.getLength(); i++) found |= urls.item(i).getTextContent().equals("frames/frames.jsp?url=execution.ProRollbackAction.do?action=init&adhoc=true");
		assertTrue(found, xml);
	}

	@Test
	void theMenuThatALoginLandsOnListsItsRowsWithTheirAddresses() throws Exception {
		OldUiCall call = session();
		assertEquals("/frames/splash.jsp", call.perform("FramesAction", "action", "splash").url);
		// as the splash reads the menu: XML rows, row 407's address holds a '&'
		String xml = new com.talvalor.bean.security.LoginBean().getUserTreeView(call.lastRequest);
		org.w3c.dom.NodeList urls = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getElementsByTagName("URL");
		boolean found = false;
		for (int i = 0; i < urls.getLength(); i++) found |= urls.item(i).getTextContent().equals("frames/frames.jsp?url=execution.ProRollbackAction.do?action=init&adhoc=true");
		assertTrue(found, xml);
	}

	@Test
	void theSamlErrorPagesShowWhatSsoHandsThem() throws Exception {
		OldUiCall call = session();
		// an assertion without a signature: SSO sends the browser to /errorSSOLogin.jsp with its message
		String[] location = new String[1];
		new com.torranor.saml.servlet.SSO().doPost(call.request("/SSO", "SAMLResponse", java.util.Base64.getEncoder().encodeToString(("<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"r1\" Version=\"2.0\" IssueInstant=\"2026-01-01T00:00:00Z\"/>").getBytes())),
				(javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class }, (p, m, a) -> location[0] = (String) a[0]));
		assertTrue(String.valueOf(location[0]).endsWith("/errorSSOLogin.jsp?message=Error accessing with SAML."), location[0]);
		call.lastRequest = call.request("/errorSSOLogin.jsp", "message", "Error accessing with SAML.");
		assertTrue(call.render("/errorSSOLogin.jsp").contains("<p id=\"message\">Error accessing with SAML.</p>"));
		// the security server's refusal: the message that SSO leaves in the session
		call.sessionAttributes.put("message", "msgSecSerNoSecurityData<br/>");
		assertTrue(call.render("/errorLogin.jsp").contains("<p id=\"message\">msgSecSerNoSecurityData<br/></p>"));
	}

	@Test
	void theTextExportOfTheLabelsImportsIntoANewLabelSet() throws Exception {
		OldUiCall call = session();
		String labels = "security.LabelsAction";
		File txt = File.createTempFile("labels", ".txt");
		String[] form = { "txtLblSetName", "Job test", "txtLblSetDesc", "", "cmbLan", "3" };
		try {
			call.perform(labels, "action", "init");
			call.perform(labels, "action", "update", "chkSel0", "on", "hidLblSetId0", "1");
			call.perform(labels, "action", "downloadTxt", "langId", "3");
			String export = ((com.talvalor.bean.security.LabelBean) call.sessionAttributes.get("dBean")).exportLangTxt(call.request("/"));
			java.nio.file.Files.write(txt.toPath(), export.replace("\"ApiaWS0\";\"OK\"", "\"ApiaWS0\";\"Job test\"").getBytes("UTF-8"));
			call.perform(labels, "action", "new");
			assertEquals("/programs/security/labels/update.jsp", call.upload(labels, "txtUpload", txt, form, "action", "import").url);
			assertEquals("/programs/security/labels/list.jsp", call.upload(labels, "txtUpload", txt, form, "action", "confirm").url);
			assertEquals(1, sql("SELECT count(*) FROM labels l JOIN lbl_set s ON s.lbl_set_id_auto = l.lbl_set_id WHERE s.lbl_set_name = 'JOB TEST' AND l.lang_id = 3 AND l.lbl_id = 'ApiaWS0' AND l.lbl_name = 'Job test'"));
		} finally {
			txt.delete();
			sql("DELETE FROM labels WHERE lbl_set_id IN (SELECT lbl_set_id_auto FROM lbl_set WHERE lbl_set_name = 'JOB TEST')");
			sql("DELETE FROM lbl_set WHERE lbl_set_name = 'JOB TEST'");
		}
	}

	/** The link opened on its page (with the given parameters added), and the page's form posted on to the action: its router's url. */
	private static String open(OldUiCall call, String link, String... more) throws Exception {
		link = link.substring(link.indexOf("/page/"));
		java.util.List<String> values = new java.util.ArrayList<String>(java.util.Arrays.asList(more));
		for (String pair : link.substring(link.indexOf('?') + 1).split("&")) values.addAll(java.util.Arrays.asList(pair.split("=", 2)));
		call.lastRequest = call.request(link.substring(0, link.indexOf('?')), values.toArray(new String[0]));
		java.util.List<String> form = new java.util.ArrayList<String>();
		for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(call.render(link)); m.find();) form.addAll(java.util.Arrays.asList(m.group(1), m.group(2)));
		return call.perform("security.LoginAction", form.toArray(new String[0])).url;
	}

	@Test
	void theNewUisLinksReachTheirLoginAndThenWhatTheyName() throws Exception {
		OldUiCall call = session();
		Parameters.READY_FOR_LOGIN = true; // as DispatcherStarter leaves it
		if (Parameters.ROOT_PATH == null) Parameters.ROOT_PATH = "";
		// opened from the session's login: the entity's form, the process start, the query, the task (none of them here)
		assertEquals("/programs/login/open.jsp?error=5&lang=3", open(call, com.talvalor.bean.ExternalGenerator.generateBusEntityUrl(call.userData, 9951), "logFromSession", "true"));
		assertEquals("/programs/execution/tasks/proDoesNotExist.jsp", open(call, com.talvalor.bean.ExternalGenerator.generateProcessUrl(call.userData, 9951, 9951), "logFromSession", "true"));
		assertTrue(open(call, com.talvalor.bean.ExternalGenerator.generateQueryUrl(call.userData, 9951), "logFromSession", "true").startsWith("/query.QueryAction.do?action=viewQuery&query=9951&fromQryUrl=true"));
		assertTrue(open(call, com.talvalor.bean.ExternalGenerator.generateWorkTaskUrl(call.userData, "T1", 1), "logFromSession", "true").startsWith("/programs/login/workTask.jsp?error=5"));
		// a business class's task link (Task.getTaskUrl) logs in with its user: a wrong password fails, the right one the licence refuses
		String task = "/page/externalAccess/workTask.jsp?env=1&lang=3&encryptedPass=true&nomTsk=T1&numInst=1&user=admin&pass=";
		String failed = open(call, task + com.tortezo.execution.ExternalService.encryptApia("wrong"));
		assertTrue(failed.startsWith("/programs/login/workTask.jsp?error=1") && call.render(failed).contains(com.st.util.labels.LabelManager.getName(call.userData, "msgLogFailed")), failed);
		boolean start = com.talvalor.business.SecurityServerService.getInstance().queryServer() == null;
		if (start) com.talvalor.business.SecurityServerService.getInstance().startServer();
		try {
			String refused = open(call, task + com.tortezo.execution.ExternalService.encryptApia("admin"));
			assertTrue(refused.startsWith("/programs/login/workTask.jsp?error=1") && call.render(refused).contains(com.st.util.labels.LabelManager.getName(call.userData, "msgSecSerNoSecurityData")), call.render(refused));
		} finally {
			if (start) com.talvalor.business.SecurityServerService.getInstance().stopServer();
		}
	}

	@Test
	void aQuerysLinkOpensTheQueryThatThenListsItsRows() throws Exception {
		OldUiCall call = session();
		Parameters.READY_FOR_LOGIN = true; // as DispatcherStarter leaves it
		if (Parameters.ROOT_PATH == null) Parameters.ROOT_PATH = "";
		sql("INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_view_name, qry_type, qry_flags, reg_status) VALUES (1, 9952, 'LINK_TEST_QRY', 'Link test query', 'users', 'Q', '0010000000001', 0)");
		sql("INSERT INTO qry_column (env_id, qry_id, qry_col_id_auto, qry_col_name, qry_col_head_name, qry_col_type, qry_col_data_type, qry_col_order, qry_col_flags, reg_status) VALUES (1, 9952, 1, 'usr_login', 'Login', 'S', 'S', 1, '0000000000', 0)");
		boolean start = com.talvalor.business.SecurityServerService.getInstance().queryServer() == null;
		if (start) com.talvalor.business.SecurityServerService.getInstance().startServer();
		try {
			String url = open(call, com.talvalor.bean.ExternalGenerator.generateQueryUrl(call.userData, 9952), "logFromSession", "true");
			String[] pairs = url.substring(url.indexOf('?') + 1).replace('=', '&').split("&", -1);
			// the servlet lets the link's session ask for its target: the licence refuses it, not the allow check
			javax.servlet.ServletException refused = org.junit.jupiter.api.Assertions.assertThrows(javax.servlet.ServletException.class, () -> new com.talvalor.controller.DogmaActionServlet().beforeAction(call.request("/query.QueryAction.do", pairs),
					(javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class }, (p, m, a) -> null)));
			assertEquals("SECURITY_EXCEPTION", refused.getMessage());
			// behind the licence: the query lists its rows
			String view = call.perform("query.QueryAction", pairs).url;
			assertTrue(view.startsWith("/programs/query/administration/query/dataQuery.jsp?fromQryUrl=true"), view);
			String page = call.render(view);
			assertTrue(page.contains("<tr><td>admin</td></tr>") && page.contains("<tr><td>busClass</td></tr>"), page);
		} finally {
			if (start) com.talvalor.business.SecurityServerService.getInstance().stopServer();
			sql("DELETE FROM qry_column WHERE qry_id = 9952");
			sql("DELETE FROM query WHERE qry_id_auto = 9952");
		}
	}

	@Test
	void aLanguageIsAddedOnceByName() throws Exception {
		OldUiCall call = session();
		String languages = "security.LanguageAction";
		try {
			call.perform(languages, "action", "init");
			call.perform(languages, "action", "new");
			assertEquals("/programs/security/languages/list.jsp", call.perform(languages, "action", "confirm", "txtName", "Job test", "txtDesc", "").url);
			call.perform(languages, "action", "new");
			assertEquals("/programs/security/languages/update.jsp", call.perform(languages, "action", "confirm", "txtName", "job test", "txtDesc", "").url);
			assertTrue(hasMessage(call, "msgLenExi"));
		} finally {
			sql("DELETE FROM language WHERE lang_name = 'JOB TEST'");
		}
	}
}
