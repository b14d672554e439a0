/*
 * Checked exception whose toString returns only the stored text: the wrapped exception's toString,
 * or the given message.
 */
package com.st.util.email;

public class EmailSenderException extends Exception {

  private static final long serialVersionUID = -2103778757680219949L;
  private String message;

  @Override
  public String toString() {
    return message;
  }

  public EmailSenderException(Exception exception) {
    super(exception);
    message = exception.toString();
  }

  public EmailSenderException(String ex) {
    message = ex;
  }

}
