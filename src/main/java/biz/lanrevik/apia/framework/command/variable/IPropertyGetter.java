package biz.lanrevik.apia.framework.command.variable;

/**
 * If a variable object implements this interface, it can be used in a variable process.<br>
 *<br>
 * Some thing like this:
 * <strong>${mailBean[to]}</strong>
 */
public interface IPropertyGetter {

    /** Returns data for a specific property */
    public Object getData(String property) throws Exception;
}
