/*
 * Checked exception that carries either its own message or a wrapped cause, copying the cause's
 * stack trace; getMessage returns the own message when one was given.
 */
package com.dranenor.exception;

/**
 * Clase excepcion de la aplicacion mtransfer
 *
 */
public class TransferException extends Exception {

	private static final long serialVersionUID = 1L;
	private String mensaje = null;

	public TransferException(String msg){
		this.mensaje = msg;
	}
	
	public TransferException(Exception e) {
		super(e);
		super.setStackTrace(e.getStackTrace());
	}
	
	@Override
	public String getMessage(){
		if(mensaje != null){			
			return mensaje;
		}else{
			return super.getMessage();			
		}
	}

}
