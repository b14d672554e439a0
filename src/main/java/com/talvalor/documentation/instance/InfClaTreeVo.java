/*
 * Renders a class tree only as a single table row. Each requested column name is mapped to the
 * tree's name, description or parent name, and group columns are expanded into their child
 * columns. The detail overload writes nothing, and the details name is null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.ClaTreeVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 *
 * Wrapper de los árboles de clases
 */
public class InfClaTreeVo extends InfBasicVo{
    
    public final String CLA_NAME="claName";
    public final String CLA_DESC="claDesc";
    public final String CLA_NAME_FATHER="claNameFather";
    
    private ClaTreeVo claTree;
    
    public InfClaTreeVo() {
    }
    
    public InfClaTreeVo(ClaTreeVo claTree){
        this.claTree=claTree;
    }

    /**
     * Writes exactly one content cell per column name, into a cell the caller has already opened.
     * Unknown names and a null tree give a null value, which keeps the row aligned with the
     * columns.
     */
    private void fillClaTreeCell(String columnName, DocumentWrapper document){
        String value=null;
        if(claTree!=null){
            if(CLA_NAME.equals(columnName)){
                value=claTree.getClaTreName();
            }
            else if(CLA_DESC.equals(columnName)){
                value=claTree.getClaTreDesc();
            }
            else if(CLA_NAME_FATHER.equals(columnName)){
                value=claTree.getFatherName();
            }
        }
        document.createContentCell(value);
    }
    
    private void fillClaTreeCells(Collection<String> columnNames, DocumentWrapper document){
        for(String name: columnNames){
            document.createCell();
            fillClaTreeCell(name, document);
        }
    }
    
    @Override
    public void getInformation(Collection<ColumnVo> columns, DocumentWrapper document){
        
        document.createRow();
        for(ColumnVo column: columns){
            if(column.isGroup()){
                fillClaTreeCells(column.getColumns(), document);
            }
            else{
                document.createCell();
                fillClaTreeCell(column.getName(), document);
            }
        }
    }

    @Override
    public void getInformation(IDocumentationHelper context,DocumentWrapper document) throws BadElementException {
        
    }

    @Override
    public String getDetailsName() {
        return null;
    }
}
