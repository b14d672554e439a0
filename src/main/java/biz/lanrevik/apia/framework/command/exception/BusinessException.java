/*
 * CoreException subtype that only wraps another exception, so its message and label state follow
 * that cause.
 */
package biz.lanrevik.apia.framework.command.exception;

public class BusinessException extends CoreException {
    private static final long serialVersionUID4 = -2518179189661225650L;

    public BusinessException(Exception e) {
        super(e);
    }
}
