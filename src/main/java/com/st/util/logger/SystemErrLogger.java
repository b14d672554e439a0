package com.st.util.logger;

/**
 * <p> Questa classe rende un logger uno stream System.err
 *
 */
public final class SystemErrLogger extends AbstractLogger  {
	
	
	public SystemErrLogger(boolean aFlag){
  		super( aFlag );
  	}
	
   
	/**
	* Effettua il log di un messaggio su uno stream.
	* @param aMessage Il messaggio da inviare al canale di log.
	*/
	public void log(String aMessage){
		// Each message becomes one line on System.err; this method makes no level check.
		System.err.println(aMessage);
	}
}
