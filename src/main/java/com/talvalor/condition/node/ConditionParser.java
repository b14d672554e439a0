/*
 * Parses a filter condition from a stream, reader or token source by recursive descent and builds
 * a node tree through treeBuilder. Each parse method opens a scope for its node, calls the methods
 * for its sub-rules in order, and then either closes the scope or, on a throwable, aborts it and
 * rethrows. Most choices peek one token kind through readKind; four choices instead run a bounded
 * lookahead scan over the linked token chain, which never consumes tokens. When a token does not
 * fit, generateError collects the accepted kinds and short token sequences into the thrown
 * ParameterException, using choice marks and replayed lookahead records. The reset methods clear
 * token, tree and error state so one instance can read another input.
 */
package com.talvalor.condition.node;

import com.talvalor.parser.Token2;

import com.talvalor.condition.ValueType;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the token chain, the lookahead cursor and the error-reporting records in instance fields
 * that every parse and scan method shares.
 */
public class ConditionParser implements ParserConstants, ParseListener {

    /**
     * Receives every scope the parse methods open; the reset methods clear it, while the
     * constructors start with a fresh instance.
     */
    protected TreeBuilder treeBuilder = new TreeBuilder();
    /**
     * Supplies tokens on demand; each reading method calls getNextToken only when the chain has no
     * next link yet.
     */
    public FilterTokenManager tokenSource;
    /**
     * Character source wrapped by tokenSource; the constructor that takes a token manager directly
     * leaves it unset.
     */
    CharStream charStream;
    /**
     * Last consumed token. Tokens that lookahead already fetched hang off its next links and are
     * reused before new ones are read; it starts as an empty Token2, so the first real token
     * becomes its next.
     */
    public Token2 currentToken;
    /**
     * Set by readKind to the following token, or to null when that token had to be fetched first.
     */
    public Token2 peekToken;
    /**
     * Cached kind of the token after currentToken; -1 means not read yet, and every consuming
     * method sets it back to -1 so the switches call readKind again.
     */
    private int nextKind;
    /**
     * Cursor of the running lookahead scan; it moves along the chain without changing
     * currentToken.
     */
    private Token2 scanToken;
    /**
     * Furthest token the running scan has reached; each step that reaches a new token costs one
     * unit of lookaheadDepth.
     */
    private Token2 scanLimit;
    /**
     * Tokens the running scan may still examine; when a match brings it to zero at scanLimit,
     * matchKind throws lookaheadFailure to end the scan as a success.
     */
    private int lookaheadDepth;
    /**
     * Makes peekTokenAt count from scanToken instead of currentToken.
     */
    public boolean lookingAhead = false;
    private boolean hasPending;
    /**
     * Tokens consumed so far; choice marks and lookahead records are compared with it to decide
     * which of them bear on the token where an error happened.
     */
    private int tokenCount;
    /**
     * One slot per default branch, in the order parseConcatenation, parseOperator, parseSuffixed,
     * parseComparison, parsePrimary, parseAdditive, parseMultiplicative, parseAddOp, parseMulOp,
     * parseTerm; each holds the tokenCount where that branch last found no matching kind, and its
     * index selects the same entry of firstSetLow and firstSetHigh.
     */
    private final int[] choiceMarks = new int[10];

