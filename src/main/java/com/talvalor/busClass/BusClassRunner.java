package com.talvalor.busClass;

import com.talvalor.vo.ExecutionVo;

/**
 * Clase que permite ejecutar una Clase en un thread separado.
 */
public class BusClassRunner implements Runnable
{

	ApiaAbstractClass abstracClass;

	ExecutionVo eVo;

	Throwable exception;
	
	long startTime;

	Object lock = new Object();

	boolean finished;

	@Override
	public void run()
	{

		try
		{
			startTime=System.currentTimeMillis();
			//Realizo la ejecución.
			eVo = abstracClass.execute();
			// The flag and notify under the lock release waitExecution, whether or not it is
			// already waiting.
			synchronized (lock)
			{
				//Notifico que el thread ha terminado.
				finished = true;
				lock.notify();
			}
		}
		catch (Throwable ex)
		{
			//Cargo la excepción para lanzarla en el waitExecution despues del WAIT
			exception = ex;
			synchronized (lock)
			{
				//Notifico que el thread ha terminado.
				finished = true;
				lock.notify();
			}
		}
	}

	public ExecutionVo waitExecution(long maxTime) throws Throwable
	{
		//Espero a que el thread termine o me despierten por tiempo vencido 
		boolean done;
		synchronized (lock)
		{
			if (!finished)
			{
				lock.wait(maxTime);
			}
			done = finished;
		}
		// Time is measured from the start of run, so a run lasting exactly maxTime still counts as
		// timed out.
		if (!done && System.currentTimeMillis()-startTime>=maxTime)
		{
			throw new Exception("MAX_BUS_CLASS");
		}
		if (exception != null)
		{
			throw exception;
		}
		return eVo;
	}

	/**
	 * @param abstracClass The abstracClass to set.
	 */
	public void setAbstractClass(ApiaAbstractClass abstracClass)
	{
		this.abstracClass = abstracClass;
	}
}
