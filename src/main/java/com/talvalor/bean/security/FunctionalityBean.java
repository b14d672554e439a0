/*
 * Keeps an editable in-memory copy of menu functionalities, either global or for one environment,
 * keyed by id. Callers change that copy through requests and write it back through CoreFacade.
 * init loads the map and links each entry to its father object, update, remove and addDW change
 * the map, and confirm synchronizes and then reloads. New entries get negative ids that count up
 * from -1000. The list of folders offered as fathers is built lazily and kept in step by update
 * and remove, and sortNeeded marks when it must be re-sorted.
 */
package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.analitic.DatawareBean;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QueryVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class FunctionalityBean extends DogmaAbstractBean {
  /**
   * Chooses whether the global or the environment-specific set is loaded and synchronized, and
   * sets the scope given to new entries.
   */
  private boolean modeGlobal = true;
  /**
   * All current entries by id, including unsaved new ones with negative ids; replaced on every
   * load.
   */
  HashMap<Integer, FunctionalityVo> functionalities;
  private Collection dependencies = null;
  /**
   * Post-incremented at each use, so the first new entry gets -1000, the next -999, and so on.
   */
  int number = -1000;  //Ids de les funcionalitats noves (comencen en -1000)
  /**
   * Null until getSortedFatherFunctionalities builds it; loadFunctionalities resets it to null so
   * the next call rebuilds it from the reloaded map.
   */
  private ArrayList fatherFunctionalities = null;
  /**
   * Set whenever folders are added, removed or renamed, so the next getSortedFatherFunctionalities
   * call re-sorts the list.
   */
  private boolean sortNeeded = false;

  /**
   * Load errors are turned into messages instead of being thrown; if the facade throws, the map
   * keeps its previous value.
   */
  public void init(){
    try{
      loadFunctionalities();
    }catch(DogmaException ex){
      addMessage(ex);
    }
  }

  /**
   * Works in two passes: it first indexes every entry by id and then links father objects. This
   * lets a father be found even when it appears after its child in the collection; a father id
   * missing from the map links null.
   */
  private void loadFunctionalities()throws DogmaException{
    Collection colFnc = null;
    if (isModeGlobal())
      colFnc = CoreFacade.getInstance().getGlobalFunctionalities();
    else
        colFnc = CoreFacade.getInstance().getEnvFunctionalities(getEnvironmentId());
    functionalities = new HashMap<Integer, FunctionalityVo>();
    fatherFunctionalities = null;
    if (colFnc != null) {
      FunctionalityVo fncVo = null;
      for (FunctionalityVo vo : (Collection<FunctionalityVo>)colFnc)
        functionalities.put(vo.getFncId(), vo);

      //afegim les relacions de parentiu
      Iterator iter = functionalities.keySet().iterator();
      while(iter.hasNext()){
        fncVo = functionalities.get(iter.next());
        if (fncVo != null  &&  fncVo.getFncIdFather() != null)
          fncVo.setFatherVo(functionalities.get(fncVo.getFncIdFather()));
      }
    }
  }

  /**
   * On a facade error this returns an empty ROWSET, so the page still gets a well-formed XML
   * document.
   */
  public String getFunctionalitiesXML(HttpServletRequest request){
    String output = null;
    try{
      output = CoreFacade.getInstance().getFunctionalitiesXML(isModeGlobal(), functionalities.values(),
                                                              getUserData(request).getLabelSetId(),
                                                              getUserData(request).getLangId(),
                                                              getEnvId(request));
    }catch(DogmaException ex){
      addMessage(ex);
      output = XMLTags.XML_HEAD + "<ROWSET>" + "</ROWSET>";
    }
    return output;
  }


  /**
   * An existing entry is chosen by hidFncId; if the parameter is empty or the id is not in the
   * map, the request creates a new entry instead.
   */
  public void update(HttpServletRequest request){
    FunctionalityVo fncVo = null;
    Object oldvalue = null, newvalue = null;
    if (request.getParameter("hidFncId") != null  &&  request.getParameter("hidFncId").length() > 0)
      fncVo = functionalities.get(getParInt(request, "hidFncId"));
    if (fncVo != null){
      oldvalue = null;
      newvalue = null;
      // Only user-created and DW entries take a new title and tooltip; other entries keep theirs,
      // while URL and type are always overwritten.
      if (fncVo.getFlagValue(FunctionalityVo.FLAG_IS_USER) ||
          fncVo.getFlagValue(FunctionalityVo.FLAG_IS_DW) ||
          fncVo.getFlagValue(FunctionalityVo.FLAG_IS_DW_ANALITIC)) {
        fncVo.setFncTitle(request.getParameter("txtNom"));
        fncVo.setFncToolTip(request.getParameter("txtToolTip"));

      }
      fncVo.setFncUrl(request.getParameter("txtUrl"));
      fncVo.setFncType(request.getParameter("cmbTyp"));

      //Si el label depen d'un label existent s'ha d'ignorar el canvi de nom
      if (!fncVo.getFncTitle().startsWith("mnu")  &&  !fncVo.getFncTitle().equals(fncVo.getFncLabelName())) {
        fncVo.setFncLabelName(fncVo.getFncTitle());
        // A changed label name can move this folder in the sorted father list.
        sortNeeded = true;
      }

      //Actualitzem el FncIdFather tenint en compte si provoca cicle; sense pare --> FncIdFather=null
      Integer fncIdFatherOld = fncVo.getFncIdFather();
      // An empty or missing cmbFather makes the entry a root.
      if (request.getParameter("cmbFather") == null  ||  "".equals(request.getParameter("cmbFather")))
        fncVo.setFncIdFather(null);
      else{
        // Integer.valueOf throws NumberFormatException for a non-numeric value.
        Integer newFncIdFather = Integer.valueOf(request.getParameter("cmbFather"));
        // Rejects the move when this entry already sits in the new father's chain. Example: if B's
        // father is A, making A's father B calls isAncestor(A, A), which is true. The early return
        // leaves title, URL and type changed but skips father, order, window flag and escaping.
        if (isAncestor(fncVo.getFncId(), functionalities.get(newFncIdFather).getFncIdFather())){
          addMessage("msgFncChildFather");
          return;
        }else
          if (!fncVo.getFncId().equals(newFncIdFather))
            fncVo.setFncIdFather(newFncIdFather);
      }
      // Kept only when the father really changed; otherwise it becomes null, and that null is what
      // the re-hung child folders below receive.
      if (fncIdFatherOld != null  &&  fncIdFatherOld.equals(fncVo.getFncIdFather()))
        fncIdFatherOld = null;

      //Actualitzem l'ordre
      if (request.getParameter("txtOrd") != null  &&  !"".equals(request.getParameter("txtOrd")))
        fncVo.setFncOrder(Integer.valueOf(request.getParameter("txtOrd")));
      else
        fncVo.setFncOrder(1);

      //Actualitzem la rigidesa de l'apertura
      if ("T".equals(request.getParameter("cmbOpen")))
        fncVo.setFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW, false);
      else
        fncVo.setFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW, true);
      // The escape is applied to the URL just read from the request. For example, "a.jsp?x=1&y=2"
      // is stored as "a.jsp?x=1&amp;y=2".
      fncVo.setFncUrl(StringUtil.replace(fncVo.getFncUrl(), "&", "&amp;"));

      //Les carpetes filles passen a penjar de l'antic pare
      if (fncVo.hasChild(fncVo.getFncIdFather()))
        for (FunctionalityVo child : fncVo.getChilds())
          if (FunctionalityVo.FNC_TYPE_FOLDER.equals(child.getFncType())
              && child.getFncIdFather() != null
              && child.getFncIdFather().equals(fncVo.getFncId()))
            child.setFncIdFather(fncIdFatherOld);
    }else{  //És una funcionalitat nova
      // New entry: the name is unique per millisecond, order defaults to 1 when txtOrd is empty,
      // and only cmbOpen "T" clears the new-window flag.
      fncVo = new FunctionalityVo();
      fncVo.setFncId(number++);
      fncVo.setFncName("USR_" + System.currentTimeMillis());
      fncVo.setFncTitle(request.getParameter("txtNom"));
      fncVo.setFncUrl(request.getParameter("txtUrl"));
      fncVo.setFncToolTip(request.getParameter("txtToolTip"));
      fncVo.setFncType(request.getParameter("cmbTyp"));
      if (FunctionalityVo.FNC_TYPE_FOLDER.equals(fncVo.getFncType())){
        // Folders use their title as label name, which getSortedFatherFunctionalities sorts by.
        fncVo.setFncLabelName(fncVo.getFncTitle());
        // If fatherFunctionalities has not been built yet, getSortedFatherFunctionalities will
        // include the new folder ("F") when it builds the list.
        if (fatherFunctionalities != null)
          fatherFunctionalities.add(fncVo);
        sortNeeded = true;
      }

      //Actualitzem el FncIdFather
      if (request.getParameter("cmbFather") != null  &&  !"".equals(request.getParameter("cmbFather"))) {
        fncVo.setFncIdFather(Integer.valueOf(request.getParameter("cmbFather")));
      }

      //Actualitzem l'ordre
      if (request.getParameter("txtOrd") != null  &&  !"".equals(request.getParameter("txtOrd")))
        fncVo.setFncOrder(Integer.valueOf(request.getParameter("txtOrd")));
      else
        fncVo.setFncOrder(1);

      //Actualitzem l'àmbit de la funcionalitat: des de la versió global va a tots els entorns --> fncAllEnv=1
      if (isModeGlobal()) {
        // Global entries apply to every environment and carry no environment id; in environment
        // mode the current environment id is stored instead.
        fncVo.setFncAllEnv(1);
        fncVo.setEnvId(null);
        fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ALL_ENV, true);
        fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
      }else {
        fncVo.setFncAllEnv(0);
        fncVo.setEnvId(getEnvironmentId());
        fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ALL_ENV, false);
        fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
      }

      fncVo.setFncGroup(4);

      //Actualitzem la rigidesa de l'apertura
      if ("T".equals(request.getParameter("cmbOpen")))
        fncVo.setFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW, false);
      else
        fncVo.setFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW, true);

      // Marking the entry as user-created lets later update calls change its title and tooltip.
      fncVo.setFlagValue(FunctionalityVo.FLAG_IS_USER, true);
      // As in the edit branch, "a.jsp?x=1&y=2" is stored as "a.jsp?x=1&amp;y=2".
      fncVo.setFncUrl(StringUtil.replace(fncVo.getFncUrl(), "&", "&amp;"));

      // Added only after every field is set, so readers of the map never see a half-built entry.
      functionalities.put(fncVo.getFncId(), fncVo);
    }
  }

  //Mira si ancestorId apareix a la cadena de pares que comença a fatherId
  private boolean isAncestor(Integer ancestorId, Integer fatherId){
    // Walks up the father ids recursively: it returns true when ancestorId is met and false when a
    // root (null father) is reached. Example: for the chain 5 -> 3 -> null, isAncestor(3, 5) is
    // true.
    if (ancestorId.equals(fatherId))
      return true;
    else{
      if (fatherId == null)
        return false;
      else
        return isAncestor(ancestorId, functionalities.get(fatherId).getFncIdFather());
    }
  }

  public void remove(HttpServletRequest request){
    try{
      FunctionalityVo fncVo = null;
      // The literal "null" can arrive from the page and is treated as no selection.
      if (request.getParameter("hidFncId") != null  &&  !"null".equals(request.getParameter("hidFncId")) &&  request.getParameter("hidFncId").length() > 0) {
        Integer fncId = Integer.valueOf(request.getParameter("hidFncId"));
        //No es poden borrar les funcionalitats del sistema (id de 1 a 999)
        if (fncId.intValue() > 0  &&  fncId.intValue() < 1000){
          addMessage("msgFncBorApi");
          return;
        }
        //Si conte una altre funcionalitat fill, no es pot borrar
        boolean hayChild = false;
        fncVo = null;
        Iterator iter = functionalities.keySet().iterator();
        while(iter.hasNext()){
          fncVo = functionalities.get(iter.next());
          // The Integer father id is unboxed here, so this compares numeric values rather than
          // object identity.
          if (fncVo != null  &&  fncVo.getFncIdFather() != null  &&  fncVo.getFncIdFather() == fncId.intValue()){
            hayChild = true;
            break;
          }
        }

        Collection functions = CoreFacade.getInstance().getFunctionalityDependencies(fncId);
        // Both external dependencies and any child in the map block the removal with msgFncBor.
        if ((functions != null  &&  functions.size() > 0)  ||  hayChild) {
          addMessage("msgFncBor");
          return;
        }

        fncVo = functionalities.get(fncId);
        fncVo.setFatherVo(null);  //Desconnectem la funcionalitat del seu pare
        // HashMap.get(null) returns null, so children of a root entry become roots themselves.
        FunctionalityVo newFatherVo = functionalities.get(fncVo.getFncIdFather());
        //Si te fills s'els hereda el seu avi
        Collection childs = new ArrayList();
        if (fncVo.getChilds() != null)
          childs.addAll(fncVo.getChilds());
        // Each listed child takes the grandparent's id and object, or null for both.
        for (FunctionalityVo child : (Collection<FunctionalityVo>) childs) {
          if (newFatherVo != null)
            child.setFncIdFather(newFatherVo.getFncId());
          else
            child.setFncIdFather(null);
          child.setFatherVo(newFatherVo);
        }

        functionalities.remove(fncId);

        // Keeps the father list in step with the map without rebuilding it.
        if (FunctionalityVo.FNC_TYPE_FOLDER.equals(fncVo.getFncType())){
          if (fatherFunctionalities != null)
            fatherFunctionalities.remove(fncVo);
          sortNeeded = true;
        }
      }
    }catch(DogmaException ex){
      addMessage(ex);
    }
  }

  public void confirm(HttpServletRequest request){
    try{
      // Sends the whole map, new and edited entries included, for the current environment and
      // mode.
      CoreFacade.getInstance().syncronizeFunctionalities(getEnvironmentId(), isModeGlobal(), functionalities.values(),
                                                         getUserId(request));

      //Un cop sincronitzades tornem a carregar les funcionalitats
      loadFunctionalities();
    }catch(DogmaException ex){
      addMessage(ex);
    }
  }

  // Agrega una funcionalidad de tipo DW a la lista de funcionalidades
  public void addDW(HttpServletRequest request){
    // Stages a leaf entry for a data-warehouse item; like update, it is saved only by confirm.
    FunctionalityVo fncVo = new FunctionalityVo();
    fncVo.setFncId(number++);
    fncVo.setFncName("USR_" + System.currentTimeMillis());
    fncVo.setFncTitle(request.getParameter("dwName"));
    // The tooltip keeps the full name before truncation.
    fncVo.setFncToolTip(fncVo.getFncTitle());
    // Titles longer than 50 characters are cut to 49. Example: a 60-character name becomes its
    // first 49 characters.
    if (fncVo.getFncTitle() != null  &&  fncVo.getFncTitle().length() > 50)
    fncVo.setFncTitle(fncVo.getFncTitle().substring(0, 49));
    fncVo.setFncDesc(request.getParameter("dwDesc"));
    fncVo.setFncGroup(4);
    fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
    fncVo.setFncIdFather(null);
    fncVo.setFncOrder(Integer.valueOf(100));
    fncVo.setFlagValue(FunctionalityVo.FLAG_IS_DW, true);
    // Global mode sets SHOW_ALL_ENV and clears SHOW_ON_ENV, and environment mode does the reverse,
    // unlike update, which sets SHOW_ON_ENV in both modes.
    fncVo.setFncAllEnv(modeGlobal ? 1 : 0);
    fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ALL_ENV, modeGlobal);
    fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, !modeGlobal);
    if (!modeGlobal)
      fncVo.setEnvId(getEnvId(request));

    //Parsejem la descripcio separada per '·'
    String desc[] = fncVo.getFncDesc().split("\u00b7");

    fncVo.setFncUrl(DatawareBean.generateFncUrl(desc[0],
                                                desc[1],
                                                desc.length == 3 ? desc[2] : "",
                                                desc[1]));
    //Afegim la funcionalitat a la llista
    functionalities.put(fncVo.getFncId(), fncVo);
  }

  public Collection getSortedFatherFunctionalities(HttpServletRequest request){
    // Built from the folder entries in the map. Titles starting with "mnu" have their label name
    // looked up in the user's label set and language; other titles are used as they are.
    if (fatherFunctionalities == null) {
      fatherFunctionalities = new ArrayList();
      sortNeeded = true;
      FunctionalityVo fncVo = null;
      Collection col = getFunctionalities();
      UserData userData = getUserData(request);
      for (FunctionalityVo vo : (Collection<FunctionalityVo>) col) {
        if (FunctionalityVo.FNC_TYPE_FOLDER.equals(vo.getFncType())) {
          fatherFunctionalities.add(vo);
          if (vo.getFncTitle().startsWith("mnu"))
            vo.setFncLabelName(LabelManager.getName(userData.getLabelSetId(),
                                                    userData.getLangId(),
                                                    vo.getFncTitle()));
          else
            vo.setFncLabelName(vo.getFncTitle());
        }
      }
    }
    // Collections.sort uses FunctionalityVo's natural ordering, so it must implement Comparable.
    if (sortNeeded)
      Collections.sort(fatherFunctionalities);
    return fatherFunctionalities;
  }

  /**
   * Stores the selected id and its dependencies for the dependency dialog and exportDepsTxt.
   */
  public void calculateDependencies(HttpServletRequest request){
    try{
      if (request.getParameter("hidFncId") != null  &&  !"null".equals(request.getParameter("hidFncId"))
              &&  request.getParameter("hidFncId").length() > 0) {
        Integer fncId = Integer.valueOf(request.getParameter("hidFncId"));
        setId(fncId.toString());
        // Replaces any dependencies from an earlier call; when hidFncId is missing, the old ones
        // stay.
        dependencies = CoreFacade.getInstance().getFunctionalityDependencies(fncId);
      }
    }catch(DogmaException ex){
      addMessage(ex);
    }
  }

  //Genera el contingut del dialeg de dependencies en format txt
  public String exportDepsTxt(HttpServletRequest request, String labelSetId){
    // Each kind (queries, profiles, business entities) gets its heading once, before its first
    // item, and later items of that kind are appended in collection order. Other object types are
    // skipped, and an empty or null collection gives "". Lines end in CRLF.
    StringBuffer strBuff = new StringBuffer();
    boolean firstQry = true, firstPrf = true, firstBEn = true;
    // Reads the field through the getter, so a collection set with setDependencies is exported as
    // well.
    Collection dependencies = getDependencies();
    if (dependencies != null  &&  dependencies.size() > 0){
      for (Object vo : dependencies){
        if (vo instanceof QueryVo){
          if (firstQry){
            strBuff.append("\r\n");
            strBuff.append(LabelManager.getName(labelSetId, "sbtDepConQry") + ":");
            firstQry = false;
            strBuff.append("\r\n");
          }
          strBuff.append(" - " + ((QueryVo)vo).getQryName());
          strBuff.append("\r\n");
        }else
        if (vo instanceof ProfileVo){
          if (firstPrf){
            strBuff.append("\r\n");
            strBuff.append(LabelManager.getName(labelSetId, "sbtDepConPrf") + ":");
            firstPrf = false;
            strBuff.append("\r\n");
          }
          strBuff.append(" - " + ((ProfileVo)vo).getPrfName());
          strBuff.append("\r\n");
        }else
        if (vo instanceof BusEntityVo){
          if (firstBEn){
            strBuff.append("\r\n");
            strBuff.append(LabelManager.getName(labelSetId, "sbtDepBusEnt") + ":");
            firstBEn = false;
            strBuff.append("\r\n");
          }
          strBuff.append(" - " + ((BusEntityVo)vo).getBusEntName());
          strBuff.append("\r\n");
        }
      }
    }
    return strBuff.toString();
  }


  //Getters & Setters
  // --------------------------------------------------------------------------
  public boolean isModeGlobal(){
    return modeGlobal;
  }

  public void setModeGlobal(boolean newModeGlobal){
    modeGlobal = newModeGlobal;
  }

  public Collection getFunctionalities(){
    // HashMap.values() is a live view, so later update or remove calls show through it.
    return functionalities.values();
  }

  public Collection getDependencies() {
    return dependencies;
  }
  public void setDependencies(Collection dependencies) {
    this.dependencies = dependencies;
  }
}
