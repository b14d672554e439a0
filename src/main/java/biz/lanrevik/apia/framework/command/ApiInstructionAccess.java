/*
 * Business class whose executeClass override is empty, so running it does no work.
 */
package biz.lanrevik.apia.framework.command;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

public class ApiInstructionAccess extends ApiaAbstractClass {

    @Override
    protected void executeClass() throws BusClassException {
    }
    
}
