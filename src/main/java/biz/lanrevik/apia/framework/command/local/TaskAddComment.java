/*
 * Adds a comment to the task handled by the enclosing TaskComplete instruction, for use from the
 * shell only. execute reads the comment parameter, casts the parent to TaskComplete and passes the
 * comment with that instruction's task to its process's addComment. Failures are reported through
 * throwExecutionError, and getCurrentInfo rebuilds a command string from the last comment read.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;

import com.talvalor.busClass.BusClassException;
import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;

/**
 * It adds a comment to the task of the parent TaskComplete instruction.
 * 
 * Invocation:<br>
 * TaskAddComment -comment="COMMENT"
 * 
 * Where:<br>
 * COMMENT = String with the text of the comment to add.
 * 
 * Examples:<br>
 * TaskAddComment -comment="Inject the diskdrive"
 * 
 */

public class TaskAddComment extends ApiaBasicInstruction {

	private static final String COMMENT_PARAMETER_NAME = "comment";

	public static final String COMMAND_NAME = "TaskAddComment";
	/**
	 * These static descriptions are resolved once, when the class is initialised, using the user
	 * data of the thread current at that moment.
	 */
	public static final String COMMAND_DESCRIPTION = LabelManager.getName(ThreadData.getUserData(), "msgTaskAddComment");
	public static final String COMMENT_PARAMETER_DESCRIPTION = LabelManager.getName(ThreadData.getUserData(), "msgTaskAddComComment");
	public static final String EXAMPLE_OF_USE = "TaskAddComment -comment=\"{text}\"";
	private static final String EXAMPLE_USAGE_TEXT = BasicInstruction.EXAMPLE + ": \n  " + EXAMPLE_OF_USE;

	/**
	 * Kept in a field so getCurrentInfo can show the value read by the most recent execute.
	 */
	String comment;
	String taskName;

	public TaskAddComment() {
		super(COMMAND_NAME, 
				COMMAND_DESCRIPTION, 
				"--lblAddEntityComment--",
				true, 
				EXAMPLE_USAGE_TEXT);
		// The instruction is enabled only for the shell, not for regular execution or queries.
		setValidForExecution(false);
		setValidForQuery(false);
		setValidForShell(true);
		add(new BasicInstructionParameter(COMMENT_PARAMETER_NAME, "The new comment", COMMENT_PARAMETER_DESCRIPTION, true));
	}

	/**
	 * Passes everything straight to the superclass, so none of the validity flags or the comment
	 * parameter set by the no-argument constructor apply.
	 */
	public TaskAddComment(String name, String description, String labelKey, boolean showInList, Collection<BasicInstructionParameter> parameters) {
		super(name, description, labelKey, showInList, parameters);
	}

	@Override
	public void execute() throws InstructionExecutionException, DAOException, Parser.ParserException {

		comment = getParameterValue(COMMENT_PARAMETER_NAME);

		try{
			// Getting parent;
			TaskComplete parentInstruction = (TaskComplete) this.getParent(this);
			// Add the comment
			parentInstruction.getProcess().addComment(comment, parentInstruction.getTask());

		} catch(BusClassException ex) {
			// A failure in the business layer produces a localised message that includes the
			// comment text.
			throwExecutionError(LabelManager.getName(userData, "msgShellErrorComment", comment));
		} catch(Exception ex) {
			// Any other failure, including a parent that is not a TaskComplete and so fails the
			// cast, ends in a generic "ERROR".
			throwExecutionError("ERROR", true);
		}
	}

	/**
	 * Current info that shows what the command is, with parameters
	 *
	 * @return String with the command code
	 */
	@Override
	public String getCurrentInfo() {
		// Until execute has run, comment is null and only the command prefix is returned.
		String s = "ProcessAddComment ";

		if (comment!=null) {
			s += getParameterInfo(COMMENT_PARAMETER_NAME, this.comment);
		}
		return s;
	}

	public static String createStringCommand(HashMap<String, Object> map){
		return null;
	}
}
