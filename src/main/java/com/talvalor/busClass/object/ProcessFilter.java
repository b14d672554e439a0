/*
 * Holds one filter condition as a value, an index and a one-letter comparison code. Each overload
 * takes a String, Double or Date value, with or without user data, and stores the three parts
 * unchanged. The getters return them as stored, with no checking or conversion.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;

import java.util.Date;

public class ProcessFilter extends BusClaObject
{
  /**
   * Typed as Object so one field can hold whichever of String, Double or Date the chosen
   * constructor received.
   */
  private Object               filterValue;
  private int                  filterIndex;
  /**
   * Expected to be one of the COLUMN_FILTER codes below, but no constructor checks it.
   */
  private String               filterType;

  /**
   * The codes are not always initials: less-or-equal is "S" and more-or-equal is "O", so compare
   * against these constants rather than literal letters.
   */
  public final static String   COLUMN_FILTER_LESS       = "L";               // less than
  public final static String   COLUMN_FILTER_MORE       = "M";               // more than
  public final static String   COLUMN_FILTER_EQUAL      = "E";               // equal than
  public final static String   COLUMN_FILTER_DISTINCT   = "D";               // distinct
  public final static String   COLUMN_FILTER_LESS_EQUAL = "S";               // less or equal than
  public final static String   COLUMN_FILTER_MORE_EQUAL = "O";               // more ore eual than
  public final static String   COLUMN_FILTER_LIKE       = "I";               // like
  public final static String   COLUMN_FILTER_NOT_LIKE   = "K";               // not like
  public final static String   COLUMN_FILTER_START_WITH = "W";               // begns with
  public final static String   COLUMN_FILTER_NULL       = "N";               // is null
  public final static String   COLUMN_FILTER_NOT_NULL   = "T";               // is not null
  

  
  public ProcessFilter( String filterValue, int filterIndex, String filterType, UserData ud )
  {
    super( ud );
    this.filterValue = filterValue;
    this.filterIndex = filterIndex;
    this.filterType = filterType;
    
  }
  
  public ProcessFilter( Double filterValue, int filterIndex, String filterType, UserData ud )
  {
    super( ud );
    this.filterValue = filterValue;
    this.filterIndex = filterIndex;
    this.filterType = filterType;
    
  }

  public ProcessFilter( Date filterValue, int filterIndex, String filterType, UserData ud )
  {
    super( ud );
    this.filterValue = filterValue;
    this.filterIndex = filterIndex;
    this.filterType = filterType;
    
  }


  /**
   * The overloads without UserData pass null to the superclass, then set the user data to whatever
   * getUserData already returns.
   */
  public ProcessFilter( String filterValue, int filterIndex, String filterType)
  {
    super( null );
    this.setUserData( this.getUserData() );
    this.filterValue = filterValue;
    this.filterIndex = filterIndex;
    this.filterType = filterType;
    
  }

  public ProcessFilter( Double filterValue, int filterIndex, String filterType)
  {
    super( null );
    this.setUserData( this.getUserData() );
    this.filterValue = filterValue;
    this.filterIndex = filterIndex;
    this.filterType = filterType;
    
  }

  public ProcessFilter( Date filterValue, int filterIndex, String filterType )
  {
    super( null );
    this.setUserData( this.getUserData() );
    this.filterValue = filterValue;
    this.filterIndex = filterIndex;
    this.filterType = filterType;
    
  }


  public String getFilterType()
  {
    return filterType;
  }

  public int getIndex()
  {
    return filterIndex;
  }

  /**
   * Callers must check the runtime type, which depends on the constructor used: a Double filter
   * returns a Double, for example.
   */
  public Object getValue()
  {
    return filterValue;
  }
  
  
}
