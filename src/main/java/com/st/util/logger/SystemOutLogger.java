package com.st.util.logger;

/**
 * <p> Questa classe rende un logger uno stream System.out
 */
public final class SystemOutLogger extends AbstractLogger {
	
	public SystemOutLogger(boolean aFlag){
  		super( aFlag );  		
  	}
	
	
	/**
	* Effettua il log di un messaggio su uno stream.
	* @param aMessage Il messaggio da inviare al canale di log.
	*/
	public void log(String aMessage){
		// Each message becomes one line on System.out; this method makes no level check.
		System.out.println(aMessage);
	}
	
}
