/*
 * Implements IDocumentationHelper with every method returning null. Nothing here produces a
 * document, and callers get null in place of item collections, attached documents, object names
 * and column labels, so they must handle null rather than an empty result.
 */
package com.talvalor.documentation;

import com.talvalor.DogmaException;
import com.talvalor.documentation.xml.ElementVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.custom.DocumentationVo;

import java.util.Collection;

public class EditableDocumentation implements IDocumentationHelper {

    @Override
    public String createDocument(DocumentationVo vo, Collection<ElementVo> elements, IInformation information) throws Exception {
        
        return null;
    }

    @Override
    public Collection<? extends IInformation> getItems(String elementName, IInformation information) throws DogmaException {
        
        return null;
    }

    @Override
    public Collection<DocumentVo> getDocuments(IInformation information) throws DogmaException {
        
        return null;
    }

    @Override
    public String getObjectName(String elementName, IInformation information) {
        
        return null;
    }

    @Override
    public String getColumnLabel(String elementName, IInformation information, String column) {
        
        return null;
    }
    
}
