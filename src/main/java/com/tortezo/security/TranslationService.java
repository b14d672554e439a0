package com.tortezo.security;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.TranslationDAO;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.TranslationFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class TranslationService {

	private static final TranslationService INSTANCE = new TranslationService();

	/**
	 * Position of the first column in translations upload file
	 */
	private static final int FIRST_COLUMN = 0;

	/**
	 * Position of TypeId column in translations upload file
	 */
	private static final int TYPE_ID_COLUMN = 1;

	/**
	 * Position of the third column in translations upload file
	 */
	private static final int THIRD_COLUMN = 2;

	/**
	 * Position of ObjectId column in translations upload file
	 */
	private static final int OBJECT_ID_COLUMN = 3;

	/**
	 * Position of the fifth column in translations upload file
	 */
	private static final int FIFTH_COLUMN = 4;

	/**
	 * Position of Translation column in translations upload file
	 */
	private static final int TRANSLATION_COLUMN = 5;

	/**
	 * Position of Tooltip column in translations upload file
	 */
	private static final int TOOLTIP_COLUMN = 6;

	private TranslationService() {}

	/**
	 * @return TranslationService singleton
	 */
	public static TranslationService getInstance() {
		return INSTANCE;
	}

	/**
	 * Upload translations from file
	 * @param DBConnection cnn
	 * @param String filename
	 * @param Integer langId
	 * @param String user
	 * @throws com.talvalor.DogmaException
	 * @return Collection with the names of the objects with errors, followed by the number of translations loaded
	 */
	@SuppressWarnings("unchecked")
	public Collection<Object> uploadTranslations(DBConnection cnn, String filename, Integer langId,
			String user) throws DogmaException {
		Collection<Object> out = new ArrayList<Object>();
		int numTranslations = 0;

		try {
			Collection<TranslationVo> result = readUploadedFile(filename);

			if (result == null || result.size() <= 0) {
				throw new DogmaException("msgDicNoDatLoad");
			} else {
				TranslationVo translationVo;
				boolean errorImported = false;
				for (Iterator<TranslationVo> it = result.iterator(); it.hasNext(); ) {
					translationVo = it.next();
					errorImported = translationVo.getErrorImported();
					//in errorImported of TranslationVo is saved if there was error in translation
					if (!errorImported) {
						//upload GLOBAL dictionary not allowed
						if (translationVo.getObjectId() > 1000) {
							translationVo.setEntitySyncType(2);
							TranslationDAO.getInstance().synchronizeDB(cnn, translationVo, user);
							numTranslations++;
						}
					} else {
						if (translationVo.getObjectName() != null)	out.add(translationVo.getObjectName());
					}
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		out.add(numTranslations);
		return out;
	}

	/**
	 * Read uploaded file
	 * @param String filename
	 * @return Collection
	 * @throws com.talvalor.DogmaException
	 */
	private Collection<TranslationVo> readUploadedFile(String filename) throws DogmaException {
		String pathname = Parameters.TMP_FILE_STORAGE + File.separator + filename;
		File filein = new File(pathname);

		if (filein.exists()) {
			if (filein.getName().endsWith("xls")){
				return parseWorkbook(filein);
			} else {
				throw new DogmaException("msgFilWroFor");
			}
		} else {
			throw new DogmaException("msgFilUplErr");
		}
	}

	/**
	 * Parse the workbook
	 * @param workbook
	 * @return Collection
	 * @throws com.talvalor.DogmaException
	 */
	private Collection<TranslationVo> parseWorkbook(File workbook) throws DogmaException {
		Collection<TranslationVo> translations = new ArrayList<TranslationVo>();
		Collection<String> errors = new ArrayList<String>();
		
		try {
			//to check if the languages exists
			Collection<LanguageVo> languages = Parameters.getLanguages();
			
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(workbook));
			HSSFSheet sheet = null;
			HSSFRow row = null;
			TranslationVo translationVo;
			
			String sheetName;
			Iterator<?> itRows;
			
			String columnString = null;
			Integer globalEnvId = -1;
			Integer langId;
			
			for (int i=0; i < wb.getNumberOfSheets(); i++) {
				sheet = wb.getSheetAt(i);
				sheetName = sheet.getSheetName();
				langId = null;
				for (LanguageVo l : languages) {
					if (l.getLangName().equals(sheetName)) {
						langId = l.getLangId();
					}
				}
				if (langId == null) {
					errors.add(sheetName);					
				}
				
				if (!CollectionUtil.notEmpty(errors)){
					itRows = sheet.rowIterator();
	
					itRows.next();//to skip Column Headers
					boolean errorImported = false;
					while (itRows.hasNext()) {
						row = (HSSFRow)itRows.next();
						errorImported = false;
						translationVo = new TranslationVo();
						translationVo.setLangId(langId);
	
						if (row.getLastCellNum() > TYPE_ID_COLUMN) {
	
							if (row.getCell(TYPE_ID_COLUMN)!= null){
								columnString = row.getCell(TYPE_ID_COLUMN).getStringCellValue();
								translationVo.setTypeId(columnString.toUpperCase());
							} 
	
						}
						if (row.getLastCellNum() > OBJECT_ID_COLUMN) {
							if (row.getCell(OBJECT_ID_COLUMN)!= null && !"".equals(row.getCell(OBJECT_ID_COLUMN).getStringCellValue())){
								try {
									translationVo.setObjectId(Integer.valueOf(row.getCell(OBJECT_ID_COLUMN).getStringCellValue()));
								} catch (NumberFormatException e) {
									errorImported = true;
								}
							}
						}
	
						if (row.getLastCellNum() > TRANSLATION_COLUMN) {
							translationVo.setTransName((row.getCell(TRANSLATION_COLUMN) != null)?row.getCell(TRANSLATION_COLUMN).getStringCellValue():null);
						}
	
						if (row.getLastCellNum() > TOOLTIP_COLUMN) {
							translationVo.setTransTooltip((row.getCell(TOOLTIP_COLUMN) != null)?row.getCell(TOOLTIP_COLUMN).getStringCellValue():null);
						}
	
						if (translationVo.getTypeId() == null || translationVo.getObjectId() == null) {
							errorImported = true;
						}
						//trans name and trans tooltip cant be emtpty at the same time
						if ((translationVo.getTransName() == null && translationVo.getTransTooltip() == null) ||
							(translationVo.getTransName() != null && translationVo.getTransTooltip() != null &&
							 translationVo.getTransName().length() == 0 && translationVo.getTransTooltip().length() == 0)) {
							errorImported = true;
						}
						//the environment is only set on valid rows
						if (!errorImported) {
							if (!translationVo.isGlobalTranslation()) {
								translationVo.setEnvId(ThreadData.getUserData().getEnvironmentId());
							} else {
								translationVo.setEnvId(globalEnvId);
							}
						}
						translationVo.setErrorImported(errorImported);
						translations.add(translationVo);
					}
				}
			}
			//if error -> informs the user and not inserting the data in the DB
			if (CollectionUtil.notEmpty(errors)){
				String errorMessage = StringUtil.join(", ", errors.toArray());
				Collection<Object> messageParam = new ArrayList<Object>();
				messageParam.add(errorMessage);
				throw new DogmaException("msgLangNotExists", messageParam);
			}
			
		} catch (IOException e) {
			throw new DogmaException(e);
		}
		return translations;
	}

	/**
	 * Get an object list
	 * @param DBConnection cnn
	 * @param Integer langId
	 * @param Integer envId
	 * @param TranslationFilter tf
	 * @throws com.st.db.dataAccess.DAOException
	 * @return NavigationVo
	 */
	public NavigationVo getObjectList(DBConnection cnn, Integer langId, Integer envId, TranslationFilter tf)  throws DAOException {
		NavigationVo out = new NavigationVo();

		out.setMaxCount(TranslationDAO.getInstance().getPagedListCount(cnn, langId, envId, tf));

		if (out.hasDataInCount()) {
			out.setData(TranslationDAO.getInstance().getPagedList(cnn, langId, envId, tf));
		}
		
		return out;
	}

	/**
	 * Insert or update the translations
	 * @param DBConnection cnn
	 * @param Collection<TranslationVo> collTranslationVo
	 * @param String user
	 * @throws com.st.db.dataAccess.DAOException
	 * @return void
	 */
	public void synchronizeTranslation(DBConnection cnn, Collection<TranslationVo> collTranslationVo, String user)
			throws DAOException {

		if (collTranslationVo != null && collTranslationVo.size() > 0) {
			for (Iterator<TranslationVo> it = collTranslationVo.iterator(); it.hasNext(); ) {
				TranslationDAO.getInstance().synchronizeDB(cnn, it.next(), user);
			}
			// controlling structures for DogmaObject elements
			TranslationManager.addToStructure(collTranslationVo);
		}
	}

	/**
	 * get all the translations for the corresponding language
	 * @param DBConnection cnn, Integer langId, Integer envId, String unitCodeString
	 * @return Collection<TranslationVo> collTranslation
	 */
	public Collection<TranslationVo> getTranslations(DBConnection cnn, Integer langId, Integer envId, String unitCodeString) throws DAOException {
		return TranslationDAO.getInstance().getAllTranslations(cnn, langId, envId, unitCodeString);
	}

	/**
	 * get all the translations for the export file
	 * @param DBConnection cnn, Integer langId, Integer envId
	 * @return Collection<TranslationVo> collTranslation
	 */
	public Collection<TranslationVo> getTranslationsForExport(DBConnection cnn, Integer langId, Integer envId) throws DAOException {
		return TranslationDAO.getInstance().getTranslationsForExport(cnn, langId, envId);
	}
	
	/**
	 * Get translations info, a number of translations for each object type.
	 * for the specified language
	 * @param DBConnection cnn, Integer langId
	 * @return Map<String, Integer> the map's keys are the object types, the values
	 * are the translatiosn count for the objects of that type.
	 * @throws DAOException
	 */
	public Map<String, Integer> getTranslationsInfoCount(DBConnection cnn, Integer langId) throws DAOException {
		return TranslationDAO.getInstance().getTranslationsInfoCount(cnn, langId);
	}

	/**
	 * get all the translations of al the languages
	 * @param DBConnection cnn
	 * @return Collection<TranslationVo> collTranslation
	 */
	public Collection<TranslationVo> getAllTranslations(DBConnection cnn) throws DAOException {
		return TranslationDAO.getInstance().getAllTranslations(cnn);
	}

	/**
	 * get all the translations of a single object
	 * @param DBConnection cnn, Integer objectId
	 * @return Collection<TranslationVo> collTranslation
	 */
	public Collection<TranslationVo> getAllTranslations(DBConnection cnn, Integer objectId) throws DAOException {
		return TranslationDAO.getInstance().getAllTranslations(cnn, objectId);
	}

	/**
	 * removed a translation
	 * @param DBConnection cnn, Integer objectId
	 * @return void
	 */
	public void removeTranslations(DBConnection cnn, Integer objectId) throws DAOException {
		TranslationDAO.getInstance().removeTranslations(cnn, objectId);
	}

	/**
	 * create a translation
	 * @param DBConnection cnn, Integer idSource, HashMap<Integer, Integer> idTarget, String user
	 * @return void
	 */
	public void uploadFunctionalityTranslationsCloned(DBConnection cnn, Integer idSource, HashMap<Integer, Integer> idTarget,String user) throws DAOException {
		TranslationDAO.getInstance().uploadFunctionalityTranslationsCloned(cnn, idSource, idTarget,user);
	}

	/**
	 * create a translation
	 * @param DBConnection cnn, Integer idSource, Integer langId, Integer idTarget, String user
	 * @return void
	 */
	public void cloneTranslation(DBConnection cnn, Integer idSource, Integer langId, Integer idTarget, String user){
		TranslationDAO.getInstance().cloneTranslation(cnn, idSource, langId, idTarget, user);
	}

	/**
	 * removed a translations by env id
	 * @param DBConnection cnn, Integer envId
	 * @return void
	 */
	public void removeEnvTranslations(DBConnection cnn, Integer envId) throws DAOException {
		TranslationDAO.getInstance().removeEnvTranslations(cnn, envId);
	}

	/**
	 * removed a translations by language
	 * @param DBConnection cnn, Integer langId
	 * @return void
	 */
	public void removeTranslationsByLanguage(DBConnection cnn, Integer langId) throws DAOException {
		TranslationDAO.getInstance().removeTranslationsByLanguage(cnn, langId);
	}

	/**
	 * get translations count by language
	 * @param DBConnection cnn
	 * @param Integer langId
	 * @return int
	 * @throws DogmaException
	 */
	public int getTranslationsCountByLanguage(DBConnection cnn, Integer langId) throws DogmaException {
		try {
			return TranslationDAO.getInstance().getTranslationsCountByLanguage(cnn, langId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
}
