/*
 * Runs the create, confirm, update, clone and delete jobs of the smaller design screens through
 * ActionCall, posting form fields as name/value pairs. Each result is checked with first, which
 * reads a single value from the database as text, or null when no row matches. A few checks skip
 * the screens: categories uploaded through the core facade, translation loading, and the result
 * tag of a list page rendered in a hand-built page context. Every test names its rows after name
 * and deletes by that name in finally, so rows of a failed run do not leak into the next.
 */
package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.TranslationVo;
import com.tortezo.core.CoreFacade;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.action.design.ClassificationsAction;
import biz.lanrevik.apia.web.tag.other.ResultTag;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The design screens that keep the data dictionary and the small design objects, tried behind the
 * licence as struts-config joins them (one job each): attributes, statuses, roles, categories,
 * classifications, database connections, translations and shell commands. Every object gets a
 * name of its own and is removed afterwards. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class DesignDataJobsTest {

	private ActionCall call;
	/**
	 * A new instance per test gives a new stamp. Suffixed names like name + "X" or name + "S" are
	 * caught by the LIKE cleanups.
	 */
	private final String name = "J" + System.currentTimeMillis();

	@BeforeEach
	void login() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		call = new ActionCall();
	}

	private String xml() {
		return call.ajaxXml();
	}

	@Test
	void anAttributeIsDefinedFoundChangedAndRemovedAndOneOfAnUnknownTypeIsRefused() throws Exception {
		String path = "/apia.design.AttributesAction";
		call.call(path, "init");
		call.call(path, "create");
		call.call(path, "confirm", "attName", name, "attType", "S", "attLabel", "First", "attLength", "50");
		// Ids come back as strings. Queries binding a numeric column convert them with
		// Integer.valueOf first.
		String id = first("SELECT att_id_auto FROM attribute WHERE att_name = ?", name);
		try {
			call.call(path, "filter", "txtName", name);
			// The filter reply lists the attribute as a row whose id is its database id.
			assertTrue(xml().contains("<row id=\"" + id + "\""), xml());
			// Update loads the attribute, so the next confirm changes that row instead of creating
			// another.
			call.call(path, "update", "id", id);
			call.call(path, "confirm", "attName", name, "attType", "S", "attLabel", "Changed", "attLength", "60");
			assertEquals("Changed", first("SELECT att_label FROM attribute WHERE att_id_auto = ?", Integer.valueOf(id)));

			call.call(path, "create");
			// Type X is refused with msgParamValueInvalid.
			call.call(path, "confirm", "attName", name + "X", "attType", "X", "attLabel", "Bad");
			assertTrue(xml().contains("msgParamValueInvalid"), xml());
			call.call(path, "delete", "id", id);
			// The LIKE covers both names, so this shows the first attribute was deleted and the
			// refused X attribute was never stored.
			assertNull(first("SELECT att_id_auto FROM attribute WHERE att_name LIKE ?", name + "%"));
		} finally {
			update("DELETE FROM attribute WHERE att_name LIKE ?", name + "%");
		}
	}

	@Test
	void aStatusIsClonedAndAStatusOfATakenNameIsRefused() throws Exception {
		String path = "/apia.design.StatesAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "stateName", name, "stateTitle", "Open", "stateDesc", "an open status");
			String id = first("SELECT ent_sta_id_auto FROM bus_ent_status WHERE ent_sta_name = ?", name);
			call.call(path, "create");
			// A second status with the same name is refused with msgStaExi.
			call.call(path, "confirm", "stateName", name, "stateTitle", "Open again");
			assertTrue(xml().contains("msgStaExi"), xml());

			call.call(path, "clone", "id", id);
			call.call(path, "confirmClone", "stateName", name + "C");
			// A clone's title comes from the new name, not from Open. For a name J1700C the title
			// is "J1700C - Clone".
			assertEquals(name + "C - Clone", first("SELECT ent_sta_title FROM bus_ent_status WHERE ent_sta_name = ?", name + "C"));
		} finally {
			update("DELETE FROM bus_ent_status WHERE ent_sta_name LIKE ?", name + "%");
		}
	}

	@Test
	void aRoleIsDefinedAndRemoved() throws Exception {
		String path = "/apia.design.RolesAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "rolName", name, "rolDesc", "a role");
			String id = first("SELECT rol_id_auto FROM role WHERE rol_name = ?", name);
			call.call(path, "delete", "id", id);
			// The reply counts one deleted role, and the row is gone.
			assertTrue(xml().contains("lblAmountDeleted: 1"), xml());
			assertNull(first("SELECT rol_id_auto FROM role WHERE rol_name = ?", name));
		} finally {
			update("DELETE FROM role WHERE rol_name = ?", name);
		}
	}

	@Test
	void aCategoryWithASubcategoryIsNotRemoved() throws Exception {
		String path = "/apia.design.CategoryAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "catName", name, "catTitle", "Parent", "catOrder", "1");
			String parent = first("SELECT cat_id_auto FROM category WHERE cat_name = ?", name);
			call.call(path, "create");
			// catFather places the new category under the parent's id.
			call.call(path, "confirm", "catName", name + "S", "catTitle", "Child", "catOrder", "2", "catFather", parent);
			assertEquals(parent, first("SELECT cat_id_father FROM category WHERE cat_name = ?", name + "S"));

			call.call(path, "delete", "id", parent);
			// A category with a subcategory is not deleted; the reply names it as not deleted
			// because of a dependency, and its row remains.
			assertTrue(xml().contains("lblAmountNotDeletedDep: " + name), xml());
			assertEquals(parent, first("SELECT cat_id_auto FROM category WHERE cat_name = ?", name));
		} finally {
			update("DELETE FROM category WHERE cat_name LIKE ?", name + "%");
		}
	}

	@Test
	void aCategoryUploadedAsTextKeepsTheOrderOfItsLastColumn() throws Exception {
		java.io.File file = java.io.File.createTempFile(name, ".txt");
		try {
			// Fields are separated by "<;>" and lines end in CRLF. Below the header is one
			// category with empty Url and Father and order 7 in the last column.
			java.nio.file.Files.write(file.toPath(), ("Name<;>Title<;>Description<;>Url<;>Father<;>Order\r\n"
					+ name + "<;>Uploaded<;>A category<;><;><;>7\r\n").getBytes("UTF-8"));
			// Calls the core facade directly with the file path and the session user's
			// environment, without going through the screen.
			CoreFacade.getInstance().uploadCategories(file.getPath(), call.userData.getEnvironmentId(), call.userData);
			assertEquals("7", first("SELECT cat_order FROM category WHERE cat_name = ?", name));
		} finally {
			file.delete();
			update("DELETE FROM category WHERE cat_name LIKE ?", name + "%");
		}
	}

	@Test
	void aClassificationIsPlacedUnderAnotherAndRetitled() throws Exception {
		String path = "/apia.design.ClassificationsAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "claTreName", name, "claTreTitle", "Tree");
			String father = first("SELECT cla_tre_id_auto FROM cla_tree WHERE cla_tre_name = ?", name);
			call.call(path, "create");
			call.call(path, "confirm", "claTreName", name + "S", "claTreTitle", "Branch", "claFather", father);
			// Matching on the father id as well proves the branch was placed under the tree.
			String id = first("SELECT cla_tre_id_auto FROM cla_tree WHERE cla_tre_name = ? AND cla_tre_id_father = ?", name + "S", Integer.valueOf(father));

			call.call(path, "update", "id", id);
			call.call(path, "confirm", "claTreName", name + "S", "claTreTitle", "Branch 2", "claFather", father);
			assertEquals("Branch 2", first("SELECT cla_tre_title FROM cla_tree WHERE cla_tre_id_auto = ?", Integer.valueOf(id)));
			// the one-argument lookup answers the classifications bean that the screen left in its slot
			Object bean = BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
			assertSame(bean, ClassificationsAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response())));

			// the result tag of a list page iterates the rows that the filter found
			call.call(path, "filter", "txtName", name + "S");
			// One proxy serves as servlet, servlet config and servlet context: any method whose
			// name starts with getServlet returns the proxy, every other method returns null. No
			// error page, no session, an 8192 buffer and no auto flush are requested.
			javax.servlet.jsp.PageContext page = new org.apache.jasper.runtime.JspFactoryImpl().getPageContext((javax.servlet.Servlet) java.lang.reflect.Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] { javax.servlet.Servlet.class, javax.servlet.ServletConfig.class, javax.servlet.ServletContext.class },
					(p, m, a) -> m.getName().startsWith("getServlet") ? p : null), call.request(path), call.response(), null, false, 8192, false);
			ResultTag tag = new ResultTag();
			tag.setPageContext(page);
			// Shows the results list that the filter just left for this screen.
			tag.setShow("results");
			// With at least one row, the start tag includes its body and exposes the first row as
			// resultObjId.
			assertEquals(ResultTag.EVAL_BODY_INCLUDE, tag.doStartTag());
			assertEquals(id, String.valueOf(((ClaTreeVo) page.getAttribute("resultObjId")).getClaTreId()));
			// The filter on name + "S" found only the branch, so after the first row the body is
			// skipped.
			assertEquals(ResultTag.SKIP_BODY, tag.doAfterBody());
		} finally {
			update("DELETE FROM cla_tree WHERE cla_tre_name LIKE ?", name + "%");
		}
	}

	@Test
	void aConnectionToTheLocalPostgreSqlIsTestedSavedAndTestedFromTheList() throws Exception {
		String path = "/apia.design.ConnectionsAction";
		// Pairs of field and value. The encrypted password sits at index 9, after connPass at
		// index 8.
		String[] connection = { "connName", name, "connType", "P", "connStr", Configuration.DB_URL, "connUsr", Configuration.DB_USR,
				"connPass", AES.encrypt(Configuration.DB_PWD, call.userData.getPassPhrase()), "connMinCon", "1", "connMaxCon", "5",
				"connMaxConIdle", "1", "connMaxConWait", "1000" };
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "testConnection", connection);
			assertTrue(xml().contains("lblTestDBOk"), xml());
			// A clone keeps the right password in the original array, which is used again for
			// confirm.
			String[] wrong = connection.clone();
			wrong[9] = AES.encrypt("wrong" + name, call.userData.getPassPhrase());
			call.call(path, "testConnection", wrong);
			// The reply carries PostgreSQL's authentication error text for the wrong password.
			assertTrue(xml().contains("password authentication failed"), xml());

			call.call(path, "confirm", connection);
			String id = first("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", name);
			// Testing from the list by id reports each connection as its name, a colon, then the
			// result.
			call.call(path, "testMultipleConnection", "id", id);
			assertTrue(xml().contains(name + ": ") && xml().contains("lblTestDBOk"), xml());
		} finally {
			update("DELETE FROM db_connection WHERE db_con_name = ?", name);
		}
	}

	@Test
	void anAttributesNameIsTranslated() throws Exception {
		try {
			call.call("/apia.design.AttributesAction", "create");
			call.call("/apia.design.AttributesAction", "confirm", "attName", name, "attType", "N", "attLabel", "Amount");
			String id = first("SELECT att_id_auto FROM attribute WHERE att_name = ?", name);

			String path = "/apia.design.TranslationsAction";
			call.call(path, "init");
			call.call(path, "filter", "txtTraObjName", name, "cmbTraType", "A");
			// A translation row's id joins 1, the attribute id, A and the name with hyphens.
			// Attribute 55 named J1700 gives "1-55-A-J1700".
			String row = "1-" + id + "-A-" + name;
			assertTrue(xml().contains("<row id=\"" + row + "\""), xml());
			call.call(path, "update", "id", row);
			// hidTransId 3 stores the text under lang_id 3, the language the assertion reads.
			call.call(path, "confirm", "hidTransId", "3", "txtTrans", "Amount in English", "txtTransTooltip", "");
			assertEquals("Amount in English", first("SELECT trans_name FROM translation WHERE object_id = ? AND type_id = 'A' AND lang_id = 3", Integer.valueOf(id)));
		} finally {
			// Translations go first because their subquery finds the attribute id by name.
			update("DELETE FROM translation WHERE object_id IN (SELECT att_id_auto FROM attribute WHERE att_name = ?) AND type_id = 'A'", name);
			update("DELETE FROM attribute WHERE att_name = ?", name);
		}
	}

	@Test
	void theTranslationsAreLoadedWithTheFoldersAndThoseOfOneEnvironmentWithoutTheOthers() throws Exception {
		// A folder in environment 1 and a functionality in environment 2, each with a translation
		// in language 3 (types L and U). The fixed ids let the cleanup remove them exactly.
		update("INSERT INTO doc_folder (env_id, folder_id_auto, folder_name) VALUES (1, 990681, ?)", name);
		update("INSERT INTO functionality (fnc_id_auto, env_id, fnc_name, fnc_title) VALUES (990682, 2, ?, ?)", name, name);
		update("INSERT INTO translation (env_id, object_id, type_id, lang_id, trans_name) VALUES (1, 990681, 'L', 3, ?)", name);
		update("INSERT INTO translation (env_id, object_id, type_id, lang_id, trans_name) VALUES (2, 990682, 'U', 3, ?)", name);
		try {
			boolean folder = false;
			for (TranslationVo t : CoreFacade.getInstance().getAllTranslations())
				folder |= "L".equals(t.getTypeId()) && t.getObjectId().intValue() == 990681;
			assertTrue(folder);
			for (TranslationVo t : CoreFacade.getInstance().getAllTranslations(Integer.valueOf(1)))
				assertEquals(Integer.valueOf(1), t.getEnvId(), t.getTypeId() + " " + t.getObjectId());
		} finally {
			// Translations are removed before the folder and functionality they refer to.
			update("DELETE FROM translation WHERE object_id IN (990681, 990682) AND type_id IN ('L', 'U')");
			update("DELETE FROM doc_folder WHERE folder_id_auto = 990681");
			update("DELETE FROM functionality WHERE fnc_id_auto = 990682");
		}
	}

	@Test
	void aShellCommandIsSavedAndItsSyntaxCheckedAndTheHelpRun() throws Exception {
		String path = "/apia.design.ShellCommandsAction";
		try {
			// The shell command screen is opened through list rather than init.
			call.call(path, "list");
			call.call(path, "create");
			call.call(path, "confirm", "shellCommName", name, "shellCommDesc", "says hello", "shellCommCommand", "Message -message=hello", "shellCommType", "1");
			String id = first("SELECT shell_comm_id_auto FROM shell_command WHERE shell_comm_name = ?", name);
			call.call(path, "command", "id", id);
			// Reading the command by id returns its stored text unchanged.
			assertTrue(xml().contains("<command>Message -message=hello</command>"), xml());

			call.call(path, "checkSyntaxCommand", "command", "Message -message=hello");
			assertTrue(xml().contains("msgScriptSintaxOk"), xml());
			// A quote left open is refused with msgUnexpectedChar.
			call.call(path, "checkSyntaxCommand", "command", "Message -message=\"unclosed");
			assertTrue(xml().contains("msgUnexpectedChar"), xml());
			// The help command actually runs; the reply echoes the command and its usage text.
			call.call(path, "executeCommand", "command", "help");
			assertTrue(xml().contains("<Command>help</Command>") && xml().contains("Usage: Help"), xml());
		} finally {
			update("DELETE FROM shell_command WHERE shell_comm_name = ?", name);
		}
	}
}
