package com.talvalor.automatic.index;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

/**
 * 
 * <h1>IndexOptimize</h1>
 * <p>
 * Clase Java que informa que la optimizaci&oacute;n del &iacute;ndice no se
 * realiza.
 * </p>
 * 
 */
public class IndexOptimize extends ApiaAbstractClass
{

  /**
   * <p>
   * Execute process.
   * </p>
   * 
   * @throws BusClassException
   * 
   */
  @Override
  protected void executeClass() throws BusClassException
  {
    // Performs no index work. It only writes to the IndexFiles log, so these lines appear in the
    // INDEX_FILE log files.
    IndexFiles.logger.log("[Info] Optimization is highly discouraged.");
    IndexFiles.logger.log("[Info] Due to Lucene library update, optimization can't be performed.");
  }
}
