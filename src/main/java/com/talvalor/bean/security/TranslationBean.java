/*
 * Backs the page that lists objects of an environment and edits the translated title and
 * description of one object per language. The filter drives a paged query through gotoPage.
 * setTranslations loads one object's stored translations with its original text and label,
 * choosing the lookup by a one-letter type code. confirm reads the edited rows from the request
 * and sends them for synchronization, and the getImage overloads reload the translations and turn
 * their completeness into an icon path; the no-argument one reads selectedIds and objectName, so
 * confirm and setTranslations must have run first on the same bean.
 */
package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.TranslationFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class TranslationBean extends DogmaAbstractNavigationBean{
    /**
     * Shared by setFilter, getFilter and gotoPage; each setFilter call copies the request's fields
     * and then sets the environment id from the same request.
     */
    private TranslationFilter filter = new TranslationFilter();


    /**
     * Replaced by every setTranslations call, including the ones inside both getImage overloads,
     * so after getImage it holds the list that decided the icon.
     */
    private Collection<TranslationVo> translations = null;
    private String objectName;
    /**
     * Parts of the request parameter "selected" split on "-": environment id, object id, type code
     * and object name, in that order; filled only by confirm.
     */
    private String[] selectedIds = null;

    /**
     * Untranslated title and description of the object last loaded; a type code that matches no
     * branch leaves both as the previous load set them.
     */
    private String objectOriginalText;
    private String objectOriginalLabel;

    public String getObjectOriginalText() {
        return objectOriginalText;
    }

    public void setObjectOriginalText(String text) {
        objectOriginalText = text;
    }


    public String getObjectOriginalLabel() {
        return objectOriginalLabel;
    }

    public void setObjectOriginalLabel(String label) {
        objectOriginalLabel = label;
    }

    
    /**
     * The environment id is set after the request's fields are copied, so it always comes from
     * getEnvId for this request.
     */
    public void setFilter(HttpServletRequest req) {
        this.filter.setFilter(req);
        this.filter.setEnvId(getEnvId(req));
    }

    
    public TranslationFilter getFilter(){
        return this.filter;
    }


    
    public Collection<TranslationVo> getTranslations(){
       return translations;
    }
    
    public String getObjectName() {return this.objectName;}
    
    /**
     * envId and id must be numeric text, because Integer.valueOf throws NumberFormatException and
     * only DogmaException is caught; a DogmaException from the core becomes a page message and
     * leaves translations as already assigned.
     */
    public void setTranslations(String envId, String id, String tipId, String objectName) {
        try {
            this.objectName = objectName;
            // Fetched before the type switch, so translations are set even if the later lookup of
            // the original text fails.
            translations = CoreFacade.getInstance().getTranslations(Integer.valueOf(envId), Integer.valueOf(id), tipId);
            if ("F".equals(tipId)) {
                FormVo form = CoreFacade.getInstance().getForm(Integer.valueOf(envId), Integer.valueOf(id));
                setObjectOriginalText(form.getFrmTitle());
                setObjectOriginalLabel(form.getFrmDesc());
            } else if ("P".equals(tipId)) {
                // Version 1 of the process is tried first; if that returns null, the latest
                // version number is fetched and that version is read instead.
                ProcessVo process = CoreFacade.getInstance().getProcess(Integer.valueOf(envId), Integer.valueOf(id),
                        Integer.valueOf(1));
                if (process == null) {
                    Integer lastVersion = CoreFacade.getInstance().getProcessLastVersion(Integer.valueOf(envId),
                            Integer.valueOf(id));
                    process = CoreFacade.getInstance().getProcess(Integer.valueOf(envId), Integer.valueOf(id),
                            lastVersion);
                }
                setObjectOriginalText(process.getProTitle());
                setObjectOriginalLabel(process.getProDesc());
            }
            else if ("A".equals(tipId)) {
                AttributeVo att = CoreFacade.getInstance().getAttributeByIdForBI(Integer.valueOf(envId),Integer.valueOf(id));
                setObjectOriginalText(att.getAttLabel());
                setObjectOriginalLabel(att.getAttDesc());
            }
            else if ("T".equals(tipId)) {
                TaskVo task = CoreFacade.getInstance().getTask(Integer.valueOf(envId), Integer.valueOf(id));
                setObjectOriginalText(task.getTskTitle());
                setObjectOriginalLabel(task.getTskDesc());
            }
            else if ("E".equals(tipId)) {
                BusEntityVo busEnt = CoreFacade.getInstance().getBusEntity(Integer.valueOf(envId), Integer.valueOf(id));
                setObjectOriginalText(busEnt.getBusEntTitle());
                setObjectOriginalLabel(busEnt.getBusEntDesc());
            }
            else if ("Q".equals(tipId)) {
                QueryVo query = CoreFacade.getInstance().getQueryVo(Integer.valueOf(envId), Integer.valueOf(id),false);
                setObjectOriginalText(query.getQryTitle());
                setObjectOriginalLabel(query.getQryDesc());
            }
            else if ("C".equals(tipId)) {
                ClaTreeVo cla = CoreFacade.getInstance().getClasification(Integer.valueOf(envId), Integer.valueOf(id));
                setObjectOriginalText(cla.getClaTreName());
                setObjectOriginalLabel(cla.getClaTreDesc());
            }
            else if ("S".equals(tipId)) {
                BusEntStatusVo stat = CoreFacade.getInstance().getStatus(Integer.valueOf(envId), Integer.valueOf(id));
                setObjectOriginalText(stat.getEntStaName());
                setObjectOriginalLabel(stat.getEntStaDesc());
            }
            else if ("U".equals(tipId)) {
                // Functionalities are looked up by id alone, without the environment.
                FunctionalityVo fnc = CoreFacade.getInstance().getFunctionalityVo(Integer.valueOf(id));
                setObjectOriginalText(fnc.getFncTitle());
                setObjectOriginalLabel(fnc.getFncDesc());
            }
            else if ("O".equals(tipId) || "I".equals(tipId)) {
                QryColumnVo col = CoreFacade.getInstance().getQryColumnById(Integer.valueOf(envId), Integer.valueOf(id));
                setObjectOriginalText(col.getQryColHeadName());
                setObjectOriginalLabel(col.getQryColTooltip());
                
            }
        } catch (DogmaException e) {
            super.addMessage(e);
        }
    }

    /**
     * langs, texts and tooltips are read as parallel arrays, so index i of each belongs to the
     * same language row.
     */
    public void confirm(HttpServletRequest req){
        Collection<TranslationVo> translations = new ArrayList<TranslationVo>();
        // Example: selected "3-41-F-name" gives envId 3, object id 41, type F and object name
        // "name"; the array is kept for the no-argument getImage.
        this.selectedIds = (req.getParameter("selected")).split("-");
        
        String[] langs = req.getParameterValues("language");
        String[] texts = req.getParameterValues("translation");
        String[] tooltips = req.getParameterValues("translationTooltip");
        
        for (int i=0; i<langs.length;i++){
            // A row is kept when it has translation text, or when its tooltip is non-empty; every
            // kept row gets sync type 2 and the same object keys.
            if (texts[i] != null || (tooltips[i] != null && !"".equals(tooltips[i]))){
                TranslationVo item = new TranslationVo();
                item.setEntitySyncType(2);
                item.setEnvId(Integer.valueOf(selectedIds[0]));
                item.setObjectId(Integer.valueOf(selectedIds[1]));
                item.setObjectName(selectedIds[3]);
                item.setTypeId(selectedIds[2]);
                item.setLangId(Integer.valueOf(langs[i]));
                item.setTransName(texts[i]);
                item.setTransTooltip(tooltips[i]);
                
                translations.add(item);
            }
        }
       
        try {
            // The whole batch goes in one call with the current user's id; on failure the error
            // becomes a page message and nothing is kept locally.
            CoreFacade.getInstance().synchronizeTranslation(translations, getUserData(req).getUserId());
        } catch (DogmaException e) {
            super.addMessage(e);
        }
    }

    /**
     * A translation counts as complete only when both its name and tooltip are non-empty. One
     * complete translation sets type 1, any incomplete one clears allFilled, and if allFilled
     * survives (all complete, or no translations at all) type becomes 2. Example: three
     * translations with one complete give type 1 and priority1.gif; none complete gives type 0 and
     * priority3.gif.
     */
    public String getImage(Integer envId, String id, String tipId,String name){
        int type =0;
        
        boolean allFilled = true;
        
        // Reloads the translations field, replacing whatever the page had loaded before.
        setTranslations(envId.toString() , id, tipId, name);
        
        Iterator<TranslationVo> it = translations.iterator();
        
        while (it.hasNext()){
            TranslationVo trans = it.next();
            if (trans.getTransName() != null && !trans.getTransName().equals("") && trans.getTransTooltip() != null && !trans.getTransTooltip().equals("")){
                type = 1;
            }
            else{
                allFilled = false;
            }
        }
        
        // todas completas (o sin traducciones)
        if (allFilled){
            // Overrides type 1 as well, so an all-complete list always maps to priority2.gif.
            type = 2;
        }
        
        // Each branch builds the path from the root path, the environment's prmtEnvStyle parameter
        // and an image file name; the trailing return repeats the type 0 path.
        switch (type){
            case 0:
                return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority3.gif";
            case 1:
                return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority1.gif";
            case 2:
                return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority2.gif";
        }
            
        return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority3.gif";
            
    }
    
    /**
     * Same rule as the other overload, but the object keys come from selectedIds and objectName,
     * so it needs a prior confirm for selectedIds and setTranslations for objectName.
     */
    public String getImage(){
            
        int type =0;
        
        boolean allFilled = true;
        
        setTranslations(selectedIds[0] , selectedIds[1], selectedIds[2], this.objectName);
        
        Iterator<TranslationVo> it = translations.iterator();
        
        while (it.hasNext()){
            TranslationVo trans = it.next();
            if (trans.getTransName() != null && !trans.getTransName().equals("") && trans.getTransTooltip() != null && !trans.getTransTooltip().equals("")){
                type = 1;
            }
            else{
                allFilled = false;
            }
        }
        
        // todas completas (o sin traducciones)
        if (allFilled){
            type = 2;
        }
        
        
        switch (type){
            case 0:
                return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority3.gif";
            case 1:
                return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority1.gif";
            case 2:
                return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority2.gif";
        }
        
        return Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvStyle") + "/images/priority3.gif";
    }
    
    /**
     * Maps a type code to a label key; any other code, including O and I, gives an empty string,
     * and a null code throws NullPointerException.
     */
    public String getType(String type){

        if (type.equals("A")){
            return "lblTraTypAttribute";
        }
        else if (type.equals("E")){
            return "lblTraTypEntity";
        }
        else if (type.equals("C")){
            return "lblTraTypClasification";
        }
        else if (type.equals("F")){
            return "lblTraTypForm";
        }
        else if (type.equals("P")){
            return "lblTraTypProcess";
        }
        else if (type.equals("Q")){
            return "lblTraTypQuery";
        }
        else if (type.equals("S")){
            return "lblTraTypState";
        }
        else if (type.equals("T")){
            return "lblTraTypTask";
        }
        else if (type.equals("U")){
            return "lblTraTypFunct";
        }
        else return "";
    }
        
    /**
     * Devuelve un pagina de la lista de traducciones cononsultada
     * 
     * @param nroPage
     * @return paginaSolicitada
     */
    @Override
    public Collection<TranslationVo> gotoPage(int nroPage, HttpServletRequest req) {
        try {
            this.rowsPerPage = Parameters.ROWS_PER_PAGE;
            // Row bounds are 1-based and inclusive: with 20 rows per page, page 3 gives lower 41
            // and upper 60.
            Integer upper = nroPage * rowsPerPage;
            Integer lower = upper.intValue() - rowsPerPage + 1;

            NavigationVo navigationVo =
                CoreFacade.getInstance().getObjectList(lower, upper, filter);
            this.totalRecords = navigationVo.getMaxCount();

            // The page is also stored in the inherited list field, and the total count is kept for
            // the pager.
            fakedPage = false;
            list = navigationVo.getData();

            return (Collection<TranslationVo>)navigationVo.getData();
        } catch (DogmaException e) {
            super.addMessage(e);
        }
        return new ArrayList<TranslationVo>();
    }

}
