package biz.lanrevik.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that keeps what is written to it (by an include, for example) instead of
 * sending it; toString gives the captured text. Headers and the rest go to the wrapped response.
 */
public class ReplacementHttpServletResponse extends HttpServletResponseWrapper {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private PrintWriter writer;
	private ServletOutputStream outputStream;

	public ReplacementHttpServletResponse(HttpServletResponse response) {
		super(response);
	}

	@Override
	public PrintWriter getWriter() throws UnsupportedEncodingException {
		if (writer == null) {
			writer = new PrintWriter(new OutputStreamWriter(buffer, getEncoding()));
		}
		return writer;
	}

	@Override
	public ServletOutputStream getOutputStream() {
		if (outputStream == null) {
			outputStream = new ServletOutputStream() {
				@Override
				public void write(int b) {
					buffer.write(b);
				}

				@Override
				public boolean isReady() {
					return true;
				}

				@Override
				public void setWriteListener(WriteListener listener) {
					// writes never block
				}
			};
		}
		return outputStream;
	}

	@Override
	public void flushBuffer() {
		if (writer != null) {
			writer.flush();
		}
	}

	@Override
	public void resetBuffer() {
		flushBuffer();
		buffer.reset();
	}

	@Override
	public void reset() {
		super.reset();
		resetBuffer();
	}

	/**
	 * The text written so far, decoded with the response's character encoding.
	 */
	@Override
	public String toString() {
		flushBuffer();
		try {
			return buffer.toString(getEncoding());
		} catch (UnsupportedEncodingException e) {
			return buffer.toString();
		}
	}

	private String getEncoding() {
		String encoding = getCharacterEncoding();
		return encoding != null ? encoding : "ISO-8859-1";
	}
}
