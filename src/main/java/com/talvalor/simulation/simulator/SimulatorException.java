/*
 * Carries a numeric error code and optional string parameters that describe why a simulation
 * cannot run, and converts flow-engine exceptions into that form. getLabel turns the code into a
 * label key, and getParams or getParamsCollection return the values that go with that message. The
 * engine-exception constructor keeps the original exception as the cause and copies its
 * parameters. The other two constructors take a code directly.
 */
package com.talvalor.simulation.simulator;

import com.talvalor.simulation.flow.SimulationEngineException;
import com.talvalor.simulation.flow.SimulationEngineExceptionInfLoop;
import com.talvalor.simulation.flow.SimulationEngineExceptionNoDependency;
import com.talvalor.simulation.flow.SimulationEngineExceptionNoPool;
import com.talvalor.simulation.flow.SimulationEngineExceptionNoRolePool;

import java.util.ArrayList;
import java.util.Collection;

public class SimulatorException extends Exception
{
    private static final long serialVersionUID = 4340813764946720416L;
    /**
     * Codes run from 1 to 14, and getLabel has one case for each; any other value, including the
     * default 0, gives an empty label.
     */
    public static final int ERR_CODE_PROCESS_NO_ELEMENTS = 1;
    public static final int ERR_CODE_PROCESS_NO_GENERATOR = 2;
    public static final int ERR_CODE_PROCESS_NO_START_POOLS = 3;
    public static final int ERR_CODE_START_NO_OUT_DEPS = 4;
    public static final int ERR_CODE_TASK_WITH_NO_POOL_ROLE = 5;
    public static final int ERR_CODE_TASK_POOL_NO_PROBABILITY = 6;
    public static final int ERR_CODE_DEPENDENCY_NO_PROBABILITY = 7;
    public static final int ERR_CODE_SIMULATION_WITH_NO_POOLS = 8;
    public static final int ERR_CODE_SIMULATION_WITH_NO_PROCESSES = 9;
    public static final int ERR_CODE_NO_END_DATE = 10;
    public static final int ERR_CODE_END_DATE_BEFORE_START = 11;
    public static final int ERR_CODE_INFINIT_LOOP_DETECTED = 12;
    public static final int ERR_CODE_NO_DEPS_FOUND = 13;
    public static final int ERR_CODE_ROLE_WITH_NO_POOL = 14;

    private int errCode;
    private String[] params;

    /**
     * The type checks are separate ifs rather than else-ifs, so if one exception matched more than
     * one subtype, the last match would win. An engine exception of none of these four subtypes
     * leaves errCode at 0, and getLabel then returns "".
     */
    public SimulatorException(SimulationEngineException pException)
    {
        super(pException);
        if (pException instanceof SimulationEngineExceptionInfLoop)
        {
            errCode = ERR_CODE_INFINIT_LOOP_DETECTED;
        }
        if (pException instanceof SimulationEngineExceptionNoDependency)
        {
            errCode = ERR_CODE_NO_DEPS_FOUND;
        }
        if (pException instanceof SimulationEngineExceptionNoPool)
        {
            errCode = ERR_CODE_TASK_WITH_NO_POOL_ROLE;
        }
        if (pException instanceof SimulationEngineExceptionNoRolePool)
        {
            errCode = ERR_CODE_ROLE_WITH_NO_POOL;
        }
        // Stores the array reference returned by the engine exception, not a copy.
        params = pException.getParams();
    }

    /**
     * params stays null here, so getParams returns null while getParamsCollection returns an empty
     * list.
     */
    public SimulatorException(int pErrCode)
    {
        super();
        this.errCode = pErrCode;
    }

    public SimulatorException(int pErrCode, String[] pParams)
    {
        super();
        this.errCode = pErrCode;
        this.params = pParams;
    }

    public String getLabel()
    {
        // Each code maps to a fixed key string; the keys do not follow a single naming pattern, so
        // a new code needs both a constant and its own case here.
        switch (errCode)
        {
            case ERR_CODE_PROCESS_NO_ELEMENTS:
            {
                return "errSimCodeProNoEelements";
            }
            case ERR_CODE_PROCESS_NO_GENERATOR:
            {
                return "errSimCodeProNoGenerator";
            }
            case ERR_CODE_PROCESS_NO_START_POOLS:
            {
                return "errSimCodeProNoStartPools";
            }
            case ERR_CODE_START_NO_OUT_DEPS:
            {
                return "errSimCodeStartNoOuDeps";
            }
            case ERR_CODE_TASK_WITH_NO_POOL_ROLE:
            {
                return "errSimCodeTskNoPoolRole";
            }
            case ERR_CODE_TASK_POOL_NO_PROBABILITY:
            {
                return "errSimCodeTskPoolNoProb";
            }
            case ERR_CODE_DEPENDENCY_NO_PROBABILITY:
            {
                return "errSimCodeDepNoProb";
            }
            case ERR_CODE_SIMULATION_WITH_NO_POOLS:
            {
                return "errSimCodeNoPools";
            }
            case ERR_CODE_SIMULATION_WITH_NO_PROCESSES:
            {
                return "errSimCodeNoProcesses";
            }
            case ERR_CODE_NO_END_DATE:
            {
                return "errCodeNoEndDate";
            }
            case ERR_CODE_END_DATE_BEFORE_START:
            {
                return "errCodeEndDateBeforeStart";
            }
            case ERR_CODE_INFINIT_LOOP_DETECTED:
            {
                return "msgSimProInfLoop";
            }
            case ERR_CODE_NO_DEPS_FOUND:
            {
                return "errCodeNoDepsFound";
            }
            case ERR_CODE_ROLE_WITH_NO_POOL:
            {
                return "errCodeRoleWithNoPool";
            }
            default:
            {
                break;
            }
        }
        // Reached for 0 or any code not listed above.
        return "";
    }

    public Collection<String> getParamsCollection()
    {
        // The list is sized to the array length so adding never grows it; a null array gives an
        // empty list rather than null.
        int tam = params == null ? 0 : params.length;
        Collection<String> lPList = new ArrayList<String>(tam);
        if (params != null)
        {
            // Elements are added in array order, and null entries are kept as nulls.
            for (String p : params)
            {
                lPList.add(p);
            }
        }
        return lPList;
    }

    public int getErrCode()
    {
        return errCode;
    }

    public String[] getParams()
    {
        // Returns the internal array itself, so a caller that changes its elements changes what
        // this exception reports.
        return params;
    }

}
