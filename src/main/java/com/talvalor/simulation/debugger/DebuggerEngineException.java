/*
 * Checked exception that wraps a SimulationEngineException escaping the debugger's run methods.
 */
package com.talvalor.simulation.debugger;

import com.talvalor.simulation.flow.SimulationEngineException;

public class DebuggerEngineException extends Exception {

  private static final long serialVersionUID = 2173213366783092169L;

  public DebuggerEngineException(SimulationEngineException e) {
    super(e);
  }
  
}
