package com.talvalor.document;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.netbeans.lib.cvsclient.Client;
import org.netbeans.lib.cvsclient.admin.StandardAdminHandler;
import org.netbeans.lib.cvsclient.command.CommandAbortedException;
import org.netbeans.lib.cvsclient.command.CommandException;
import org.netbeans.lib.cvsclient.command.GlobalOptions;
import org.netbeans.lib.cvsclient.command.add.AddCommand;
import org.netbeans.lib.cvsclient.command.checkout.CheckoutCommand;
import org.netbeans.lib.cvsclient.command.commit.CommitBuilder;
import org.netbeans.lib.cvsclient.command.commit.CommitCommand;
import org.netbeans.lib.cvsclient.command.commit.CommitInformation;
import org.netbeans.lib.cvsclient.command.remove.RemoveCommand;
import org.netbeans.lib.cvsclient.command.update.UpdateCommand;
import org.netbeans.lib.cvsclient.connection.AuthenticationException;
import org.netbeans.lib.cvsclient.connection.PServerConnection;
import org.netbeans.lib.cvsclient.connection.StandardScrambler;
import org.netbeans.lib.cvsclient.event.CVSListener;

/**
 * CVSDocumentManager.java
 *
 * Components needed to locks and version documents using CVS
 *
 */
public class CVSDocumentManager extends AbstractDocumentManager {



	private static String passwordCache = null;
	private static String scrambledPassword = "";

	/**
	 * Ctor.
	 * @param conn Connection.
	 */
	public CVSDocumentManager(DBConnection conn){
		this.conn = conn;
	}



