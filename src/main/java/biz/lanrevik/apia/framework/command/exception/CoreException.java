/*
 * Exception that may carry a label: a message marked by isLabel, with a collection of parameters.
 * isLabel, getParams and getMessage look through a CoreException cause, so wrapping a labelled
 * exception keeps its text and parameters; a CoreException wrapping
 * AdministrationException("Element exist") reports that text rather than the cause's toString.
 * Further exceptions can be attached with add to report several problems together.
 */
package biz.lanrevik.apia.framework.command.exception;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;

public class CoreException extends Exception {

    private static final long serialVersionUID2 = -5950339334979625848L;

    private Collection<CoreException> otherMessages;

    private Collection<String> params;

    protected boolean isLabel = false;

    public CoreException(Exception e) {
        super(e);
    }

    public CoreException(Throwable e) {
        super(e);
    }

    /**
     * Copies label state and parameters through the getters, so a label found deeper in e's cause
     * chain is lifted onto this exception.
     */
    public CoreException(CoreException e) {
        super(e.getMessage(), e);
        this.isLabel = e.isLabel();
        this.params = e.getParams();
    }

    public CoreException(String msg) {
        super(msg);
        this.isLabel = false;
    }

    public CoreException(String msg, boolean isLabel) {
        super(msg);
        this.isLabel = isLabel;
    }

    /**
     * Both parameter constructors mark the message as a label; the varargs form copies into a new
     * list and leaves it empty for a null array.
     */
    public CoreException(String msg, Collection<String> params) {
        super(msg);
        this.isLabel = true;
        this.params = params;
    }

    public CoreException(String msg, String... params) {
        super(msg);
        this.isLabel = true;
        this.params = new ArrayList();
        if (params != null) {
            String[] paramsArr = params;
            int paramsArrLen = params.length;

            for(int i = 0; i < paramsArrLen; ++i) {
                String param = paramsArr[i];
                this.params.add(param);
            }
        }

    }

    public boolean isLabel() {
        if (this.isLabel) return true;
        if (this.getCause() instanceof CoreException) return ((CoreException)this.getCause()).isLabel();
        return false;
    }

    public Collection<String> getParams() {
        if (this.isLabel) return this.params;
        if (this.getCause() instanceof CoreException && ((CoreException)this.getCause()).isLabel()) return ((CoreException)this.getCause()).getParams();
        return null;
    }

    /**
     * Only the direct cause is checked; SocketTimeoutException is tested separately because it is
     * not a SocketException subclass.
     */
    public boolean isNetworkException() {
        return this.getCause() instanceof SocketException || this.getCause() instanceof SocketTimeoutException;
    }

    public void add(CoreException e) {
        if (this.otherMessages == null) this.otherMessages = new ArrayList(1);

        this.otherMessages.add(e);
    }

    @Override
    public String getMessage() {
        if (this.isLabel) return super.getMessage();
        if (this.getCause() instanceof CoreException && ((CoreException)this.getCause()).isLabel()) return ((CoreException)this.getCause()).getMessage();
        return super.getMessage();
    }

    public Collection<CoreException> getOtherMessages() {
        return this.otherMessages;
    }

    public void setOtherMessages(Collection<CoreException> otherMessages) {
        this.otherMessages = otherMessages;
    }
}
