/*
 * Sets a named attribute of the enclosing process, either to a typed value or to a document read
 * from a file path. createStringCommand turns stored attribute values back into lines of this
 * command. execute reads its four parameters into fields, requires exactly one of value and path,
 * and takes one of two routes. If the parent has a URL, the value is appended to that URL as a
 * typed parameter; otherwise the attribute is changed in place and the process persisted.
 * getCurrentInfo reads the same fields, so error messages show the parameters of the latest run.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocumentVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * @see ApiaBasicAgrupationInstruction
 */
@SuppressWarnings("serial")
public class ProcessSetAttributeValue extends ApiaBasicInstruction {

	/**
	 * Parameter names as typed in the shell, for example -attName="x".
	 */
	private static final String valueName = "value";
	private static final String pathName = "path";
	private static final String attNameName = "attName";
	private static final String indexName = "index";
	public final static String COMMAND_NAME ="ProcessSetAttributeValue";
	
	private static final String processSetAttributeLabel = LabelManager.getName(ThreadData.getUserData(), "msgProcessSetAttribute");
	private static final String attNameLabel = LabelManager.getName(ThreadData.getUserData(), "msgSetAttName");
	private static final String valueLabel = LabelManager.getName(ThreadData.getUserData(), "msgSetAttValue");
	private static final String pathLabel = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
	private static final String indexLabel = LabelManager.getName(ThreadData.getUserData(), "msgAttributeIndex");
	
	
	/**
	 * Filled by execute and read by getCurrentInfo; they keep the previous run's values until the
	 * next execute overwrites them.
	 */
	String attName = null;
	String path = null;
	String value = null;
	String index = null;
	
	/**
	 * The bracketed index part is optional; omitting it sets the whole value instead of one
	 * position.
	 */
	public final static String EXAMPLE_OF_USE_1 ="ProcessSetAttributeValue -"+attNameName+"=\"{attributeName}\" -"+valueName+"=\"{attributeValue}\" [-"+indexName+"=\"{indexNumber}\"]";
	public final static String EXAMPLE_OF_USE_2 ="ProcessSetAttributeValue -"+attNameName+"=\"{attributeName}\" -"+pathName+"=\"{absoulutePathFile}\" [-"+indexName+"=\"{indexNumber}\"]";


	private final static String example1 = BasicInstruction.EXAMPLE + " 1" + ": \n" + "  " + EXAMPLE_OF_USE_1 ;
	private final static String example2 = BasicInstruction.EXAMPLE + " 2" + ": \n" + "  " + EXAMPLE_OF_USE_2 ;
	private final static String examples = example1+"\n"+ example2;

	public ProcessSetAttributeValue() {
		super(COMMAND_NAME, processSetAttributeLabel,"--lblProcessAddFormValue--", true,examples);
		setValidForExecution(false);
		setValidForQuery(false);
		setValidForShell(true);
		add(new BasicInstructionParameter(attNameName,"Attribute name",attNameLabel,"lblAttNameParameter",true));
		add(new BasicInstructionParameter(valueName,"Attribute value",valueLabel,"lblValueParameter",false));
		add(new BasicInstructionParameter(pathName,"Attribute file path",pathLabel,"lblValueParameter",false));
		add(new BasicInstructionParameter(indexName,"Attribute index ",indexLabel,"lblIndexParameter",false));
	}
	
	/**
	 * Instantiates the instruction with the given name, labels, visibility and parameters.
	 */
	public ProcessSetAttributeValue(String name, String shortcut, String description,boolean isVisibleOnEditor, Collection<BasicInstructionParameter> parameters) {		
		super(name, shortcut, description, isVisibleOnEditor, parameters);
	}

