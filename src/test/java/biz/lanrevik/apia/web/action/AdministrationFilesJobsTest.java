/*
 * Drives the natural-language, styles and images actions through ActionCall against a temporary
 * copy of the css, images/uploaded and templates folders. session builds the copy and points
 * Parameters.APP_PATH at it. restore writes back the saved path and deletes the copy, so files the
 * actions write never land in src/main/webapp. Each test checks both the ajax answer and the rows
 * or files that result, and removes its rows in finally.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import biz.lanrevik.apia.web.action.administration.NaturalLanguageAction;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The administration's jobs on natural-language queries, styles and images tried behind the
 * licence as struts-config joins them; styles and images read the folders css and
 * images/uploaded of the application (a copy of src/main/webapp's). Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class AdministrationFilesJobsTest {

	private final String stamp = Long.toString(System.currentTimeMillis() % 100000000L);
	private ActionCall call;
	/**
	 * The value Parameters.APP_PATH had before the test, written back by restore.
	 */
	private String appPath;
	private File app;

	@BeforeEach
	void session() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		call = new ActionCall();
		// Read before the reassignment below, otherwise restore would put back the temporary
		// folder.
		appPath = Parameters.APP_PATH;
		app = Files.createTempDirectory("apia-app").toFile();
		FileUtils.copyDirectory(new File("src/main/webapp/css"), new File(app, "css"));
		FileUtils.copyDirectory(new File("src/main/webapp/images/uploaded"), new File(app, "images/uploaded"));
		FileUtils.copyDirectory(new File("src/main/webapp/templates"), new File(app, "templates"));
		// Set only after every copy has finished, so the actions see the full folder.
		Parameters.APP_PATH = app.getPath();
	}

	/** The answer of a confirmation that the code accepted: the list of the screen, reloaded. */
	private void assertBackToList(String path) {
		// For "/apia.administration.StylesAction", the XML must contain
		// "apia.administration.StylesAction.run?action=list"; the leading slash is dropped.
		assertTrue(call.ajaxXml().contains(path.substring(1) + ".run?action=list"), call.ajaxXml());
	}

	@AfterEach
	void restore() throws Exception {
		// app stays null when session stopped before creating the folder, as happens when the
		// database is unreachable; then there is nothing to restore.
		if (app != null) {
			Parameters.APP_PATH = appPath;
			FileUtils.deleteDirectory(app);
		}
	}

	@Test
	void aCustomNaturalLanguageQueryIsMadeUpdatedClonedDownloadedAsAimlAndDeleted() throws Exception {
		String path = "/apia.administration.NaturalLanguageAction", name = "JOBN" + stamp;
		call.call(path, "init");
		try {
			call.call(path, "create");
			// create opens the form and confirm saves it, with one question and answer pair.
			call.call(path, "confirm", "natLangName", name, "natLangTitle", "Job", "natLangDesc", "Job test", "selNatLangLang", "3", "selNatLangType", "C",
					"txtQuest", "hello *", "txtAns", "world");
			assertBackToList(path);
			String id = ActionCall.first("SELECT nat_lang_id_auto FROM nat_language WHERE nat_lang_name = ?", name);
			call.call(path, "create");
			// The same name in lower case must be refused with msgNatLanAlrEx, so the check treats
			// names without regard to case.
			call.call(path, "confirm", "natLangName", name.toLowerCase(), "natLangTitle", "Job", "natLangDesc", "Again", "selNatLangLang", "3", "selNatLangType", "C");
			assertTrue(call.ajaxXml().contains("msgNatLanAlrEx"), call.ajaxXml());

			assertEquals("/page/administration/naturalLanguage/update.jsp", call.call(path, "update", "id", id).getPath());
			// After update has loaded the query into the form, this lists its pairs: here the
			// single pair saved above.
			call.call(path, "getTableObjects");
			assertTrue(call.ajaxXml().contains("<customOrFnc functionOrQuest=\"hello *\" answer=\"world\"/>"), call.ajaxXml());
			// txtQuest and txtAns are each given twice. ActionCall keeps both values in order, so
			// the saved query ends up with two pairs, and the first answer changes to "there".
			call.call(path, "confirm", "natLangName", name, "natLangTitle", "Job", "natLangDesc", "Job test", "selNatLangLang", "3", "selNatLangType", "C",
					"txtQuest", "hello *", "txtAns", "there", "txtQuest", "bye", "txtAns", "later");
			assertBackToList(path);
			call.call(path, "filter", "txtName", name);
			assertTrue(call.ajaxXml().contains("<row id=\"" + id + "\""), call.ajaxXml());
			assertEquals("/page/administration/naturalLanguage/view.jsp", call.call(path, "view", "id", id).getPath());
			call.call(path, "clone", "id", id);
			call.call(path, "confirmClone", "clonName", name + "C");
			String copy = ActionCall.first("SELECT nat_lang_id_auto FROM nat_language WHERE nat_lang_name = ?", name + "C");
			// The clone must bring exactly two nat_lang_user rows with it.
			assertEquals("2", ActionCall.first("SELECT count(*) FROM nat_lang_user WHERE nat_lang_id = ?", Integer.valueOf(copy)));

			// the AIML file of the query, zipped
			assertEquals("download", call.call(path, "proceedDownload", "id", id).getName());
			String aiml = "";
			// The zip path is read from the action's bean by way of a new request of the same
			// session, which is where the download left it.
			try (ZipFile zip = new ZipFile(NaturalLanguageAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response())).getDirName())) {
				// Picks the entry whose name ends with name + ".aiml"; get() throws when there is
				// none, which fails the test.
				ZipEntry entry = zip.stream().filter(e -> e.getName().endsWith(name + ".aiml")).findFirst().get();
				aiml = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
			}
			// The AIML must carry the updated answer "there", not the first one, "world".
			assertTrue(aiml.contains("<category><pattern>hello *</pattern><template>there</template></category>"), aiml);

			// Several ids are joined with ";", and here both the query and its clone are deleted
			// at once.
			call.call(path, "delete", "id", id + ";" + copy);
			assertTrue(call.ajaxXml().contains(call.label("lblAmountDeleted") + ": 2"), call.ajaxXml());
			assertNull(ActionCall.first("SELECT nat_lang_id FROM nat_lang_user WHERE nat_lang_id IN (?, ?)", Integer.valueOf(id), Integer.valueOf(copy)));
		} finally {
			// LIKE name% also covers the clone, whose name is name + "C". Its user rows go first
			// because they are selected through nat_language.
			ActionCall.update("DELETE FROM nat_lang_user WHERE nat_lang_id IN (SELECT nat_lang_id_auto FROM nat_language WHERE nat_lang_name LIKE ?)", name + "%");
			ActionCall.update("DELETE FROM nat_language WHERE nat_lang_name LIKE ?", name + "%");
		}
	}

	@Test
	void aStyleIsWrittenIntoTheCssFolderUpdatedDownloadedAndDeletedButNotADefaultOne() throws Exception {
		String path = "/apia.administration.StylesAction", name = "jobs" + stamp;
		call.call(path, "init");
		try {
			call.call(path, "create");
			// Must write css/<name>/common/style.css into the temporary copy and add a styles row
			// for environment 1.
			call.call(path, "confirm", "styleName", name);
			assertBackToList(path);
			assertTrue(new File(app, "css/" + name + "/common/style.css").isFile());
			assertNotNull(ActionCall.first("SELECT style_name FROM styles WHERE env_id = 1 AND style_name = ?", name));
			call.call(path, "filter", "txtName", name);
			assertTrue(call.ajaxXml().contains("<row id=\"" + name + "\""), call.ajaxXml());

			assertEquals("/page/administration/styles/update.jsp", call.call(path, "update", "id", name).getPath());
			call.call(path, "confirm", "styleName", name);
			assertBackToList(path);
			call.call(path, "checkCreateStyFunc", "id", name);
			assertTrue(call.ajaxXml().contains("canUpdate=\"true\""), call.ajaxXml());
			assertEquals("download", call.call(path, "downloadStyle", "id", name).getName());

			// a default style is kept
			call.call(path, "delete", "id", name + ";default");
			assertTrue(call.ajaxXml().contains(call.label("lblAmountDeleted") + ": 1"), call.ajaxXml());
			assertFalse(new File(app, "css/" + name).exists());
		} finally {
			ActionCall.update("DELETE FROM styles WHERE style_name = ?", name);
		}
	}

	@Test
	void anImageIsUploadedIntoTheUploadedImagesShownReplacedOnlyByAnImageAndDeleted() throws Exception {
		String path = "/apia.administration.ImagesAction", name = "JOBI" + stamp;
		File png = new File(app, "job.png"), txt = new File(app, "job.txt");
		// A real 60 by 40 PNG for the accepted upload, and a text file for the replacement that
		// must be refused.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		Files.write(txt.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
		assertEquals("/page/administration/images/imgList.jsp", call.call(path, "init").getPath());
		try {
			// Uploads run in three steps (start, post the file, then ask for the status), and the
			// result only appears in the status answer.
			call.call(path, "ajaxUploadStart");
			call.upload(path, "ajaxUploadFile", "file", png, "name", name, "desc", "Job test");
			call.call(path, "ajaxUploadFileStatus");
			assertTrue(call.ajaxXml().contains("processResult(true"), call.ajaxXml());
			// img_path serves both as the file name under images/uploaded and as the id that the
			// screens use.
			String id = ActionCall.first("SELECT img_path FROM images WHERE img_name = ?", name);
			assertTrue(new File(app, "images/uploaded/" + id).isFile());
			call.call(path, "loadImages");
			assertTrue(call.ajaxXml().contains("<image name=\"" + name + "\" id=\"" + id + "\""), call.ajaxXml());
			call.call(path, "showImage", "id", id);
			assertTrue(call.ajaxXml().contains("/images/uploaded/" + id), call.ajaxXml());

			// Images are addressed as id and name joined with "#", for example "abc#JOBI12345".
			call.call(path, "startUpdate", "id", id + "#" + name);
			call.upload(path, "ajaxUploadFile", "file", txt, "name", name, "desc", "Not an image");
			call.call(path, "ajaxUploadFileStatus");
			assertTrue(call.ajaxXml().contains("msgSelImgFile"), call.ajaxXml());
			// The refused replacement must leave the stored description unchanged.
			assertEquals("Job test", ActionCall.first("SELECT img_description FROM images WHERE img_path = ?", id));

			// Must remove both the row and the file under images/uploaded.
			call.call(path, "deleteImages", "id", id + "#" + name);
			assertTrue(call.ajaxXml().contains("processResult(true"), call.ajaxXml());
			assertNull(ActionCall.first("SELECT img_path FROM images WHERE img_name = ?", name));
			assertFalse(new File(app, "images/uploaded/" + id).exists());
		} finally {
			ActionCall.update("DELETE FROM images WHERE img_name = ?", name);
		}
	}
}
