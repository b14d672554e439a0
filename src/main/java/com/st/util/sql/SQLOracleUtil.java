package com.st.util.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLOracleUtil extends SQLUtil
{
     /**
      * convertDbType matches these names case-insensitively. Note that LONG is classed as a number
      * type there.
      */
     public static final String DATA_TYPE_CHAR = "CHAR";
    public static final String DATA_TYPE_CHARACTER = "CHARACTER";
    public static final String DATA_TYPE_VARCHAR = "VARCHAR";
    public static final String DATA_TYPE_VARCHAR2 = "VARCHAR2";
    public static final String DATA_TYPE_LONG_VARCHAR = "LONG VARCHAR";
    public static final String DATA_TYPE_DATE = "DATE";
    public static final String DATA_TYPE_DECIMAL = "DECIMAL";
    public static final String DATA_TYPE_FLOAT = "FLOAT";
    public static final String DATA_TYPE_INTEGER = "INTEGER";
    public static final String DATA_TYPE_LONG = "LONG";
    public static final String DATA_TYPE_NUMBER = "NUMBER";
    public static final String DATA_TYPE_SMALLINT = "SMALLINT";

    /**
     * There is one shared instance, reached through getInstance(), because the constructor is
     * private.
     */
    private static SQLUtil oracleInstance = new SQLOracleUtil();

    private SQLOracleUtil()
    {
    }

    public static SQLUtil getInstance()
    {
        return oracleInstance;
    }

    /**
     * <p> Restituisce la stringa per eliminare l'ora alla data in colonne di tipo data
     * Es. in oracle per il filtro con il between
     * </p>
     * @param aTimestampColumn
     * @return
     */
    public String timeStampToDate(String aTimestampColumn)
    {
        // TRUNC with no format argument drops the time of day.
        return " TRUNC(" + aTimestampColumn + ") ";
    }

    /**
     * Restituisce la data in formato SQL per il database. Esegue il parse delle date.
     * @param aDate
     * @param includeTime true se deve essere incluso il tempo; se false viene considerata solo la data.
     * @return la data in formato Stringa nel formato valido per il database.
     */
    public String getSQLDate(Date aDate, boolean includeTime)
    {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe and this
        // instance is shared.
        SimpleDateFormat simpleDateFormat = null;
        if (aDate != null) {
            if (includeTime) {
                // The Java pattern and the Oracle mask must match field for field. HH is the
                // 24-hour field, pairing with HH24, so 14:07:09 ends in ...140709.
                simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                return new String("TO_TIMESTAMP('" + simpleDateFormat.format(aDate) + "','YYYYMMDDHH24MISS')");
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                return new String("TO_DATE('" + simpleDateFormat.format(aDate) + "','YYYYMMDD')");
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
    public String convertDbType(String aDBType, String aNumberDataType, String aStringDataType, String aDateDataType)
    {
        // aDBType must not be null. Only DATE maps to the date type, and anything unrecognised
        // falls back to the string type.
        String _type = null;

        if (
	    	aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_VARCHAR2) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_CHAR) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_CHARACTER) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_VARCHAR) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_LONG_VARCHAR)){

            _type =  aStringDataType;

        } else if (
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_DECIMAL) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_NUMBER) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_SMALLINT) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_FLOAT) ||
	        aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_INTEGER) ||
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_LONG)      )
        {
            _type = aNumberDataType;

        } else if (
		aDBType.equalsIgnoreCase(SQLOracleUtil.DATA_TYPE_DATE)) {

            _type = aDateDataType;

        } else {

            //probabilmente e' stringa
            _type = aStringDataType;
        }

        return _type;
    }

	/* (non-Javadoc)
	 * @see com.st.util.sql.SQLUtil#getSQLSystemDate()
	 */
	public String getSQLSystemDate() {
		// The server evaluates this, so it gives database time rather than the JVM clock.
		return " sysdate ";
	}


	/*
	 * (non-Javadoc)
	 * @see com.st.util.sql.SQLUtil#truncDateColumn(java.lang.String)
	 */
	public String truncDateColumn(String aColumn){
		// Columns and values are both truncated with trunc(), inserted verbatim.
		return " trunc("+aColumn+") ";
	}


	 /* (non-Javadoc)
	 * @see com.st.util.sql.SQLUtil#truncDate(java.lang.String)
	 */
	@Override
	 public String truncDate(String aValue){
		  return  " trunc("+aValue+") ";
	 }
}
