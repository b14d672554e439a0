package com.talvalor.documentation.xml;

import java.util.ArrayList;
import java.util.Collection;

public class ColumnVo {
    private String name;
    private boolean group;
    private Collection<String> columns;
    
    public ColumnVo(String name, boolean group) {
        this.name = name;
        this.group = group;
    }
    
    public ColumnVo(String column) {
        this(column, false);
    }
    
    public ColumnVo(boolean group) {
        this(null, group);
    }
    
    public void addColumn(String column) {
        if(columns == null) {
            columns = new ArrayList<>();
        }
        
        columns.add(column);
    }
    
    public int length() {
        if(!group)
            return 1;

        return columns == null? 0: columns.size();
    }
    
    public boolean isGroup() {
        return group;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public Collection<String> getColumns() {
        return columns;
    }
    
}
