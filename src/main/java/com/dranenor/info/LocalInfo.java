/*
 * Plain public-field holder for the local instance's settings: network identity, temporary and
 * backup directories, four log levels and an async package count, all kept as strings.
 * LocalInfoController loads and saves it from application parameters.
 */
package com.dranenor.info;

import java.util.ArrayList;

/**
 * Datos de la instancia local de la aplicacion.
 *
 */
public class LocalInfo {
	
	public LocalInfo(){}
	
	public String ipHost = null;
	public String portHTTP = null;
	public String nameApia = null;
	public String context = null;
	
	public String TMP_DIR = null;
	public String BACKUP_DIR = null;
	public String BACKUP_SENDED_NAME_FOLDER = null;
	public String BACKUP_RECIEVED_NAME_FOLDER = null;
	
	public String MT_LEVEL_GENERAL_LOG = null;
	public String MT_LEVEL_RECEPTION_LOG = null;
	public String MT_LEVEL_SEND_LOG = null;
	public String MT_LEVEL_DELETE_FILES_LOG = null;
	
	/**
	 * The only field with a non-null default; LocalInfoController also sets it to "1" on load and
	 * never saves it.
	 */
	public String CANTIDAD_PAQUETES_PROCESAR_ASYNC = "1";
	
	public ArrayList<String> processEnable = null;
	public ArrayList<String> entityEnable = null;
	public ArrayList<String> busClassEnable = null;
	public ArrayList<String> queryEnable = null;
	
}
