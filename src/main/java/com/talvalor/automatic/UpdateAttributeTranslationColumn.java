/*
 * Business class that updates a language's translation column settings from four positional
 * parameters. It maps the previous column number to a language id through EntityFormService's
 * backward id map and loads that language through SecurityFacade. It then sets the two column
 * numbers and the copy and clear flags, saves the language and commits. Progress goes to a daily
 * file through a static FileLogger; any failure inside the try is logged and rethrown as
 * BusClassException.
 */
package com.talvalor.automatic;

import com.tortezo.security.SecurityFacade;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.LanguageVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.util.HashMap;

public class UpdateAttributeTranslationColumn extends ApiaAbstractClass {
	
	private static Logger logger = null;
	static {
		// Configures one daily log file with this prefix and a .log suffix in
		// Parameters.LOG_DIRECTORY, shared by all instances.
		HashMap config = new HashMap();
		config.put("directory", 	Parameters.LOG_DIRECTORY	);
		config.put("displayTime", 	Parameters.LOG_SHOW_TIME	);
		config.put("prefix",		"LOG_APIA_UPDATE_ATT_TRANS_COLUMN"			);
		config.put("suffix",		".log"							);
		config.put("periodicity",	"Daily"							);
		logger = new FileLogger(true, config);
	}

	protected final void doLog(String msg) {
		if (logger != null) logger.log(msg);
	}

	/**
	 * Parameter positions in their configured order: previous column, new column, copy flag, clear
	 * flag.
	 */
	private final int prevTransColIndex = 0;
	private final int transColumnIndex = 1;
	private final int copyPrevTransIndex = 2;
	private final int clearPrevTransIndex = 3;

	protected final void executeClass() throws BusClassException {
		doLog("\r\n\r\n");
		doLog("-> UpdateAttributeTranslationColumn started");
		LanguageVo languageVo = null;
		LanguageVo languageVoOLD = null;
		int oldPrevTransCol = 0;
		int oldTransColumn = 0;
		DBConnection apiaConn = null;
		UserData userData = new UserData();
		userData.setUserId("busClass");
		Integer transId = null;

		// These are parsed before the try, so a non-numeric column value throws
		// NumberFormatException unwrapped and unlogged. parseBoolean gives true only for "true",
		// ignoring case, and false for anything else.
		Integer prevTransCol = Integer.valueOf((String)this.getParameter(this.prevTransColIndex).getValue());
		Integer transColumn = Integer.valueOf((String)this.getParameter(this.transColumnIndex).getValue());
		boolean copyPrevTrans = Boolean.parseBoolean((String)this.getParameter(this.copyPrevTransIndex).getValue());
		boolean clearPrevTrans = Boolean.parseBoolean((String)this.getParameter(this.clearPrevTransIndex).getValue());
		
		try {
			/* obtenemos las conexiones */
			apiaConn = DBManagerUtil.getApiaConnection();

			/* Obtenemos a quien vamos a actualizar */
			transId = EntityFormService.getInstance().getBackwardIdMap().get(prevTransCol);
			/* Cargamos el vo para actualizar */
			languageVo = SecurityFacade.getInstance().getLanguage(apiaConn,transId);
			//Setiamos los parametros
			languageVo.setPrevTransCol(prevTransCol);
			languageVo.setTransColumn(transColumn);
			languageVo.setCopyPrevTrans(copyPrevTrans);
			languageVo.setClearPrevTrans(clearPrevTrans);
			
			//Actualizamos la traduccion a la base de datos
			SecurityFacade.getInstance().updateLanguage(apiaConn, languageVo, userData, true, null); 

		  doLog("-> Commiting data..");
		  // The commit is reached only after updateLanguage returns; if any exception is thrown,
		  // this method never commits.
		  DBManagerUtil.commit(apiaConn);

		  doLog("-> UpdateAttributeTranslationColumn ended correctly");
			
		} catch (Exception e) {
		  doLog("[ERROR]: " + e.toString());
			throw new BusClassException(e);
		} finally {
			// apiaConn stays null when getApiaConnection failed; close errors are logged rather
			// than thrown, so they do not replace the BusClassException.
			if (apiaConn != null) {
				try {
					doLog("Closing apia connection");
					DBManagerUtil.close(apiaConn);
				} catch (Exception dbe) {
					doLog("Error closing Apia connection: " + dbe.toString());
				}
			}
		}
	}
}
