package com.st.util.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Istanza di logger che raggruppa in realta' una serie di logger. Ogni chiamata effettuata
 * su questa istanza viene replicata su queste altre istanze "aggregate".
 *
 */
public class LoggerContainer extends AbstractLogger {
	 
	 /**
	  * Every read and write of this list synchronizes on the list itself, so add, remove and the
	  * fan-out in log never overlap.
	  */
	 private List<Logger> loggers = new ArrayList<Logger>();
	  
	 /**
	  * Crea una nuova istanza di LoggerContainer
	  */
	 public LoggerContainer(){	 
		 // Starts at DEBUG, the most verbose level. Attached loggers keep their own levels until
		 // setVerboseLevel is called on this container.
		 verboseLevel = Logger.DEBUG;
	}
	 
	 /**
	  * A null logger is ignored. The same logger can be added twice, and it then receives every
	  * message twice.
	  */
	 public void addLogger(Logger aLogger){
		
		 if ( aLogger == null ){
			 return;
		 }
		
		 synchronized(loggers){
			 loggers.add(aLogger);
		 }
	 } 
	 
	 
	 /**
	  * List.remove drops only the first equal entry, so a logger that was added twice is still
	  * attached once.
	  */
	 public void removeLogger(Logger aLogger){
		
		 if ( aLogger == null ){
			 return;
		 }
		
		 synchronized(loggers){
			 loggers.remove( aLogger );
		 }
	 }
	 
	 
	 public void removeAllLoggers(){
		
		 synchronized(loggers){
			 loggers.clear();
		 }
	 }
	 
	 
   	 /**
   	  * The list is copied under the lock and the children are called outside it, so a slow child
   	  * does not hold up addLogger or removeLogger. With exactly one logger, the call happens while
   	  * the lock is held.
   	  */
   	 public void log(String aMessage){
		
			Logger[] _loggers;
			int _loggersSize;
			
			synchronized(loggers){
				 _loggersSize = loggers.size(); 
					
				if ( _loggersSize == 0 ){
					  //questo container non e' collegato ad alcun logger
					  return;
				}else if ( _loggersSize == 1 ){
					  //this container is linked to one logger, skipping arrays operations.
					loggers.get(0).log( aMessage);
					return;
				}
			
				//creating a the array must me done inside sync block
				_loggers = new Logger[ _loggersSize ];
		  
				loggers.toArray(_loggers);						
			}
		    		    
			for (int i=0;i<_loggersSize;i++){	  
		   		  _loggers[i].log( aMessage);
			}	  	
	 }
	
	 /**
	  * Same snapshot-then-call pattern as log(String); the level is passed to each child
	  * unchanged.
	  */
	 public void log(String aMessage, int aVerboseLevel){
		
			Logger[] _loggers;
			int _loggersSize;
			
			synchronized(loggers){
				 _loggersSize = loggers.size(); 
					
				if ( _loggersSize == 0 ){
					  //questo container non e' collegato ad alcun logger
					  return;
				}else if ( _loggersSize == 1 ){
					  //this container is linked to one logger, skipping arrays operations.
					loggers.get(0).log( aMessage,  aVerboseLevel);
					return;
				}
			
				//creating a the array must me done inside sync block
				_loggers = new Logger[ _loggersSize ];
		  
				loggers.toArray(_loggers);						
			}
		    		    
			for (int i=0;i<_loggersSize;i++){	  
		   		  _loggers[i].log( aMessage,  aVerboseLevel);
			}	  	
	 }

	 
	 /**
	  * Same pattern again; the throwable and the level reach every child as given.
	  */
	 public void log(String aMessage, Throwable aThrowable, int aVerboseLevel ){
		
			Logger[] _loggers;
			int _loggersSize;
			
			synchronized(loggers){
				 _loggersSize = loggers.size(); 
					
				if ( _loggersSize == 0 ){
					  //questo container non e' collegato ad alcun logger
					  return;
				}else if ( _loggersSize == 1 ){
					  //this container is linked to one logger, skipping arrays operations.
					loggers.get(0).log( aMessage,  aThrowable, aVerboseLevel);
					return;
				}
			
				//creating a the array must me done inside sync block
				_loggers = new Logger[ _loggersSize ];
		  
				loggers.toArray(_loggers);						
			}
		    		    
			for (int i=0;i<_loggersSize;i++){	  
		   		  _loggers[i].log( aMessage,  aThrowable, aVerboseLevel);
			}	  	
	 }
	 
	
	 
	 /**
	  * Sets this container's own level first and then the level of each attached logger. Loggers
	  * added afterwards keep whatever level they already had.
	  */
	 public void setVerboseLevel(int aLevel){
		
		 super.setVerboseLevel(aLevel);
		 
		 Logger[] _loggers;
		 int _loggersSize;
		
		 synchronized(loggers){
     		_loggersSize = loggers.size(); 
			//creating a the array must me done inside sync block
			_loggers = new Logger[ _loggersSize ];
		 
			loggers.toArray(_loggers);						
		}
	    
		for (int i=0;i<_loggersSize;i++){
			  _loggers[i].setVerboseLevel( aLevel);
		}
	 }
	 
}
