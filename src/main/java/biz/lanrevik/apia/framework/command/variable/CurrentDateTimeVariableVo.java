package biz.lanrevik.apia.framework.command.variable;

import biz.lanrevik.sdk.configuration.ConfigurationParameter;
import biz.lanrevik.sdk.util.DateUtil;

/**
 * System variable whose value is always the current date and time.
 */
public class CurrentDateTimeVariableVo extends VariableVo {

    /**
     * Constructor
     */
    public CurrentDateTimeVariableVo(String name) {
        super(name, ConfigurationParameter.Type.DATE_TIME);
        setSystemVariable(true);
    }

    /**
     * Any stored value is ignored; each call asks DateUtil for the current time, so two reads can
     * differ.
     */
    @Override
    public Object getValue() {
        return DateUtil.getCurrent();
    }
}
