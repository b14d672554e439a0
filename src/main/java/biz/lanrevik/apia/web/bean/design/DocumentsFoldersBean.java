/*
 * Serves an Ajax admin screen for document folders: it lists the folder tree as XML, prepares
 * creation and update forms, validates and saves a folder, clones one and deletes several at once.
 * State carries across requests in editedFolder, creating and cloneSourceId. These are set by
 * startCreate, startUpdate or canClone and later read by confirm, prepareCloneModal and
 * confirmClone, so those must follow the matching start call on the same bean. Results go back
 * either as a returned AjaxXml or as a generated string stored in the request attribute "ajaxXml".
 * Service failures arrive as DogmaException and are passed to processException.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.DocFolderPermissionVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class DocumentsFoldersBean extends BasicAdminBean<DocFolderVo> {

	private static final long serialVersionUID = 7858079980635386044L;
	
	/**
	 * Names shared by request parameters and XML properties. folderIdParam and permissionIdParam
	 * both hold "id", but they are written on different elements (folder versus
	 * userPerm/poolPerm), so they do not collide.
	 */
	private static String nameParam = "name";
	private static String parentParam = "parent";
	private static String descParam = "desc";
	private static String userParam= "user";
	private static String usrCanModParam = "usrCanMod";
	private static String poolParam= "pool";
	private static String poolCanModParam = "poolCanMod";
	private static String allEditParam = "allEdit";
	private static String folderIdParam = "id";
	private static String levelParam = "level";
	private static String dateParam = "date";
	private static String formattedDateParam = "formattedDate";

	/**
	 * Written only by confirm, so the client can tell whether the returned folder element came
	 * from an insert or an update.
	 */
	private static String actionParam = "action";
	private static String createValue = "create";
	private static String modifyValue = "modify";
	
	private static String showDateParam = "showDate";
	
	private static String directoryParam = "directory";
	private static String folderTag = "folder";
	
	private static String permissionsTag = "permissions";
	private static String userPermTag = "userPerm";
	private static String poolPermTag = "poolPerm";
	
	private static String dataTag = "data";
	
	private static String folderContainerTag = "folderContainer";
	
	/**
	 * Image paths, exposed unchanged through getClosedFolderImg and getOpenedFolderImg.
	 */
	private static String OPENED_FOLDER_IMG = "css/base/img/folders/folder_opened.png";
	private static String CLOSED_FOLDER_IMG = "css/base/img/folders/folder_closed.png";
	
	private static String editParam = "edit";
	
	private static String permissionIdParam = "id";
	private static String usrIdParam = "usrId";
	private static String loginParam = "login";
	private static String poolIdParam = "poolId";
	private static String poolNameParam = "poolName";
	
	/**
	 * Label keys, either resolved with LabelManager or thrown as DogmaException messages and shown
	 * through processException.
	 */
	private static String msgOpOkKey = "msgOpOk";
	private static String msgFolderExistsKey = "msgFldExInDir";
	private static String msgNoPermissionKey = "msgUsrNtHvPrms";
	private static String msgFolderInvalidKey = "msgFldIsInvalid";
	private static String msgFatherIsSelfKey = "msgFldFthCanBeItSlf";
	
	/**
	 * Client-side function that startCreate asks the page to run, passing the chosen parent id as
	 * "selected".
	 */
	private static String evaluateStartCreateFunction = "evaluateStartCreateFolder";
	
	/**
	 * Folder being created, updated or cloned. It stays null until startCreate, startUpdate or
	 * canClone runs, and every later step reads it without a null check.
	 */
	private DocFolderVo editedFolder;
	/**
	 * True after construction and startCreate, false after startUpdate or canClone. It decides
	 * whether fillFromRequest stamps permissions with the folder id, and whether confirm inserts
	 * or updates.
	 */
	private boolean creating;
	/**
	 * Id of the folder being cloned, set only by canClone and passed to cloneDocumentsFolder in
	 * confirmClone.
	 */
	private Integer cloneSourceId;
	
	public DocumentsFoldersBean(String name) {
		super(name);
		editedFolder = null;
		creating = true;
		cloneSourceId = null;
	}
	
	/**
	 * Overwrites editedFolder from the request. Existing permissions are removed first, so the
	 * submitted list replaces the old one instead of adding to it. The user/usrCanMod and
	 * pool/poolCanMod arrays are parallel and matched by index. For example, user=["u1","u2"] with
	 * usrCanMod=["true","x"] gives u1 EDIT and u2 READ, because Boolean.valueOf is true only for
	 * "true" in any letter case.
	 */
	private void fillFromRequest(HttpServletRequestResponse req){
		UserData ud = this.getUserData(req);
		editedFolder.removePerms();
		editedFolder.setEnvId(ud.getEnvironmentId());
		editedFolder.setFolderName(this.getParameterAsString(req, nameParam, false));
		editedFolder.setFolderDesc(this.getParameterAsString(req, descParam, false));
		editedFolder.setFolderAllowAll(this.getParameterAsString(req, allEditParam, false));
		editedFolder.setFolderIdFather(this.getParameterAsInteger(req, parentParam));
		String []users = this.getParameterAsArray(req, userParam);
		Integer []pools = this.getParameterAsArrayInt(req, poolParam);
		String []usersCanMod = this.getParameterAsArray(req, usrCanModParam);
		String []poolsCanMod = this.getParameterAsArray(req, poolCanModParam);
		if(users != null && users.length >0){
			for(int i = 0; i < users.length; i ++){
				String user = users[i];
				DocFolderPermissionVo dfpv = new DocFolderPermissionVo();
				dfpv.setUsrLogin(user);
				dfpv.setEnvId(ud.getEnvironmentId());
				dfpv.setFolderPerType(Boolean.valueOf(usersCanMod[i]) ? DocFolderVo.EDIT : DocFolderVo.READ);
				// On update, each permission is tied to the existing folder id. On create, no id
				// is set here.
				if(!creating){
					dfpv.setFolderId(editedFolder.getFolderId());
				}
				editedFolder.addDocPermission(dfpv);
			}
		}
		if(pools != null && pools.length > 0){
			for(int i = 0; i < pools.length; i ++){
				Integer pool = pools[i];
				DocFolderPermissionVo dfpv = new DocFolderPermissionVo();
				dfpv.setPoolId(pool);
				dfpv.setEnvId(ud.getEnvironmentId());
				dfpv.setFolderPerType(Boolean.valueOf(poolsCanMod[i]) ? DocFolderVo.EDIT : DocFolderVo.READ);
				if(!creating){
					dfpv.setFolderId(editedFolder.getFolderId());
				}
				editedFolder.addDocPermission(dfpv);
			}
		}
	}

	/**
	 * Builds a <directory> of <folder> children from DocumentService.getFolders. The "forList"
	 * parameter is passed as its onlyMine flag, and the filter built by initFilter is cast to
	 * FoldersFilterVo. Each folder gets an edit flag from an EDIT access check for the current
	 * user. The attribute is set even after an exception, carrying whatever children were already
	 * added.
	 */
	public void loadFolderStructure(HttpServletRequestResponse req){
		UserData ud = this.getUserData(req);
		Xml xml = new Xml(directoryParam);
		boolean onlyMine = this.getParameterAsBoolean(req, "forList");
		try {
			Collection<DocFolderVo> folders = DocumentService.getInstance().getFolders(ud.getEnvironmentId(), ud.getUserId(), onlyMine, (FoldersFilterVo)filter);
			String dateFormat = null;
			if(CollectionUtil.notEmpty(folders)){
				for(DocFolderVo folder : folders){
					// The format is the environment date format, a space, then the time format. It
					// turns regDate into formattedDate, and the raw date is sent alongside it.
					dateFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
					Xml folderXml = new Xml(folderTag);
					folderXml.addProperty(folderIdParam, folder.getFolderId());
					folderXml.addProperty(nameParam, (Object) folder.getFolderName());
					folderXml.addProperty(parentParam, folder.getFolderIdFather());
					folderXml.addProperty(allEditParam, (Object) folder.getFolderAllowAll());
					folderXml.addProperty(levelParam, folder.getFolderIndent());
					folderXml.addProperty(descParam, (Object) folder.getFolderDesc());
					folderXml.addProperty(dateParam, folder.getRegDate());
					folderXml.addProperty(formattedDateParam, (Object) ApiaTranslator.getDate(folder.getRegDate(), dateFormat));
					folderXml.addProperty(showDateParam, true);
					if(DocumentService.getInstance().canAccessFolder(ud.getEnvironmentId(), folder, ud.getUserId(), DocFolderVo.EDIT, false)){
						folderXml.addProperty(editParam, true);
					}else{
						folderXml.addProperty(editParam, false);
					}
					xml.addChild(folderXml);
				}
			}
		} catch (DogmaException e) {
			this.processException(req, e);
		}
		req.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	public String getClosedFolderImg(){
		return CLOSED_FOLDER_IMG;
	}

	public String getOpenedFolderImg(){
		return OPENED_FOLDER_IMG;
	}
	
	
	/**
	 * Resets the bean to create mode with a fresh DocFolderVo, then reads the intended parent from
	 * "id". Without an id, an invalid-folder message is returned. If the parent exists and the
	 * user lacks EDIT access, xml stays the empty AjaxXml built at the start, and no message is
	 * added.
	 */
	public void startCreate(HttpServletRequestResponse req) {
		UserData ud = this.getUserData(req);
		AjaxXml xml = new AjaxXml();
		creating = true;
		editedFolder = new DocFolderVo();
			try{
			Integer fatherFolder = this.getParameterAsInteger(req, folderIdParam);
			if(fatherFolder !=  null){
				DocFolderVo folder = CoreFacade.getInstance().retrieveFolder(ud.getEnvironmentId(), fatherFolder);
				// True both when the parent is editable and when retrieveFolder returns null, so
				// an id that finds no folder still lets creation start.
				if((folder != null && DocumentService.getInstance().canAccessFolder(ud.getEnvironmentId(), folder, ud.getUserId(), DocFolderVo.EDIT, false)) || folder == null){
					AjaxFunction function = new AjaxFunction(evaluateStartCreateFunction);
					function.addProperty("selected", (Object) String.valueOf(fatherFolder));
					xml = new AjaxXml(new AjaxLoad(function));
				}
			}else{
				xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(req), msgFolderInvalidKey)), true));
			}
			}catch(DogmaException ex){
				xml = new AjaxXml();
				this.processException(req, ex);
				this.generateXmlMessages(req, xml);
			}
		req.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Switches to update mode and, only if the folder exists and the user has EDIT access, makes
	 * it editedFolder. The folder's fields then go to the client function processUpdateData as a
	 * <data> element, with a <permissions> list when there is one. The creating flag becomes false
	 * even when loading fails, and editedFolder then keeps its previous value.
	 */
	public void startUpdate(HttpServletRequestResponse req){
		creating = false;
		Integer folderId = this.getParameterAsInteger(req, folderIdParam);
		UserData ud = this.getUserData(req);
		AjaxXml xml = null;
		try{
			if(folderId != null){
				DocFolderVo folder = CoreFacade.getInstance().retrieveFolder(ud.getEnvironmentId(), folderId);
				if(folder != null && DocumentService.getInstance().canAccessFolder(ud.getEnvironmentId(), folder, ud.getUserId(), DocFolderVo.EDIT, false)){
					editedFolder = folder;
					AjaxFunction function = new AjaxFunction("processUpdateData");
					Xml element = new Xml(dataTag);
					element.addProperty(nameParam, (Object) editedFolder.getFolderName());
					element.addProperty(allEditParam, (Object) editedFolder.getFolderAllowAll());
					element.addProperty(parentParam, editedFolder.getFolderIdFather());
					element.addProperty(descParam, (Object) editedFolder.getFolderDesc());
					function.addChild(element);
					if(CollectionUtil.notEmpty(editedFolder.getPermissions())){
						Xml perms = new Xml(permissionsTag);
						Xml aux = null;
						for(DocFolderPermissionVo perm: editedFolder.getPermissions()){
							// A non-empty login marks a user permission, and every other entry is
							// treated as a pool permission. For users, the login fills both usrId
							// and login.
							if(StringUtil.notEmpty(perm.getUsrLogin())){
								aux = new Xml(userPermTag);
								aux.addProperty(usrIdParam, (Object) perm.getUsrLogin());
								aux.addProperty(loginParam, (Object) perm.getUsrLogin());
							}else{
								aux = new Xml(poolPermTag);
								aux.addProperty(poolIdParam, perm.getPoolId());
								aux.addProperty(poolNameParam, (Object) perm.getPoolName());
							}
							aux.addProperty(editParam, (Object) perm.getFolderPerType());
							aux.addProperty(permissionIdParam, perm.getFolderPerId());
							perms.addChild(aux);
						}
						function.addChild(perms);
					}
					xml = new AjaxXml(new AjaxLoad(function));
				}else{
					xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(req), msgNoPermissionKey)), true));
				}
			}else{
				xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(req), msgFolderInvalidKey)), true));
			}
		}catch(DogmaException ex){
			xml = new AjaxXml();
			this.processException(req, ex);
			this.generateXmlMessages(req, xml);
		}
		req.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Checks if the user inserted into the params has full permissions over the edited folder
	 * @param userId - the user to check permissions
	 * @return true if user has permissions, false otherwise
	 * @throws DogmaException
	 */
	private boolean canUserEdit(String userId) throws DogmaException{
		// Pool permissions are never consulted here. For example, with allow-all READ and
		// permissions [pool 5 EDIT, user X EDIT], only X passes. Any other user fails, even a
		// member of pool 5.
		if(!editedFolder.getFolderAllowAll().equals(DocFolderVo.EDIT)){//no es para todos
			if(CollectionUtil.isEmpty(editedFolder.getPermissions())){//entonces tengo q tener permisos
				return false;
			}else{
				for(DocFolderPermissionVo perm : editedFolder.getPermissions()){
					if(StringUtil.notEmpty(perm.getUsrLogin())){//es un usuario
						if(perm.getUsrLogin().equals(userId) && perm.getFolderPerType().equals(DocFolderVo.EDIT)){
							return true;
						}
					}
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public DocFolderVo getEditionObject() {
		return editedFolder;
	}
	
	/**
	 * Lists the documents that depend on the folder in "id" for the current user. On failure the
	 * exception is recorded and an empty list is returned, so callers see no dependencies.
	 */
	@Override
	public Collection<DocumentVo> getDependencies(HttpServletRequestResponse req, boolean ignoreCantDelete) {
		UserData ud = this.getUserData(req);
		try{
			return DocumentService.getInstance().getFolderDependencies(this.getParameterAsInteger(req, "id"), ud.getEnvironmentId(), ud.getUserId());
		}catch(DogmaException e){
			this.processException(req, e);
			return new ArrayList<DocumentVo>();
		}
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse req) {
		return false;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse req) {
		return false;
	}

	/**
	 * Loads the folder in "id" and requires EDIT access, checked against the folder's own
	 * environment id. It then stores the folder as both editedFolder and the clone source. The
	 * return value is true on both paths; what changes on failure is the recorded message, which
	 * prepareCloneModal checks.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse req) {
		UserData ud = this.getUserData(req);
		Integer folderId = this.getParameterAsInteger(req, folderIdParam);
		try{
			creating = false;
			DocFolderVo folder = CoreFacade.getInstance().retrieveFolder(ud.getEnvironmentId(), folderId);
			if(!DocumentService.getInstance().canAccessFolder(folder.getEnvId(), folder, ud.getUserId(), DocFolderVo.EDIT, false)){
				throw new DogmaException(msgNoPermissionKey);
			}
			editedFolder = folder;
			cloneSourceId = folderId;
			return true;
		}catch(DogmaException e){
			this.processException(req, e);
		}
		return true;
	}
	/**
	 * Saves editedFolder after applying the request. The checks run in order: parent is not the
	 * folder itself, the current user keeps edit rights, no name clash in the parent, and access
	 * allowed. The first check that fails throws with its label key, and its message is written
	 * into the returned xml. On success the response holds an OK message plus a <folder> element
	 * under folderContainer.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse req) {
		UserData ud = this.getUserData(req);
		AjaxXml xml = new AjaxXml();
		// The folder id is read before fillFromRequest, which changes only the name, description,
		// allow-all flag, parent and permissions. On create sourceFolder stays null.
		Integer sourceFolder = null;
		if(!creating){
			sourceFolder = editedFolder.getFolderId();
		}
		this.fillFromRequest(req);
		try{
			// Only checked on update, since a folder being created has no id of its own to
			// compare. For example, folder 12 with submitted parent 12 is rejected.
			if(!creating && editedFolder.getFolderId().equals(editedFolder.getFolderIdFather())){
				throw new DogmaException(msgFatherIsSelfKey);
			}
			// Runs after fillFromRequest, so it tests the submitted permission set. A save that
			// would leave the current user without edit rights is refused unless allow-all is
			// EDIT.
			if(!this.canUserEdit(ud.getUserId())){
				throw new DogmaException("msgDocPerMusAllMod");		
			}
			if(DocumentService.getInstance().folderExistsInParent(ud.getEnvironmentId(), editedFolder.getFolderName(), editedFolder.getFolderIdFather(), editedFolder.getFolderId())){
				throw new DogmaException(msgFolderExistsKey);
			}
			// Here the creating flag is passed as the last argument, unlike the other access
			// checks in this class, which all pass false.
			if(!DocumentService.getInstance().canAccessFolder(ud.getEnvironmentId(), editedFolder, ud.getUserId(), DocFolderVo.EDIT, creating)){
				throw new DogmaException(msgNoPermissionKey);
			}
			if(creating){
				CoreFacade.getInstance().insertDocumentsFolder(editedFolder, sourceFolder, ud);
			}else{
				CoreFacade.getInstance().updateDocumentsFolder(editedFolder, sourceFolder, ud);
			}
			String msg = LabelManager.getName(this.getUserData(req), msgOpOkKey);
			xml = new AjaxXml(new AjaxLoad(new AjaxText(msg), true));
			
			Xml element = new Xml();
			String dateFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
			element = new Xml(folderTag);
			element.addProperty(folderIdParam, editedFolder.getFolderId());
			element.addProperty(nameParam, (Object) editedFolder.getFolderName());
			element.addProperty(parentParam, editedFolder.getFolderIdFather());
			element.addProperty(allEditParam, (Object) editedFolder.getFolderAllowAll());
			element.addProperty(actionParam, (Object) (creating ? createValue : modifyValue));
			// The edit flag is computed again after the save, from the folder as just stored, so
			// the client shows the current rights.
			element.addProperty(editParam, DocumentService.getInstance().canAccessFolder(ud.getEnvironmentId(), editedFolder, ud.getUserId(), DocFolderVo.EDIT, false));
			element.addProperty(descParam, (Object) editedFolder.getFolderDesc());
			element.addProperty(dateParam, editedFolder.getRegDate());
			element.addProperty(formattedDateParam, (Object) ApiaTranslator.getDate(editedFolder.getRegDate(), dateFormat));
			element.addProperty(showDateParam, true);
			xml.addChild(folderContainerTag, element);
		}catch(DogmaException e){
			this.processException(req, e);
			this.generateXmlMessages(req, xml);
		}
		return xml;
	}

	/**
	 * Sorts each id in the "id" array by checkFolderDeletion. Folders blocked in their own
	 * versions and folders blocked through subfolders go into two comma-separated name lists, and
	 * every other folder is queued. For example, ids [3,7,9] with 3 and 9 blocked by versions give
	 * folderWithToks "A, C" and delete only folder 7. Deletion happens in one deleteFolders call
	 * after the loop, so an exception during the checks deletes nothing and returns null. With no
	 * ids the result is an empty DeleteResultVo.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse req) {
		try{
			UserData ud = this.getUserData(req);
			Integer[] folderIds = this.getParameterAsArrayInt(req, folderIdParam);
			DeleteResultVo result = new DeleteResultVo();
			Collection<DocFolderVo> foldersToDelete = null;
			String folderWithToks = "";
			String subfoldersWithToks = "";
			if(folderIds != null && folderIds.length > 0){
				for(Integer folderId : folderIds){
					String deleteResult = DocumentService.getInstance().checkFolderDeletion(folderId, ud.getEnvironmentId(), ud.getUserId());
					if(deleteResult.equals(DocFolderVo.FOLDER_CANT_BE_DELETED)){//hay TOKS en sus versiones
						DocFolderVo folder = CoreFacade.getInstance().retrieveFolder(ud.getEnvironmentId(), folderId);
						if(StringUtil.notEmpty(folderWithToks)){
							folderWithToks += ", ";
						}
						folderWithToks += folder.getFolderName();
					}else if(deleteResult.equals(DocFolderVo.FOLDER_SUBFOLDER_CANT_BE_DELETED)){//hay TOKS en sus subcarpetas
						DocFolderVo folder = CoreFacade.getInstance().retrieveFolder(ud.getEnvironmentId(), folderId);
						if(StringUtil.notEmpty(subfoldersWithToks)){
							subfoldersWithToks += ", ";
						}
						subfoldersWithToks += folder.getFolderName();
					}else{
						// The queue is created on the first deletable folder, so it stays null
						// when every folder is blocked, and deleteFolders is then skipped.
						if(CollectionUtil.isEmpty(foldersToDelete)){
							foldersToDelete = new ArrayList<DocFolderVo>(); 
						}
						DocFolderVo folder = CoreFacade.getInstance().retrieveFolder(ud.getEnvironmentId(), folderId);
						foldersToDelete.add(folder);
					}
				}
				// Each non-empty list becomes one result entry with its own label key, separate
				// from the deletion count.
				if(StringUtil.notEmpty(folderWithToks)){
					result.addCantDeleteOtherWithTOK(folderWithToks, "msgCntDelFldTok");
				}
				if(StringUtil.notEmpty(subfoldersWithToks)){
					result.addCantDeleteOtherWithTOK(subfoldersWithToks, "msgCntDelSubFldTok");
				}
				if(CollectionUtil.notEmpty(foldersToDelete)){
					result.setAmountDeleted(CoreFacade.getInstance().deleteFolders(foldersToDelete, ud.getUserId()));
					result.setDoneOk(true);
				}
			}
			return result;
		}catch(DogmaException e){
			this.processException(req, e);
		}
		return null;
	}
	
	/**
	 * If messages are pending, for example from a failed canClone, they are returned instead of
	 * the form. Otherwise it builds a form titled with the upper-cased folder name. The form has
	 * one mandatory name field of at most 50 characters and posts by Ajax to the last called URL
	 * with action=confirmClone and the current tab id.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse req) {
		UserData ud = this.getUserData(req);
		AjaxXml xml = null;
		if(CollectionUtil.notEmpty(this.getMessages())){
			xml = new AjaxXml();
			this.generateXmlMessages(req, xml);
		}else{
			AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titCloneFolder") + ": " + editedFolder.getFolderName().toUpperCase(), "/" + BasicAction.getLastUrlCalled(req) + ".run?tabId="+this.getTabId(req) + "&action=confirmClone&isAjax=true");
			form.setAjaxSumbit(true);
			AjaxElement first = AjaxElementFactory.text(nameParam, LabelManager.getName(ud, "lblNom"));
			first.addProperty("mandatory", "true");
			first.addProperty("maxlength", "50");
			first.addProperty("class", "validate['required','~validName']");
			form.addElement(first);
			form.addButton(new AjaxButton(LabelManager.getName(ud, "btnClo")));
			xml = new AjaxXml(new AjaxLoad(form));
		}
		return xml;
	}

	/**
	 * Turns editedFolder into the new copy: it takes the submitted name and clears the id. It
	 * rejects a name already used in the same parent, then clones from cloneSourceId. The success
	 * response calls endCloneFunction, carrying the OK message as "secondXml" and the new folder
	 * element under folderContainer.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse req) {
		AjaxFunction function = new AjaxFunction("endCloneFunction");
		AjaxXml xml = null;
		try{
			UserData ud = this.getUserData(req);
			String folderName = this.getParameterAsString(req, nameParam, false);
			editedFolder.setFolderName(folderName);
			// After this the folder id no longer identifies the source, which is why the clone
			// call gets cloneSourceId separately.
			editedFolder.setFolderId(null);

			if(DocumentService.getInstance().folderExistsInParent(ud.getEnvironmentId(), editedFolder.getFolderName(), editedFolder.getFolderIdFather(), editedFolder.getFolderId())){
				throw new DogmaException(msgFolderExistsKey);
			}
			CoreFacade.getInstance().cloneDocumentsFolder(editedFolder, cloneSourceId, ud);
			String msg = LabelManager.getName(this.getUserData(req), msgOpOkKey);
			xml = new AjaxXml(new AjaxLoad(function));
			function.addChild("secondXml", new AjaxXml(new AjaxLoad(new AjaxText(msg), true)));
			
			Xml element = new Xml();
			String dateFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
			element = new Xml(folderTag);
			element.addProperty(folderIdParam, editedFolder.getFolderId());
			element.addProperty(nameParam, (Object) editedFolder.getFolderName());
			element.addProperty(parentParam, editedFolder.getFolderIdFather());
			element.addProperty(allEditParam, (Object) editedFolder.getFolderAllowAll());
			element.addProperty(editParam, DocumentService.getInstance().canAccessFolder(ud.getEnvironmentId(), editedFolder, ud.getUserId(), DocFolderVo.EDIT, false));
			element.addProperty(descParam, (Object) editedFolder.getFolderDesc());
			element.addProperty(dateParam, editedFolder.getRegDate());
			element.addProperty(formattedDateParam, (Object) ApiaTranslator.getDate(editedFolder.getRegDate(), dateFormat));
			element.addProperty(showDateParam, true);
			function.addChild(folderContainerTag, element);
		}catch(DogmaException e){
			xml = new AjaxXml();
			this.processException(req, e);
			this.generateXmlMessages(req, xml);
		}
		return xml;
	}
	
	/**
	 * Returns an empty page, because the folder tree reaches the client through
	 * loadFolderStructure rather than this list.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse req) {
		NavigationVo navVo = new NavigationVo();
		return navVo;
	}
	

	/**
	 * Creates the FoldersFilterVo that loadFolderStructure casts and passes to getFolders, and
	 * initializes it from the request.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse req) {
		filter = new FoldersFilterVo();
		filter.init(req.getRequest());
	}
	
	@Override
	public AjaxRow getListColumns(BasicVo folderVo, HttpServletRequestResponse req) {
		return new AjaxRow();
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse req) {
		return null;
	}

	@Override
	public Integer getObjectId() {
		return null;
	}

	/**
	 * Both getObjectId(BasicVo) and getObjectName cast to DocFolderVo, so any other BasicVo causes
	 * a ClassCastException.
	 */
	@Override
	public Integer getObjectId(BasicVo vo) {
		return ((DocFolderVo)vo).getFolderId();
	}

	@Override
	public String getObjectName(BasicVo vo) {
		return ((DocFolderVo)vo).getFolderName();
	}
}