	@Override
	public void execute() throws InstructionExecutionException {
		// Any absent parameter leaves its field null, which getCurrentInfo relies on to omit it.
		this.attName = getParameterValue(attNameName);
		this.value = getParameterValue(valueName);
		this.index = getParameterValue(indexName);
		this.path = getParameterValue(pathName);
		// With neither source given, both "required" messages are joined into one error text.
		if (StringUtil.isEmpty(path)&&StringUtil.isEmpty(value)) {
			throwExecutionError(LabelManager.getName(userData, "msgShellTokenReq",pathName)+LabelManager.getName(userData, "msgShellTokenReq",valueName), true);
		} else if (!StringUtil.isEmpty(path)&&!StringUtil.isEmpty(value)) {
			Collection<String> params = new ArrayList<String>(2);
			params.add(pathName);
			params.add(valueName);
			throwExecutionError(LabelManager.getName(userData, "msgIncompParam",params), true);
		}
		// A parent is required because the process and URL come from it; without one the syntax is
		// reported as invalid.
		ApiaBasicAgrupationInstruction parent = getParent(this);
		if (parent == null) {
			throw new InstructionExecutionException(LabelManager.getName(userData, "lblSintaxInValid")+": "+ getCurrentInfo());
		}
		String parentUrl = parent.getUrl();
		parent.getProcess();
		com.talvalor.busClass.object.Process process = parent.getProcess();
		Attribute attribute = null;
		try {
			// The lookup fails with BusClassException, for example when the process has no
			// attribute of that name.
			attribute = process.getAttribute(attName);
		} catch (BusClassException e) {
			throwExecutionError(getExecutionErrorMessage(e), true);
		}
		// On the URL route only a value can be carried, so a path alone is rejected here.
		if (parentUrl!=null) {
			if (StringUtil.isEmpty(value)) {
				throwExecutionError(LabelManager.getName(userData, "msgShellTokenReq",valueName), true);
			}
			String type = null; 
			switch (attribute.getType()) {
			case "S":
				type = "STR"; 
				break;
			case "I":
			case "N":
				type = "NUM";
				break;
			case "D":
				type = "DTE";
				// Dates are checked against the environment's prmtEnvFmtDate format before being
				// sent; a mismatch records the error message and ends in an
				// InstructionExecutionException that wraps a DogmaException.
				String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDate");
				if (ApiaTranslator.strToDate(value, format) == null) {
					Collection<String> attributes = new ArrayList<String>();
					attributes.add(attName);
					addMessageError(LabelManager.getName(userData, "msgBusEntInstUplDteForError",attributes));
					try {
						throw new DogmaException("msgBusEntInstUplDteForError",attributes);
					} catch (DogmaException e) {
						e.printStackTrace();
						throw new InstructionExecutionException(e);
					}
				}
				break;
			default:
				break;
			}
			// For attName "amount", type NUM and value "12", the URL gets "patt_NUM_amount%3D12;",
			// where %3D is the encoded '='; the value itself is appended unencoded.
			parent.addUrlParameter("patt"+ "_" +type+ "_"+attName+"%3D"+value+";");
			return;
		} else {
			try {
				// A non-integer index is rejected before anything is changed, so the integer test
				// in setAttributeValue always passes on this route.
				if (!StringUtil.isEmpty(index)&&!StringUtil.isIntegerNumber(index)) {
					throw new InstructionExecutionException("index debe ser un entero");
				}
				
				if (!StringUtil.isEmpty(path)) {
					// The document name is the last '/'-separated segment, so "/tmp/in/report.pdf"
					// gives "report.pdf"; a path without '/' is used whole.
					String[] array = path.split("/");
					String docName = array[array.length-1];
					 attribute.addDocument(path, docName, null, false);
 				}else {
 					switch (attribute.getType()) {
					case "S":
						setAttributeValue(attribute, value,index);
						break;
					case "I":
					case "N":
						if ( StringUtil.isDoubleNumber(value)) {
							setAttributeValue(attribute, Double.parseDouble(value),index);
						} else {
							String message = LabelManager.getName(userData, "msgBusEntInstUplNumForError", attName);
							addMessageError(message);
							throw new InstructionExecutionException(message);
						}
						break;
					case "D":
						// A value that does not match the environment date format throws
						// ParseException, which the catch below turns into the date format
						// message.
						String fmtDate = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDate");
						setAttributeValue(attribute, ApiaTranslator .strToDateWithException(value,fmtDate),index);
						break;
					default:
						break;
					}
 				}
 				// Persists after either the document or the value branch, and also for other type
 				// codes, where nothing was set.
 				process.persist();
			} catch (BusClassException e) {
				// Attribute errors are turned into messages that name the attribute.
				throwErrorsAtBindingAttributes(e, attName);
			} catch (ParseException e) {
				String message = LabelManager.getName(userData, "msgBusEntInstUplDteForError", attName);
				addMessageError(message);
				throw new InstructionExecutionException(message);
			}
		}
	}

