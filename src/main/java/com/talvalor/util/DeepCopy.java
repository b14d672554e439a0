package com.talvalor.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy of an object graph by serializing it and reading it back (every object in it must
 * be Serializable). The bytes go through a FastByteArrayOutputStream, which is not synchronized.
 */
public class DeepCopy {

  /**
   * A copy of the object and of everything it refers to; null when the object is null or cannot
   * be serialized.
   */
  @SuppressWarnings("unchecked")
  public static <T> T copy(T orig) {
    if (orig == null)
      return null;
    try {
      FastByteArrayOutputStream fbos = new FastByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(fbos);
      out.writeObject(orig);
      out.flush();
      out.close();

      ObjectInputStream in = new ObjectInputStream(fbos.getInputStream());
      return (T) in.readObject();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }
}
