/*
 * Drives the Struts actions of the social audit and message-transfer screens through ActionCall.
 * Database rows are seeded and read back directly with ActionCall.update and first. A fresh
 * ActionCall, holding the administrator's session, is built before every test. Seeded ids are
 * found again by a text or name built from stamp, and each test removes what it inserted in a
 * finally block.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The administration's social audit and message transfer tried behind the licence as
 * struts-config joins them: a social message of the environment's channel listed, viewed and
 * deleted; a remote application of the message transfer saved, listed and deleted. Skipped when
 * the database of scripts/db.sh is not reachable.
 */
class AdministrationAuditAndTransferJobsTest {

	/**
	 * The current milliseconds modulo 10^8, at most eight digits, which keeps names distinct
	 * between runs. For example, 1700000012345 gives "12345".
	 */
	private final String stamp = Long.toString(System.currentTimeMillis() % 100000000L);
	private ActionCall call;

	@BeforeEach
	void session() throws Exception {
		// Comes before ActionCall is built, because its constructor already calls CoreFacade to
		// fill the session.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		call = new ActionCall();
	}

	@Test
	void aSocialMessageOfTheEnvironmentIsAuditedAndDeleted() throws Exception {
		String audit = "/apia.administration.AuditSocialAction", text = "Job message " + stamp;
		// a message published on the environment's channel, as the social panel stores it
		ActionCall.update("INSERT INTO social_message (soc_mes_id_auto, soc_mes_message, soc_mes_date, reg_user)"
				+ " SELECT COALESCE(MAX(soc_mes_id_auto), 0) + 1, ?, CURRENT_TIMESTAMP, 'admin' FROM social_message", text);
		String id = ActionCall.first("SELECT soc_mes_id_auto FROM social_message WHERE soc_mes_message = ?", text);
		// Object type 'E' with object id '1' ties the message to the channel of environment 1.
		ActionCall.update("INSERT INTO soc_mes_channels (soc_mes_id, soc_mes_obj_type, soc_mes_obj_id, reg_user, env_id) VALUES (?, 'E', '1', 'admin', 1)", Integer.valueOf(id));
		try {
			call.call(audit, "init");
			call.call(audit, "filter");
			// A grid row id joins the message id, channel type and object id with underscores, so
			// message 42 on environment 1 becomes "42_E_1". viewMessage and delete take that same
			// id.
			assertTrue(call.ajaxXml().contains("<row id=\"" + id + "_E_1\"") && call.ajaxXml().contains("<cell>" + text + "</cell>"), call.ajaxXml());
			call.call(audit, "viewMessage", "id", id + "_E_1");
			assertTrue(call.ajaxXml().contains(">" + text + "</text>"), call.ajaxXml());
			call.call(audit, "delete", "id", id + "_E_1");
			// The count is compared with the label as this session's language shows it, cut before
			// any <TOK token.
			assertTrue(call.ajaxXml().contains(call.label("lblAmountDeleted") + ": 1"), call.ajaxXml());
			// Only the channel row must be gone; the social_message row itself is removed in
			// finally.
			assertNull(ActionCall.first("SELECT soc_mes_id FROM soc_mes_channels WHERE soc_mes_id = ?", Integer.valueOf(id)));
		} finally {
			ActionCall.update("DELETE FROM soc_mes_channels WHERE soc_mes_id = ?", Integer.valueOf(id));
			ActionCall.update("DELETE FROM social_message WHERE soc_mes_id_auto = ?", Integer.valueOf(id));
		}
	}

	@Test
	void aUserChannelWhoseLoginHoldsAnUnderscoreIsDeleted() throws Exception {
		String audit = "/apia.administration.AuditSocialAction", text = "Job user message " + stamp, login = "job_" + stamp;
		ActionCall.update("INSERT INTO social_message (soc_mes_id_auto, soc_mes_message, soc_mes_date, reg_user)"
				+ " SELECT COALESCE(MAX(soc_mes_id_auto), 0) + 1, ?, CURRENT_TIMESTAMP, 'admin' FROM social_message", text);
		String id = ActionCall.first("SELECT soc_mes_id_auto FROM social_message WHERE soc_mes_message = ?", text);
		// A login such as "job_12345" holds an underscore, so its row id "42_U_job_12345" has more
		// underscores than its three parts. Delete must still remove exactly this one channel.
		ActionCall.update("INSERT INTO soc_mes_channels (soc_mes_id, soc_mes_obj_type, soc_mes_obj_id, reg_user, env_id) VALUES (?, 'U', ?, 'admin', 1)", Integer.valueOf(id), login);
		try {
			call.call(audit, "init");
			call.call(audit, "delete", "id", id + "_U_" + login);
			assertTrue(call.ajaxXml().contains(call.label("lblAmountDeleted") + ": 1"), call.ajaxXml());
			assertNull(ActionCall.first("SELECT soc_mes_id FROM soc_mes_channels WHERE soc_mes_id = ?", Integer.valueOf(id)));
		} finally {
			ActionCall.update("DELETE FROM soc_mes_channels WHERE soc_mes_id = ?", Integer.valueOf(id));
			ActionCall.update("DELETE FROM social_message WHERE soc_mes_id_auto = ?", Integer.valueOf(id));
		}
	}

	@Test
	void aRemoteApplicationIsSavedAndDeleted() throws Exception {
		String transfer = "/apia.administration.MTransferAction", name = "JOBAPP" + stamp;
		// The init forward is looked up by name in struts-config; its path must be the transfer
		// list page.
		assertEquals("/page/administration/mTransfer/mtransferList.jsp", call.call(transfer, "init").getPath());
		try {
			// saveRemoteApp answers with the refreshed list, which must now hold the new name;
			// after the delete it must not.
			call.call(transfer, "saveRemoteApp", "id", name, "ip", "localhost", "port", "8080", "isApia", "true", "context", "/");
			assertTrue(call.ajaxXml().contains(name), call.ajaxXml());
			call.call(transfer, "deleteRemoteApplication", "id", name);
			assertFalse(call.ajaxXml().contains(name), call.ajaxXml());
		} finally {
			// Removes the row by name even when deleteRemoteApplication failed or was never
			// reached.
			ActionCall.update("DELETE FROM remote_application WHERE rem_app_name_code = ?", name);
		}
	}
}
