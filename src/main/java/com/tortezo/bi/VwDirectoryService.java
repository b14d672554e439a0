package com.tortezo.bi;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.VwDirectoryDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.VwDirectoryVo;
import com.talvalor.vo.custom.CubeDirVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Singleton service for the view folders of a cube. Folders and views are read through CubeViewDAO
 * and VwDirectoryDAO, and checked DAO failures are rethrown as DogmaException.
 */
public class VwDirectoryService {
	
	/**
	 * Created eagerly when the class loads. The constructor is protected, so callers go through
	 * getInstance.
	 */
	private static VwDirectoryService myInstance = new VwDirectoryService();
	
	protected VwDirectoryService(){
		
	}
	
	/**
	 * Obtiene la instancia de la clase
	 * @return
	 */
	public static VwDirectoryService getInstance(){
		return myInstance;
	}
	
	/**
	 * Obtiene todas los folders y directorios de vistas
	 * Primero obtiene todas las vistas las carpetas existentes
	 * Obtiene las vistas con sus carpetas padre y las carpetas del usuario o de apia
	 * @param intConn
	 * @param conn
	 * @param cubId
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	private Collection<CubeDirVo> collectDirectoryEntries(DBConnection intConn, DBConnection conn, Integer cubId, String userId) throws DogmaException{
		// Every VIEW entry is kept, together with all of its ancestor folders, even folders of
		// other creators. Other entries are kept only if their creator is userId or "apia", so
		// their creator must not be null. contains relies on CubeDirVo.equals to skip duplicates.
		Collection<CubeDirVo> directoryEntries = new ArrayList<CubeDirVo>();
		try{
			// This reads through the second connection argument.
			Collection<CubeDirVo> entries = CubeViewDAO.getInstance().getCubeDirectory(conn, cubId);
			for (CubeDirVo entry:entries) {
				if ("VIEW".equals(entry.getType())){
					directoryEntries.add(entry);
					Collection<CubeDirVo> parentfolders = collectChildFolderEntries(entry, entries);
					for(CubeDirVo parentfolder: parentfolders){
						if (!directoryEntries.contains(parentfolder)){
							directoryEntries.add(parentfolder);
						}	
					}
				} else {
					if (entry.getCreator().equals(userId) || entry.getCreator().equals("apia")){
						if (!directoryEntries.contains(entry)){
							directoryEntries.add(entry);
						}						
					}
				}
			}
			return directoryEntries;
		}catch (DAOException ex){
			throw new DogmaException(ex);
		}
	}	
	
	/**
	 * Obtiene todos los folders del cubo 
	 * @param conn
	 * @param cubId
	 * @return
	 * @throws DogmaException
	 */
	private Collection<VwDirectoryVo> fetchCubeFolders(DBConnection conn, Integer cubId) throws DogmaException {
		try{
			return VwDirectoryDAO.getInstance().getCubeFolders(conn, cubId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Obtiene todos las carpetas padre de las vistas
	 * @param entry
	 * @param entries
	 * @return
	 * @throws DogmaException
	 */
	private Collection<CubeDirVo> collectChildFolderEntries(CubeDirVo entry, Collection<CubeDirVo> entries) throws DogmaException {
		// Walks upward, despite the name. It returns the folder whose id equals the entry's parent
		// id, then that folder's own ancestors, nearest first. A null parent id yields an empty
		// list. The parent chain must be acyclic, or the recursion never ends.
		Collection<CubeDirVo> directoryEntries = new ArrayList<CubeDirVo>();
		
		for(CubeDirVo listIterator:entries) {
			if ("FOLDER".equals(listIterator.getType())) {
				if (listIterator.getId().equals(entry.getParentId())) {
					directoryEntries.add(listIterator);
	
					// Get parents
					directoryEntries.addAll(collectChildFolderEntries(listIterator, entries));
				}
			}
		}
		return directoryEntries;
	}
	
	
	/**
	 * Inserta un directorio de vista
	 * @param conn
	 * @param dirVO
	 * @throws DogmaException
	 */
	public void insertVwDirectory(DBConnection conn, VwDirectoryVo dirVO) throws DogmaException{
		try{
			boolean hasParent = true;
			boolean existVwFolder = false;
			
			// A null parent means a root folder, which always counts as having a parent.
			if (dirVO.getVwDirParent() != null){
				hasParent = VwDirectoryDAO.getInstance().existFolder(conn, dirVO.getVwDirParent());
			}
			
			existVwFolder = VwDirectoryDAO.getInstance().existSister(conn, dirVO);
			
			// If the parent is missing and a sister also exists, the missing-parent message wins.
			// Both messages take the folder name as their parameter.
			if (hasParent && !existVwFolder){			
				dirVO.setEntitySyncType(1);
				VwDirectoryDAO.getInstance().synchronizeDB(conn, dirVO, dirVO.getRegUser());
			} else {
				if (!hasParent){
					ArrayList<String> msgList = new ArrayList<String>();
					msgList.add(dirVO.getVwDirName());
					throw new DogmaException("msgFolVwNoExi", msgList );	
				}else if (existVwFolder){
					ArrayList<String> msgList = new ArrayList<String>();
					msgList.add(dirVO.getVwDirName());
					throw new DogmaException("msgFolVwHasSis", msgList );
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Actualiza un directorio de vista
	 * @param conn
	 * @param cubId
	 * @param dirId
	 * @param dirName
	 * @param regUser
	 * @throws DogmaException
	 */
	public void updateFolder(DBConnection conn, Integer cubId, Integer dirId, String dirName, String regUser) throws DogmaException{
		try{
			// Only id, name, user and cube are set. No parent or sister check is made here, unlike
			// insertVwDirectory.
			VwDirectoryVo dirVO = new VwDirectoryVo();
			dirVO.setVwDirId(dirId);
			dirVO.setVwDirName(dirName);
			dirVO.setRegUser(regUser);
			dirVO.setCubeId(cubId);
			dirVO.setEntitySyncType(3);
			
			VwDirectoryDAO.getInstance().synchronizeDB(conn, dirVO, dirVO.getRegUser());
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Elimina un directorio de vista
	 * @param conn
	 * @param intConn
	 * @param vwDirId
	 * @param regUser
	 * @throws DogmaException
	 */
	public void removeFolder(DBConnection conn, DBConnection intConn, Integer vwDirId, String regUser) throws DogmaException{
		try{
			// Ids below 1000 return silently without an error, also when reached by recursion from
			// a parent folder. A null id fails on unboxing.
			if (vwDirId < 1000){
				return; //Los folders con id menor que 1000 no se borran
			}
			
			
			VwDirectoryVo dirVO = VwDirectoryDAO.getInstance().getVwDirectoryVo(intConn, vwDirId);
			
			if (dirVO != null){
				// Borro las vistas de la carpeta
				Collection<CubeViewVo> childsVW = CubeViewDAO.getInstance().getChilds(intConn, vwDirId);
				if (childsVW != null && childsVW.size() > 0){
					for (CubeViewVo childVW: childsVW){
						CubeViewService.getInstance().removeView(conn, intConn, childVW.getVwId(),regUser, false);
					}
				}
				
				// Borro las carpetas hijas de la carpeta
				Collection<VwDirectoryVo> childsDir = VwDirectoryDAO.getInstance().getChilds(intConn, vwDirId);
				if (childsDir != null && childsDir.size() > 0){
					for (VwDirectoryVo childDir: childsDir){
						removeFolder(conn, intConn, childDir.getVwDirId(),regUser);
					}
				}
				
				// Verifica que no haya vistas fantasma que se quedaron colgadas
				childsVW = CubeViewDAO.getInstance().getChilds(intConn, vwDirId);
				if (childsVW == null || (childsVW != null && childsVW.size() == 0)){
//					Se borra la carpeta
					dirVO.setEntitySyncType(5);
					VwDirectoryDAO.getInstance().synchronizeDB(intConn, dirVO, regUser);
				}	
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Devuelve un xml con todos los folders del cubo
	 * @param conn
	 * @param intConn
	 * @param cubId
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	public String getViewsDirectory(DBConnection conn, DBConnection intConn, Integer cubId, String userId) throws DogmaException{
		// Arguments go in as collectDirectoryEntries' (intConn, conn), so the directory is read
		// through this method's intConn.
		Collection<CubeDirVo> directoryEntries = collectDirectoryEntries(conn, intConn, cubId, userId);
		StringBuffer folders = new StringBuffer();
		
		folders.append("<?xml version=\"1.0\" encoding=\"" + Parameters.APP_ENCODING + "\"?>\n");
		folders.append("<directory>\n");	
		
		for (CubeDirVo entry : directoryEntries) {
			if ("VIEW".equals(entry.getType())) {
				folders.append("<view id=\"" + entry.getId() + "\"");
				folders.append(" parentid=\"" + entry.getParentId() + "\"");
				// Names starting with "mnuDwVw" are label keys and are resolved through
				// LabelManager before escaping.
				if (entry.getName().startsWith("mnuDwVw")){
					folders.append(" name=\"" + escapeXml(LabelManager.getName(entry.getName())) + "\"");
				} else {
					folders.append(" name=\"" + escapeXml(entry.getName()) + "\"");
				}
				// escapeXml returns null for null, so a missing description is written as
				// desc="null". Ids and parent ids are not escaped, and a null parent id prints
				// "null".
				folders.append(" desc=\"" + escapeXml(entry.getDesc()) + "\"");
				if (entry.isMainView()){
					folders.append(" mainView=\"true\"");
				} else {
					folders.append(" mainView=\"false\"");
				}
				folders.append(" />\n");
			} else {
				folders.append("<folder id=\""+entry.getId()+"\"");
				folders.append(" parentid=\"" + entry.getParentId() + "\"");
				if ("lblDefaultViews".equals(entry.getName())){
					folders.append(" name=\""+escapeXml(LabelManager.getName(entry.getName()))+"\"/>\n");
				}else{
					folders.append(" name=\""+escapeXml(entry.getName())+"\"/>\n");
				}
			}
		}
		folders.append("</directory>");
		return folders.toString();
	}
	
	
	/**
	 * Clona todos los folders del cubo a todos los otros envs
	 * @param conn
	 * @param folderIds
	 * @param cubId
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public boolean cloneVwDirectory(DBConnection conn, HashMap<Integer, Integer> folderIds, Integer cubId, UserData userData) throws DogmaException{
		
		Collection<VwDirectoryVo> allFolders = null;
		try
		{	
			// folderIds maps a fetched folder's cube id to the cube id it is copied into. Folders
			// whose cube id has no mapping are skipped.
			Collection<CubeVo> envs = CubeService.getInstance().getCubeAllEnv(conn, cubId);
			if(envs != null && envs.size() > 0)
			{
				for(CubeVo env: envs)
				{
					allFolders =  fetchCubeFolders(conn, env.getCubeId());
					if(allFolders != null && allFolders.size() > 0){
						for(VwDirectoryVo folder: allFolders){
							if(folderIds.get(folder.getCubeId()) != null){
								// Only the cube id and folder id are changed on the fetched
								// object. Other fields, including getVwDirParent, are inserted as
								// fetched.
								folder.setCubeId(folderIds.get(folder.getCubeId()));
								folder.setVwDirId(null); //Cambio vwDirId por null para que considere como insert en el sync
								folder.setEntitySyncType(1);
								VwDirectoryDAO.getInstance().synchronizeDB(conn, folder, userData.getUserId());
							}
						}
					}
				}
			}
			
			// Always true; failures surface as DogmaException.
			return true;
		}catch (DAOException ex){
			throw new DogmaException(ex);
		}
	}
	
	/**
	 * Escapa un valor para usarlo dentro de un atributo xml
	 * @param value
	 * @return
	 */
	private String escapeXml(String value){
		// Escapes all five predefined XML entities. Example: a<b & "c" becomes a&lt;b &amp;
		// &quot;c&quot;.
		if (value == null){
			return null;
		}
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
