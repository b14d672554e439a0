/*
 * Runs a business class named on the command line, optionally with quoted input values, and
 * answers with its output parameters. execute2 parses the arguments and checks that all were
 * consumed and that each given name is an input of the class. It then reloads the class with its
 * bindings, sets the values, executes it and commits. One connection obtained at the start serves
 * the reload, the run and the commit, and the finally block closes it. The fields hold parsing
 * state shared with hasInParameter and are reset on each call.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExecBusClassCommand extends AbstractCommand {

    private final static String COMMAND_NAME = "execBusClass";

    /**
     * Position of the last argument consumed; args[0] is the command name.
     */
    private int argIndex;

    /**
     * Parameter values keyed by uppercased name in input order; a repeated name keeps its first
     * position but takes the last value.
     */
    private LinkedHashMap<String, String> params;

    /**
     * Business class found by name, later replaced by the copy loaded with its parameter bindings.
     */
    private BusClassVo busClass;


    public ExecBusClassCommand(UserData userData) {
        super(COMMAND_NAME, userData);
        init();
    }

    @Override
    public Collection<String> getHelp() {

        Collection<String> help = new ArrayList<String>();

        help.add(getLabel("msgASHelpCommExeBusCla"));
        help.add("");
        help.addAll(getSyntax());

        return help;
    }

    @Override
    public Collection<String> getSyntax() {

        Collection<String> syntax =  super.getSyntax();
        syntax.add("execBusClass name [-params parameters]");
        syntax.add("execBusClass -h");

        return syntax;
    }

    @Override
    public Xml execute2(String cmd) throws CommandException2 {
        setCommandLine(cmd);

        argIndex = 0;
        params = new LinkedHashMap<String, String>();
        busClass = null;

        //Abro una sola conexión que es usada durante todo el ciclo de ejecución del comando
        DBConnection dbConnection = null;

        try {
            dbConnection = DBManagerUtil.getApiaConnection();

            //El primero es el nombre del comando, de modo que lo obvio
            args = splitArgs(cmd);

            resetUsed();

            markUsed(argIndex);

            if (args.length > 1) {

                //El siguiente puede ser el valor opcional de un flag -h
                argIndex++;

                markUsed(argIndex);

                // Anything other than a help flag in position 1 is taken as the business class
                // name, which is looked up in uppercase.
                if(!isHelpFlag(getArg(argIndex))) {

                    String name = args[argIndex].toUpperCase();

                    busClass = CoreFacade.getInstance().getBusinessClassByName(userData.getEnvironmentId(), name);

                    if(busClass == null) {
                        Collection<String> response = new ArrayList<String>(1);
                        response.add(getFormattedLabel("ApiaWS8", new Object[] {name}));
                        return buildResponse(this, response);
                    }

                    //algún flag o parámetros
                    if(args.length > argIndex && "-params".equals(getArg(argIndex + 1))) {

                        argIndex++;
                        markUsed(argIndex);

                        Collection<String> paramsList = getArgs(argIndex + 1);

                        if(!CollectionUtil.notEmpty(paramsList))
                            return buildInvalidSyntaxResponse(this);

                        // Each pair must split on = into exactly two parts with the value wrapped
                        // in double quotes, which are stripped. For example, name="abc" stores
                        // NAME -> abc, while name=abc rejects the whole command.
                        for(String p:paramsList) {
                            argIndex++;
                            markUsed(argIndex);
                            String[] nameVal = StringUtil.split(p, "=");
                            if(nameVal.length == 2 &&
                                    nameVal[1].startsWith("\"") &&
                                    nameVal[1].endsWith("\"")) {
                                params.put(nameVal[0].toUpperCase(), nameVal[1].substring(1, nameVal[1].length() - 1));
                            } else {
                                return buildInvalidSyntaxResponse(this);
                            }
                        }
                    }

                    // Extra unconsumed arguments, such as text after the name without -params,
                    // make the syntax invalid.
                    if(allArgsUsed()) {

                        if(CollectionUtil.notEmpty(params)) {
                            // Every supplied name is checked against the input parameters first,
                            // so an unknown name stops the command before anything runs.
                            for(Map.Entry<String, String> p:params.entrySet()) {
                                if(!hasInParameter(p.getKey())) {
                                    Collection<String> response = new ArrayList<String>(1);
                                    response.add(getFormattedLabel("msgBusClaParNoEx", new Object[] {p.getKey()}));
                                    return buildResponse(this, response);
                                }
                            }
                        }

                        // Reloaded through the DAO on the shared connection; the loop below sets
                        // values on this copy's parameters, not on the one found by name.
                        busClass = BusClassDAO.getInstance().getBusClassWithBinding(
                                dbConnection, userData.getEnvironmentId(), busClass.getBusClaId(), null);

                        if(CollectionUtil.notEmpty(params)) {
                            for(Map.Entry<String, String> p:params.entrySet()) {
                                if(busClass.getBusClaParams() != null) {
                                    for(BusClaParameterVo clsPar:busClass.getBusClaParams()) {
                                        // Parameters whose in/out flag is O are skipped; the name
                                        // match ignores case, so the uppercased key still finds a
                                        // mixed-case parameter name.
                                        if(clsPar.getBusClaParName() != null &&
                                                !"O".equals(clsPar.getBusClaParInOut()) &&
                                                clsPar.getBusClaParName().equalsIgnoreCase(p.getKey())) {
                                            clsPar.setBusClaParBinding(new BusClaParBindingVo());
                                            clsPar.getBusClaParBinding().setBusClaParBndValue(p.getValue());
                                        }
                                    }
                                }
                            }
                        }

                        ExecutionVo execution = new ExecutionVo();

                        // The same connection is passed for both connection arguments, so the
                        // class works on the connection committed below.
                        BusClassFactory.createNewClass(dbConnection, dbConnection, busClass, null, execution, userData).execute();

                        Collection<String> response = new ArrayList<String>(1);
                        response.add(getLabel("msgBusClaExec"));

                        // Output values are read back from the same busClass object after
                        // execution; a parameter without a binding prints as its name followed by
                        // = and an empty value.
                        Collection<BusClaParameterVo> outParams = busClass.getBusClaOutParams();

                        if(CollectionUtil.notEmpty(outParams)) {
                            response.add(getLabel("lblParOut") + ":");
                            for(BusClaParameterVo outParam:outParams) {
                                String n = outParam.getBusClaParName();
                                String v = "";
                                if(outParam.getBusClaParBinding() != null)
                                    v = outParam.getBusClaParBinding().getValueAsString();
                                response.add(n + " = " + v);
                            }
                        }

                        // The commit happens only after execution and the response lines succeed;
                        // any exception skips it and the connection is just closed.
                        dbConnection.commit();

                        return buildResponse(this, response);
                    } else {
                        return buildInvalidSyntaxResponse(this);
                    }

                } else if(allArgsUsed()) { //El primero es un help flag
                    return buildResponse(this);
                }
                return buildInvalidSyntaxResponse(this);
            }
            return buildInvalidSyntaxResponse(this);
        } catch (DogmaException e) {
            throw new CommandException2(e);
        } catch (DAOException e) {
            throw new CommandException2(e);
        } finally {
            if (dbConnection != null) {
                try {
                    // Failures while closing are ignored, so they cannot replace the command's
                    // result or the exception already being thrown.
                    dbConnection.close();
                } catch (DogmaException e) {
                }
            }
        }
    }

    /**
     * Reports whether name matches one of the class's input parameters, ignoring case. It returns
     * false when the class has none, and it needs busClass already set by the lookup by name.
     */
    private boolean hasInParameter(String name) {
        boolean res = false;

        Collection<BusClaParameterVo> inParams = busClass.getBusClaInParams();

        if(CollectionUtil.notEmpty(inParams)) {
            for(BusClaParameterVo par:inParams) {
                if(par.getBusClaParName().equalsIgnoreCase(name)) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }
}
