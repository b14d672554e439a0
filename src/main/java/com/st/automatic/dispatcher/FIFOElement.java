package com.st.automatic.dispatcher;

/**
 * A job waiting in the dispatcher's queue: the process class to start (a GenericProcess), the
 * verifier that asked for it (its class name), the most processes of that verifier that may run
 * at once, the object the process works on, the process type, the priority (lower values run
 * first) and the time it was queued. Two elements are equal when they name the same process
 * class and verifier for the same object, so the queue holds a job only once.
 */
public class FIFOElement
{
	private String	className;
	private String	verifier;
	private int		maxThread;
	private Object	objectSource;
	private String	procType;
	private int		priority;
	private long	addedAt;

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getVerifier()
	{
		return verifier;
	}

	public void setVerifier(String verifier)
	{
		this.verifier = verifier;
	}

	public int getMaxThread()
	{
		return maxThread;
	}

	public void setMaxThread(int maxThread)
	{
		this.maxThread = maxThread;
	}

	public Object getObjectSource()
	{
		return objectSource;
	}

	public void setObjectSource(Object objectSource)
	{
		this.objectSource = objectSource;
	}

	public String getProcType()
	{
		return procType;
	}

	public void setProcType(String procType)
	{
		this.procType = procType;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public long getAddedAt()
	{
		return addedAt;
	}

	public void setAddedAt(long addedAt)
	{
		this.addedAt = addedAt;
	}

	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof FIFOElement)) return false;
		FIFOElement other = (FIFOElement) obj;
		return same(className, other.className) && same(verifier, other.verifier) && same(objectSource, other.objectSource);
	}

	public int hashCode()
	{
		int h = className == null ? 0 : className.hashCode();
		h = 31 * h + (verifier == null ? 0 : verifier.hashCode());
		return 31 * h + (objectSource == null ? 0 : objectSource.hashCode());
	}

	private static boolean same(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
