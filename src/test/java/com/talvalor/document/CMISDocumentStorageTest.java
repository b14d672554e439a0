package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.client.util.FileUtils;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * prmtDocType 5: documents are stored in the CMIS repository of prmtDocCMISATOMPUB and
 * prmtDocCMISREP (saved and reloaded as the parameters screen does) under its folder /Apia, their versions recorded in the database. The repository
 * is OpenCMIS's in-memory server (its web application from Maven, test scope) served by Jetty in
 * this JVM on this machine. Skipped when the database of scripts/db.sh is not reachable.
 */
class CMISDocumentStorageTest {

	@Test
	void storesVersionsAndReadsADocumentInTheCmisRepository(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		File war = new File(System.getProperty("user.home"), ".m2/repository/org/apache/chemistry/opencmis/chemistry-opencmis-server-inmemory/1.1.0/chemistry-opencmis-server-inmemory-1.1.0.war");
		assumeTrue(war.isFile(), "the in-memory CMIS server's web application is not in the local Maven repository");
		StoredDocument.admin();
		// the server's JAXB, an old one, would define classes by reflection, which Java 17 refuses
		System.setProperty("com.sun.xml.bind.v2.bytecode.ClassTailor.noOptimize", "true");
		Server jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("localhost");
		jetty.addConnector(connector);
		WebAppContext cmis = new WebAppContext(war.getAbsolutePath(), "/inmemory");
		cmis.setTempDirectory(new File(dir, "jetty"));
		jetty.setHandler(cmis);
		jetty.start();
		try {
			// the settings as the parameters screen saves them, taken on without a restart
			parameters("INSERT INTO parameters (parameter_id, parameter_value) VALUES ('prmtDocCMISUsu', 'dummyuser'), ('prmtDocCMISPass', 'dummysecret'),"
					+ " ('prmtDocCMISATOMPUB', 'http://localhost:" + connector.getLocalPort() + "/inmemory/atom11'), ('prmtDocCMISREP', 'A1')");
			Map<String, String> parameters = new HashMap<>();
			parameters.put(SessionParameter.USER, Parameters.DOC_CMIS_USU);
			parameters.put(SessionParameter.PASSWORD, Parameters.DOC_CMIS_PAS);
			parameters.put(SessionParameter.ATOMPUB_URL, Parameters.DOC_CMIS_ATOMPUB_URL);
			parameters.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
			parameters.put(SessionParameter.REPOSITORY_ID, Parameters.DOC_CMIS_REPOSITORY_ID);
			Session session = SessionFactoryImpl.newInstance().createSession(parameters);
			// the repository's folder of the documents, as an administrator sets it up
			FileUtils.createFolder("/", "Apia", "cmis:folder", session);

			StoredDocument.storeVersionAndRead("5", dir);
			// both versions are documents of the repository
			assertEquals(2, session.query("SELECT cmis:name FROM cmis:document WHERE cmis:name IN ('first.txt', 'second.txt')", false).getTotalNumItems());
		} finally {
			parameters(null);
			jetty.stop();
		}
	}

	/** Replaces the CMIS parameters' rows by those of insert (none when null) and reloads them as the screen's save does. */
	private static void parameters(String insert) throws Exception {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			st.executeUpdate("DELETE FROM parameters WHERE parameter_id LIKE 'prmtDocCMIS%'");
			if (insert != null) st.executeUpdate(insert);
		}
		Parameters.reloadParameters();
		Parameters.reloadParametersValue();
	}
}