    /**
     * Parses one expansion, requires a kind-0 token right after it, and returns the root scope.
     */
    public final BaseFilterException parse() throws ParameterException {
        ParseScope ret = new ParseScope(0);
        boolean stub = true;
        // Opening before the try means the catch and finally always have a scope to close or
        // abort.
        treeBuilder.openScope(ret);
        try {
            parseExpansion();
            // A complete expansion followed by any kind other than 0 fails here through
            // generateError.
            expectToken(0);
            // The root is closed explicitly and stub cleared before returning, so the finally
            // block does not close it a second time.
            treeBuilder.closeScope(ret, true);
            stub = false;
            {if (true) return ret;}
        } catch (Throwable th) {
            // stub is still true only if the failure came before this scope was closed; then just
            // this scope is aborted, otherwise the builder drops everything.
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            // The body can throw no checked exception except ParameterException, so whatever
            // passes both tests is an Error and the final cast holds.
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
        // Never reached: the try either returns or the catch rethrows.
        throw new Error("Missing return statement in function");
    }

    /**
     * Chooses between the two forms an expansion may take by running two-token lookahead scans
     * rather than peeking at a single kind.
     */
    public final void parseExpansion() throws ParameterException {
        ExpansionScope ret = new ExpansionScope(1);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            // matchesBlock(2) is tried first, so input that passes both scans goes to
            // parseConcatenation; it succeeds when the scanDeclarations pattern matched or its
            // first two tokens matched.
            if (matchesBlock(2)) {
                parseConcatenation();
            } else if (matchesOptional(2)) {
                parseParenthesized();
            } else {
                // Raises the syntax error through generateError; the throw below runs only if
                // expectToken returns. Because unexpectedKind becomes -1, generateError adds no
                // single kind for this call.
                expectToken(-1);
                {if (true) throw new ParameterException();}
            }
        } catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            // On a normal return stub is still true, so the scope is closed here rather than
            // inside the try.
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 9, kind 30, a nested expansion and kind 31 in that order under a NotExpr
     * scope.
     */
    public final void parseParenthesized() throws ParameterException {
        NotExpr ret = new NotExpr(2);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            expectToken(9);
            expectToken(30);
            // This call and the one in parseTerm let expansions nest to any depth, each level
            // adding Java stack frames.
            parseExpansion();
            expectToken(31);
        } catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Parses one suffixed term and then any number of operator and suffixed-term pairs whose
     * operator has kind 5 or 8, so a run like a 5 b 8 c is handled by one loop under one
     * ConcatScope rather than by nesting.
     */
    public final void parseConcatenation() throws ParameterException {
        ConcatScope ret = new ConcatScope(3);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            parseSuffixed();
            while (true) {
                // Reuses nextKind when an earlier peek already read the next kind, and calls
                // readKind otherwise.
                switch ((nextKind == -1) ? readKind() : nextKind) {
                case 5 :
                case 8 :
                    parseOperator();
                    parseSuffixed();
                    break;
                default :
                    // Marks where the loop stopped; if the next consume fails at this same token
                    // count, generateError lists entry 0 of the first-set tables as expected.
                    choiceMarks[0] = tokenCount;
                        {if (true) return;}
                }
            }
} catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 5 or 8, tags the node with kind 1 or 2 respectively, and copies the token
     * image into both text and name.
     */
    public final void parseOperator() throws ParameterException {
        Token2 article = null;
        OperatorScope ret = new OperatorScope(4);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            switch ((nextKind == -1) ? readKind() : nextKind) {
            case 5 :
                article = expectToken(5);
                ret.setKind(1);
                break;
            case 8 :
                article = expectToken(8);
                ret.setKind(2);
                break;
            default :
                // Marks entry 1 for error reporting before failing through expectToken(-1).
                choiceMarks[1] = tokenCount;
                expectToken(-1);
                    {if (true) throw new ParameterException();}
            }
            // The scope is closed before the setters run, so article is read only after a
            // successful expectToken. This method has no catch: a failing expectToken leaves stub
            // true, and the finally closes the scope instead of aborting it.
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setName(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Parses a primary, optionally followed by a comparison kind from 23 to 29 and a second
     * primary; with no such kind the node holds the single primary.
     */
    public final void parseSuffixed() throws ParameterException {
        CompareExpr ret = new CompareExpr(5);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            parsePrimary();
            switch ((nextKind == -1) ? readKind() : nextKind) {
            case 23 :
            case 24 :
            case 25 :
            case 26 :
            case 27 :
            case 28 :
            case 29 :
                parseComparison();
                parsePrimary();
                break;
            default :
                // The comparison part is optional, so the default branch only records entry 2 and
                // raises no error.
                choiceMarks[2] = tokenCount;
                break;
            }
        } catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Maps each comparison kind to a node kind: 23 to 6, 24 to 4, 25 to 5, 26 to 3, 27 to 2, 28 to
     * 1 and 29 to 2, so kinds 27 and 29 yield the same node kind and differ only in their image.
     */
    public final void parseComparison() throws ParameterException {
        Token2 article = null;
        ComparisonOpExpr ret = new ComparisonOpExpr(6);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            switch ((nextKind == -1) ? readKind() : nextKind) {
            case 23 :
                article = expectToken(23);
                ret.setKind(6);
                break;
            case 24 :
                article = expectToken(24);
                ret.setKind(4);
                break;
            case 25 :
                article = expectToken(25);
                ret.setKind(5);
                break;
            case 26 :
                article = expectToken(26);
                ret.setKind(3);
                break;
            case 27 :
                article = expectToken(27);
                ret.setKind(2);
                break;
            case 28 :
                article = expectToken(28);
                ret.setKind(1);
                break;
            case 29 :
                article = expectToken(29);
                ret.setKind(2);
                break;
            default :
                choiceMarks[3] = tokenCount;
                expectToken(-1);
                    {if (true) throw new ParameterException();}
            }
            // As in parseOperator, closing first keeps article unread on failure, where the
            // finally closes the scope instead.
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setName(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Dispatches on one peeked kind: 17, 18 and 19 become single-token leaves, and the ten kinds
     * listed next, exactly those parseTerm can start with, go to parseAdditive.
     */
    public final void parsePrimary() throws ParameterException {
        PrimaryScope ret = new PrimaryScope(7);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            switch ((nextKind == -1) ? readKind() : nextKind) {
            case 17 :
                parseStringLiteral();
                break;
            case 18 :
                parseIdentifier();
                break;
            case 19 :
                parseKeyword();
                break;
            case 6 :
            case 7 :
            case 9 :
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 15 :
            case 30 :
                parseAdditive();
                break;
            default :
                // Marks entry 4, so an error here reports every kind that could start a primary.
                choiceMarks[4] = tokenCount;
                expectToken(-1);
                    {if (true) throw new ParameterException();}
            }
        } catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Parses multiplicative parts separated by kind 34 or 35, which gives those operators lower
     * precedence than kinds 32 and 33. Example: a 34 b 32 c parses as a, then 34, then the part b
     * 32 c.
     */
    public final void parseAdditive() throws ParameterException {
        MultiplicativeNode ret = new MultiplicativeNode(8);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            parseMultiplicative();
            while (true) {
                switch ((nextKind == -1) ? readKind() : nextKind) {
                case 34 :
                case 35 :
                    parseAddOp();
                    parseMultiplicative();
                    break;
                default :
                    // Marks entry 5; leaving the loop is normal, not an error.
                    choiceMarks[5] = tokenCount;
                        {if (true) return;}
                }
            }
} catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Parses terms separated by kind 32 or 33, so a run like a 32 b 33 c stays flat under one
     * MulOpScope instead of nesting.
     */
    public final void parseMultiplicative() throws ParameterException {
        MulOpScope ret = new MulOpScope(9);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            parseTerm();
            while (true) {
                switch ((nextKind == -1) ? readKind() : nextKind) {
                case 32 :
                case 33 :
                    parseMulOp();
                    parseTerm();
                    break;
                default :
                    // Marks entry 6; leaving the loop is normal, not an error.
                    choiceMarks[6] = tokenCount;
                        {if (true) return;}
                }
            }
} catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 34 or 35 and sets node kind 1 or 2, then stores the image as text and name
     * after closing the scope.
     */
    public final void parseAddOp() throws ParameterException {
        Token2 article = null;
        LiteralExpr ret = new LiteralExpr(10);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            switch ((nextKind == -1) ? readKind() : nextKind) {
            case 34 :
                article = expectToken(34);
                ret.setKind(1);
                break;
            case 35 :
                article = expectToken(35);
                ret.setKind(2);
                break;
            default :
                choiceMarks[7] = tokenCount;
                expectToken(-1);
                    {if (true) throw new ParameterException();}
            }
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setName(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 32 or 33 and sets node kind 3 or 4, then stores the image as text and name
     * after closing the scope.
     */
    public final void parseMulOp() throws ParameterException {
        Token2 article = null;
        ComparisonScope ret = new ComparisonScope(11);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            switch ((nextKind == -1) ? readKind() : nextKind) {
            case 32 :
                article = expectToken(32);
                ret.setKind(3);
                break;
            case 33 :
                article = expectToken(33);
                ret.setKind(4);
                break;
            default :
                choiceMarks[8] = tokenCount;
                expectToken(-1);
                    {if (true) throw new ParameterException();}
            }
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setName(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Tries two lookahead scans before falling back to a one-token switch over literal kinds,
     * because kinds 30 and 9 each begin a form longer than one token.
     */
    public final void parseTerm() throws ParameterException {
        TermScope ret = new TermScope(12);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            // matchesGroup(2) checks for kind 30 followed by the start of an expansion; on success
            // the group is consumed right here rather than by its own method.
            if (matchesGroup(2)) {
                expectToken(30);
                parseExpansion();
                expectToken(31);
            } else if (matchesAlternative(2)) {
                parseParenthesized();
            } else {
                switch ((nextKind == -1) ? readKind() : nextKind) {
                case 7 :
                    parseBoolLiteral();
                    break;
                case 10 :
                    parseCharLiteral();
                    break;
                case 12 :
                    parseLabel();
                    break;
                case 11 :
                    parseSymbolLiteral();
                    break;
                case 14 :
                    parseDoubleLiteral();
                    break;
                case 15 :
                    parseIntegerLiteral();
                    break;
                case 6 :
                    parseNullLiteral();
                    break;
                case 13 :
                    parseRegex();
                    break;
                default :
                    // Marks entry 9, so an error lists every kind a term may start with.
                    choiceMarks[9] = tokenCount;
                    expectToken(-1);
                        {if (true) throw new ParameterException();}
                }
            }
        } catch (Throwable th) {
            if (stub) {
                treeBuilder.abortScope(ret);
                stub = false;
            } else {
                treeBuilder.abortAll();
            }
            if (th instanceof RuntimeException) {
                {if (true) throw (RuntimeException) th;}
            }
            if (th instanceof ParameterException) {
                {if (true) throw (ParameterException) th;}
            }
            {if (true) throw (Error) th;}
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 17, keeps the raw image as text, and stores a lower-cased copy as name and
     * value with type STRING.
     */
    public final void parseStringLiteral() throws ParameterException {
        Token2 article;
        StringLitScope ret = new StringLitScope(13);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(17);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            // toLowerCase() without a Locale uses the JVM default locale, so the stored name and
            // value can differ between locales for some letters.
            ret.setName(article.image.toLowerCase());
            ret.setValue((Object) article.image.toLowerCase());
            ret.setType(ValueType.STRING);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 18 and types the leaf as DATE; only the text is set, with no name or value.
     */
    public final void parseIdentifier() throws ParameterException {
        Token2 article;
        CurrentTaskNode ret = new CurrentTaskNode(14);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(18);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setType(ValueType.DATE);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 19 and types the leaf as NULL, setting only its text.
     */
    public final void parseKeyword() throws ParameterException {
        Token2 article;
        FilterException ret = new FilterException(15);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(19);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setType(ValueType.NULL);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 14 and stores the image as text and name, with type NUMBER and a Double value.
     */
    public final void parseDoubleLiteral() throws ParameterException {
        Token2 article;
        DoubleScope ret = new DoubleScope(16);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(14);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setName(article.image);
            ret.setType(ValueType.NUMBER);
            // The conversion runs after the scope is closed and stub cleared, so a
            // NumberFormatException skips this finally's close and reaches the catch of the
            // calling rule.
            ret.setValue(new Double(article.image));
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 15 and stores it like kind 14.
     */
    public final void parseIntegerLiteral() throws ParameterException {
        Token2 article;
        IntScope ret = new IntScope(17);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(15);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
            ret.setName(article.image);
            ret.setType(ValueType.NUMBER);
            // The value is a Double here too, so an image of 42 yields 42.0 with type NUMBER.
            ret.setValue(new Double(article.image));
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 6 and records only the token text; no type or value is set.
     */
    public final void parseNullLiteral() throws ParameterException {
        Token2 article;
        NullScope ret = new NullScope(18);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(6);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 7 and records only the token text.
     */
    public final void parseBoolLiteral() throws ParameterException {
        Token2 article;
        BoolScope ret = new BoolScope(19);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(7);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 10 and records only the token text.
     */
    public final void parseCharLiteral() throws ParameterException {
        Token2 article;
        CharScope ret = new CharScope(20);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(10);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 11 and records only the token text.
     */
    public final void parseSymbolLiteral() throws ParameterException {
        Token2 article;
        SymbolScope ret = new SymbolScope(21);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(11);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 12 and records only the token text.
     */
    public final void parseLabel() throws ParameterException {
        Token2 article;
        CurrentTaskExpr ret = new CurrentTaskExpr(22);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(12);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Consumes kind 13 and records only the token text.
     */
    public final void parseRegex() throws ParameterException {
        Token2 article;
        CurrentStepExpr ret = new CurrentStepExpr(23);
        boolean stub = true;
        treeBuilder.openScope(ret);
        try {
            article = expectToken(13);
            treeBuilder.closeScope(ret, true);
            stub = false;
            ret.setText(article.image);
        } finally {
            if (stub) {
                treeBuilder.closeScope(ret, true);
            }
        }
    }

    /**
     * Runs the scan for parseExpansion's first alternative over at most limit new tokens and
     * returns true when it matched; a LookaheadError means all limit tokens matched, which also
     * counts as a match.
     */
    private final boolean matchesBlock(int limit) {
    lookaheadDepth = limit;
    // Both cursors start at currentToken, so the first matchKind step follows or fetches the token
    // after it.
    scanLimit = scanToken = currentToken;
    try {
      return !matchesDeclarations();
    } catch (LookaheadError err) {
      return true;
    } finally {
      // Runs on every outcome and stores how far this scan got, so generateError can replay it if
      // an error falls within that range.
      recordChoice(0, limit);
    }
  }

  /**
   * Same scheme as matchesBlock for parseExpansion's second alternative, recorded in category 1.
   */
  private final boolean matchesOptional(int limit) {
    lookaheadDepth = limit;
    scanLimit = scanToken = currentToken;
    try {
      return !matchesNumberOrDouble();
    } catch (LookaheadError err) {
      return true;
    } finally {
      recordChoice(1, limit);
    }
  }

  /**
   * Same scheme for parseTerm's grouped form, recorded in category 2.
   */
  private final boolean matchesGroup(int limit) {
    lookaheadDepth = limit;
    scanLimit = scanToken = currentToken;
    try {
      return !matchesDoubleToken();
    } catch (LookaheadError err) {
      return true;
    } finally {
      recordChoice(2, limit);
    }
  }

  /**
   * Same scheme for parseTerm's kind 9 form, recorded in category 3.
   */
  private final boolean matchesAlternative(int limit) {
    lookaheadDepth = limit;
    scanLimit = scanToken = currentToken;
    try {
      return !matchesDoubleLiteral();
    } catch (LookaheadError err) {
      return true;
    } finally {
      recordChoice(3, limit);
    }
  }

  // The scan methods below return true when the lookahead does not match.
  private final boolean matchesNumberOrDouble() {
    if (scanNumberOrDouble())
      return true;
    return false;
  }
  private final boolean matchesDeclarations() {
    if (scanDeclarations())
      return true;
    return false;
  }
  /**
   * Tries the declarations scan and, if it fails, rewinds to caret and tries kind 9 then 30;
   * returns true only when both alternatives fail.
   */
  private final boolean matchesDeclarationsThenNumber() {
      final Token2 caret = scanToken;
      if (matchesDeclarations()) {
          scanToken = caret;
          if (matchesNumberOrDouble()) {
              return true;
          }
      }
      return false;
  }
  private final boolean matchesStringToken() {
    if (matchKind(17))
      return true;
    return false;
  }
  private final boolean matchesCloseBracket() {
    if (scanCloseBracket())
      return true;
    return false;
  }
  private final boolean matchesTypeRef() {
    if (scanTypeRef())
      return true;
    return false;
  }
  private final boolean scanBracketGroupOrNot() {
    if (scanOpenBracket())
      return true;
    return false;
  }
  private final boolean scanEnclosedOrNot() {
    if (scanSemicolon())
      return true;
    return false;
  }
  private final boolean matchesDot() {
    if (scanDot())
      return true;
    return false;
  }
  private final boolean matchesOpenParen() {
    if (scanOpenParen())
      return true;
    return false;
  }
  private final boolean matchesOptionalToken() {
    if (scanOptionalToken())
      return true;
    return false;
  }
  private final boolean matchesIntegerLiteral() {
    if (scanIntegerLiteralTerm())
      return true;
    return false;
  }
  private final boolean matchesIntegerToken() {
    if (scanDoubleToken())
      return true;
    return false;
  }
  private final boolean matchesDoubleLiteral() {
    if (scanNumberOrDouble())
      return true;
    return false;
  }
  /**
   * A sequence: kind 30 first, then either alternative of matchesDeclarationsThenNumber, which is
   * how parseTerm's grouped form begins.
   */
  private final boolean matchesDoubleToken() {
    if (matchKind(30))
      return true;
    if (matchesDeclarationsThenNumber())
      return true;
    return false;
  }
  /**
   * Tries ten alternatives in turn, rewinding scanToken to caret after each failure, and fails
   * only when none matches: the kind 30 group, kind 9 then 30, and the single kinds 14, 15, 6, 7,
   * 10, 11, 12 and 13, the same starts parseTerm accepts.
   */
  private final boolean scanChoiceGroupLead() {
      final Token2 caret = scanToken;
      if (matchesDoubleToken()) {
          scanToken = caret;
          if (matchesDoubleLiteral()) {
              scanToken = caret;
              if (matchesIntegerToken()) {
                  scanToken = caret;
                  if (matchesIntegerLiteral()) {
                      scanToken = caret;
                      if (matchesOptionalToken()) {
                          scanToken = caret;
                          if (matchesOpenParen()) {
                              scanToken = caret;
                              if (matchesDot()) {
                                  scanToken = caret;
                                  if (scanEnclosedOrNot()) {
                                      scanToken = caret;
                                      if (scanBracketGroupOrNot()) {
                                          scanToken = caret;
                                          if (matchesCloseBracket()) {
                                              return true;
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
      }
      return false;
  }
  private final boolean scanChoiceTailOrNot() {
    if (scanChoiceTail())
      return true;
    return false;
  }
  private final boolean scanCloseBracket() {
    if (matchKind(13))
      return true;
    return false;
  }
  private final boolean scanPipeOp() {
    if (matchKind(33))
      return true;
    return false;
  }
  private final boolean scanStarOp() {
    if (matchKind(32))
      return true;
    return false;
  }
  /**
   * Fails only if the token is neither kind 32 nor kind 33, the operators parseMultiplicative
   * loops on.
   */
  private final boolean scanChoiceTail() {
    final Token2 caret = scanToken;
    if (scanStarOp()) {
       scanToken = caret;
       if (scanPipeOp()) {
          return true;
       }
    }
    return false;
  }
  private final boolean matchesStringTerm() {
    if (matchesStringToken())
      return true;
    return false;
  }
  private final boolean scanPairOrNot() {
    if (scanEqualsPairOrNot())
      return true;
    return false;
  }
  private final boolean scanOpenBracket() {
    if (matchKind(12))
      return true;
    return false;
  }
  private final boolean scanIdentTokOrNot() {
    if (matchKind(35))
      return true;
    return false;
  }
  private final boolean scanEndOpOrNot() {
    if (matchKind(34))
      return true;
    return false;
  }
  private final boolean scanSemicolon() {
    if (matchKind(11))
      return true;
    return false;
  }
  /**
   * Fails only if the token is neither kind 34 nor kind 35, the operators parseAdditive loops on.
   */
  private final boolean scanEqualsPairOrNot() {
    final Token2 caret = scanToken;
    if (scanEndOpOrNot()) {
       scanToken = caret;
       if (scanIdentTokOrNot()) {
          return true;
       }
    }
    return false;
  }
  /**
   * Scans a term start and then kind 32 or 33 tokens until one is absent, rewinding past the
   * failed attempt. The loop ends either on that mismatch or when matchKind throws because the
   * depth is used up.
   */
  private final boolean scanExpansionLoop() {
    if (scanChoiceGroupLead())
      return true;
    while (true) {
      final Token2 caret = scanToken;
      if (scanChoiceTailOrNot()) {
        scanToken = caret;
        return false;
      }
    }
  }
  private final boolean scanDot() {
    if (matchKind(10))
      return true;
    return false;
  }
  /**
   * Same loop one level up: an operand scan, then kind 34 or 35 tokens until one is absent.
   */
  private final boolean scanChoiceGroup() {
    if (scanExpansionLoop())
      return true;
    while (true) {
      final Token2 caret = scanToken;
      if (scanPairOrNot()) {
        scanToken = caret;
        return false;
      }
    }
  }
  private final boolean scanOpenParen() {
      if (matchKind(7))
          return true;
      return false;
  }
  private final boolean scanAtom() {
      if (scanChoiceGroup())
          return true;
      return false;
  }
  /**
   * Alternatives in order: an arithmetic chain through scanAtom, then the single kinds 17, 18 and
   * 19, following the branches of parsePrimary.
   */
  private final boolean scanSuffix() {
      Token2 caret = scanToken;
      if (scanAtom()) {
          scanToken = caret;
          if (matchesStringTerm()) {
              scanToken = caret;
              if (matchesTypeRef()) {
                  scanToken = caret;
                  if (scanIdentifierEnd()) {
                      return true;
                  }
              }
          }
      }
      return false;
  }
  private final boolean scanOptionalToken() {
    if (matchKind(6))
      return true;
    return false;
  }
  private final boolean scanLiteralKind() {
      if (scanLiteralTerm())
          return true;
      return false;
  }
  private final boolean scanRangeEnd() {
    if (matchKind(29))
      return true;
    return false;
  }
  private final boolean scanRangeStart() {
    if (matchKind(27))
      return true;
    return false;
  }
  private final boolean scanTildeToken() {
    if (matchKind(28))
      return true;
    return false;
  }
  private final boolean scanAtToken() {
    if (matchKind(26))
      return true;
    return false;
  }
  private final boolean scanHashToken() {
    if (matchKind(25))
      return true;
    return false;
  }
  private final boolean scanDollarToken() {
    if (matchKind(24))
      return true;
    return false;
  }
  private final boolean scanIntegerLiteralTerm() {
    if (matchKind(15))
      return true;
    return false;
  }
  private final boolean scanLeftBrace() {
    if (matchKind(23))
      return true;
    return false;
  }
  private final boolean scanOptionalGroup() {
    if (scanSignedTerm())
      return true;
    return false;
  }
  /**
   * Succeeds on any one of kinds 23 to 29, the comparison kinds parseComparison accepts, trying
   * each from the same caret.
   */
  private final boolean scanLiteralTerm() {
      final Token2 caret = scanToken;
      if (scanLeftBrace()) {
          scanToken = caret;
          if (scanDollarToken()) {
              scanToken = caret;
              if (scanHashToken()) {
                  scanToken = caret;
                  if (scanAtToken()) {
                      scanToken = caret;
                      if (scanTildeToken()) {
                          scanToken = caret;
                          if (scanRangeStart()) {
                              scanToken = caret;
                              if (scanRangeEnd()) {
                                  return true;
                              }
                          }
                      }
                  }
              }
          }
      }
      return false;
  }
  /**
   * Scans a primary and then an optional comparison kind; a missing comparison only rewinds, as
   * the default branch of parseSuffixed does not fail either.
   */
  private final boolean scanExpansionEnd() {
    if (scanSuffix())
      return true;
    final Token2 caret = scanToken;
    if (scanLiteralKind())
      scanToken = caret;
    return false;
  }
  private final boolean scanDoubleToken() {
    if (matchKind(14))
      return true;
    return false;
  }
  private final boolean scanPlus() {
    if (matchKind(8))
      return true;
    return false;
  }
  private final boolean scanMinus() {
    if (matchKind(5))
      return true;
    return false;
  }
  /**
   * Fails only if the token is neither kind 5 nor kind 8.
   */
  private final boolean scanSignedTerm() {
    final Token2 caret = scanToken;
    if (scanMinus()) {
       scanToken = caret;
       if (scanPlus()) {
          return true;
       }
    }
    return false;
  }
  private final boolean matchesIdentifierEnd() {
    if (matchKind(19))
      return true;
    return false;
  }
  private final boolean scanIdentifierEnd() {
    if (matchesIdentifierEnd())
      return true;
    return false;
  }
  /**
   * Scans a suffixed part and then kind 5 or 8 tokens until one is absent; the rewind after the
   * failed attempt leaves scanToken on the last matched token.
   */
  private final boolean scanDeclarations() {
    if (scanExpansionEnd())
      return true;
    while (true) {
      final Token2 caret = scanToken;
      if (scanOptionalGroup()) {
        scanToken = caret;
        return false;
      }
    }
  }
  private final boolean scanTypeRef() {
    if (matchKind(18))
      return true;
    return false;
  }

    /**
     * A two-token sequence: it fails if the first token is not kind 9 or the second is not kind
     * 30.
     */
    private final boolean scanNumberOrDouble() {
        if (matchKind(9))
            return true;
        if (matchKind(30))
            return true;
        return false;
    }

    /**
     * No token is read here; the first one is fetched when the first peek or consume needs it.
     */
    public ConditionParser(InputStream stream) {
        this.charStream = new CharStream(stream, 1, 1);
        this.tokenSource = new FilterTokenManager(this.charStream);
        this.currentToken = new Token2();
        this.nextKind = -1;
        this.tokenCount = 0;
        // choiceMarks start at -1, so none equals tokenCount, which starts at 0.
        for (int i = 0; i < this.choiceMarks.length; i++) {
            this.choiceMarks[i] = -1;
        }
        // Each category gets an empty head record; recordChoice reuses it, since its position 0 is
        // never beyond tokenCount.
        for (int i = 0; i < this.lookaheadLists.length; i++) {
            this.lookaheadLists[i] = new ChoiceNode();
        }
    }

    /**
     * Rebinds the existing character stream and token manager to the new input and clears the
     * tree, the token chain, the choice marks and the lookahead records.
     */
    public void reset(InputStream stream) {
        this.charStream.reset(stream, 1, 1);
        this.tokenSource.reset(this.charStream);
        this.currentToken = new Token2();
        this.nextKind = -1;
        this.treeBuilder.reset();
        this.tokenCount = 0;
        for (int i = 0; i < this.choiceMarks.length; i++) {
            this.choiceMarks[i] = -1;
        }
        for (int i = 0; i < this.lookaheadLists.length; i++) {
            this.lookaheadLists[i] = new ChoiceNode();
        }
    }

    public ConditionParser(Reader stream) {
        this.charStream = new CharStream(stream, 1, 1);
        this.tokenSource = new FilterTokenManager(this.charStream);
        this.currentToken = new Token2();
        this.nextKind = -1;
        this.tokenCount = 0;
        for (int i = 0; i < this.choiceMarks.length; i++) {
            this.choiceMarks[i] = -1;
        }
        for (int i = 0; i < this.lookaheadLists.length; i++) {
            this.lookaheadLists[i] = new ChoiceNode();
        }
    }

    public void reset(Reader stream) {
        this.charStream.reset(stream, 1, 1);
        this.tokenSource.reset(this.charStream);
        this.currentToken = new Token2();
        this.nextKind = -1;
        this.treeBuilder.reset();
        this.tokenCount = 0;
        for (int i = 0; i < this.choiceMarks.length; i++) {
            this.choiceMarks[i] = -1;
        }
        for (int i = 0; i < this.lookaheadLists.length; i++) {
            this.lookaheadLists[i] = new ChoiceNode();
        }
    }

    /**
     * Uses the given token manager as it is; with this constructor charStream stays null.
     */
    public ConditionParser(FilterTokenManager tm) {
        this.tokenSource = tm;
        this.currentToken = new Token2();
        this.nextKind = -1;
        this.tokenCount = 0;
        for (int i = 0; i < this.choiceMarks.length; i++) {
            this.choiceMarks[i] = -1;
        }
        for (int i = 0; i < this.lookaheadLists.length; i++) {
            this.lookaheadLists[i] = new ChoiceNode();
        }
    }

    /**
     * Swaps in a new token manager and clears the same state as the other reset methods.
     */
    public void reset(FilterTokenManager tm) {
        this.tokenSource = tm;
        this.currentToken = new Token2();
        this.nextKind = -1;
        this.treeBuilder.reset();
        this.tokenCount = 0;
        for (int i = 0; i < this.choiceMarks.length; i++) {
            this.choiceMarks[i] = -1;
        }
        for (int i = 0; i < this.lookaheadLists.length; i++) {
            this.lookaheadLists[i] = new ChoiceNode();
        }
    }

    // Consumes the next token, which must be of the given kind.
    private final Token2 expectToken(int kind) throws ParameterException {
        // Keeps the current token so a failed match can restore it, leaving the parser positioned
        // before the offending token.
        Token2 oldToken = this.currentToken;
        // Reuses a token that a lookahead or peek already linked before asking the token source
        // for a new one.
        if (oldToken.next != null) {
            this.currentToken = this.currentToken.next;
        } else {
            this.currentToken = this.currentToken.next = this.tokenSource.getNextToken();
        }
        // Any cached peeked kind described the token just consumed, so it is cleared.
        this.nextKind = -1;
        if (this.currentToken.kind == kind) {
            this.tokenCount++;
            // After 101 successful consumes, records whose position is already passed drop their
            // token reference. replayLookahead only revisits records positioned beyond tokenCount,
            // so a cleared record is never replayed.
            this.cacheCounter++;
            if (this.cacheCounter > 100) {
                this.cacheCounter = 0;
                for (int i = 0; i < this.lookaheadLists.length; i++) {
                    for (ChoiceNode p = this.lookaheadLists[i]; p != null; p = p.next) {
                        if (p.position < this.tokenCount) {
                            p.token = null;
                        }
                    }
                }
            }
            return this.currentToken;
        }
        // Restoring currentToken and storing the expected kind lets generateError report this kind
        // along with those from choice marks.
        this.currentToken = oldToken;
        this.unexpectedKind = kind;
        throw generateError();
    }

    // Advances the lookahead scan by one token; true means the token is not of the given kind.
    private final boolean matchKind(int kind) {
        // Example with limit 2: the first step is at scanLimit, so lookaheadDepth drops to 1 and
        // both cursors move on; if that token matches, the second step drops it to 0, and a match
        // there throws lookaheadFailure, which the calling matches method turns into true.
        if (this.scanToken == this.scanLimit) {
            this.lookaheadDepth--;
            // Fetches from the token source only when no scan or peek has linked a token here yet,
            // and links the new one so later consumes reuse it.
            if (this.scanToken.next == null) {
                Token2 previous = this.scanToken;
                Token2 tokenNext = this.tokenSource.getNextToken();
                this.scanLimit = tokenNext;
                this.scanToken = tokenNext;
                previous.next = tokenNext;
            } else {
                Token2 following = this.scanToken.next;
                this.scanToken = following;
                this.scanLimit = following;
            }
        } else {
            // Behind scanLimit the token is already known, so moving costs no depth; this happens
            // after a rewind to a saved caret.
            this.scanToken = this.scanToken.next;
        }
        // Only during error replay: the distance i from currentToken to scanToken becomes the
        // position of kind in an expected sequence handed to recordExpansion.
        if (this.recordingPaths) {
            int i = 0;
            Token2 tok = this.currentToken;
            while (tok != null && tok != this.scanToken) {
                i++;
                tok = tok.next;
            }
            if (tok != null) {
                recordExpansion(kind, i);
            }
        }
        if (this.scanToken.kind != kind) {
            return true;
        }
        // A match on the last allowed token ends the whole scan by throwing the single shared
        // lookaheadFailure instance, which the four matches methods catch.
        if (this.lookaheadDepth == 0 && this.scanToken == this.scanLimit) {
            throw this.lookaheadFailure;
        }
        return false;
    }

    /**
     * Consumes the next token without checking its kind and without the record pruning that
     * expectToken performs.
     */
    public final Token2 advanceToken() {
        if (this.currentToken.next != null) {
            this.currentToken = this.currentToken.next;
        } else {
            this.currentToken = this.currentToken.next = this.tokenSource.getNextToken();
        }
        this.nextKind = -1;
        this.tokenCount++;
        return this.currentToken;
    }

    /**
     * Returns the token index steps after the base without consuming anything; index 0 returns the
     * base itself, and tokens fetched on the way are linked into the chain.
     */
    public final Token2 peekTokenAt(int index) {
        Token2 t;
        if (this.lookingAhead) {
            t = this.scanToken;
        } else {
            t = this.currentToken;
        }
        for (int i = 0; i < index; i++) {
            if (t.next != null) {
                t = t.next;
            } else {
                t = t.next = this.tokenSource.getNextToken();
            }
        }
        return t;
    }

    /**
     * Returns the kind of the token after currentToken and caches it in nextKind, fetching and
     * linking that token if the chain ends here.
     */
    private final int readKind() {
        Token2 next = this.currentToken.next;
        this.peekToken = next;
        if (next == null) {
            this.nextKind = (this.currentToken.next = this.tokenSource.getNextToken()).kind;
            return this.nextKind;
        }
        this.nextKind = this.peekToken.kind;
        return this.nextKind;
    }

    /**
     * Bitmask tables indexed like choiceMarks: bit j of firstSetLow[i] marks kind j, and bit j of
     * firstSetHigh[i] marks kind 32 + j, as expected when choice point i stopped at the failing
     * token.
     */
    private static int[] firstSetLow;
    private static int[] firstSetHigh;

    private static void initFirstLow() {
        firstSetLow = new int[]{288, 288, 1065353216, 1065353216, 1074724544, 0, 0, 0, 0, 64704};
    }

    private static void initFirstHigh() {
        firstSetHigh = new int[]{0, 0, 0, 0, 0, 12, 3, 12, 3, 0};
    }

    public final void setup() {
    }

    public final void teardown() {
    }

    static {
        initFirstLow();
        initFirstHigh();
    }

    /**
     * One record per lookahead attempt: position is the token count the scan reached, token the
     * currentToken it started from, and depth the limit it was given; next chains further records
     * of the same category.
     */
    static final class ChoiceNode {
        int position;
        Token2 token;
        int depth;
        ChoiceNode next;

        ChoiceNode() {
        }
    }
    /**
     * One record list per lookahead category 0 to 3, filled by recordChoice and walked by
     * replayLookahead.
     */
    private final ChoiceNode[] lookaheadLists = new ChoiceNode[4];
    /**
     * Turned on only while replayLookahead reruns scans, so that matchKind feeds recordExpansion.
     */
    private boolean recordingPaths = false;
    /**
     * Counts successful consumes in expectToken since the last pruning of lookahead records.
     */
    private int cacheCounter = 0;
    /**
     * Created once and thrown repeatedly, so ending a scan allocates no new object.
     */
    private final LookaheadError lookaheadFailure = new LookaheadError();

    /**
     * Thrown only by matchKind, to signal that a scan matched every token it was allowed to
     * examine.
     */
    private static final class LookaheadError extends Error {
        LookaheadError() {
        }
    }

    /**
     * Expected token sequences for the error being built, each an int array of kinds; cleared at
     * the start of generateError.
     */
    private Vector expansions = new Vector();
    private int[] currentExpansion;
    /**
     * Kind passed to the last failing expectToken, or -1 when none is pending.
     */
    private int unexpectedKind = -1;

    /**
     * Builds, rather than throws, the exception from the last consumed token and every expected
     * sequence; expectToken throws what it returns.
     */
    public ParameterException generateError() {
        this.expansions.removeAllElements();
        // One flag per token kind from 0 to 36; each set flag becomes a one-kind sequence.
        boolean[] tokenSeen = new boolean[37];
        for (int i = 0; i < tokenSeen.length; i++) {
            tokenSeen[i] = false;
        }
        // Kind -1, passed by the default branches, is skipped, so those errors report only table
        // and replay kinds.
        if (this.unexpectedKind >= 0) {
            tokenSeen[this.unexpectedKind] = true;
            this.unexpectedKind = -1;
        }
        // Only choice points whose mark equals tokenCount stopped at the same token that failed,
        // so only their first sets apply.
        for (int i = 0; i < this.choiceMarks.length; i++) {
            if (this.choiceMarks[i] == this.tokenCount) {
                for (int j = 0; j < 32; j++) {
                    if ((firstSetLow[i] & (1 << j)) != 0) {
                        tokenSeen[j] = true;
                    }
                    if ((firstSetHigh[i] & (1 << j)) != 0) {
                        tokenSeen[32 + j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < tokenSeen.length; i++) {
            if (tokenSeen[i]) {
                this.currentExpansion = new int[1];
                this.currentExpansion[0] = i;
                this.expansions.addElement(this.currentExpansion);
            }
        }
        // Starts an empty path so the replay builds its sequences from scratch.
        this.expansionDepth = 0;
        replayLookahead();
        // A depth-0 call saves the last path built during replay into expansions without starting
        // a new one.
        recordExpansion(0, 0);
        int[][] exptokseq = new int[this.expansions.size()][];
        for (int i = 0; i < this.expansions.size(); i++) {
            exptokseq[i] = (int[]) this.expansions.elementAt(i);
        }
        // currentToken is the last successfully consumed token, because expectToken restored it
        // before calling here.
        return new ParameterException(this.currentToken, exptokseq, tokenImage);
    }

    // Reruns the recorded lookaheads to collect the token sequences that were expected.
    private final void replayLookahead() {
        // Turns path recording on for the duration of the replay so each matchKind step adds to
        // the current sequence.
        this.recordingPaths = true;
        for (int cat = 0; cat < this.lookaheadLists.length; cat++) {
            ChoiceNode rec = this.lookaheadLists[cat];
            do {
                // Only scans that reached past the consumed tokens examined the token where
                // parsing failed; the saved depth and start token are restored so the rerun
                // follows the same path.
                if (rec.position > this.tokenCount) {
                    this.lookaheadDepth = rec.depth;
                    Token2 token = rec.token;
                    this.scanLimit = token;
                    this.scanToken = token;
                    // Categories match the recordChoice calls: 0 from matchesBlock, 1 from
                    // matchesOptional, 2 from matchesGroup and 3 from matchesAlternative, each
                    // rerunning the scan that method used.
                    switch (cat) {
                        case 0:
                            matchesDeclarations();
                            break;
                        case 1:
                            matchesNumberOrDouble();
                            break;
                        case 2:
                            matchesDoubleToken();
                            break;
                        case 3:
                            matchesDoubleLiteral();
                            break;
                    }
                }
                rec = rec.next;
            } while (rec != null);
        }
        this.recordingPaths = false;
    }

    private int[] expansionPath = new int[100];
    private int expansionDepth;

    /**
     * Builds expected sequences step by step. A call whose depth is one past the path length
     * appends code; any other depth first saves the path unless an equal one exists, then restarts
     * it there. Example: (30,1) and (9,2) build [30, 9]; (31,1) then saves [30, 9] and leaves
     * [31].
     */
    private void recordExpansion(int code, int depth) {
        // expansionPath holds 100 kinds, so deeper positions are dropped.
        if (depth >= 100) {
            return;
        }
        if (depth != this.expansionDepth + 1) {
            // With an empty path and a depth other than 1, nothing is saved or started.
            if (this.expansionDepth != 0) {
                this.currentExpansion = new int[this.expansionDepth];
                for (int j = 0; j < this.expansionDepth; j++) {
                    this.currentExpansion[j] = this.expansionPath[j];
                }
                // A linear search for an identical sequence keeps duplicates out of expansions.
                boolean b = false;
                Enumeration e = this.expansions.elements();
                while (true) {
                    if (!e.hasMoreElements()) {
                        break;
                    }
                    int[] oldentry = (int[]) e.nextElement();
                    if (oldentry.length == this.currentExpansion.length) {
                        b = true;
                        int k = 0;
                        while (true) {
                            if (k >= this.currentExpansion.length) {
                                break;
                            } else if (oldentry[k] != this.currentExpansion[k]) {
                                b = false;
                                break;
                            } else {
                                k++;
                            }
                        }
                        if (b) {
                            break;
                        }
                    }
                }
                if (!b) {
                    this.expansions.addElement(this.currentExpansion);
                }
                if (depth != 0) {
                    this.expansionDepth = depth;
                    this.expansionPath[depth - 1] = code;
                }
            }
            return;
        }
        int[] path = this.expansionPath;
        int index = this.expansionDepth;
        this.expansionDepth = index + 1;
        path[index] = code;
    }

    // Remembers where a syntactic lookahead was tried, for error reporting.
    private final void recordChoice(int category, int limit) {
        // Reuses the first record whose position is not beyond tokenCount and appends a new one
        // only when all are still ahead, so records for pending positions survive for replay.
        ChoiceNode rec = this.lookaheadLists[category];
        while (rec.position > this.tokenCount) {
            if (rec.next == null) {
                ChoiceNode choiceNode = new ChoiceNode();
                rec.next = choiceNode;
                rec = choiceNode;
                break;
            }
            rec = rec.next;
        }
        // Example: tokenCount 4, limit 2; a scan that failed on its first token leaves
        // lookaheadDepth at 1, giving position 5, while one that used both tokens leaves 0, giving
        // 6.
        rec.position = (this.tokenCount + limit) - this.lookaheadDepth;
        rec.token = this.currentToken;
        rec.depth = limit;
    }
}
