/*
 * Tests whether a draw p falls in [lowerBound, upperBound), also accepting p equal to upperBound
 * when that bound is exactly 1.0.
 */
package com.talvalor.simulation.simulator;

public class Probability
{
  private double lowerBound;
  private double upperBound;

  public Probability(double pLowerBound, double pUpperBound)
  {
    this.lowerBound = pLowerBound;
    this.upperBound = pUpperBound;
  }

  public boolean happen(double p)
  {
    // With bounds (0.5, 1.0), p = 1.0 returns true, but with bounds (0.2, 0.5), p = 0.5 returns
    // false.
    if (lowerBound <= p)
    {
      if (p < upperBound)
      {
        return true;
      }else if(p == upperBound && upperBound == 1.0)
      {
          return true;
      }
      else
      {
        return false;
      }
    }else
    {
      return false;
    }
  }

}
