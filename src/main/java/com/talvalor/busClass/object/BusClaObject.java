package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.TranslationDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.TranslationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.Serializable;
import java.util.Collection;

/**
 * Base of the objects that business classes work with (entities, processes, forms, users ...). It
 * keeps the user the object acts for and the environment it belongs to, and finds the translated
 * title and description of the design object it stands for.
 */
public abstract class BusClaObject implements Serializable {

	private static final long serialVersionUID = 4381902516113052704L;

	private UserData userData;

	private Integer envId;

	public BusClaObject() {
	}

	public BusClaObject(UserData userData) {
		this.userData = userData;
	}

	protected UserData getUserData() {
		return userData;
	}

	protected void setUserData(UserData userData) {
		this.userData = userData;
	}

	/**
	 * The environment set on the object, or else the environment of its user.
	 */
	protected Integer getEnvId() {
		if (envId == null && userData != null) {
			return userData.getEnvironmentId();
		}
		return envId;
	}

	protected void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * The name of the object; objects that have no name give null.
	 */
	public String getName() throws BusClassException {
		return null;
	}

	/**
	 * The title of the design object of the given type ("F" form, "P" process, "E" entity ...,
	 * the TranslationVo types) and name in the language with the given code, or defaultTitle when
	 * it has no translation to that language.
	 */
	protected String getTitle(String langCode, String type, String name, String defaultTitle) throws BusClassException {
		TranslationVo translation = findTranslation(langCode, type, name);
		if (translation != null && translation.getTransName() != null && translation.getTransName().length() > 0) {
			return translation.getTransName();
		}
		return defaultTitle;
	}

	/**
	 * The description of the design object of the given type and name in the language with the
	 * given code, or defaultDescription when it has no translation to that language.
	 */
	protected String getDescription(String langCode, String type, String name, String defaultDescription) throws BusClassException {
		TranslationVo translation = findTranslation(langCode, type, name);
		if (translation != null && translation.getTransTooltip() != null && translation.getTransTooltip().length() > 0) {
			return translation.getTransTooltip();
		}
		return defaultDescription;
	}

	private TranslationVo findTranslation(String langCode, String type, String name) throws BusClassException {
		if (langCode == null || type == null || name == null) {
			return null;
		}
		DBConnection connection = null;
		try {
			connection = DBManagerUtil.getApiaConnection();
			LanguageVo language = ApiFacade.getInstance().getLanguageByCode(connection, langCode);
			if (language == null) {
				return null;
			}
			Collection<TranslationVo> translations = TranslationDAO.getInstance().getTranslationsForExport(connection, getEnvId(), language.getLangId());
			if (translations != null) {
				for (TranslationVo translation : translations) {
					if (type.equals(translation.getTypeId()) && name.equalsIgnoreCase(translation.getObjectName())) {
						return translation;
					}
				}
			}
			return null;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		} catch (DAOException e) {
			throw new BusClassException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * Adds a translation of a document to the object; only objects that hold documents support it.
	 */
	public Document addDocumentTranslation(Document document, String filePath, String fileName, String description, boolean lockedByUser, Integer langId) throws BusClassException {
		throw unsupported("addDocumentTranslation");
	}

	/**
	 * Removes the translations of a document; only objects that hold documents support it.
	 */
	public void removeDocumentTranslations(String docName, String langCode) throws BusClassException {
		throw unsupported("removeDocumentTranslations");
	}

	/**
	 * Sets the image of the object from a file; only objects that have an image support it.
	 */
	public void setImage(String file) throws BusClassException {
		throw unsupported("setImage");
	}

	/**
	 * Removes the image of the object; only objects that have an image support it.
	 */
	public void clearImage() throws BusClassException {
		throw unsupported("clearImage");
	}

	private BusClassException unsupported(String operation) {
		return new BusClassException(getClass().getSimpleName() + " does not support " + operation);
	}
}
