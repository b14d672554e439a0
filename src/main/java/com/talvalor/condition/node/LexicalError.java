package com.talvalor.condition.node;

import com.talvalor.parser.ExpressionSyntaxException;

/**
 * Lexical error of FilterTokenManager: a character that no token of the condition language
 * accepts. It names the error the way the condition translator reports it.
 */
public class LexicalError extends ExpressionSyntaxException
{

    public LexicalError(String message, int reason)
    {
        super(message, reason);
    }

    public LexicalError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason)
    {
        super(eofSeen, lexState, errorLine, errorColumn, errorAfter, curChar, reason);
    }

    public int getErrorLine()
    {
        return getLine();
    }

    public int getErrorColumn()
    {
        return getColumn();
    }

    public char getCurrentChar()
    {
        return getCharacter();
    }

    public String getErrorAfter()
    {
        return getPrecedingText();
    }
}
