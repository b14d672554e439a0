/*
 * Stores documents in a CMIS repository reached over the AtomPub binding, while locks and version
 * rows stay in the database through the inherited DAO calls. An upload builds a three-level folder
 * path under /Apia from the owning object and creates any missing folders. It then stores the file
 * there and inserts a version row whose date is unique for the document. Downloads copy a stored
 * document to a temporary local file and report its path back on the DocumentVo. Removal deletes
 * the lock and version rows at once and defers the repository delete to an event that runs when
 * the shared connection commits, and each repository operation opens its own session.
 */
package com.talvalor.document;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.client.util.FileUtils;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;

public class CMISDocumentManager extends AbstractDocumentManager {

	/**
	 * Connection settings are read from Parameters when each manager is created. apiaRootPath is
	 * the repository folder under which every folder and document created here lives; it must
	 * already exist, since upload looks it up before creating anything below it.
	 */
	private String username = Parameters.DOC_CMIS_USU;
	private String password = Parameters.DOC_CMIS_PAS;
	private String atomPubUrl = Parameters.DOC_CMIS_ATOMPUB_URL;
	private String repositoryId = Parameters.DOC_CMIS_REPOSITORY_ID;
	private String apiaRootPath = "/Apia";
	
	/**
	 * The connection is shared with the inherited lock and version methods and receives the
	 * deferred delete events.
	 */
	public  CMISDocumentManager(DBConnection pConn){
		conn = pConn;
	}
	
	
	/**
	 * Builds a new session on every call and reuses nothing; the loop below also writes each
	 * discovered repository name to standard output.
	 */
	private Session openSession(){
		
		// default factory implementation
		SessionFactory factory = SessionFactoryImpl.newInstance();
		
		Map<String, String> parameter = new HashMap<String, String>();

		parameter.put(SessionParameter.USER, username);
		parameter.put(SessionParameter.PASSWORD, password);		
		parameter.put(SessionParameter.ATOMPUB_URL, atomPubUrl);
		parameter.put(SessionParameter.BINDING_TYPE,
		BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		factory.createSession(parameter);
		// discover repositories
		List<Repository> repositories = factory.getRepositories(parameter);

		// The repository with the configured id is used, else the first one found. If discovery
		// returns none, this throws.
		Repository repository = repositories.get(0);
		for (Repository r : repositories) {
			System.out.println("Found repository: " + r.getName());
			if (r.getId().equals(repositoryId)) {
				repository = r;
			}
		}
		
		Session session = repository.createSession();
		System.out.println("Got a connection to repository: " +
		repository.getName() + ", with id: " + repository.getId());
		return session;
	}

	private Folder getApiaFolder( Session session ){
		return FileUtils.getFolder(apiaRootPath, session);
	}

	
	/**
	 * Crea recursivamente las carpetas de paths bajo la raiz, desde el nivel current
	 * 
	 * @param session
	 * @param paths
	 * @param current
	 */
	private void createFolders( Session session, String[] paths, int current ){
		
		// Recursion ends once current passes the last element. For paths entities, 2, 1-2345 and
		// current 0, pathName is /Apia/entities and parent is /Apia. If the lookup throws
		// not-found, entities is created under /Apia, then the same runs for /Apia/entities/2 and
		// /Apia/entities/2/1-2345. Existing folders are left as they are, so repeated uploads
		// reuse them.
		if ( paths.length <= current ){
			return;
		}
		
		String pathName = apiaRootPath;
		
		for ( int i = 0 ; i < current + 1 ; i++ ){
			pathName += "/" + paths[i];
		}
		
		String parent = apiaRootPath;
		for ( int i = 0; i < current; i++ ){
			parent += "/" + paths[i];
		}
		
		// The lookup is only an existence test: its result is unused and only the not-found
		// exception matters.
		try {
			// Exists ?
	    	@SuppressWarnings("unused")
			Folder folder = FileUtils.getFolder(pathName, session);
		} catch ( CmisObjectNotFoundException ex ){
			FileUtils.createFolder(parent, paths[current], "cmis:folder", session);
		}
		createFolders(session, paths, current + 1);
	}

	
	@Override
	public String uploadDocument(DocumentVo docu, BasicVo vo, UserData u)
			throws DogmaException {
		try {
		
			// The file to store is the WebDAV temporary file when that path is set, otherwise the
			// ordinary temporary upload file.
			File file;
			
			// Check tmp file and webdav
			if ( docu.getWebDavTmpFilePath() != null ){
			    file = new File(docu.getWebDavTmpFilePath());
			} else {
			    file = new File(docu.getTmpFilePath());
			}
			
			String extension = "";
			if ( file.getName().lastIndexOf(".") != -1 ){
			    extension = file.getName().substring(file.getName().lastIndexOf("."));
			}

			Session session = openSession();
			
			Folder apiaFolder = getApiaFolder(session);
			
			// Holds the folder names type, bucket and environment-id, the same levels
			// getDocumentPath produces, joined with '/' for the repository. A vo of none of the
			// listed types leaves all three null.
			String directories[] = new String[3];
			
			if (vo instanceof BusEntityVo){
			  apiaFolder = FileUtils.getFolder(apiaFolder.getId(), session);
			  directories[0] = AbstractDocumentManager.DIR_DOC_TYPE_ENTITY;
			  directories[1] = ((((BusEntityVo) vo).getBusEntId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
			  directories[2] = ((BusEntityVo) vo).getEnvId() + "-" + ((BusEntityVo) vo).getBusEntId();
			} else if (vo instanceof BusEntInstanceVo){
				directories[0] = DIR_DOC_TYPE_ENT_INSTANCE;
				directories[1] = ((((BusEntInstanceVo) vo).getBusEntInstId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((BusEntInstanceVo) vo).getEnvId() + "-" + ((BusEntInstanceVo) vo).getBusEntInstId();
			} else if (vo instanceof ProcessVo){
				directories[0] = DIR_DOC_TYPE_PROCESS;
				directories[1] = ((((ProcessVo) vo).getProId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((ProcessVo) vo).getEnvId() + "-" + ((ProcessVo) vo).getProId();
			} else if (vo instanceof ProInstanceVo){
				directories[0] = DIR_DOC_TYPE_PRO_INSTANCE;
				directories[1] = ((((ProInstanceVo) vo).getProInstId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((ProInstanceVo) vo).getEnvId() + "-" + ((ProInstanceVo) vo).getProInstId();
			} else if (vo instanceof TaskVo){
				directories[0] = DIR_DOC_TYPE_TASK;
				directories[1] = ((((TaskVo) vo).getTskId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((TaskVo) vo).getEnvId() + "-" + ((TaskVo) vo).getTskId();
			} else if (vo instanceof FormVo){
				directories[0] = DIR_DOC_TYPE_FORM;
				directories[1] = ((((FormVo) vo).getFrmId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((FormVo) vo).getEnvId() + "-" + ((FormVo) vo).getFrmId();
			} else if (vo instanceof ProInstAttributeVo){
				directories[0] = DIR_DOC_TYPE_FORM;
				directories[1] = ((((ProInstAttributeVo) vo).getAttId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((ProInstAttributeVo) vo).getEnvId() + "-" + ((ProInstAttributeVo) vo).getAttId();
			} else if (vo instanceof BusEntInstAttributeVo){
				directories[0] = DIR_DOC_TYPE_FORM;
				directories[1] = ((((BusEntInstAttributeVo) vo).getAttId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((BusEntInstAttributeVo) vo).getEnvId() + "-" + ((BusEntInstAttributeVo) vo).getAttId();
			} else if (vo instanceof DocumentVo){
				directories[0] = DIR_DOC_TYPE_ABM_DOCUMENTS;
				directories[1] = ((((DocumentVo) vo).getDocId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + "";
				directories[2] = ((DocumentVo) vo).getEnvId() + "-" + ((DocumentVo) vo).getDocId();
			}
			
			createFolders( session, directories, 0 );
			
			// smallPath is only the folder; the stored document keeps the local file's name, so
			// docPath below becomes for example /Apia/entities/2/1-2345/report.pdf.
			String smallPath = this.apiaRootPath + "/" + directories[0] + "/" + directories[1] + "/" + directories[2];
			
			Document apiaDocument = FileUtils.createDocumentFromFile(smallPath, file, "cmis:document", null, session);
			
			DocVersionVo docVersion = new DocVersionVo();
			
			docVersion.setEnvId(docu.getEnvId());
			docVersion.setDocId(docu.getDocId());
			
			docVersion.setDocDate(new Date());
			
			docVersion.setDocPath(smallPath + "/" + file.getName());
			docVersion.setUsrLogin(u.getUserId());
			
			// Agrega la version si no existe.... (1 = insert)
			docVersion.setEntitySyncType(1);
			
			// Busco una version que no exista !
			int tries = 0;
			// Versions are keyed by environment, document id and date, so the loop looks for a
			// date with no existing row. On a clash it waits 500 ms and retries with the current
			// time stripped of milliseconds. After five lookups without a free date it throws, and
			// the catch below wraps that in another DocumentException.
			boolean found = false;
			do {
				found = DocVersionDAO.getInstance().getDocVersionVo(conn, docVersion.getEnvId(), docVersion.getDocId(), docVersion.getDocDate()) == null;
				if ( !found ){
					try {
						Thread.sleep(500);
					} catch ( Exception ex ) { }
					docVersion.setDocDate(DateUtil.removeMilisecs(new Date(System.currentTimeMillis())));
				}
				tries++;
				if ( tries == 5 && !found ){
					throw new DocumentException("msgFilManGenErr");
				}
			} while ( !found );
			
			DocVersionDAO.getInstance().synchronizeDB(conn, docVersion, u.getUserId());
			
			// devuelve el path del documento
			return docVersion.getDocPath();
		} catch (Exception e) {
			// Any failure from folders, repository or DAOs is printed and rethrown under the
			// generic message key.
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}			
	}

	@Override
	public void removeDocument(DocumentVo docu, UserData u)
			throws DogmaException {
		try {
			DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(conn, docu.getEnvId(), docu.getDocId());
			
			// Removal goes ahead only when the document is unlocked or locked by the caller. A
			// lock held by someone else makes the method return without changing or reporting
			// anything.
			if ( docLockVo == null || docLockVo.getUsrLogin().equals(u.getUserId()) ){
					DocLockDAO.getInstance().removeAllLocks(conn, docu.getEnvId(), docu.getDocId(), u.getUserId());
					DocVersionDAO.getInstance().removeAllVersions(conn, docu.getEnvId(), docu.getDocId(), u.getUserId());
				
					String toDelete = docu.getDocPath();
					// The repository delete is registered for commit rather than run now, so the
					// stored file is removed only if the connection commits.
					addActionOnCommit( new DeleteDocumentEvent(this, toDelete) );
			}
		} catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}
	
	/**
	 * Borra un archivo
	 * 
	 * @param pathToDocument
	 */
	private void deleteDocument( String pathToDocument ){
		// Uses a fresh session because it runs later from the commit event, outside any upload or
		// download.
		Session session = openSession();
		FileUtils.delete(pathToDocument, session);
	}
	
	/**
	 * Carries the manager and path until commit time; execute sends any failure to Log.error
	 * instead of letting it escape.
	 */
	private static class DeleteDocumentEvent implements DBConnection.IEvent {
		
		CMISDocumentManager manager = null;
		String docPath = null;

		DeleteDocumentEvent(CMISDocumentManager pManager, String pDocPath) {
			this.manager = pManager;
			this.docPath = pDocPath;
 		}

		@Override
		public void execute() {
			try {
				manager.deleteDocument(docPath);
			} catch (Exception e) {
				Log.error(StringUtil.toString(new DogmaException(e)));
			}
		}	
	}
   
	
	@Override
	public void downloadDocument(DocumentVo docu, UserData u)
			throws DogmaException {
		// The temporary name joins the current milliseconds with the hash of the user id and has
		// no extension. Time 123456 with hash 789 gives 123456789, and a negative hash adds a
		// minus sign. The result is returned by setting tmpFilePath on docu.
		try {
			
			// Se baja una versión al temporal......
			
			String tmpFilePath = Parameters.TMP_FILE_STORAGE + File.separator + new Long(System.currentTimeMillis()).toString() + u.getUserId().hashCode();
			
			Session session = openSession();
			Document document = null;
			// The cast assumes the path names a document; anything else fails with
			// ClassCastException, which the IOException handler does not catch.
			document = (Document) FileUtils.getObject(docu.getDocPath(), session);
			FileUtils.download(document, tmpFilePath);
			
			docu.setTmpFilePath(tmpFilePath);
			
		} catch (IOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}	
	}

	@Override
	public void downloadDocumentVersion(DocumentVo docu, DocVersionVo version,
			UserData u) throws DogmaException {
		try {
			
			// Se baja una versión al temporal......
			String tmpFilePath = Parameters.TMP_FILE_STORAGE + File.separator + new Long(System.currentTimeMillis()).toString() + u.getUserId().hashCode();
			
			Session session = openSession();
			Document document = null;
			// Works as downloadDocument does, except that the repository path comes from the given
			// version row, so earlier versions can be fetched.
			document = (Document) FileUtils.getObject(version.getDocPath(), session);
			FileUtils.download(document, tmpFilePath);
			
			docu.setTmpFilePath(tmpFilePath);
			
		} catch (IOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}	
	}
	
	@Override
	public String cloneDocument(DocumentVo document, Integer envId,  Integer sourceId, Integer targetId) throws DogmaException {
		return "";
	}


	@Override
	public void checkoutCVS() throws DogmaException {
	}	
}
