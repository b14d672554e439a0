/*
 * Backs the admin screens for home page templates: a paged list, create, update, clone, delete and
 * an HTML preview, each reached through CoreFacade. The shared homePageTemplate field carries
 * state between requests. canCreate, canUpdate, canClone and loadDataPreview fill it, and confirm,
 * confirmClone and getObjectId read it, so one of the fillers must run before those. On update,
 * confirm compares the section markers left in the new HTML with the sections that dashboards
 * still use, and it refuses to save while any used section has been removed. The selection is
 * reset after each save or delete so that the list can mark the affected templates.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomePageTemplateBean extends BasicAdminBean<HomePageTemplateVo> {

    private static final long serialVersionUID = -3565536536684373192L;

    /**
     * Name of the client-side JavaScript function that loadDataPreview calls in its response.
     */
    private static final String previewMethodName = "loadDataPreview";

    /**
     * The template being worked on: a new empty one after canCreate, a loaded one after canUpdate,
     * canClone or loadDataPreview; confirm and confirmClone change and save this same object.
     */
    private HomePageTemplateVo homePageTemplate;

    /**
     * Picks insert (true) or update with a section check (false) in confirm; it starts true,
     * canCreate sets it true, canUpdate sets it false, and canClone leaves it as it was.
     */
    private boolean modeCreate = true;
    /**
     * Set by canUpdate from whether the dependency collection is non-empty and cleared by
     * canCreate; nothing in this class reads it except its getter.
     */
    private boolean hasDependencies;

    /**
     * Constructor
     */
    public HomePageTemplateBean(String elementName) {
        super(elementName);
    }
    
    
    /**
     * reads user's entered data and populates Home Page Designer Object (home page template)
     */
    private void readHomePageParameters(HttpServletRequestResponse hsr) {
        // The name is stored upper-cased, e.g. "Main" becomes "MAIN"; confirmClone does the same.
        homePageTemplate.setHomePageName(getParameterAsString(hsr, "hptName").toUpperCase());
        homePageTemplate.setHomePageDesc(getParameterAsString(hsr, "hptDesc"));
        homePageTemplate.setHomePageHtml(getParameterAsString(hsr, "hptHtml"));
    }
    
    /**
     * Returns, as strings in the order found with duplicates kept, the digits after each
     * "[section_" marker; e.g. "[section_12] a [section_3]" gives ["12","3"], and html that
     * StringUtil.notEmpty rejects gives an empty list.
     */
    private List<String> extractSectionIds(String html)
    {
        List<String> sectionIds=new ArrayList<String>();
        if(StringUtil.notEmpty(new String[]{html}))
        {
            // The pattern needs a literal '[' then "section_" then one or more digits, captured as
            // group 1; no closing bracket is required.
            Matcher matcher=Pattern.compile("[\\[]section_([0-9][0-9]*)").matcher(html);
            while(matcher.find())
                sectionIds.add(matcher.group(1));
        }
        
        return sectionIds;
    }

    public void init(HttpServletRequestResponse hsr) {
      super.init(hsr);
    }

    public HomePageTemplateVo getEditionObject() {
       return homePageTemplate;
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public Collection<?> getDependencies(HttpServletRequestResponse hsr, boolean canDelete) {

        Integer id = getParameterAsInteger(hsr, "id");

        try {
            return CoreFacade.getInstance().getHomePageTemplateDependencies(id);
        }
        catch(DogmaException e) {
            processException(hsr, e);
        }
        
        // Reached only after processException has handled a DogmaException, so callers receive
        // null in that case.
        return null;
    }


    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public boolean canCreate(HttpServletRequestResponse hsr) {
        // Clears any state left by an earlier edit so that confirm will insert a fresh template;
        // creation is never refused here.
        modeCreate = true;
        hasDependencies = false;
        homePageTemplate = new HomePageTemplateVo();
        return true;
    }


    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public boolean canUpdate(HttpServletRequestResponse hsr) {
        // Set before the lookup, so the bean is in update mode even when the lookup fails.
        modeCreate = false;
        Integer id = getParameterAsInteger(hsr, "id");

        try {
            homePageTemplate = CoreFacade.getInstance().getHomePageTemplateVo(id);

            // An id that matches no template refuses the update.
            if(homePageTemplate==null) {
                return false;
            }
            hasDependencies = CollectionUtil.notEmpty(CoreFacade.getInstance().getHomePageTemplateDependencies(id));
        }
        catch(DogmaException e) {
            processException(hsr, e);
            return false;
        }

        return true;
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public boolean canClone(HttpServletRequestResponse hsr) {
        // Leaves modeCreate and hasDependencies untouched; confirmClone inserts regardless of
        // mode.
        Integer id = getParameterAsInteger(hsr, "id");

        try {
            homePageTemplate = CoreFacade.getInstance().getHomePageTemplateVo(id);

            if(homePageTemplate==null) {
                return false;
            }
        }
        catch(DogmaException e) {
            processException(hsr, e);
            return false;
        }

        return true;
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public AjaxXml confirm(HttpServletRequestResponse hsr) {
        AjaxXml axml = new AjaxXml();
        try {
            // Becomes true when any section removed from the HTML is still used by a dashboard; it
            // blocks the save below.
            boolean existInactive=false;//itera por todos los elementos,si hay al menos un elemento que no est\u00E1 y se est\u00E1 eliminando, se agrega un msg
            readHomePageParameters(hsr);

            // Only updates are checked, since the check looks up dashboards by the template's
            // existing id.
            if(!modeCreate)
            {
                UserData userData =  getUserData(hsr);
                //check if there are dashboards using sections that are not used now
                Map<Integer, Collection<String>> usedSection=CoreFacade.getInstance().getSectionsUsedByDashboards(userData.getEnvironmentId(), homePageTemplate.getHomePageId());
                Collection<String> sectionIds=extractSectionIds(homePageTemplate.getHomePageHtml());
                for(Integer sectionId:usedSection.keySet())
                {
                    // Sections still present in the new HTML are fine. Example: usedSection
                    // {5:[A], 7:[B]} with HTML containing only "[section_5" adds msgSecDshInUse
                    // with params "7" and "B", and nothing is saved.
                    if(sectionIds.contains(sectionId.toString()))
                        continue;
                    
                    Collection<String> dashboards=usedSection.get(sectionId);
                        
                    //hay un dashboard que usa una seccion y ya no est\u00E1 asociada a lo HomePage
                    if(dashboards!=null && !dashboards.isEmpty())
                    {
                        Collection<String> msgParams=new ArrayList<String>();
                        msgParams.add(sectionId.toString());
                        msgParams.add(StringUtil.join(", ",dashboards));
                        addMessage("msgSecDshInUse",msgParams);
                        existInactive=true;
                    }
                }
            }
                        
            // When blocked, axml stays an empty AjaxXml carrying only the messages, so the user
            // stays on the form.
            if(!existInactive)
            {
                if(modeCreate)
                    CoreFacade.getInstance().insertHomePageTemplate(homePageTemplate, getUserData(hsr));
                else
                    CoreFacade.getInstance().updateHomePageTemplate(homePageTemplate, getUserData(hsr));

                // The selection becomes just the saved template's id, read after the insert or
                // update call.
                resetSelected();
                this.addSelected(homePageTemplate.getHomePageId());

                axml = generateResultGoBack(hsr);
            }
        }
        catch(DogmaException e) {
            processException(hsr, e);
        }

        // Runs on every path, including after an exception or a blocked save, so messages always
        // reach the client.
        generateXmlMessages(hsr, axml);
        return axml;
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public DeleteResultVo processDelete(HttpServletRequestResponse hsr) {

        UserData userData =  getUserData(hsr);

        // Cleared first so the selection ends up holding exactly the ids being deleted.
        resetSelected();
        
        try {
            // Ids come semicolon-separated, e.g. "4;9" selects 4 and 9, loads both templates and
            // removes them in one call.
            String[] ids = StringUtil.split(getParameterAsString(hsr, "id"), ";");
            
            Integer homePageTemplateId;
            Collection<HomePageTemplateVo> homePageTemplateList=new ArrayList<HomePageTemplateVo>();
            for (String idTmp : ids) {
            	homePageTemplateId=Integer.valueOf(idTmp);
                addSelected(homePageTemplateId);
                homePageTemplateList.add(CoreFacade.getInstance().getHomePageTemplateVo(homePageTemplateId));
            }

            return CoreFacade.getInstance().removeHomePageTemplate(homePageTemplateList, userData);
        }
        catch(DogmaException e) {
            processException(hsr, e);
        }

        // An empty result is returned when a DogmaException was raised.
        return new DeleteResultVo();
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public NavigationVo getDataList(HttpServletRequestResponse hsr) {
        try {

            // Pages are 1-based; zero or negative values are raised to 1.
            if (currentPage.intValue() <= 0) {
               currentPage = 1;
            }

            int nRows = Parameters.ROWS_PER_PAGE;
            // The end row is inclusive: with 20 rows per page, page 3 gives nfrom 60 and
            // nfrom_start 41, so rows 41 to 60 are requested.
            Integer nfrom = currentPage * nRows;
            Integer nfrom_start = nfrom - nRows + 1;

            return CoreFacade.getInstance().getHomePageTemplateList(nfrom_start, nfrom, (HomePageTemplateFilterVo)filter);
        }
        catch(DogmaException e) {
            processException(hsr, e);
        }

        return new NavigationVo();
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public void initFilter(HttpServletRequestResponse hsr) {
        // A new filter is built from the current request each time, replacing the previous one.
        HomePageTemplateFilterVo filterTmp = new HomePageTemplateFilterVo();
        filterTmp.init(hsr.getRequest());
        filter = filterTmp;
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse hsr) {

        UserData userData = getUserData(hsr);
        HomePageTemplateVo hpVo = (HomePageTemplateVo)vo;

        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

        cells.add(new AjaxCell(hpVo.getHomePageName()));

        // For default templates the stored description is used as a label key and translated into
        // the user's label set and language.
        if(hpVo.isApiaDefaultHomePageTemplate())
        {
            cells.add(new AjaxCell(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), hpVo.getHomePageDesc())));
        }
        else
        {
            cells.add(new AjaxCell(hpVo.getHomePageDesc()));
        }
        
        cells.add(new AjaxCell(hpVo.getRegUser()));
        // Cells go in this order: name, description, registering user, registration date.
        cells.add(new AjaxCell(getDateAsString(hsr, hpVo.getRegDate())));
        
        AjaxRow row = new AjaxRow(cells);

        // Row properties read by the client list: the id, and whether the row is currently
        // selected.
        row.addProperty("id", hpVo.getHomePageId());
        row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(hpVo.getHomePageId())));
        
        // Default templates are flagged so that the client can keep them from being edited.
        if(hpVo.isApiaDefaultHomePageTemplate())
            row.addProperty("uneditableTR", Boolean.valueOf(true));   
       
        //only allows to clone default ApiA Sections (id<1000)
        if(hpVo.getHomePageId().intValue() < 1000)
            row.addProperty("canClone", Boolean.valueOf(true));
        
        return row;
    }

    /**
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean
     */
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse hsr) {
        // This list shows no additional info row.
        return null;
    }
    
    /**
     * Builds a modal form that posts by Ajax back to the last called URL, e.g.
     * "/x.run?tabId=...&action=confirmClone&isAjax=true", asking for a required name of up to 50
     * characters and a description of up to 255.
     */
    public AjaxXml prepareCloneModal(HttpServletRequestResponse hsr) {

        UserData userData =  getUserData(hsr);
        
        AjaxForm form = new AjaxForm( LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnClo")
                ,"/"+ BasicAction.getLastUrlCalled(hsr)+".run" 
                +"?tabId="+getTabId(hsr)
                +"&action=confirmClone"
                +"&isAjax=true");
        
        form.setAjaxSumbit(true);


        AjaxElement in = AjaxElementFactory.text("hptName"
                ,LabelManager.getName(userData.getLabelSetId()
                ,userData.getLangId(), "lblNom"));
        
        in.addProperty("mandatory", "true"); 
        // A validation class string that the client reads from the field.
        in.addProperty("class", "validate['required','~validName']"); 
 
        in.addProperty("maxlength", "50");
        form.addElement(in);

        in = AjaxElementFactory.text("hptDesc"
                ,LabelManager.getName(userData.getLabelSetId()
                ,userData.getLangId(), "lblDesc"));

        in.addProperty("maxlength", "255");
        form.addElement(in);
        
        form.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnClo"))); 
                
        return new AjaxXml(new AjaxLoad(form));
    }
    
    public AjaxXml confirmClone(HttpServletRequestResponse hsr)
    {
        AjaxXml axml = new AjaxXml();
        
        try {
                       
            // The id is cleared so that the insert stores a new record; the HTML and other fields
            // stay as canClone loaded them.
            homePageTemplate.setHomePageId(null);//new id
            // Only the name and description are taken from the clone form.
            homePageTemplate.setHomePageName(getParameterAsString(hsr, "hptName").toUpperCase());
            homePageTemplate.setHomePageDesc(getParameterAsString(hsr, "hptDesc"));
            
            CoreFacade.getInstance().insertHomePageTemplate(homePageTemplate, getUserData(hsr));
            
            resetSelected();
            this.addSelected(homePageTemplate.getHomePageId());

            axml = generateResultGoBack(hsr);
        }
        catch(DogmaException e) {
            processException(hsr, e);
        }
        
        generateXmlMessages(hsr, axml);
        return axml;
    }
    
    public AjaxXml loadDataPreview(HttpServletRequestResponse hsr) {

        AjaxXml axml = new AjaxXml();

        try {
            Integer id = getParameterAsInteger(hsr, "id");
            // Replaces the shared homePageTemplate, so an edit that was in progress now refers to
            // the previewed template.
            homePageTemplate = CoreFacade.getInstance().getHomePageTemplateVo(id);

            if(homePageTemplate==null) {
            	// An unknown id is sent to the catch below as the msgRegNoExi message, leaving an
            	// empty response with that message.
            	throw new DogmaException("msgRegNoExi");
            }

            String name  = homePageTemplate.getHomePageName();
            
            // The translated description is written into the object itself, not only into the
            // output.
            if(homePageTemplate.isApiaDefaultHomePageTemplate())
            {
                UserData userData =  getUserData(hsr);
                homePageTemplate.setHomePageDesc(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), homePageTemplate.getHomePageDesc()));
            }
            String desc  = homePageTemplate.getHomePageDesc();
            String html  = homePageTemplate.getHomePageHtml();

            // Produces a call such as loadDataPreview('NAME','desc','html'), with each argument
            // escaped to fit inside a single-quoted JavaScript string.
            AjaxFunction afx = new AjaxFunction(previewMethodName+"('"+toJsStringContent(name)+"','"+toJsStringContent(desc)+"','"+toJsStringContent(html)+"')");
            axml = new AjaxXml(new AjaxLoad(afx));
        }
        catch(DogmaException e) {
            processException(hsr, e);
        }

        generateXmlMessages(hsr, axml);
        return axml;
    }


    /**
     * Escapes a value for use inside a quoted JavaScript string literal; String.valueOf turns null
     * into the text "null".
     */
    private static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        // Sixteen extra chars of capacity give room for escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '<': case '>': case '&': case '\u2028': case '\u2029':
                    sb.append(String.format("\\u%04X", (int) c)); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }


    /*****************+ GETTER AND SETTERS ******************/

    public boolean isModeCreate() {
        return modeCreate;
    }

    public void setModeCreate(boolean modeCreate) {
        this.modeCreate = modeCreate;
    }


    public boolean isHasDependencies() {
        return hasDependencies;
    }


    public void setHasDependencies(boolean hasDependencies) {
        this.hasDependencies = hasDependencies;
    }

    @Override
    public Integer getObjectId() {
        // Reads the shared template, so one of canCreate, canUpdate, canClone or loadDataPreview
        // must have set it first.
        return homePageTemplate.getHomePageId();
    }

    @Override
    public Integer getObjectId(BasicVo vo) {
        return ((HomePageTemplateVo)vo).getHomePageId();
    }

    @Override
    public String getObjectName(BasicVo vo) {
        return ((HomePageTemplateVo)vo).getHomePageName();
    }
}
