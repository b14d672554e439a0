package com.talvalor.busClass.object;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.DocTypeMetadata.MetadataType;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentIndexerFactory;
import com.talvalor.business.SignServices;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocMetadataDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.vo.DocDownloadHistoryVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * <p>Document object.</p>
 * 
 * <p>There is no reason to instantiate this object from outside with
 * public constructors (end user) because there will be only used to
 * return information of documents that already exists in the system.
 * the uses of this object will be mostly as an object from other object.
 * ex: a process that has a list of process documents objects.</p>
 * 
 * <p>this object also can delete the file correspond with the temporal
 * documents.</p>
 * 
 * <p>UserData must be used to get tmp path variable. (with tmpXXXX)</p>
 */
public class Document extends BusClaObject {

	/**
	 * Define Document Type Task
	 */
	public static final String DOC_TYPE_TASK = "T";
	
	/**
	 * Define Document Type Process
	 */
	public static final String DOC_TYPE_PROCESS = "P";
	
	/**
	 * Define Document Type Process Instanse
	 */
	public static final String DOC_TYPE_PROCESS_INST = "PI";
	
	/**
	 * Define Document Type Business-entity
	 */
	public static final String DOC_TYPE_BUS_ENT = "E";
	
	/**
	 * Define Document Type Business-Entity Instanse
	 */
	public static final String DOC_TYPE_BUS_ENT_INST = "EI";
	
	/**
	 * Define Document Type Form
	 */
	public static final String DOC_TYPE_FORM = "F";
	
	/**
	 * Define Document Type Instance Atribute of an Business Entity.
	 */
	public static final String DOC_TYPE_BUS_ENT_INST_ATTRIBUTE = "EA";
	
	/**
	 * Define Document Type Instance Atribute of a Process.
	 */
	public static final String DOC_TYPE_PRO_INST_ATTRIBUTE = "PA";
	
	/**
     * <b>1 = </b> LANGUAJE SPANISH.
     */
    public static final int LANG_SPANISH = 1;
	
    /**
     * <b>3 = </b> LANGUAJE ENGLISH.
     */
    public static final int LANG_ENGLISH = 3;
    
    /**
     * <b>2 = </b> LANGUAJE PORTUGUESE.
     */
    public static final int LANG_PORTUGUESE = 2;
	
	/**
	 * ID.
	 */
	private static final long serialVersionUID = -4855753587331787865L;
	
	/**
     * Document VO.
     */
    private DocumentVo docVo;
	
	/**
	 * Database Connection.
	 */
	private DBConnection connection;
	
	/**
	 * BasicVo<br>
	 * Basic object needed to perform the Insert, Update, Delete.
	 */
	private BasicVo basicVo;
	
	/**
	 * Tmp Files Stored.
	 */
	private Collection<String> tmpFilePaths = new ArrayList<String>();
	
	/**
	 * DocType.
	 */
	private DocType docType = null;
	
	/**
	 * The Metadata.
	 */
	private HashMap<String,DocumentMetadata> metadataByName = new HashMap<String, DocumentMetadata>();
	
	/**
	 * Default Constructor.
	 * 
	 * @param dbConn <DBConnection> Database connection.
	 * @param docVo <DocumentVo> Document VO to represent.
	 * @param basicVo <BasicVo> Basic object needed to perform actions.
	 * @param userdata <UserData> UserData needed to perform actions.
	 */
	Document(DBConnection dbConn,DocumentVo docVo,BasicVo basicVo,UserData userdata){
		super(userdata);
		this.docVo = docVo;
		this.connection = dbConn;
		this.basicVo = basicVo;
	}
	
	/**
	 * <H>getName</H>.
	 * 
	 * @return <String> DocName.
	 * @see DocumentVo#getDocName()
	 */
	public String getName(){
		return this.docVo.getDocName();
	}
	
	/**
	 * <H>getDescription</H>.
	 * 
	 * @return <String> Document Description.
	 * @see DocumentVo#getDocDesc()
	 */
	public String getDescription(){
		return this.docVo.getDocDesc();
	}
	
	/**
	 * @return <String> the temporal path or storage path.
	 * 
	 */
	public String getPath(){
		if (docVo !=  null && "PATH".equals(docVo.getDocPath())){
			return this.docVo.getTmpFilePath();
		}
		else{
			return this.docVo.getDocPath();
		}
	}
	