	/**
	 * Sets the attribute value, at the given index when one is given.
	 * @throws BusClassException 
	 */
	private void setAttributeValue(Attribute attribute, Object value, String index) throws BusClassException {
		// No index sets the whole value; an index sets only that position.
		if (StringUtil.isEmpty(index)) {
			attribute.setValue(value);
		} else {
			if (StringUtil.isIntegerNumber(index))
				attribute.setValue(value, Integer.valueOf(index).intValue());
		}
		
	}
	
	/**
	 * Returns the current parameters
	 * @return information about the parameters for instruction
	 */
	@Override
	public String getCurrentInfo() {
		// Starts from the command label and appends only the parameters that were read; path is
		// never included.
		String info = processSetAttributeLabel;
		if (attName!=null)
		info = info + getParameterInfo(attNameName, attName);
		if (value!=null)
		info = info + getParameterInfo(valueName, value);
		if (index!=null)
		info = info + getParameterInfo(indexName, index);
		return info;
	}
	
	
	/**
	 * Builds the shell commands that set the process attributes found in the data.
	 */
	@SuppressWarnings("unchecked")
	public static String createStringCommand(HashMap<String, Object> data) {
		// Expects "envId" as an Integer and "proAttributes" as a map from attribute name to a list
		// of values; other types fail the casts.
		return buildCommands((Integer) data.get("envId"), (HashMap<String, Object>) data.get("proAttributes"));
	}
	
	/**
	 * One command line per attribute value; documents are set by path, other values by value.
	 */
	private static String buildCommands(Integer envId, HashMap<String, Object> hashMap) {
		StringBuffer sbBuffer = new StringBuffer("");
		// Entries with a null list are skipped, and each non-null value must be an ArrayList.
		for (Map.Entry<String, Object> att : hashMap.entrySet()) {
			if (att.getValue() == null) {
				continue;
			}
			@SuppressWarnings("unchecked")
			ArrayList<Object> values = (ArrayList<Object>) att.getValue();
			for (int i = 0; i < values.size(); i++) {
				// Documents are written by their name only, not their full path, using the path
				// parameter.
				if (values.get(i) instanceof DocumentVo) {
					DocumentVo doc = (DocumentVo) values.get(i);
					String attrName = att.getKey();
					sbBuffer.append("  ").append(COMMAND_NAME).append(pathParameterText(i,doc.getDocName(), attrName));
				}else {
					// Other values are converted with the environment's formats, and the value is
					// skipped if that conversion gives null or empty text.
					String attrValue = DogmaUtil.objectToString(envId,values.get(i));
					String attrName = att.getKey();
					if (attrValue != null && biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[]{attrValue})) {
						// The index is the value's position in the list, so skipped values leave
						// gaps: for ["", "a"] only a line with index "1" is written.
						sbBuffer.append("  ").append(COMMAND_NAME).append(valueParameterText(i,attrValue, attrName));
					}
				}
				
			}	
		}
		return sbBuffer.toString();
	}
	
	
	
	/**
	 * Each line is prefixed by two spaces and the command name; for attribute "title" and value
	 * 'say "hi"' it ends in: -attName="title" -value='say "hi"' -index="0" followed by a newline.
	 */
	private static StringBuilder valueParameterText(Integer i,String attrValue, String attrName) {
		// The shell has no escapes: a value holding a double quote is written between single quotes.
		char quote = attrValue.indexOf('"') == -1 ? '"' : '\'';
		return new StringBuilder("").append(" ").append("-").append(attNameName).append("=\"").append(attrName).append("\"").append(" ").
		append("-").append(valueName).append("=").append(quote).append(attrValue).append(quote).append(" ").
		append("-").append(indexName).append("=\"").append(String.valueOf(i)).append("\"").append("\n");
	}
	
	/**
	 * Uses the same quote choice as values, applied to the document name; the attribute name and
	 * index are always in double quotes.
	 */
	private static StringBuilder pathParameterText(Integer i,String docName, String attrName) {
		char quote = docName.indexOf('"') == -1 ? '"' : '\'';
		return new StringBuilder("").append(" ").append("-").append(attNameName).append("=\"").append(attrName).append("\"").append(" ").
		append("-").append(pathName).append("=").append(quote).append(docName).append(quote).append(" ").
		append("-").append(indexName).append("=\"").append(String.valueOf(i)).append("\"").append("\n");
	}
	
}
