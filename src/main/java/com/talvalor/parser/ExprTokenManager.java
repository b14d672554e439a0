/*
 * Turns the characters of a TextCharStream into Token2 values one call at a time. getNextToken
 * skips codes 9, 10, 13 and 32. matchSingleCharToken then either settles a one-character token at
 * once or hands the character to jjMoveNfa. jjMoveNfa walks a nondeterministic automaton one
 * character per round and keeps the longest accepted match in jjmatchedKind and jjmatchedPos.
 * getNextToken pushes back any characters read past that match, and fillToken copies kind, text
 * and positions into a Token2. All scanning state lives in instance fields and carries over
 * between calls; reInit swaps the stream and resets it.
 */
package com.talvalor.parser;

public class ExprTokenManager implements Grammar {
  public java.io.PrintStream debugStream = System.out;

  /**
   * Read only by the branch for codes above 127: bits 6–7 of the character's low byte pick one of
   * the four words, and its low six bits pick the bit tested.
   */
  static final long[] jjbitVec2 =
  {
    0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
  };
  /**
   * Successor lists of the automaton flattened into one array; the range helpers take an inclusive
   * index range into it, so addStateRange(3, 5) visits entries 3, 4 and 5.
   */
  static final int[] jjnextStates =
  {
    107, 108, 109, 1, 3, 5, 3, 4, 5, 10, 12, 14, 12, 13, 14, 24, 
    26, 28, 26, 27, 28, 41, 43, 45, 43, 44, 45, 55, 57, 59, 57, 58, 
    59, 72, 74, 76, 74, 75, 76, 90, 92, 94, 92, 93, 94, 87, 105, 52, 
    68, 21, 37
  };
  /**
   * Indexed by token kind; fillToken uses a non-null entry as the token's text and falls back to
   * inputStream.getImage() where the entry is null.
   */
  public static final String[] tokenImage =
  {
    "",
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    "\50",
    "\51",
    "\52",
    "\57",
    "\53",
    "\55",
    null,
  };
  /**
   * A single lexical state at index 0, which is why switchTo accepts only 0.
   */
  public static final String[] lexStateNames =
  {
    "DEFAULT",
  };
  /**
   * Bit set over token kinds, word kind >> 6 and bit kind & 63; getNextToken returns a matched
   * kind only when its bit is set here, otherwise it drops the match and scans again.
   */
  static final long[] jjtoToken =
  {
    0x7f3fe1L,
  };
  static final long[] jjtoSkip =
  {
    0x1eL,
  };
  /**
   * Character source for every read and backup; reInit replaces it.
   */
  protected TextCharStream inputStream;
  /**
   * One stamp per automaton state (111 states); addState compares it with jjround so a state
   * enters the next set at most once per character.
   */
  private final int[] jjrounds = new int[111];
  /**
   * Two halves of 111 slots, one holding the states read for the current character and the other
   * receiving the states for the next one; jjMoveNfa swaps their roles after every character.
   */
  private final int[] jjstateSet = new int[222];
  /**
   * Character under examination; it must already be loaded when matchSingleCharToken or jjMoveNfa
   * runs, since neither reads before testing it.
   */
  protected char curChar;
  int curLexState = 0;
  int defaultLexState = 0;
  /**
   * Write index into jjstateSet for the states of the next character.
   */
  int jjnewStateCnt;
  /**
   * Raised once per character and compared with jjrounds to detect repeats within a round.
   */
  int jjround;
  /**
   * Zero-based position of the last character of the best match so far.
   */
  int jjmatchedPos;
  /**
   * Kind of the best match so far; Integer.MAX_VALUE means nothing has matched.
   */
  int jjmatchedKind;

  public void setDebugStream(java.io.PrintStream ds)
  {
    debugStream = ds;
  }

  private final int jjStopStringLiteralDfa(int pos, long active0)
  {
    switch (pos) {
      default:
        return -1;
    }
  }

  private final int jjStartNfa(int pos, long active0)
  {
    return jjMoveNfa(jjStopStringLiteralDfa(pos, active0), pos + 1);
  }

