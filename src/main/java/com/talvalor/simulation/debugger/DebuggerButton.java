/*
 * Holds a debugger control's id, one of the ID_ constants, and whether it is enabled.
 */
package com.talvalor.simulation.debugger;

public class DebuggerButton
{
	public static final String ID_START = "start";
	public static final String ID_NEXT = "next";
	public static final String ID_RESUME = "resume";
	public static final String ID_STOP = "stop";

	private String id;
	private boolean enabled;

	/**
	 * With this constructor the button starts disabled, because enabled keeps its default of
	 * false.
	 */
	public DebuggerButton(String id)
	{
		this.id = id;
	}

	public DebuggerButton(String id, boolean enabled)
	{
		this(id);
		this.enabled = enabled;
	}

	public String getId()
	{
		return id;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
