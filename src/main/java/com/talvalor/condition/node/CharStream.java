package com.talvalor.condition.node;

import com.talvalor.parser.TextCharStream;

import java.io.InputStream;
import java.io.Reader;

/**
 * Character stream that FilterTokenManager reads a condition from, with line and column
 * tracking and backup.
 */
public class CharStream extends TextCharStream
{

    public CharStream(Reader reader, int startLine, int startColumn)
    {
        super(reader, startLine, startColumn);
    }

    public CharStream(InputStream stream, int startLine, int startColumn)
    {
        super(stream, startLine, startColumn);
    }

    /**
     * Reads the first character of a new token and marks where the token begins.
     */
    public char beginToken() throws java.io.IOException
    {
        return peekChar();
    }

    public void reset(Reader reader, int startLine, int startColumn)
    {
        reInit(reader, startLine, startColumn);
    }

    public void reset(InputStream stream, int startLine, int startColumn)
    {
        reInit(stream, startLine, startColumn);
    }
}
