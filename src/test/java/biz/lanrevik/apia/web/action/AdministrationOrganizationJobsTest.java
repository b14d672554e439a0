/*
 * Drives the organizational role, organizational unit and document type screens through
 * ActionCall, call by call as a browser would, and checks each step against the database with
 * ActionCall.first. The create helper runs init, create and confirm, and reads the new id back by
 * name. It then checks that a second create under the same name is refused with the label's text,
 * and that the filter lists the row. The per-instance stamp keeps names apart between runs. Each
 * test deletes the rows carrying its name in a finally block, so a failed step still leaves no
 * test rows behind.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The administration's organizational roles, organizational units and document types tried behind
 * the licence as struts-config joins them: made, refused under a name already taken (the code's
 * message), listed by the filter, updated and deleted. Skipped when the database of scripts/db.sh
 * is not reachable.
 */
class AdministrationOrganizationJobsTest {

	/**
	 * Milliseconds modulo 10^8 leave at most eight digits, e.g. 1700000123456 % 100000000 =
	 * 123456, so a name such as JOBO123456 stays short but differs between runs.
	 */
	private final String stamp = Long.toString(System.currentTimeMillis() % 100000000L);
	/**
	 * Replaced in each session() call; after every call, ajaxXml() answers what that call
	 * returned.
	 */
	private ActionCall call;

	@BeforeEach
	void session() throws Exception {
		// assumeTrue marks the test skipped, not failed, when the database is down, and nothing
		// after it runs.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// The application folder is set under the system temp directory before any action runs.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// Unlike the database check, a failed parameter load fails the test instead of skipping
		// it.
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		call = new ActionCall();
	}

	/** Makes the item through the screen, then again under the same name, which the code refuses with the message; answers its id. */
	private String create(String path, String sql, String name, String message, String... parameters) throws Exception {
		// init then create open the screen and its empty form; confirm posts the fields, given as
		// name/value pairs.
		call.call(path, "init");
		call.call(path, "create");
		call.call(path, "confirm", parameters);
		// A saved item answers XML that sends the screen back to its list; substring(1) drops the
		// leading slash, e.g. "/apia.administration.DocumentTypeAction" gives
		// "apia.administration.DocumentTypeAction.run?action=list".
		assertTrue(call.ajaxXml().contains(path.substring(1) + ".run?action=list"), call.ajaxXml());
		// The id is taken from the table by name, not from the response; null means nothing was
		// stored.
		String id = ActionCall.first(sql, name);
		assertNotNull(id, sql);
		// Identical fields a second time: the refusal must carry the translated text of the given
		// message key.
		call.call(path, "create");
		call.call(path, "confirm", parameters);
		assertTrue(call.ajaxXml().contains(call.label(message)), call.ajaxXml());
		// The filter on the exact name must list the new row under the id just read.
		call.call(path, "filter", "txtName", name);
		assertTrue(call.ajaxXml().contains("<row id=\"" + id + "\""), call.ajaxXml());
		return id;
	}

	/**
	 * Deletes one item by id; the answer must report exactly one deleted row as the
	 * lblAmountDeleted label followed by ": 1".
	 */
	private void delete(String path, String id) throws Exception {
		call.call(path, "delete", "id", id);
		assertTrue(call.ajaxXml().contains(call.label("lblAmountDeleted") + ": 1"), call.ajaxXml());
	}

