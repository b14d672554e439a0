/*
 * Parses an expression into a tree of Node2 objects by recursive descent. The call path runs from
 * parse to expression to additiveExpression, which joins multExpression parts on token kinds 20
 * and 21; multExpression joins unaryExpression parts on kinds 18 and 19, and unaryExpression picks
 * a one-token leaf method by the next token's kind. Each rule method opens a node scope on jjtree
 * first. Tokens form a list linked through Token2.next: expect consumes, and nextTokenKind peeks
 * and caches the kind. Choice points that find no match record tokenIndex in failedAt, and
 * generateParseException turns those marks into expected kinds.
 */
package com.talvalor.parser;

import com.talvalor.condition.eval.OperandType;

import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

public class SimpleLangParser implements SimpleLangConstants, Grammar {

  /**
   * Each rule method opens a scope on it before parsing its part, and afterwards closes the scope,
   * discards it or calls popNode.
   */
  protected NodeStack jjtree = new NodeStack();

  /** Token manager. */
  public ExprTokenManager tokenManager;
  /** Current token. */
  public Token2 token;
  /** Next token. */
  public Token2 nextToken;

  /**
   * Only the InputStream and Reader constructors set this; the stream reInit overloads call it, so
   * they need a parser built from a stream.
   */
  TextCharStream inputStream;
  /**
   * Kind of the token after token as cached by nextTokenKind; -1 means unknown, and every
   * consuming call resets it so the next peek reads the new position.
   */
  private int nextKind;
  /**
   * Number of tokens consumed so far; failedAt entries are compared with it to find which choice
   * points failed at the current position.
   */
  private int tokenIndex;
  /**
   * One slot per choice point: 0 is the additive loop, 1 the mult loop, 2 additiveOperator, 3
   * multOperator and 4 unaryExpression. Each holds the tokenIndex where that point last found no
   * matching kind, or -1. Slot i pairs with tokenMasks[i].
   */
  private final int failedAt[] = new int[5];

