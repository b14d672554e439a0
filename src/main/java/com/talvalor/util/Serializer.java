package com.talvalor.util;

import com.st.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {
	
	public static String OToS(Object obj){
		String sOut = null;
		if (obj != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bos) ;
				out.writeObject(obj);
	
				sOut = Base64.encodeBytes(bos.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return sOut;
	}
	
	/**
	 * Reads back a value written by OToS. Only the value types that OToS is given are read (texts,
	 * numbers and dates); a text that holds any other class gives null.
	 */
	public static Object SToO(String s) {
		
		Object oOut = null;
		
		if(s != null && !"null".equals(s)) {
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(s));
				ObjectInputStream in = new ObjectInputStream(bis);
				in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;java.lang.Number;java.lang.Integer;java.lang.Double;java.util.Date;!*"));
				oOut = in.readObject();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		
		}
		return oOut;
	}
}
