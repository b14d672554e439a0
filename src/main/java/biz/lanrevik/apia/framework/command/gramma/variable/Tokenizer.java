/*
 * Splits a template string into text tokens and ${...} variable tokens by trying anchored patterns
 * in declaration order and keeping the first one that consumes at least one character. Matched
 * text is kept as is, spaces included. The instance's token list is cleared and refilled on each
 * call.
 */
package biz.lanrevik.apia.framework.command.gramma.variable;

import biz.lanrevik.sdk.util.StringUtil;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openjdk.nashorn.internal.runtime.ParserException;

public class Tokenizer {

  private static final LinkedList<TokenRule> rules = new LinkedList<>();
  private LinkedList<Token> tokens;

  static {
    // A backslash before '${' is taken as text, backslash included, so the name after it is read
    // as text rather than as a variable.
    addRule("\\\\\\$\\{", Token.TOKEN_TEXT);
    addRule("\\$\\{[a-zA-Z\u00c0-\u00ff0-9_.]*\\}", Token.TOKEN_VARIABLE);

    // Reached when the name contains square brackets, e.g. ${a[b]}, which the plain rule above
    // rejects.
    addRule("\\$\\{[a-zA-Z\u00c0-\u00ff0-9_.]*[\\[[a-zA-Z\u00c0-\u00ff0-9_.]*\\]]*\\}",
        Token.TOKEN_VARIABLE_PRP);
    addRule("\\$", Token.TOKEN_TEXT);

    addRule("\\\\", Token.TOKEN_TEXT);

    // This rule and the later ones can match an empty string; an empty match is skipped, so for
    // example '~x' falls through to the catch-all below.
    addRule(
        "[a-zA-Z\u00c0-\u00ff0-9 _-|#&!\u00a1?\u00bf<>%@+-= \\* \\. \\' \u00b7 \\^ \\\" \\n \\v \\x09 \\r \\{ \\} \\( \\) \\[ \\]]*",
        Token.TOKEN_TEXT);
    // Catch-all that takes the input up to the next "$" or backslash, newlines included, as one text token.
    addRule("(?s)[^$\\\\]+", Token.TOKEN_TEXT);
    addRule("[.]*", Token.TOKEN_TEXT);
  }

  private static void addRule(String source, int doNotTransform) {
    String pattern = "^(" + source + ")";
    rules.add(new TokenRule(source, Pattern.compile(pattern), doNotTransform));
  }

  public Tokenizer() {
    this.tokens = new LinkedList();
  }

  /**
   * Empty input, as StringUtil.isEmpty judges it, yields one TEXT token with a null sequence. Text
   * on which no rule advances throws the imported ParserException, not Parser.ParserException.
   */
  public LinkedList<Token> tokenize(String input)
      throws ParserException {
    this.tokens.clear();

    if (StringUtil.isEmpty(new String[] { input })) {
      Token token = new Token(Token.TOKEN_TEXT, null);
      this.tokens.add(token);
    } else {

      String remaining = new String(input);

      while (!remaining.equals("")) {
        boolean matchFound = false;
        for (TokenRule rule : rules) {
          Matcher matcher = rule.pattern.matcher(remaining);

          if (matcher.find()) {
            String matchedText = matcher.group();

            String oldRemaining = remaining;
            remaining = matcher.replaceFirst("");

            if (remaining.equals(oldRemaining)) {
              matchFound = false;
            } else {

              matchFound = true;

              Token token = new Token(rule.tokenType, matchedText);
              this.tokens.add(token);

              break;
            }
          }
        }

        if (!matchFound) {
          throw new ParserException(
              "Unexpected character in input: '" + remaining + "'");
        }

      }
    }

    return this.tokens;
  }

  public LinkedList<Token> getTokens() {
    return this.tokens;
  }

  private static class TokenRule {
    public final String source;
    public final Pattern pattern;
    public final int tokenType;

    public TokenRule(String source, Pattern pattern, int filterproperty) {
      this.source = source;
      this.pattern = pattern;
      this.tokenType = filterproperty;
    }
  }
}
