/*
 * Builds a "table" node whose rows are headerless children; it has nothing to add at generation
 * time.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.apia.xml.Xml;

import java.util.Collection;

public class AjaxTable extends Xml {
    private static final String TAG_NAME = "table";
    
    public AjaxTable() {
        super(TAG_NAME);
    }
    
    public AjaxTable(Collection<? extends AjaxRow> rows) {
        super(TAG_NAME);
        
        addChilds(null, rows);
    }

    @Override
    public void prepareToGenerate() {}
    
    /**
     * The row is attached before it is returned, so cells the caller adds to it afterwards still
     * belong to this table.
     */
    public AjaxRow newRow(){
        AjaxRow row = new AjaxRow();
        addRow(row);
        
        return row;
    }
    
    public void addRow(AjaxRow row){
        addChild(null, row);
    }

}
