/*
 * Parses and runs the startProcess command. execute2 splits the line into tokens and looks up the
 * named process and its business entity. It then reads the options in a fixed order into the
 * instance-number locals and the two attribute maps and checks every attribute name. Finally it
 * either runs the process on one database connection and commits, or returns a URL for opening the
 * process in a tab. The fields process, argIndex, entAttributes, pattAttributes and openTab are
 * per-call parsing state, reset at the start of execute2 and read by the private helpers, so
 * concurrent calls on one instance would overwrite each other's state. buildCommandLine writes a
 * line in the same option order the parser expects.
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
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartProcessCommand extends AbstractCommand {
	
	private static final String PROCESS_COMMAND = "startProcess";
	
	/**
	 * The placeholders {busEntId}, {proId} and {attParams} are filled by replaceMapValues in the
	 * open-tab branch of execute2.
	 */
	private static final String START_URL_TEMPLATE = "apia.execution.TaskAction.run?action=startCreationProcess&busEntId={busEntId}&proId={proId}&attParams={attParams}";
	
	private ProcessVo process;
	/**
	 * Index of the last consumed token in args; each option check looks ahead at argIndex + 1.
	 */
	private int argIndex	= 0;
	/**
	 * Upper-cased attribute name mapped to its values in command-line order, filled from -eatt;
	 * the LinkedHashMap keeps the order in which names first appeared.
	 */
	private LinkedHashMap<String, Collection<String>> entAttributes;
	/**
	 * Same layout as entAttributes, filled from -patt.
	 */
	private LinkedHashMap<String, Collection<String>> pattAttributes;
	
	/**
	 * Set only by -open; selects the branch that returns a URL instead of running the process.
	 */
	private boolean openTab;
	
	public StartProcessCommand(UserData userData) {
		super(PROCESS_COMMAND, userData);
		init();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.shell.command.AbstractCommand#getHelp()
	 */
	@Override
	public Collection<String> getHelp() {
		Collection<String> list = new ArrayList<String>();
		list.add(getLabel("msgASHelpCommStaPro"));
		list.add("");
		list.addAll(getSyntax());
		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.shell.command.AbstractCommand#getSyntax()
	 */
	@Override
	public Collection<String> getSyntax() {
		// Adds to the syntax lines the superclass returns rather than replacing them.
		Collection<String> list = super.getSyntax();
		list.add("startProcess name [-busEntInstNum value] [-proInstNum value] [-eatt attributes] [-patt attributes] [-open]");
		list.add("startProcess -h");
		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * biz.lanrevik.shell.command.AbstractCommand#execute2(java.lang.String)
	 */
	@Override
	public Xml execute2(String commandLine) throws CommandException2 {
		setCommandLine(commandLine);
		// Every parsing field is reset here because the same instance handles successive command
		// lines.
		openTab = false;
		argIndex = 0;
		entAttributes 	= new LinkedHashMap<String, Collection<String>>();
		pattAttributes 	= new LinkedHashMap<String, Collection<String>>();
		process = null;
		DBConnection apiaConnection		= null;
		// True whenever -patt occurs anywhere in the line, even inside a quoted value; it decides
		// whether the -eatt list ends at -patt or at -open.
		boolean isPattLess = commandLine.contains("-patt");
		try {
			// The connection is opened before parsing, so every return, including syntax errors,
			// goes through the finally block that closes it.
			apiaConnection	= DBManagerUtil.getApiaConnection();
			
			//build args in order to deal with blanks in string values
			Pattern 			pattern = Pattern.compile("\"([^\\s\"]+)\\s?([^\"]+)\"");
			// Each match is a double-quoted run of at least two characters. Its blanks are swapped
			// for <> so that splitting keeps it as one token, and they are restored after
			// splitArgs. Example: NAME="Ann Lee" becomes NAME="Ann<>Lee" and ends up as the single
			// arg NAME="Ann Lee". Any <> the user typed is also turned into a blank.
			Matcher 			matcher = pattern.matcher(commandLine);
			String 				tmp		= commandLine;
			while(matcher.find()){
				String replace = matcher.group().replace(" ", "<>");
				// Pattern.quote and Matcher.quoteReplacement make both sides literal, so
				// characters such as $, \ or ( inside values are not read as regex syntax.
				tmp = tmp.replaceFirst(Pattern.quote(matcher.group()), Matcher.quoteReplacement(replace));
			}
			args = splitArgs(tmp);
			for(int index = 0; index < args.length; index ++){
				args[index] = args[index].replace("<>", " ");
			}
			
			resetUsed();

			// first get command str
			markUsed(argIndex);

			// check for a process name
			if (args.length > 1) {
				argIndex++;
				markUsed(argIndex);
				// args[1] is either the process name or a help flag; a lone help flag leads to the
				// else-if branch further down.
				if (!isHelpFlag(getArg(argIndex))) {
					// The process is looked up by the upper-cased name, and that same form appears
					// in the ApiaWS4 reply when no process is found.
					String tName = args[argIndex].toUpperCase();
					process = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), tName);
					if (process == null) {
						Collection<String> msgs = new ArrayList<String>(1);
						msgs.add(getFormattedLabel("ApiaWS4", new Object[] { tName }));
						return buildResponse(this, msgs);
					}
					//instance numbers given on the command line
					Integer busEntInstNum = null;
					Integer proInstNum = null;
					
					// The process must be linked to a business entity, or
					// busEntProcess.getBusEntId() throws NullPointerException. busEntity supplies
					// the prefix and postfix used for new and looked-up entity instances.
					BusEntProcessVo busEntProcess = BusEntProcessDAO.getInstance().getBusEntityByProcess(apiaConnection, process.getEnvId(), process.getProId());
					BusEntityVo busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), busEntProcess.getBusEntId());
					
					// Options are recognised only in this order: -busEntInstNum, -proInstNum,
					// -eatt, -patt, then -open. An option out of order is never consumed, so
					// allArgsUsed fails. Example: startProcess P -proInstNum 3 -busEntInstNum 2
					// consumes tokens 0 to 3, leaves -busEntInstNum 2 unused and ends in an
					// invalid-syntax reply.
					if(args.length > argIndex){
						//first parameter -busEntInstNum
						if("-busEntInstNum".equals(getArg(argIndex + 1))){
							argIndex++;
							markUsed(argIndex);
							if(args.length > argIndex) {
								argIndex++;
								markUsed(argIndex);
								//parse the instance number
								try{
									// A value that is not an integer, such as -busEntInstNum abc,
									// gives an invalid-syntax reply instead of an exception.
									busEntInstNum = Integer.valueOf(getArg(argIndex));
								}catch(Exception e){
									return buildInvalidSyntaxResponse(this);
								}
							}else{
								return buildInvalidSyntaxResponse(this);
							}
						}
						//2nd parameter -proInstNum
						if("-proInstNum".equals(getArg(argIndex + 1))){
							argIndex++;
							markUsed(argIndex);
							if(args.length > argIndex) {
								argIndex++;
								markUsed(argIndex);
								//parse the instance number
								try{
									proInstNum = Integer.valueOf(getArg(argIndex));
								}catch(Exception e){
									return buildInvalidSyntaxResponse(this);
								}
							}else{
								return buildInvalidSyntaxResponse(this);
							}
						}
						//3rd parameter -eatt
						if ("-eatt".equals(getArg(argIndex + 1))) {
							argIndex++;
							markUsed(argIndex);
							// The attribute tokens end at -patt when the line contains it,
							// otherwise at -open.
							Collection<String> attrs = getArgsUntil(argIndex + 1, isPattLess ? "-patt" : "-open");
							
							//check attributes
							if (CollectionUtil.notEmpty(attrs)) {
								for (String attr : attrs) {
									argIndex++;
									markUsed(argIndex);
									String tmpArr[] = StringUtil.split(attr, "=");
									// Each token must split on = into exactly two parts, with the
									// value in double quotes. The name is upper-cased and the
									// quotes are stripped. A repeated name collects all its
									// values, e.g. color="red" COLOR="blue" gives COLOR -> [red,
									// blue], and an unquoted value is a syntax error.
									if(tmpArr.length == 2 && tmpArr[1].startsWith("\"") && tmpArr[1].endsWith("\"")){
										String name = tmpArr[0].toUpperCase();
										String value = tmpArr[1].substring(1, tmpArr[1].length() - 1);
										if(entAttributes.containsKey(name)){
											entAttributes.get(name).add(value);
										}else{
											Collection<String> lst = new ArrayList<String>();
											lst.add(value);
											entAttributes.put(name, lst);
										}
									}else{
										return buildInvalidSyntaxResponse(this);
									}
								}
							}else{
								return buildInvalidSyntaxResponse(this);
							}
						}
						//4th parameter -patt
						if("-patt".equals(getArg(argIndex + 1))){
							argIndex++;
							markUsed(argIndex);
							// -patt follows the same NAME="value" rules as -eatt, but its list
							// always runs up to -open.
							Collection<String> attrs = getArgsUntil(argIndex + 1, "-open");
							
							//check attributes
							if (CollectionUtil.notEmpty(attrs)) {
								for (String attr : attrs) {
									argIndex++;
									markUsed(argIndex);
									String tmpArr[] = StringUtil.split(attr, "=");
									if(tmpArr.length == 2 && tmpArr[1].startsWith("\"") && tmpArr[1].endsWith("\"")){
										String name = tmpArr[0].toUpperCase();
										String value = tmpArr[1].substring(1, tmpArr[1].length() - 1);
										if(pattAttributes.containsKey(name)){
											pattAttributes.get(name).add(value);
										}else{
											Collection<String> lst = new ArrayList<String>();
											lst.add(value);
											pattAttributes.put(name, lst);
										}
									}else{
										return buildInvalidSyntaxResponse(this);
									}
								}
							}else{
								return buildInvalidSyntaxResponse(this);
							}
						}
						
					}
					//check 5th param
					if(args.length > argIndex && "-open".equals(getArg(argIndex + 1))){
						argIndex++;
						markUsed(argIndex);
						openTab = true;
					}
					
					// check if all the args are used && the created attributes are valid ones
					if (allArgsUsed()) {
						// Only the names matter in this merge: when a name occurs in both maps the
						// -eatt list replaces the -patt one, but each distinct name is still
						// checked once.
						HashMap<String, Collection<String>> fullCollection = new HashMap<String, Collection<String>>();
						if(CollectionUtil.notEmpty(pattAttributes)){
							fullCollection.putAll(pattAttributes);
						}
						if(CollectionUtil.notEmpty(entAttributes)){
							fullCollection.putAll(entAttributes);
						}
						//verify if the given attributes are valid name or not
						if(CollectionUtil.notEmpty(fullCollection)){
							for(Map.Entry<String, Collection<String>> entry : fullCollection.entrySet()){
								// The first name that CoreFacade.getAttribute cannot resolve stops
								// the command with the msgCndAttNotExi message.
								if(CoreFacade.getInstance().getAttribute(userData.getEnvironmentId(), entry.getKey()) == null){
									Collection<String> msgs = new ArrayList<String>(1);
									msgs.add(getFormattedLabel("msgCndAttNotExi", new Object[] { entry.getKey() }));
									return buildResponse(this, msgs);
								}
							}
						}
						//if not tabbed then execute start process operation
						if(!openTab){
							CompleteProcessVo completeProcess = new CompleteProcessVo();
							// The process is read again by name on the held connection. Its name,
							// id and version are copied onto the new instance, which is marked
							// INSERT.
							completeProcess.setProcess(ProcessDAO.getInstance().getProcessByName(apiaConnection, userData.getEnvironmentId(), process.getProName()));
							completeProcess.setProcInstance(createProcessInstance());
							completeProcess.getProcInstance().setProName(completeProcess.getProcess().getProName());
							completeProcess.getProcInstance().setProId(completeProcess.getProcess().getProId());
							completeProcess.getProcInstance().setProVerId(completeProcess.getProcess().getProVerId());
							completeProcess.getProcInstance().setEntitySyncType(BasicVo.INSERT);
							
							//add the process attributes
							completeProcess.setAttributes(loadFieldValues(pattAttributes));
							
							CompleteEntityVo completeEntity = new CompleteEntityVo();
							// The entity definition comes from the process's entity id; what
							// happens to the instance depends on the process action.
							completeEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(apiaConnection, userData.getEnvironmentId(), process.getEntityProcessId()));
							// Creation builds a new entity instance marked INSERT. Alteration and
							// cancel need -busEntInstNum and load the existing instance by entity
							// name, prefix, number and postfix, marked UPDATE. Any other action
							// attaches no entity instance.
							if(ProcessVo.PROCESS_ACTION_CREATION.equals(completeProcess.getProcess().getProAction())){
								completeEntity.setEntInstanceVo(createEntityInstance(busEntity));
								completeEntity.getEntInstanceVo().setBusEntId(completeEntity.getEntityVo().getBusEntId());
								completeEntity.getEntInstanceVo().setEntitySyncType(BasicVo.INSERT);
							}else if(ProcessVo.PROCESS_ACTION_ALTERATION.equals(completeProcess.getProcess().getProAction()) || ProcessVo.PROCESS_ACTION_CANCEL.equals(completeProcess.getProcess().getProAction())){
								//an instance should be given
								if(busEntInstNum == null){
									return buildInvalidSyntaxResponse(this);
								}
								completeEntity.setEntInstanceVo(findEntityInstance(busEntity.getBusEntName(), busEntity.getBusEntIdePreFix(), busEntInstNum, busEntity.getBusEntIdePosFix()));
								if(completeEntity.getEntInstanceVo() == null){
									return buildInvalidSyntaxResponse(this);
								}
								completeEntity.getEntInstanceVo().setBusEntId(completeEntity.getEntityVo().getBusEntId());
								completeEntity.getEntInstanceVo().setEntitySyncType(BasicVo.UPDATE);
								// Cancel also needs -proInstNum: it names the process instance to
								// cancel, and the same number is given to the new instance.
								if(ProcessVo.PROCESS_ACTION_CANCEL.equals(completeProcess.getProcess().getProAction())){
									if(proInstNum == null){
										return buildInvalidSyntaxResponse(this);
									}
									completeProcess.setProToCancel(findProcessInstance(process.getProName(), process.getProIdePreFix(), proInstNum, process.getProIdePosFix()));
									completeProcess.getProcInstance().setProInstNameNum(proInstNum);
								}
							}
							//add the entity attributes
                                                        try{    
                                                          completeEntity.setAttributes(loadFieldValues(entAttributes));
                                                        }catch(Exception e){
                                                          // A CommandException2 from loadFieldValues is
                                                          // rethrown as it is, and any other exception is
                                                          // wrapped once, so callers see only
                                                          // CommandException2.
                                                          if(e instanceof CommandException2){
                                                            throw (CommandException2) e;
                                                          }
                                                          throw new CommandException2(e);
                                                        }
                                                      
							//start Process operation
							ProcessExecutionService.getInstance().executeOnConnections(apiaConnection, apiaConnection, userData.getEnvironmentId(), completeProcess, completeEntity, null, userData);
							Collection<String> msgs = new ArrayList<String>();
							// The reply lines depend on the action and on process flags. Creation
							// can report the new entity (flag 10) and the new process instance
							// (flag 9), alteration and cancel report only the process instance,
							// and flag 11 adds the custom message for any action.
							if(ProcessVo.PROCESS_ACTION_CREATION.equals(completeProcess.getProcess().getProAction())){
								if(completeProcess.getProcess().getFlagValue(10)){//Entity creation
									msgs.add(getFormattedLabel("msgExeEntCre", completeEntity.getEntityVo().getBusEntTitle(), completeEntity.getEntInstanceVo().getEntityIdentification()));
								}
								if(completeProcess.getProcess().getFlagValue(9)){//Process creation
									msgs.add(getFormattedLabel("msgExeProCre", completeProcess.getProcInstance().getProName(), completeProcess.getProcInstance().getIdentification()));
								}
							}else if(ProcessVo.PROCESS_ACTION_ALTERATION.equals(completeProcess.getProcess().getProAction())){
								if(completeProcess.getProcess().getFlagValue(9)){//Process creation
									msgs.add(getFormattedLabel("msgExeProCre", completeProcess.getProcInstance().getProName(), completeProcess.getProcInstance().getIdentification()));
								}
							}else if(ProcessVo.PROCESS_ACTION_CANCEL.equals(completeProcess.getProcess().getProAction())){
								if(completeProcess.getProcess().getFlagValue(9)){//Process creation
									msgs.add(getFormattedLabel("msgExeProCre", completeProcess.getProcInstance().getProName(), completeProcess.getProcInstance().getIdentification()));
								}
							}
							if(completeProcess.getProcess().getFlagValue(11)){//Custom message
								msgs.add(completeProcess.getProcess().getCustomMsg());
							}
							apiaConnection.commit();
							return buildResponse(this, msgs);
						}else{
							// The tab URL carries the entity id, the process id and the -eatt
							// values from buildAttributeParams; -patt values and the instance
							// numbers are not part of it.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("{busEntId}", process.getEntityProcessId());
							map.put("{proId}", process.getProId());
							map.put("{attParams}", buildAttributeParams());
							String url = replaceMapValues(START_URL_TEMPLATE, map);
							Collection<String>  msgs = new ArrayList<String>(1);
							msgs.add(getLabel("lblOpenTab"));
							return buildResponse(this, msgs, url, process.getProTitle());
						}
					} else {
						return buildInvalidSyntaxResponse(this);
					}
				} else if (allArgsUsed()) {
					return buildResponse(this);
				}
			}
			// Also reached when no process name was given.
			return buildInvalidSyntaxResponse(this);
		} catch (DogmaException de) {
			throw new CommandException2(de);
		} catch (DAOException de) {
			throw new CommandException2(de);
		} finally {
			// A close failure is ignored, so it cannot replace the command's own result or
			// exception.
			if (apiaConnection != null) {
				try {
					apiaConnection.close();
				} catch (DogmaException e) {
					
				}
			}
		}
	}
	
	/**
	 * Creates a valid startProcess command line
	 * 
	 * @param processName
	 * @return String
	 */
	public static String buildCommandLine(Integer entityId, String processName, Integer busEntInstNum, Integer proInstNum, HashMap<String, Object> entAttributes, HashMap<String, Object> pattAttributes) {
		// Writes the options in the order execute2 parses them and never adds -open. Each map
		// value must be an ArrayList, or the cast fails. Every element is rendered by
		// DogmaUtil.objectToString and written as an upper-case name with the value in quotes.
		// Example: process hire, busEntInstNum 7 and entAttributes {name=[v]}, where v renders as
		// Ann Lee, give startProcess HIRE -busEntInstNum 7 -eatt NAME="Ann Lee".
		StringBuffer buffer = new StringBuffer("");
		//build command
		buffer.append(PROCESS_COMMAND).append(" ");
		
		//build processName
		buffer.append(processName.toUpperCase());
		
		// build entity parameters
		if(busEntInstNum != null){
			buffer.append(" ").append("-busEntInstNum").append(" ").append(busEntInstNum);
		}
		if(proInstNum != null){
			buffer.append(" ").append("-proInstNum").append(" ").append(proInstNum);
		}
		// build entAttributes
		if (!CollectionUtil.isEmpty(entAttributes)) {
			StringBuffer atts = new StringBuffer("");
			for (Map.Entry<String, Object> entry : entAttributes.entrySet()) {
				if(entry.getValue() != null){
					for(Object value : (ArrayList)entry.getValue()){
						String uservalue = DogmaUtil.objectToString(entityId,value);
						//quote the value so that blanks are kept
						String entry2 = entry.getKey().toUpperCase() + "=\"" + uservalue + "\"";
						atts.append(" ").append(entry2);
					}
				}
			}
			// -eatt is written only when at least one value was produced, because execute2 rejects
			// -eatt with an empty list.
			if (atts.length() > 0) {
				buffer.append(" ").append("-eatt");
				buffer.append(atts.toString());
			}
		}
		// build pattAttributes
		if (!CollectionUtil.isEmpty(pattAttributes)) {
			StringBuffer atts = new StringBuffer("");
			for (Map.Entry<String, Object> entry : pattAttributes.entrySet()) {
				if(entry.getValue() != null){
					for(Object value : (ArrayList)entry.getValue()){
						String uservalue = DogmaUtil.objectToString(entityId,value);
						//quote the value so that blanks are kept
						String entry2 = entry.getKey().toUpperCase() + "=\"" + uservalue + "\"";
						atts.append(" ").append(entry2);
					}
				}
			}
			// Same rule as for -eatt: an empty -patt would be rejected by the parser.
			if (atts.length() > 0) {
				buffer.append(" ").append("-patt");
				buffer.append(atts.toString());
			}
		}
		return buffer.toString();
	}
	
	/**
	 * An empty prefix or postfix is stored as null. Only environment, creator, affixes and
	 * creation date are set here; execute2 fills in the process name, id and version.
	 */
	private ProInstanceVo createProcessInstance() throws DAOException{
		ProInstanceVo instanceVo = new ProInstanceVo();
		instanceVo.setEnvId(userData.getEnvironmentId());
		instanceVo.setProInstCreateUser(userData.getUserId());
		instanceVo.setProInstNamePos(process.getProIdePosFix() != null && process.getProIdePosFix().length() > 0 ? process.getProIdePosFix() : null);
		instanceVo.setProInstNamePre(process.getProIdePreFix() != null && process.getProIdePreFix().length() > 0 ? process.getProIdePreFix() : null);
		instanceVo.setProInstCreateDate(new Date());
		return instanceVo;
	}
	
	/**
	 * Unlike the process instance, the entity affixes are copied as given, empty strings included.
	 */
	private BusEntInstanceVo createEntityInstance(BusEntityVo entity) throws DAOException{
		BusEntInstanceVo instanceVo 	= new BusEntInstanceVo();
		instanceVo.setEnvId(userData.getEnvironmentId());
		instanceVo.setBusEntInstCreateUser(userData.getUserId());
		instanceVo.setBusEntInstNamePos(entity.getBusEntIdePosFix());
		instanceVo.setBusEntInstNamePre(entity.getBusEntIdePreFix());
		instanceVo.setBusEntInstCreateData(new Date());
		return instanceVo;
	}
	
	/**
	 * Uses its own connection instead of the one held by execute2 and closes it in finally even
	 * when the lookup throws. A null result makes execute2 reply with invalid syntax.
	 */
	private BusEntInstanceVo findEntityInstance(String entityName, String idePrefix, Integer number, String idePostfix) throws DAOException, DogmaException{
		BusEntInstanceVo entity = null;
		DBConnection connection	= null;
		try{
			connection = DBManagerUtil.getApiaConnection();
		    entity =  BusEntInstanceDAO.getInstance().getBusEntByDesig(connection, userData.getEnvironmentId(), entityName, idePrefix, number, idePostfix);
		} finally {
			DBManagerUtil.close(connection);
		}
		return entity;
	}
	
	/**
	 * Same pattern as findEntityInstance, on a separate connection; the result is stored as the
	 * process instance to cancel.
	 */
	private ProInstanceVo findProcessInstance(String processName, String idePrefix, Integer number, String idePostfix) throws DAOException, DogmaException {
		ProInstanceVo process = null;
		DBConnection connection	= null;
		try{
			connection = DBManagerUtil.getApiaConnection();
			process = ProInstanceDAO.getInstance().getProByDesig(connection, userData.getEnvironmentId(), processName, idePrefix, number, idePostfix);
		} finally {
			DBManagerUtil.close(connection);
		}
		return process;
	}
	
	/**
	 * Creates the list of parameters used in startCreationProcess Action
	 */
	private String buildAttributeParams() throws DogmaException{
		// Writes one entry per -eatt value, with the type code taken from the attribute
		// definition: S becomes STR, N becomes NUM and any other type DTE. Example: COLOR of type
		// S with values [red, blue] gives eatt_STR_COLOR=red;eatt_STR_COLOR=blue;. -patt values
		// are not included.
		StringBuffer buffer = new StringBuffer("");
		if(CollectionUtil.notEmpty(entAttributes)){
			for(Map.Entry<String, Collection<String>> entry : entAttributes.entrySet()){
				Collection<String> entries = entry.getValue();
				if(entries != null){
					// execute2 has already rejected names that getAttribute cannot resolve, so the
					// result is dereferenced without a null check.
					String type = CoreFacade.getInstance().getAttribute(userData.getEnvironmentId(), entry.getKey()).getAttType();
					for(String s : entries){
						buffer.append("eatt_").append("S".equals(type) ? "STR" : "N".equals(type) ? "NUM" : "DTE").append("_").append(entry.getKey()).append("=").append(s).append(";");
					}
				}
			}
		}
		return buffer.toString();
	}
}
