/*
 * Makes a deep copy by serializing the object into an in-memory byte array and reading it back, so
 * the source and everything it references must be serializable.
 */
package com.st.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CloneObject {

    private CloneObject(){

    }

	@SuppressWarnings("unchecked")
	public static <T> T deepCopy(T source) throws Exception {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		try {
			bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(source);
			// Flushing first pushes buffered object data into the byte array before it is read.
			out.flush();
			ByteArrayInputStream copy = new ByteArrayInputStream(bos.toByteArray());
			in = new ObjectInputStream(copy);

			return (T) in.readObject();
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}
}
