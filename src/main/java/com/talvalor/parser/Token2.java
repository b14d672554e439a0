package com.talvalor.parser;

/**
 * Describes the input token stream.
 */

public class Token2 {

  /**
   * An integer that describes the kind of this token.
   */
  public int kind;

  /** The line number of the first character of this Token. */
  public int beginLine;
  /** The column number of the first character of this Token. */
  public int beginColumn;
  /** The line number of the last character of this Token. */
  public int endLine;
  /** The column number of the last character of this Token. */
  public int endColumn;

  /**
   * The string image of the token.
   */
  public String image;

  /**
   * A reference to the next token from the input stream, or null if it
   * has not been read yet.
   */
  public Token2 next;

  /**
   * A reference to a special token preceding this token, if any.
   */
  public Token2 specialToken;

  /**
   * Returns the image.
   */
  public String toString() {
    // Returns null when image was never set, as for the parser's starting sentinel token.
    return image;
  }

  /**
   * Returns a new Token2 object for any kind.
   */
  public static final Token2 newToken(int ofKind) {
    // Every kind, including unknown ones, yields a plain Token2 with all fields at their defaults.
    switch (ofKind) {
      default :
        return new Token2();
    }
  }
}
