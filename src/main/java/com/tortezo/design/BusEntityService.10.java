package com.tortezo.design;
import com.tortezo.erd.Column;
import com.tortezo.erd.ForeignKey;
import com.tortezo.erd.Table;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class BusEntityService {

    /**
     * Created eagerly when the class loads.
     */
    private static BusEntityService instance = new BusEntityService();

    /**
     * Builds the default form for one entity. It makes one field per column, dropdowns and edit
     * buttons for foreign keys, a grid per 1-N exported key and inline fields per 1-1 exported
     * key, plus form load events that configure them. entTables must hold the father tables
     * referenced by keys, and currentEntityAtts maps column names to attribute ids.
     */
    private FormVo createEntityForm(Collection<Table> entTables, Integer envId, Table currentEntityTable, HashMap<String,Integer> currentEntityAtts) {
        //Generate form object
        FormVo form = new FormVo();
        form.setEnvId(envId);
        form.setEntitySyncType(1);
        // Example: entity "cliente" gives "FRM_CLIENTE".
        form.setFrmName("FRM_" + currentEntityTable.getEntName().toUpperCase());
        form.setFrmTitle("Formulario inicial de la entidad " + currentEntityTable.getEntName().toUpperCase());
        
        //Create fields
        int fieldId = 0;
        int execOrder = 0;
        // Holds the attribute ids already placed on the form. The grid and 1-1 sections below skip
        // any attribute listed here, so an attribute shared with a parent table shows up only
        // once, as a top-level field.
        Collection<Integer> processedAttriutes = new ArrayList<Integer>();
        if(currentEntityTable.getColumns().values()!=null){
            for(Column col : currentEntityTable.getColumns().values()){
                FrmFieldVo field = new FrmFieldVo();
                field.setOwnerVo(form);
                field.setEntitySyncType(1);
                field.setEnvId(envId);
                field.setFrmFldId(fieldId++);
                // The same condition is repeated below for the default value. Keep both identical,
                // so the hidden field is exactly the one that receives the entity identifier.
                if(col.isPK() && !currentEntityTable.isFK(col) && currentEntityTable.isIgnoreNumericPK()) {
                    field.setFldTypId(11);    //1st field is hidden by default when the PK is automatically assigned.
                } else {
                    field.setFldTypId(1);    //The rest are text fields
                }
                field.setAttId(currentEntityAtts.get(col.getName()));
                processedAttriutes.add(field.getAttId());
                field.setFrmFldPosX(0);
                // The row comes from the counter after it was incremented, so a field's row is its
                // id plus one. Example: the first column gets id 0 and row 1.
                field.setFrmFldPosY(fieldId);
                form.getFormFields().add(field);
                //If the PK is automatically assigned the current entity identifier is the default value
                if(col.isPK() && !currentEntityTable.isFK(col) && currentEntityTable.isIgnoreNumericPK()) {
                    FrmFldPropertyVo frmFldprop = new FrmFldPropertyVo();
                            frmFldprop.setEntitySyncType(1);
                            frmFldprop.setEnvId(envId);
                            frmFldprop.setFrmFldId(field.getFrmFldId());
                            frmFldprop.setPrpId(16);  //Default value
                            frmFldprop.setFrmFldPrpStrValue("<CURRENT_ENTITY_IDENTIFIER>");

                    field.getFormFieldsProperties().add(frmFldprop);
                    form.getFormFieldsProperties().add(frmFldprop);
                }
                
                //If the column is required we set the mandatory
                if(col.isRequired()) {
                    FrmFldPropertyVo frmFldprop = new FrmFldPropertyVo();
                            frmFldprop.setEntitySyncType(1);
                            frmFldprop.setEnvId(envId);
                            frmFldprop.setFrmFldId(field.getFrmFldId());
                            frmFldprop.setPrpId(7);  //Mandatory
                            frmFldprop.setFrmFldPrpStrValue("true");

                    field.getFormFieldsProperties().add(frmFldprop);
                    form.getFormFieldsProperties().add(frmFldprop);
                }
                //If the field is in an administered children we set the uneditable property
                boolean isAdministered = false;
                for(Table tb : entTables){
                    if(tb.getExportedKeys()!=null){
                        for(ForeignKey fk : tb.getExportedKeys()){
                            // A column is read-only when any table exports a key whose father is
                            // this table, whose key is administered by the father, and which lists
                            // this column. Names are compared case-sensitively here, while foreign
                            // key columns below are matched ignoring case.
                            if(fk.getFather().equals(currentEntityTable.getName()) && fk.isAdministeredByFather()){
                                for(String childCols : fk.getColumns()){
                                    if(childCols.equals(col.getName())){
                                        isAdministered = true;
                                    }
                                }
                            }
                        }
                    }
                }
                if(isAdministered){
                    FrmFldPropertyVo frmFldprop = new FrmFldPropertyVo();
                            frmFldprop.setEntitySyncType(1);
                            frmFldprop.setEnvId(envId);
                            frmFldprop.setFrmFldId(field.getFrmFldId());
                            frmFldprop.setPrpId(2);  //Readonly
                            frmFldprop.setFrmFldPrpStrValue("true");

                    field.getFormFieldsProperties().add(frmFldprop);
                    form.getFormFieldsProperties().add(frmFldprop);
                }
                
                //if the filed is a fk to a catalog or a script we set add a script
                if(currentEntityTable.getForeignKeys() != null){
                    for(ForeignKey fk : currentEntityTable.getForeignKeys()){
                        if(fk.getColumns() != null){
                            for(String columns : fk.getColumns()){
                                if(columns.equalsIgnoreCase(col.getName())){
                                    //if is related to a catalog or script add a dropdown
                                    if("S".equals(fk.getChildAdminType()) || "A".equals(fk.getChildAdminType())){
                                        FrmFldPropertyVo fieldProp = new FrmFldPropertyVo();
                                            fieldProp.setEntitySyncType(1);
                                            fieldProp.setEnvId(envId);
                                            fieldProp.setFrmFldId(field.getFrmFldId());
                                            fieldProp.setPrpId(10); //Datasource
                                        String appNickame = "";
                                        for(Table fk2 : entTables){
                                            if(fk2.getName().equals(fk.getFather())){
                                                appNickame = fk2.getEntName();
                                            }
                                        }
                                            fieldProp.setFrmFldPrpStrValue("MDL_" + appNickame.toUpperCase());

                                        field.getFormFieldsProperties().add(fieldProp);
                                        form.getFormFieldsProperties().add(fieldProp);
                                        //If a page is preset for Editing the selection
                                        if("A".equals(fk.getChildAdminType())){
                                            FrmFieldVo tmpField = new FrmFieldVo();
                                            tmpField.setOwnerVo(form);
                                            tmpField.setEntitySyncType(1);
                                            tmpField.setEnvId(envId);
                                            tmpField.setFrmFldId(fieldId++);
                                            tmpField.setFldTypId(5);
                                            tmpField.setFrmFldPosX(2);
                                            // The button's row is its own id, which is also the
                                            // row given to the dropdown just above it, so both sit
                                            // on one line. Example: the dropdown gets id 3 and row
                                            // 4; the button gets id 4, row 4 and column 2.
                                            tmpField.setFrmFldPosY(fieldId - 1);
                                            form.getFormFields().add(tmpField);

                                            FrmFldPropertyVo prop = new FrmFldPropertyVo();
                                                    prop.setEntitySyncType(1);
                                                    prop.setEnvId(envId);
                                                    prop.setFrmFldId(tmpField.getFrmFldId());
                                                    prop.setPrpId(6);
                                                    prop.setFrmFldPrpStrValue("Crear/Editar");
                                            tmpField.getFormFieldsProperties().add(prop);
                                            form.getFormFieldsProperties().add(prop);

                                            FrmFldEvtBusClassVo evt = new FrmFldEvtBusClassVo();
                                                evt.setEntitySyncType(1);
                                                evt.setEnvId(envId);
                                                evt.setFrmFldId(tmpField.getFrmFldId());
                                                evt.setBusClaId(19);
                                                evt.setEvtId(4);
                                                // execOrder is shared by field events and by the
                                                // form load events added at the end, so orders are
                                                // unique across the whole form. When both form
                                                // events exist, the grid event gets the lower order.
                                                evt.setFrmFldEvtBusClaExecOrder(execOrder++);
                                            tmpField.getFormFieldsEvents().add(evt);

                                            BusClaParBindingVo vo1 = new BusClaParBindingVo();
                                                vo1.setEntitySyncType(1);
                                                Object m = null;
                                                    // The bindings list is created only if missing, and
                                                    // it is fetched again for each binding so that both
                                                    // bindings end up in the same list.
                                                    if(evt.getBindings() == null){
                                                        evt.setBindings(new ArrayList<BusClaParBindingVo>());
                                                    }
                                                    Collection<BusClaParBindingVo> coll = evt.getBindings();
                                                // The binding copies its binding id and business
                                                // class id from the event it belongs to, so the
                                                // event's class id must already be set.
                                                vo1.setBusClaParBndId(evt.getBusClaParBndId());
                                                vo1.setEnvId(envId);
                                                vo1.setBusClaId(evt.getBusClaId());
                                            coll.add(vo1);
                                                vo1.setBusClaParId(1);
                                                vo1.setBusClaParName("EntName");
                                                vo1.setBusClaParType("S");
                                                vo1.setBusClaParBndType("V");
                                                vo1.setBusClaParBndValue(appNickame.toUpperCase());

                                            BusClaParBindingVo vo2 = new BusClaParBindingVo();
                                                vo2.setEntitySyncType(1);
                                                Object m2 = null;
                                                    if(evt.getBindings() == null){
                                                        evt.setBindings(new ArrayList<BusClaParBindingVo>());
                                                    }
                                                    Collection<BusClaParBindingVo> coll2 = evt.getBindings();
                                                vo2.setBusClaParBndId(evt.getBusClaParBndId());
                                                vo2.setEnvId(envId);
                                                vo2.setBusClaId(evt.getBusClaId());
                                            coll2.add(vo2);
                                            vo2.setBusClaParId(2);
                                            vo2.setBusClaParName("EntNum");
                                            vo2.setBusClaParType("N");
                                            vo2.setBusClaParBndType("E");
                                            // EntName is bound to a fixed value, while EntNum is
                                            // bound through this column's attribute id.
                                            vo2.setAttId(currentEntityAtts.get(col.getName()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //Check the exported keys for 1-1 or 1-n relationships
        Iterator<ForeignKey> it = null;
        String gridFields = "";
        String gridTables = "";
        String gridServices = "";
        String attFields = "";
        String attTables = "";

        if(currentEntityTable.getExportedKeys() != null){
            it = currentEntityTable.getExportedKeys().iterator();
            while(it.hasNext()){
                ForeignKey fk = it.next();
                // Cardinality is compared ignoring case: "n" or "N" adds a grid, "1" adds inline
                // fields, and any other value adds nothing.
                if("n".equalsIgnoreCase(fk.getCardinality())){
                    //If is a 1 to N relationship we add a grid
                        Iterator<Table> tbIt = entTables.iterator();
                        String parentEntity = "";
                        while(tbIt.hasNext()){
                            Table currentTable = tbIt.next();
                            // The father is matched exactly here, but its columns are looked up
                            // ignoring case below. If no name matches exactly, parentEntity stays
                            // empty and the label and grid name end without an entity part, e.g.
                            // "GRD_".
                            if(currentTable.getName().equals(fk.getFather())){
                                parentEntity = currentTable.getEntName();
                            }
                        }

                    // -> Empty field for separate grids on the same form
                    //Add the grid start delimiter
                    FrmFieldVo startDelimiter = new FrmFieldVo();
                    startDelimiter.setOwnerVo(form);
                    startDelimiter.setEntitySyncType(1);
                    startDelimiter.setEnvId(envId);
                    startDelimiter.setFrmFldId(fieldId++);
                    startDelimiter.setFrmFldPosX(0);
                    startDelimiter.setFrmFldPosY(fieldId);
                    // Delimiter field carrying the "Datos de ..." label. It keeps the grids on one
                    // form apart and takes the row just before the container.
                    startDelimiter.setFldTypId(8);

                    FrmFldPropertyVo gridDelimiter = new FrmFldPropertyVo();
                        gridDelimiter.setEntitySyncType(1);
                        gridDelimiter.setEnvId(envId);
                        gridDelimiter.setFrmFldId(startDelimiter.getFrmFldId());
                        gridDelimiter.setPrpId(6); //Label
                        gridDelimiter.setFrmFldPrpStrValue("Datos de " + parentEntity.toUpperCase());

                    startDelimiter.getFormFieldsProperties().add(gridDelimiter);
                    form.getFormFieldsProperties().add(gridDelimiter);
                    form.getFormFields().add(startDelimiter);

                        //Add the container field
                    FrmFieldVo parentField = new FrmFieldVo();
                    parentField.setOwnerVo(form);
                    parentField.setEntitySyncType(1);
                    parentField.setEnvId(envId);
                    parentField.setFrmFldId(fieldId++);
                    parentField.setFrmFldPosX(0);
                    parentField.setFrmFldPosY(fieldId);
                    // Container field. The grid columns below point to it as their father, and
                    // gridName marks it.
                    parentField.setFldTypId(14);

                    FrmFldPropertyVo gridName = new FrmFldPropertyVo();
                        gridName.setEntitySyncType(1);
                        gridName.setEnvId(envId);
                        gridName.setFrmFldId(parentField.getFrmFldId());
                        gridName.setPrpId(19); //Grid name
                        // This same string is collected into gridFields for the GRID_NAME binding
                        // of the form load event.
                        gridName.setFrmFldPrpStrValue("GRD_" + parentEntity.toUpperCase());
                        parentField.getFormFieldsProperties().add(gridName);

                    form.getFormFieldsProperties().add(gridName);
                    //Save propertie values
                    if(gridFields.length() > 0){
                        gridFields += "###";
                        gridTables += "###";
                        gridServices += "###";
                    }
                    gridFields += gridName.getFrmFldPrpStrValue();
                    gridTables += fk.getFather();
                    gridServices += "true";
                    form.getFormFields().add(parentField);

                    Iterator<Table> fkit2 = entTables.iterator();
                    while(fkit2.hasNext()){
                        Table next = fkit2.next();
                        if(next.getName().equalsIgnoreCase(fk.getFather()) && next.getColumns() != null){
                            Iterator<String> cols = next.getColumns().keySet().iterator();
                            FrmFieldVo gridField = null;
                            int gridPosX = 1;
                            while(cols.hasNext()){
                                String colStr = cols.next();
                                Column column = next.getColumns().get(colStr);
                                //If the attribute is an incremental PK is ignored or it was already added
                                if(column.isPK() && currentEntityTable.isIgnoreNumericPK()
                                        || processedAttriutes.contains(currentEntityAtts.get(column.getName()))) {
                                    continue;
                                }

                                gridField = new FrmFieldVo();
                                gridField.setOwnerVo(form);

                                gridField.setEnvId(envId);
                                gridField.setAttId(currentEntityAtts.get(column.getName()));
                                processedAttriutes.add(gridField.getAttId());
                                gridField.setEntitySyncType(1);
                                gridField.setFrmFldId(fieldId++);
                                gridField.setFldTypId(1);
                                // Grid columns hang from the container field and run left to right
                                // from position 1 on row 0.
                                gridField.setFrmFldIdFather(parentField.getFrmFldId());
                                gridField.setFrmFldPosX(gridPosX++);
                                gridField.setFrmFldPosY(0);
                                form.getFormFields().add(gridField);

                                //If is a fk we add a datasource
                                if(!next.isPK(column)){
                                    Iterator<Table> fkit3 = entTables.iterator();
                                    while(fkit3.hasNext()){
                                        Table next1 = fkit3.next();
                                        if(next1.isPK(column)){
                                            FrmFldPropertyVo fieldProp = new FrmFldPropertyVo();
                                            fieldProp.setEntitySyncType(1);
                                            fieldProp.setEnvId(envId);
                                            fieldProp.setFrmFldId(gridField.getFrmFldId());
                                            fieldProp.setPrpId(10); //Datasource
                                            // parentEntity is reused only after this grid's label
                                            // and name were built, and it is set again for the
                                            // next relation.
                                            parentEntity = next1.getEntName();
                                            fieldProp.setFrmFldPrpStrValue("MDL_" + parentEntity.toUpperCase());
                                            gridField.getFormFieldsProperties().add(fieldProp);
                                            form.getFormFieldsProperties().add(fieldProp);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }else if("1".equalsIgnoreCase(fk.getCardinality())){
                    //If is a 1 to 1 cardinality we add the fields of the parent
                    String attributes = "";
                    //Load table columns
                    Iterator<Table> tbIt = entTables.iterator();
                    while(tbIt.hasNext()){
                        Table currentTable = tbIt.next();
                        if(currentTable.getName().equalsIgnoreCase(fk.getFather()) && currentTable.getColumns() != null){
                            Iterator<String> cols = currentTable.getColumns().keySet().iterator();
                            FrmFieldVo field = null;
                            while(cols.hasNext()){
                                String colStr = cols.next();
                                Column column = currentTable.getColumns().get(colStr);
                                //If the attribute is an incremental PK is ignored or it was already added
                                if(column.isPK() && currentEntityTable.isIgnoreNumericPK()
                                        || processedAttriutes.contains(currentEntityAtts.get(column.getName()))) {
                                    continue;
                                }
                                field = new FrmFieldVo();
                                field.setOwnerVo(form);
                                field.setEnvId(envId);
                                field.setAttId(currentEntityAtts.get(column.getName()));
                                processedAttriutes.add(field.getAttId());
                                field.setEntitySyncType(1);
                                field.setFrmFldId(fieldId++);
                                field.setFldTypId(1);
                                field.setFrmFldPosX(0);
                                // The counter moves twice for each field here, once for the id and
                                // once for the row. Example: with the counter at 5, the field gets
                                // id 5 and row 7, and the next field starts at id 7.
                                field.setFrmFldPosY(++fieldId);
                                form.getFormFields().add(field);

                                if(attributes.length()> 0){
                                    attributes+="-";
                                }

                                // Names within one relation are joined with "-" and uppercased,
                                // e.g. "NAME-AGE".
                                attributes+=column.getName().toUpperCase();
                            }
                        }
                    }
                    // The separator depends on attFields alone, and attTables is extended in the
                    // same step, with one entry per 1-1 relation. Example: relations that bring
                    // NAME, AGE and then CODE give "NAME-AGE###CODE".
                    if(attFields.length() > 0){
                        attFields += "###";
                        attTables += "###";
                    }
                    attFields += attributes;
                    attTables += fk.getFather();
                }
            }
        }
        //If there are grids the event for the form load is set
        if(gridFields.length() > 0){
            //Set script for the form load
            FrmEvtBusClassVo frmLoadEvt = new FrmEvtBusClassVo();
            // Added only when at least one grid exists. Its three bindings carry the aligned "###"
            // lists built above.
            frmLoadEvt.setEntitySyncType(1);
            frmLoadEvt.setEnvId(envId);
            frmLoadEvt.setBusClaId(507);
            frmLoadEvt.setEvtId(2);
            frmLoadEvt.setFrmEvtBusClaExecOrder(execOrder++);
            form.getFormEvents().add(frmLoadEvt);

            BusClaParBindingVo vo1 = new BusClaParBindingVo();
                vo1.setEntitySyncType(1);
                Object m = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll = frmLoadEvt.getBindings();
                vo1.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo1.setEnvId(envId);
                vo1.setBusClaId(frmLoadEvt.getBusClaId());
            coll.add(vo1);
                vo1.setBusClaParId(1);
                vo1.setBusClaParName("GRID_NAME");
                vo1.setBusClaParType("S");
                vo1.setBusClaParBndType("V");
                vo1.setBusClaParBndValue(gridFields);

            BusClaParBindingVo vo2 = new BusClaParBindingVo();
                vo2.setEntitySyncType(1);
                Object m2 = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll2 = frmLoadEvt.getBindings();
                vo2.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo2.setEnvId(envId);
                vo2.setBusClaId(frmLoadEvt.getBusClaId());
            coll2.add(vo2);
                vo2.setBusClaParId(2);
                vo2.setBusClaParName("ENTITY_TO_ADMIN");
                vo2.setBusClaParType("S");
                vo2.setBusClaParBndType("V");
                vo2.setBusClaParBndValue(gridTables);

            BusClaParBindingVo vo3 = new BusClaParBindingVo();
                vo3.setEntitySyncType(1);
                Object m3 = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll3 = frmLoadEvt.getBindings();
                vo3.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo3.setEnvId(envId);
                vo3.setBusClaId(frmLoadEvt.getBusClaId());
            coll3.add(vo3);
                vo3.setBusClaParId(3);
                vo3.setBusClaParName("FILTER_BY_FATHER");
                vo3.setBusClaParType("S");
                vo3.setBusClaParBndType("V");
                vo3.setBusClaParBndValue(gridServices);
        }
        if(attFields.length() > 0){
            //Set script for the form load
            FrmEvtBusClassVo frmLoadEvt = new FrmEvtBusClassVo();
            // Added only when attFields is not empty. ATT_NAMES and ENTITY_TO_ADMIN carry the
            // aligned lists built for 1-1 relations.
            frmLoadEvt.setEntitySyncType(1);
            frmLoadEvt.setEnvId(envId);
            frmLoadEvt.setBusClaId(508);
            frmLoadEvt.setEvtId(2);
            frmLoadEvt.setFrmEvtBusClaExecOrder(execOrder++);
            form.getFormEvents().add(frmLoadEvt);

            BusClaParBindingVo vo1 = new BusClaParBindingVo();
                vo1.setEntitySyncType(1);
                Object m = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll = frmLoadEvt.getBindings();
                vo1.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo1.setEnvId(envId);
                vo1.setBusClaId(frmLoadEvt.getBusClaId());
            coll.add(vo1);
                vo1.setBusClaParId(1);
                vo1.setBusClaParName("ATT_NAMES");
                vo1.setBusClaParType("S");
                vo1.setBusClaParBndType("V");
                vo1.setBusClaParBndValue(attFields);

            BusClaParBindingVo vo2 = new BusClaParBindingVo();
                vo2.setEntitySyncType(1);
                Object m2 = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll2 = frmLoadEvt.getBindings();
                vo2.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo2.setEnvId(envId);
                vo2.setBusClaId(frmLoadEvt.getBusClaId());
            coll2.add(vo2);
                vo2.setBusClaParId(2);
                vo2.setBusClaParName("ENTITY_TO_ADMIN");
                vo2.setBusClaParType("S");
                vo2.setBusClaParBndType("V");
                vo2.setBusClaParBndValue(attTables);
        }
        return form;
    }

}