	@Test
	void anOrganizationalRoleAndAnOrganizationalUnitOfTheAdministratorsGroup() throws Exception {
		// Role and unit share one name; the unit is later renamed to name + "U", which the LIKE
		// cleanup still matches.
		String roles = "/apia.administration.OrganizationalRoleAction", units = "/apia.administration.OrganizationalUnitAction", name = "JOBO" + stamp;
		// Id of the pool named "admin", posted as poolId for both the role and the unit.
		String pool = ActionCall.first("SELECT pool_id_auto FROM pool WHERE pool_name = 'admin'");
		try {
			String role = create(roles, "SELECT org_role_id_auto FROM organizational_role WHERE env_id = 1 AND org_role_name = ?", name, "msgLenExi",
					"orgRoleName", name, "orgRoleDesc", "Job test", "poolId", pool, "prfId", "1");
			// update must open the role's update page, so that the following confirm saves over
			// that role.
			assertEquals("/page/administration/organizationalRole/update.jsp", call.call(roles, "update", "id", role).getPath());
			// Only the description changes; the pool link must survive the update.
			call.call(roles, "confirm", "orgRoleName", name, "orgRoleDesc", "Updated", "poolId", pool, "prfId", "1");
			assertEquals("Updated", ActionCall.first("SELECT org_role_desc FROM organizational_role WHERE env_id = 1 AND org_role_id_auto = ?", Integer.valueOf(role)));
			// confirm writes the chosen pool into org_role_pool.
			assertEquals(pool, ActionCall.first("SELECT pool_id FROM org_role_pool WHERE env_id = 1 AND org_role_id = ?", Integer.valueOf(role)));
			delete(roles, role);

			String unit = create(units, "SELECT org_unit_id_auto FROM organizational_unit WHERE env_id = 1 AND org_unit_name = ?", name, "msgOrgUnitExi",
					"orgUnitName", name, "poolId", pool, "usrId", "admin");
			// Creating the unit stores usrId as one of its admins in org_unit_admins.
			assertEquals("admin", ActionCall.first("SELECT usr_login FROM org_unit_admins WHERE env_id = 1 AND org_unit_id = ?", Integer.valueOf(unit)));
			assertEquals("/page/administration/organizationalUnit/update.jsp", call.call(units, "update", "id", unit).getPath());
			call.call(units, "confirm", "orgUnitName", name + "U", "poolId", pool, "usrId", "admin");
			assertEquals(name + "U", ActionCall.first("SELECT org_unit_name FROM organizational_unit WHERE env_id = 1 AND org_unit_id_auto = ?", Integer.valueOf(unit)));
			delete(units, unit);
			// Checked without env_id: the unit's row must be gone from the table altogether.
			assertNull(ActionCall.first("SELECT org_unit_id_auto FROM organizational_unit WHERE org_unit_id_auto = ?", Integer.valueOf(unit)));
		} finally {
			// Runs whether the steps passed or not; child rows go before their parent rows, and
			// the unit deletes use name || '%' so the renamed unit is caught too.
			for (String sql : new String[] { "DELETE FROM org_role_pool WHERE org_role_id IN (SELECT org_role_id_auto FROM organizational_role WHERE org_role_name = ?)",
					"DELETE FROM org_role_profile WHERE org_role_id IN (SELECT org_role_id_auto FROM organizational_role WHERE org_role_name = ?)",
					"DELETE FROM organizational_role WHERE org_role_name = ?",
					"DELETE FROM org_unit_admins WHERE org_unit_id IN (SELECT org_unit_id_auto FROM organizational_unit WHERE org_unit_name LIKE ? || '%')",
					"DELETE FROM organizational_unit WHERE org_unit_name LIKE ? || '%'" }) {
				ActionCall.update(sql, name);
			}
		}
	}

	@Test
	void eachUserOfARoleGetsTheGroupsAddedToItThatTheUserLacks() throws Exception {
		String roles = "/apia.administration.OrganizationalRoleAction", name = "JOBR" + stamp, login = "jobr" + stamp;
		try {
			call.call(roles, "init");
			call.call(roles, "create");
			call.call(roles, "confirm", "orgRoleName", name, "orgRoleDesc", "Job test", "prfId", "1");
			// The role was saved without a pool; its id is needed to attach users to it directly.
			Integer role = Integer.valueOf(ActionCall.first("SELECT org_role_id_auto FROM organizational_role WHERE env_id = 1 AND org_role_name = ?", name));
			// admin holds group 1, the other user group 2: each lacks the other's
			ActionCall.update("INSERT INTO users (usr_login, usr_name) VALUES (?, 'Job test')", login);
			// The new user gets pool 2 only, so it lacks pool 1.
			ActionCall.update("INSERT INTO usr_pool (usr_login, pool_id, usr_pool_flags) VALUES (?, 2, '01')", login);
			for (String user : new String[] { "admin", login }) {
				// Both users are attached to the role by SQL, not through the screen.
				ActionCall.update("INSERT INTO usr_org_role (env_id, org_role_id, usr_login) VALUES (1, ?, ?)", role, user);
			}
			call.call(roles, "update", "id", role.toString());
			// Saving the role with pools 1 and 2 must give each of its users the pool missing:
			// admin gains 2 and the new user gains 1.
			call.call(roles, "confirm", "orgRoleName", name, "orgRoleDesc", "Job test", "poolId", "1", "poolId", "2", "prfId", "1");
			assertEquals("2", ActionCall.first("SELECT pool_id FROM usr_pool WHERE usr_login = 'admin' AND pool_id = 2"));
			assertEquals("1", ActionCall.first("SELECT pool_id FROM usr_pool WHERE usr_login = ? AND pool_id = 1", login));
		} finally {
			// admin is a seeded user, so only the pool row the test caused is removed; then the
			// role's links and the role go by name, and the new user's rows go by login.
			ActionCall.update("DELETE FROM usr_pool WHERE usr_login = 'admin' AND pool_id = 2");
			for (String sql : new String[] { "DELETE FROM usr_org_role WHERE org_role_id IN (SELECT org_role_id_auto FROM organizational_role WHERE org_role_name = ?)",
					"DELETE FROM org_role_pool WHERE org_role_id IN (SELECT org_role_id_auto FROM organizational_role WHERE org_role_name = ?)",
					"DELETE FROM org_role_profile WHERE org_role_id IN (SELECT org_role_id_auto FROM organizational_role WHERE org_role_name = ?)",
					"DELETE FROM organizational_role WHERE org_role_name = ?" }) {
				ActionCall.update(sql, name);
			}
			for (String sql : new String[] { "DELETE FROM usr_pool WHERE usr_login = ?", "DELETE FROM usr_profile WHERE usr_login = ?", "DELETE FROM users WHERE usr_login = ?" }) {
				ActionCall.update(sql, login);
			}
		}
	}

