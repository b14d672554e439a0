package com.st.util.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLMySqlUtil extends SQLUtil
{
    /**
     * There is one shared instance, reached through getInstance(), because the constructor is
     * private.
     */
    private static SQLUtil mySqlInstance = new SQLMySqlUtil();

    private SQLMySqlUtil()
    {
    }

    public static SQLUtil getInstance()
    {
        return mySqlInstance;
    }

    public String getSQLDate(Date aDate, boolean includeTime)
    {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe and this
        // instance is shared.
        SimpleDateFormat simpleDateFormat = null;
        if (aDate != null) {
            if (includeTime) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }

            return new String("CAST('" + simpleDateFormat.format(aDate) + "' AS " + (includeTime ? "DATETIME" : "DATE") + ")");
        } else {
            // A null date yields an empty string, not NULL.
            return "";
        }
    }

    /**
     * Aggiunge (o sottrae) alla data fornita i giorni indicati
     * @param aDate
     * @param aDays numero di giorni (+ o -)
     * @return la stringa da usare nella query
     */
    public String addSQLAddDateTo(String aDate, String aDays)
    {
        // Both arguments are inserted verbatim, and a negative day count subtracts days.
        return " (" +aDate +"+ INTERVAL " + aDays +" DAY " +")";
    }

    /**
	 * Tronca la data da DB eliminando le ore/minuti/secondi/decimi di secondo..
	 * @param aColumn
	 * @return
	 */
	public String truncDateColumn(String aColumn){
		// Columns and values are truncated the same way, by a cast to DATE.
		return  " cast("+aColumn+" as DATE) ";
	}


	 /**
	  * <p>Restituisce la stringa per effettuare il tronca della data. Nel caso dei db che in where non supportano la conversione tra numeri e stringhe,
	  * ad esempio quando la condizione compara una stringa contro una data.
	  * </p>
	  * @param aValue
	  * @return
	  */
	 public String truncDate(String aValue){
		 return  " cast("+aValue+" as DATE) ";
	 }


}
