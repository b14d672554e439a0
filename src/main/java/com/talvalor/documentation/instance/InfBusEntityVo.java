/*
 * Renders one business entity into a DocumentWrapper in two ways: as a single table row whose
 * cells follow a caller-supplied column list, and as a seven-column detail table of title/content
 * pairs. Column names are matched against the BUS_ENT_* strings, and group columns are expanded
 * into their child names. The detail view reads the wrapped BusEntityVo and asks CoreFacade
 * whether the entity is query-modal. It also resolves the template and the attribute references,
 * and it changes row breaks and cell widths for DOCX and ODT output. Label text comes from the
 * inherited getLabel, and the entity can be set only through the constructor.
 */
package com.talvalor.documentation.instance;

import biz.lanrevik.sdk.util.ClassUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper de la entidad negocio
 *
 */
public class InfBusEntityVo extends InfBasicVo {
    
    /**
     * Column names that fillBusEntityCell compares with ColumnVo names. A column whose name
     * matches none of these still gets a cell, but the cell is empty.
     */
    public final String BUS_ENT_NAME="busEntName";
    public final String BUS_ENT_TITLE="busEntTitle";
    public final String BUS_ENT_DESC="busEntDesc";
    public final String BUS_ENT_ADMIN_TYPE="busEntAdminType";
    
    private BusEntityVo busEntity;
    
    public InfBusEntityVo() {
    }
    
    public InfBusEntityVo(BusEntityVo busEntity){
        this.busEntity=busEntity;
    }

    /**
     * Writes exactly one content cell for a column name. The caller must already have opened the
     * cell with createCell. When the entity is null, or the name is unknown, the cell is written
     * with a null value, so the row keeps one cell per column.
     */
    private void fillBusEntityCell(String columnName, DocumentWrapper document){
        String value=null;
        if(busEntity!=null){
            if(BUS_ENT_NAME.equals(columnName)){
                value=busEntity.getBusEntName();
            }
            else if(BUS_ENT_TITLE.equals(columnName)){
                value=busEntity.getBusEntTitle();
            }
            else if(BUS_ENT_DESC.equals(columnName)){
                value=busEntity.getBusEntDesc();
            }
            else if(BUS_ENT_ADMIN_TYPE.equals(columnName)){
                // Admin type codes B, F and P map to the labels lblTipAdmAmb, lblTipAdmFun and
                // lblTipAdmPro. Any other code leaves the value null.
                if("B".equals(busEntity.getBusEntAdminType())){
                    value=getLabel("lblTipAdmAmb");
                }
                else if("F".equals(busEntity.getBusEntAdminType())){
                    value=getLabel("lblTipAdmFun");
                }
                else if("P".equals(busEntity.getBusEntAdminType())){
                    value=getLabel("lblTipAdmPro");
                }
            }
        }
        document.createContentCell(value);
    }
    
    /**
     * Expands a group column: each child name gets its own createCell and content cell, in the
     * collection's iteration order.
     */
    private void fillBusEntityCells(Collection<String> columnNames, DocumentWrapper document){
        for(String name: columnNames){
            document.createCell();
            fillBusEntityCell(name, document);
        }
    }
    
    /**
     * Emits one row for this entity. A plain column adds one cell. A group with three child names
     * adds three cells. The row width therefore equals the total number of leaf columns.
     */
    @Override
    public void getInformation(Collection<ColumnVo> columns, DocumentWrapper document){
        
        document.createRow();
        for(ColumnVo column: columns){
            if(column.isGroup()){
                fillBusEntityCells(column.getColumns(), document);
            }
            else{
                document.createCell();
                fillBusEntityCell(column.getName(), document);
            }
        }
    }

