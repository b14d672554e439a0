package com.dranenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.dranenor.info.message.ZipController;
import com.dranenor.object.Document;
import com.st.db.dataAccess.DBConnection;

/**
 * A process message sent to another installation through a shared folder (data/mtransfer.sql):
 * a business class transfers the message of model MT_MODEL to the remote application APIA by the
 * channel MT_FOLDER, and so the models MT_PRO_MODEL (starts a process) and MT_ENT_MODEL (creates an
 * entity); the scheduled business class MTRecieveDocuments of the other side (here the same database)
 * takes each zip from the folder, runs the action that its message names and stores the reception. Skipped when the database of scripts/db.sh is not reachable.
 */
class MessageTransferDocumentsTest {

	/** The business class that the transferred message runs. */
	public static class Received extends ApiaAbstractClass {
		static int runs;

		@Override
		protected void executeClass() {
			runs++;
		}
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	private static boolean reachable() {
		try (Connection c = connect()) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	private static String first(String sql) throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static void run(String sql) throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	/** A business class in environment 1 run as the scheduler runs it, as user busClass (the executable null: the class is the caller's). */
	private static ApiaAbstractClass busClass(DBConnection con, String executable) throws Exception {
		BusClassVo vo = new BusClassVo();
		vo.setEnvId(Integer.valueOf(1));
		vo.setBusClaExecutable(executable);
		vo.setBusClaType("P");
		UserData user = new UserData();
		user.setUserId("busClass");
		user.setEnvironmentId(Integer.valueOf(1));
		ThreadData.set("uData", user);
		return executable == null ? BusClassFactory.createAbstractClassForMTMP(con, null, vo, null, new ExecutionVo(), user)
				: BusClassFactory.createNewClass(con, null, vo, null, new ExecutionVo(), user);
	}

	/** A received package zipped from a folder holds the folder's own entry: only its file comes out as a document. */
	@Test
	void aZipWithAFolderEntryGivesOnlyItsFiles() throws Exception {
		File dir = Files.createTempDirectory("mt-zip").toFile();
		File zip = new File(dir, "package.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			zos.putNextEntry(new ZipEntry("docs/"));
			zos.closeEntry();
			zos.putNextEntry(new ZipEntry("docs/a.txt"));
			zos.write("a document".getBytes(StandardCharsets.UTF_8));
			zos.closeEntry();
		}
		ArrayList<Document> docs = ZipController.unzipDocuments(zip.getPath(), new File(dir, "out").getPath());
		assertEquals(1, docs.size());
		assertEquals("docs/a.txt", docs.get(0).getName());
		assertEquals("a document", Files.readString(new File(docs.get(0).getPath()).toPath()));
	}

	@Test
	void aSentMessageIsReceivedAndRunOnTheOtherSide() throws Exception {
		assumeTrue(reachable(), "PostgreSQL of scripts/db.sh is not reachable");
		File folder = Files.createTempDirectory("mt-folder").toFile();
		run(new String(getClass().getResourceAsStream("/data/mtransfer.sql").readAllBytes(), StandardCharsets.UTF_8).replace("${folder}", folder.getPath()));
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// the other side publishes its channel: the shared folder's tmp, recieved and error
			busClass(con, "com.dranenor.sch.MTInitEnvironment").execute();
			DBManagerUtil.commit(con);
			assertEquals("published", first("SELECT pub_cha_status FROM published_channel WHERE pub_cha_id_auto = 9702"));

			// remote application, channel, message model, entity, process
			ApiaAbstractClass sender = busClass(con, null);
			for (String model : new String[] { "MT_MODEL", "MT_PRO_MODEL", "MT_ENT_MODEL" })
				assertNotNull(sender.transferProcessMessageToRemoteApplication("APIA", "MT_FOLDER", model, null, null));
			DBManagerUtil.commit(con);
			assertEquals(3, folder.toPath().resolve("tmp").toFile().list().length);

			// one package of the channel a run, the answers of the process and entity too
			for (int i = 0; i < 9 && folder.toPath().resolve("tmp").toFile().list().length > 0; i++) {
				busClass(con, "com.dranenor.sch.MTRecieveDocuments").execute();
				DBManagerUtil.commit(con);
			}
			assertEquals(1, Received.runs);
			assertEquals(0, folder.toPath().resolve("tmp").toFile().list().length);
			// the messages sent are those received, processed (status 1): the class ran, the process started, the entity made
			assertEquals("1 1 1", first("SELECT string_agg(r.rec_info_info_status, ' ') FROM recieved_info r JOIN send_info s ON s.send_info_ide_message = r.rec_info_ide_message "
					+ "WHERE r.pub_cha_id = 9702 AND s.rem_cha_id = 9702"));
			assertEquals("1", first("SELECT count(*) FROM pro_instance WHERE pro_id = 9702"));
			assertEquals("2", first("SELECT count(*) FROM bus_ent_instance WHERE bus_ent_id = 9702"));
		} finally {
			DBManagerUtil.close(con);
			run("DELETE FROM ena_obj_remote_app WHERE rem_app_id = 9702; DELETE FROM enable_object WHERE ena_obj_element_ide = 'MT_RECEIVED';"
					+ "DELETE FROM bus_class WHERE bus_cla_id_auto = 9702; DELETE FROM mes_mod_action WHERE mes_mod_id = 9702; DELETE FROM message_model WHERE mes_mod_id_auto = 9702;"
					+ "DELETE FROM pub_cha_info_parameter WHERE pub_cha_id = 9702; DELETE FROM published_channel WHERE pub_cha_id_auto = 9702;"
					+ "DELETE FROM rem_cha_info_param WHERE rem_cha_id = 9702; DELETE FROM remote_channel WHERE rem_cha_id_auto = 9702;"
					+ "DELETE FROM remote_application WHERE rem_app_id_auto = 9702; DELETE FROM transfer_channel WHERE tra_cha_id_auto = 9702;"
					+ "DELETE FROM recieved_info WHERE pub_cha_id = 9702; DELETE FROM send_info WHERE rem_cha_id = 9702;"
					+ "DELETE FROM ena_obj_remote_app WHERE rem_app_id = 9702; DELETE FROM enable_object WHERE ena_obj_element_ide IN ('MT_PRO', 'MT_ENT');"
					+ "DELETE FROM mes_mod_action WHERE mes_mod_id IN (9703, 9704); DELETE FROM message_model WHERE mes_mod_id_auto IN (9703, 9704);"
					+ "DELETE FROM pro_ele_inst_history WHERE pro_id = 9702; DELETE FROM pro_ele_dep_instance WHERE pro_id = 9702; DELETE FROM pro_ele_instance WHERE pro_id = 9702;"
					+ "DELETE FROM pro_instance WHERE pro_id = 9702; DELETE FROM bus_ent_instance WHERE bus_ent_id = 9702; DELETE FROM tmp_obj_number WHERE tmp_obj_type_id = 9702;"
					+ "DELETE FROM pro_ele_pool WHERE pro_id = 9702; DELETE FROM pro_ele_dependency WHERE pro_id = 9702; DELETE FROM pro_element WHERE pro_id = 9702;"
					+ "DELETE FROM task WHERE tsk_id_auto = 9702; DELETE FROM bus_ent_process WHERE pro_id = 9702; DELETE FROM process WHERE pro_id_auto = 9702;"
					+ "DELETE FROM bus_entity WHERE bus_ent_id_auto = 9702; DELETE FROM usr_pool WHERE pool_id = 9702; DELETE FROM pool WHERE pool_id_auto = 9702");
		}
	}
}
