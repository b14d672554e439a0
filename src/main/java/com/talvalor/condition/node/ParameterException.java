package com.talvalor.condition.node;

import com.talvalor.parser.ParseException2;
import com.talvalor.parser.Token2;

import java.util.Collection;

/**
 * Syntax error of ConditionParser: the token found and the token sequences that were expected
 * there.
 */
public class ParameterException extends ParseException2
{

    public ParameterException()
    {
        super();
    }

    public ParameterException(String message)
    {
        super(message);
    }

    public ParameterException(Token2 currentToken, int expectedTokenSequences[][], String tokenImage[])
    {
        super(currentToken, expectedTokenSequences, tokenImage);
    }

    /**
     * The message parameters of the error: the text found, its line, its column and the expected
     * tokens. Empty when the parser gave no token data.
     */
    public Collection getParameters()
    {
        if(!specified)
            return new java.util.ArrayList();
        return getErrorInfo();
    }
}
