package com.talvalor.documentation.xml;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.IInformation;
import com.talvalor.vo.DocumentVo;
import com.itextpdf.text.BadElementException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class ElementVo {
    private final int HIDDEN = 0;
    private final int VISIBLE = 1;
    private final int EXPANDED = 2;
    
    private String objectName;
    private int listMode = HIDDEN;
    private Collection<ColumnVo> columns;
    
    private int detailsMode = HIDDEN;
    
    private int detailMode = HIDDEN;
    
    private int relatedMode = HIDDEN;
    
    private Collection<ElementVo> children;
    
    private boolean newPage;
    private ElementVo parent;
    
    private IInformation filter;
    
    private boolean header;
    private boolean footer;
    private boolean toc;
    private boolean logo;
    private boolean objective;
    
    private HashMap<String, String> attributes;
    
    
    public void addColumn(ColumnVo column) {
        if(columns == null)
            columns = new ArrayList<>();
        
        columns.add(column);
    }
    
    public void addRelated(ElementVo element) {
        if(children == null)
            children = new ArrayList<>();
        
        element.setParent(this);
        children.add(element);
    }
    
    public void setShowList() {
        listMode = detailsMode == HIDDEN? EXPANDED: VISIBLE;
    }
    
    public void setShowDetails() {
        detailsMode = listMode == HIDDEN? EXPANDED: VISIBLE;
    }
    
    public void setShowDetail() {
        detailMode = relatedMode == HIDDEN? EXPANDED: VISIBLE;;
    }
    
    public void setShowRelated() {
        relatedMode = detailMode == HIDDEN? EXPANDED: VISIBLE;;
    }
    
    public void setFilter(IInformation filter) {
        this.filter = filter;
    }
    
    public boolean createDocumentation(IDocumentationHelper helper, boolean includeEmpty, boolean forceIncludeList, int level, DocumentWrapper wrapper, boolean firstLevel, boolean getFiles, boolean getImages, boolean newPageAdded) throws MalformedURLException, IOException, BadElementException, DogmaException {
        boolean added = false;
        Collection<? extends IInformation> options = helper.getItems(objectName, filter);
        if(listMode != HIDDEN && (options.size() > 0 || forceIncludeList)) {
            if(!newPageAdded && filter.getParent() == null) {
                wrapper.addNewPage();
            }
            
            newPageAdded = false;
            wrapper.addParagraph(helper.getObjectName(objectName, filter), level + 1);
            
            added = true;
            boolean hasGroup = hasGroup(this.columns);
            wrapper.createTable(columnWidth(this.columns), hasGroup);
            
            wrapper.createRow();
            for(ColumnVo column: columns) {
                wrapper.createCell();
                wrapper.setCellWidth(column.length());
                wrapper.setCellHeight(hasGroup && !column.isGroup()? 2: 1);
                wrapper.createTitleCell(helper.getColumnLabel(objectName, filter, column.getName()));
            }
            wrapper.fixTable();
            if(hasGroup) {
                wrapper.createRow();
                for(ColumnVo column: columns) {
                    if(column.isGroup()) {
                        for(String group: column.getColumns()) {
                            wrapper.createCell();
                            wrapper.createTitleCell(helper.getColumnLabel(objectName, filter, group));
                        }
                    }
                }
            }
            
            if(options != null) {
               for(IInformation option: options) {
                   option.getInformation(columns, wrapper);
               }
            }
        } else if(listMode != HIDDEN && (includeEmpty || forceIncludeList) && filter.getParent() == null) {
            wrapper.addParagraph(helper.getObjectName(objectName, filter), level + 1);
            newPageAdded = true;
            if(forceIncludeList) {
                boolean hasGroup = hasGroup(this.columns);
                wrapper.createTable(columnWidth(this.columns), hasGroup);
                
                wrapper.createRow();
                for(ColumnVo column: columns) {
                    wrapper.createCell();
                    wrapper.setCellWidth(column.length());
                    wrapper.setCellHeight(hasGroup && !column.isGroup()? 2: 1);
                    wrapper.createTitleCell(helper.getColumnLabel(objectName, filter, column.getName()));
                }
            }
            
            wrapper.addNewPage();
        }
        
        if(detailsMode != HIDDEN && added) {
            for(IInformation option: options) {
                if(detailMode != HIDDEN && option.getDetailsName() != null && option.getDetailsName().length() > 0) {
                    wrapper.addBlankSpace();
                    wrapper.addParagraph(option.getDetailsName(), new Integer(level));
                    option.getInformation(helper, wrapper);
                    
                    if(option.hasDocuments() && (detailMode == EXPANDED || detailMode == VISIBLE)) {
                        addDocuments(option, helper, wrapper, getFiles, getImages);
                    }
                }
                
                if(relatedMode != HIDDEN && children != null) {
                    for(ElementVo child: children) {
                        child.setFilter(option);
                        if(relatedMode == EXPANDED || relatedMode == VISIBLE) {
                            added = child.createDocumentation(helper, includeEmpty, forceIncludeList, level + 1, wrapper, true, getFiles, getImages, newPageAdded);
                        }
                    }
                }
            }
        }
        
        return added;
    }
    
    public void setAttributes(Attributes attrs) {
        this.attributes = new HashMap<>();
        for(int i = 0; i < attrs.getLength(); i++) {
            this.attributes.put(attrs.getLocalName(i), attrs.getValue(i));
        }
    }
    
    private Collection<DocumentVo> addDocuments(IInformation detail, IDocumentationHelper helper, DocumentWrapper wrapper, boolean getFiles, boolean getImages) throws IOException, MalformedURLException, BadElementException, DogmaException {
        Collection<DocumentVo> attachedDocuments = new ArrayList<>();
        DocumentAccessor.getInstance().getDocumentManager(null);
        Collection<DocumentVo> documents = helper.getDocuments(detail);
        ArrayList fileDocuments = new ArrayList();
        ArrayList imageDocuments = new ArrayList();
        if(documents != null && documents.size() > 0) {
            String content;
            UserData userData = ThreadData.getUserData();

            for(DocumentVo document: documents) {
                content = document.getDocName().toLowerCase();
                if(getImages &&
                    (content.toLowerCase().endsWith("documentation.jpg") || content.toLowerCase().endsWith("documentation.png"))) {
                    wrapper.addImage(DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), document.getDocId(),
                            userData, false).getTmpFilePath());
                } else {
                    if(getFiles && content.endsWith("documentation.txt"))
                        wrapper.addFile(DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), document.getDocId(),
                                                    userData, false).getTmpFilePath());
                }
            }
        }
        
        attachedDocuments.addAll(imageDocuments);
        attachedDocuments.addAll(fileDocuments);
        
        return attachedDocuments;
    }
    
    private int columnWidth(Collection<ColumnVo> columns) {
        int totalColumns = 0;
        if(columns != null) {
            for(ColumnVo column: columns) {
                totalColumns += column.length();
            }
        }
        
        return totalColumns;
    }
    
    private boolean hasGroup(Collection<ColumnVo> columns) {
        for(ColumnVo column: columns) {
            if(column.isGroup())
                return true;
        }
        
        return false;
    }
    
    public ElementVo getParent() {
        return this.parent;
    }
    
    public void setParent(ElementVo element) {
        this.parent = element;
    }
    
    public void setObject(String object) {
        this.objectName = object;
    }
    
    public void setInNewPage(boolean newPage) {
        this.newPage = newPage;
    }
    
    public void setFooter(boolean footer) {
        this.footer = footer;
    }
    
    public void setHeader(boolean header) {
        this.header = header;
    }
    
    public void setToc(boolean toc) {
        this.toc = toc;
    }
    
    public boolean mustAddHeader() {
        return header;
    }
    
    public boolean mustAddFooter() {
        return footer;
    }
    
    public boolean mustAddToc() {
        return toc;
    }
    
    public void setLogo(boolean logo) {
        this.logo = logo;
    }
    
    public boolean mustAddLogo() {
        return this.logo;
    }
    
    public void setObjective(boolean objective) {
        this.objective = objective;
    }
    
    public boolean mustAddObjective() {
        return this.objective;
    }
    
    public boolean mustAddNewPage() {
        return this.newPage;
    }
    
    public HashMap<String, String> getAttributes() {
        return this.attributes;
    }
    
}
