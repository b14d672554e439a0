/*
 * Holds an environment and exposes only its id. None of the rendering methods here writes
 * anything: the two overrides that take a DocumentWrapper have empty bodies, and the two overloads
 * without a document return null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.EnvironmentVo;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.pdf.PdfPCell;

import java.util.Collection;

/**
 * Wrapper del entorno
 *
 */
public class InfEnvironmentVo extends InfBasicVo {
    
    private EnvironmentVo environment;
    
    public InfEnvironmentVo() {
    }
    
    public InfEnvironmentVo(EnvironmentVo env){
        this.environment=env;
    }

    /**
     * Neither of these overloads takes a DocumentWrapper. Both return null without reading the
     * environment.
     */
    public Collection<PdfPCell> getInformation(Collection<ColumnVo> columns){
        return null;
    }
    
    public Collection<Object> getInformation(IDocumentationHelper context) throws BadElementException {
        return null;
    }

    @Override
    public String getDetailsName() {
        return null;
    }

    /**
     * Returns null when no environment is wrapped.
     */
    public Integer getEnvId() {
        if(this.environment!=null) {
            return environment.getEnvId();
        }
        return null;
    }

    @Override
    public void getInformation(Collection<ColumnVo> columns, DocumentWrapper document) {
        
    }

    @Override
    public void getInformation(IDocumentationHelper context, DocumentWrapper document) throws BadElementException {
        
    }
}