  private final int jjStopAtPos(int pos, int kind)
  {
    jjmatchedKind = kind;
    jjmatchedPos = pos;
    return pos + 1;
  }

  private final int jjStartNfaWithStates(int pos, int kind, int state)
  {
    jjmatchedKind = kind;
    jjmatchedPos = pos;
    try {
      curChar = inputStream.readChar();
    } catch (java.io.IOException e) {
      return pos + 1;
    }
    return jjMoveNfa(state, pos + 1);
  }

  /**
   * Six codes become kinds 16 to 21 through jjStopAtPos, which records position 0 and returns 1 as
   * the count of characters consumed; any other code starts the automaton at state 0, position 0.
   */
  private final int matchSingleCharToken() {
    switch (curChar) {
      case 40:
        return jjStopAtPos(0, 16);
      case 41:
        return jjStopAtPos(0, 17);
      case 42:
        return jjStopAtPos(0, 18);
      case 43:
        return jjStopAtPos(0, 20);
      case 45:
        return jjStopAtPos(0, 21);
      case 47:
        return jjStopAtPos(0, 19);
      default:
        return jjMoveNfa(0, 0);
    }
  }

  /**
   * Stamping jjrounds with the current round stops states reached by several paths from being
   * listed twice, which keeps the next set within its 111 slots.
   */
  private final void addState(int state) {
    if (jjrounds[state] != jjround) {
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
    }
  }

