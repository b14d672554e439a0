/*
 * Renders a database connection as a single table row. Each requested column name is mapped to the
 * connection's name, description, connection string, type label or maximum connection count. Group
 * columns are expanded into their child names, each in its own cell. The detail overload writes
 * nothing, and the details name is null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.DbConnectionVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Wrapper de las conexiones a BD
 *
 */
public class InfDbConnectionVo extends InfBasicVo{

    /**
     * Column names matched against ColumnVo names. A name matching none of them still produces an
     * empty cell.
     */
    public final String DB_NAME="conName";
    public final String DB_TYPE="conType";
    public final String DB_DESC="conDesc";
    public final String DB_CON_STRING="conString";
    public final String DB_MAX_CON="conMax";
    
    private DbConnectionVo dbConnection;
    
    public InfDbConnectionVo() {
    }
    
    public InfDbConnectionVo(DbConnectionVo vo){
        this.dbConnection=vo;
    }

    /**
     * Writes one content cell per column name, into a cell the caller opened with createCell. A
     * null connection or an unknown name gives a null value.
     */
    private void fillDbConnectionCell(String columnName, DocumentWrapper document){
        String value=null;
        if(dbConnection!=null){
            if(DB_NAME.equals(columnName)){
                value=dbConnection.getDbConName();
            }
            else if(DB_DESC.equals(columnName)){
                value=dbConnection.getDbConDesc();
            }
            else if(DB_CON_STRING.equals(columnName)){
                value=dbConnection.getDbConString();
            }
            else if(DB_TYPE.equals(columnName)){
                // The type is compared with the DbConnectionVo type constants and shown as
                // lblTipConOra, lblTipConSQL or lblTipConPos. Any other type leaves the cell null.
                if(DbConnectionVo.TYPE_ORACLE.equals(dbConnection.getDbConType())){
                    value=getLabel("lblTipConOra");
                }
                else if(DbConnectionVo.TYPE_SQLSERVER.equals(dbConnection.getDbConType())){
                    value=getLabel("lblTipConSQL");
                }
                else if(DbConnectionVo.TYPE_POSTGRE.equals(dbConnection.getDbConType())){
                    value=getLabel("lblTipConPos");
                }
            }
            else if(DB_MAX_CON.equals(columnName)){
                // A null maximum stays null instead of becoming the text "null". Any other value
                // is written through toString.
                value=dbConnection.getDbConMaxCon()==null?null:dbConnection.getDbConMaxCon().toString();
            }
        }
        document.createContentCell(value);
    }
    
    private void fillDbConnectionCells(Collection<String> columnNames, DocumentWrapper document){
        for(String name: columnNames){
            document.createCell();
            fillDbConnectionCell(name, document);
        }
    }
    
    @Override
    public void getInformation(Collection<ColumnVo> columns, DocumentWrapper document){
        
        document.createRow();
        for(ColumnVo column: columns){
            if(column.isGroup()){
                fillDbConnectionCells(column.getColumns(), document);
            }
            else{
                document.createCell();
                fillDbConnectionCell(column.getName(), document);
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
