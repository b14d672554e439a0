/*
 * Defines the common base for the simulator's value sources and a static factory that builds one
 * from an integer id and up to two parameters. Each subclass exposes its two parameters both as a
 * double and as a long. createDistribution maps each id constant below to one concrete class and
 * reads par1 and par2 only where that class needs them. Ids with no case return null.
 */
package com.talvalor.simulation.simulator;

import com.talvalor.simulation.simulator.distribution.History;
import com.talvalor.simulation.simulator.distribution.IntDistConstant;
import com.talvalor.simulation.simulator.distribution.IntDistEmpirical;
import com.talvalor.simulation.simulator.distribution.IntDistPoisson;
import com.talvalor.simulation.simulator.distribution.IntDistUniform;
import com.talvalor.simulation.simulator.distribution.LogicOnDemand;
import com.talvalor.simulation.simulator.distribution.RealDistConstant;
import com.talvalor.simulation.simulator.distribution.RealDistEmpirical;
import com.talvalor.simulation.simulator.distribution.RealDistErlang;
import com.talvalor.simulation.simulator.distribution.RealDistExponential;
import com.talvalor.simulation.simulator.distribution.RealDistNormal;
import com.talvalor.simulation.simulator.distribution.RealDistUniform;

public abstract class Distribution
{
  /**
   * Ids 0 to 14 are the only values createDistribution recognises, and each one has exactly one
   * case in its switch.
   */
  public static final int DIST_ON_DEMAND = 0;
  public static final int DIST_CTE_ENT = 1;
  public static final int DIST_EMP_ENT = 2;
  public static final int DIST_POISSON = 3;
  public static final int DIST_UNIF_ENT = 4;
  public static final int DIST_CTE_REAL = 5;
  public static final int DIST_EMP_REAL = 6;
  public static final int DIST_EARLANG = 7;
  public static final int DIST_EXP = 8;
  public static final int DIST_NORMAL = 9;
  public static final int DIST_UNIF_REAL = 10;
  public static final int DIST_HISTORY_MIN = 11;
  public static final int DIST_HISTORY_MAX = 12;
  public static final int DIST_HISTORY_AVG = 13;
  public static final int DIST_TIMER_EVENT = 14;

  public Distribution()
  {
  }

  abstract public String toString();

  /**
   * Each parameter can be read in a real form or an integer form, whatever type the subclass
   * stores.
   */
  abstract public double getParam1Double();

  abstract public long getParam1Long();

  abstract public double getParam2Double();

  abstract public long getParam2Long();

  //###### STATIC METHODS #############################

  public static final Distribution createDistribution(int distId, Double par1, Double par2)
  {
    // par1 and par2 are unboxed only in cases that use them, so they may be null for the
    // on-demand, empirical, history and timer ids; a null parameter in a case that calls longValue
    // or doubleValue throws NullPointerException.
    switch (distId)
    {
      case Distribution.DIST_ON_DEMAND:
      {
        return new LogicOnDemand();
      }
      case Distribution.DIST_CTE_ENT:
      {
        // longValue truncates toward zero, so a par1 of 2.7 gives a constant of 2.
        return new IntDistConstant(par1.longValue());
      }
      case Distribution.DIST_EMP_ENT:
      {
        return new IntDistEmpirical();
      }
      case Distribution.DIST_POISSON:
      {
        return new IntDistPoisson(par1);
      }
      case Distribution.DIST_UNIF_ENT:
      {
        // Both uniform bounds are truncated the same way, so (1.9, 5.2) becomes (1, 5).
        return new IntDistUniform(par1.longValue(), par2.longValue());
      }
      case Distribution.DIST_CTE_REAL:
      {
        return new RealDistConstant(par1.doubleValue());
      }
      case Distribution.DIST_EMP_REAL:
      {
        return new RealDistEmpirical();
      }
      case Distribution.DIST_EARLANG:
      {
        // The stage count par1 is truncated to long, so 3.9 becomes 3; the mean par2 stays real.
        return new RealDistErlang(par1.longValue(), par2.doubleValue());
      }
      case Distribution.DIST_EXP:
      {
        return new RealDistExponential(par1.doubleValue());
      }
      case Distribution.DIST_NORMAL:
      {
        return new RealDistNormal(par1.doubleValue(), par2.doubleValue());
      }
      case Distribution.DIST_UNIF_REAL:
      {
        return new RealDistUniform(par1.doubleValue(), par2.doubleValue());
      }
      // History receives selector 0, 1 or 2 for the MIN, MAX and AVG ids respectively, and both
      // parameters are ignored.
      case Distribution.DIST_HISTORY_MIN:
      {
        return new History(0);
      }
      case Distribution.DIST_HISTORY_MAX:
      {
        return new History(1);
      }
      case Distribution.DIST_HISTORY_AVG:
      {
        return new History(2);
      }
      // The timer-event id ignores par1 and par2 and always builds a normal distribution with both
      // parameters fixed at 1.0.
      case Distribution.DIST_TIMER_EVENT:
      {
        return new RealDistNormal(1.0,1.0);
      }

    }

    // Any id outside 0 to 14 falls through to here, so callers must handle a null result.
    return null;
  }

}