  /**
   * Copies jjnextStates[start..end] inclusive into the next set with no repeat check and no stamp;
   * the loop tests start before incrementing it, so start must not exceed end.
   */
  private final void appendStateRange(int start, int end) {
    do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
    } while (start++ != end);
  }

  private final void addTwoStates(int first, int second) {
    addState(first);
    addState(second);
  }

  /**
   * Same inclusive range as appendStateRange, but each state goes through addState and is
   * therefore listed at most once per round.
   */
  private final void addStateRange(int start, int end) {
    do {
      addState(jjnextStates[start]);
    } while (start++ != end);
  }

  private final void addNextStatePair(int start) {
    addState(jjnextStates[start]);
    addState(jjnextStates[start + 1]);
  }

  // Runs the NFA from the given start state; the two halves of jjstateSet hold the current and next state sets.
  private final int jjMoveNfa(int startState, int curPos)
  {
    // startsAt is the bottom of the half being read. In the first round that half is the single
    // slot 0 holding startState, writes start at slot 111, and i counts down from 1.
    int startsAt = 0;
    jjnewStateCnt = 111;
    int i = 1;
    int c;
    long l;
    jjstateSet[0] = startState;
    // Smallest kind accepted for this character; each "if (kind > n)" only lowers it, so a smaller
    // kind number wins when several states accept.
    int kind = Integer.MAX_VALUE;
    for (;;) {
      // Once jjround reaches Integer.MAX_VALUE, every stamp is reset, so an old stamp can never
      // equal a later round.
      if (++jjround == Integer.MAX_VALUE) {
        resetRounds();
      }
      // Codes below 64: l holds the bit of the code itself, so each mask test checks membership in
      // a set of codes 0 to 63.
      if (curChar < '@') {
        l = 1L << curChar;
        do {
          // Visits every state of the current set from the top down to startsAt; each case can
          // only add successors to the other half.
          switch (jjstateSet[--i]) {
            case 0:
              // Mask bits 48–57 set kind 11 and enter jjnextStates[0..2]. Example: for "3." then
              // end of input, code 51 sets kind 11 at position 0. Code 46 matches only state 109,
              // which moves to 110 with no kind. End of input returns 2, and getNextToken backs up
              // one character, leaving a one-character kind 11 token.
              if ((0x3ff000000000000L & l) != 0L) {
                if (kind > 11) {
                  kind = 11;
                }
                addStateRange(0, 2);
              } else if ((0xac0000000000L & l) != 0L) {
                if (kind > 22) {
                  kind = 22;
                }
              } else if (curChar == 39) {
                addStateRange(3, 5);
              }

              break;
            case 1:
              // The mask has every bit but 39. With the unconditional case 1 in the 64–127 branch
              // and the jjbitVec2 test above 127, the state loops on any character except code 39.
              // States 4, 10, 13, 24, 27, 41, 44, 55, 58, 72, 75, 90 and 93 follow the same
              // pattern.
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(3, 5);
              }

              break;
            case 2:
              if (curChar == 39) {
                addStateRange(6, 8);
              }

              break;
            case 3:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 2;
              }

              break;
            case 4:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(6, 8);
              }

              break;
            case 5:
              // Example: codes 39, 120, 39 give kind 12 at position 2. If another 39 follows,
              // state 2, entered from state 3, re-enters the loop through states 3, 4 and 5, so a
              // doubled 39 stays inside one token and the match extends to the next single 39.
              if (curChar == 39 && kind > 12) {
                kind = 12;
              }

              break;
            case 6:
              if ((0xac0000000000L & l) != 0L && kind > 22) {
                kind = 22;
              }

              break;
            case 8:
              // States 8–15 repeat the 39-delimited loop of states 1–5, but only after code 40,
              // and accept kind 5 only when code 41 follows the closing 39. Groups 39–46, 70–77
              // and 88–95 end the same way with kinds 6, 9 and 10. Groups 22–31 and 53–62 also
              // need code 44 and a run of codes 48–57 before the 41, for kinds 7 and 8.
              if (curChar == 40) {
                jjstateSet[jjnewStateCnt++] = 9;
              }

              break;
            case 9:
              if (curChar == 39) {
                addStateRange(9, 11);
              }

              break;
            case 10:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(9, 11);
              }

              break;
            case 11:
              if (curChar == 39) {
                addStateRange(12, 14);
              }

              break;
            case 12:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 11;
              }

              break;
            case 13:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(12, 14);
              }

              break;
            case 14:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 15;
              }

              break;
            case 15:
              if (curChar == 41 && kind > 5) {
                kind = 5;
              }

              break;
            case 22:
              if (curChar == 40) {
                jjstateSet[jjnewStateCnt++] = 23;
              }

              break;
            case 23:
              if (curChar == 39) {
                addStateRange(15, 17);
              }

              break;
            case 24:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(15, 17);
              }

              break;
            case 25:
              if (curChar == 39) {
                addStateRange(18, 20);
              }

              break;
            case 26:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 25;
              }

              break;
            case 27:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(18, 20);
              }

              break;
            case 28:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 29;
              }

              break;
            case 29:
              if (curChar == 44) {
                addState(30);
              }

              break;
            case 30:
              // Looping back to 30 while also offering 31 lets one or more codes 48–57 precede the
              // closing 41; from state 29, codes 44, 49, 50, 41 end in kind 7.
              if ((0x3ff000000000000L & l) != 0L) {
                addTwoStates(30, 31);
              }

              break;
            case 31:
              if (curChar == 41 && kind > 7) {
                kind = 7;
              }

              break;
            case 39:
              if (curChar == 40) {
                jjstateSet[jjnewStateCnt++] = 40;
              }

              break;
            case 40:
              if (curChar == 39) {
                addStateRange(21, 23);
              }

              break;
            case 41:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(21, 23);
              }

              break;
            case 42:
              if (curChar == 39) {
                addStateRange(24, 26);
              }

              break;
            case 43:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 42;
              }

              break;
            case 44:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(24, 26);
              }

              break;
            case 45:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 46;
              }

              break;
            case 46:
              if (curChar == 41 && kind > 6) {
                kind = 6;
              }

              break;
            case 53:
              if (curChar == 40) {
                jjstateSet[jjnewStateCnt++] = 54;
              }

              break;
            case 54:
              if (curChar == 39) {
                addStateRange(27, 29);
              }

              break;
            case 55:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(27, 29);
              }

              break;
            case 56:
              if (curChar == 39) {
                addStateRange(30, 32);
              }

              break;
            case 57:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 56;
              }

              break;
            case 58:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(30, 32);
              }

              break;
            case 59:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 60;
              }

              break;
            case 60:
              if (curChar == 44) {
                addState(61);
              }

              break;
            case 61:
              if ((0x3ff000000000000L & l) != 0L) {
                addTwoStates(61, 62);
              }

              break;
            case 62:
              if (curChar == 41 && kind > 8) {
                kind = 8;
              }

              break;
            case 70:
              if (curChar == 40) {
                jjstateSet[jjnewStateCnt++] = 71;
              }

              break;
            case 71:
              if (curChar == 39) {
                addStateRange(33, 35);
              }

              break;
            case 72:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(33, 35);
              }

              break;
            case 73:
              if (curChar == 39) {
                addStateRange(36, 38);
              }

              break;
            case 74:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 73;
              }

              break;
            case 75:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(36, 38);
              }

              break;
            case 76:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 77;
              }

              break;
            case 77:
              if (curChar == 41 && kind > 9) {
                kind = 9;
              }

              break;
            case 88:
              if (curChar == 40) {
                jjstateSet[jjnewStateCnt++] = 89;
              }

              break;
            case 89:
              if (curChar == 39) {
                addStateRange(39, 41);
              }

              break;
            case 90:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(39, 41);
              }

              break;
            case 91:
              if (curChar == 39) {
                addStateRange(42, 44);
              }

              break;
            case 92:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 91;
              }

              break;
            case 93:
              if ((0xffffff7fffffffffL & l) != 0L) {
                addStateRange(42, 44);
              }

              break;
            case 94:
              if (curChar == 39) {
                jjstateSet[jjnewStateCnt++] = 95;
              }

              break;
            case 95:
              if (curChar == 41 && kind > 10) {
                kind = 10;
              }

              break;
            case 106:
              if ((0x3ff000000000000L & l) == 0L) {
                break;
              }

              if (kind > 11) {
                kind = 11;
              }

              addStateRange(0, 2);
              break;
            case 107:
              if ((0x3ff000000000000L & l) == 0L) {
                break;
              }

              // Loops on codes 48–57 and keeps offering kind 11 for a plain run.
              if (kind > 11) {
                kind = 11;
              }

              addState(107);
              break;
            case 108:
              if ((0x3ff000000000000L & l) == 0L) {
                break;
              }

              // This offers kind 13 on every code of the run, but state 107 sees the same code and
              // its kind 11 is smaller. Kind 13 therefore wins only after state 109 has passed
              // code 46 into state 110.
              if (kind > 13) {
                kind = 13;
              }

              addTwoStates(108, 109);
              break;
            case 109:
              if (curChar == 46) {
                addState(110);
              }

              break;
            case 110:
              if ((0x3ff000000000000L & l) == 0L) {
                break;
              }

              if (kind > 13) {
                kind = 13;
              }

              addState(110);
              break;
            default:
              break;
          }
        } while (i != startsAt);
      } else if (curChar < 128) {
        l = 1L << (curChar & 077);
        do {
          switch (jjstateSet[--i]) {
            case 0:
              // Three codes open fixed spellings. Each appends a pair of chain heads from
              // jjnextStates, and each chain state below accepts exactly one code and writes its
              // next link. The chains end in state 8, 22, 39, 53, 70 or 88, each of which requires
              // code 40.
              if (curChar == 115) {
                appendStateRange(45, 46);
              } else if (curChar == 101) {
                appendStateRange(47, 48);
              } else if (curChar == 112) {
                appendStateRange(49, 50);
              }

              break;
            case 1:
              // Any code from 64 to 127 keeps this literal loop alive; the cases below in this
              // branch compare curChar directly.
              addStateRange(3, 5);
              break;
            case 4:
              addStateRange(6, 8);
              break;
            case 7:
              if (curChar == 112) {
                appendStateRange(49, 50);
              }

              break;
            case 10:
              addStateRange(9, 11);
              break;
            case 13:
              addStateRange(12, 14);
              break;
            case 16:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 8;
              }

              break;
            case 17:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 16;
              }

              break;
            case 18:
              if (curChar == 97) {
                jjstateSet[jjnewStateCnt++] = 17;
              }

              break;
            case 19:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 18;
              }

              break;
            case 20:
              if (curChar == 111) {
                jjstateSet[jjnewStateCnt++] = 19;
              }

              break;
            case 21:
              if (curChar == 114) {
                jjstateSet[jjnewStateCnt++] = 20;
              }

              break;
            case 24:
              addStateRange(15, 17);
              break;
            case 27:
              addStateRange(18, 20);
              break;
            case 32:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 22;
              }

              break;
            case 33:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 32;
              }

              break;
            case 34:
              if (curChar == 97) {
                jjstateSet[jjnewStateCnt++] = 33;
              }

              break;
            case 35:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 34;
              }

              break;
            case 36:
              if (curChar == 111) {
                jjstateSet[jjnewStateCnt++] = 35;
              }

              break;
            case 37:
              if (curChar == 114) {
                jjstateSet[jjnewStateCnt++] = 36;
              }

              break;
            case 38:
              if (curChar == 101) {
                appendStateRange(47, 48);
              }

              break;
            case 41:
              addStateRange(21, 23);
              break;
            case 44:
              addStateRange(24, 26);
              break;
            case 47:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 39;
              }

              break;
            case 48:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 47;
              }

              break;
            case 49:
              if (curChar == 97) {
                jjstateSet[jjnewStateCnt++] = 48;
              }

              break;
            case 50:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 49;
              }

              break;
            case 51:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 50;
              }

              break;
            case 52:
              if (curChar == 110) {
                jjstateSet[jjnewStateCnt++] = 51;
              }

              break;
            case 55:
              addStateRange(27, 29);
              break;
            case 58:
              addStateRange(30, 32);
              break;
            case 63:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 53;
              }

              break;
            case 64:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 63;
              }

              break;
            case 65:
              if (curChar == 97) {
                jjstateSet[jjnewStateCnt++] = 64;
              }

              break;
            case 66:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 65;
              }

              break;
            case 67:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 66;
              }

              break;
            case 68:
              if (curChar == 110) {
                jjstateSet[jjnewStateCnt++] = 67;
              }

              break;
            case 69:
              if (curChar == 115) {
                appendStateRange(45, 46);
              }

              break;
            case 72:
              addStateRange(33, 35);
              break;
            case 75:
              addStateRange(36, 38);
              break;
            case 78:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 70;
              }

              break;
            case 79:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 78;
              }

              break;
            case 80:
              if (curChar == 97) {
                jjstateSet[jjnewStateCnt++] = 79;
              }

              break;
            case 81:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 80;
              }

              break;
            case 82:
              if (curChar == 111) {
                jjstateSet[jjnewStateCnt++] = 81;
              }

              break;
            case 83:
              if (curChar == 114) {
                jjstateSet[jjnewStateCnt++] = 82;
              }

              break;
            case 84:
              if (curChar == 112) {
                jjstateSet[jjnewStateCnt++] = 83;
              }

              break;
            case 85:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 84;
              }

              break;
            case 86:
              if (curChar == 109) {
                jjstateSet[jjnewStateCnt++] = 85;
              }

              break;
            case 87:
              if (curChar == 117) {
                jjstateSet[jjnewStateCnt++] = 86;
              }

              break;
            case 90:
              addStateRange(39, 41);
              break;
            case 93:
              addStateRange(42, 44);
              break;
            case 96:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 88;
              }

              break;
            case 97:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 96;
              }

              break;
            case 98:
              if (curChar == 97) {
                jjstateSet[jjnewStateCnt++] = 97;
              }

              break;
            case 99:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 98;
              }

              break;
            case 100:
              if (curChar == 116) {
                jjstateSet[jjnewStateCnt++] = 99;
              }

              break;
            case 101:
              if (curChar == 110) {
                jjstateSet[jjnewStateCnt++] = 100;
              }

              break;
            case 102:
              if (curChar == 101) {
                jjstateSet[jjnewStateCnt++] = 101;
              }

              break;
            case 103:
              if (curChar == 95) {
                jjstateSet[jjnewStateCnt++] = 102;
              }

              break;
            case 104:
              if (curChar == 109) {
                jjstateSet[jjnewStateCnt++] = 103;
              }

              break;
            case 105:
              if (curChar == 117) {
                jjstateSet[jjnewStateCnt++] = 104;
              }

              break;
            default:
              break;
          }
        } while (i != startsAt);
      } else {
        // Above 127, only the literal-loop states have cases, so every other state drops out. For
        // code 0xE9 the test reads word (0xE9 & 0xff) >> 6 = 3 and bit 0xE9 & 63 = 41. Characters
        // with the same low byte get the same result.
        c = curChar;
        int i2 = (c & 0xff) >> 6;
        long l2 = 1L << (c & 077);
        do {
          switch (jjstateSet[--i]) {
            case 1:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(3, 5);
              }

              break;
            case 4:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(6, 8);
              }

              break;
            case 10:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(9, 11);
              }

              break;
            case 13:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(12, 14);
              }

              break;
            case 24:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(15, 17);
              }

              break;
            case 27:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(18, 20);
              }

              break;
            case 41:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(21, 23);
              }

              break;
            case 44:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(24, 26);
              }

              break;
            case 55:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(27, 29);
              }

              break;
            case 58:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(30, 32);
              }

              break;
            case 72:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(33, 35);
              }

              break;
            case 75:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(36, 38);
              }

              break;
            case 90:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(39, 41);
              }

              break;
            case 93:
              if ((jjbitVec2[i2] & l2) != 0L) {
                addStateRange(42, 44);
              }

              break;
            default:
              break;
          }
        } while (i != startsAt);
      }
      // Overwriting the record on every accepting position makes the final record the longest
      // match; kind is cleared for the next character.
      if (kind != Integer.MAX_VALUE) {
        jjmatchedKind = kind;
        jjmatchedPos = curPos;
        kind = Integer.MAX_VALUE;
      }
      // The returned curPos counts characters read, one past the last position examined, which is
      // what getNextToken compares with jjmatchedPos + 1.
      ++curPos;
      // Swap halves: i becomes the top of the half just written, writing moves to the half just
      // read, and startsAt moves to the base of the new read half. From startsAt 0, two new states
      // leave i = 113 and startsAt = 111, so the next round reads slots 112 and 111. If nothing
      // was written, i equals the new base and the scan stops.
      i = jjnewStateCnt;
      jjnewStateCnt = startsAt;
      if (i == (startsAt = 111 - startsAt)) {
        return curPos;
      }
      try {
        // A read failure also ends the scan with the count so far; any match already recorded
        // stands.
        curChar = inputStream.readChar();
      } catch (java.io.IOException e) {
        return curPos;
      }
    }
  }

  /**
   * jjround and every jjrounds entry start at 0, and the first character raises jjround to 1, so
   * no stamp matches before it is set.
   */
  public ExprTokenManager(TextCharStream stream) {
    inputStream = stream;
  }

  public ExprTokenManager(TextCharStream stream, int lexState) {
    this(stream);
    // Any value other than 0 throws from switchTo, so construction fails.
    switchTo(lexState);
  }

  /**
   * Clears position, lexical state and stamps for the new stream; jjmatchedKind and curChar keep
   * old values, but getNextToken sets both before using them.
   */
  public void reInit(TextCharStream stream) {
    jjnewStateCnt = 0;
    jjmatchedPos = 0;
    curLexState = defaultLexState;
    inputStream = stream;
    resetRounds();
  }

  /**
   * After the next increment the round is MIN_VALUE + 2 and every stamp is MIN_VALUE, so none can
   * match; this runs when jjround reaches Integer.MAX_VALUE and on reInit.
   */
  private final void resetRounds() {
    jjround = (Integer.MIN_VALUE + 1);
    int i = 111;
    while (i-- > 0) {
      jjrounds[i] = Integer.MIN_VALUE;
    }

  }

  public void reInitInState(TextCharStream stream, int lexState) {
    // reInit restores the default state first, then switchTo checks and applies lexState.
    reInit(stream);
    switchTo(lexState);
  }

  public void switchTo(int lexState) {
    // Only 0 is valid; anything else throws ExpressionSyntaxException with code 2 before
    // curLexState changes.
    if (lexState >= 1 || lexState < 0)
      throw new ExpressionSyntaxException("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
    else
      curLexState = lexState;
  }

  protected Token2 fillToken() {
    // jjmatchedKind indexes both the token kind and tokenImage, so it must be a real kind here: 0
    // at end of input or the kind settled by the automaton. Line and column bounds come from the
    // stream.
    Token2 t = Token2.newToken(jjmatchedKind);
    t.kind = jjmatchedKind;
    String im = tokenImage[jjmatchedKind];
    t.image = im == null ?
    inputStream.getImage() : im;
    t.beginLine = inputStream.getBeginLine();
    t.beginColumn = inputStream.getBeginColumn();
    t.endLine = inputStream.getEndLine();
    t.endColumn = inputStream.getEndColumn();
    return t;
  }

  // Skips whitespace, matches the next token and throws a lexical error when nothing matches.
  public Token2 getNextToken() {
    Token2 specialToken = null;
    int curPos = 0;
    // Each pass tries for one token; a match whose kind is outside jjtoToken, or a read failure
    // while skipping, starts the next pass.
    EOFLoop:
    for (;;) {
      try {
        // A failing peek before a token starts means end of input and yields kind 0.
        curChar = inputStream.peekChar();
      } catch (java.io.IOException e) {
        jjmatchedKind = 0;
        return fillToken();
      }
    try { inputStream.backup(0);
       // The curChar <= ' ' guard matters because Java shifts a long by the count modulo 64;
       // without it, code 73 would shift by 9 and pass the mask for codes 9, 10, 13 and 32.
       while (curChar <= ' ' && (0x100002600L & (1L << curChar)) != 0L)
               curChar = inputStream.peekChar();
    } catch (java.io.IOException e1) { continue EOFLoop; }
   // Cleared before matching so that a character nothing accepts shows as jjmatchedKind still
   // equal to Integer.MAX_VALUE.
   jjmatchedKind = Integer.MAX_VALUE;
   jjmatchedPos = 0;
   curPos = matchSingleCharToken();
   if (jjmatchedKind == Integer.MAX_VALUE) break EOFLoop;
   // Pushes back what the automaton read past the last accepted position; a return of 3 with a
   // match at position 1 backs up 3 - 1 - 1 = 1 character.
   if (jjmatchedPos + 1 < curPos)
     inputStream.backup(curPos - jjmatchedPos - 1);
   // Kinds outside jjtoToken are consumed without being returned, and scanning resumes with the
   // next pass.
   if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
        return fillToken();
    else    continue EOFLoop;

    }

    // The error position starts from the stream's end; the trial read below tells whether the
    // failure happened at end of input.
    int error_line = inputStream.getEndLine();
    int error_column = inputStream.getEndColumn();
    String error_after = null;
    boolean EOFSeen = false; try { inputStream.readChar(); inputStream.backup(1); }
   catch (java.io.IOException e1) {
     EOFSeen = true;
     // At end of input the image is empty when at most one character was consumed. A final code 10
     // or 13 moves the reported position to column 0 of the next line; otherwise the column
     // advances by one.
     error_after = curPos <= 1 ? "" : inputStream.getImage();
     if (curChar == '\n' || curChar == '\r') {
      error_line++;
      error_column = 0;
    }
    else
      error_column++;
  }
    if (!EOFSeen) {
    // Not at end of input: the stream is backed up one more character before the image is taken,
    // and the image is again empty when curPos is at most 1.
    inputStream.backup(1);
    error_after = curPos <= 1 ? "" : inputStream.getImage();
  }
    // The exception carries whether end of input was seen, the lexical state, the position, the
    // text read so far and the last character examined.
    throw new ExpressionSyntaxException(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
  }

}