	/**
	 * Crea una versión nueva del archivo en el repositorio.
	 *
	 * @param docVo Documento con la referencia a la nueva versión.
	 * @param basicVo Parametros comunes. Las referencias deberian apuntar al documento ya sincronizado.
	 * @param userData Usuario logueado.
	 * @return El path en que se almaceno.
	 * @throws DogmaException Si se produce un error.
	 */
	@Override
	public String uploadDocument(DocumentVo docVo, BasicVo basicVo, UserData userData)
	throws DogmaException {
		String documentPath = getDocumentPath(basicVo);
		try{
			//TODO revisar bien el listener a usar para contar bytes
			BasicListener bl = new BasicListener();
			Client client = createClient(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT, bl);
			String path = documentPath + File.separator + docVo.getDocName();
			if (!isInsideDir(new File(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT),
					new File(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT + File.separator + path))){
				throw new DocumentException("msgFilManGenErr");
			}
			//crea los directorios y se los agrega al cvs si es necesario.
			makeDirs(client,
					Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT + File.separator + documentPath +File.separator,
					true);

			//update, en caso de que el archivo esté en el cvs y en el local
			client.executeCommand(createUpdateCommand(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT + File.separator + path ),
					createGlobalOptions());
			File tmpFile = null;

			if ( docVo.getWebDavTmpFilePath() != null){
				tmpFile = new File(docVo.getWebDavTmpFilePath());
			} else {
				tmpFile = new File(docVo.getTmpFilePath());
			}
			File file = new File( Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT + File.separator + path);
			boolean hasBeenAddedBefore = file.exists();
			if (hasBeenAddedBefore){
				file.delete();
			}
			tmpFile.renameTo(file);
			//commit
			if (hasBeenAddedBefore){
				client.executeCommand(createCommitCommand(client, Parameters.DOCUMENT_STORAGE + File.separator +
						Parameters.DOC_CVS_ROOT + File.separator + path) ,createGlobalOptions());
			} else {
				client.executeCommand(createAddCommand(Parameters.DOCUMENT_STORAGE + File.separator +
						Parameters.DOC_CVS_ROOT + File.separator + path),createGlobalOptions());
				client.executeCommand(createCommitCommand(client, Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT + File.separator + path) ,createGlobalOptions());
			}
			//sincronizo con el DB
			DocVersionVo docVo2 = new DocVersionVo();
			docVo2.setEnvId(docVo.getEnvId());
			docVo2.setDocId(docVo.getDocId());
			docVo2.setDocDate(new Date());
			docVo2.setUsrLogin(userData.getUserId());
			docVo2.setEntitySyncType(1);
			docVo2.setDocPath(documentPath);
			try {
				DocVersionDAO.getInstance().synchronizeDB(conn, docVo2, userData.getUserId());
				return docVo2.getDocPath();
			}catch (DAOException e) {
				throw new DocumentException(e, "msgFilManGenErr");
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	/**
	 * Borra las versiones y de los locks del documento recibido como parametro. Si pudo borrar
	 * sus datos, entonces borra el archivo (Cuando no haya errores de BD para ningún registro.).
	 *
	 * @param docVo Documento.
	 * @param userData Usuario logueado.
	 * @throws DogmaException Si se produce un error.
	 */
	@Override
	public void removeDocument(DocumentVo docVo, UserData userData)throws DogmaException {
		try {
			//borro los locks
			DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(conn,docVo.getEnvId(), docVo.getDocId());
			if ( docLockVo != null && !docLockVo.getUsrLogin().equals(userData.getUserId())){
				throw new DocumentException("msgDocCantDelLock");
			} else {
				DocLockDAO.getInstance().removeAllLocks(conn, docVo.getEnvId(), docVo.getDocId(), userData.getUserId());
			}
			//borro las versiones
			DocVersionDAO.getInstance().removeAllVersions(conn, docVo.getEnvId(), docVo.getDocId(), userData.getUserId());
			//borro el archivo
			String path = StringUtil.decodeString(docVo.getDocPath())[0];
			String docName = docVo.getDocName();
			addActionOnCommit( new RemoveFileEvent(this, path, docName) );
		}catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		} catch(Exception e){
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	/**
	 * Borra el archivo en el directorio del cvs.
	 */
	private void removeFile(String path, String docName) throws Exception, CommandException, CommandAbortedException, AuthenticationException{
		Client client = createClient(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT,
				new BasicListener());
		client.executeCommand(createUpdateCommand(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT + File.separator + path + File.separator + docName),
				createGlobalOptions());
		client.executeCommand(createRemoveCommand(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT  + File.separator + path + File.separator + docName),
				createGlobalOptions());
		client.executeCommand(createCommitCommand(client, Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT + File.separator + path + File.separator + docName),
				createGlobalOptions());
		(new File(Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT + File.separator + path + File.separator + docName)).delete();
	}


	/**
	 * Descarga la última versión del documento. Es la que está adjuntada al
	 * registro del documento.
	 *
	 * @param docVo Documento  a bajar.
	 * @param userData Usuario logueado.
	 * @throws DogmaException Si se produce un error.
	 *
	 */
	@Override
	public void downloadDocument(DocumentVo docVo, UserData userData)
	throws DogmaException {
		try{
			//Si el archivo ya está en el directorio local, el update no hace nada y
			//getTmpFilePath() devuelve el archivo en el CVS. Si no está (porque no se hizo
			//un checkout), el update lo trae del cvs.
			Client client = createClient(Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT,
					new BasicListener());
			String docPath = docVo.getDocPath();
			String tmpFilePath = Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT + File.separator +
			docPath + File.separator + docVo.getDocName();
			client.executeCommand(createUpdateCommand( tmpFilePath ),createGlobalOptions());
			docVo.setTmpFilePath(tmpFilePath);
		}catch (Exception e) {
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}


	/**
	 * Bajar una versión específica del documento.
	 * Resulta necesario recibir el path que es el String " path revisionCvs " que tiene
	 * el path sin el nombre del archivo.
	 *
	 * @param docVo Documento  a bajar.
	 * @param docVersionVo  Versión y referencia.
	 * @param userData Usuario logueado.
	 * @throws DogmaException Si se produce un error.
	 */
	@Override
	public void downloadDocumentVersion(DocumentVo docVo, DocVersionVo docVersionVo, UserData userData)
	throws DogmaException {
		try{
			BasicListener bl = new BasicListener();
			Client client = createClient(Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT, bl);
			String[] path = StringUtil.decodeString(docVersionVo.getDocPath(), File.separator);
			String tmpFilePath = Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT + File.separator +
			path[0] + File.separator + System.currentTimeMillis() + "-" + docVo.getDocName();

			makeDirs(client, Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT + File.separator + path[0] + File.separator, false);

			client.executeCommand(createUpdateCommandForRevision( tmpFilePath, path[1]) , createGlobalOptions());
			docVo.setTmpFilePath(tmpFilePath);
		}catch (Exception e) {
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}



	/**
	 *
	 * INICIALIZACION, si CVS todavia no tiene toda la estructura de archivos en el servidor realiza un checkout.
	 * El checkout se hace en el directorio de Parameters.DOCUMENT_STORAGE.
	 *
	 */
	@Override
	public void checkoutCVS() throws DocumentException {
		try{
			BasicListener bl = new BasicListener();
			Client client = createClient(Parameters.DOCUMENT_STORAGE,bl);
			client.executeCommand(createCheckoutCommand(Parameters.DOC_CVS_ROOT), createGlobalOptions());
		}catch (Exception e) {
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}


	//*********************************************************************** METODOS AUXILIARES INVOCANDO AL CVS

	/**
	 * Creates and initializes a checkout command
	 * @return CheckoutCommand
	 */
	private static CheckoutCommand createCheckoutCommand(String module) {
		CheckoutCommand command = new CheckoutCommand();
		command.setBuilder(null);
		command.setRecursive(false);
		command.setModule(module);
		Log.debug(command.getCVSCommand());
		return command;
	}

	/**
	 * Creates and initializes a Remove command.
	 * Realiza un remove del archivo en el directorio correspondiente.
	 *
	 * @param path Path del archivo a borrar
	 * @return The command.
	 */
	private static RemoveCommand createRemoveCommand(String path) {
		RemoveCommand command = new RemoveCommand();
		command.setBuilder(null);
		File[] files = {new File(path )};
		command.setFiles(files);
		command.setDeleteBeforeRemove(true);
		Log.debug(command.getCVSCommand());
		return command;
	}

	/**
	 * Creates and initializes a commit command
	 * @param path Path del archivo en el CVS.
	 * @return The command.
	 */
	private static CommitCommand createCommitCommand(Client client, String path) {
		CommitCommand command = new CommitCommand();
		command.setMessage("MESSAGE_"+System.currentTimeMillis());
		command.setForceCommit(true);
		if (path != null && !"".equals(path))
			command.setFiles(new File[]{new File(path)});

		command.setBuilder(
				new CommitBuilder(client.getEventManager(),
						Parameters.DOCUMENT_STORAGE + File.separator + Parameters.DOC_CVS_ROOT, ""));
		Log.debug(command.getCVSCommand());
		return command;
	}

	/**
	 * Creates and initializes an update command.
	 * Get the provided files.
	 * @param path The path of the updated file.
	 * @return The update command.
	 */
	private static UpdateCommand createUpdateCommand(String path){
		UpdateCommand command = new UpdateCommand();
		command.setBuilder(null);
		command.setPruneDirectories(false);
		command.setBuildDirectories(true);
		command.setRecursive(false);
		command.setResetStickyOnes(true);
		File[] files = {new File(path)};
		command.setFiles(files);
		Log.debug(command.getCVSCommand());
		return command;
	}

	/**
	 * Creates and initializes an update command for a specific revision.
	 * @param tmpFilePath The canonical path of the new file.
	 * @param revision Revisión.
	 * @return UpdateCommand.
	 */
	private static UpdateCommand createUpdateCommandForRevision(String tmpFilePath, String revision){
		UpdateCommand command = new UpdateCommand();
		command.setBuilder(null);
		command.setPruneDirectories(false);
		command.setBuildDirectories(true);
		command.setRecursive(false);
		command.setUpdateByRevision(revision);
		File[] files = {new File(tmpFilePath)};
		command.setFiles(files);
		Log.debug(command.getCVSCommand());
		return command;
	}

	/**
	 * Get ready to add a file to the CVS file directory. The file and it's directory have to exist.
	 * @param path The path to the file.
	 * @return The add command.
	 */
	private static AddCommand createAddCommand(String path){
		AddCommand command = new AddCommand();
		command.setBuilder(null);
		command.setMessage("ADD_MESSAGE_"+System.currentTimeMillis());
		File[] files = {new File(path)};
		command.setFiles(files);
		Log.debug(command.getCVSCommand());
		return command;
	}

	/**
	 * Creates new client.
	 * @param listener The listener.
	 * @return A working cVS client.
	 */
	private static Client createClient(String localPath, CVSListener listener) throws Exception{
		final PServerConnection connection = new PServerConnection();
		connection.setUserName(Parameters.DOC_CVS_USU);
		if( passwordCache == null || scrambledPassword.equals("")){
			scrambledPassword = StandardScrambler.getInstance().scramble(Parameters.DOC_CVS_PAS);
		}
		connection.setEncodedPassword(scrambledPassword);
		connection.setHostName(Parameters.DOC_CVS_HOST);
		connection.setUserName(Parameters.DOC_CVS_USU);
		connection.setRepository(Parameters.DOC_CVS_REP);
		connection.open();
		final Client client = new Client(connection, new StandardAdminHandler());
		client.setLocalPath(localPath);
		client.getEventManager().addCVSListener(listener);
		client.getEventManager().setFireEnhancedEventSet(true);
		return client;
	}

	/**
	 * Indica si el archivo recibido queda dentro del directorio base.
	 */
	private static boolean isInsideDir(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Initializes global options.
	 * @return The initialized options.
	 */
	private static GlobalOptions createGlobalOptions(){
		GlobalOptions gbo = new GlobalOptions();
		gbo.setCVSRoot(Parameters.DOC_CVS_ROOT);
		return gbo;
	}


	/**
	 * Crea los directorios de los que depende el recibido y se los agrega a CVS.
	 * Debe llegar un path (ej. "D:\folder\folder2\")
	 * Si no se pide agregar y commitear, hace un update de cada subdirectorio dentro del repositorio local.
	 * También agrega y commitea los directorios localmente creados.
	 * @return boolean indicando si se crearon correctamente los directorios pedidos o no.
	 */
	boolean makeDirs(Client client, String dirName, boolean addAndCommit) throws Exception {

		boolean continuar=true;
		int i = dirName.indexOf(File.separator, 1);
		int j = 0;
		String currentSubDir = null;
		String currentLocalPath = null;
		String globalPath = Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT;



		while (i!=-1) {
			currentSubDir = dirName.substring(0,i);
			if( addAndCommit ){
				File auxFile = new File(currentSubDir);
				if(!auxFile.exists()){
					continuar=continuar && auxFile.mkdir();
					if( i > globalPath.length() ){
						currentLocalPath = dirName.substring(0, currentSubDir.lastIndexOf( File.separator ) );
						addAndCommit( client, currentSubDir, currentLocalPath );
					}
				}
			} else if( i > globalPath.length() ){
				client.executeCommand( createUpdateCommand( currentSubDir ),createGlobalOptions());
			}
			j = i+1;
			i = dirName.indexOf(File.separator, j);
		}
		File auxFile = new File(dirName);
		if(!auxFile.exists()){
			continuar=continuar && auxFile.mkdir();
		}
		return continuar;
	}

	/**
	 * Agrega el archivo recibido por parametro al directorio, commitea y lo sube al CVS.
	 * @param client
	 * @param path
	 * @throws Exception
	 */
	private void addAndCommit(Client client, String path, String localPath) throws Exception
	{
		client = createClient(localPath, new BasicListener());
		client.executeCommand(createAddCommand(path) , createGlobalOptions());
		client.executeCommand(createCommitCommand(client, path ), createGlobalOptions());
	}


	/**
	 * Clonar documento.
	 * @param newMinorEnvId The envId of the cloned doc.
	 * @param newDocId The docId of the cloned doc.
	 * @return The new doc path.
	 * @throws DogmaException On error.
	 * */
	@Override
	public String cloneDocument(DocumentVo docVo, Integer newMinorEnvId, Integer newDocId, Integer newUserID)
	throws DogmaException{
		BasicListener bl = new BasicListener();
		try{
			String docPath = null;
			Client client = createClient(Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT, bl);
			docPath = StringUtil.decodeString(docVo.getDocPath(), File.separator)[0];
			String newDocPath = docPath + File.separator + System.currentTimeMillis() + "-" + docVo.getDocName();
			String cloneLocalPath = Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT + File.separator + newDocPath;
			client.executeCommand( createUpdateCommand(cloneLocalPath) , createGlobalOptions());
			String docName = docVo.getDocName();
			int i = docName.indexOf('.');
			String baseName = docName.substring(0, i);
			String newDocName = baseName + "Clone" + docName.substring(i,docName.length());
			String renamedCloneLocalPath = Parameters.DOCUMENT_STORAGE + File.separator  + Parameters.DOC_CVS_ROOT  +
			File.separator + docPath + File.separator + System.currentTimeMillis() + "-" + newDocName;
			File cloneFile = new File(cloneLocalPath);
			File newNameFile = new File(renamedCloneLocalPath);
			cloneFile.renameTo(newNameFile);//le cambia el nombre. Luego lo agrega al cvs y con commit
			//lo sube al CVS renombrado.
			client.executeCommand( createAddCommand(renamedCloneLocalPath),createGlobalOptions());
			client.executeCommand( createCommitCommand( client , renamedCloneLocalPath), createGlobalOptions());
			//sincronizo con el db
			UserData userData = new UserData();
			userData.setUserId("busClass");
			DocVersionVo docVo2 = new DocVersionVo();
			docVo2.setEnvId(docVo.getEnvId());
			docVo2.setDocId(docVo.getDocId());
			docVo2.setDocDate(new Date());
			docVo2.setUsrLogin(userData.getUserId());
			docVo2.setEntitySyncType(1);
			CommitInformation info = ( CommitInformation )bl.getContainer();
			String revision = "";
			if ( info != null ){
				revision = info.getRevision();
			}
			String[] docPathCvs = { renamedCloneLocalPath, revision};
			docVo2.setDocPath(StringUtil.encodeString(docPathCvs));
			DocVersionDAO.getInstance().synchronizeDB( conn, docVo2, userData.getUserId() );
			return docVo2.getDocPath();
		}catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		} catch(Exception e){
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	/**
	 * Event to remove versions of a file from CVS.
	 *
	 */
	private static class RemoveFileEvent implements DBConnection.IEvent {
		CVSDocumentManager manager = null;
		String docPath = null;
		String docName = null;
		RemoveFileEvent( CVSDocumentManager manager, String docPath, String docName){
			this.manager = manager;
			this.docPath = docPath;
			this.docName = docName;
		}
		@Override
		public void execute(){
			try{
				manager.removeFile( docPath , docName);
			} catch( Exception e){
				Log.error( StringUtil.toString( new DogmaException( e ) ) );
			}
		}
	}



}
