/*
 * Copies the bytes at an address into a new file under Parameters.TMP_FILE_STORAGE, named by the
 * current time in milliseconds, and returns that file's path. The address is opened as a URL, or
 * as a local file path when it is not a well-formed URL. When auth is set, a JVM-wide default
 * Authenticator that supplies the given credentials is installed before connecting. Any failure is
 * rethrown as a DogmaException, and the nested finally blocks close the input and then the output.
 */
package com.talvalor.ws.WsdlUtils;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

public class WSDLDownload {
	/**
	 * Size in bytes of the copy buffer.
	 */
	static final int size = 1024;

	public static String fileUrl(String fAddress, boolean auth, String user, String pwd) throws DogmaException {
		OutputStream outStream = null;
		URLConnection uCon = null;
		String localFileName = null;
		InputStream is = null;
		try {
			int read = 0;
			int totalBytes = 0;
			URL Url;
			byte[] buf;
			if (auth) {
				// Authenticator.setDefault is process-wide, so these credentials also answer later
				// challenges from other connections in the JVM.
				Authenticator.setDefault(new MyAuthenticator(user, pwd));
			}
			try {
				// A CookieManager built with a null store keeps cookies in memory, and ACCEPT_ALL
				// takes them from any host, so cookies set during this download are sent on later
				// requests.
				CookieHandler.setDefault( new CookieManager( null, CookiePolicy.ACCEPT_ALL ) );
				Url = new URL(fAddress);
				uCon = Url.openConnection();
				is = uCon.getInputStream();
			} catch (MalformedURLException e) {
				// Not a URL: treat the address as a local file path
				is = new FileInputStream(fAddress);
			}
			// Set the appropriate output filename
			localFileName = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis();

			outStream = new BufferedOutputStream(new FileOutputStream(localFileName));
			buf = new byte[size];
			// read returns -1 at end of stream, and the last chunk may be shorter than the buffer,
			// so only read bytes are written.
			while ((read = is.read(buf)) != -1) {
				outStream.write(buf, 0, read);
				totalBytes += read;
			}
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return localFileName;
	}

	static class MyAuthenticator extends Authenticator {
		private String user;

		private String pwd;

		public MyAuthenticator(String user, String pwd) {
			this.user = user;
			this.pwd = pwd;
		}

		/**
		 * The networking layer calls this when a server asks for credentials, and it returns the
		 * same user and password every time.
		 */
		protected PasswordAuthentication getPasswordAuthentication() {
			PasswordAuthentication passwordAuthentication = new PasswordAuthentication(user, pwd.toCharArray());
			return passwordAuthentication;
		}
	}
}
