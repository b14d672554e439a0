/*
 * Builds PostgreSQL SQL fragments as plain strings: date literals, date truncation, the current
 * timestamp, and a mapping from a column's reported type to one of three caller-supplied labels.
 * One shared instance is created at class load and handed out by getInstance; the private
 * constructor blocks any other. No method keeps state, and arguments are concatenated straight
 * into the SQL text, so callers pass column names or expressions.
 */
package com.st.util.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLPostgreUtil extends SQLUtil
{
    /**
     * Type codes are kept as strings so convertDbType can match a type name or a numeric code with
     * the same equalsIgnoreCase test.
     */
    public static final String DATA_TYPE_CHAR = "18";
    public static final String DATA_TYPE_CHARACTER = "1042";
    public static final String DATA_TYPE_VARCHAR = "1043";
    public static final String DATA_TYPE_LONG_VARCHAR = "25";
    public static final String DATA_TYPE_DATE = "1082";
    public static final String DATA_TYPE_TIMESTAMP_TZ = "1184";
    public static final String DATA_TYPE_TIMESTAMP = "1114";
    public static final String DATA_TYPE_TIME = "1083";
    public static final String DATA_TYPE_DECIMAL = "1700";
    public static final String DATA_TYPE_INTEGER = "23";
    public static final String DATA_TYPE_LONG = "20";
    public static final String DATA_TYPE_SMALLINT = "21";
    
    private static SQLUtil postgreInstance = new SQLPostgreUtil();

    private SQLPostgreUtil()
    {
    }

    public static SQLUtil getInstance()
    {
        return postgreInstance;
    }

    /* (non-Javadoc)
	 * @see com.st.util.sql.SQLUtil#timeStampToDate(java.lang.String)
	 */
	public String timeStampToDate(String aTimestampColumn) {
		 // Drops the time part for grouping, e.g. "created" becomes " DATE(created) "; the padding
		 // spaces let the result be concatenated without extra separators.
		 return " DATE("+aTimestampColumn+") ";
	}
    
    /**
     * Restituisce la data in formato SQL per il database. Esegue il parse delle date.
     * @param aDate
     * @param includeTime true se deve essere incluso il tempo; se false viene considerata solo la data.
     * @return la data in formato Stringa nel formato valido per il database.
     */
    public String getSQLDate(Date aDate, boolean includeTime)
    {
        SimpleDateFormat simpleDateFormat = null;
        // A null date yields an empty string rather than SQL NULL, so the caller must handle that
        // case before building the query.
        if (aDate != null) {
            if (includeTime) {
                // A new formatter is created on every call, so none is shared between threads. The
                // 14-digit output (year, month, day, 24-hour hour, minute, second) matches the
                // 'YYYYMMDDHH24MISS' mask, in the JVM's default time zone.
                simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                return new String("TO_TIMESTAMP('" + simpleDateFormat.format(aDate) + "','YYYYMMDDHH24MISS')");
            } else {
                // Eight digits matching the 'YYYYMMDD' mask; any time of day in aDate is
                // discarded.
                simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                return new String("TO_DATE('" + simpleDateFormat.format(aDate) + "','YYYYMMDD')");
            }
        } else {
            return "";
        }
    }

    /**
     * Restituisce il tipo di dato nel database da compararare con uno generico impostato
     * dal programma.
     * @param aDBType
     * @param aNumberDataType
     * @param aStringDataType
     * @param aDateDataType
     * @return
     */
    public String convertDbType(String aDBType, String aNumberDataType, String aStringDataType, String aDateDataType){

	  String _type =  null;

	  // Checks run in order: string, then date, then number, and anything unmatched falls back to
	  // the string label. A null aDBType throws NullPointerException here.
	  if (
 	        aDBType.equalsIgnoreCase("varchar") ||
			aDBType.equalsIgnoreCase("character varying")
			|| aDBType.equalsIgnoreCase("string")
	  		|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_CHAR)
	 		|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_CHARACTER)
	 		|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_VARCHAR)
	 		|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_LONG_VARCHAR)
	 		  ){
		  
          	  _type = aStringDataType;

		  
	  } else if (
	  	    aDBType.equalsIgnoreCase("timestamp")
	            || aDBType.equalsIgnoreCase("timestamp without time zone")
	            || aDBType.equalsIgnoreCase("date")
	  		|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_DATE)
			|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_TIMESTAMP)
 	  		|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_TIMESTAMP_TZ)
	  		|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_TIME)
	  	    )	{

              // The time-only and time-zone codes are also grouped under the date label.
              _type = aDateDataType;
	  		
	  	    
	  }else if (
	      aDBType.equalsIgnoreCase("float8")
		  || aDBType.equalsIgnoreCase("double precision")
	      || aDBType.equalsIgnoreCase("int4")
	      || aDBType.equalsIgnoreCase("numeric")
		  || aDBType.equalsIgnoreCase("number") 
	      || aDBType.equalsIgnoreCase("integer")
	      
	  	|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_SMALLINT)
	  	|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_LONG)
	  	|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_INTEGER)
	  	|| aDBType.equalsIgnoreCase(SQLPostgreUtil.DATA_TYPE_DECIMAL)
		|| aDBType.equalsIgnoreCase("DOUBLE")
	  		  
	      )	{
		  
          _type = aNumberDataType;

	 } else {
		  //probabilmente e' stringa
		  _type = aStringDataType;
	 }

	  // Always returns one of the caller's three arguments unchanged.
	  return _type;
  }

	/* (non-Javadoc)
	 * @see com.st.util.sql.SQLUtil#getSQLSystemDate()
	 */
	public String getSQLSystemDate() {
		// Unlike a date-only value, this keeps the time of day.
		return " current_timestamp ";
	}

	
	/* (non-Javadoc)
	 * @see com.st.util.sql.SQLUtil#truncDateColumn(java.lang.String)
	 */
	public String truncDateColumn(String aColumn){
		return  " date("+aColumn+") ";
	}


	/* (non-Javadoc)
	 * @see com.st.util.sql.SQLUtil#truncDate(java.lang.String)
	 */
	public String truncDate(String aValue){
		 // Same output as truncDateColumn, applied to a value instead of a column.
		 return  " date("+aValue+") ";
	}
}
