package com.st.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeObjects {

	/**
	 * Write a serialized object to disk
	 * 
	 * @param o Object to be serialized
	 * @param name Serialized name
	 */
	public static void writeObject(Object o, String name) throws IOException, FileNotFoundException {

		// An existing file with this name is overwritten. Errors are printed and then rethrown.
		try {
			// Serialize to a file
			File outFile = new File(name);
			FileOutputStream out = new FileOutputStream(outFile);
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(o);
			s.flush();
			s.close();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			throw fnfe;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

	}

	/**
	 * Load an Object from disk
	 * 
	 * @param name
	 *            Object's path and name
	 * @return the deserialized object
	 */
	public static Object readObject(String name) throws IOException, ClassNotFoundException, FileNotFoundException {

		// The caller must cast the result. ClassNotFoundException is thrown when the stored class
		// is not on the classpath.
		Object o = null;

		try {
			// Reload from a file
			File inFile = new File(name);
			FileInputStream in = new FileInputStream(inFile);
			ObjectInputStream s = new ObjectInputStream(in);

			o = s.readObject();

			s.close();

		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			throw cnfe;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}

		return o;
	}

}
