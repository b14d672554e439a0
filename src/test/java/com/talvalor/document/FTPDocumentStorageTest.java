package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.Parameters;

/**
 * prmtDocType 3: documents and their versions, indexed by Lucene, are files on the FTP server of prmtFTPHost,
 * prmtFTPPort, prmtFTPUser and prmtFTPPassword, under prmtFTPDocStorage. The server is Apache
 * FtpServer in this JVM on this machine, its user's home a temporary folder. Skipped when the
 * database of scripts/db.sh is not reachable.
 */
class FTPDocumentStorageTest {

	@Test
	void storesVersionsAndReadsADocumentOnTheFtpServer(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		StoredDocument.admin();
		File home = new File(dir, "ftp");
		new File(home, "docs").mkdirs();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("apia");
		user.setPassword("apia");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		String host = Parameters.FTP_HOST, usr = Parameters.FTP_USER, pwd = Parameters.FTP_PASSWORD, storage = Parameters.FTP_DOCUMENT_STORAGE;
		int ftpPort = Parameters.FTP_PORT;
		try {
			Parameters.FTP_HOST = "localhost";
			Parameters.FTP_PORT = port;
			Parameters.FTP_USER = "apia";
			Parameters.FTP_PASSWORD = "apia";
			Parameters.FTP_DOCUMENT_STORAGE = "/docs";
			StoredDocument.storeIndexedAndFind("3", dir);
			// both versions are files on the server
			assertEquals(2, Files.walk(new File(home, "docs").toPath()).filter(Files::isRegularFile).count());
		} finally {
			Parameters.FTP_HOST = host;
			Parameters.FTP_PORT = ftpPort;
			Parameters.FTP_USER = usr;
			Parameters.FTP_PASSWORD = pwd;
			Parameters.FTP_DOCUMENT_STORAGE = storage;
			server.stop();
		}
	}
}