  /**
   * Top-level entry: parses one expression and then requires kind 0 (EOF), so input left over
   * after a complete expression fails. The root scope is closed inside the try before the return
   * and discarded in the catch on failure.
   */
  public final Node2 parse() throws ParseException2 {
    GroupNode jjtn000 = new GroupNode(0);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      expression();
      expect(0);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      return jjtn000;
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.discardNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        throw (RuntimeException)jjte000;
      }
      if (jjte000 instanceof ParseException2) {
        throw (ParseException2)jjte000;
      }
      throw (Error)jjte000;
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Wraps the additive expression in a node of type 1; on success the finally block closes the
   * scope, because jjtc000 stays true.
   */
  public final void expression() throws ParseException2 {
    ExpressionNode jjtn000 = new ExpressionNode(1);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      additiveExpression();
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.discardNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        throw (RuntimeException)jjte000;
      }
      if (jjte000 instanceof ParseException2) {
        throw (ParseException2)jjte000;
      }
      throw (Error)jjte000;
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  public final void additiveExpression() throws ParseException2 {
    AdditiveExpressionNode jjtn000 = new AdditiveExpressionNode(2);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      multExpression();
      // Each pass consumes one kind 20 or 21 operator and another multExpression, so three
      // operands give three multExpression calls and two additiveOperator calls. Any other kind
      // ends the loop and stores tokenIndex in failedAt[0], so an error at this position can list
      // kinds 20 and 21.
      label_1:
      while (true) {
        switch (nextKind == -1 ? nextTokenKind() : nextKind) {
        case 20:
        case 21:
          ;
          break;
        default:
          failedAt[0] = tokenIndex;
          break label_1;
        }
        additiveOperator();
        multExpression();
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.discardNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        throw (RuntimeException)jjte000;
      }
      if (jjte000 instanceof ParseException2) {
        throw (ParseException2)jjte000;
      }
      throw (Error)jjte000;
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  public final void multExpression() throws ParseException2 {
    MultExpressionNode jjtn000 = new MultExpressionNode(3);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      unaryExpression();
      // Same loop as in additiveExpression, for kinds 18 and 19, with failedAt[1] marking where it
      // stopped.
      label_2:
      while (true) {
        switch (nextKind == -1 ? nextTokenKind() : nextKind) {
        case 18:
        case 19:
          ;
          break;
        default:
          failedAt[1] = tokenIndex;
          break label_2;
        }
        multOperator();
        unaryExpression();
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.discardNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        throw (RuntimeException)jjte000;
      }
      if (jjte000 instanceof ParseException2) {
        throw (ParseException2)jjte000;
      }
      throw (Error)jjte000;
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Consumes one kind 20 or 21 token, storing value 9 or 10, and copies the token image as text
   * after the scope closes. There is no catch: if expect throws, jjtc000 is still true and the
   * finally block closes the scope before the exception propagates.
   */
  public final void additiveOperator() throws ParseException2 {
    ASTProduct jjtn000 = new ASTProduct(4);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000); Token2 op = null;
    try {
      switch (nextKind == -1 ? nextTokenKind() : nextKind) {
      case 20:
        op = expect(20);
        jjtn000.setValue(9);
        break;
      case 21:
        op = expect(21);
        jjtn000.setValue(10);
        break;
      // Records failedAt[2], then calls expect(-1), which raises the detailed ParseException2 from
      // generateParseException for any token whose kind is not -1.
      default:
        failedAt[2] = tokenIndex;
        expect(-1);
        throw new ParseException2();
      }
      jjtree.conditionalCloseNodeScope(jjtn000,true);
      jjtc000 = false;
        jjtn000.setText(op.image);
        
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000,true);
      }
    }
  }

  /**
   * Same pattern as additiveOperator for kinds 18 and 19, storing value 11 or 12 and using
   * failedAt[3] when nothing matches.
   */
  public final void multOperator() throws ParseException2 {
    ListNode jjtn000 = new ListNode(5);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000); Token2 op = null;
    try {
      switch (nextKind == -1 ? nextTokenKind() : nextKind) {
      case 18:
        op = expect(18);
        jjtn000.setValue(11);
        break;
      case 19:
        op = expect(19);
        jjtn000.setValue( 12 );
        break;
      default:
        failedAt[3] = tokenIndex;
        expect(-1);
        throw new ParseException2();
      }
      jjtree.conditionalCloseNodeScope(jjtn000,true);
      jjtc000 = false;
        jjtn000.setText(op.image);
        
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000,true);
      }
    }
  }

  /**
   * Dispatches on the next token's kind to a leaf method that consumes exactly one token of that
   * kind.
   */
  public final void unaryExpression() throws ParseException2 {
    ASTSum jjtn000 = new ASTSum(6);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      switch (nextKind == -1 ? nextTokenKind() : nextKind) {
      case 5:
        dateExpression();
        break;
      case 6:
        stringLiteral();
        break;
      case 7:
        integerLiteral();
        break;
      case 8:
        sumProAtt();
        break;
      case 9:
        number();
        break;
      case 10:
        sumEntAtt();
        break;
      case 11:
        entAttribute();
        break;
      case 13:
        entAttributeIdx();
        break;
      // Records failedAt[4] so that an error here lists kinds 5 to 11 and 13 from tokenMasks[4].
      default:
        failedAt[4] = tokenIndex;
        expect(-1);
        throw new ParseException2();
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.discardNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        throw (RuntimeException)jjte000;
      }
      if (jjte000 instanceof ParseException2) {
        throw (ParseException2)jjte000;
      }
      throw (Error)jjte000;
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Leaf rule: consumes one kind 12 token, closes the node scope, then stores the token image as
   * text and OperandType.STRING_TYPE in column. If expect throws, the finally block still closes
   * the scope, because jjtc000 is true until the match.
   */
  public final void proAttributeIdx() throws ParseException2 {
    DateExpressionNode jjtn000 = new DateExpressionNode(7);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 proAttIdx = expect(12);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(proAttIdx.image);
      jjtn000.setColumn(OperandType.STRING_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 11, storing OperandType.NUMERIC_TYPE in column.
   */
  public final void entAttribute() throws ParseException2 {
    IntegerLiteralNode jjtn000 = new IntegerLiteralNode(8);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 proAtt = expect(11);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(proAtt.image);
      jjtn000.setColumn(OperandType.NUMERIC_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 13, storing OperandType.BOOLEAN_TYPE in column.
   */
  public final void entAttributeIdx() throws ParseException2 {
    TermNode jjtn000 = new TermNode(9);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 entAtt = expect(13);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(entAtt.image);
      jjtn000.setColumn(OperandType.BOOLEAN_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 5, storing OperandType.DATE_TYPE in column.
   */
  public final void dateExpression() throws ParseException2 {
    AdditiveOperatorNode jjtn000 = new AdditiveOperatorNode(10);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 date = expect(5);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(date.image);
      jjtn000.setColumn(OperandType.DATE_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 6, storing OperandType.CHAR_TYPE in column.
   */
  public final void stringLiteral() throws ParseException2 {
    ProAttributeNode jjtn000 = new ProAttributeNode(11);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 charLit = expect(6);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(charLit.image);
      jjtn000.setColumn(OperandType.CHAR_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 7, storing OperandType.LIST_TYPE in column.
   */
  public final void integerLiteral() throws ParseException2 {
    RootNode jjtn000 = new RootNode(12);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 integer = expect(7);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(integer.image);
      jjtn000.setColumn(OperandType.LIST_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 8, storing OperandType.NULL_TYPE in column.
   */
  public final void sumProAtt() throws ParseException2 {
    ASTUnary jjtn000 = new ASTUnary(13);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 prod_sumProAtt = expect(8);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(prod_sumProAtt.image);
      jjtn000.setColumn(OperandType.NULL_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 9 with node type 15, storing OperandType.ENTITY_TYPE in column.
   */
  public final void number() throws ParseException2 {
    ASTNumber jjtn000 = new ASTNumber(15);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 numberType = expect(9);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(numberType.image);
      jjtn000.setColumn(OperandType.ENTITY_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Same leaf pattern for kind 10, storing OperandType.PROCESS_TYPE in column.
   */
  public final void sumEntAtt() throws ParseException2 {
    SumEntAttNode jjtn000 = new SumEntAttNode(14);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Token2 entAttIdx = expect(10);
      jjtree.conditionalCloseNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setText(entAttIdx.image);
      jjtn000.setColumn(OperandType.PROCESS_TYPE);
    } finally {
      if (jjtc000) {
        jjtree.conditionalCloseNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * The new Token2 serves as a start token with no next, so the first peek or expect fetches from
   * the token manager. Setting failedAt to -1 keeps any slot from matching tokenIndex 0 by chance.
   */
  public SimpleLangParser(InputStream stream) {
    inputStream = new TextCharStream(stream, 1, 1);
    tokenManager = new ExprTokenManager(inputStream);
    token = new Token2();
    nextKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 5; i++) failedAt[i] = -1;
  }

  /**
   * Restores the constructor's start state and also calls jjtree.clearNodeStack; the constructors
   * skip that call because they create a new jjtree.
   */
  public void reInit(InputStream stream) {
    inputStream.reInit(stream, 1, 1);
    tokenManager.reInit(inputStream);
    token = new Token2();
    nextKind = -1;
    jjtree.clearNodeStack();
    tokenIndex = 0;
    for (int i = 0; i < 5; i++) failedAt[i] = -1;
  }

  /**
   * Reader variant of the stream constructor, with the same start state.
   */
  public SimpleLangParser(Reader stream) {
    inputStream = new TextCharStream(stream, 1, 1);
    tokenManager = new ExprTokenManager(inputStream);
    token = new Token2();
    nextKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 5; i++) failedAt[i] = -1;
  }

  /**
   * Reader variant of the stream reInit, with the same reset steps.
   */
  public void reInit(Reader stream) {
    inputStream.reInit(stream, 1, 1);
    tokenManager.reInit(inputStream);
    token = new Token2();
    nextKind = -1;
    jjtree.clearNodeStack();
    tokenIndex = 0;
    for (int i = 0; i < 5; i++) failedAt[i] = -1;
  }

  /**
   * Uses a token manager supplied by the caller; inputStream stays null on this path.
   */
  public SimpleLangParser(ExprTokenManager tm) {
    tokenManager = tm;
    token = new Token2();
    nextKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 5; i++) failedAt[i] = -1;
  }

  /**
   * Switches to another token manager and resets the parser state as the other reInit overloads
   * do.
   */
  public void reInit(ExprTokenManager tm) {
    tokenManager = tm;
    token = new Token2();
    nextKind = -1;
    jjtree.clearNodeStack();
    tokenIndex = 0;
    for (int i = 0; i < 5; i++) failedAt[i] = -1;
  }

  /**
   * Moves token forward, reusing a token already linked by a peek or a failed expect, or else
   * fetching and linking a new one. On a match it counts the token in tokenIndex and returns it.
   * On a mismatch it restores token but leaves the fetched token linked for the next attempt,
   * records the wanted kind in pendingKind and throws.
   */
  private final Token2 expect(int kind) throws ParseException2 {
    Token2 oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = tokenManager.getNextToken();
    // The cached kind belongs to the old position, so it is cleared whether or not the match
    // succeeds.
    nextKind = -1;
    if (token.kind == kind) {
      tokenIndex++;
      return token;
    }
    token = oldToken;
    pendingKind = kind;
    throw generateParseException();
  }

  /**
   * Moves to the next token. If the next token already exists, it is
   * returned, otherwise the next token is fetched from the token manager.
   *
   * @return the next token in the token stream
   */
  public final Token2 appendNode() {
    // Consumes the next token without checking its kind and counts it in tokenIndex, as a
    // successful expect does.
    if (token.next != null) token = token.next;
    else token = token.next = tokenManager.getNextToken();
    nextKind = -1;
    tokenIndex++;
    return token;
  }

  /**
   * Returns a token that is n forward in the token stream. If the next token
   * does not exist, then the next token is fetched from the token manager and
   * appended before returning that. The current token remains unchanged.
   *
   * @return The nth token in the token stream
   */
  public final Token2 peekNode(int n) {
    // n = 0 returns the current token; n = 2 follows two links, fetching and linking any missing
    // token so that later expect calls reuse it. token and nextKind are left unchanged.
    Token2 t = token;
    for (int i = 0; i < n; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = tokenManager.getNextToken();
    }
    return t;
  }

  /**
   * Caches kind of next token, used internally. Intended to determine parse
   * path.
   */
  private final int nextTokenKind() {
    // Peeks one token ahead without consuming it, fetching and linking it if needed. Its kind is
    // cached in nextKind, which callers use until the next consuming call resets it to -1.
    if ((nextToken = token.next) == null) {
      return nextKind = (token.next = tokenManager.getNextToken()).kind;
    } else {
      return nextKind = nextToken.kind;
    }
  }

  /**
   * Bit j of tokenMasks[i] marks token kind j as accepted at choice point i.
   */
  private static int[] tokenMasks;
  static {
    initTokenMasks();
  }

  private static void initTokenMasks() {
    // 0x300000 sets bits 20 and 21, the kinds additiveExpression loops on; 0xc0000 sets bits 18
    // and 19; 0x2fe0 sets bits 5 to 11 and 13, the cases of unaryExpression. The order matches the
    // failedAt slots.
    tokenMasks = new int[] { 0x300000, 0xc0000, 0x300000, 0xc0000, 0x2fe0, };
  }

  /**
   * Raw Vector of int[] sequences, reused for each error and emptied at the start of
   * generateParseException.
   */
  private Vector expectedSequences = new Vector();
  private int[] currentSequence;
  /** Token kind that the last failed expect() was looking for, or -1. */
  private int pendingKind = -1;

  /**
   * Point of entry for the generation of the parsing exception. The kind of
   * token that the parser expected, as well as the token kinds that were
   * acceptable at the failing position, are collected here.
   *
   * @return ParseException2 which encapsulates the cause of a parse error.
   */
  public ParseException2 generateParseException() {
    // Example: the input is an integer, then a kind 20 token, then EOF. unaryExpression sees kind
    // 0, so failedAt[4] = 2 = tokenIndex and kinds 5 to 11 and 13 are listed. failedAt[1] = 1 no
    // longer matches, so kinds 18 and 19 are left out.
    expectedSequences.removeAllElements();
    // One flag for each token kind from 0 to 22; a mask bit above 22 would make the marking loop
    // index past this array.
    boolean refused[] = new boolean[23];
    for (int i = 0; i < 23; i++) {
      refused[i] = false;
    }
    // The kind a failed expect wanted is flagged, then pendingKind is reset so it cannot carry
    // into a later error; after expect(-1) nothing is added here.
    if (pendingKind >= 0) {
      refused[pendingKind] = true; pendingKind = -1;
    }
    // Only choice points that failed at the current tokenIndex contribute, so marks left at
    // earlier positions are ignored.
    for (int i = 0; i < 5; i++) {
      if (failedAt[i] == tokenIndex) {
        for (int j = 0; j < 32; j++) {
          if ((tokenMasks[i] & (1 << j)) != 0) {
            refused[j] = true;
          }
        }
      }
    }
    // Each flagged kind becomes a one-element sequence, in ascending kind order.
    for (int i = 0; i < 23; i++) {
      if (refused[i]) {
        currentSequence = new int[1];
        currentSequence[0] = i;
        expectedSequences.addElement(currentSequence);
      }
    }
    int[][] exptokseq = new int[expectedSequences.size()][];
    for (int i = 0; i < expectedSequences.size(); i++) {
      exptokseq[i] = (int[]) expectedSequences.elementAt(i);
    }
    // token is the last consumed token; ParseException2 reports position and text starting from
    // its next token.
    return new ParseException2(token, exptokseq, tokenImage);
  }

  /** No-op. */
  public final void enableTracing() {
  }

  /** No-op. */
  public final void disableTracing() {
  }

}
