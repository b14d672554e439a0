/*
 * Character stream for a parser, reading from a Reader into a circular buffer and recording the
 * line and column of each buffered character. readChar hands out characters, peekChar starts a
 * token at the character it reads, and backup rewinds so characters are replayed from the buffer;
 * getImage, getSuffix and the position getters then describe the current token. fillBuffer refills
 * the space after the current token, wrapping to the start or growing by 2048 characters through
 * resizeBuffer, so a token's text stays in the buffer while it is read. End of input is reported
 * as an IOException.
 */
package com.talvalor.parser;

import static java.lang.System.arraycopy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextCharStream
{

    public static final boolean DEBUG_STREAM = false;
    int bufferSize;
    /**
     * Index of the character readChar returned last; -1 before the first read.
     */
    public int bufferPos;
    /**
     * Upper bound for the next read into the buffer; below bufferSize after a wrap, so filling
     * stops short of tokenBegin.
     */
    int bufferLimit;
    /**
     * Index where the current token starts; -1 while peekChar reads, meaning no earlier text needs
     * keeping.
     */
    int tokenBegin;
    /**
     * Line of the character at the same buffer index, filled by updateLineColumn; bufColumns holds
     * its column likewise.
     */
    protected int bufLines[];
    protected int bufColumns[];
    protected int column;
    protected int line;
    protected boolean prevCharIsCR;
    protected boolean prevCharIsLF;
    protected Reader inputReader;
    protected char buffer[];
    /**
     * End of the characters read in so far; when bufferPos reaches it, readChar calls fillBuffer.
     */
    protected int maxNextCharInd;
    /**
     * Number of backed-up characters readChar returns again from the buffer before reading new
     * input.
     */
    protected int backupCount;

    /**
     * Grows the three parallel arrays by 2048 and moves the current token to index 0. Example
     * without wraparound: size 4096, tokenBegin 1000 and bufferPos 4096 (the slot about to be
     * filled) give size 6144, the token in 0 to 3095, and bufferPos and maxNextCharInd 3096. With
     * wraparound the tail from tokenBegin is copied first, then the wrapped part from index 0.
     */
    protected void resizeBuffer(boolean wrapAround)
    {
        char newBuffer[] = new char[bufferSize + 2048];
        int newBufLines[] = new int[bufferSize + 2048];
        int newBufColumns[] = new int[bufferSize + 2048];
        try
        {
            if(wrapAround)
            {
                arraycopy(buffer, tokenBegin, newBuffer, 0, bufferSize - tokenBegin);
                arraycopy(buffer, 0, newBuffer, bufferSize - tokenBegin, bufferPos);
                buffer = newBuffer;
                arraycopy(bufLines, tokenBegin, newBufLines, 0, bufferSize - tokenBegin);
                arraycopy(bufLines, 0, newBufLines, bufferSize - tokenBegin, bufferPos);
                bufLines = newBufLines;
                arraycopy(bufColumns, tokenBegin, newBufColumns, 0, bufferSize - tokenBegin);
                arraycopy(bufColumns, 0, newBufColumns, bufferSize - tokenBegin, bufferPos);
                bufColumns = newBufColumns;
                maxNextCharInd = bufferPos += bufferSize - tokenBegin;
            } else
            {
                arraycopy(buffer, tokenBegin, newBuffer, 0, bufferSize - tokenBegin);
                buffer = newBuffer;
                arraycopy(bufLines, tokenBegin, newBufLines, 0, bufferSize - tokenBegin);
                bufLines = newBufLines;
                arraycopy(bufColumns, tokenBegin, newBufColumns, 0, bufferSize - tokenBegin);
                bufColumns = newBufColumns;
                maxNextCharInd = bufferPos -= tokenBegin;
            }
        }
        catch(Throwable throwable)
        {
            throw new Error(throwable.getMessage());
        }
        bufferSize += 2048;
        bufferLimit = bufferSize;
        tokenBegin = 0;
    }

    protected void fillBuffer()
        throws IOException
    {
        // Chooses where the next read goes once the filled area reaches bufferLimit. At the
        // physical end: with more than 2048 characters before tokenBegin, reading restarts at 0
        // and stops at tokenBegin; with no token kept (tokenBegin -1) it restarts at 0; otherwise
        // the buffer grows. After a wrap, reading may run to the end when tokenBegin lies below
        // the limit; otherwise the gap up to tokenBegin is used, or the buffer grows with
        // wraparound when that gap is under 2048.
        if(maxNextCharInd == bufferLimit)
            if(bufferLimit == bufferSize)
                if(tokenBegin > 2048)
                {
                    bufferPos = maxNextCharInd = 0;
                    bufferLimit = tokenBegin;
                } else
                if(tokenBegin < 0)
                    bufferPos = maxNextCharInd = 0;
                else
                    resizeBuffer(false);
            else
            if(bufferLimit > tokenBegin)
                bufferLimit = bufferSize;
            else
            if(tokenBegin - bufferLimit < 2048)
                resizeBuffer(true);
            else
                bufferLimit = tokenBegin;
        try
        {
            int charsRead;
            // A return of -1 means end of input: the reader is closed and the caller is told
            // through an IOException.
            if((charsRead = inputReader.read(buffer, maxNextCharInd, bufferLimit - maxNextCharInd)) == -1)
            {
                inputReader.close();
                throw new IOException();
            }
            maxNextCharInd += charsRead;
        }
        catch(IOException ioexception)
        {
            // Undoes the increment readChar made so bufferPos stays on the last real character;
            // backup(0) only wraps a negative index back into range, and a peekChar in progress
            // takes that character as its token start.
            bufferPos--;
            backup(0);
            if(tokenBegin == -1)
                tokenBegin = bufferPos;
            throw ioexception;
        }
    }

    /**
     * Reads the next character and makes it the start of the current token; setting tokenBegin to
     * -1 first tells fillBuffer that no earlier text needs keeping.
     */
    public char peekChar()
        throws IOException
    {
        tokenBegin = -1;
        char c = readChar();
        tokenBegin = bufferPos;
        return c;
    }

    /**
     * Advances the position for c and stores it at bufferPos. A line break moves to the next line
     * only at the character after it, and CR followed by LF counts as one break, taken after the
     * LF.
     */
    protected void updateLineColumn(char c)
    {
        column++;
        if(prevCharIsLF)
        {
            prevCharIsLF = false;
            line += column = 1;
        } else
        if(prevCharIsCR)
        {
            prevCharIsCR = false;
            if(c == '\n')
                prevCharIsLF = true;
            else
                line += column = 1;
        }
        switch(c)
        {
        case '\r':
            prevCharIsCR = true;
            break;

        case '\n':
            prevCharIsLF = true;
            break;

        // Tabs advance to the next multiple of 8: a tab read at column 4 is recorded at column 8,
        // so the next character lands on column 9.
        case '\t':
            column--;
            column += 8 - (column & 7);
            break;
        }
        bufLines[bufferPos] = line;
        bufColumns[bufferPos] = column;
    }

    /**
     * Backed-up characters are replayed from the buffer, wrapping at bufferSize, with their
     * recorded positions unchanged; new characters call fillBuffer when buffered data runs out and
     * then get their line and column recorded.
     */
    public char readChar()
        throws IOException
    {
        if(backupCount > 0)
        {
            backupCount--;
            if(++bufferPos == bufferSize)
                bufferPos = 0;
            return buffer[bufferPos];
        }
        if(++bufferPos >= maxNextCharInd)
            fillBuffer();
        char c = buffer[bufferPos];
        updateLineColumn(c);
        return c;
    }

    /**
     * The end getters give the position of the last character read; getBeginColumn and
     * getBeginLine give the position at tokenBegin.
     */
    public int getEndColumn()
    {
        return bufColumns[bufferPos];
    }

    public int getEndLine()
    {
        return bufLines[bufferPos];
    }

    public int getCurrentColumn()
    {
        return bufColumns[bufferPos];
    }

    public int getCurrentLine()
    {
        return bufLines[bufferPos];
    }

    public int getBeginColumn()
    {
        return bufColumns[tokenBegin];
    }

    public int getBeginLine()
    {
        return bufLines[tokenBegin];
    }

    /**
     * Steps back amount characters, wrapping below zero to the end of the buffer; readChar then
     * returns them again.
     */
    public void backup(int amount)
    {
        backupCount += amount;
        if((bufferPos -= amount) < 0)
            bufferPos += bufferSize;
    }

    public TextCharStream(Reader reader, int startLine, int startColumn, int size)
    {
        bufferPos = -1;
        column = 0;
        line = 1;
        prevCharIsCR = false;
        prevCharIsLF = false;
        maxNextCharInd = 0;
        backupCount = 0;
        inputReader = reader;
        line = startLine;
        // One less than the start column, because updateLineColumn increments before recording, so
        // the first character gets startColumn.
        column = startColumn - 1;
        bufferSize = size;
        bufferLimit = size;
        buffer = new char[size];
        bufLines = new int[size];
        bufColumns = new int[size];
    }

    public TextCharStream(Reader reader, int startLine, int startColumn)
    {
        this(reader, startLine, startColumn, 4096);
    }

    public TextCharStream(Reader reader)
    {
        this(reader, 1, 1, 4096);
    }

    /**
     * Reuses the arrays when the size matches and resets positions so reading starts over from the
     * new reader.
     */
    public void reInit(Reader reader, int startLine, int startColumn, int size)
    {
        inputReader = reader;
        line = startLine;
        column = startColumn - 1;
        if(buffer == null || size != buffer.length)
        {
            bufferSize = size;
            bufferLimit = size;
            buffer = new char[size];
            bufLines = new int[size];
            bufColumns = new int[size];
        }
        prevCharIsLF = prevCharIsCR = false;
        maxNextCharInd = backupCount = tokenBegin = 0;
        bufferPos = -1;
    }

    public void reInit(Reader reader, int startLine, int startColumn)
    {
        reInit(reader, startLine, startColumn, 4096);
    }

    public void reInit(Reader reader)
    {
        reInit(reader, 1, 1, 4096);
    }

    /**
     * Wraps the stream in an InputStreamReader, which uses the platform default charset.
     */
    public TextCharStream(InputStream inputstream, int startLine, int startColumn, int size)
    {
        this(new InputStreamReader(inputstream), startLine, startColumn, 4096);
    }

    public TextCharStream(InputStream inputstream, int startLine, int startColumn)
    {
        this(inputstream, startLine, startColumn, 4096);
    }

    public TextCharStream(InputStream inputstream)
    {
        this(inputstream, 1, 1, 4096);
    }

    public void reInit(InputStream inputstream, int startLine, int startColumn, int size)
    {
        reInit(new InputStreamReader(inputstream), startLine, startColumn, 4096);
    }

    public void reInit(InputStream inputstream)
    {
        reInit(inputstream, 1, 1, 4096);
    }

    public void reInit(InputStream inputstream, int startLine, int startColumn)
    {
        reInit(inputstream, startLine, startColumn, 4096);
    }

    /**
     * Text from tokenBegin through bufferPos inclusive, joined across the wrap when the token runs
     * past the end of the buffer.
     */
    public String getImage()
    {
        if(bufferPos >= tokenBegin)
            return new String(buffer, tokenBegin, bufferPos - tokenBegin + 1);
        else
            return new String(buffer, tokenBegin, bufferSize - tokenBegin) + new String(buffer, 0, bufferPos + 1);
    }

    /**
     * Returns the last len characters up to bufferPos. Example across the wrap: bufferSize 10,
     * bufferPos 1 and len 4 copy indices 8 and 9, then 0 and 1.
     */
    public char[] getSuffix(int len)
    {
        char suffix[] = new char[len];
        if(bufferPos + 1 >= len)
            arraycopy(buffer, (bufferPos - len) + 1, suffix, 0, len);
        else
        {
            arraycopy(buffer, (bufferSize - (len - bufferPos)) + 1, suffix, 0, len - bufferPos - 1);
            arraycopy(buffer, 0, suffix, len - bufferPos - 1, bufferPos + 1);
        }
        return suffix;
    }

    /**
     * Drops the buffers, after which the stream is not usable for reading.
     */
    public void done()
    {
        buffer = null;
        bufLines = null;
        bufColumns = null;
    }

    /**
     * Renumbers the recorded positions of the current token, backed-up characters included, so it
     * starts at newLine and newCol. Characters on the token's first line keep their column spacing
     * from the start; later ones keep their columns and get line numbers counting up at each
     * original line change. line and column then follow the last adjusted character.
     */
    public void adjustBeginLineColumn(int newLine, int newCol)
    {
        int start = tokenBegin;
        int len;
        if(bufferPos >= tokenBegin)
            len = (bufferPos - tokenBegin) + backupCount + 1;
        else
            len = ((bufferSize - tokenBegin) + bufferPos + 1) + backupCount;
        int i = 0;
        int j = 0;
        int columnDiff = 0;
        int k = 0;
        for(; i < len && bufLines[j = start % bufferSize] == bufLines[k = ++start % bufferSize]; i++)
        {
            bufLines[j] = newLine;
            int nextColumnDiff = columnDiff + bufColumns[k] - bufColumns[j];
            bufColumns[j] = newCol + columnDiff;
            columnDiff = nextColumnDiff;
        }

        if(i < len)
        {
            bufLines[j] = newLine++;
            bufColumns[j] = newCol + columnDiff;
            while(i++ < len) 
                if(bufLines[j = start % bufferSize] != bufLines[++start % bufferSize])
                    bufLines[j] = newLine++;
                else
                    bufLines[j] = newLine;
        }
        line = bufLines[j];
        column = bufColumns[j];
    }
}
