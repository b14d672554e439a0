/*
 * Purges aged files from the temporary file storage and then, when DOC_TYPE is unset or "0",
 * removes document-storage files with no registered document, followed by aged BI schema temp
 * files. executeClass reads the job parameters and hands them to deleteTempFiles, whose progress
 * and totals go through the timestamped addMessage. cleanDocumentFolders groups every registered
 * document's absolute path by type code and passes each group to cleanStorageSubfolder. That
 * method calls deleteFilesNotIn on each directory one level below the subfolder.
 */
package com.talvalor.automatic.tempFolders;

import biz.lanrevik.sdk.util.DateUtil;

import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.DepecreatedApiaAbstractClass;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.SchemaVo;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CleanTempFolders extends DepecreatedApiaAbstractClass{

	/**
	 * Parameters are read first so that the defaults of 48 hours, no subfolders and no empty-dir
	 * removal hold when a parameter is missing or unreadable.
	 */
	@Override
	protected void executeClass() throws BusClassException {
		//Definir el valor por default de las horas si no se definio el tiempo
		int maxAge = 48;
		boolean processSubdirs = false;
		boolean deleteEmptyDirs = false;
		//obtener los valores de cada uno de los parametros
		Parameter pA = getParameter("maxAge");
		Parameter pB = getParameter("ProcessSubdirs");
		Parameter pC = getParameter("DeleteEmptyDirs");
		// A value that is not an integer is ignored silently: "abc" keeps 48, "12" gives 12 hours.
		if(pA != null && pA.getValueAsString() != null)
			try{maxAge = Integer.parseInt(pA.getValueAsString());}
		catch(NumberFormatException e){}
		// Only "true" in any letter case turns the option on, so "TRUE" enables it and "yes" or
		// null leaves it false.
		if("true".equalsIgnoreCase(pB.getValueAsString()))
			processSubdirs = true;
		if("true".equalsIgnoreCase(pC.getValueAsString()))
			deleteEmptyDirs = true;
		//ejecucion del proceso
		deleteTempFiles(maxAge,processSubdirs,deleteEmptyDirs);
		if(Parameters.DOC_TYPE==null||"0".equals(Parameters.DOC_TYPE)) {
		cleanDocumentFolders();
		}
	}

	/**
	 * Borra de cada almacen de documentos los archivos que no estan registrados.
	 */
	private void cleanDocumentFolders(){
		// A failure anywhere in this block, including the BI cleanup, is only logged and never
		// reaches executeClass.
		try {
			//obtener documentos y agrupar sus paths por tipo
			Collection docs = DocumentDAO.getInstance().getAllDocuments(getApiaConn());
			// Keys are document type codes and values are lists of absolute file paths, so each
			// subfolder below is checked only against its own type.
			HashMap folders = new HashMap();
			if (docs != null && docs.size() > 0) {
				for (Iterator i = docs.iterator(); i.hasNext();) {
					DocumentVo doc = (DocumentVo) i.next();
					Collection coll = (Collection) folders.get(doc.getDocType());
					if (coll == null) {
						coll = new ArrayList();
						folders.put(doc.getDocType(), coll);
					}
					// The path is made absolute because deleteFilesNotIn compares exact
					// getAbsolutePath strings: storage "/data" with docPath "forms/7/a.pdf" gives
					// "/data/forms/7/a.pdf".
					coll.add(new File(Parameters.DOCUMENT_STORAGE + File.separator + doc.getDocPath()).getAbsolutePath());
				}
			}
			// A type with no registered documents passes null, and deleteFilesNotIn then deletes
			// every entry under that subfolder's directories.
			cleanStorageSubfolder(Parameters.DOCUMENT_STORAGE, "entities", (Collection) folders.get("E"));
			cleanStorageSubfolder(Parameters.DOCUMENT_STORAGE, "entInstaces", (Collection) folders.get("EI"));
			cleanStorageSubfolder(Parameters.DOCUMENT_STORAGE, "forms", (Collection) folders.get("F"));
			cleanStorageSubfolder(Parameters.DOCUMENT_STORAGE, "processes", (Collection) folders.get("P"));
			cleanStorageSubfolder(Parameters.DOCUMENT_STORAGE, "proInstances", (Collection) folders.get("PI"));
			cleanStorageSubfolder(Parameters.DOCUMENT_STORAGE, "tasks", (Collection) folders.get("T"));
			
			// Because it sits inside the same try, an exception earlier in this method skips the
			// BI schema cleanup.
			cleanBiTempSchemas();
		} catch (Exception e) {
			Log.error(StringUtil.toString(e));
		}
	}
		
	
	
	
	/**
	 * @param keepFileOfFolders Nombre con el path de archivos a no borrar.
	 */
	private void cleanStorageSubfolder(String storage, String subfolder, Collection<String> keepFileOfFolders) {
		//recuperar el folder base donde estan TODOS los almacenes
		File folder = new File(storage + File.separator + subfolder);
		// Only entries two levels down, subfolder/dir/entry, are examined; entries placed directly
		// in the subfolder are left alone.
		if (folder.exists() && folder.isDirectory()) {
			File[] folderOfFolder = folder.listFiles();
			if (folderOfFolder != null && folderOfFolder.length > 0) {
				for (int i = 0; i < folderOfFolder.length; i++) {
					if (folderOfFolder[i].isDirectory()) {
						File[] files = folderOfFolder[i].listFiles();
						// The directory is removed when the number of delete calls equals its
						// entry count, meaning nothing was kept: 3 entries with none registered
						// gives 3 == 3.
						if (files.length == deleteFilesNotIn(files, keepFileOfFolders)) {
							folderOfFolder[i].delete();
						}
					}
				}
			}
		}

	}
	/**
	 * @param keepFileOfFolders Nombre con el path completo. 
	 * @return cantidad de archivos borrados
	 */
	private int deleteFilesNotIn(File[] fileOfFolder, Collection<String> keepFileOfFolders) {
		int deletes = 0;
		for (int x = 0; x < fileOfFolder.length; x++) {
			// A null or empty keep list deletes every entry, and matching is exact string equality
			// on the absolute path.
			if (keepFileOfFolders == null || keepFileOfFolders.size() == 0 || !keepFileOfFolders.contains(fileOfFolder[x].getAbsolutePath())) {
				fileOfFolder[x].delete();
				// This counts delete attempts, not confirmed deletions, since the result of
				// delete() is not checked.
				deletes += 1;
			}
		}
		return deletes;
	}

	
	
	@Override
	public void addMessage(String msg){
		// Every message gets a clock prefix, for example "14:05:09 - Delete ended.".
		msg = DateUtil.formatDateTime(new Date(),"HH':'mm':'ss") +" - "+ msg;
		super.addMessage(msg);
	}
	private void deleteTempFiles(int horas, boolean subdirs, boolean deleteEmptyDir){
		int totalmov=0;
		int tnodelete=0;
		try {
			File tmp=null;
			// Cutoff is now minus the given hours; with 48, anything last modified 48 hours ago or
			// earlier is deleted.
			Date beforeDate = com.st.util.DateUtil.addHour(new Date(),-horas); 
			tmp = new File(Parameters.TMP_FILE_STORAGE);
			addMessage("Searching for files at: "+Parameters.TMP_FILE_STORAGE);
			setStatusProgress(0);
			if (tmp.isDirectory()) {
				double copy = 0;
				double total = 0;
				addMessage("Deleting files...");
				File[] fileOfDir = tmp.listFiles();
				if(fileOfDir.length>0){
					// Total starts as the top-level count and grows as subfolders are entered, so
					// progress can fall: 5 of 10 shows 50%, then a 10-file subfolder makes the
					// next step 6/20 = 30%.
					total += fileOfDir.length; //total
					//Recorrer todos los archivos para eliminarlos
					for (int x = 0; x < fileOfDir.length; x++) {
						File fd = fileOfDir[x];
						// Top-level directories are never deleted here; they count as not deleted
						// and are handled below only when subdirs is on.
						if (fd.isDirectory()==false && fd.lastModified()<=beforeDate.getTime()) {
							fd.delete();
							totalmov++;
						} else {
							tnodelete++;
						}
						//verificar el procentaje del progreso
						copy += 1;
						setStatusProgress(Double.valueOf(copy/total*100).intValue());
						//proceso de verificar los subfolders
						if(subdirs==true && fd.isDirectory()){
							//recuperar el path del siguiente subfolder para hacer la limpieza del mismo
							File dir = new File(Parameters.TMP_FILE_STORAGE + File.separator + fd.getName());
							addMessage("Deleting files at: "+dir);
							File[] files = dir.listFiles();
							if(files!=null){
								total += files.length;
								//borrar los archivos del subfolder
								for (int j = 0; j < files.length; j++) {
									File f = files[j];
									// Entries here are judged by age alone, with no directory
									// check.
									if (f.lastModified()<=beforeDate.getTime()) {
										f.delete();
										totalmov++;
									} else {
										tnodelete++;
									}
									//verificar el procentaje del progreso
									copy += 1;
									setStatusProgress(Double.valueOf(copy/total*100).intValue());
								}
							}
							// The directory is listed again after the deletions so the emptiness
							// test reflects what remains.
							files = dir.listFiles();
							
							if(deleteEmptyDir==true){
								if (files==null || files.length==0) {
									dir.delete();
									// A removed directory is added to the same total, so the
									// "files deleted" figure includes directories.
									totalmov++;
								} else {
									tnodelete++;
								}
							}
							addMessage("Continue deleting files at: "+Parameters.TMP_FILE_STORAGE);
						}
					}//for
				}//if-fle of dir > 0
			}//if-dir
		} catch (Exception e) {
			addMessage("Error found (see log for more information): "+ e.getMessage());
			Log.error(StringUtil.toString(e));
		} finally {
			// The summary is written from finally, so it appears even after an error.
			addMessage("Delete ended.");
			addMessage("Total files deleted: "+ totalmov);
			addMessage("Total files not deleted: "+ tnodelete);
		}
	}

	private String stackTraceToString(Exception e) {
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    PrintWriter writer = new PrintWriter(out);
	    // The writer buffers its output, so it must be flushed before the byte stream is read or
	    // the text may be missing.
	    e.printStackTrace(writer);
	    writer.flush();
	    return out.toString();
	}
	
	private void cleanBiTempSchemas() {
		String folder 	= SchemaVo.SCHEMA_BI_TEMP_DIR_NAME;
		String matchPreffix = "schemaDefWidget_";
		String matchDefinitionFile = "schemaDefinitionXML.xml";
		// Widget and definition files are deleted only once they are at least one day old.
		Date yesterday = com.st.util.DateUtil.addDay(new Date(), -1);
		
		boolean isBi = DBManagerUtil.isBiSecure();
		// Nothing is removed unless the database manager reports BI mode.
		if (isBi) {
			
			File schemaTempFolder	= new File(folder);
			if (schemaTempFolder.exists() && schemaTempFolder.isDirectory()) {
				File[] files = schemaTempFolder.listFiles();
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						// Both tests use contains, so a match anywhere in the name counts, not
						// only as a prefix.
						boolean isWidget = files[i].getName().contains(matchPreffix);
						boolean isDef = files[i].getName().contains(matchDefinitionFile);
						if ((isWidget || isDef) && files[i].lastModified() <= yesterday.getTime()) {
							files[i].delete();
						}
					}
				}
			}
			
		}
		
		
	}
}
