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
}
