/*
 * Holds public boolean switches, each true by default, that choose which sections, tables and
 * charts of a simulation result are shown, together with the engine that owns these options.
 * Callers read and write the flags directly as fields. The owner is fixed in the constructor and
 * can only be read afterwards.
 */
package com.talvalor.simulation.simulator;

public class SimulatorResultOptions
{
  //Pagina General
  public boolean showGeneralInformation = true;

  //Escenario
  public boolean showEscenarioInformation = true;
  public boolean showEscenarioInformationPool = true;
  public boolean showEscenarioInformationProcess = true;
  public boolean showEscenarioInformationTareas = true;

  //Resultado simulación
  public boolean showSimulationResult = true;
  /**
   * Each flag is an independent field. Setting a section flag such as showSimulationResult to
   * false does not change the flags nested under it in this class.
   */
  public boolean showSimulationResultProcess = true;

  public boolean showSimulationResultProcessTimes = true;
  public boolean showSimulationResultProcessTimesTable = true;
  public boolean showSimulationResultProcessTimesChart1 = true;
  public boolean showSimulationResultProcessTimesChart2 = true;
  public boolean showSimulationResultProcessCostos = true;
  public boolean showSimulationResultProcessCostosTable = true;
  public boolean showSimulationResultProcessCostosChart = true;

  public boolean showSimulationResultPool = true;
  public boolean showSimulationResultPoolQueue = true;
  public boolean showSimulationResultPoolQueueTable = true;
  public boolean showSimulationResultPoolQueueChart1 = true;
  public boolean showSimulationResultPoolQueueChart2 = true;

  public boolean showSimulationResultPoolWork = true;
  public boolean showSimulationResultPoolWorkTable = true;
  public boolean showSimulationResultPoolWorkChart1 = true;
  public boolean showSimulationResultPoolWorkChart2 = true;
  public boolean showSimulationResultPoolCost = true;
  public boolean showSimulationResultPoolCostTable = true;
  public boolean showSimulationResultPoolCostChart = true;

  public boolean showSimulationResultTask = true;
  public boolean showSimulationResultTaskQueue = true;
  /**
   * Task-queue output has two tables and three charts, and the numbers in their names only
   * distinguish them.
   */
  public boolean showSimulationResultTaskQueueTable1 = true;
  public boolean showSimulationResultTaskQueueChart1 = true;
  public boolean showSimulationResultTaskQueueChart2 = true;
  public boolean showSimulationResultTaskQueueTable2 = true;
  public boolean showSimulationResultTaskQueueChart3 = true;

  public boolean showSimulationResultTaskWork = true;
  /**
   * Task-work flags pair each numbered table with the chart of the same number.
   */
  public boolean showSimulationResultTaskWorkTable1 = true;
  public boolean showSimulationResultTaskWorkChart1 = true;
  public boolean showSimulationResultTaskWorkTable2 = true;
  public boolean showSimulationResultTaskWorkChart2 = true;
  public boolean showSimulationResultTaskWorkTable3 = true;
  public boolean showSimulationResultTaskWorkChart3 = true;
  public boolean showSimulationResultTaskCost = true;
  public boolean showSimulationResultTaskCostTable = true;
  public boolean showSimulationResultTaskCostChart = true;

  /**
   * Set once by the constructor with no null check and no setter, so an options object stays tied
   * to the engine it was built for.
   */
  private SimulatorEngine owner;

  public SimulatorResultOptions(SimulatorEngine pOwner)
  {
    owner = pOwner;
  }

  /**
   * Returns the same engine reference that was passed to the constructor, which may be null.
   */
  public SimulatorEngine getOwner()
  {
    return owner;
  }

}
