package com.talvalor.busClass;

import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DbConnectionVo;
import com.st.db.dataAccess.DBConnection;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Clase que permite abrir en un thread separado una conexion a base de datos.
 */
public class ConnectionOppener implements Runnable
{
	DBConnection conn = null;

	boolean forceClose = false;

	String managerId;
  
	DbConnectionVo dbConnectionVo;

	Throwable exception;
  
	long startTime;

	Object lock = new Object();

	boolean finished = false;
	
	HashMap<String,String> properties = null;

	@Override
	public void run()
	{ 
		try
		{
			//Cargo las properties en el thread actual 
			Iterator<String> keys = properties.keySet().iterator();
			while (keys.hasNext()) 
			{
				String key = keys.next(); 
				  ThreadData.set(key, properties.get(key));
			} 
			startTime=System.currentTimeMillis();
			//Intento abrir la conexion.
			conn = DBManagerUtil.getApiaConnection(managerId, dbConnectionVo.getDbConUser(), dbConnectionVo.getDbConPassword(), dbConnectionVo.getDbConString(), dbConnectionVo.getDbConMinCon(),
					dbConnectionVo.getDbConMaxCon(),dbConnectionVo.getDbConIdleCon(),dbConnectionVo.getDbConWaitCon());
			synchronized (lock)
			{
				finished = true;
				//Notifico que el thread ha terminado.
				lock.notify();
			}

			// The caller may have given up and called tryToClose while the connection was still
			// opening. This closes a connection that arrived too late.
			if (forceClose)
			{
				if (conn!=null)
				{
					DBManagerUtil.close(conn);
					conn=null;
				}
			} 
		}
		catch (Throwable ex)
		{
			//Cargo la excepción para lanzarla en el waitExecution despues del WAIT
			exception = ex;
			synchronized (lock)
			{
				finished = true;
				//Notifico que el thread ha terminado.
				lock.notify();
			}
		}
	}

	/**
	 * Closes a connection already obtained and flags run to close one that is returned later.
	 */
	public void tryToClose()
	{
		if (conn != null)
		{
			DBManagerUtil.close(conn);
			conn = null;
		}
		forceClose = true;
	}

	public DBConnection waitExecution(long maxTime) throws Throwable
	{
		//Espero a que el thread termine o me despierten por tiempo vencido 
		synchronized (lock)
		{
			if (!finished)
			{
				lock.wait(maxTime);
			}

		}

		// Unlike BusClassRunner, a wait of exactly maxTime is not treated as a timeout here.
		if ((System.currentTimeMillis()-startTime) > maxTime)
		{
			throw new Exception("MAX_CONN_WAIT");
		}

		if (exception != null)
		{
			throw exception;
		}

		return conn;
	}

	/**
	 * @param dbConnectionVo The dbConnectionVo to set.
	 */
	public void setDbConnectionVo(DbConnectionVo dbConnectionVo)
	{
		this.dbConnectionVo = dbConnectionVo;
	}

	
	/**
	 * @param managerId The managerId to set.
	 */
	public void setManagerId(String managerId)
	{
		this.managerId = managerId;
	}

	
	public void setThreadProperty(String key, String value){
		if (properties==null)
		{
			properties= new HashMap<String, String>();
		}
		properties.put(key, value);
		
	}

}
