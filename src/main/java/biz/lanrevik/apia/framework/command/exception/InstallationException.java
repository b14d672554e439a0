/*
 * CoreException subtype that wraps a cause or carries a plain message left unmarked as a label.
 */
package biz.lanrevik.apia.framework.command.exception;

public class InstallationException extends CoreException {
    private static final long serialVersionUID5 = -9128358511261016456L;

    public InstallationException(Exception e) {
        super(e);
    }

    public InstallationException(String msg) {
        super(msg);
    }
}
