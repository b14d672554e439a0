package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.Parameters;

/**
 * prmtDocType 4: documents and their versions, indexed by Lucene, are files on the SFTP server of prmtFTPHost,
 * prmtFTPPort, prmtFTPUser and prmtFTPPassword, under prmtFTPDocStorage; the client checks the
 * server's key against known_hosts. The server is Apache MINA SSHD in this JVM on this machine,
 * its files under a temporary folder; commons-vfs reads known_hosts from vfs.sftp.sshdir. Skipped
 * when the database of scripts/db.sh is not reachable.
 */
class SFTPDocumentStorageTest {

	@Test
	void storesVersionsAndReadsADocumentOnTheSftpServer(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		StoredDocument.admin();
		File home = new File(dir, "sftp");
		new File(home, "docs").mkdirs();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		sshd.setPort(port);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(new File(dir, "hostkey").toPath());
		sshd.setKeyPairProvider(hostKey);
		sshd.setPasswordAuthenticator((user, password, session) -> "apia".equals(user) && "apia".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		sshd.start();
		File ssh = new File(dir, "ssh");
		ssh.mkdirs();
		KeyPair key = hostKey.loadKeys(null).iterator().next();
		Files.writeString(new File(ssh, "known_hosts").toPath(), "[localhost]:" + port + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
		String sshDir = System.getProperty("vfs.sftp.sshdir");
		String host = Parameters.FTP_HOST, usr = Parameters.FTP_USER, pwd = Parameters.FTP_PASSWORD, storage = Parameters.FTP_DOCUMENT_STORAGE;
		int ftpPort = Parameters.FTP_PORT;
		try {
			System.setProperty("vfs.sftp.sshdir", ssh.getAbsolutePath());
			Parameters.FTP_HOST = "localhost";
			Parameters.FTP_PORT = port;
			Parameters.FTP_USER = "apia";
			Parameters.FTP_PASSWORD = "apia";
			Parameters.FTP_DOCUMENT_STORAGE = "/docs";
			StoredDocument.storeIndexedAndFind("4", dir);
			// both versions are files on the server
			assertEquals(2, Files.walk(new File(home, "docs").toPath()).filter(Files::isRegularFile).count());
		} finally {
			if (sshDir == null) System.clearProperty("vfs.sftp.sshdir"); else System.setProperty("vfs.sftp.sshdir", sshDir);
			Parameters.FTP_HOST = host;
			Parameters.FTP_PORT = ftpPort;
			Parameters.FTP_USER = usr;
			Parameters.FTP_PASSWORD = pwd;
			Parameters.FTP_DOCUMENT_STORAGE = storage;
			sshd.stop();
		}
	}
}
