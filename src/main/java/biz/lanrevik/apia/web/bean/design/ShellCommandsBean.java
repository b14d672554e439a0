/*
 * Backs the admin screens for stored shell commands, covering listing, create, update, clone and
 * delete, plus running, syntax-checking and loading command text for the shell page. One command
 * is held in editionObject between requests. canCreate or canUpdate must load it before confirm
 * binds the form onto it, and canClone (via canUpdate) must load it before confirmClone copies it.
 * PermissionBean reads and fills the permission collection through the IPermissionBean getters and
 * setters. Commands run through InstructionEngine, and their messages are trimmed and deduplicated
 * before being wrapped in XML for client-side functions.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.CommandMessage;
import biz.lanrevik.apia.framework.command.InstructionEngine;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.ShellEngine;
import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ShellCommandsBean extends BasicAdminBean<ShellCommandVo> implements IPermissionBean {

	private static final long serialVersionUID = -3565556536684373192L;
	/**
	 * Access entries edited with the command. They are cleared on create and replaced with an
	 * empty list on update, then exchanged with PermissionBean through getPermissions and
	 * setPermissions.
	 */
	private Collection<ObjAccessVo> permissions;

	/**
	 * Command currently being edited, shared across requests. It is replaced by canCreate,
	 * canUpdate, getDependencies and command, and getObjectId dereferences it, so it must be
	 * loaded first.
	 */
	private ShellCommandVo editionObject;
	/**
	 * Chooses insert or update in confirm; canCreate sets it to true and canUpdate sets it to
	 * false.
	 */
	private boolean modeCreate = true;
	private static String jsFunctionsTag = "jsFunctions";
	private static String functionsTag = "functions";

	/** Shell command that runs the script gathering all APIA helps. */
	public static final String SCRIPT_ALL_APIA_HELPS = "Script -name=\"AllApiaHelps\"";

	public ShellCommandsBean(String baseUrl) {
		super(baseUrl);
	}

	/**
	 * Copies the form fields onto editionObject, so a prior canCreate or canUpdate must have set
	 * it. The name is upper-cased, so "myScript" is stored as "MYSCRIPT".
	 */
	private void bindFromRequest(HttpServletRequestResponse request) {

		this.editionObject.setShellCommName(this.getParameterAsString(request, "shellCommName").toUpperCase());
		this.editionObject.setShellCommDesc(this.getParameterAsString(request, "shellCommDesc"));
		this.editionObject.setShellCommCommand(this.getParameterAsString(request, "shellCommCommand"));
		this.getParameterAsInteger(request, "shellCommType");
		PermissionBean.getInstance().processHttp(request, this);

	}

	@Override
	public void init(HttpServletRequestResponse request) {
		super.init(request);
	}

	@Override
	public ShellCommandVo getEditionObject() {
		return this.editionObject;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean isUpdate) {
		// A missing id leads to a null lookup, which is turned into a DogmaException below and
		// ends with a null return.
		Integer editionObjectId = this.getParameterAsInteger(request, "id");
		try {
			this.editionObject = CoreFacade.getInstance().getShellCommand(this.getUserData(request).getEnvironmentId(), editionObjectId);
			if (this.editionObject == null) {
				throw new DogmaException();
			}
			// Dependencies are queried with the loaded object's own environment and id rather than
			// the request values.
			return CoreFacade.getInstance().getShellCommandDependencies(this.editionObject.getEnvId(), this.editionObject.getShellCommId());
		} catch (DogmaException dogmaException) {
			processException(request, dogmaException);
		}
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		// Starts a blank command scoped to the user's environment and drops any permissions left
		// over from a previous edit.
		this.modeCreate = true;
		this.editionObject = new ShellCommandVo();
		this.editionObject.setEnvId(this.getUserData(request).getEnvironmentId());
		CollectionUtil.clear(this.permissions);
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		this.modeCreate = false;
		// Replaced before the lookup, so permissions from an earlier edit never carry over, even
		// when the command is not found.
		this.permissions = new ArrayList<ObjAccessVo>();
		try {
			Integer shellCommandId = this.getParameterAsInteger(request, "id");
			this.editionObject = CoreFacade.getInstance().getShellCommand(userData.getEnvironmentId(), shellCommandId);
			if (this.editionObject == null) {
				return false;
			}
			// Leaves exactly this command selected, so the list highlights it on return.
			this.resetSelected();
			this.addSelected(this.editionObject.getShellCommId());
			PermissionBean.getInstance().canUpdate(request, this);
			return true;
		} catch (DogmaException de) {
			this.processException(request, de);
		}
		return false;
	}

	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		// Loads the source command exactly as an update would; confirmClone later saves it as a
		// new row.
		return this.canUpdate(request);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		AjaxXml ajaxXml = new AjaxXml();

		// If this fails, ajaxXml stays the empty instance created above, and the queued error
		// messages are still attached after the catch.
		try {
			this.bindFromRequest(request);

			if (this.modeCreate) {
				CoreFacade.getInstance().insertShellCommand(this.editionObject, userData, this.permissions);
			} else {
				CoreFacade.getInstance().updateShellCommand(this.editionObject, userData, this.permissions);
			}
			this.resetSelected();
			this.addSelected(this.editionObject.getShellCommId());
			ajaxXml = this.generateResultGoBack(request);
		} catch (DogmaException dogmaException) {
			processException(request, dogmaException);
		}

		this.generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		this.resetSelected();

		try {
			// Ids arrive separated by semicolons, so "4;9" selects and fetches commands 4 and 9. A
			// non-numeric part makes Integer.valueOf throw NumberFormatException, which is not
			// caught here.
			String[] ids = StringUtil.split(this.getParameterAsString(request, "id"), ";");
			Collection<ShellCommandVo> shell = new ArrayList<ShellCommandVo>();
			for (String id : ids) {
				Integer shellCmId = Integer.valueOf(id);
				this.addSelected(shellCmId);

				shell.add(CoreFacade.getInstance().getShellCommand(userData.getEnvironmentId(), shellCmId));
			}
			// All commands are removed in one call, and its result is returned; on DogmaException
			// the caller gets an empty DeleteResultVo instead.
			return CoreFacade.getInstance().removeShellCommand(shell, userData);
		} catch (DogmaException e) {
			this.processException(request, e);
		}
		return new DeleteResultVo();
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// Pages are 1-based, and a zero or negative page is coerced to the first one.
			if (this.currentPage.intValue() <= 0) {
				this.currentPage = 1;
			}
			int rowsPerPage = Parameters.ROWS_PER_PAGE;

			// Converts the page to an inclusive row range. With 20 rows per page, page 3 gives end
			// 60 and start 41.
			Integer end = this.currentPage * rowsPerPage;
			Integer start = end - rowsPerPage + 1;
			((ShellCommandFilterVo) this.filter).setNeedNativeApiaCommands(false);
			// Relies on initFilter having stored a ShellCommandFilterVo; native commands are
			// excluded on every fetch.
			return CoreFacade.getInstance().getShellCommandsList(start, end, (ShellCommandFilterVo) this.filter);
		} catch (DogmaException e) {
			this.processException(request, e);
			return new NavigationVo();
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		// Filter fields come from the request, but the environment is always forced to the user's
		// own.
		ShellCommandFilterVo filter = new ShellCommandFilterVo();
		filter.init(request.getRequest());
		filter.setEnvId(this.getUserData(request).getEnvironmentId());
		this.filter = filter;
	}

	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse request, AjaxTable ajaxTable, Collection<? extends BasicVo> basicVoList, int rowCount) {
		getUserData(request);
		// Only the first rowCount items receive permission entries. The cells that come back are
		// matched to shellCommandList by position, so their order must follow the input list.
		ArrayList<ShellCommandVo> shellCommandList = (ArrayList<ShellCommandVo>) basicVoList;
		Collection<AjaxRow> ajaxRows = new ArrayList<AjaxRow>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> permissions = new ArrayList<ObjectPermissionVo>();

		try {
			int i = 0;
			// Calculate permission.
			for (ShellCommandVo elem : shellCommandList) {
				if (i++ >= rowCount) {
					break;
				}

				permissions.add(new ObjectPermissionVo(elem.getShellCommId(), getObjectFlag()));
			}
			List<AjaxCell> permissionCells = (ArrayList<AjaxCell>) permissionBean.generateListColumnPermission(permissionBean.generatePermissionsList(request, permissions));
			// Generate list columns.
			for (int index = 0; index < permissionCells.size(); index++) {
				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

				cells.add(permissionCells.get(index));

				// Generate row information.
				ShellCommandVo nf = shellCommandList.get(index);

				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(nf.getShellCommName())));
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(nf.getShellCommDesc())));
				cells.add(new AjaxCell(nf.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(request, nf.getRegDate())));

				AjaxRow ajaxRow = new AjaxRow(cells);
				ajaxRow.addProperty("id", nf.getShellCommId());
				ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(nf.getShellCommId())));
				permissionBean.generateListColumnRowPermissionProperties(ajaxRow, permissionCells.get(index));
				ajaxRows.add(ajaxRow);
			}

			// Build the table.
			for (AjaxRow row : ajaxRows) {
				// Rows are appended only after all are built, so a DogmaException raised while
				// building them leaves the table without any new rows.
				ajaxTable.addChild(null, row);
			}
			return ajaxTable;
		} catch (DogmaException e) {
			// The failure is only printed and not reported to the user; the table is still
			// returned below.
			e.printStackTrace();
		}
		return ajaxTable;
	}

	@Override
	public AjaxRow getListColumns(BasicVo basicVo, HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		ShellCommandVo shellCommandVo = (ShellCommandVo) basicVo;
		Collection<AjaxCell> ajaxCells = new ArrayList<AjaxCell>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		// The permission cell is computed per row with no owner argument, and it later drives the
		// row's permission properties.
		AjaxCell permissionCell = permissionBean.generateListColumnCellPermission(request, shellCommandVo.getShellCommId(), null, getObjectFlag());

		ajaxCells.add(permissionCell);
		ajaxCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(shellCommandVo.getShellCommName())));
		ajaxCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(shellCommandVo.getShellCommDesc())));
		// Flag 1 marks server scripts, flag 0 client scripts.
		ajaxCells.add(new AjaxCell(shellCommandVo.getFlagValue(ShellCommandVo.FLAG_TYPE_SERVER) ? LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblServer") : shellCommandVo
				.getFlagValue(0) ? LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblClient") : LabelManager.getName(userData.getLabelSetId(),
				userData.getLangId(), "lblReusable")));
		ajaxCells.add(new AjaxCell(shellCommandVo.getRegUser()));
		ajaxCells.add(new AjaxCell(getDateAsString(request, shellCommandVo.getRegDate())));

		AjaxRow ajaxRow = new AjaxRow(ajaxCells);
		ajaxRow.addProperty("id", shellCommandVo.getShellCommId());
		ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(shellCommandVo.getShellCommId())));
		permissionBean.generateListColumnRowPermissionProperties(ajaxRow, permissionCell);
		return ajaxRow;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		// The form posts back to the last called action with action=confirmClone, in the same tab,
		// as an AJAX request.
		AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titCloneShellComm"), "/" + BasicAction.getLastUrlCalled(request)
				+ ".run?tabId=" + this.getTabId(request) + "&action=confirmClone" + "&isAjax=true");
		ajaxForm.setAjaxSumbit(true);
		AjaxElement ajaxElement = AjaxElementFactory.text("shellCommName", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNom"));
		ajaxElement.addProperty("mandatory", "true");
		// Client-side validation requires a name matching validName, and maxlength caps it at 50
		// characters.
		ajaxElement.addProperty("class", "validate['required','~validName']");
		ajaxElement.addProperty("maxlength", "50");
		ajaxForm.addElement(ajaxElement);
		ajaxForm.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnClo")));
		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		AjaxXml ajaxXml = null;
		try {
			// The new name is upper-cased, matching bindFromRequest.
			this.editionObject.setShellCommName(this.getParameterAsString(request, "shellCommName").toUpperCase());
			Integer oldId = this.editionObject.getShellCommId();
			// The id is cleared so the clone is stored as a new command; oldId tells the facade
			// which command to copy from.
			this.editionObject.setShellCommId(null);
			CoreFacade.getInstance().cloneShellComand(oldId, this.editionObject, userData);
			this.resetSelected();
			// Selects whatever id editionObject carries after the clone call.
			this.addSelected(this.editionObject.getShellCommId());
			ajaxXml = this.generateResultGoBack(request);
		} catch (DogmaException dogmaException) {
			processException(request, dogmaException);
			// Messages are generated only on this error path; on success the go-back result is
			// returned as is.
			ajaxXml = this.generateAdminErrorConfirm(request);
			this.generateXmlMessages(request, ajaxXml);
		}

		return ajaxXml;
	}

	/**
	 * Loads the command with the requested id and returns its type and text.
	 * 
	 * @param request
	 * @return
	 */
	public AjaxXml command(HttpServletRequestResponse request) {
		try {
			Integer id = this.getParameterAsInteger(request, "id");
			// Also replaces editionObject, so a later confirm acts on this command.
			this.editionObject = CoreFacade.getInstance().getShellCommand(this.getUserData(request).getEnvironmentId(), id);
			if (this.editionObject == null) {
				throw new DogmaException("msgShellCommNotExi");
			}

			Xml result = new Xml("result");
			// Server is checked before client; a command with neither flag is reported as
			// "reusable".
			result.addChild(new Xml("type", this.editionObject.getFlagValue(ShellCommandVo.FLAG_TYPE_SERVER) ? "server" : this.editionObject.getFlagValue(ShellCommandVo.FLAG_TYPE_CLIENT) ? "client"
					: "reusable"));
			// The command text is HTML-escaped before being passed to processCommandToExecute.
			result.addChild(new Xml("command", com.st.util.StringUtil.escapeHTML(this.editionObject.getShellCommCommand())));

			AjaxFunction ajaxFunction = new AjaxFunction("processCommandToExecute");
			ajaxFunction.addChild(result);

			return new AjaxXml(new AjaxLoad(ajaxFunction));
		} catch (DogmaException de) {
			processException(request, de);
		}
		return this.generateAdminErrorConfirm(request);
	}

	/**
	 * Process the syntax of the command sent by request and return if has syntax errors.
	 * 
	 * @param request
	 * @return
	 */
	public AjaxXml checkSyntaxCommand(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		String command = this.getParameterAsString(request, "command");
		AjaxXml ajaxXml = new AjaxXml();
		AjaxText modal = null;
		try {
			// Parses without executing; parent links are set before checking so each instruction
			// can see its enclosing one.
			Collection<BasicInstruction> instructions = ShellEngine.getInstance().process(command);
			BasicInstruction.setParentsToInstructions(instructions);
			for (BasicInstruction instruction : instructions) {
				instruction.sintaxCheck();
			}
			String tittle = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMen");
			String text = LabelManager.getName(userData, "msgScriptSintaxOk");
			modal = new AjaxText(tittle, text, true);
			modal.setAddClass("modalMessage");
			ajaxXml = new AjaxXml(new AjaxLoad(modal, true));
		} catch (Parser.ParserException | CommandException e) {
			this.processException(request, e);
		} catch (InstructionExecutionException e) {
			// Rewrapped as a parser error with the same message, so every syntax failure is
			// reported the same way.
			this.processException(request, new Parser.ParserException(e.getMessage()));
		}
		// On failure ajaxXml is still the empty instance and carries only the queued error
		// messages.
		generateXmlMessages(request, ajaxXml);

		return ajaxXml;
	}

	/**
	 * Execute command sent by http request.
	 * 
	 * @param request
	 * @return
	 * @throws CommandException
	 * @throws DAOException
	 * @throws DogmaException
	 * @throws BusClassException
	 */
	public AjaxXml executeCommand(HttpServletRequestResponse request) throws CommandException, BusClassException, DogmaException, DAOException {
		UserData userData = this.getUserData(request);
		String command = this.getParameterAsString(request, "command");
		return executeCommand(userData, command);
	}

	/**
	 * Execute command.
	 * 
	 * @param userData
	 *            , user.
	 * @param command
	 *            , to execute
	 * @return
	 * @throws CommandException
	 * @throws DAOException
	 * @throws DogmaException
	 * @throws BusClassException
	 */
	public AjaxXml executeCommand(UserData userData, String command) throws CommandException, BusClassException, DogmaException, DAOException {
		// Raw messages first lose redundant internal errors and consecutive duplicate errors, and
		// then lose their <br/> tags.
		Collection<CommandMessage> commandResult = removeBreaksFromMessages(onlyNecessaryErrorMessage(InstructionEngine.getInstance().run(command, userData)));

		// Messages of type "action" are split from the rest; they are sent separately instead of
		// as printed output.
		Collection<CommandMessage> actions = commandResult.stream().filter(message -> message.getType().equals("action")).collect(Collectors.toList());
		commandResult = commandResult.stream().filter(message -> !message.getType().equals("action")).collect(Collectors.toList());

		Xml response;
		if (actions != null && !actions.isEmpty()) {
			// Strips the "ACTION: " prefix, so "ACTION: openTab" becomes "openTab"; each type
			// stays aligned by index with its tab title.
			List<String> actionType = actions.stream().map(action -> action.getMessage().replace("action".toUpperCase() + ": ", "")).collect(Collectors.toList());
			List<String> actionTabTitle = actions.stream().map(action -> action.getTabTitle()).collect(Collectors.toList());
			response = (AbstractCommand.buildResponse(command, CommandMessage.getMessagesAsStringCollection(commandResult), actionType, actionTabTitle));
		} else {
			response = (AbstractCommand.buildResponse(command, CommandMessage.getMessagesAsStringCollection(commandResult)));
		}

		// The response is nested as result > ShellCommandResponse for the client function
		// processXMLShellCommandsResponse.
		Xml shellCommands = new Xml();
		shellCommands.addChild("ShellCommandResponse", response);
		Xml result = new Xml("result");
		result.addChild(shellCommands);

		AjaxFunction processResponse = new AjaxFunction("processXMLShellCommandsResponse");
		processResponse.addChild(result);

		return new AjaxXml(new AjaxLoad(processResponse));
	}

	/**
	 * Remove <br/> from messages.
	 * 
	 * @param comandResult
	 * @return
	 */
	private List<CommandMessage> removeBreaksFromMessages(Collection<CommandMessage> comandResult) {
		// Changes each message in place.
		for (CommandMessage commandMessage : comandResult) {
			commandMessage.removeBRs();
		}
		// The cast holds for the list built by dedupConsecutiveErrors, which is the only input
		// here.
		return (List<CommandMessage>) comandResult;
	}

	/**
	 * @param command
	 * @return
	 * @throws DogmaException
	 */
	public static Xml executeCommandFromApi(String command) throws DogmaException {
		Collection<CommandMessage> comandResult = null;
		try {
			// Only error and info messages are kept, so action messages never reach API callers.
			comandResult = (InstructionEngine.getInstance().run(command, ThreadData.getUserData())).parallelStream().filter(msg -> msg.getType().equals("error") || msg.getType().equals("info"))
					.collect(Collectors.toList());
			comandResult = onlyNecessaryErrorMessage(comandResult);
			return AbstractCommand.buildResponse(command, CommandMessage.getMessagesAsStringCollection(comandResult));
		} catch (CommandException e) {
			throw new DogmaException(e);
		}

	}

	/**
	 * Remove internal errors messages.
	 * 
	 * @param comandResult
	 * @return
	 */
	public static Collection<CommandMessage> onlyNecessaryErrorMessage(Collection<CommandMessage> comandResult) {
		// Internal errors are trimmed only when there are at least two errors; a single error,
		// internal or not, is kept.
		List<CommandMessage> errorMessage = comandResult.stream().filter(msg -> msg.getType().equals("error")).collect(Collectors.toList());
		if (errorMessage.size() > 1) {
			String internalErrorString = new StringBuilder().append("error".toUpperCase()).append(": ").append("INTERNAL ERROR").toString();
			// Counts messages of any type whose text is exactly "ERROR: INTERNAL ERROR" and
			// compares that count with the error count.
			List<CommandMessage> messageWithoutException = comandResult.stream().filter(msg -> msg.getMessage().equals(internalErrorString)).collect(Collectors.toList());
			if (messageWithoutException.size() != errorMessage.size()) {
				// When some errors are real, every internal error is dropped. For example, [real
				// error, internal, internal] leaves only the real error.
				comandResult = comandResult.stream().filter(msg -> !msg.getMessage().equals(internalErrorString)).collect(Collectors.toList());
			} else {// All exceptions are internal errors
				// When all errors are internal, they are removed and the first one is re-added at
				// the end. Three internal errors thus become one, placed last.
				comandResult = comandResult.stream().filter(msg -> !msg.getMessage().equals(internalErrorString)).collect(Collectors.toList());
				comandResult.add(messageWithoutException.stream().findFirst().get());
			}
		}
		return dedupConsecutiveErrors(comandResult);// remove consecutive duplicate errors
	}

	/**
	 * An error is dropped only when the message just before it, of any type, has the same text.
	 * [error A, error A, info B, error A] becomes [error A, info B, error A].
	 */
	private static List<CommandMessage> dedupConsecutiveErrors(Collection<CommandMessage> comandResult) {
		List<CommandMessage> dedupMessage = new ArrayList<CommandMessage>();
		CommandMessage lastError = null;
		for (CommandMessage message : comandResult) {
			if (message.getType().equals("error")) {
				if (lastError == null || !lastError.getMessage().equals(message.getMessage())) {
					dedupMessage.add(message);
				}

			} else {
				dedupMessage.add(message);
			}
			// Updated for every message, not only errors, so a message of another type between two
			// equal errors keeps both.
			lastError = message;
		}

		return dedupMessage;
	}

	/**
	 * Runs the script gathering all APIA helps and returns its info messages, one per line.
	 * 
	 * @return
	 * @throws DAOException
	 * @throws BusClassException
	 * @throws CommandException
	 * @throws DogmaException
	 */
	public String getHelp() throws DogmaException, DAOException, CommandException, BusClassException {
		String helps = SCRIPT_ALL_APIA_HELPS;

		Collection<CommandMessage> commandResult = InstructionEngine.getInstance().run(helps, ThreadData.getUserData());
		Collection<String> messages = CommandMessage.getMessagesAsStringCollection(commandResult);
		StringBuilder result = new StringBuilder();
		for (String string : messages) {
			// Keeps only info lines and replaces each "INFO: " prefix with a newline. "INFO: help
			// text" becomes "\nhelp text", so the result starts with a line break.
			if (string.contains("info".toUpperCase() + ":")) {
				result.append(string.replace("info".toUpperCase() + ": ", "\n"));
			}
		}
		return result.toString();
	}

	public String downloadLog(HttpServletRequestResponse request) {
		try {
			// Creates the log file if it is missing, so the returned path always names a file. An
			// IOException is only printed, and the path is returned anyway.
			File f = new File(Configuration.SHELL_COMMANDS_LOG_FILE);
			if (!f.exists()) {
				f.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Configuration.SHELL_COMMANDS_LOG_FILE;
	}

	/**
	 * Sets an empty form titled with the available js functions label as the ajaxXml attribute.
	 * 
	 * @param request
	 * @throws DogmaException
	 */
	public void getAllJsFunctionsDef(HttpServletRequestResponse request) throws DogmaException {
		UserData userdata = getUserData(request);
		// The form carries only the title label and no fields.
		AjaxForm result = new AjaxForm(LabelManager.getName(userdata, "lblAvbJsFunc"));
		AjaxXml ajaxXML = new AjaxXml(new AjaxLoad(result));
		request.getRequest().setAttribute("ajaxXml", ajaxXML.generate());
	}

	/**
	 * Sets an empty js functions xml as the ajaxXml attribute.
	 * 
	 * @param request
	 * @throws DogmaException
	 */
	public void loadJsFunctions(HttpServletRequestResponse request) throws DogmaException {
		this.getUserData(request);
		Xml result = new Xml(jsFunctionsTag);
		// Marks the empty jsFunctions element as the root of the generated XML.
		result.setMainTag(true);
		request.getRequest().setAttribute("ajaxXml", result.generate());
	}

	public boolean isModeCreate() {
		return this.modeCreate;
	}

	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}

	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions) {
		this.permissions = permissions;
	}

	@Override
	public Integer getObjectId() {
		// Requires editionObject to be loaded; returns null for a new command until it is saved.
		return this.editionObject.getShellCommId();
	}

	@Override
	public int getObjectFlag() {
		return 22;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return this.permissions;
	}

	@Override
	public Integer getObjectId(BasicVo basicVo) {
		return ((ShellCommandVo) basicVo).getShellCommId();
	}

	@Override
	public String getObjectName(BasicVo basicVo) {
		return ((ShellCommandVo) basicVo).getShellCommName();
	}

}
