/*
 * Feeds UploadBeanX a hand-built multipart request with two parts under the same field name. It
 * checks that each file lands in the store folder under its own file name. The request is a
 * dynamic proxy that answers only for the content type, the length and the body stream, so no
 * servlet container is needed.
 */
package com.st.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UploadBeanXTest {

	@Test
	void twoFilesOfOneRequestAreStoredEachUnderItsOwnName(@TempDir File folder) throws Exception {
		String boundary = "----UploadBeanXTest";
		// Each part opens with "--" and the boundary, and the closing boundary carries an extra
		// "--". Every line ends with CRLF, as multipart bodies require.
		byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nA\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"b.txt\"\r\n\r\nB\r\n"
				+ "--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		// Any method other than the three below answers null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getContentType": return "multipart/form-data; boundary=" + boundary;
			case "getContentLength": return body.length;
			case "getInputStream": return new ServletInputStream() {
				public int read() { return in.read(); }
				// The body lives in memory, so the stream counts as finished once the byte array
				// is used up, and it is always ready.
				public boolean isFinished() { return in.available() == 0; }
				public boolean isReady() { return true; }
				public void setReadListener(ReadListener listener) { }
			};
			default: return null;
			}
		});
		UploadBeanX bean = new UploadBeanX();
		bean.setFolderstore(folder.getPath());
		// The result names only the second file, b.txt, even though both files are written to the
		// folder.
		assertEquals("b.txt", bean.upload(request, "file", null, null, new ArrayList<Object>()).getUploadedFileName());
		assertEquals("A", new String(Files.readAllBytes(new File(folder, "a.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("B", new String(Files.readAllBytes(new File(folder, "b.txt").toPath()), StandardCharsets.UTF_8));
	}
}
