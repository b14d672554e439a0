/*
 * Replaces com.welsaren.agent.actions.IAction (the monitoring agent's plug-in interface; the
 * agent is served by no registry).
 */
package com.welsaren.agent.actions;

import java.util.ArrayList;

import com.welsaren.agent.vo.ActionResult;

/**
 * A plug-in that offers actions to the monitor and carries them out.
 */
public interface IAction {

	/** The ActionData of each action offered. */
	ArrayList getActions();

	ActionResult executeAction(String actionId, String data);
}
