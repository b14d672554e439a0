package com.talvalor.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements a ByteArrayOutputStream implementation that is
 * optimized to eliminate unneeded synchronizations.
 */
public class FastByteArrayOutputStream extends OutputStream
{

  /**
   * The buffer where data is stored.
   */
  protected byte buf[] = null;

  /**
   * The number of valid bytes in the buffer.
   */
  protected int size = 0;
  
  /**
   * Creates a new byte array output stream. The buffer capacity is
   * initially 5120 bytes, though its size increases if necessary.
   */
  public FastByteArrayOutputStream() {
    this(5120);
  }

  /**
   * Creates a new byte array output stream, with a buffer capacity of
   * the specified size, in bytes.
   *
   * @param   size   the initial size.
   */
  public FastByteArrayOutputStream(int size) {
    this.size = 0;
    // A size of 0 is allowed; the first write then grows the buffer straight to the needed length.
    buf = new byte[size];
  }

  /**
   * Increases the capacity if necessary to ensure
   * that it can hold at least the number of elements specified by
   * the minimum capacity argument.
   *
   * @param minCapacity the desired minimum capacity
   */
  private void ensureCapacity(int minCapacity) {
    if (minCapacity > buf.length) {
      byte oldBuffer[] = buf;
      // Doubles the buffer, or grows to exactly the needed size if doubling is not enough.
      // Example: 5120 bytes with 12000 needed gives 12000, not 10240.
      int newCapacity = 2 * buf.length;
      if (newCapacity < minCapacity) {
	newCapacity = minCapacity;
      }
      buf = new byte[newCapacity];
      System.arraycopy(oldBuffer, 0, buf, 0, oldBuffer.length);
      oldBuffer = null;
    }
  }

  /**
   * Returns the current size of the buffer.
   *
   * @return  the value of the <code>size</code> field, which is the number
   *          of valid bytes in this output stream.
   */
  public int getSize() {
    return size;
  }
  
  /**
   * Returns the actual bytearray for this fastbyte array output stream.
   */
  public byte[]	getByteArray(){
    // Returns the backing array itself. Only the first getSize() bytes are valid, and a later
    // write that grows the buffer replaces this array.
    return buf;
  }

  /**
   * Writes new bytes to this byte array output stream.
   *
   * @param   b     the data.
    */
  public final void write( byte[] b) {
    ensureCapacity( size + b.length );
    System.arraycopy(b, 0, buf, size, b.length );
    size = size + b.length;
  }
  
  /**
   * Writes new bytes to this byte array output stream.
   *
   * @param   b     the data.
   * @param   off   the start offset in the data.
   * @param   len   the number of bytes to write. 
   */
  public final void write(byte b[], int off, int len) {
    ensureCapacity( size + len );
    // If off or len is out of range, arraycopy throws before size changes, though the buffer may
    // already have grown.
    System.arraycopy(b, off, buf, size, len);
    size += len;
  }

  /**
   * Writes the specified byte to this byte array output stream.
   *
   * @param   b   the byte to be written.
   */
  public final void write(int b) {
    ensureCapacity( size + 1 );
    buf[size++] = (byte)b;
  }

  /**
   * Resets the <code>size</code> field of this byte array output
   * stream to zero, so that all currently accumulated output in the
   * ouput stream is discarded. The output stream can be used again,
   * reusing the already allocated buffer space.
   */
  public void reset() {
    // The old bytes stay in the array until they are overwritten.
    size = 0;
  }

  /**
   * Returns an InputStream for reading back the 
   * contents of this output stream.
   *
   */
  public InputStream getInputStream(){
     // Passes the live buffer and the current size.
     return new FastByteArrayInputStream( buf , size );
  }
}
