/*
 * Creates two tables in the application's own PostgreSQL, a parent with a varchar key and a child
 * whose owner column references it, and registers a connection to that same database through the
 * connections screen. It then drives the entities wizard in the order its screens need: uploadMER
 * with that connection, an upload that reaches confMerToEntities, the bean's convertMerToEntities,
 * narrowing the bean's tables to the two, and impactMer. The relation stored between the two new
 * entities is then checked. Every name carries a timestamp so that runs do not collide, and the
 * finally block removes everything created under that prefix.
 */
package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.administration.EntitiesBean;
import com.tortezo.erd.Table;

/**
 * The old UI's MER import wizard (administration.EntitiesAction, as DogmaActionServlet names it):
 * two related tables of this machine's PostgreSQL read through a connection of the connections
 * screen and imported as related business entities. Skipped when the database of scripts/db.sh
 * is not reachable.
 */
class EntitiesMerJobTest {

	@Test
	void twoRelatedTablesOfAConnectionBecomeRelatedEntities() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		// With a timestamp of 123 the name is OLDMER123, the tables oldmer123a and oldmer123b, and
		// each column is prefixed with oldmer123.
		String name = "OLDMER" + System.currentTimeMillis(), lower = name.toLowerCase(), father = lower + "a", child = lower + "b";
		File upload = File.createTempFile("mer", ".txt");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE " + father + " (" + lower + "code varchar(20) PRIMARY KEY)");
			// The owner column's reference gives the child the single foreign key read below.
			st.executeUpdate("CREATE TABLE " + child + " (" + lower + "num integer PRIMARY KEY, " + lower + "owner varchar(20) REFERENCES " + father + ")");
			try {
				String connections = "administration.ConnectionsAction", entities = "administration.EntitiesAction";
				call.perform(connections, "action", "init");
				call.perform(connections, "action", "new");
				// The connection reuses the test's own URL and credentials, so the wizard sees the
				// tables just created.
				call.perform(connections, "action", "confirm", "txtName", name, "txtDesc", "Job test", "cmbType", "P", "txtConnString", Configuration.DB_URL, "txtConnUser", Configuration.DB_USR,
						"txtConnPwd", Configuration.DB_PWD, "txtConnMin", "1", "txtConnMax", "2", "txtConnMaxIdle", "1", "txtConnMaxWait", "1000", "selPrj", "0", "usePrjPerms", "on");
				// The screen returns only a view, so the new connection's id is looked up by its
				// name.
				ResultSet rs = st.executeQuery("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = '" + name + "'");
				assertTrue(rs.next());
				String connection = rs.getString(1);

				call.perform(entities, "action", "init");
				assertEquals("/programs/administration/entities/merToEntities.jsp", call.perform(entities, "action", "uploadMER", "loadFrom", "Db", "cmbDbConId", connection).url);
				// The upload is left empty; with loadFrom Db the tables are read through the
				// connection.
				Files.write(upload.toPath(), new byte[0]);
				String[] fields = { "loadFrom", "Db", "cmbDbConId", connection };
				String view = call.upload(entities, "txtUpload", upload, fields, "action", "confMerToEntities").url;
				assertEquals("/programs/administration/entities/confMerToEntities.jsp", view);
				EntitiesBean bean = (EntitiesBean) call.sessionAttributes.get("dBean");
				bean.convertMerToEntities(call.lastRequest); // as its view does
				// The upload was stored under the session id, then "$$", then the temp file's
				// name.
				new File(Parameters.TMP_FILE_STORAGE, call.session.getId() + "$$" + upload.getName()).delete();
				// On failure the message lists the table names that were read.
				assertTrue(bean.getTables().containsKey(father) && bean.getTables().containsKey(child), String.valueOf(bean.getTables().keySet()));
				// the wizard imports every table it lists: here the two of the test (the database holds the application's hundreds)
				HashMap<String, Table> two = new HashMap<String, Table>();
				two.put(father, bean.getTables().get(father));
				two.put(child, bean.getTables().get(child));
				bean.setTables(two);

				// The relation's field names join the child table and its key, e.g. oldmer123b_
				// followed by the key's name.
				String relation = child + "_" + two.get(child).getForeignKeys().iterator().next().getName(); // the key that its view names
				// Fields ending in 0 and 1 describe the father and the child; the cmbAdmHij and
				// txtRelNameChild fields name the father_child pair, and the cmbAdmPad and
				// txtRelNamePad fields name the key.
				String list = call.perform(entities, "action", "impactMer", "entName0", father, "selTypeAdm0", "F", "entNewName0", father, "entPrefix0", "A",
						"entName1", child, "selTypeAdm1", "F", "entNewName1", child, "entPrefix1", "B", "cmbAdmHij" + father + "_" + child, "N", "txtRelNameChild" + father + "_" + child, "children", "cmbAdmPad" + relation, "F", "txtRelNamePad" + relation, "owner").url;
				assertEquals("/programs/administration/entities/list.jsp", list);
				// The entities are named in upper case, and the query joins both cardinalities and
				// role b's name with spaces, so 1, N and owner give "1 N owner".
				rs = st.executeQuery("SELECT r.bus_ent_id_role_a_cardinality || ' ' || r.bus_ent_id_role_b_cardinality || ' ' || r.bus_ent_rel_name_role_b FROM bus_ent_related r JOIN bus_entity a ON a.bus_ent_id_auto = r.bus_ent_id_role_a JOIN bus_entity b ON b.bus_ent_id_auto = r.bus_ent_id_role_b"
						+ " WHERE a.bus_ent_name = '" + father.toUpperCase() + "' AND b.bus_ent_name = '" + child.toUpperCase() + "'");
				assertTrue(rs.next());
				assertEquals("1 N owner", rs.getString(1));
			} finally {
				upload.delete();
				// The single-character wildcard matches OLDMER123A and OLDMER123B, the two
				// entities.
				String entities = "SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name LIKE '" + name + "_'";
				st.executeUpdate("DELETE FROM bus_ent_related WHERE bus_ent_id_role_a IN (" + entities + ") OR bus_ent_id_role_b IN (" + entities + ")");
				st.executeUpdate("DELETE FROM qry_column WHERE qry_id IN (SELECT qry_id_auto FROM query WHERE qry_name LIKE 'MDL_" + name + "_')");
				st.executeUpdate("DELETE FROM query WHERE qry_name LIKE 'MDL_" + name + "_'");
				st.executeUpdate("DELETE FROM block_ent WHERE tmp_obj_type_id IN (" + entities + ")");
				// One statement deletes the entities and, through the fnc_id values they return,
				// their functionality rows.
				st.executeUpdate("WITH e AS (DELETE FROM bus_entity WHERE bus_ent_name LIKE '" + name + "_' RETURNING fnc_id) DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM e)");
				st.executeUpdate("DELETE FROM attribute WHERE att_name LIKE '" + name + "%'");
				// Only access rows with flags '01' whose id is the test connection's are removed.
				st.executeUpdate("DELETE FROM obj_access WHERE obj_acc_flags = '01' AND obj_acc_id IN (SELECT db_con_id_auto FROM db_connection WHERE db_con_name = '" + name + "')");
				st.executeUpdate("DELETE FROM db_connection WHERE db_con_name = '" + name + "'");
				// The child goes first, since its foreign key would block dropping the father.
				st.executeUpdate("DROP TABLE IF EXISTS " + child);
				st.executeUpdate("DROP TABLE IF EXISTS " + father);
			}
		}
	}
}
