package com.st.util.logger;

/**
* Dichiara i metodi implementabili in una classe che supporta il log.
*/

public abstract interface Logger { 

	 
	 /**
	  * Lower numbers are more severe: 0 is PANIC, the most severe, and 6 is DEBUG, the most
	  * verbose. The setVerboseLevel notes describe each higher level as showing everything the
	  * lower ones do.
	  */
	 public static final int PANIC = 0;
	 public static final int ERROR = 1;
	 public static final int WARNING = 2;
	 public static final int NOTICE = 3;
	 public static final int PHASE = 4;
	 public static final int TRACE = 5;
	 public static final int DEBUG = 6;
	 
	 
	 /**
	  * Setta il flag per gli errori. Se a true indica che queste istanze di Logger
	  * Rappresentano i log di errori, e i messaggi andranno indirizzati sullo stream System.err
	  * @param aFlag
	  */
	 void setErrorLog(boolean aFlag );
	 
	 /**
	  * Restituisce il flag per gli errori. Vedi setErrorLog
	  */
	 boolean isErrorLog();
	 
	 /**
	  * Restituisce il livello di verbose (logging granularita')
	  */ 
	 int getVerboseLevel();
	 
	 /**
	  * Setta il livello di verbose (logging granularita')
	  * @param aLevel  00-> PANIC (solo errori gravi,  unici errori non sopressi)
	 *                 01-> ERROR (errori),
	  * 			   02-> WARNING (warnings),
	  * 			   03-> NOTICE (messaggi "importanti", veloci, di avviso),
	  * 			   04-> PHASE (fasi di processo rilevanti indipendentemente)
	  * 			   05-> TRACE (trace elaborazione,veri e propri passaggi di codice
	  * 			   06-> DEBUG (debug (es stack up funzione) )
	 * 
	 *
	 * Impostando:
	 *
	 * <strong>ERROR</strong> vengono mostrati gli errori,
	 * <strong>WARNING</strong> gli errori e i warnings,
	 * <strong>NOTICE</strong> gli errori e i warnings,
	 * <strong>DEBUG</strong> anche tutti i messaggi di debug
	 */
	 void setVerboseLevel(int aLevel);
	
	 /**
	  * Effettua il log di un messaggio.
	  * @param aMessage Il messaggio da inviare al canale di log.
	  */
	 void log(String aMessage);


	 /**
	  * Logs a message together with a throwable. Unlike the last overload, it takes no explicit
	  * verbose level.
	  */
	 public void log(String aMessage, Throwable anException);


	 /**
	  * Effettua il log di un messaggio (con verbose level).
	  * @param aMessage Il messaggio da inviare al canale di log.
	  */
	 void log(String aMessage, int aVerboseLevel);
	 
	 
	 /**
	  * Effettua il log di un messaggio ed un exception/throwable, (con verbose level).
	  * @param aThrowable La traccia dello stack
	  * @param aMessage Il messaggio da inviare al canale di log.
	  */
	 void log(String aMessage, Throwable aThrowable, int aVerboseLevel );
}
