/*
 * Splits the character stream of a filter condition into Token2 tokens, one per getNextToken call.
 * Each call skips separator characters, then tries fixed keywords and operators through a chain of
 * per-position matchers. These matchers narrow a bit set of candidate kinds. When a chain fails,
 * or a keyword may run on, control passes to a table-driven state machine that handles the
 * remaining kinds, among them quoted text closed by a quote and bracketed text closed by ']'. Both
 * paths write the best match so far into the shared fields matchedKind and matchedPos, and
 * getNextToken then pushes back any characters read past it.
 */
package com.talvalor.condition.node;

import com.talvalor.parser.Token2;

public class FilterTokenManager
        implements ParseListener {
    /**
     * Output stream of the instance, System.out unless setOut swaps it.
     */
    public java.io.PrintStream out = System.out;

    public void setOut(final java.io.PrintStream out) {
        this.out = out;
    }

    /**
     * Called when a literal match stops early. pos is the index of the last character the literal
     * matcher accepted, and active_0 holds one bit per token kind still possible (bit k for kind
     * k, so 0x3c00 covers kinds 10 to 13, the four literalImages entries starting with "current").
     * It returns the state to resume from, 64 or -1 for none, and where the consumed prefix itself
     * forms kind 20 it records that match. Example: "cup" fails at 'p' with active 0x3c00 at pos
     * 1, so case 1 sets matchedKind 20, matchedPos 1 and returns 64.
     */
    final private int jjStopStringLiteralDfa_0(final int pos,
                                               final long active_0) {
        switch (pos) {
            case 0:
                if ((active_0 & 0x83f20L) != 0L) {
                    matchedKind = 20;
                    return 64;
                }

                return -1;
            case 1:
                if ((active_0 & 0x83e20L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 1;
                    return 64;
                }

                // A keyword whose last letter sits at this pos ("or", bit 8, two letters) returns
                // 64 without touching matchedKind, leaving any earlier record of that keyword as
                // the current best.
                if ((active_0 & 0x100L) != 0L) {
                    return 64;
                }

                return -1;
            case 2:
                if ((active_0 & 0x83c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 2;
                    return 64;
                }

                // Same rule for the three-letter keywords "and" and "not" (bits 5 and 9).
                if ((active_0 & 0x220L) != 0L) {
                    return 64;
                }

                return -1;
            case 3:
                // Bit 19, "null", ends at pos 3, so it keeps the recorded match rather than
                // claiming kind 20.
                if ((active_0 & 0x80000L) != 0L) {
                    return 64;
                }

                if ((active_0 & 0x3c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 3;
                    return 64;
                }

                return -1;
            // From pos 4 on, only the "current" family remains, and each position repeats the same
            // kind-20 fallback.
            case 4:
                if ((active_0 & 0x3c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 4;
                    return 64;
                }

                return -1;
            case 5:
                if ((active_0 & 0x3c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 5;
                    return 64;
                }

                return -1;
            case 6:
                if ((active_0 & 0x3c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 6;
                    return 64;
                }

                return -1;
            case 7:
                if ((active_0 & 0x3c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 7;
                    return 64;
                }

                return -1;
            case 8:
                if ((active_0 & 0x3c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 8;
                    return 64;
                }

                return -1;
            case 9:
                if ((active_0 & 0x3c00L) != 0L) {
                    matchedKind = 20;
                    this.matchedPos = 9;
                    return 64;
                }

                return -1;
            // Positions past 9 have no fallback; the eleventh letter of a "current" word is
            // handled by jjStartNfaWithStates_0 instead.
            default:
                return -1;
        }
    }

    /**
     * Resumes in the state machine after a literal attempt fails. The state comes from
     * jjStopStringLiteralDfa_0, and scanning continues at pos + 1 with the character already held
     * in curChar, so that character is examined again rather than lost.
     */
    final private int jjStartNfa_0(final int pos,
                                   final long active_0) {
        return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active_0), pos + 1);
    }

    /**
     * Ends a match that cannot grow: it records kind and the index of its last character and
     * returns the count of characters consumed, e.g. '(' gives pos 0 and returns 1.
     */
    final private int jjStopAtPos(final int pos,
                                  final int kind) {
        matchedKind = kind;
        this.matchedPos = pos;
        return pos + 1;
    }

    /**
     * Records a completed keyword, then reads one more character and lets the state machine
     * continue from state. Since jjMoveNfa_0 overwrites matchedKind whenever it finds a match at a
     * later position, a longer match that starts with the keyword replaces it.
     */
    final private int jjStartNfaWithStates_0(final int pos,
                                             final int kind,
                                             final int state) {
        matchedKind = kind;
        this.matchedPos = pos;
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            // End of input right after the keyword: the keyword stands and pos + 1 characters were
            // consumed.
            return pos + 1;
        }
        return jjMoveNfa_0(state, pos + 1);
    }

    // Matches operators and keywords by their first character.
    final private int jjMoveStringLiteralDfa0_0() {
        // Bits passed on below name the literal kinds still possible, bit k for kind k: 0x8000000
        // is "!=", 0x20800000 is "<=" and "<>", 0x2000000 is ">=", 0x3c00 is the four "current"
        // words, 0x80200 is "not" and "null".
        switch (curChar) {
            case '!':
                return jjMoveStringLiteralDfa1_0(0x8000000L);
            case '(':
                return jjStopAtPos(0, 30);
            case ')':
                return jjStopAtPos(0, 31);
            case '*':
                return jjStopAtPos(0, 32);
            case '+':
                return jjStopAtPos(0, 34);
            case '-':
                return jjStopAtPos(0, 35);
            case '/':
                return jjStopAtPos(0, 33);
            case '<':
                // '<' alone is already kind 24. It is recorded before reading on, so it stands if
                // the next character extends nothing. For "<x", matchedPos stays 0 and
                // getNextToken pushes the 'x' back.
                matchedKind = 24;
                return jjMoveStringLiteralDfa1_0(0x20800000L);
            case '=':
                return jjStopAtPos(0, 28);
            case '>':
                // Likewise '>' stays kind 26 unless '=' follows.
                matchedKind = 26;
                return jjMoveStringLiteralDfa1_0(0x2000000L);
            case 'a':
                return jjMoveStringLiteralDfa1_0(0x20L);
            case 'c':
                return jjMoveStringLiteralDfa1_0(0x3c00L);
            case 'n':
                return jjMoveStringLiteralDfa1_0(0x80200L);
            case 'o':
                return jjMoveStringLiteralDfa1_0(0x100L);
            default:
                // Any other first character goes straight to the state machine, at start state 14
                // and position 0.
                return jjMoveNfa_0(14, 0);
        }
    }

    /**
     * Second-character step: active_0 holds the candidates left by the first character. Each case
     * either returns the consumed count via jjStopAtPos or hands the candidates on to the
     * third-character step with the bits this letter allows.
     */
    final private int jjMoveStringLiteralDfa1_0(final long active_0) {
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            // Input ended after one character, so only the side effect on matchedKind and
            // matchedPos is wanted, and 1 character was consumed: a lone 'c' becomes kind 20 at
            // pos 0, while a lone '<' keeps its preset kind 24.
            jjStopStringLiteralDfa_0(0, active_0);
            return 1;
        }
        switch (curChar) {
            // '=' completes "<=", ">=" or "!=" only if that candidate survived the first
            // character.
            case '=':
                if ((active_0 & 0x800000L) != 0L) {
                    return jjStopAtPos(1, 23);
                }

                if ((active_0 & 0x2000000L) != 0L) {
                    return jjStopAtPos(1, 25);
                }

                if ((active_0 & 0x8000000L) != 0L) {
                    return jjStopAtPos(1, 27);
                }

                break;
            case '>':
                if ((active_0 & 0x20000000L) != 0L) {
                    return jjStopAtPos(1, 29);
                }

                break;
            case 'n':
                return jjMoveStringLiteralDfa2_0(active_0, 0x20L);
            case 'o':
                return jjMoveStringLiteralDfa2_0(active_0, 0x200L);
            case 'r':
                if ((active_0 & 0x100L) != 0L) {
                    // 'o' then 'r' completes "or"; state 64 is then tried so that following
                    // characters it accepts can extend the match.
                    return jjStartNfaWithStates_0(1, 8, 64);
                }

                break;
            case 'u':
                // 'u' keeps both "null" and the "current" words alive; the intersection in the
                // next step keeps only those that began with the first character, e.g. after 'n'
                // only bit 19 remains, after 'c' bits 10 to 13.
                return jjMoveStringLiteralDfa2_0(active_0, 0x83c00L);
            default:
                break;
        }
        // No literal continues with this character, so fall back to the state machine, treating
        // the first character as the last one accepted.
        return jjStartNfa_0(0, active_0);
    }

    /**
     * Third-character step. Like each later step, it first intersects the bits allowed by the
     * previous letter (active_0) with the candidates reached so far (old0).
     */
    final private int jjMoveStringLiteralDfa2_0(final long old0,
                                                long active_0) {
        // An empty intersection means the previous character matched no live literal, so the
        // fallback uses old0 at the earlier position without reading further.
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(0, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            // End of input after two characters of a literal: record any kind-20 fallback for them
            // and report 2 consumed.
            jjStopStringLiteralDfa_0(1, active_0);
            return 2;
        }
        switch (curChar) {
            case 'd':
                if ((active_0 & 0x20L) != 0L) {
                    // Completes "and"; later characters may still extend it through state 64.
                    return jjStartNfaWithStates_0(2, 5, 64);
                }

                break;
            case 'l':
                return jjMoveStringLiteralDfa3_0(active_0, 0x80000L);
            case 'r':
                // Only the "current" words continue with 'r' here.
                return jjMoveStringLiteralDfa3_0(active_0, 0x3c00L);
            case 't':
                if ((active_0 & 0x200L) != 0L) {
                    return jjStartNfaWithStates_0(2, 9, 64);
                }

                break;
            default:
                break;
        }
        return jjStartNfa_0(1, active_0);
    }

    /**
     * Steps three to ten follow one pattern: narrow the candidates, read, branch on the next fixed
     * letter, and on a mismatch fall back with the position of the last accepted character.
     */
    final private int jjMoveStringLiteralDfa3_0(final long old0,
                                                long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(1, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            // Worked case: input "cur" followed by end of input fails the read here.
            // jjStopStringLiteralDfa_0(2, 0x3c00) sets kind 20 with matchedPos 2, and 3 is
            // returned, covering all three characters.
            jjStopStringLiteralDfa_0(2, active_0);
            return 3;
        }
        switch (curChar) {
            case 'l':
                // Completes "null" at position 3.
                if ((active_0 & 0x80000L) != 0L) {
                    return jjStartNfaWithStates_0(3, 19, 64);
                }

                break;
            case 'r':
                return jjMoveStringLiteralDfa4_0(active_0, 0x3c00L);
            default:
                break;
        }
        return jjStartNfa_0(2, active_0);
    }

    final private int jjMoveStringLiteralDfa4_0(final long old0,
                                                long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(2, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            jjStopStringLiteralDfa_0(3, active_0);
            return 4;
        }
        switch (curChar) {
            case 'e':
                return jjMoveStringLiteralDfa5_0(active_0, 0x3c00L);
            default:
                break;
        }
        return jjStartNfa_0(3, active_0);
    }

    final private int jjMoveStringLiteralDfa5_0(final long old0,
                                                long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(3, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            jjStopStringLiteralDfa_0(4, active_0);
            return 5;
        }
        switch (curChar) {
            case 'n':
                return jjMoveStringLiteralDfa6_0(active_0, 0x3c00L);
            default:
                break;
        }
        return jjStartNfa_0(4, active_0);
    }

    final private int jjMoveStringLiteralDfa6_0(final long old0,
                                                long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(4, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            jjStopStringLiteralDfa_0(5, active_0);
            return 6;
        }
        switch (curChar) {
            case 't':
                return jjMoveStringLiteralDfa7_0(active_0, 0x3c00L);
            default:
                break;
        }
        return jjStartNfa_0(5, active_0);
    }

    final private int jjMoveStringLiteralDfa7_0(final long old0,
                                                long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(5, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            jjStopStringLiteralDfa_0(6, active_0);
            return 7;
        }
        switch (curChar) {
            // Position 7 is where the four "current" words part. Each letter keeps exactly one
            // bit, and the intersection in the next step enforces it.
            case 'p':
                return jjMoveStringLiteralDfa8_0(active_0, 0x400L);
            case 's':
                return jjMoveStringLiteralDfa8_0(active_0, 0x2000L);
            case 't':
                return jjMoveStringLiteralDfa8_0(active_0, 0x800L);
            case 'u':
                return jjMoveStringLiteralDfa8_0(active_0, 0x1000L);
            default:
                break;
        }
        return jjStartNfa_0(6, active_0);
    }

    final private int jjMoveStringLiteralDfa8_0(final long old0,
                                                long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(6, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            jjStopStringLiteralDfa_0(7, active_0);
            return 8;
        }
        // Each letter here suits just one word. If it belongs to a different word than the
        // surviving bit, the next intersection is empty and control falls back, e.g. 'p' then 'a'
        // leaves 0x400 & 0x800 = 0.
        switch (curChar) {
            case 'a':
                return jjMoveStringLiteralDfa9_0(active_0, 0x800L);
            case 'o':
                return jjMoveStringLiteralDfa9_0(active_0, 0x400L);
            case 's':
                return jjMoveStringLiteralDfa9_0(active_0, 0x1000L);
            case 't':
                return jjMoveStringLiteralDfa9_0(active_0, 0x2000L);
            default:
                break;
        }
        return jjStartNfa_0(7, active_0);
    }

    final private int jjMoveStringLiteralDfa9_0(final long old0,
                                                long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(7, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            jjStopStringLiteralDfa_0(8, active_0);
            return 9;
        }
        switch (curChar) {
            case 'e':
                return jjMoveStringLiteralDfa10_0(active_0, 0x3000L);
            case 'o':
                return jjMoveStringLiteralDfa10_0(active_0, 0x400L);
            case 's':
                return jjMoveStringLiteralDfa10_0(active_0, 0x800L);
            default:
                break;
        }
        return jjStartNfa_0(8, active_0);
    }

    /**
     * Last step: the eleventh character must finish the surviving word, giving kinds 10 to 13.
     */
    final private int jjMoveStringLiteralDfa10_0(final long old0,
                                                 long active_0) {
        if ((active_0 &= old0) == 0L) {
            return jjStartNfa_0(8, old0);
        }
        try {
            curChar = input.readChar();
        } catch (final java.io.IOException e) {
            jjStopStringLiteralDfa_0(9, active_0);
            return 10;
        }
        switch (curChar) {
            case 'k':
                if ((active_0 & 0x800L) != 0L) {
                    // Completes "currenttask" (kind 11); state 64 may still extend it.
                    return jjStartNfaWithStates_0(10, 11, 64);
                }

                break;
            case 'l':
                if ((active_0 & 0x400L) != 0L) {
                    return jjStartNfaWithStates_0(10, 10, 64);
                }

                break;
            case 'p':
                if ((active_0 & 0x2000L) != 0L) {
                    return jjStartNfaWithStates_0(10, 13, 64);
                }

                break;
            case 'r':
                if ((active_0 & 0x1000L) != 0L) {
                    return jjStartNfaWithStates_0(10, 12, 64);
                }

                break;
            default:
                break;
        }
        return jjStartNfa_0(9, active_0);
    }

    /**
     * Indexed by bits 6 and 7 of the low byte of a character of 128 or above. The two -1 entries
     * admit every character whose low byte is 128 or more, and the two zeros admit none.
     */
    static final long[] unicodeMasks = {0L, 0L, -1L, -1L};
    /**
     * Successor lists shared by the states. addStatesFromTable(a, b) and appendStateRange(a, b)
     * add entries a through b inclusive, e.g. (7, 9) yields 36, 38, 40 and (0, 6) yields 49, 50,
     * 51, 56, 57, 60, 61.
     */
    static final int[] nextStates = {49, 50, 51, 56, 57, 60, 61, 36, 38, 40, 2,
            4, 6, 4, 5, 6, 17, 19, 21, 19, 20, 21, 38, 39, 40, 33, 34, 54, 55,
            58, 59, 62, 63};

    // Runs the state machine from startState and returns the position after the last character read.
    final private int jjMoveNfa_0(final int startState,
                                  int curPos) {
        // startsAt marks where the current state set begins in stateSet. It flips between 0 and
        // 64, so the current and next sets occupy opposite halves.
        int startsAt = 0;
        // States for the next character are written from index 64, while the start state sits
        // alone at index 0.
        stateSetSize = 64;
        int i = 1;
        // startState may be -1 from jjStopStringLiteralDfa_0. It matches no case, so the loop ends
        // after one character with no match.
        stateSet[0] = startState;
        // Best kind accepted at the current position, with Integer.MAX_VALUE meaning none. The
        // kind > n tests keep the smallest kind number when several states accept.
        int kind = Integer.MAX_VALUE;
        for (; ; ) {
            // A new round per character makes every stamp in stateRounds stale at once, which is
            // how addState avoids queuing a state twice in one step. Before round would reach
            // Integer.MAX_VALUE, the stamps are cleared and counting restarts.
            if (++round == Integer.MAX_VALUE) {
                resetRounds();
            }
            // Characters 0 to 63 are tested against 64-bit masks, with bit n standing for
            // character n.
            if (curChar < 64) {
                final long l = 1L << curChar;
                do {
                    // Takes the current states from the top of their half down to startsAt,
                    // appending successors to the other half.
                    switch (stateSet[--i]) {
                        case 2:
                            if ((~0x8000000000L & l) != 0L) {
                                addStatesFromTable(10, 12);
                            }

                            break;
                        case 3:
                            if (curChar == '\'') {
                                addStatesFromTable(13, 15);
                            }

                            break;
                        case 5:
                            if ((~0x8000000000L & l) != 0L) {
                                addStatesFromTable(13, 15);
                            }

                            break;
                        case 6:
                            if (curChar == '\'') {
                                stateSet[stateSetSize++] = 7;
                            }

                            break;
                        case 7:
                            // State 7 accepts ')' as kind 6, the end of the chain started from
                            // state 14 by 'p'.
                            if (curChar == ')' && kind > 6) {
                                kind = 6;
                            }

                            break;
                        case 14:
                            // State 14 is the start state used when no literal first character
                            // matched. In this branch its tests are exclusive, so a character
                            // takes only the first path that fits.
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 14) {
                                    kind = 14;
                                }

                                addStatesFromTable(0, 6);
                            } else if ((0xc0000000000L & l) != 0L) {
                                if (kind > 36) {
                                    kind = 36;
                                }
                            } else if (curChar == '\'') {
                                // A quote opens the path through 36, 38 and 40; state 40 accepts
                                // kind 17 on a later quote.
                                addStatesFromTable(7, 9);
                            } else if (curChar == '.') {
                                // A leading '.' jumps to state 31, which accepts kind 15 on
                                // further characters matching its mask.
                                addState(31);
                            }

                            break;
                        case 0:
                            if (curChar == '(') {
                                stateSet[stateSetSize++] = 1;
                            }

                            break;
                        case 1:
                            if (curChar == '\'') {
                                addStatesFromTable(10, 12);
                            }

                            break;
                        case 16:
                            if (curChar == '\'') {
                                addStatesFromTable(16, 18);
                            }

                            break;
                        case 17:
                            if ((~0x8000000000L & l) != 0L) {
                                addStatesFromTable(16, 18);
                            }

                            break;
                        case 18:
                            if (curChar == '\'') {
                                addStatesFromTable(19, 21);
                            }

                            break;
                        case 19:
                            if (curChar == '\'') {
                                stateSet[stateSetSize++] = 18;
                            }

                            break;
                        case 15:
                            if (curChar == '(') {
                                stateSet[stateSetSize++] = 16;
                            }

                            break;
                        case 4:
                            if (curChar == '\'') {
                                stateSet[stateSetSize++] = 3;
                            }

                            break;
                        case 20:
                            if ((~0x8000000000L & l) != 0L) {
                                addStatesFromTable(19, 21);
                            }

                            break;
                        case 21:
                            if (curChar == '\'') {
                                stateSet[stateSetSize++] = 22;
                            }

                            break;
                        case 48:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 14) {
                                    kind = 14;
                                }

                                addStatesFromTable(0, 6);
                            }

                            break;
                        case 49:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 14) {
                                    kind = 14;
                                }

                                // Self-looping states such as 49, 55 and 59 keep a run of matching
                                // characters growing, updating the kind at each new position.
                                addState(49);
                            }

                            break;
                        case 50:
                            if ((0x3ff000000000000L & l) != 0L) {
                                addStatePair(50, 51);
                            }

                            break;
                        case 51:
                            if (curChar == '.') {
                                addState(52);
                            }

                            break;
                        case 52:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 15) {
                                    kind = 15;
                                }

                                addStatePair(52, 53);
                            }

                            break;
                        case 54:
                            if ((0x280000000000L & l) != 0L) {
                                addState(55);
                            }

                            break;
                        case 55:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 15) {
                                    kind = 15;
                                }

                                addState(55);
                            }

                            break;
                        case 56:
                            if ((0x3ff000000000000L & l) != 0L) {
                                addStatePair(56, 57);
                            }

                            break;
                        case 58:
                            if ((0x280000000000L & l) != 0L) {
                                addState(59);
                            }

                            break;
                        case 59:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 15) {
                                    kind = 15;
                                }

                                addState(59);
                            }

                            break;
                        case 30:
                            if (curChar == '.') {
                                addState(31);
                            }

                            break;
                        case 31:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 15) {
                                    kind = 15;
                                }

                                addStatePair(31, 32);
                            }

                            break;
                        case 60:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 15) {
                                    kind = 15;
                                }

                                addStatePair(60, 61);
                            }

                            break;
                        case 62:
                            if ((0x280000000000L & l) != 0L) {
                                addState(63);
                            }

                            break;
                        case 63:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 15) {
                                    kind = 15;
                                }

                                addState(63);
                            }

                            break;
                        case 33:
                            if ((0x280000000000L & l) != 0L) {
                                addState(34);
                            }

                            break;
                        case 34:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 15) {
                                    kind = 15;
                                }

                                addState(34);
                            }

                            break;
                        case 35:
                            if (curChar == '\'') {
                                addStatesFromTable(7, 9);
                            }

                            break;
                        case 36:
                            if ((~0x8000000000L & l) != 0L) {
                                addStatesFromTable(7, 9);
                            }

                            break;
                        case 37:
                            if (curChar == '\'') {
                                addStatesFromTable(22, 24);
                            }

                            break;
                        case 38:
                            if (curChar == '\'') {
                                stateSet[stateSetSize++] = 37;
                            }

                            break;
                        case 39:
                            if ((~0x8000000000L & l) != 0L) {
                                addStatesFromTable(22, 24);
                            }

                            break;
                        case 40:
                            if (curChar == '\'' && kind > 17) {
                                kind = 17;
                            }

                            break;
                        case 42:
                            // In this branch state 42 loops with no condition, staying alive
                            // through any character below 64; state 44 below does the same.
                            addStatePair(42, 43);

                            break;
                        case 46:
                        // State 64, the resume point after a literal, shares state 46's test here,
                        // so a literal prefix can continue as kind 20.
                        case 64:
                            if ((0x3ff001800000000L & l) != 0L) {
                                if (kind > 20) {
                                    kind = 20;
                                }

                                addState(46);
                            }

                            break;
                        case 47:
                            if ((0xc0000000000L & l) != 0L && kind > 36) {
                                kind = 36;
                            }

                            break;
                        case 44:
                            addStatePair(44, 43);

                            break;
                        case 22:
                            // State 22 accepts ')' as kind 7, ending the chain started by 'e' in
                            // state 14.
                            if (curChar == ')' && kind > 7) {
                                kind = 7;
                            }

                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            } else if (curChar < 128) {
                final long l = 1L << (curChar & 077);
                do {
                    switch (stateSet[--i]) {
                        case 2:
                            addStatesFromTable(10, 12);

                            break;
                        case 5:
                            addStatesFromTable(13, 15);

                            break;
                        case 17:
                            addStatesFromTable(16, 18);

                            break;
                        case 41:
                            // '[' starts the bracket path: 42 loops over the content and 43
                            // accepts ']' as kind 18.
                            if (curChar == '[') {
                                addStatePair(42, 43);
                            }

                            break;
                        case 20:
                            addStatesFromTable(19, 21);

                            break;
                        case 44:
                            if ((~0x20000000L & l) != 0L) {
                                addStatePair(44, 43);
                            }

                            break;
                        case 23:
                            if (curChar == 't') {
                                stateSet[stateSetSize++] = 15;
                            }

                            break;
                        case 36:
                            addStatesFromTable(7, 9);

                            break;
                        case 24:
                            if (curChar == 't') {
                                stateSet[stateSetSize++] = 23;
                            }

                            break;
                        case 25:
                            if (curChar == 'a') {
                                stateSet[stateSetSize++] = 24;
                            }

                            break;
                        case 39:
                            addStatesFromTable(22, 24);

                            break;
                        case 42:
                            if ((~0x20000000L & l) != 0L) {
                                addStatePair(42, 43);
                            }

                            break;
                        case 43:
                            if (curChar == ']') {
                                if (kind > 18) {
                                    kind = 18;
                                }

                                // After ']' the path continues through 44 and 43, so a later ']'
                                // can give a longer kind-18 match.
                                addStatePair(44, 43);
                            }

                            break;
                        case 26:
                            if (curChar == '_') {
                                stateSet[stateSetSize++] = 25;
                            }

                            break;
                        case 46:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 20) {
                                    kind = 20;
                                }

                                addState(46);
                            }

                            break;
                        case 27:
                            if (curChar == 't') {
                                stateSet[stateSetSize++] = 26;
                            }

                            break;
                        case 45:
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 20) {
                                    kind = 20;
                                }

                                addStatePair(45, 46);
                            }

                            break;
                        case 53:
                            if ((0x2000000020L & l) != 0L) {
                                // appendStateRange adds states without stamping them, unlike
                                // addState.
                                appendStateRange(27, 28);
                            }

                            break;
                        case 13:
                            if (curChar == 'r') {
                                stateSet[stateSetSize++] = 12;
                            }

                            break;
                        case 57:
                            if ((0x2000000020L & l) != 0L) {
                                appendStateRange(29, 30);
                            }

                            break;
                        case 9:
                            if (curChar == 't') {
                                stateSet[stateSetSize++] = 8;
                            }

                            break;
                        case 12:
                            if (curChar == 'o') {
                                stateSet[stateSetSize++] = 11;
                            }

                            break;
                        case 8:
                            if (curChar == 't') {
                                stateSet[stateSetSize++] = 0;
                            }

                            break;
                        // In this branch state 14 runs two independent tests, so one letter can
                        // both start kind 20 through 45 and 46 and enter one of the fixed letter
                        // chains.
                        case 14:
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 20) {
                                    kind = 20;
                                }

                                addStatePair(45, 46);
                            } else if (curChar == '[') {
                                addStatePair(42, 43);
                            }

                            // 'e' and 'p' start chains that accept one fixed character per state
                            // (28, 27, 26, 25, 24, 23, 15 and 13, 12, 11, 10, 9, 8, 0), then '('
                            // and quoted text, and end at states 22 and 7.
                            if (curChar == 'e') {
                                stateSet[stateSetSize++] = 28;
                            } else if (curChar == 'p') {
                                stateSet[stateSetSize++] = 13;
                            }

                            break;
                        case 61:
                            if ((0x2000000020L & l) != 0L) {
                                appendStateRange(31, 32);
                            }

                            break;
                        case 32:
                            if ((0x2000000020L & l) != 0L) {
                                appendStateRange(25, 26);
                            }

                            break;
                        case 10:
                            if (curChar == 'a') {
                                stateSet[stateSetSize++] = 9;
                            }

                            break;
                        case 11:
                            if (curChar == '_') {
                                stateSet[stateSetSize++] = 10;
                            }

                            break;
                        case 64:
                            // State 64 accepts kind 20 through either of two masks, queuing 46, or
                            // 45 and 46, accordingly.
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 20) {
                                    kind = 20;
                                }

                                addState(46);
                            }

                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 20) {
                                    kind = 20;
                                }

                                addStatePair(45, 46);
                            }

                            break;
                        case 28:
                            if (curChar == 'n') {
                                stateSet[stateSetSize++] = 27;
                            }

                            break;
                        case 29:
                            if (curChar == 'e') {
                                stateSet[stateSetSize++] = 28;
                            }

                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            } else {
                // characters above 127 are looked up in the unicode masks
                final int hiByte = (curChar & 0xff) >> 6;
                // hiByte takes bits 6 and 7 of the low byte: 0x00E9 gives 233 >> 6 = 3, whose mask
                // -1 admits it, while 0x0141 gives 65 >> 6 = 1, whose mask 0 rejects it; l1 picks
                // the bit from the low six bits.
                final long l1 = 1L << (curChar & 077);
                do {
                    switch (stateSet[--i]) {
                        case 2:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatesFromTable(10, 12);
                            }

                            break;
                        case 5:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatesFromTable(13, 15);
                            }

                            break;
                        case 17:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatesFromTable(16, 18);
                            }

                            break;
                        case 20:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatesFromTable(19, 21);
                            }

                            break;
                        case 44:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatePair(44, 43);
                            }

                            break;
                        case 36:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatesFromTable(7, 9);
                            }

                            break;
                        case 39:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatesFromTable(22, 24);
                            }

                            break;
                        case 42:
                            if ((unicodeMasks[hiByte] & l1) != 0L) {
                                addStatePair(42, 43);
                            }

                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            }
            // Commits this position's best kind, if any, as the match so far. A later position
            // that also accepts overwrites it, which yields the longest match.
            if (kind != Integer.MAX_VALUE) {
                matchedKind = kind;
                this.matchedPos = curPos;
                kind = Integer.MAX_VALUE;
            }
            ++curPos;
            // Swaps halves: the states just written become current (ending at i), the old half is
            // reused for writes, and startsAt moves to the start of the new half.
            i = stateSetSize;
            stateSetSize = startsAt;
            // When no state was added, i equals the new startsAt and scanning stops; curPos is
            // then one past the last character examined.
            if (i == (startsAt = 64 - startsAt)) {
                break;
            }
            try {
                curChar = input.readChar();
            } catch (final java.io.IOException e) {
                // End of input also stops the scan, keeping whatever match was committed.
                break;
            }
        }
        // getNextToken compares this position with matchedPos to decide how many characters to
        // push back.
        return curPos;
    }

    /**
     * Indexed by token kind. A non-null entry is the fixed text of that kind and becomes the token
     * image as it is; null means the image is copied from the input.
     */
    public static final String[] literalImages = {"", null, null, null, null,
            "and", null, null, "or", "not", "currentpool", "currenttask",
            "currentuser", "currentstep", null, null, null, null, null, "null",
            null, null, null, "<=", "<", ">=", ">", "!=", "=", "<>", "(", ")",
            "*", "/", "+", "-", null,};
    /**
     * Only one lexical state exists, so setLexState accepts 0 alone.
     */
    public static final String[] lexStateNames = {"DEFAULT",};
    /**
     * Bit k set means a match of kind k is returned as a token. A match whose bit is clear is
     * dropped, and getNextToken scans again.
     */
    static final long[] tokenKindMask = {137432596449L,};
    static final long[] skipKindMask = {30L,};


    /**
     * Queues idx for the next character unless it was already queued this round; idx must be below
     * 64, the size of stateRounds.
     */
    final private void addState(final int idx) {
        if (stateRounds[idx] != round) {
            stateSet[stateSetSize++] = idx;
            stateRounds[idx] = round;
        }
    }

    /**
     * Adds nextStates[idx] through nextStates[limit] inclusive. The loop compares before
     * incrementing, so a range where idx == limit still adds one entry.
     */
    final private void appendStateRange(int idx,
                                        final int limit) {
        do {
            stateSet[stateSetSize++] = nextStates[idx];
        } while (idx++ != limit);
    }

    final private void addStatePair(final int s1,
                                    final int s2) {
        addState(s1);
        addState(s2);
    }

    /**
     * Covers the same range as appendStateRange but goes through addState, so repeats are dropped;
     * e.g. (10, 12) queues 2, 4 and 6.
     */
    final private void addStatesFromTable(int idx,
                                          final int limit) {
        do {
            addState(nextStates[idx]);
        } while (idx++ != limit);
    }

    /**
     * Queues the two successors stored at idx and idx + 1.
     */
    final private void addStatePairFromTable(final int idx) {
        addState(nextStates[idx]);
        addState(nextStates[idx + 1]);
    }

    /**
     * Character source. It is read with beginToken at a token start and readChar after that, and
     * backup returns characters the match did not use.
     */
    protected CharStream input;
    /**
     * Round stamp per state, one slot each for states 0 to 63.
     */
    private final int[] stateRounds = new int[64];
    /**
     * Two halves of 64 slots, holding the current state set and the next one, which trade places
     * after each character.
     */
    private final int[] stateSet = new int[128];
    /**
     * Character under examination, shared by all matching methods; each read overwrites it before
     * the step that examines it.
     */
    protected char curChar;

    /**
     * round and every stamp start at 0, and round is incremented before its first use, so no stamp
     * matches until addState sets one.
     */
    public FilterTokenManager(final CharStream stream) {
        this.input = stream;
    }

    /**
     * Validates the state through setLexState, so any value other than 0 throws LexicalError.
     */
    public FilterTokenManager(final CharStream stream,
                              final int lexState) {
        this(stream);
        setLexState(lexState);
    }

    /**
     * Prepares the instance for a new stream: it restores lexState to the initial one and restarts
     * round counting.
     */
    public void reset(final CharStream stream) {
        stateSetSize = 0;
        matchedPos = 0;
        lexState = initialLexState;
        input = stream;
        resetRounds();
    }

    /**
     * round restarts one above Integer.MIN_VALUE while every stamp is Integer.MIN_VALUE, so no
     * stamp equals the next round.
     */
    private final void resetRounds() {
        round = -2147483647;
        int i = 64;
        while (i-- > 0) {
            stateRounds[i] = Integer.MIN_VALUE;
        }
    }

    public void reset(final CharStream stream,
                      final int lexState) {
        reset(stream);
        setLexState(lexState);
    }

    /**
     * Only 0 is valid. Anything else throws LexicalError with code 2 and leaves lexState
     * unchanged.
     */
    public void setLexState(final int lexState) {
        if (lexState >= 1 || lexState < 0) {
            throw new LexicalError("Error: Ignoring invalid lexical state : " +
                                   lexState + ". State unchanged.",
                                   2);
        }
        this.lexState = lexState;
    }

    int lexState = 0;
    int initialLexState = 0;

    /**
     * Wraps the current match as a Token2 of matchedKind, with positions taken from the stream.
     * getNextToken calls it after pushing back the surplus characters, so the stream's image and
     * end position are those of the match.
     */
    protected Token2 buildToken() {
        final Token2 t;
        String curTokenImage;

        t = Token2.newToken(matchedKind);
        t.kind = matchedKind;
        curTokenImage = literalImages[matchedKind];
        t.image = (curTokenImage == null ? input.getImage()
                : curTokenImage);
        t.beginLine = input.getBeginLine();
        t.beginColumn = input.getBeginColumn();
        t.endLine = input.getEndLine();
        t.endColumn = input.getEndColumn();
        return t;
    }

    /**
     * Best kind matched so far in the current scan, Integer.MAX_VALUE for none, and the index of
     * its last character, counted from the token start.
     */
    int matchedKind;
    int matchedPos;

    /**
     * Returns the next token, or the kind-0 token once beginToken fails, or throws LexicalError
     * when no kind matches at the current character. Matches whose kind is not in tokenKindMask
     * are dropped, and the loop starts over.
     */
    public Token2 getNextToken() {
        Token2 specialToken = null;
        Token2 matchedToken;
        int curPos = 0;

        for (; ; ) {
            try {
                curChar = input.beginToken();
            } catch (final java.io.IOException e) {
                final Token2 t;
                String curTokenImage;

                // Failing to start a token ends the input, and the result is a kind-0 token built
                // the same way as in buildToken.
                matchedKind = 0;
                t = Token2.newToken(matchedKind);
                t.kind = matchedKind;
                curTokenImage = literalImages[matchedKind];
                t.image = (curTokenImage == null ? input.getImage()
                        : curTokenImage);
                t.beginLine = input.getBeginLine();
                t.beginColumn = input.getBeginColumn();
                t.endLine = input.getEndLine();
                t.endColumn = input.getEndColumn();
                return t;
            }
            try {
                input.backup(0);
                // skip tab, newline, carriage return and space
                for (; ; curChar = input.beginToken()) {
                    switch (curChar) {
                        // CR
                        case '\r':
                        // SPACE
                        case ' ':
                            // These two move to the next character at once; other characters face
                            // the mask test below.
                            continue;
                        default:
                            break;
                    }
                    // Characters above 32 always stop the skipping; at or below 32 the mask
                    // decides.
                    if (curChar > 32 ||
                        (0x100002600L & 1L << curChar) == 0L) {
                        break;
                    }
                }
            } catch (final java.io.IOException e1) {
                // Input ended while skipping, so restart the outer loop, where a failing
                // beginToken yields the kind-0 token.
                continue;
            }
            // Each scan starts with no match, since the matchers record only the kinds they
            // accept.
            matchedKind = Integer.MAX_VALUE;
            matchedPos = 0;
            curPos = jjMoveStringLiteralDfa0_0();
            // Nothing matched even one character, so go on to the error report.
            if (matchedKind == Integer.MAX_VALUE) {
                break;
            }
            // Pushes back characters read past the match. For "<x", curPos is 2 and matchedPos 0,
            // so one character goes back and the token is "<".
            if (matchedPos + 1 < curPos) {
                input.backup(
                        curPos - matchedPos - 1);
            }
            // matchedKind >> 6 picks the word of the mask and matchedKind & 077 picks the bit;
            // with kinds up to 36, only word 0 exists.
            if ((tokenKindMask[matchedKind >> 6] &
                 1L << (matchedKind & 077)) != 0L) {
                matchedToken = buildToken();
                return matchedToken;
            }
        }
        // Error path: reports where scanning stopped and, when more than one character was read,
        // the text read so far.
        int error_line = input.getEndLine();
        int error_column = input.getEndColumn();
        String error_after = null;
        boolean EOFSeen = false;
        try {
            // Peeks one character to learn whether the input has ended.
            input.readChar();
            input.backup(1);
        } catch (final java.io.IOException e1) {
            EOFSeen = true;
            error_after = curPos <= 1 ? "" : input.getImage();
            // At end of input the reported position moves past the last character, onto the next
            // line after a line break.
            if (curChar == '\n' || curChar == '\r') {
                error_line++;
                error_column = 0;
            } else {
                error_column++;
            }
        }
        if (!EOFSeen) {
            input.backup(1);
            error_after = curPos <= 1 ? "" : input.getImage();
        }
        // The error carries the end-of-input flag, the lexical state, the position, the preceding
        // text and the offending character.
        throw new LexicalError(EOFSeen, lexState, error_line, error_column,
                               error_after, curChar, 0);
    }

    /**
     * Stamp value of the current step, compared with stateRounds in addState.
     */
    private int round;
    /**
     * Write index into stateSet for the next state set.
     */
    private int stateSetSize;
}