	/**
	 * <H>download</H>.
	 * 
	 * Download the document.
	 * 
	 * @return <String> Tmp file path.
	 * @throws BusClassException <BusClassException> If performing the download of 
	 * a document throw an exception.
	 */
	public String download() throws BusClassException {
		try {
			if (this.docVo.getDocId()!=null && this.docVo.getDocId() >= 1000)
			{
				DocumentVo vo = DocumentService.getInstance().loadDocumentChecked(connection,this.docVo.getEnvId(), this.docVo.getDocId(), this.getUserData());
				tmpFilePaths.add(vo.getTmpFilePath());
				return vo.getTmpFilePath();
			}
			else{
				tmpFilePaths.add(this.docVo.getTmpFilePath());
				return this.docVo.getTmpFilePath();
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		
	}
	
	/**
	 * <H>download</H>.
	 * 
	 * If is necessary put the several documents in only one path, this method
	 * copy the document form many sources like temp folder or storage to
	 * the path <code>com.st.tmpFileStorage</code> and return the new local path.
	 * 
	 * @param copyToStorageFolder <i>true</i> To use <code>com.st.tmpFileStorage</code>
	 * folde.<br>
	 * <i>false</i> if not overrides the tmpDocument.
	 * @return <String> Local tmp Path.
	 * @throws BusClassException <BusClassException> If performing the download 
	 * of a document throw an exception.
	 */
	public String download(boolean copyToStorageFolder) throws BusClassException{
		String path;
		try {
			if (this.docVo.getDocId()!=null && this.docVo.getDocId() >= 1000){
				DocumentVo vo = DocumentService.getInstance().loadDocumentChecked(connection,this.docVo.getEnvId(), this.docVo.getDocId(), this.getUserData());
				if (copyToStorageFolder){
					FileUtil.copyFile(vo.getTmpFilePath(),Parameters.TMP_FILE_STORAGE+File.separator+vo.getDocName());
					vo.setTmpFilePath(Parameters.TMP_FILE_STORAGE+File.separator+vo.getDocName());
				}
				tmpFilePaths.add(vo.getTmpFilePath());
				return vo.getTmpFilePath();
			}else{
				tmpFilePaths.add(this.docVo.getTmpFilePath());
				if (copyToStorageFolder){
					FileUtil.copyFile(this.docVo.getTmpFilePath(),Parameters.TMP_FILE_STORAGE+File.separator+this.docVo.getDocName());
					path = Parameters.TMP_FILE_STORAGE+File.separator+this.docVo.getDocName();
					return path;
				}
				return this.docVo.getTmpFilePath();
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		
	}
	
	/**
	 * <H>downloadAdmin</H>.
	 * 
	 * Download the document.
	 * 
	 * @return <String> Tmp file path.
	 * @throws BusClassException <BusClassException> If performing the download of 
	 * a document throw an exception.
	 */
	public String downloadAdmin() throws BusClassException {
		try {
			if (this.docVo.getDocId()!=null && this.docVo.getDocId() >= 1000)
			{
				DocumentVo vo = DocumentService.getInstance().loadDocumentNoPermissions(connection,this.docVo.getEnvId(), this.docVo.getDocId(), this.getUserData());
				tmpFilePaths.add(vo.getTmpFilePath());
				return vo.getTmpFilePath();
			}
			else{
				tmpFilePaths.add(this.docVo.getTmpFilePath());
				return this.docVo.getTmpFilePath();
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		
	}
	
	/**
	 * <H>downloadAdmin</H>.
	 * 
	 * If is necessary put the several documents in only one path, this method
	 * copy the document form many sources like temp folder or storage to
	 * the path <code>com.st.tmpFileStorage</code> and return the new local path.
	 * 
	 * @param copyToStorageFolder <i>true</i> To use <code>com.st.tmpFileStorage</code>
	 * folde.<br>
	 * <i>false</i> if not overrides the tmpDocument.
	 * @return <String> Local tmp Path.
	 * @throws BusClassException <BusClassException> If performing the download 
	 * of a document throw an exception.
	 */
	public String downloadAdmin(boolean copyToStorageFolder) throws BusClassException 
	{
		String path;
		try {
			if (this.docVo.getDocId()!=null && this.docVo.getDocId() >= 1000)
			{
				DocumentVo vo = DocumentService.getInstance().loadDocumentNoPermissions(connection,this.docVo.getEnvId(), this.docVo.getDocId(), this.getUserData());
				if (copyToStorageFolder)
				{
					FileUtil.copyFile(vo.getTmpFilePath(),Parameters.TMP_FILE_STORAGE+File.separator+vo.getDocName());
					vo.setTmpFilePath(Parameters.TMP_FILE_STORAGE+File.separator+vo.getDocName());
				}
				tmpFilePaths.add(vo.getTmpFilePath());
				return vo.getTmpFilePath();
			}
			else
			{
				tmpFilePaths.add(this.docVo.getTmpFilePath());
				if (copyToStorageFolder)
				{
					FileUtil.copyFile(this.docVo.getTmpFilePath(),Parameters.TMP_FILE_STORAGE+File.separator+this.docVo.getDocName());
					path = Parameters.TMP_FILE_STORAGE+File.separator+this.docVo.getDocName();
					return path;
				}
				return this.docVo.getTmpFilePath();
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		
	}
	
	/**
	 * clearTmpDocuments.
	 * <p>Clear the temp folder from the files of the temp path download.</p>
	 * <p>Only delete the temp documents.</p>
	 * 
	 * @return <int> Files deleted.
	 * @throws BusClassException <BusClassException> If deleting any of the
	 * documents throw an exception.
	 */
	public int clearTmpDocuments() throws BusClassException{
		int deleted = 0;
		for (String path: this.tmpFilePaths){
			new File(path).delete();
			deleted++;
		}
		return deleted;
	}
	
	/**
	 * <H>isLockedByUser</H>.
	 * 
	 * @return <bollean> return <i>true</i> if the locking user is the same that 
	 * use this object.<br>
	 * return <i>false</i> if there is no lock user or the locking user is not the same.
	 * with the user in the object.
	 */
	public boolean isLockedByUser(){
		return docVo.getDocLock() == null?false:docVo.getDocLock().getUsrLogin().equals(this.getUserData().getUserId());
	}
	
	/**
	 * <H>getLockingUser</H>.
	 * 
	 * 
	 * @return <String> User Login name of the user that locks this document.
	 */
	public String getLockingUser(){
		return docVo.getDocLock()!=null?docVo.getDocLock().getUsrLogin():null;
	}
	
	/**
	 * <H>addUserPermision</H>.
	 * 
	 * This method adds the given parameters to the Document VO permissions.<br>
	 * @param usrLogin <String> User Login Name.
	 * @param canRead <boolean> CanRead.
	 * @param canModify <boolean> CanModify.
	 * @throws BusClassException <BusClassException> If adding a new Permissions
	 * throw an exception.
	 * 
	 */
	public void addUserPermision(String usrLogin,boolean canRead,boolean canModify) throws BusClassException{
		try {
			if (!"busClass".equals(usrLogin)){
				usrLogin = usrLogin.toLowerCase();
			}
			if (ApiFacade.getInstance().getUser(connection,usrLogin,false)==null){
				throw new BusClassException(7);
			}
			if (docVo.getDocId()!=null){
				Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
				if (permissions!=null){
					for (DocPermissionVo per: permissions){
						if (per.getUsrLogin()!=null && per.getUsrLogin().equals(usrLogin)){
							if (canModify){
								per.setDocPerType("M");
							}
							else if (canRead){
								per.setDocPerType("R");
							}
							if (!canModify && !canRead){
								per.setEntitySyncType(5);
							}
							else{
								
								per.setEntitySyncType(2);
							}
							DocPermissionDAO.getInstance().synchronizeDB(connection, per,"busClass");
							return;
						}
					}
				}
				if (!canModify && !canRead){
					return;
				}
				DocPermissionVo userperm = new DocPermissionVo();
				userperm.setEnvId(this.docVo.getEnvId());
				userperm.setDocId(this.docVo.getDocId());
				userperm.setUsrLogin(usrLogin);
				userperm.setDocPerType(canModify?"M":"R");
				userperm.setEntitySyncType(1);
				if (docVo.getDocId()>0){
					DocPermissionDAO.getInstance().synchronizeDB(connection, userperm,"busClass");
				}
				else{
					Collection<DocPermissionVo> perms = this.docVo.getDocPermissions();
					if (perms ==null){
						perms = new ArrayList<DocPermissionVo>();
					}
					perms.add(userperm);
					this.docVo.setDocPermissions(perms);
				}
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>removeUserPermission</H>.
	 * 
	 * <p>Remove access for specific user.</p>
	 * 
	 * @param usrLogin <String> User Login.
	 * @throws BusClassException  <BusClassException> If removing a User Permission
	 * throw an exception.
	 */
	public void removeUserPermission(String usrLogin) throws BusClassException{
		try {
			if (docVo.getDocId()!=null){
				Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
				if (permissions!=null){
					for (DocPermissionVo per: permissions){
						if (per.getUsrLogin()!=null && per.getUsrLogin().equals(usrLogin)){
							per.setEntitySyncType(5);
							DocPermissionDAO.getInstance().synchronizeDB(connection, per,"busClass");
						}
					}
				}
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>addGroupPermision</H>.
	 * 
	 * <p>
	 * This method add the given parameters to the permissions in the
	 * object.
	 * </p>
	 * @param groupName <String> Pool Name.
	 * @param canRead <boolean> Can Read Permission.
	 * @param canModify <boolean> Can Modify Permission.
	 * @throws BusClassException  <BusClassException> If adding a Group Permission
	 * throw an exception.
	 */
	public void addGroupPermision(String groupName,boolean canRead,boolean canModify) throws BusClassException{
		try {
			PoolVo pool = PoolDAO.getInstance().getPoolByName(connection, groupName);
			if (pool==null){
				Collection<String> params = new ArrayList<String>();
				params.add(groupName);
				throw new BusClassException(45,params);
			}
			Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
			if (permissions!=null){
				for (DocPermissionVo per: permissions){
					if (per.getPoolId()!=null && per.getPoolId().intValue()==pool.getPoolId().intValue()){
						if (canModify){
							per.setDocPerType("M");
						}
						else if (canRead){
							per.setDocPerType("R");
						}
						if (!canModify && !canRead){
							per.setEntitySyncType(5);
						}
						else{
							
							per.setEntitySyncType(2);
						}
						DocPermissionDAO.getInstance().synchronizeDB(connection, per,"busClass");
						return;
					}
				}
			}
			if (!canModify && !canRead){
				return;
			}
			DocPermissionVo perm = new DocPermissionVo();
			perm.setEnvId(this.docVo.getEnvId());
			perm.setDocId(this.docVo.getDocId());
			perm.setPoolId(pool.getPoolId());
			perm.setDocPerType(canModify?"M":"R");
			perm.setEntitySyncType(1);
			if (docVo.getDocId()>0){
				DocPermissionDAO.getInstance().synchronizeDB(connection, perm,"busClass");
			}
			else{
				Collection<DocPermissionVo> perms = this.docVo.getDocPermissions();
				if (perms ==null){
					perms = new ArrayList<DocPermissionVo>();
				}
				perms.add(perm);
				this.docVo.setDocPermissions(perms);
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>removeGroupPermision</H>.
	 * 
	 * @param groupName <String> Pool Name.
	 * @throws BusClassException  <BusClassException> If throw a Group Permision 
	 * throw an exception.
	 */
	public void removeGroupPermision(String groupName) throws BusClassException{
		try {
			PoolVo pool = PoolDAO.getInstance().getPoolByName(connection, groupName);
			if (pool==null){
				Collection<String> params = new ArrayList<String>();
				params.add(groupName);
				throw new BusClassException(45,params);
			}
			Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
			if (permissions!=null){
				for (DocPermissionVo per: permissions){
					if (per.getPoolId()!=null && per.getPoolId().equals(pool.getPoolId())){
						per.setEntitySyncType(5);
						DocPermissionDAO.getInstance().synchronizeDB(connection, per,"busClass");
					}
				}
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>lockDocument</H>
	 * 
	 * Lock a Specific Document
	 *  
	 * @throws BusClassException  <BusClassException> If locking a Document
	 * throw an exception.
	 */
	public void lockDocument() throws BusClassException
	{
		try {
			if (this.docVo.getDocId()!=null)
			{
				DocumentService.getInstance().setDocumentLock(this.docVo.getEnvId(),this.docVo.getDocId(),this.getUserData(), true);
				this.docVo.setLockedByUser(true);
				this.docVo.setDocLock(DocLockDAO.getInstance().getDocLockVo(connection,this.docVo.getEnvId(), this.docVo.getDocId()));
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
    }
	
	/**
	 * <H>unLockDocument</H>.
	 * 
	 * <p>Only unlock the document if is locking by the user in usedata and the
	 * object property usedata is the same as the locking user.</p>
	 * 
	 * @throws BusClassException  <BusClassException> If unlocking a User
	 * throw an exception.
	 */
	public void unLockDocument() throws BusClassException
	{
		try {
			DocumentService.getInstance().setDocumentLock(this.docVo.getEnvId(),this.docVo.getDocId(),this.getUserData(), false);
			this.docVo.setLockedByUser(false);
			this.docVo.setDocLock(null);
		} catch (Exception e) {
			throw new BusClassException(e);
		}
    }
	
	/**
	 * <H>forceUnLockDocument</H>.
	 * 
	 * Force the unlock of the document even if is locking by another user.
	 * 
	 * @throws BusClassException  <BusClassException> If unlocking a User
	 * throw an exception.
	 */
	public void forceUnLockDocument() throws BusClassException
	{
		try {
			DocumentService.getInstance().setDocumentLock(this.docVo.getEnvId(),this.docVo.getDocId(),this.getUserData(), false,true);
			this.docVo.setLockedByUser(false);
			this.docVo.setDocLock(null);
		} catch (Exception e) {
			throw new BusClassException(e);
		}
    }
	
	/**
	 * <H>setEveryoneCanRead</H>.
	 * 
	 * Set permission of reading for everyone.
	 * 
	 * @throws BusClassException  <BusClassException> If setting permission
	 * throw an exception.
	 */
	public void setEveryoneCanRead() throws BusClassException
	{
		try {
			this.docVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_READ);
			
			this.docVo.setEntitySyncType(3);
			DocumentDAO.getInstance().synchronizeDB(connection,docVo, "busClass");
		} catch (Exception e) {
			throw new BusClassException(e);
		}
    }
	
	/**
	 * <H>setEveryoneCanUpdate</H>.
	 * @throws BusClassException  <BusClassException> If setting permission
	 * throw an exception.
	 */
	public void setEveryoneCanUpdate() throws BusClassException
	{
		try {
			this.docVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
			
			this.docVo.setEntitySyncType(3);
			DocumentDAO.getInstance().synchronizeDB(connection,docVo, "busClass");
		} catch (Exception e) {
			throw new BusClassException(e);
		}
    }
	
	/**
	 * <H>removeEveryOnePermission</H>.
	 * 
	 * @throws BusClassException  <BusClassException> If remiving permission
	 * throw an exception.
	 */
	public void removeEveryOnePermission() throws BusClassException{
		try {
			this.docVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_NONE);
			
			this.docVo.setEntitySyncType(3);
			if (docVo.getDocId()>=1000){
				DocumentDAO.getInstance().synchronizeDB(connection,docVo, "busClass");
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>groupCanRead</H>.
	 * 
	 * @param poolName <String> Pool Name.
	 * @return <i>true</i> if exists a permissions of read for the specific group
	 * (pool).<br>
	 * <i>false</i>otherwise.
	 * @throws BusClassException <BusClassException> If checking for a permission
	 * throw an exception.
	 */
	public boolean groupCanRead(String poolName) throws BusClassException{
		try {
			PoolVo pool = PoolDAO.getInstance().getPoolByName(connection, poolName);
			if (pool==null){
				Collection<String> params = new ArrayList<String>();
				params.add(poolName);
				throw new BusClassException(45,params);
			}
			Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
			if (permissions!=null){
				for (DocPermissionVo per: permissions){
					if (per.getPoolId()!=null && per.getPoolId().intValue()==pool.getPoolId().intValue()){
						if ("R".equals(per.getDocPerType()) || "M".equals(per.getDocPerType())){
							return true;
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return false;
	}
	
	/**
	 * <H>groupCanModify</H>.
	 * 
	 * @param poolName <String> Pool Name.
	 * @return <i>true</i> If the pool has permissions to modify the document.
	 * @throws BusClassException  <BusClassException> If checking the permission
	 * throw an exception.
	 */
	public boolean groupCanModify(String poolName) throws BusClassException{
		try {
			PoolVo pool = PoolDAO.getInstance().getPoolByName(connection, poolName);
			if (pool==null){
				Collection<String> params = new ArrayList<String>();
				params.add(poolName);
				throw new BusClassException(45,params);
			}
			Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
			if (permissions!=null){
				for (DocPermissionVo per: permissions){
					if (per.getPoolId()!=null && per.getPoolId().intValue()==pool.getPoolId().intValue()){
						if ("M".equals(per.getDocPerType())){
							return true;
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return false;
	}
	
	/**
	 * <H>userCanRead</H>.
	 * 
	 * @param usrLogin <String> User Login Name.
	 * @return <i>true</i> if the user has permissions to read the document.
	 * @throws BusClassException  <BusClassException> If checking the permission
	 * throw an exception.
	 */
	public boolean userCanRead(String usrLogin) throws BusClassException{
		try {
			if (UserDAO.getInstance().getUsersVo(connection,usrLogin)==null){
				Collection<String> params = new ArrayList<String>();
				params.add(usrLogin);
				throw new BusClassException(60,params);
			}
			Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
			if (permissions!=null){
				for (DocPermissionVo per: permissions){
					if (per.getUsrLogin()!=null && per.getUsrLogin().equals(usrLogin)){
						if ("R".equals(per.getDocPerType()) || "M".equals(per.getDocPerType())){
							return true;
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return false;
	}
	
	/**
	 * <H>userCanModify</H>.
	 * 
	 * @param usrLogin <String> User Login name.
	 * @return <i>true</i> if the user has permission to modify the document.
	 * @throws BusClassException  <BusClassException> If checking for the
	 * permission throw an exception.
	 */
	public boolean userCanModify(String usrLogin) throws BusClassException{
		try {
			if (UserDAO.getInstance().getUsersVo(connection,usrLogin)==null){
				Collection<String> params = new ArrayList<String>();
				params.add(usrLogin);
				throw new BusClassException(60,params);
			}
			Collection<DocPermissionVo> permissions = DocPermissionDAO.getInstance().getDocPermissions(connection,docVo.getEnvId(),docVo.getDocId());
			if (permissions!=null){
				for (DocPermissionVo per: permissions){
					if (per.getUsrLogin()!=null && per.getUsrLogin().equals(usrLogin)){
						if ("M".equals(per.getDocPerType())){
							return true;
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return false;
	}
	
	/**
	 * <H>getUrlForDownload</H>.
	 * 
	 * Retrieves the URL to create a link to download the specific
	 * document in the database.<br/>
	 * 
	 * the download link will work as sof the document is not locked*. it 
	 * allows to work with the links.<br/>
	 * 
	 * (*) <i>Note : Do not use any locking message for this case.</i><br/>
	 * 
	 * @return <String> URL to the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload() throws BusClassException{
		return this.getUrlForDownload(0,(String) null);
	}
	
	/**
	 * <H>getUrlForDownload.</H>
	 * 
	 * @param findContentType  <b>true</b> if we need to find the mime type of the
	 *            document.<br/>
	 *            <b>false</b> if not.
	 * @return <String> URL to the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload(boolean findContentType) throws BusClassException{
		return this.getUrlForDownload(0,(String) null,findContentType);
	}
	
	/**
	 * <H>getUrlForDownload</H>.
	 * 
	 * @param hours <Integer> Expiration Hours.
	 * @return <String> URL to the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload(Integer hours) throws BusClassException{
		return this.getUrlForDownload(hours, (String) null);
	}
	
	/**
	 * <H>getUrlForDownload.</H>
	 * 
	 * @param hours <Integer> Expiration Hours.
	 * @param findContentType  <b>true</b> if we need to find the mime type of the
	 *            document.<br/>
	 *            <b>false</b> if not.
	 * @return <String> URL to the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload(Integer hours,boolean findContentType) throws BusClassException{
		return this.getUrlForDownload(hours,(String) null,findContentType);
	}
	
	/**
	 * <H>getUrlForDownload</H>.
	 * 
	 * @param usrLogin <String> User Login Name
	 * @return <String> URL t the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload(String usrLogin) throws BusClassException{
		return this.getUrlForDownload(0,usrLogin);
	}
	
	/**
	 * <H>getUrlForDownload</H>.
	 * 
	 * @param usrLogin <String> User Login Name
	 * @param findContentType  <b>true</b> if we need to find the mime type of the
	 *            document.<br/>
	 *            <b>false</b> if not.
	 * @return <String> URL to the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload(String usrLogin,boolean findContentType) throws BusClassException{
		return this.getUrlForDownload(0,usrLogin,findContentType);
	}
	
	/**
	 * <H>getUrlForDownload</H>.
	 * 
	 * @param hours <Integer> Expiration Hours.
	 * @param usrLogin <String> User Login Name
	 * @return <String> URL to the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload(Integer hours,String usrLogin) throws BusClassException {
		return this.getUrlForDownload(hours, usrLogin, false);
	}
	
	/**
	 * <H>getUrlForDownload.</H>
	 * 
	 * Retrieves the URL to create a link to download the specific document in the
	 * database. allows to work with the links.<br/>
	 * 
	 * (*) <i>Note : Do not use any locking message for this case.</i><br/>
	 * 
	 * @param hours <Integer> Expiration hours. <b>
	 *            NOTE: If this parameter is 0 then the expiration time will not be
	 *            considered.
	 * @param usrLogin <String> usrLogin who access the document.<br/>
	 *            NOTE: if usrLogin == <code>null</code> is going to be considered
	 *            as "guest user" so the permissions will be no applied.
	 * @param findContentType  <b>true</b> if we need to find the mime type of the
	 *            document.<br/>
	 *            <b>false</b> if not.
	 * @return <String> URL to the document.
	 * @throws BusClassException  <BusClassException> If getting the URL
	 * throw an exception.
	 */
	public String getUrlForDownload(Integer hours,String usrLogin,boolean findContentType) throws BusClassException{
		try {
			String hoursStr;
			String userId;
			if (hours == 0) {
				hoursStr = "0"; // no expiration time.
			} else {
				long millis;
				millis = hours * 60L * 60 * 1000;
				hoursStr = String.valueOf(System.currentTimeMillis() + millis);
			}
			if (usrLogin == null || usrLogin.length() <= 0) {
				userId = "guest";
			} else {
				UserVo userVo = ApiFacade.getInstance().getUser(this.connection, usrLogin);
				if (userVo != null) {
					userId = userVo.getUsrLogin();
				} else {
					userId = "guest";
				}
			}
			String findContentTypeStr = "";
			if (findContentType) {
				findContentTypeStr = "&findContentType=true";
			}
			Integer docId = this.docVo.getDocId();
			String token = hoursStr + "-" + userId +"-"+ docId.toString();
			String ciphertext = AES.encrypt(token, "APIA", "12345678910111213141516171819200",
					"12345678910111213141516171819200");
			return Parameters.ROOT_PATH + "/page/execution/downloadDocumentAnywhere.jsp?docId="
					+ URLEncoder.encode(ciphertext, Configuration.JAVA_ENCODING) + "&envId="
					+ this.docVo.getEnvId() + findContentTypeStr;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		} catch (UnsupportedEncodingException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>getCreateUser</H>.
	 * 
	 * @return the user who created this document.
	 */
	public String getCreateUser(){
		return this.docVo.getRegUser();
	}
	
	/**
	 * <H>getType</H>.
	 * 
	 * Example<br>
	 * Document.DOC_TYPE_PROCESS_INST<br>
	 * Document.DOC_TYPE_BUS_ENT_INST<br>
	 * Document.DOC_TYPE_TASK<br>
	 * etc]<br>
	 * 	
	 * @return <String> Type of the document.<br>
	 */
	public String getType(){
		return this.docVo.getDocType();
	}
	
	/**
	 * <H>getOwnerName</H>.
	 * 
	 * @return <String> Final Document Identification.
	 */
	public String getOwnerName(){
		return this.docVo.getOwnerName();
	}
	
	/**
	 * <H>getOwnerIdentPrefix</H>.
	 * 
	 * @return the prefix in the identifier of the owner document.<br>
	 * (end of the document) ex. PROC-00
	 */
	public String getOwnerIdentPrefix(){
		return this.docVo.getOwnerNamePre();
	}
	
	/**
	 * <H>getOwnerIdentNumber</H>.
	 * 
	 * @return The number in the identifier of the owner document.<br>
	 * ex. PROC-00<i>1</i> .
	 */
	public Integer getOwnerIdentNumber(){
		return this.docVo.getOwnerNameNum();
	}
	
	/**
	 * <H>getOwnerIdentPostfix</H>.
	 * 
	 * @return the postfix in the identifier of the owner document.<br>
	 * ex. PROC-001<i>-DOC1</i>
	 */
	public String getOwnerIdentPostfix(){
		return this.docVo.getOwnerNamePos();
	}
	
	/**
	 * <H>canBeIndexed.</H>
	 * 
	 * @return <b>true</b> if the document can be indexed.<br/>
	 *         <b>false</b> otherwise.
	 */
	public boolean canBeIndexed() {
		if (this.docVo.getDocId() != null
				&& Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue()) {
			return true;
		}
		return false;
	}
	
	/**
	 * <H>isIndexed</H>.
	 * 
	 * Check if the document is indexed.
	 * 
	 * @return <b>true</b> if the document is already indexed.<br/>
	 *         <b>false</b> otherwise.
	 * @throws BusClassException <BusClassException> If checking if for the
	 * document the document is indexed throw an DogmaException.
	 */
	public boolean isIndexed() throws BusClassException {
		try {
			return DocumentService.getInstance().findIndexedDocument(this.docVo) != null;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>setIndexContent.</H>
	 * 
	 * <b>WARNING : do not use this method if there is no document related to the
	 * object.</b><br/>
	 * 
	 * Puts the index content for this document.
	 * 
	 * @param indexedContent <String> Indexed content of the document.
	 * @return <i>true</i> if the document was indexed and stored in the Document
	 *         indexing implementation.
	 * @throws BusClassException  <BusClassException> If indexing the Document
	 * throw an exception..
	 */
	public boolean setIndexContent(String indexedContent) throws BusClassException {
		if (this.docVo.getDocId() == null) {
			return false;
		}
		try {
			return DocumentService.getInstance().canIndexDocument(this.connection, this.docVo, this.basicVo,
					indexedContent);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>getDocumentVo</H>.
	 * 
	 * @return <DocumentVo> Document Vo.
	 */
	protected DocumentVo getDocumentVo(){
		return this.docVo;
	}	
	
	/**
	 * <H>getHistory</H>.
	 * 
	 * Get the history (previous Document versions) from a Document.
	 * 
	 * @return <DocHistory> Previous Document versions, empty if there is no 
	 * history.
	 * @throws BusClassException <BusClassException> If getting the 
	 * document history throw an exception.
	 */
	public Collection<DocVersion> getHistory() throws BusClassException {
		try {
			Collection<DocVersionVo> voCol = DocumentAccessor.getInstance().getDocumentManager(
					this.connection).getDocumentHistory(this.docVo, this.getUserData());
			Collection<DocVersion> busClassCol = new ArrayList<DocVersion>();
			if (voCol != null) {
				for (DocVersionVo each : voCol) {
					DocVersion newDocVersion = new DocVersion(each, this.getUserData());
					busClassCol.add(newDocVersion);
				}
			}
			return busClassCol;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>getLangId</H>.
	 * 
	 * Get the language id.
	 * 
	 * @return Document's Language Id.
	 */
	public Integer getLangId() {
        return this.docVo.getLangId();
    }
	
	/**
	 * Get the languaje group.
	 * 
	 * @return Language Group.
	 */
	Integer getLangGroup() {
        return this.docVo.getLangGroup();
    }
	
	/**
	 * <H>_getDocumentHistory</H>.
	 * 
	 * Gets historical download documents for a user
	 * 
	 * @param usrLogin <String> User Login which perform the document download.
	 * @return <DocHistory> Previous Document versions, null if there is no 
	 * history.
	 * @throws BusClassException <BusClassException> If getting 
	 * document's history throw an exception.
	 */
	public Collection<DocHistory> getDocumentHistory(String usrLogin) throws BusClassException{
		try {
			Collection<DocDownloadHistoryVo> vo = DocumentService.getInstance().getDownloadHistoryForUser(usrLogin, this.docVo.getDocId());
			Collection<DocHistory> busClaColl = null;
			if (vo != null && vo.size() > 0) {
				if (busClaColl == null) {
					busClaColl = new ArrayList<DocHistory>();
				}
				for (DocDownloadHistoryVo each : vo) {
					busClaColl.add(new DocHistory(this.getUserData(), each));
				}
			}
			return busClaColl;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * isEntityDocumentSigned.
	 * 
	 * Check if the current document is signed in the provided entity.
	 * 
	 * @param entity Entity to check.
	 * @return <i>true</i> if the current document is signed in the provided entity.<br/>
	 *              <i>false</i> otherwise.
	 * @throws BusClassException <BusClassException> If verifying if the 
	 * document belong to a entity isntance throw an DogmaException.
	 */
	public boolean isEntityDocumentSigned(Entity entity) throws BusClassException {
		try {
			if (entity.getBusEntId() == null) {
				return false;
			}
			return CollectionUtil.notEmpty(SignServices.getInstance().getDocumentSignatures(
					this.docVo.getEnvId(), entity.getBusEntId(), this.docVo.getDocId(), "E"));
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * isProcessDocumentSigned.
	 * 
	 * check if the given document is signed in the given process instance.
	 * 
	 * @param process Process to check.
	 * @return <i>true</i> if the document is signed in the process instance.<br/>
	 *           <i>false</i> otherwise.
	 * @throws BusClassException <BusClassException> If verifying if the 
	 * document belong to a process isntance throw an DogmaException.
	 */
	public boolean isProcessDocumentSigned(Process process) throws BusClassException {
		try {
			if (process.getProInstId() == null) {
				return false;
			}
			return CollectionUtil.notEmpty(SignServices.getInstance().getDocumentSignatures(
					this.docVo.getEnvId(), process.getProInstId(), this.docVo.getDocId(), "P"));
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * <H>addDocType</H>.
	 * 
	 * Add a Document Type.
	 * 
	 * @param docTypeName <String> Document Type Name.
	 * @throws BusClassException <BusClassException> If associating the
	 * document type throw an exception.
	 */
	public void addDocType(String docTypeName)throws BusClassException{
		if (this.docType==null){
			Collection<String> params = new ArrayList<String>();
			params.add(docTypeName);
			if (StringUtil.notEmpty(docTypeName)){
				DocType dt =null;
				DocTypeVo docTPVo = BusClaObjFactory.getDocType(connection, docTypeName.toUpperCase(),this.getUserData() );
				if (docTPVo==null){
					throw new BusClassException(68,params);
				}
				dt = new DocType(this.connection, docTPVo, this.getUserData());
				//validate the file type.
				if (docVo.getDocId()!=null){
					Integer validDocType = this.validateFileForType(dt);
					params.add(docVo.getDocName());
					if (validDocType==0){
						throw new BusClassException(75,params);
					}
					else if (validDocType==-1){
						throw new BusClassException(76,params);
					}
				}
				this.docType = dt;
				this.docVo.setDocTypeId(docTPVo.getDocTypeId());
				if (docVo.getDocId()!=null && docVo.getDocId()>0){
					try {
						this.docVo.setEntitySyncType(3);
						this.metadataByName = BusClaObjFactory.getExistingMetadataValues(connection, this.getUserData(), this.docVo);
						DocumentDAO.getInstance().synchronizeDB(connection, docVo, "busClass");
					} catch (Exception e) {
						throw new BusClassException(e);
					}					
				}
			}
			else{
				throw new BusClassException(74,params);
			}
			
		}
	}
	
	/**
	 * <H>reindex</H>.
	 * 
	 * Reindex the document.
	 * 
	 * @throws BusClassException <BusClassException> If reingexing the document throw an exceptior.
	 */
	public void reindex() throws BusClassException{
		try {
			DocumentService.getInstance().reindexDocument(this.connection, this.docVo, this.basicVo);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>addDocType</H>.
	 * 
	 * Add the DocType.
	 * 
	 * @param docType <DocType> Document Type. 
	 * @throws BusClassException <BusClassException> If associating the document type
	 * throw an exception.
	 */
	public void addDocType(DocType docType) throws BusClassException{
		if (docType!=null){
			this.addDocType(docType.getName());
		}
	}
	
	/**
	 * <H>getMetadata</H>.
	 * 
	 * Get all the metadatos in the document.
	 * 
	 * @return <DocumentMetadata> Document Metadata.
	 */
	public Collection<DocumentMetadata> getMetadata(){
		return this.metadataByName.values();
	}
	
	/**
	 * <H>getMetadata</H>.
	 * 
	 * Gets a specific metadata based on the given name.
	 * 
	 * @param metadataName <String> Metadata Name.
	 * @return <DocumentMetadata> Document Metadata.
	 */
	public DocumentMetadata getMetadata(String metadataName){
		return this.metadataByName.get(metadataName);
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add the MetaData.
	 * 
	 * @param metadataName <String> Metadata Name.
	 * @param metadataDate <Date> Metadata Date.
	 * @throws BusClassException <BusClassException> If performing insert action
	 * throw an exception.
	 */
	public void addMetadata(String metadataName,Date metadataDate)throws BusClassException{
		if (StringUtil.notEmpty(metadataName)){
			if (this.ensureDocType() && this.hasMetadata(metadataName)){
				this.setMetadataValue(metadataName, metadataDate, MetadataType.DATE);
			}
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add the MetaData.
	 * 
	 * @param metadataName <String> Metadata Name.
	 * @param metadataValue <Double> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exception.
	 */
	public void addMetadata(String metadataName,Double metadataValue)throws BusClassException{
		if (StringUtil.notEmpty(metadataName)){
			if (this.ensureDocType() && this.hasMetadata(metadataName)){
				this.setMetadataValue(metadataName, metadataValue, MetadataType.NUMERIC);
			}
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add the metadata.
	 * 
	 * @param metadataName <String> Metadata name.
	 * @param metadataValue <String> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a new metadata throw
	 * an exception.
	 */
	public void addMetadata(String metadataName,String metadataValue)throws BusClassException{
		if (StringUtil.notEmpty(metadataName)){
			if (this.ensureDocType() && this.hasMetadata(metadataName)){
				this.setMetadataValue(metadataName, metadataValue, MetadataType.STRING);
			}
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add the metadata.
	 * 
	 * @param metadata <DocTypeMetadata> Document Metadata.
	 * @param metadataValue <Date> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exceoption.
	 */
	public void addMetadata(DocTypeMetadata metadata,Date metadataValue)throws BusClassException{
		if (metadata!=null){
			this.addMetadata(metadata.getMetaName(), metadataValue);
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add a new metadata.
	 * 
	 * @param metadata <DocTypeMetadata> Document Metadata.
	 * @param metadataValue <Double> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exceoption.
	 */
	public void addMetadata(DocTypeMetadata metadata,Double metadataValue)throws BusClassException{
		if (metadata!=null){
			this.addMetadata(metadata.getMetaName(), metadataValue);
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add a new metadata.
	 * 
	 * @param metadata <DocTypeMetadata> Document Metadata.
	 * @param metadataValue <String> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exceoption.
	 */
	public void addMetadata(DocTypeMetadata metadata,String metadataValue)throws BusClassException{
		if (metadata!=null){
			this.addMetadata(metadata.getMetaName(), metadataValue);
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add a new metadata.
	 * 
	 * @param docMetadata <DocumentMetadata> Docuemnt Metadata.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exceoption.
	 */
	public void addMetadata(DocumentMetadata docMetadata)throws BusClassException{
		if (docMetadata!=null){
			DocTypeMetadata docT = docMetadata.getDocMetadata();
			if (docT.getType()==MetadataType.DATE){
				this.addMetadata(docT, docMetadata.getDateValue());
			}
			else if (docT.getType()==MetadataType.NUMERIC){
				this.addMetadata(docT, docMetadata.getDoubleValue());
			}
			else if (docT.getType()==MetadataType.STRING){
				this.addMetadata(docT, docMetadata.getCharValue());
			}
			
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * <p>This method set the doctype and the metadata at the same time.<br>
	 * However it's recommended to set first de doc Type.<br>
	 * This method is useful if contains the doctype name.</p>.
	 * 
	 * @param docTypeName <String> Document Type Name.
	 * @param metadata <DocTypeMetadata> Document Metadata.
	 * @param metadataValue <String> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exception.
	 */
	public void addMetadata(String docTypeName,DocTypeMetadata metadata,String metadataValue) throws BusClassException {
		if (StringUtil.notEmpty(docTypeName) && metadata!=null){
			this.addDocType(docTypeName);
			this.addMetadata(metadata,metadataValue);
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * <p>This method set the doctype and the metadata at the same time.<br>
	 * However it's recommended to set first de doc Type.<br>
	 * This method is useful if contains the doctype name.</p>.
	 * 
	 * @param docTypeName <String> Document Type Name.
	 * @param metadata <DocTypeMetadata> Document Metadata.
	 * @param metadataValue <Double> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exception.
	 */
	public void addMetadata(String docTypeName,DocTypeMetadata metadata,Double metadataValue) throws BusClassException {
		if (StringUtil.notEmpty(docTypeName) && metadata!=null){
			this.addDocType(docTypeName);
			this.addMetadata(metadata,metadataValue);
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * <p>This method set the doctype and the metadata at the same time.<br>
	 * However it's recommended to set first de doc Type.<br>
	 * This method is useful if contains the doctype name.</p>.
	 * 
	 * @param docTypeName <String> Document Type Name.
	 * @param metadata <DocTypeMetadata> Document Metadata.
	 * @param metadataValue <Date> Metadata Value.
	 * @throws BusClassException <BusClassException> If adding a metadata.
	 */
	public void addMetadata(String docTypeName,DocTypeMetadata metadata,Date metadataValue) throws BusClassException {
		if (StringUtil.notEmpty(docTypeName) && metadata!=null){
			this.addDocType(docTypeName);
			this.addMetadata(metadata,metadataValue);
		}
	}
	
	/**
	 * <H>addMetadata</H>.
	 * 
	 * Add the metadata.
	 * 
	 * @param docTypeName <String> Document Type Name.
	 * @param docTypeMetadata <DocumentMetadata> Document Metadata.
	 * @throws BusClassException <BusClassException> If adding a metadata
	 * throw an exception.
	 */
	public void addMetadata(String docTypeName,DocumentMetadata docTypeMetadata)throws BusClassException{
		if (StringUtil.notEmpty(docTypeName) && docTypeMetadata != null){
			this.addDocType(docTypeName);
			this.addMetadata(docTypeMetadata);
		}
	}
	
	/**
	 * <H>EnsureDocType</H>.
	 * 
	 * Ensure the document type via the metadata class.
	 * 
	 * @return <i>true</i> If the DocType is already set, <br/>
	 * <i>false</i> It no DocType was already set.
	 * @throws BusClassException <BusClassException> If ensuring the
	 * document type throw an exception.
	 */
	private boolean ensureDocType() throws BusClassException{
		if (this.docType == null && this.docVo.getDocTypeId()!=null){
			DocTypeVo docTVo = BusClaObjFactory.getDocType(connection, this.docVo.getDocTypeId(),this.getUserData());
			if (docTVo!=null){
				this.addDocType(docTVo.getDocTypeName());
				return true;
			}
		}
		else if (this.docType!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * <H>hasMetadata</H>.
	 * 
	 * HasMetadata.
	 * 
	 * @param metaName <String> Metadata name.
	 * @return <i>true</i> if the document contains the metadata.<br/>
	 * <i>false</i> if not.
	 * @throws BusClassException <BusClassException> If finding if the document
	 * has metadata throw an exception.
	 */
	private boolean hasMetadata(String metaName) throws BusClassException{
		if (this.ensureDocType()){
			return this.docType.getMetadata(metaName)!=null;
		}
		else{
			return false;
		}
	}
	
	/**
	 * <H>setMetadataValue</H>.
	 * 
	 * Set the Metadata Value.
	 * 
	 * @param metadata <Object> Metadata Name or DocTypeMetadata.
	 * @param valueMeta <Object> Object.
	 * @param metaType <MetadataType> Metadata Type.
	 * @throws BusClassException <BusClassException> If setting the Metadata
	 * value throw an exception.
	 */
	@SuppressWarnings("unchecked")
	private void setMetadataValue(Object metadata,Object valueMeta,MetadataType metaType) throws BusClassException{
		if ((metadata instanceof String && StringUtil.notEmpty((String)metadata)) || (metadata!=null)){
			String metaName = (metadata instanceof String)?(String)metadata:((DocTypeMetadata)metadata).getMetaName();
			
			if (this.ensureDocType() && this.hasMetadata(metaName)){
				DocTypeMetadata docTMeta = (metadata instanceof DocTypeMetadata)?(DocTypeMetadata)metadata:this.docType.getMetadata((String)metadata);
				if (docTMeta.getType() == metaType){
					boolean isSync = false;
					if (this.metadataByName.containsKey(metaName.toUpperCase())){
						isSync = true;
						this.metadataByName.remove(metaName.toUpperCase());
					}
					DocTypeMetadataVo docTypemetadata = BusClaObjFactory.getDocTypeMetadata(connection, metaName.toUpperCase(), this.docVo.getDocTypeId(), this.getUserData());
					DocMetadataVo metaVo = new DocMetadataVo();
					metaVo.setEnvId(this.docVo.getEnvId());
					metaVo.setDocId(this.docVo.getDocId());
					metaVo.setDocTypeId(this.docVo.getDocTypeId());
					metaVo.setDocTypeMetadataId(docTypemetadata.getDocTypeMetadataId());
					try {
						DocumentMetadata metaData = null;
						switch (metaType) {
						case DATE:
							Date dateValue = valueMeta!=null?(Date)valueMeta:null;
							metaData = new DocumentMetadata(this.getUserData(),docTypemetadata,dateValue);
							metaVo.setDocMetadataValueDte(dateValue);
							break;
						case NUMERIC:
							Double doubleV = valueMeta!=null?(Double)valueMeta:null;
							metaData = new DocumentMetadata(this.getUserData(),docTypemetadata,doubleV);
							metaVo.setDocMetadataValueNum(doubleV);
							break;
						case STRING:
							String stringValue = valueMeta!=null?(String)valueMeta:null;
							metaData = new DocumentMetadata(this.getUserData(),docTypemetadata,stringValue);
							metaVo.setDocMetadataValueStr(stringValue);
							break;
						default:
							metaData = null;
							break;
						}
						if (docVo.getDocId()!=null && docVo.getDocId()>0){
							metaVo.setEntitySyncType((!isSync)?1:3);
							DocMetadataDAO.getInstance().synchronizeDB(connection, metaVo, "busClass");
						}
						if (isSync){
							Collection<DocMetadataVo> meta = docVo.getDocMetadata();
							DocMetadataVo remove = null;
							for (DocMetadataVo docM: meta){
								if (docM.getDocTypeMetadataId() == metaVo.getDocTypeMetadataId()){
									remove = docM;
									break;
								}
							}
							meta.remove(remove);
							meta.add(metaVo);
						}
						else{
							this.docVo.addDocMetadata(metaVo);
						}
						this.metadataByName.put(metaName.toUpperCase(), metaData);
					} catch (Exception e) {
						throw new BusClassException(e);
					}
				}
			}
		}
	}
	
	/**
	 * <H>getDocType</H>.
	 * 
	 * getDocType.
	 * 
	 * @return <DocType> Document Type.
	 */
	public DocType getDocType(){
		return this.docType;
	}
	
	/**
	 * <H>setFolder</H>.
	 * 
	 * Use setFolder(Folder) to set document into a folder.
	 * 
	 * @param parentFolderId <Integer> Folder identification
	 * @throws BusClassException <BusClassException> if not exist folder with specified idFolder
	 */
	protected void setFolder(Integer parentFolderId) throws BusClassException{
		try {
			this.docVo.setFolderId(parentFolderId);
			ApiFacade.getInstance().updateDocument(connection, this.docVo, ThreadData.getUserData().getUserId());
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <H>setFolder</H>.
	 * 
	 * @param folder <Folder> Folder
	 * @throws BusClassException <BusClassException> if not exist folder with the specified idFolder
	 */
	public void setFolder(Folder folder) throws BusClassException {
		Integer parentFolderId = folder.getFolderId();		
		this.setFolder(parentFolderId);
	}

	/**
	 * <H>removeFromFolder</H>.
	 * 
	 * @throws BusClassException <BusClassException> if not exist folder with the specified idFolder.
	 */
	public void removeFromFolder() throws BusClassException {
		Integer parentFolder = null;		
		this.setFolder(parentFolder);
	}

	/**
	 * <H>delete</H>.
	 */
	public void delete() {		
		docVo.setSyncType(5);
		try {
			DocumentDAO.getInstance().synchronizeDB(connection, docVo, ThreadData.getUserData().getUserId());
		} catch (DAOException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * setExpirationDate.
	 * <p>Method that sets an expiration date to the document</p>
	 * <p>Do not put a date lower than the current date</p>
	 * <p>If no expiration date is set or the date is less than expiration
	 * date the record is not stored</p>
	 * 
	 * @param expiringDate expiring date
	 */
	public void setExpirationDate(Date expiringDate){
		if (expiringDate != null){			
			if(new Date().compareTo(expiringDate) <= 0){
				this.docVo.setDocExpDate(expiringDate);
			}
		}
		
	}
	
	/**
	 * setExpirationDate.
	 * <p>Method that sets an expiration date to the document but giving a number
	 * of days from today</p>
	 * <p>Do not give a zero or negative number as that would be lower than the current
	 * date and the date is not set</p> 
	 * <p>If the days are not positive the record is not stored</p>
	 * 
	 * @param expiringDays days after today(number is positive)
	 */
	public void setExpirationDate(Integer expiringDays){
		if(expiringDays != null && expiringDays > 0){
			this.docVo.setDocExpDate(null);
			this.increaseExpirationDate(expiringDays);
		}		
	}
	
	/**
	 * increaseExpirationDate.
	 * <p>method that increases the expiration date a certain number of days,
	 * and if the date to set is greater than the current date, it sets the
	 * new expiration date</p> 
	 * <p>If the expiration date is no previously set that date is taken
	 * as the current date otherwise it takes the expiration date already set
	 * and increases those days</p>
	 * 
	 * @param days The number of days to be increased must be positive
	 */
	public void increaseExpirationDate(Integer days){
		if(days != null){
			Date expCurrentDate = null;
			if(this.docVo.getDocExpDate() != null){
				expCurrentDate = this.docVo.getDocExpDate();
			}else{
				expCurrentDate = new Date();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(expCurrentDate);
			cal.add(Calendar.DAY_OF_YEAR, days);
			if(new Date().compareTo(cal.getTime()) <= 0){
				this.docVo.setDocExpDate(cal.getTime());
			}
		}		
	}
	
	/**
	 * getExpirationDate.
	 * <p>method that returns the expiration date if the document has one assigned
	 * otherwise it returns null</p> 
	 * 
	 * @return {@link Date}
	 */
	public Date getExpirationDate(){
		return this.docVo.getDocExpDate();
	}
	
	/**
	 * getQuantDaysToExpireDocument.
	 * <p>method that returns the number of days there are to the expiration 
	 * date of a document </p> 
	 * <p>If the expiration date is null return -2</p>
	 * <p>If the days to expire were less than 0 it means it has already expired 
	 * therefore it returns -1</p>
	 * 
	 * @return {@link Integer}
	 */
	public Integer getQuantDaysToExpireDocument(){
		if(this.docVo.getDocExpDate() != null){
			Calendar c1 = new GregorianCalendar();
		    Calendar c2 = new GregorianCalendar(); 
		    c1.setTime(new Date()); 
		    c2.setTime(this.docVo.getDocExpDate());
		    Long days = ChronoUnit.DAYS.between(new Date().toInstant()
	                                      .atZone(ZoneId.systemDefault()).toLocalDate(), this.docVo.getDocExpDate().
	                                      toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		    if(days < 0){
		    	return -1;
		    }else{
		    	return Math.toIntExact(days);
		    }		    
		}else{
			return -2;
		}
		
	}
	
	/**
	 * validateFileForType.
	 * <p>Method that validates that the document to be added to the document
	 * has the extension required by the selected type and also if the document complies 
	 * with the requirement of the weight regarding the type of document</p>
	 * 
	 * @param dt document type
	 * @return <Integer> 
	 * <ul>
	 * <li>1 - OK</li>
	 * <li>0 - BAD EXTENSION</li>
	 * <li>-1 - BAD SIZE</li>
	 * </ul>
	 */
	private Integer validateFileForType(DocType dt){
		Collection<String> exts = dt.getExtensions();
		String docFilePath = (StringUtil.notEmpty(this.docVo.getTmpFilePath())?this.docVo.getTmpFilePath():this.docVo.getDocPath());
		String fileExtension = docFilePath.substring(docFilePath.lastIndexOf(".")+1);
		if(CollectionUtil.notEmpty(exts) && !exts.contains(fileExtension)){
			return 0;
		}
		else if (CollectionUtil.notEmpty(exts) && exts.contains(fileExtension) && 
				this.docVo.getDocSize()!=null && dt.getMaxFileSize()!=null && Math.toIntExact(this.docVo.getDocSize())> dt.getMaxFileSize()){
			return -1;
		}
		else if (CollectionUtil.isEmpty(exts) && this.docVo.getDocSize()!=null && dt.getMaxFileSize()!=null && Math.toIntExact(this.docVo.getDocSize())> dt.getMaxFileSize()){
			return -1;
		}
		else{
			return 1;
		}
	}
	
	/**
	 * getURLForDownload.
	 * 
	 * @return <String> Document URL.
	 */
	public String getURLForDownload(){
		return this.docVo.getURLForDownload();
	}
}
