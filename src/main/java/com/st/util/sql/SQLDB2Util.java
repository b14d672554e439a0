package com.st.util.sql;

import com.talvalor.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * There is one shared instance, reached through getInstance(), because the constructor is private.
 */
public class SQLDB2Util extends SQLUtil
{
    private static SQLUtil db2Instance = new SQLDB2Util();

    private SQLDB2Util()
    {
    }

    public static SQLUtil getInstance()
    {
        return db2Instance;
    }

    public String getSQLDate(Date aDate, boolean includeTime)
    {
	// DB_DBforI selects between two syntaxes. The first uses the timestamp()/date() functions with
	// dashed and dotted time, so 14:07:09 is written as 14.07.09. The second uses CAST of a plain
	// string.
	if (Configuration.DB_DBforI == true)
	{
            // A new SimpleDateFormat is created on every call because that class is not
            // thread-safe and this instance is shared.
            SimpleDateFormat simpleDateFormat = null;
	    if (aDate != null) {
		if (includeTime) {
		    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		    return new String("timestamp('" + simpleDateFormat.format(aDate) + "')");
		} else {
		    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		    return new String("date('" + simpleDateFormat.format(aDate) + "')");
		}
	    } else {
		// A null date yields an empty string, not NULL, so concatenating it adds nothing to the
		// query.
		return "";
	    }
	}
	else
	{
	    SimpleDateFormat simpleDateFormat = null;
	    if (aDate != null) {
		if (includeTime) {
		    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
		    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}
		return new String("CAST('" + simpleDateFormat.format(aDate) + "' AS " + (includeTime ? "TIMESTAMP" : "DATE") + ")");
	    } else {
		return "";
	    }
	}
    }

    /**
     * Restituisce una data in formato SQL, se includeTime è uguale a false
     * viene ritornata solo la data
     *
     * @param aDate
     * @param includeTime
     * @return
     */
    @Override
    public String getFilterSQLDate(Date aDate, boolean includeTime)
    {
        // Builds exactly the same text as getSQLDate in both modes.
        if (Configuration.DB_DBforI == true)
        {
            SimpleDateFormat simpleDateFormat = null;
            if (aDate != null) {
                if (includeTime) {
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
                    return new String("timestamp('" + simpleDateFormat.format(aDate) + "')");
                } else {
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    return new String("date('" + simpleDateFormat.format(aDate) + "')");
                }
            } else {
                return "";
            }
        }
        else
        {
            SimpleDateFormat simpleDateFormat = null;
            if (aDate != null) {
                if (includeTime) {
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                } else {
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                }
                return new String("CAST('" + simpleDateFormat.format(aDate) + "' AS " + (includeTime ? "TIMESTAMP" : "DATE") + ")");
            } else {
                return "";
            }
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
        // Both arguments are pasted in verbatim. A negative count subtracts: aDate "col" with
        // aDays "-3" gives " (col+ INTERVAL -3 DAY )".
        return " (" +aDate +"+ INTERVAL " + aDays +" DAY " +")";
    }


    /**
	 * Tronca la data da DB eliminando le ore/minuti/secondi/decimi di secondo..
	 * @param aColumn
	 * @return
	 */
	public String truncDateColumn(String aColumn){
		// The column text is inserted as given, followed by the ::date cast.
		return " "+aColumn+"::date ";
	}


	 /**
	  * <p>Restituisce la stringa per effettuare il tronca della data. Nel caso dei db che in where non supportano la conversione tra numeri e stringhe,
	  * ad esempio quando la condizione compara una stringa contro una data.
	  * </p>
	  * @param aValue
	  * @return
	  */
	 public String truncDate(String aValue){
		// The value is wrapped in DATE() verbatim, with no quoting added.
		return " DATE("+ aValue +") ";
	 }

}
