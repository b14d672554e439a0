/*
 * Business class that runs the widget schedulers returned by CoreFacade for global execution, one
 * after another in the calling thread. Each scheduler is passed to
 * BusClassVerifier.prepareForExecution, and only when that returns true is it run through
 * BusClassVerifier.executeClass. An exception from any step is logged and swallowed, which skips
 * the remaining schedulers without failing this class.
 */
package com.talvalor.automatic;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.DepecreatedApiaAbstractClass;
import com.talvalor.vo.SchBusClaActivityVo;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.util.Collection;
import java.util.HashMap;

/**
 * Esta busclass es la encargada de ejecutar a todos los widgets que son del tipo alway active
 **/
public class WidgetAlwaysActiveExecuterGlobal extends DepecreatedApiaAbstractClass {
  
	/* LOGGER */
	private static Logger logger = null;
	static {
		HashMap config = new HashMap();
		config.put("directory",     Parameters.LOG_DIRECTORY  );
		config.put("displayTime",   Parameters.LOG_SHOW_TIME  );
		config.put("prefix",    "LOG_APIA_WIDGET_ALWAYS_ACTIVE_EXECUTER_GLOBAL"      );
		config.put("suffix",    ".log"              );
		config.put("periodicity", "Daily"              );
		logger = new FileLogger(true, config);
	}

	protected final void doLog(String msg) {
		if (logger != null) logger.log(msg);
	}
	
	static int count = 1;

	/**
	 * Ejecutar la clase
	 */
	protected final void executeClass() throws BusClassException {
	  doLog("\r\n\r\n");
	  doLog("-> WidgetAlwaysActiveExecuterGlobal started");

	  try {

		  Collection<SchBusClaActivityVo> widgetSchedulers = null;
		  widgetSchedulers = CoreFacade.getInstance().getWidgetSchedulersForGlobalExecution(null);

		  if (CollectionUtil.notEmpty(widgetSchedulers)){
			  for (SchBusClaActivityVo widgetSbc : widgetSchedulers){
				  // Schedulers that are not ready are skipped silently, with no log line.
				  if (BusClassVerifier.prepareForExecution(widgetSbc, null, false)){
					  doLog("-> "+widgetSbc.getSchName()+" is ready for execution...");
					  // Runs synchronously, so the next scheduler starts only after this one
					  // returns.
					  BusClassVerifier.executeClass(widgetSbc, null, false);
					  doLog("-> "+widgetSbc.getSchName()+" finished execution.");
				}
			  }
		  }
		doLog("-> WidgetAlwaysActiveExecuterGlobal ended correctly");
	  } catch (Exception e) {
		  doLog("[ERROR]: " + e.toString());
	  } 
	
	}
		
}
