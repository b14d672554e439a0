/*
 * Splits a shell command line into Tokens by trying anchored regular expressions in declaration
 * order at the start of the remaining text, taking the first that matches. Each match is trimmed
 * and normalized: a lower-case command word without a dot becomes a TOKEN_COMMAND with its first
 * letter upper-cased, while a dotted one becomes a TOKEN_COMMAND unchanged. The match is then
 * removed before the next round. normalizeSystem can afterwards prefix command names with
 * 'system.'.
 */
package biz.lanrevik.apia.framework.command.gramma.shell;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tokenizer {

  /**
   * The first matching rule wins, so the two-dash property rules precede the one-dash parameter
   * rules, which would otherwise take the first '-' alone, and the quoted forms precede the bare
   * ones.
   */
  private static final LinkedList<TokenRule> rules = new LinkedList<>();
  private LinkedList<Token> tokens;

  static {

    String chars_comment =
        "/\\*\\*[a-zA-Z\u00c0-\u00ff0-9_ @+-=\\.\\$\\{\\} \\' \\\" \\n \\r \\| \\(\\) \\[\\] \\\\]*\\*\\*/";

    String chars_prp_dq =
        "a-zA-Z\u00c0-\u00ff0-9_ @+-=\\.\\$\\{\\} \\' \\n \\r \\| \\(\\) \\[\\] \\\\ # \\* \\! \\? \\&";
    String chars_prp_sq =
        "a-zA-Z\u00c0-\u00ff0-9_ @+-=\\.\\$\\{\\} \\\" \\n \\r \\| \\(\\) \\[\\] \\\\ # \\* \\! \\? \\&";

    String chars_nm = "a-zA-Z\u00c0-\u00ff0-9_@.$#\\*{}";

    addRule(chars_comment, Token.TOKEN_COMMENT);
    addRule("\\(", Token.TOKEN_OPEN_BRACKET);
    addRule("\\)", Token.TOKEN_CLOSE_BRACKET);

    addRule("--[a-zA-Z]*=\\\"[" + chars_prp_dq + "]*\\\"",
        Token.TOKEN_PROPERTY);
    addRule("--[a-zA-Z]*='[" + chars_prp_sq + "]*'", Token.TOKEN_PROPERTY);
    addRule("--[a-zA-Z]*=[" + chars_nm + "]*", Token.TOKEN_PROPERTY);
    addRule("--[a-zA-Z]*", Token.TOKEN_PROPERTY);

    addRule("-[a-zA-Z]*=\\\"[" + chars_prp_dq + "]*\\\"",
        Token.TOKEN_PARAMETER);
    addRule("-[a-zA-Z]*='[" + chars_prp_sq + "]*'", Token.TOKEN_PARAMETER);
    addRule("-[a-zA-Z]*=[" + chars_nm + "]*", Token.TOKEN_PARAMETER);
    addRule("-[a-zA-Z]*", Token.TOKEN_PARAMETER);

    // Lower-case words, dotted or not, are matched here before the two command rules below are
    // tried.
    addRule("[a-z][a-zA-Z.]*", Token.TOKEN_COMMAND_COMPONENT);

    addRule("[A-Z][a-zA-Z]*", Token.TOKEN_COMMAND);
    addRule("[a-z][a-zA-Z]*", Token.TOKEN_COMMAND_LOWER);
  }

  private static void addRule(String pattern, int token) {
    // Anchored so a rule only matches at the very start of the remaining text.
    pattern = "^(" + pattern + ")";
    rules.add(new TokenRule(Pattern.compile(pattern), token));
  }

  public Tokenizer() {
    this.tokens = new LinkedList();
  }

  /**
   * Example: 'list' is a component without a dot, so it becomes COMMAND_LOWER and then COMMAND
   * 'List'; 'system.list' has a dot and stays 'system.list' as COMMAND.
   */
  private void normalizeToken(Token token) {
    if (token.token == Token.TOKEN_COMMAND_COMPONENT) {
      if (token.sequence.indexOf(".") != -1) {
        token.token = Token.TOKEN_COMMAND;
      } else {
        token.token = Token.TOKEN_COMMAND_LOWER;
      }
    }

    if (token.token == Token.TOKEN_COMMAND_LOWER) {
      token.token = Token.TOKEN_COMMAND;
      token.sequence = (token.sequence.substring(0, 1).toUpperCase() +
          (token.sequence.length() > 1 ? token.sequence.substring(1) : ""));
    }
  }

  /**
   * Fills and returns the instance's own list, which is cleared at each call, so a later call also
   * changes a list returned earlier. Whitespace between tokens is trimmed away. Text that no rule
   * matches raises msgUnexpectedChar, and a match that leaves the text unchanged raises
   * msgMalFormedCmd.
   */
  public LinkedList<Token> tokenize(String input)
      throws Parser.ParserException {
    String remaining = new String(input);

    this.tokens.clear();

    while (!remaining.equals("")) {
      boolean matchFound = false;
      for (TokenRule rule : rules) {
        Matcher matcher = rule.pattern.matcher(remaining);

        if (matcher.find()) {
          matchFound = true;

          String matchedText = matcher.group();
          matchedText = matchedText.trim();

          Token token = new Token(rule.tokenType, matchedText);
          normalizeToken(token);
          this.tokens.add(token);

          String oldRemaining = remaining;
          remaining = matcher.replaceFirst("");
          remaining = remaining.trim();

          if (oldRemaining.equals(remaining)) {
            String msg = LabelManager.getName(ThreadData.getUserData(),
                "msgMalFormedCmd", remaining);
            throw new Parser.ParserException(msg);
          }

          break;
        }
      }

      if (!matchFound) {
        String msg = LabelManager.getName(ThreadData.getUserData(),
            "msgUnexpectedChar", remaining);
        throw new Parser.ParserException(msg);
      }

    }

    return this.tokens;
  }

  /**
   * Changes tokens in place: 'List' becomes 'system.List'; names already starting with 'system.'
   * or 'component.' are kept, and lower-case command codes are normalized first.
   */
  public void normalizeSystem(LinkedList<Token> tokens) {
    if (CollectionUtil.isEmpty(tokens)) {
      return;
    }

    for (Token token : tokens) {
      if ((!token.sequence.startsWith("system.")) &&
          (!token.sequence.startsWith("component."))) {
        if (token.token == Token.TOKEN_COMMAND_LOWER) {
          normalizeToken(token);
        }
        if (token.token == Token.TOKEN_COMMAND) {
          token.sequence = "system." + token.sequence;
        }
      }
    }
  }

  public LinkedList<Token> getTokens() {
    return this.tokens;
  }

  private static class TokenRule {
    public final Pattern pattern;
    public final int tokenType;

    public TokenRule(Pattern pattern, int filterproperty) {
      this.pattern = pattern;
      this.tokenType = filterproperty;
    }
  }
}
