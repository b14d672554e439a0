package com.st.util.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLMsSqlUtil extends SQLUtil {
	
	/**
	 * convertDbType compares these names case-insensitively. Note that DATA_TYPE_TEXT holds
	 * "NTEXT".
	 */
	public static final String DATA_TYPE_CHAR = "CHAR";
  public static final String DATA_TYPE_NVARCHAR = "NVARCHAR";
  public static final String DATA_TYPE_VARCHAR = "VARCHAR";
  public static final String DATA_TYPE_NCHAR = "NCHAR";
  public static final String DATA_TYPE_TEXT = "NTEXT";
  
  public static final String DATA_TYPE_DATETIME = "DATETIME";
  public static final String DATA_TYPE_DATE = "DATE";
  public static final String DATA_TYPE_TIMESTAMP = "TIMESTAMP";
  public static final String DATA_TYPE_SMALLDATE = "SMALLDATETIME";
  
  public static final String DATA_TYPE_DECIMAL = "DECIMAL";
  public static final String DATA_TYPE_FLOAT = "FLOAT";
  public static final String DATA_TYPE_INTEGER = "INT";
  public static final String DATA_TYPE_TINYINT = "TINYINT";
  public static final String DATA_TYPE_NUMBER = "NUMERIC";
  public static final String DATA_TYPE_REAL = "REAL";
  public static final String DATA_TYPE_SMALLINT = "SMALLINT";
  public static final String DATA_TYPE_BIGINT = "BIGINT";
  public static final String DATA_TYPE_MONEY = "MONEY";
  public static final String DATA_TYPE_SMALLMONEY = "SMALLMONEY";
  
	/**
	 * There is one shared instance, reached through getInstance(), because the constructor is
	 * private.
	 */
	private static SQLUtil msSqlInstance = new SQLMsSqlUtil();

	private SQLMsSqlUtil(){}

	public static SQLUtil getInstance(){
		return msSqlInstance;
	}
	
	 /**
	  * <p>Implementa la conversione del timestamp in data senza le ore.
	  * Usato nelle group by
	  * </p>
	  * @param aDateColumnName
	  * @return
	  */
	 public String timeStampToDate(String aDateColumnName){

		 // Converts the column to text, keeps the first 12 characters and casts them back to
		 // DATETIME. This drops the time only as long as the date part fits in those 12
		 // characters.
		 return " CAST(LEFT( CONVERT(VARCHAR,"+aDateColumnName+"),12) AS DATETIME) ";
	 }
	

	public String getSQLDate(Date aDate, boolean includeTime){
	     // A new formatter is made per call because SimpleDateFormat is not thread-safe and this
	     // instance is shared.
	     SimpleDateFormat simpleDateFormat = null;
	     if (aDate != null) {
	            if(includeTime) {
	                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            } else  {
	                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	            }
	            
	            if (includeTime) {
	              return new String ("convert(DATETIME, '" + simpleDateFormat.format(aDate) + "' ,111)");
	            }else {
	              return new String ("convert(DATE, '" + simpleDateFormat.format(aDate) + "' ,111)");
	            }
	        } else {
	            // A null date yields an empty string, not NULL.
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
	  
	  // aDBType must not be null, because equalsIgnoreCase is called on it. An unrecognised type
	  // falls back to the string type: "money" gives aNumberDataType, while "xml" gives
	  // aStringDataType.
	  String _type =  null;
	  
	  if (

          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_NVARCHAR) ||
          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_NCHAR) ||
          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_CHAR) ||
          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_VARCHAR) ||
          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_TEXT)){

		  _type = aStringDataType;
	  
	  }else if (
			  
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_SMALLMONEY) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_REAL) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_MONEY) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_BIGINT) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_TINYINT) ||
	          
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_FLOAT) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_DECIMAL) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_NUMBER) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_SMALLINT) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_INTEGER) ){
		  
		  _type = aNumberDataType;
	  
	  }else if (
			  
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_SMALLDATE) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_TIMESTAMP) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_DATETIME) ||
	          aDBType.equalsIgnoreCase(SQLMsSqlUtil.DATA_TYPE_DATE) ) {
		  
		  _type = aDateDataType;
	  
	  } else {
		  
		  //probabilmente e' stringa
		  _type = aStringDataType;
	  }
	  
	  return _type;
  }
  
  

	public String addSQLAddHourTo(String aDate, String aHours){
	       // The hours are inserted verbatim, and negative values subtract: aDate "col" with
	       // aHours "-2" gives DATEADD(hh, -2, col).
	       return " DATEADD(hh, "+ aHours +", "  + aDate +") ";
    }
	
	
	 /**
	  * <p>Restituisce la stringa che rappresenta la data corrente del database. In modo da usarla in where /insert /update
	  * </p>
	  * @return
	  */
	 public String getSQLSystemDate(){
		 // The server evaluates this, so it gives database time rather than the JVM clock.
		 return " getdate() ";
	 }
	
	 /**
	  * Tronca la data da DB eliminando le ore/minuti/secondi/decimi di secondo..
	  * @param aColumn
	  * @return
	  */
	 public String truncDateColumn(String aColumn){
		// Rebuilds the date from YEAR, MONTH and DAY joined with '/', and then casts it to
		// DATETIME. STR pads each number with leading spaces, which end up inside the string that
		// is cast.
		return  " CAST( ( STR( YEAR( "+aColumn+" ) ) + '/' + STR( MONTH( "+aColumn+" ) ) + '/' + STR( DAY( "+aColumn+" ) ) ) AS DATETIME)";
	 }


	 /**
	  * <p>Restituisce la stringa per effettuare il tronca della data. Nel caso dei db che in where non supportano la conversione tra numeri e stringhe,
	  * ad esempio quando la condizione compara una stringa contro una data.
	  * </p>
	  * @param aValue
	  * @return
	  */
	 public String truncDate(String aValue){
		// The value is inserted verbatim and converted to the date type.
		return  "convert(date,"+aValue+")";
	 }
}
