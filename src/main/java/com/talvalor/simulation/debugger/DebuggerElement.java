/*
 * Summarises the instances of one flow Element for the debugger. addInstnace counts instances by
 * status code and collects the pools of task instances, and getCount and getPools expose those
 * totals. The one-letter status and the id come from the wrapped element itself.
 */
package com.talvalor.simulation.debugger;

import com.talvalor.simulation.flow.elements.Element;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DebuggerElement
{
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_READY = 1;
	public static final int STATUS_WORKING = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_SKIPPED = 4;

	private Element element;
	private HashMap<Integer, Integer> countsByStatus;
	private Collection<Pool> pools;

	/**
	 * Turns a STATUS_ code into a one-letter label. Codes outside 0 to 4 return an empty string.
	 */
	public static String getCurrentStatus(int status)
	{
		switch (status)
		{
		case STATUS_WAITING:
			return "W";
		case STATUS_READY:
			return "R";
		case STATUS_WORKING:
			return "W";
		case STATUS_COMPLETED:
			return "C";
		case STATUS_SKIPPED:
			return "S";
		default:
			return "";
		}
	}

	public DebuggerElement(Element element)
	{
		this.element = element;

		this.countsByStatus = new HashMap<Integer, Integer>();

		this.pools = new ArrayList<Pool>();
	}

	/**
	 * Each call adds one to the instance's status count, so two instances with status 2 give
	 * getCount(2) == 2. Pools go into a list, so a pool shared by several tasks appears once per
	 * task.
	 */
	public void addInstnace(ElementInstance instance)
	{
		Integer status = instance.getStatus();

		if (!this.countsByStatus.containsKey(status))
		{
			this.countsByStatus.put(status, 0);
		}

		this.countsByStatus.put(status, this.countsByStatus.get(status) + 1);

		if (instance.isTask() && instance.getPool() != null)
		{
			this.pools.add(instance.getPool());
		}
	}

	/**
	 * Returns 0 for a status that no added instance has had.
	 */
	public Integer getCount(int status)
	{
		Integer count = this.countsByStatus.get(status);
		if (count == null)
		{
			count = 0;
		}
		return count;
	}

	/**
	 * Uses the element's own status and not the counts gathered from its instances.
	 */
	public String getCurrentStatus()
	{
		return DebuggerElement.getCurrentStatus(this.element.getCurrentStatus());
	}

	public Integer getId()
	{
		return this.element.getProEleId();
	}

	/**
	 * Returns the internal list itself, so changes made by a caller show up here.
	 */
	public Collection<Pool> getPools()
	{
		return this.pools;
	}
}
