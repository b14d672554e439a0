/*
 * Maps mp_data_source rows to fields through the ADB annotations and exposes the primary key and
 * the label for reading.
 */
package com.dranenor.message.exec.model;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBTable;

@ADBTable(name = "mp_data_source")
public class MesModDataSourceEntity
{
    @ADBColumn(name = "env_id", type = ADBColumn.TypeColumn.DOUBLE, isNull = false)
    private Integer envId = null;

    /**
     * Primary key column; all three mapped columns are declared non-null.
     */
    @ADBColumn(name = "mp_data_source_id_auto", type = ADBColumn.TypeColumn.DOUBLE, isNull = false, isPK = true)
    private Integer dataSourceId = null;

    @ADBColumn(name = "mp_data_source_label", type = ADBColumn.TypeColumn.STRING, isNull = false)
    private String label = null;

    /**
     * Null until assigned; this class declares no setters.
     */
    public Integer getDataSourceId()
    {
        return dataSourceId;
    }

    public String getLabel()
    {
        return label;
    }
}
