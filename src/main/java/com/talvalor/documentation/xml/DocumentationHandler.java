package com.talvalor.documentation.xml;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentationHandler extends DefaultHandler {
    public static final String ELEMENT_DOCUMENT = "document";
    public static final String ELEMENT_HEADER = "header";
    public static final String ELEMENT_FOOTER = "footer";
    public static final String ELEMENT_PAGES = "pages";
    public static final String ELEMENT_PAGE = "page";
    public static final String ELEMENT_LOGO = "logo";
    public static final String ELEMENT_OBJECTIVE = "objective";
    public static final String ELEMENT_TOC = "toc";
    public static final String ELEMENT_OBJECT = "object";
    public static final String ELEMENT_LIST = "list";
    public static final String ELEMENT_GROUP = "group";
    public static final String ELEMENT_COLUMN = "column";
    public static final String ELEMENT_DETAILS = "details";
    public static final String ELEMENT_DETAIL = "detail";
    public static final String ELEMENT_RELATED = "related";
    
    private boolean inDocument;
    private boolean inPages;
    private boolean inPage;
    private boolean inObject;
    private boolean inList;
    private boolean inGroup;
    private boolean inColumn;
    private boolean inRelated;
    
    private boolean firstPage = true;
    private boolean newPagePending = false;
    
    private Collection<ElementVo> elements = new ArrayList<>();
    private ElementVo currentElement;
    private ColumnVo currentColumn;
    
    @Override
    public void startDocument() throws SAXException {
        
    }
    
    @Override
    public void endDocument() throws SAXException {
        
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if(ELEMENT_DOCUMENT.equals(qName)) {
            this.inDocument = true;
            readDocument(attributes);
        } else if(ELEMENT_HEADER.equals(qName)) {
            if(!inDocument) {
                throw new SAXException("<document> expected");
            }
            
            addHeader(attributes);
        } else if(ELEMENT_FOOTER.equals(qName)) {
            if(!inDocument) {
                throw new SAXException("<document> expected");
            }
            
            addFooter(attributes);
        } else if(ELEMENT_PAGES.equals(qName)) {
            if(!inDocument)
                throw new SAXException("<document> expected");
            
            inPages = true;
        } else if(ELEMENT_PAGE.equals(qName)) {
            if(!inPages)
                throw new SAXException("<pages> expected");
            
            this.newPagePending = this.firstPage? false: true;
            this.firstPage = false;
            inPage = true;
        } else if(ELEMENT_LOGO.equals(qName)) {
            if(!inPage)
                throw new SAXException("<page> expected");
        } else if(ELEMENT_OBJECTIVE.equals(qName)) {
            if(!inPage)
                throw new SAXException("<page> expected");
        } else if(ELEMENT_TOC.equals(qName)) {
            if(!inPage)
                throw new SAXException("<page> expected");
        } else if(ELEMENT_OBJECT.equals(qName)) {
            if(!inPage && !inRelated)
                throw new SAXException("<page>|<related> expected");
            
            inObject = true;
            addObject(attributes);
        } else if(ELEMENT_LIST.equals(qName)) {
            if(!inObject)
                throw new SAXException("<object> expected");
            
            inList = true;
            currentElement.setShowList();
        } else if(ELEMENT_GROUP.equals(qName)) {
            if(!inList)
                throw new SAXException("<list> expected");
            
            inGroup = true;
            currentColumn = new ColumnVo(attributes.getValue("name"), true);
        } else if(ELEMENT_COLUMN.equals(qName)) {
            if(!inList && !inGroup)
                throw new SAXException("<list>|<group> expected");
            
            inColumn = true;
        } else if(ELEMENT_DETAILS.equals(qName)) {
            if(!inObject)
                throw new SAXException("<object> expected");
            
            currentElement.setShowDetails();
        } else if(ELEMENT_DETAIL.equals(qName)) {
            if(!inObject)
                throw new SAXException("<object> expected");
            
            currentElement.setShowDetail();
        } else if(ELEMENT_RELATED.equals(qName)) {
            if(!inObject)
                throw new SAXException("<object> expected");
            
            inRelated = true;
            currentElement.setShowRelated();
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(ELEMENT_DOCUMENT.equals(qName)) {
            this.inDocument = false;
        } else if(ELEMENT_HEADER.equals(qName)) {
            
        }else if(ELEMENT_FOOTER.equals(qName)) {
            
        } else if(ELEMENT_PAGES.equals(qName)) {
            inPages = false;
        } else if(ELEMENT_PAGE.equals(qName)) {
            inPage = false;
        } else if(ELEMENT_LOGO.equals(qName)) {
            addLogo();
        } else if(ELEMENT_OBJECTIVE.equals(qName)) {
            addObjective();
        } else if(ELEMENT_TOC.equals(qName)) {
            addToc();
        } else if(ELEMENT_OBJECT.equals(qName)) {
            inObject = false;
            if(this.currentElement != null)
                this.currentElement = this.currentElement.getParent();
        } else if(ELEMENT_LIST.equals(qName)) {
            inList = false;
        } else if(ELEMENT_GROUP.equals(qName)) {
            inGroup = false;
            if(this.currentColumn.length() > 0) {
                this.currentElement.addColumn(this.currentColumn);
            }
            
            this.currentColumn = null;
        } else if(ELEMENT_COLUMN.equals(qName)) {
            inColumn = false;
        } else if(ELEMENT_DETAILS.equals(qName)) {
            
        } else if(ELEMENT_DETAIL.equals(qName)) {
            
        } else if(ELEMENT_RELATED.equals(qName)) {
            inRelated = false;
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if(inColumn) {
            if(inGroup) {
                currentColumn.addColumn(new String(ch, start, length));
            } else {
                currentElement.addColumn(new ColumnVo(new String(ch, start, length)));
            }
        }
    }
    
    private void addObject(Attributes attributes) {
        ElementVo object = new ElementVo();
        object.setObject(attributes.getValue("name"));
        if(this.currentElement == null) {
            elements.add(object);
        } else {
            this.currentElement.addRelated(object);
        }
        
        this.currentElement = object;
        this.currentElement.setInNewPage(this.newPagePending);
        this.newPagePending = false;
    }
    
    private void addHeader(Attributes attributes) {
        ElementVo element = new ElementVo();
        element.setHeader(true);
        element.setAttributes(attributes);
        elements.add(element);
    }
    
    private void addFooter(Attributes attributes) {
        ElementVo element = new ElementVo();
        element.setFooter(true);
        element.setAttributes(attributes);
        elements.add(element);
    }
    
    private void addToc() {
        ElementVo element = new ElementVo();
        element.setToc(true);
        element.setInNewPage(this.newPagePending);
        elements.add(element);
        
        this.newPagePending = false;
    }
    
    private void addLogo() {
        ElementVo element = new ElementVo();
        element.setLogo(true);
        element.setInNewPage(this.newPagePending);
        elements.add(element);
        
        this.newPagePending = false;
    }
    
    private void addObjective() {
        ElementVo element = new ElementVo();
        element.setObjective(true);
        element.setInNewPage(this.newPagePending);
        elements.add(element);
        
        this.newPagePending = false;
    }
    
    private void readDocument(Attributes attributes) {
        
    }
    
    public Collection<ElementVo> getElements() {
        return this.elements;
    }
    
}
