package com.talvalor.documentation;

import com.talvalor.documentation.xml.ColumnVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Main document helper
 */
public interface IInformation {

    /**
     * Section information insertion
     * 
     * @param collection    document elment collection
     * @param wrapper       document generator
     */
    public void getInformation(Collection<ColumnVo> collection, DocumentWrapper wrapper) ;
    
    /**
     * Detail information insertion
     * 
     * @param documentHelper    document helper
     * @param wrapper           document generator
     * @throws BadElementException
     */
    public void getInformation(IDocumentationHelper documentHelper, DocumentWrapper wrapper)throws BadElementException;

    /**
     * Returns details name
     * 
     * @return String details name
     */
    public String getDetailsName();
    
    /**
     * Returns information parent
     * 
     * @return IInformation parent 
     */
    public IInformation getParent();
    
    /**
     * Returns Lang ID
     * 
     * @return Integer Lang ID
     */
    public Integer getLangId();
    
    /**
     * Returns Labelset
     * 
     * @return Integer Labelset
     */
    public Integer getLabelSet();
    
    /**
     * Returns whether there are attached documents
     * 
     * @return boolean
     */
    public boolean hasDocuments();
}
