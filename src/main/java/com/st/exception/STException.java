package com.st.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Date;

/**
 * Wrapper to the system native exceptions.
 */
public class STException extends Exception {
    /**
     * Kept fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -4170980330312640533L;

    /** The wrapped exception */
    protected Throwable nativeException = null;

    /** User defined exception message */
    protected String message = "";

    /**
     * Set only by the message-and-params constructor and null for every other constructor.
     */
    protected Collection<String> params = null;

    /** For presentation */
    protected static final String MSG = "-------- MESSAGE -----------------";

    /** For presentation */
    protected static final String MAIN_MSG   = "-------- MAIN EXCEPTION ----------";

    /** For presentation */
    protected static final String NATIVE_MSG = "-------- NATIVE EXCEPTION ------";

    protected static final String NO_NATIVE_MSG = "No native exception available";

    /**
     * Default constructor
     *
     */
    public STException() {
    }

    /**
     * Constructor using a native exception as attribute
     * @param nativeException the native exception
     * @param info additional information the user wants to include in the message.
     */
    public STException( Throwable nativeException, String info ) {
        // Passing the cause up makes getCause() return it, which getLastStackTrace relies on.
        super( nativeException );
        // nativeException must not be null. If its message is null, the text starts with "null ---
        // ".
        this.message = nativeException.getMessage() + " --- " + info;
        this.nativeException = nativeException;
    }

    /**
     * Constructor using a message
     * @param message the message the user wants to provide
     */
    public STException( String message ) {
        this.message = message;
    }

    public STException( String message, Collection<String> params ) {
        this.message = message;
        this.params  = params;
    }

    /**
     * Getter for the native exception
     * @return Throwable
     */
    public Throwable getNativeException() {

        return nativeException;
    }

    /**
     * Wrap a native exception, taking its message as the message.
     * @param nativeException The root cause.
     */
    public STException(Throwable nativeException) {
        super( nativeException );
        this.nativeException = nativeException;
        this.message = nativeException.getMessage();
    }

    /**
     * Indicates if the exception was created from a native exception.
     * @return true if object was created from a native exception
     */
    public boolean isNative() {
        // True only for the constructors that take a Throwable.
        return nativeException != null;
    }

    /**
     * Getter for user defined message.
     * @return String
     */
    public String getMessage() {

        return message;
    }

    public Collection<String> getParams() {
        return params;
    }

    /**
     * Getter for native exception message.
     * @return String
     */
    public String getThrowableMessage() {

        // Throwable's own message: the cause's toString() for the Throwable constructors, and null
        // for the String ones, which never pass a message up.
        return super.getMessage();
    }

    /**
     * Returns the date, a header and the full stack trace
     * @return String
     */
    public String getCompleteStackTrace(){
        ByteArrayOutputStream os = new ByteArrayOutputStream(  );
        PrintWriter pw = new PrintWriter( os );
        pw.println();
        pw.println("Date:"+new Date());
        pw.println();

        pw.println(MSG);
        pw.println();
        super.printStackTrace( pw );
        // PrintWriter buffers, so without this flush the returned string could be empty or cut
        // short.
        pw.flush();

        return os.toString();
    }

    /**
     * Returns the last stack trace (caused by)
     * @return String
     */
    public String getLastStackTrace(){

        Throwable t = getCause();

        if (t == null){
            // With no cause, falls back to the full trace of this exception.
            return getCompleteStackTrace();
        }

        // Walks down to the innermost cause.
        while (t.getCause() != null){
            t = t.getCause();
        }
        StringBuilder retorno = new StringBuilder();

        retorno.append("Date: "+new Date());
        StackTraceElement[] ste = t.getStackTrace();

        retorno.append(t.getClass().getName()+": "+t.getMessage());
        if (ste != null){
            // Prints at most the first 10 frames and never the final one, so a 3-frame trace
            // yields 2 lines.
            for (int i=0;i < 10 && i < ste.length-1;i++){
                retorno.append("\r\n");
                retorno.append("\t"+ste[i].toString());
            }
        }

        return retorno.toString();
    }

    /**
     * Returns the stack trace of the given exception
     * @param e Exception
     * @return String
     */
    public static String getStackTrace( Exception e ) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter( baos );
        e.printStackTrace( pw );
        pw.flush();
        return baos.toString();
    }
}