	@Test
	void aDocumentTypeIsUpdatedClonedAndDeleted() throws Exception {
		String types = "/apia.administration.DocumentTypeAction", name = "JOBD" + stamp;
		try {
			// The create helper also checks the refusal under msgDocTypeExi and the filter.
			String id = create(types, "SELECT doc_type_id_auto FROM doc_type WHERE doc_type_name = ?", name, "msgDocTypeExi",
					"docTypeName", name, "docTypeTitle", "Job", "docTypeDesc", "Job test", "docTypeExt", "txt", "docTypeMaxSize", "10");
			assertEquals("/page/administration/documentType/update.jsp", call.call(types, "update", "id", id).getPath());
			// The update changes description, extension and maximum size; only the description is
			// checked afterwards.
			call.call(types, "confirm", "docTypeName", name, "docTypeTitle", "Job", "docTypeDesc", "Updated", "docTypeExt", "pdf", "docTypeMaxSize", "20");
			assertEquals("Updated", ActionCall.first("SELECT doc_type_desc FROM doc_type WHERE doc_type_id_auto = ?", Integer.valueOf(id)));
			// clone opens a copy of the stored type and confirmClone saves it under a new name;
			// the copy must keep the updated description.
			call.call(types, "clone", "id", id);
			call.call(types, "confirmClone", "docTypeName", name + "C");
			String copy = ActionCall.first("SELECT doc_type_id_auto FROM doc_type WHERE doc_type_name = ?", name + "C");
			assertEquals("Updated", ActionCall.first("SELECT doc_type_desc FROM doc_type WHERE doc_type_id_auto = ?", Integer.valueOf(copy)));
			// Several ids go in one delete, separated by ";", so the count shown must be 2.
			call.call(types, "delete", "id", id + ";" + copy);
			assertTrue(call.ajaxXml().contains(call.label("lblAmountDeleted") + ": 2"), call.ajaxXml());
		} finally {
			// The prefix match removes both the original and its "C" copy.
			ActionCall.update("DELETE FROM doc_type WHERE doc_type_name LIKE ? || '%'", name);
		}
	}

	@Test
	void theSecondPageOfDocumentTypesShowsTheRowAfterTheFirst() throws Exception {
		String types = "/apia.administration.DocumentTypeAction", name = "JOBP" + stamp;
		// ROWS_PER_PAGE is a static field read by the other tests of the JVM; kept to be put back
		// in finally.
		int rows = Parameters.ROWS_PER_PAGE;
		try {
			// a type of the product's own (id up to 1000) and one made on the screen, one row a page: each on its page
			ActionCall.update("INSERT INTO doc_type (doc_type_id_auto, doc_type_name, doc_type_title, doc_type_desc, reg_status) VALUES (999, ? || 'A', 'Job', 'Job', 0)", name);
			call.call(types, "init");
			call.call(types, "create");
			call.call(types, "confirm", "docTypeName", name + "B", "docTypeTitle", "Job", "docTypeDesc", "Job test", "docTypeExt", "txt", "docTypeMaxSize", "10");
			// Set only after the creation, so only the list calls see one row a page.
			Parameters.ROWS_PER_PAGE = 1;
			call.call(types, "filter", "txtName", name);
			// With one row a page, the first page must show A and not B.
			assertTrue(call.ajaxXml().contains(name + "A") && !call.ajaxXml().contains(name + "B"), call.ajaxXml());
			// page moves the last filter's list to page 2, where B must appear.
			call.call(types, "page", "pageNumber", "2");
			assertTrue(call.ajaxXml().contains(name + "B"), call.ajaxXml());
		} finally {
			// The page size goes back before the rows are deleted, even when an assertion failed.
			Parameters.ROWS_PER_PAGE = rows;
			ActionCall.update("DELETE FROM doc_type WHERE doc_type_name LIKE ? || '%'", name);
		}
	}
}