    /**
     * Builds the detail table as title/content pairs. The ODT and DOCX branches decide where rows
     * break. For ODT, createRow is called before most pairs, so each pair gets its own row.
     * Otherwise several pairs share a row, and setCellWidth values fit them into the seven
     * columns.
     */
    @Override
    public void getInformation(IDocumentationHelper context, DocumentWrapper document) throws BadElementException {
        document.createTable(7, false);
        /*Nombre de la entidad Negocio*/
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblNom"));
        document.createCell();
        // A full-row field: if a title cell counts as one column, a content width of 6 fills the
        // DOCX row (1+6=7).
        document.setCellWidth(document.isDocxInstance()?6:5);
        document.createDetailContentCell(busEntity!=null?busEntity.getBusEntName():"");
        /*Titulo de la entidad Negocio*/
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblTit"));
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?6:5);
        document.createDetailContentCell(busEntity!=null?busEntity.getBusEntTitle():"");
        /*Descripcion de la entidad Negocio*/
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblDes"));
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?6:5);
        document.createDetailContentCell(busEntity!=null?busEntity.getBusEntDesc():"");
        /*Tipo de Entidad Negocio*/
        String tipoAdminText="";
        // The admin type uses the same B/F/P label mapping as fillBusEntityCell. An unrecognised
        // code shows an empty string here rather than null.
        if("B".equals(busEntity.getBusEntAdminType())){
            tipoAdminText=getLabel("lblTipAdmAmb");
        }
        else if("F".equals(busEntity.getBusEntAdminType())){
            tipoAdminText=getLabel("lblTipAdmFun");
        }
        else if("P".equals(busEntity.getBusEntAdminType())){
            tipoAdminText=getLabel("lblTipAdmPro");
        }
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblTipAdmEnt"));
        document.createCell();
        // In DOCX, this row holds three pairs. With content widths of 2, 1 and 1 and one column
        // per title, the row sums to 1+2+1+1+1+1=7.
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(busEntity!=null?tipoAdminText:"");
        /*Permitir actualizacion en instancia*/
        String allowUpdate="";
        // The update permission shows lblAllow for Y and lblAllowNot for N. Any other value shows
        // an empty cell.
        if("Y".equals(busEntity.getBusEntAllowUpdInst())){
            allowUpdate=getLabel("lblAllow");
        }
        else if("N".equals(busEntity.getBusEntAllowUpdInst())){
            allowUpdate=getLabel("lblAllowNot");
        }
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAllowUpdEnt"));
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?1:5);
        document.createDetailContentCell(busEntity!=null?allowUpdate:"");
        /*Entrada por query Modal*/
        String entInputModal="";
        // CoreFacade decides query-modal status from the environment id and the entity name. A
        // DogmaException is wrapped in BadElementException, so it fits the method's declared
        // exception.
        try {
            if(CoreFacade.getInstance().isQueryEntityModal(busEntity.getEnvId(), busEntity.getBusEntName())){
                entInputModal=getLabel("lblYes");
            }
            else{
                entInputModal=getLabel("lblNo");
            }
        } catch (DogmaException ex) {
            throw new BadElementException(ex);
        }       
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblBusEntQryMod"));
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?1:5);
        document.createDetailContentCell(busEntity!=null?entInputModal:"");

        /*Template de Ejecucion*/
        String template = null;
        String linkTemplate=null;
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblTem"));
        // Scans ENT_TEMPLATES, treating element 1 of each entry as a template value and element 0
        // as its label key. The loop stops at the first match, because template is then non-null.
        // A match shows that entry's label and leaves the URL cell blank.
        for(int i=0;i<DogmaConstants.ENT_TEMPLATES.length && template==null;i++)
        {
            String[] templateValue=DogmaConstants.ENT_TEMPLATES[i];
            if(ClassUtil.equals(this.busEntity.getBusEntExeTemplate(),templateValue[1])){
                template=getLabel(templateValue[0]);
                linkTemplate="";
            }
        }
        // When no entry matches, the template is reported as lblTemCustom. The entity's raw
        // template value then goes into the URL cell.
        if(template==null)
        {
            template=getLabel("lblTemCustom");
            linkTemplate=this.busEntity.getBusEntExeTemplate();
        }
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(template);
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblUrl"));
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?3:5);
        document.createDetailContentCell(linkTemplate);
        /*Definicion del Identificador*/
        document.createRow();
        document.createCell();
        // This subtitle cell spans all 7 columns, so it fills the row on its own.
        document.setCellWidth(7);
        document.createDetailCenterTitleCell(getLabel("sbtDefIde"));
        if(document.isOdtInstance()){
            // ODT begins a new seven-column table for the identifier block. It does the same again
            // for the attribute block further down.
            document.createTable(7, false);
        }
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblPre"));
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?1:5);
        document.createDetailContentCell(busEntity!=null?busEntity.getBusEntIdePreFix():"");
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblNumero"));
        String cellNumeroText=null;
        /*Indica si el numero correspondera al autonumerico*/
        if(busEntity.getBusEntIdeNum()==null || "A".equals(busEntity.getBusEntIdeNum())){
            cellNumeroText=getLabel("lblAutNum");
        }
        /*Indica si el numero correspondera a un numero ingresado por el usuario*/
        else if ("W".equals(busEntity.getBusEntIdeNum())){
            cellNumeroText=getLabel("lblExiIng");
        }
        /*Indica si el numero correspondera a ambos*/
        else if ("B".equals(busEntity.getBusEntIdeNum())){
            cellNumeroText=getLabel("lblAmbos");
        }
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?1:5);
        document.createDetailContentCell(cellNumeroText);
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblSuf"));
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(busEntity!=null?busEntity.getBusEntIdePosFix():"");
        // This full-width empty row separates the identifier block from the attribute block.
        document.createRow();
        document.createCell();
        document.setCellWidth(7);
        document.createContentCell("");
        //Indexa los atributos de la entidad por id
          
        Map<Integer ,AttributeVo> mapAtributosObligatorios=new HashMap<Integer ,AttributeVo>();
        // Indexes the entity's attributes by attId so the fixed attribute slots below can show
        // names. Null entries are skipped. When two attributes share an id, the later one replaces
        // the earlier.
        if(busEntity.getBusEntAttributes()!=null){
            for (AttributeVo att:busEntity.getBusEntAttributes()){
                if (att!=null){
                     mapAtributosObligatorios.put(att.getAttId(), att);   
                }
            }
        }   
        
        
        if(document.isOdtInstance()){
            document.createTable(7, false);
        } 
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAtt1EntNeg"));
        // Each slot looks up its attribute id in the index. An id with no attribute in the map
        // shows an empty name. The slots are paired two per row: attId1–3 with attIdNum1–3, and
        // attId4–5 with attIdDte1–2.
        AttributeVo 
        o=mapAtributosObligatorios.get(busEntity.getAttId1());
        String attNom=o!=null?o.getAttName():"";
        
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(attNom);
        
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAttNum1EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttIdNum1());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?3:5);
        document.createDetailContentCell(attNom);
        
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAtt2EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttId2());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(attNom);
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAttNum2EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttIdNum2());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?3:5);
        document.createDetailContentCell(attNom);
        
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAtt3EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttId3());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(attNom);
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAttNum3EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttIdNum3());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?3:5);
        document.createDetailContentCell(attNom);
                
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAtt4EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttId4());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(attNom);
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAttDte1EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttIdDte1());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?3:5);
        document.createDetailContentCell(attNom);
        
        document.createRow();
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAtt5EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttId5());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?2:5);
        document.createDetailContentCell(attNom);
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAttDte2EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttIdDte2());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?3:5);        
        document.createDetailContentCell(attNom);
        
        // attIdDte3 has no partner slot. For DOCX, an empty cell of width 3 is placed first, so
        // that 3 + title + 3 completes the seven columns.
        if(document.isDocxInstance()){
            document.createRow();
            document.createCell();//Columna Vacia
            document.setCellWidth(3);
        }
        
        if(document.isOdtInstance()){
            document.createRow();
        }
        document.createCell();
        document.createDetailTitleCell(getLabel("lblAttDte3EntNeg"));
        o=mapAtributosObligatorios.get(busEntity.getAttIdDte3());
        attNom=o!=null?o.getAttName():"";
        document.createCell();
        document.setCellWidth(document.isDocxInstance()?3:5);
        document.createDetailContentCell(attNom);
    }

    /**
     * Returns the lblBusEnt label, then ": ", then the entity name. For example, the name ORDERS
     * gives the label followed by ": ORDERS".
     */
    @Override
    public String getDetailsName() {
        return getLabel("lblBusEnt")+": "+busEntity.getBusEntName();
    }

    @Override
    public boolean hasDocuments() {
        return true;
    }

    /**
     * This getter and getBusEntId return null when no entity is wrapped, instead of failing.
     */
    public Integer getEnvId() {
        if(this.busEntity!=null) {
            return busEntity.getEnvId();
        }
        return null;
    }
    public Integer getBusEntId() {
        if(this.busEntity!=null) {
            return busEntity.getBusEntId();
        }
        return null;
    }

    /**
     * Returns the wrapped entity object itself, which may be null after the no-argument
     * constructor.
     */
    public BusEntityVo getBusEntVo() {
    	return this.busEntity;
    }

}
