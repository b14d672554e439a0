package com.st.util.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.st.util.SQLUtils;

/**
 * SQL fragments that differ between databases (dates, date arithmetic, truncation, type
 * names). Each database has its subclass (SQLPostgreUtil, SQLOracleUtil, SQLMsSqlUtil,
 * SQLMySqlUtil, SQLDB2Util) with one shared instance, which com.talvalor.util.SQLUtil picks by
 * the database kind. The fragments here are the ANSI ones, which the subclasses override where
 * their database needs another.
 */
public abstract class SQLUtil
{
    /** The instance of the configured database (Db.implementation of the settings). */
    public static SQLUtil getInstance()
    {
        return com.talvalor.util.SQLUtil.getInstance();
    }

    /** The instance of the configured database, as read at the time of the call. */
    public static SQLUtil getActualInstance()
    {
        return com.talvalor.util.SQLUtil.getInstance();
    }

    /**
     * The date column made comparable to a date of getSQLDate (its time cut off) on the given
     * database.
     */
    public static String filterSQLDate(String aColumn, String databaseImplementation)
    {
        return com.talvalor.util.SQLUtil.getInstance(databaseImplementation).truncDateColumn(aColumn);
    }

    /** The date as an SQL literal of this database; "" for null. */
    public String getSQLDate(Date aDate, boolean includeTime)
    {
        if (aDate == null) return "";
        if (includeTime) {
            return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(aDate) + "'";
        }
        return "DATE '" + new SimpleDateFormat("yyyy-MM-dd").format(aDate) + "'";
    }

    /** The date (without its time) as an SQL literal of this database; "" for null. */
    public String getSQLDate(Date aDate)
    {
        return getSQLDate(aDate, false);
    }

    /** The date as a literal to compare in a where clause. */
    public String getFilterSQLDate(Date aDate, boolean includeTime)
    {
        return getSQLDate(aDate, includeTime);
    }

    /** The timestamp column with its time cut off. */
    public String timeStampToDate(String aTimestampColumn)
    {
        return truncDateColumn(aTimestampColumn);
    }

    /** The column with its time cut off. */
    public String truncDateColumn(String aColumn)
    {
        return " cast(" + aColumn + " as DATE) ";
    }

    /** The value with its time cut off. */
    public String truncDate(String aValue)
    {
        return " cast(" + aValue + " as DATE) ";
    }

    /** The current date and time of the database server. */
    public String getSQLSystemDate()
    {
        return " current_timestamp ";
    }

    /** The current date and time of the database server; without includeTime, the date alone. */
    public String getSQLSystemDate(boolean includeTime)
    {
        return includeTime ? getSQLSystemDate() : truncDate(getSQLSystemDate());
    }

    /** The date plus (or minus) the number of days; both are SQL expressions. */
    public String addSQLAddDateTo(String aDate, String aDays)
    {
        return " (" + aDate + " + (" + aDays + ") * INTERVAL '1' DAY) ";
    }

    /** The date plus (or minus) the number of hours; both are SQL expressions. */
    public String addSQLAddHourTo(String aDate, String aHours)
    {
        return " (" + aDate + " + (" + aHours + ") * INTERVAL '1' HOUR) ";
    }

    /**
     * The generic type (aNumberDataType, aStringDataType or aDateDataType) of a database type
     * given by name.
     */
    public String convertDbType(String aDBType, String aNumberDataType, String aStringDataType, String aDateDataType)
    {
        String t = aDBType == null ? "" : aDBType.toUpperCase();
        if (t.indexOf("DATE") >= 0 || t.indexOf("TIME") >= 0) return aDateDataType;
        if (t.indexOf("INT") >= 0 || t.indexOf("NUM") >= 0 || t.indexOf("DEC") >= 0 || t.indexOf("FLOAT") >= 0
                || t.indexOf("DOUBLE") >= 0 || t.indexOf("REAL") >= 0 || t.indexOf("MONEY") >= 0) return aNumberDataType;
        return aStringDataType;
    }

    /** The generic type of a java.sql.Types code. */
    public String convertDbType(int aSqlType, String aNumberDataType, String aStringDataType, String aDateDataType)
    {
        return SQLUtils.convertMetaDataType(aSqlType, aStringDataType, aNumberDataType, aDateDataType);
    }

    /** " like '%value%' ", quotes of the value doubled. */
    public String addLike(String aValue)
    {
        return " like '%" + escape(aValue) + "%' ";
    }

    /** " = 'value' ", quotes of the value doubled. */
    public String addStrEquals(String aValue)
    {
        return " = '" + escape(aValue) + "' ";
    }

    /** " column is null ". */
    public String addIsNull(String aColumn)
    {
        return " " + aColumn + " is null ";
    }

    /** " column is not null ". */
    public String addIsNotNull(String aColumn)
    {
        return " " + aColumn + " is not null ";
    }

    /** The text as an SQL string literal, quotes doubled; NULL for null. */
    public String addSQLString(String aValue)
    {
        if (aValue == null) return "NULL";
        return "'" + escape(aValue) + "'";
    }

    private static String escape(String aValue)
    {
        return aValue == null ? "" : aValue.replace("'", "''");
    }
}
