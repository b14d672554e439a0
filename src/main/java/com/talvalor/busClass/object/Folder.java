/*
 * Wraps one stored document folder value object so callers can read and change its name,
 * description, parent, children, path and access rights. Each setter changes the held value object
 * and then writes the whole object back through persist and saveFolder, using the connection given
 * at construction. The permission methods load the folder's permission rows from the DAO. They
 * then update the first matching row through synchronizeDB, or build a new row. Several methods
 * read the environment and user from ThreadData rather than from the held objects, so they need a
 * thread whose user data is set.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.DocFolderPermissionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.vo.DocFolderPermissionVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class Folder extends BusClaObject {
    private static final long serialVersionUID = -5578230470248156935L;
    /**
     * The value object that every getter reads and every setter mutates before saving; the shown
     * code never replaces it after construction.
     */
    private DocFolderVo folder;
    /**
     * Shared by every lookup and save in this class; nothing here opens or closes it.
     */
    private DBConnection connection;

    Folder(DBConnection connection, DocFolderVo folder, UserData userData) {
	super(userData);
	this.folder = folder;
	this.connection = connection;
    }

    public String getName() {
	return folder.getFolderName();
    }

    public void setName(String name) throws BusClassException {
	folder.setFolderName(name);
	persist();
    }

    public String getDescription() {
	return folder.getFolderDesc();
    }

    public void setDescription(String description) throws BusClassException {
	folder.setFolderDesc(description);
	persist();
    }

    /**
     * A null allow-all value counts as open, and EDIT implies READ. So null, READ and EDIT all
     * give true, and any other value gives false.
     */
    public boolean getAllCanRead() {
	if (folder.getFolderAllowAll() == null || folder.getFolderAllowAll().equals(DocFolderVo.EDIT)
		|| folder.getFolderAllowAll().equals(DocFolderVo.READ)) {
	    return true;
	}
	return false;
    }

    public void setAllCanRead() throws BusClassException {
	folder.setFolderAllowAll(DocFolderVo.READ);
	persist();
    }

    public void setAllCanWrite() throws BusClassException {
	folder.setFolderAllowAll(DocFolderVo.EDIT);
	persist();
    }

    /**
     * Stricter than getAllCanRead: a folder set to READ gives false here, while null or EDIT give
     * true.
     */
    public boolean getAllCanWrite() {
	if (folder.getFolderAllowAll() == null || folder.getFolderAllowAll().equals(DocFolderVo.EDIT)) {
	    return true;
	}
	return false;
    }

    /**
     * Per-user check delegated to the document service with the READ level; the user's own and
     * group rows are not inspected here.
     */
    public boolean getCanRead(String userLogin) throws BusClassException {
	try {
	    return DocumentService.getInstance().canAccessFolder(connection, getEnvId(), folder, userLogin, DocFolderVo.READ, false);
	} catch (DogmaException e) {
	    throw new BusClassException(e);
	}
    }

    public boolean getCanWrite(String userLogin) throws BusClassException {
	try {
	    return DocumentService.getInstance().canAccessFolder(connection, getEnvId(), folder, userLogin, DocFolderVo.EDIT, false);
	} catch (DogmaException e) {
	    throw new BusClassException(e);
	}
    }

    /**
     * Passing null stores a null father id, which makes this folder a top-level one and ends
     * buildPath at it.
     */
    public void setFather(Folder newFather) throws BusClassException {
	folder.setFolderIdFather(newFather != null ? newFather.folder.getFolderId() : null);
	persist();
    }

    /**
     * The parent is fetched with the thread's environment id, not the folder's own env id, and any
     * failure, including a missing parent, is wrapped.
     */
    public Folder getFather() throws BusClassException {
	Integer folderIdFather = folder.getFolderIdFather();
	if (folderIdFather == null) {
	    return null;
	}
	DocFolderVo vo = null;
	try {
	    vo = ApiFacade.getInstance().retrieveFolder(connection, ThreadData.getUserData().getEnvironmentId(), folderIdFather);
	    return BusClaObjFactory.createFolder(connection, vo);
	} catch (Exception e) {
	    throw new BusClassException(e);
	}
    }

    /**
     * The new child takes this folder's allow-all value. After the insert, each of this folder's
     * permission entries is copied to point at the child, and the child is saved again with those
     * copies. copyPermission reads subFolder's id after the insert, so the copies carry whatever
     * id the insert left on the object.
     */
    public Folder addFolder(String name) throws BusClassException {
	DocFolderVo subFolder = new DocFolderVo();
	subFolder.setFolderName(name);
	subFolder.setFolderIdFather(folder.getFolderId());
	subFolder.setEnvId(ThreadData.getUserData().getEnvironmentId());
	subFolder.setFolderAllowAll(folder.getFolderAllowAll());
	try {
	    ApiFacade.getInstance().insertDocumentsFolder(connection, subFolder, getUserData());
	    // The parent's entries are copied, so its own permission objects keep their folder id.
	    ArrayList<DocFolderPermissionVo> permissions = new ArrayList<DocFolderPermissionVo>();
	    for (DocFolderPermissionVo p : folder.getPermissions()) {
		permissions.add(copyPermission(p, subFolder));
	    }
	    subFolder.setPermissions(permissions);
	    saveFolder(subFolder);
	} catch (Exception e) {
	    throw new BusClassException(e);
	}
	return new Folder(connection, subFolder, ThreadData.getUserData());
    }

    /**
     * Builds a fresh row keyed to the target's env and folder ids, keeping the source's pool,
     * login and permission type, with sync type 1.
     */
    private static DocFolderPermissionVo copyPermission(DocFolderPermissionVo source, DocFolderVo target) {
	DocFolderPermissionVo copy = new DocFolderPermissionVo();
	copy.setEnvId(target.getEnvId());
	copy.setFolderId(target.getFolderId());
	copy.setPoolId(source.getPoolId());
	copy.setUsrLogin(source.getUsrLogin());
	copy.setFolderPerType(source.getFolderPerType());
	copy.setEntitySyncType(1);
	return copy;
    }

    /**
     * Moves an existing folder under this one by changing only its father id. Unlike
     * addFolder(String), no permissions are copied.
     */
    public void addFolder(Folder toAdd) throws BusClassException {
	toAdd.folder.setFolderIdFather(folder.getFolderId());
	saveFolder(toAdd.folder);
    }

    /**
     * Only sets the document's folder id; whether that is saved depends on Document.setFolder.
     */
    public void addDocument(Document toAdd) throws BusClassException {
	toAdd.setFolder(folder.getFolderId());
    }

    /**
     * Any DogmaException becomes error code 80, and the original exception is not passed on.
     */
    public void delete() throws BusClassException {
	try {
	    ApiFacade.getInstance().deleteFolder(connection, folder, getUserData().getUserId());
	} catch (DogmaException e) {
	    throw new BusClassException(80);
	}
    }

    /**
     * Passes null as the second argument. Any failure is wrapped in a BusClassException.
     */
    private void saveFolder(DocFolderVo p_toSave) throws BusClassException {
	try {
	    ApiFacade.getInstance().updateDocumentsFolder(connection, p_toSave, null, ThreadData.getUserData());
	} catch (Exception e) {
	    throw new BusClassException(e);
	}
    }

    private void persist() throws BusClassException {
	saveFolder(folder);
    }

    /**
     * An unknown pool name raises error 45 with the name as its parameter. The first row whose
     * pool id matches is changed and synchronized, and the method returns right away. canWrite
     * wins over canRead. For example, canRead=true with canWrite=false turns an EDIT row into READ
     * with sync type 2. With both false the row keeps its type but gets sync type 5.
     */
    public void addGroupPermision(String poolName, boolean canRead, boolean canWrite) throws BusClassException {
	try {
	    PoolVo pool = PoolDAO.getInstance().getPoolByName(connection, poolName);
	    if (pool == null) {
		Collection<String> params = new ArrayList<String>();
		params.add(poolName);
		throw new BusClassException(45, params);
	    }
	    Collection<DocFolderPermissionVo> perms = DocFolderPermissionDAO.getInstance().getPermissionsForFolder(
		    connection, folder.getEnvId(), folder.getFolderId());
	    if (CollectionUtil.notEmpty(perms)) {
		for (DocFolderPermissionVo perm : perms) {
		    if (perm.getPoolId() != null && perm.getPoolId().intValue() == pool.getPoolId().intValue()) {
			perm.setFolderPerType(canWrite ? DocFolderVo.EDIT : (canRead ? DocFolderVo.READ
				: perm.getFolderPerType()));
			if (canWrite || canRead) {
			    perm.setEntitySyncType(2);
			} else {
			    perm.setEntitySyncType(5);
			}
			DocFolderPermissionDAO.getInstance().synchronizeDB(connection, perm, "busClass");
			return;
		    }
		}
	    }
	    // With no matching row and both flags false, nothing is written. A new row is only added
	    // to the in-memory list and saved through persist; unlike addUserPermission, it is not
	    // synchronized directly.
	    if (canWrite || canRead) {
		DocFolderPermissionVo newDfp = new DocFolderPermissionVo();
		newDfp.setEnvId(folder.getEnvId());
		newDfp.setFolderId(folder.getFolderId());
		newDfp.setPoolId(pool.getPoolId());
		newDfp.setPoolName(pool.getPoolName());
		newDfp.setFolderPerType(canWrite ? DocFolderVo.EDIT : DocFolderVo.READ);
		newDfp.setEntitySyncType(1);
		folder.addDocPermission(newDfp);
		persist();
	    }
	} catch (DAOException | BusClassException e) {
	    throw new BusClassException(e);
	}
    }

    public String getPath() throws BusClassException {
	return buildPath(folder.getFolderId());
    }

    /**
     * Recurses up the father ids with one service call per level and joins the names with "/". For
     * example, root "A" (id 1) holding "B" (father 1) gives "A/B".
     */
    private String buildPath(Integer folderId) throws BusClassException {
	try {
	    DocFolderVo curFolder = DocumentService.getInstance().getFolderWithPermissions(connection, ThreadData.getUserData().getEnvironmentId(),
		    folderId);
	    if (curFolder.getFolderIdFather() == null) {
		return curFolder.getFolderName();
	    }
	    return buildPath(curFolder.getFolderIdFather()) + "/" + curFolder.getFolderName();
	} catch (DogmaException e) {
	    throw new BusClassException(e);
	}
    }

    /**
     * Returns an empty list when the DAO gives null, and wraps each row as a Document for the
     * thread's user.
     */
    public Collection<Document> getChildernDocuments() throws BusClassException {
	Collection<Document> docList = new ArrayList<Document>();
	try {
	    FoldersFilterVo filter = new FoldersFilterVo();
	    filter.setEnvId(folder.getEnvId());
	    filter.setFolderId(folder.getFolderId());
	    Collection<DocumentVo> docFolders = DocumentDAO.getInstance().getDocumentsForFolder(connection, Integer.MAX_VALUE, filter);
	    if (docFolders != null) {
		for (DocumentVo doc : docFolders) {
		    docList.add(BusClaObjFactory.getDocument(connection, doc, null, ThreadData.getUserData()));
		}
	    }
	} catch (DAOException e) {
	    throw new BusClassException(e);
	}
	return docList;
    }

    /**
     * Returns null, not an empty collection, when there are no children, so callers must check for
     * null. Children are listed for the thread user's id.
     */
    public Collection<Folder> getChildrenFolders() throws BusClassException {
	Collection<Folder> retValue = null;
	try {
	    Collection<DocFolderVo> folders = DocumentService.getInstance().getFoldersByParent3(connection, folder.getEnvId(), folder.getFolderId(),
		    ThreadData.getUserData().getUserId(), false);
	    if (folders != null && !folders.isEmpty()) {
		retValue = new ArrayList<Folder>();
		for (DocFolderVo vo : folders) {
		    retValue.add(new Folder(connection, vo, ThreadData.getUserData()));
		}
	    }
	} catch (DogmaException e) {
	    throw new BusClassException(e);
	}
	return retValue;
    }

    /**
     * The only getter here that guards against a null folder.
     */
    public Integer getFolderId() {
	return folder != null ? folder.getFolderId() : null;
    }

    /**
     * The flags come in the order canWrite, canRead, the reverse of addGroupPermision. An unknown
     * login raises error 7. Logins are matched with equals, so the match is case-sensitive. A new
     * row is synchronized directly, then also added to the folder and persisted.
     */
    public void addUserPermission(String userLogin, boolean canWrite, boolean canRead) throws BusClassException {
	try {
	    if (ApiFacade.getInstance().getUser(connection, userLogin, false) == null) {
		throw new BusClassException(7);
	    }
	    if (folder != null) {
		Collection<DocFolderPermissionVo> folderPermissions = DocFolderPermissionDAO.getInstance().getPermissionsForFolder(
			connection, folder.getEnvId(), folder.getFolderId());
		if (CollectionUtil.notEmpty(folderPermissions)) {
		    for (DocFolderPermissionVo perm : folderPermissions) {
			if (!StringUtil.isEmpty(perm.getUsrLogin()) && perm.getUsrLogin().equals(userLogin)) {
			    perm.setFolderPerType(canWrite ? DocFolderVo.EDIT : (canRead ? DocFolderVo.READ
				    : perm.getFolderPerType()));
			    if (canWrite || canRead) {
				perm.setEntitySyncType(2);
			    } else {
				perm.setEntitySyncType(5);
			    }
			    DocFolderPermissionDAO.getInstance().synchronizeDB(connection, perm, "busClass");
			    return;
			}
		    }
		}
		if (canWrite || canRead) {
		    DocFolderPermissionVo newDfp = new DocFolderPermissionVo();
		    newDfp.setEnvId(folder.getEnvId());
		    newDfp.setFolderId(folder.getFolderId());
		    newDfp.setUsrLogin(userLogin);
		    newDfp.setFolderPerType(canWrite ? DocFolderVo.EDIT : DocFolderVo.READ);
		    newDfp.setEntitySyncType(1);
		    DocFolderPermissionDAO.getInstance().synchronizeDB(connection, newDfp, "busClass");
		    folder.addDocPermission(newDfp);
		    persist();
		}
	    }
	} catch (Exception e) {
	    throw new BusClassException(e);
	}
    }

    /**
     * Unlike the add method, this does not stop at the first match: every row for the pool gets
     * sync type 5 and is synchronized.
     */
    public void removeGroupPermission(String poolName) throws BusClassException {
	try {
	    PoolVo pool = PoolDAO.getInstance().getPoolByName(connection, poolName);
	    if (pool == null) {
		Collection<String> params = new ArrayList<String>();
		params.add(poolName);
		throw new BusClassException(45, params);
	    }
	    Collection<DocFolderPermissionVo> perms = DocFolderPermissionDAO.getInstance().getPermissionsForFolder(
		    connection, folder.getEnvId(), folder.getFolderId());
	    if (CollectionUtil.notEmpty(perms)) {
		for (DocFolderPermissionVo perm : perms) {
		    if (perm.getPoolId() != null && perm.getPoolId().intValue() == pool.getPoolId().intValue()) {
			perm.setEntitySyncType(5);
			DocFolderPermissionDAO.getInstance().synchronizeDB(connection, perm, "busClass");
		    }
		}
	    }
	} catch (DAOException e) {
	    throw new BusClassException(e);
	}
    }

    /**
     * Every row whose login equals userLogin gets sync type 5. When folder is null, only the
     * user-existence check runs.
     */
    public void removeUserPermission(String userLogin) throws BusClassException {
	try {
	    if (ApiFacade.getInstance().getUser(connection, userLogin, false) == null) {
		throw new BusClassException(7);
	    }
	    if (folder != null) {
		Collection<DocFolderPermissionVo> perms = DocFolderPermissionDAO.getInstance().getPermissionsForFolder(
			connection, folder.getEnvId(), folder.getFolderId());
		if (CollectionUtil.notEmpty(perms)) {
		    for (DocFolderPermissionVo perm : perms) {
			if (!StringUtil.isEmpty(perm.getUsrLogin()) && perm.getUsrLogin().equals(userLogin)) {
			    perm.setEntitySyncType(5);
			    DocFolderPermissionDAO.getInstance().synchronizeDB(connection, perm, "busClass");
			}
		    }
		}
	    }
	} catch (Exception e) {
	    throw new BusClassException(e);
	}
    }
}
