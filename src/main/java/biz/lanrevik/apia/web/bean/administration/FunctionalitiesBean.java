/*
 * Serves the administration screens for menu functionalities: a paged list with detail rows,
 * create, update and clone forms, a delete confirmation modal, and a tree editor whose parents and
 * order are saved in one call. State lives on the bean between requests. globalMode, set in init,
 * scopes lists and new items to all environments or to the user's environment. editionObject and
 * creating are prepared by canCreate, canUpdate or canClone and then consumed by confirm or
 * confirmClone. pagedFunctionalities is filled by getDataList and reused for detail rows and
 * deletes, and functionalitiesToDelete is filled by initProcessDelete before processDelete hands
 * it to CoreFacade. Functionalities with ids below 1000 have their stored title run through
 * LabelManager.getName before display, and errors go to processException with an empty result
 * returned.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.comparators.CmpValueNameShowComparator;
import biz.lanrevik.apia.vo.comparators.FunctionalityLevelComparator;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ValueNameShowVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FunctionalitiesBean extends BasicAdminBean<FunctionalityVo> {

   private final static long       serialVersionUID100 = -3565536536684373232L;

   /**
    * Element and attribute names of the XML written by loadTreeXml: one root element holding one
    * item element per functionality, with title, father, type, move and recommended attributes.
    */
   private static final String     XML_ROOT_TAG        = "functionalities";
   private static final String     XML_ITEM_TAG        = "functionality";
   private static final String     XML_TITLE_TAG       = "title";
   private static final String     XML_FATHER_TAG      = "father";
   private static final String     XML_TYPE_TAG        = "type";
   private static final String     XML_MOVE_TAG        = "move";
   private static final String     XML_RECOMMENDED_TAG = "recommended";

   /**
    * True means lists, folders and new items span all environments; false scopes them to the
    * user's environment. init resets it on every request from the negated "env" flag.
    */
   private boolean                 globalMode          = true;
   /**
    * Set true by canCreate and false by canUpdate, and therefore by canClone.
    * fillEditionFromRequest reads it to choose the naming rules, and confirm reads it to choose
    * insert or update.
    */
   private boolean                 creating            = true;

   /**
    * The functionality being created, edited or cloned. canCreate and canUpdate replace it, and
    * fillEditionFromRequest and setTitleFromRequest change it in place. getObjectId,
    * getImgFullPath and getFncRecommendedProperties read it directly, so one of those loaders must
    * have run first.
    */
   private FunctionalityVo         editionObject       = null;

   /**
    * Rows of the last page loaded by getDataList, with titles already translated; findInPagedList
    * searches only these.
    */
   private Collection<FunctionalityVo> pagedFunctionalities   = null;
   /**
    * Built by initProcessDelete from the requested ids and read by processDelete, so the
    * confirmation modal must be built before the delete request arrives.
    */
   private Collection<FunctionalityVo> functionalitiesToDelete = null;

   public FunctionalitiesBean(String beanId) {
      super(beanId);
   }

   /**
    * Translates titles in place through LabelManager for ids below 1000. With own true each item's
    * own title is translated. With own false only the father's title is translated, and only when
    * the father id is below 1000, so the father object must already be set. A null or empty list
    * does nothing.
    */
   private void translateTitles(Collection<FunctionalityVo> list, boolean own,
      UserData userData) {

      if (CollectionUtil.notEmpty(list)) {
         if (!own) {
            for (FunctionalityVo vo : list) {
               if (vo.getFncIdFather() != null
                  && vo.getFncIdFather() < 1000) {
                  vo.getFatherVo().setFncTitle(
                     LabelManager.getName(userData, vo.getFatherVo()
                        .getFncTitle()));
               }
            }
         } else {
            for (FunctionalityVo vo : list) {
               if (vo.getFncId() < 1000) {
                  vo.setFncTitle(LabelManager.getName(userData,  vo.getFncTitle()));
               }
            }
         }
      }
   }

   /**
    * Linear search by id over the current page only. It returns null when no page is loaded or the
    * id is not on it; initProcessDelete then falls back to loading from CoreFacade.
    */
   private FunctionalityVo findInPagedList(Integer fncId) {

      if (CollectionUtil.notEmpty(pagedFunctionalities)) {
         for (FunctionalityVo vo : pagedFunctionalities) {
            if (vo.getFncId().equals(fncId)) {
               return vo;
            }
         }
      }

      return null;
   }

   /**
    * Walks up the ancestors of fncId.
    * @return 1 if fatherId is fncId or one of its ancestors, 0 if the root is reached, -1 if a functionality is missing
    */
   private int findFatherLevel(HttpServletRequestResponse response,
      Integer fatherId, Integer fncId) throws DogmaException {

      // Choosing the item itself as its own father counts as a descendant.
      if (fncId.equals(fatherId)) {
         return 1;
      }
      // Each call loads one functionality and moves one level up. Example: the edited item is 10
      // and the chosen father is 30, whose father is 20, whose father is 10. The call on 30 sees
      // father 20, which is not 10, and recurses on 20. The father of 20 equals 10, so the result
      // is 1.
      FunctionalityVo father = CoreFacade.getInstance().getFunctionalityVo(fncId);
      if (father != null) {
         // When fatherId is null, as for a new item, no equality matches, so the walk always ends
         // with 0 at a root or -1 at a missing item.
         if (father.getFncIdFather() == null) {
            return 0;
         } else if (father.getFncIdFather().equals(fatherId)) {
            return 1;
         } else {
            return findFatherLevel(response, fatherId, father.getFncIdFather());
         }
      } else {
         return -1;
      }
   }

   /**
    * @return 1 if the chosen father is a descendant of the functionality (a warning is needed)
    */
   private int fillEditionFromRequest(HttpServletRequestResponse response)
      throws DogmaException {

      // For ids below 1000 the translated title shown by canUpdate is discarded and the label key
      // saved in fncLabelName is restored, so the stored title stays a label key. Otherwise title
      // and tooltip are read from the form only for items flagged user, DW or DW analytic; other
      // items keep their current text.
      if (editionObject.getFncId() != null && editionObject.getFncId() < 1000) {
         editionObject.setFncTitle(editionObject.getFncLabelName());
      } else if (editionObject.getFlagValue(FunctionalityVo.FLAG_IS_USER)
         || editionObject.getFlagValue(FunctionalityVo.FLAG_IS_DW)
         || editionObject.getFlagValue(FunctionalityVo.FLAG_IS_DW_ANALITIC)) {
         editionObject.setFncTitle(getParameterAsString(response, "fncTitle"));
         editionObject.setFncToolTip(getParameterAsString(response, "fncTooltip"));
      }
      editionObject.setFncUrl(getParameterAsString(response, "fncURL"));
      editionObject.setFncIdFather(getParameterAsInteger(response, "fncFather"));
      editionObject.setFncType(getParameterAsString(response, "fncType"));
      editionObject.setFncOrder(getParameterAsInteger(response, "fncOrder"));
      editionObject.setFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW, getParameterAsBoolean(response, "fncTypeEje"));
      editionObject.setImgPath(getParameterAsString(response, "txtFncImg"));
      editionObject.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, getParameterAsBoolean(response, "flagNotShowMenu"));

      // The recommended flag is kept only for leaf items; any other type has it cleared, whatever
      // the form sent.
      if (FunctionalityVo.FNC_TYPE_LEAVE.equals(editionObject.getFncType())) {
         editionObject.setFlagValue(FunctionalityVo.FLAG_IS_RECOMMENDED, getParameterAsBoolean(response, "fncRecommended"));
      } else {
         editionObject.setFlagValue(FunctionalityVo.FLAG_IS_RECOMMENDED, false);
      }

      if (creating) {
         // New items get a generated name from "USR_" plus the current time in milliseconds. New
         // folders also copy their title into the label name.
         editionObject.setFncName("USR_" + System.currentTimeMillis());
         if (FunctionalityVo.FNC_TYPE_FOLDER.equals(editionObject.getFncType())) {
            editionObject.setFncLabelName(editionObject.getFncTitle());
         }
      } else {
         // On update the label name follows the title unless the title starts with "mnu" or
         // already equals it. For an id below 1000 the title was just restored from the label
         // name, so the two match and nothing changes.
         if (!editionObject.getFncTitle().startsWith("mnu")
            && !editionObject.getFncTitle().equals(editionObject.getFncLabelName())) {
            editionObject.setFncLabelName(editionObject.getFncTitle());
         }
      }

      // The edited id is the ancestor to look for and the chosen father is where the walk starts,
      // so 1 means the chosen father is the item itself or lies beneath it. confirm treats every
      // other result, including -1, as permission to save.
      if (editionObject.getFncIdFather() != null) {
         return findFatherLevel(response, editionObject.getFncId(), editionObject.getFncIdFather());
      } else {
         return 0;
      }
   }

   /**
    * Only the title of the object loaded by canClone changes before it is cloned.
    */
   private void setTitleFromRequest(HttpServletRequestResponse response) {
      editionObject.setFncTitle(getParameterAsString(response, "fncTitle"));
   }

   /**
    * Loads every functionality for the tree, scoped to the user's environment unless in global
    * mode. It links each item to its father object, sorts the items and translates titles. It
    * returns null after processException on error, and loadTreeXml then writes an empty root.
    */
   private Collection<FunctionalityVo> loadAllFunctionalities(HttpServletRequestResponse response) {

      UserData userData = getUserData(response);
      Collection<FunctionalityVo> functionalities = null;

      try {
         Integer envId = !globalMode ? userData.getEnvironmentId() : null;
         functionalities = CoreFacade.getInstance().getAllFunctionalitiesForTree(envId);
         if (CollectionUtil.notEmpty(functionalities)) {
            // Only folders go into the map, so an item whose father id points to a non-folder, or
            // to an id absent from the collection, gets a null father object.
            HashMap<Integer, FunctionalityVo> foldersMap = new HashMap<Integer, FunctionalityVo>();
            for (FunctionalityVo vo : functionalities) {
               if (FunctionalityVo.FNC_TYPE_FOLDER.equals(vo.getFncType())) {
                  foldersMap.put(vo.getFncId(), vo);
               }
            }
            for (FunctionalityVo vo : functionalities) {
               if (vo.getFncIdFather() != null) {
                  vo.setFatherVo(foldersMap.get(vo
                     .getFncIdFather()));
               }
            }
            // Invoked on each item only after every father link is set, and before the sort by
            // FunctionalityLevelComparator.
            for (FunctionalityVo vo : functionalities) {
               vo.getFathers();
            }
            Collections.sort((List)functionalities, new FunctionalityLevelComparator());
            translateTitles(functionalities, true, userData);
         }
      } catch (DogmaException e) {
         processException(response, e);
         functionalities = null;
      } catch (DAOException e) {
         processException(response, e);
         functionalities = null;
      }

      return functionalities;
   }

   /**
    * Same search as findInPagedList but over the given collection. The returned object is the
    * element inside that collection, which saveTreeFromRequest changes before saving the whole
    * collection.
    */
   private FunctionalityVo findById(Integer fncId, Collection<FunctionalityVo> functionalities) {

      if (CollectionUtil.notEmpty(functionalities)) {
         for (FunctionalityVo vo : functionalities) {
            if (vo.getFncId().equals(fncId)) {
               return vo;
            }
         }
      }

      return null;
   }

   /**
    * Rebuilds father, recommended flag and order from "fncsTree". Nodes are separated by ";" and
    * their fields by a middle dot. Items are changed inside a freshly loaded collection, and the
    * whole collection is then written by updateFunctionalitiesTree, so items not sent keep their
    * loaded values.
    */
   private AjaxXml saveTreeFromRequest(HttpServletRequestResponse response) {

      UserData userData = getUserData(response);
      AjaxXml ajaxObject = new AjaxXml();

      try {
         String[] nodes = StringUtil.split(getParameterAsString(response, "fncsTree"), ";");
         FunctionalityVo fvo = null;
         Integer fncOrder;
         HashMap<Integer, Integer> orderMap = new HashMap<Integer, Integer>();
         Integer envId = !globalMode ? userData.getEnvironmentId() : null;
         Collection<FunctionalityVo> functionalities = CoreFacade.getInstance().getAllFunctionalitiesForTree(envId);

         for (String node : nodes) {
            // node format: id·recommended·fatherId
            String[] sNode = StringUtil.split(node, "\u00b7");
            // An unknown id throws with message key "msgFncNoExi" before updateFunctionalitiesTree
            // runs, so nothing is saved. A non-numeric id throws NumberFormatException, which is
            // not caught here.
            fvo = findById(Integer.valueOf(sNode[0]), functionalities);
            if (fvo == null) {
               throw new DogmaException("msgFncNoExi");
            }

            fvo.setFlagValue(FunctionalityVo.FLAG_IS_RECOMMENDED, "1".equals(sNode[1]));

            if (sNode[2].equals("null")) {
               fvo.setFncIdFather(null);
            } else {
               fvo.setFncIdFather(Integer.valueOf(sNode[2]));
            }

            // Order is a counter kept per father in node order, with -1 as the key for root items.
            // Example: "5·1·null;7·0·5;8·0·5;9·0·null" gives 5 order 1, 7 order 1, 8 order 2 and 9
            // order 2.
            fncOrder = orderMap.get(fvo.getFncIdFather() != null
               ? fvo.getFncIdFather()
               : Integer.valueOf(-1));
            if (fncOrder == null) {
               fncOrder = 0;
            }
            orderMap.put(fvo.getFncIdFather() != null ? fvo.getFncIdFather()
               : Integer.valueOf(-1), ++fncOrder);
            fvo.setFncOrder(fncOrder);
         }

         CoreFacade.getInstance().updateFunctionalitiesTree(functionalities, userData.getUserId());

         ajaxObject = generateResultGoBack(response);
      } catch (DAOException e) {
         processException(response, e);
      } catch (DogmaException e) {
         processException(response, e);
      }
      // Runs after success and after failure, so messages recorded by processException are added
      // to whichever object is returned.
      generateXmlMessages(response, ajaxObject);

      return ajaxObject;
   }

   public void init(HttpServletRequestResponse response) {

      // A true "env" flag selects environment mode. The mode is set before super.init, so it is
      // already current during the parent's initialisation.
      globalMode = !getParameterAsBoolean(response, "env");
      super.init(response);
   }

   public FunctionalityVo getEditionObject() {
      return editionObject;
   }

   public Collection<?> getDependencies(HttpServletRequestResponse response, boolean all) {

      try {
         Integer id = getParameterAsInteger(response, "id");
         // Looks up dependencies of the functionality named by "id"; on error it reports and
         // returns null.
         return CoreFacade.getInstance().getFunctionalityDependencies(id);
      } catch (DogmaException e) {
         processException(response, e);
      }

      return null;
   }

   /**
    * Starts a new leaf functionality with defaults: same window, group 4, user flag and the
    * default image. Global mode marks it for all environments with no environment id; environment
    * mode binds it to the user's environment. Always returns true.
    */
   public boolean canCreate(HttpServletRequestResponse response) {

      UserData userData = getUserData(response);

      editionObject = new FunctionalityVo();
      editionObject.setFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW, false);
      editionObject.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
      editionObject.setFncGroup(4);
      editionObject.setFlagValue(FunctionalityVo.FLAG_IS_USER, true);
      editionObject.setImgPath("fncFuncAmbiente.gif");
      editionObject.setUserData(userData);

      if (globalMode) {
         editionObject.setFncAllEnv(1);
         editionObject.setEnvId(null);
         editionObject.setFlagValue(FunctionalityVo.FLAG_SHOW_ALL_ENV, true);
         editionObject.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
      } else {
         editionObject.setFncAllEnv(0);
         editionObject.setEnvId(getUserData(response).getEnvironmentId());
         editionObject.setFlagValue(FunctionalityVo.FLAG_SHOW_ALL_ENV, false);
         editionObject.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
      }
      creating = true;

      return true;
   }

   public boolean canUpdate(HttpServletRequestResponse response) {

      // Cleared before the load, so creating is false even when this method returns false.
      creating = false;

      UserData userData = getUserData(response);
      Integer fncId = getParameterAsInteger(response, "id");

      try {
         editionObject = CoreFacade.getInstance().getFunctionalityVo(fncId);
         if (editionObject == null) {
            return false;
         }
         // The selection becomes just the edited id, so the list can mark it.
         resetSelected();
         addSelected(fncId);

         if (editionObject.getFncIdFather() != null) {
            editionObject.setFatherVo(CoreFacade.getInstance().getFunctionalityVo(
               editionObject.getFncIdFather()));
         }
         if (StringUtil.isEmpty(editionObject.getImgPath())) {
            editionObject.setImgPath("fncFuncAmbiente.gif");
         }

         // For ids below 1000 the label key is kept in fncLabelName and the title is replaced by
         // its translation for the form; fillEditionFromRequest reverses this on save.
         if (editionObject.getFncId() < 1000) {
            editionObject.setFncLabelName(editionObject.getFncTitle());
            editionObject.setFncTitle(LabelManager.getName(userData, editionObject.getFncTitle()));
         }

         editionObject.setUserData(userData);

         return true;
      } catch (DogmaException e) {
         processException(response, e);
         return false;
      }
   }

   /**
    * Reuses the update load, then marks the object as a user functionality in group 4. creating
    * stays false from canUpdate, and the copy is saved through confirmClone.
    */
   public boolean canClone(HttpServletRequestResponse response) {

      if (canUpdate(response)) {
         editionObject.setFncGroup(4);
         editionObject.setFlagValue(FunctionalityVo.FLAG_IS_USER, true);
         return true;
      } else {
         return false;
      }
   }

   public AjaxXml confirm(HttpServletRequestResponse response) {

      // The tree editor posts "confirmTree" and is saved as a whole; any other post comes from the
      // edit form.
      if (getParameterAsBoolean(response, "confirmTree")) {
         return saveTreeFromRequest(response);
      } else {
         UserData userData = getUserData(response);
         AjaxXml ajaxObject = new AjaxXml();

         try {
            int fillResult = fillEditionFromRequest(response);

            // A result of 1 shows a warning modal with "msgFncChildFather" and saves nothing.
            if (fillResult == 1) {
               AjaxText at = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData
                  .getLangId(), "msgFncChildFather"), false);
               at.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                  "titMsgWarning"));
               at.setAddClass("modalWarning");
               ajaxObject = new AjaxXml(new AjaxLoad(at));

            } else {
               if (creating) {
                  CoreFacade.getInstance().insertFunctionality(editionObject, userData);
                  // The inserted item becomes the only selection, using the id read from
                  // editionObject after insertFunctionality returns.
                  resetSelected();
                  addSelected(editionObject.getFncId());
               } else {
                  CoreFacade.getInstance().updateFunctionality(editionObject, userData.getUserId());
               }

               ajaxObject = generateResultGoBack(response);
            }
         } catch (DogmaException e) {
            processException(response, e);
         }

         generateXmlMessages(response, ajaxObject);

         return ajaxObject;
      }
   }

   /**
    * Removes the items collected by initProcessDelete. "opRemove" comes from that modal's select:
    * -1, -2 or a folder id. The selection is cleared before the call, even when the call fails.
    */
   public DeleteResultVo processDelete(HttpServletRequestResponse response) {

      Integer opRemove = getParameterAsInteger(response, "opRemove");
      UserData userData = getUserData(response);

      resetSelected();

      try {
         return CoreFacade.getInstance().removeFunctionalities(functionalitiesToDelete, userData.getUserId(),
            opRemove);
      } catch (DogmaException e) {
         processException(response, e);
         return new DeleteResultVo();
      }
   }

   public NavigationVo getDataList(HttpServletRequestResponse response) {

      UserData userData = getUserData(response);

      try {
         // Page numbers map to row ranges: with a page size of 20, page 3 asks for rows 41 to 60.
         // A page of 0 or less is treated as page 1.
         if (currentPage <= 0) {
            currentPage = 1;
         }

         int pageSize = Parameters.ROWS_PER_PAGE;
         Integer toRow = currentPage * pageSize;
         Integer fromRow = toRow - pageSize + 1;

         NavigationVo navVo = CoreFacade.getInstance().getFunctionalitiesPagedList(fromRow, toRow,
            (FunctionalityFilterVo) filter);

         // Kept so detail rows and the delete modal can reuse these objects without another load;
         // titles are translated in place.
         pagedFunctionalities = (Collection<FunctionalityVo>) navVo.getData();
         translateTitles(pagedFunctionalities, true, userData);

         return navVo;
      } catch (DogmaException e) {
         processException(response, e);
         return new NavigationVo();
      }
   }

   public void initFilter(HttpServletRequestResponse response) {

      UserData userData = getUserData(response);

      // Filter built from the request plus the user's label set and language; its environment id
      // is null in global mode.
      FunctionalityFilterVo filter = new FunctionalityFilterVo();
      filter.setForModal(false);
      filter.init(response.getRequest());
      filter.setLabelSetId(userData.getLabelSetId());
      filter.setLangId(userData.getLangId());
      if (globalMode) {
         filter.setEnvId(null);
      } else {
         filter.setEnvId(userData.getEnvironmentId());
      }

      this.filter = filter;
   }

   /**
    * One list row: escaped title, type label (lblCar for folders, lblHoj for leaves, empty
    * otherwise), registering user and date. The id and selected state become row properties.
    */
   public AjaxRow getListColumns(BasicVo lineModel, HttpServletRequestResponse response) {

      UserData userData = getUserData(response);
      FunctionalityVo fnc = (FunctionalityVo) lineModel;
      Collection<AjaxCell> rowColumns = new ArrayList<AjaxCell>();

      rowColumns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(fnc.getFncTitle())));

      String fncTypeText = "";
      if (FunctionalityVo.FNC_TYPE_FOLDER.equals(fnc.getFncType())) {
         fncTypeText = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblCar");
      } else if (FunctionalityVo.FNC_TYPE_LEAVE.equals(fnc.getFncType())) {
         fncTypeText = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblHoj");
      }

      rowColumns.add(new AjaxCell(fncTypeText));
      rowColumns.add(new AjaxCell(fnc.getRegUser()));
      rowColumns.add(new AjaxCell(getDateAsString(response, fnc.getRegDate())));

      AjaxRow newRow = new AjaxRow(rowColumns);
      newRow.addProperty("id", fnc.getFncId());
      newRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(fnc.getFncId())));

      return newRow;
   }

   /**
    * Detail cells for one row. The id is looked up only in the page from getDataList, so it must
    * be on that page. Father titles are translated for father ids below 1000.
    */
   public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {

      UserData userData = getUserData(response);
      Integer fncId = getParameterAsInteger(response, "id");

      FunctionalityVo fnc = findInPagedList(fncId);
      Collection<AjaxCell> rowColumns = new ArrayList<AjaxCell>();

      if (fnc.getFncIdFather() != null) {
         if (fnc.getFncIdFather() < 1000) {
            fnc.getFatherVo().setFncTitle(LabelManager.getName(userData, fnc.getFatherVo()
               .getFncTitle()));
         }
         String fatherName = com.st.util.StringUtil.escapeHTML(fnc.getFatherVo().getFncTitle());
         rowColumns.add(new AjaxCell(fatherName).addAProperty("name", LabelManager.getName(userData
            .getLabelSetId(), userData.getLangId(), "lblPad")));
      } else {
         rowColumns.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData
            .getLabelSetId(), userData.getLangId(), "lblPad")));
      }

      rowColumns.add(new AjaxCell(fnc.getFncOrder().toString()).addAProperty("name", LabelManager
         .getName(userData.getLabelSetId(), userData.getLangId(), "lblOrd")));

      // Execution type cell: lblNueVen when the item opens a new window, lblMisVen otherwise.
      if (fnc.getFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW)) {
         rowColumns.add(new AjaxCell(LabelManager.getName(userData.getLabelSetId(), userData
            .getLangId(), "lblNueVen")).addAProperty("name", LabelManager.getName(userData
            .getLabelSetId(), userData.getLangId(), "lblTipEje")));
      } else {
         rowColumns.add(new AjaxCell(LabelManager.getName(userData.getLabelSetId(), userData
            .getLangId(), "lblMisVen")).addAProperty("name", LabelManager.getName(userData
            .getLabelSetId(), userData.getLangId(), "lblTipEje")));
      }

      return new AjaxRow(rowColumns);
   }

   /**
    * Modal with a required title field of up to 50 characters, posting to the confirmClone action.
    * It acts on the editionObject loaded by canClone.
    */
   public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {

      UserData userData = getUserData(response);
      AjaxForm ajaxModal = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData
         .getLangId(), "lblCloneFnc"), "/apia.administration.FunctionalitiesAction.run?tabId="
         + getTabId(response) + "&action=confirmClone&isAjax=true");
      ajaxModal.setAjaxSumbit(true);

      AjaxElement aeText = AjaxElementFactory.text("fncTitle", LabelManager.getName(
         userData.getLabelSetId(), userData.getLangId(), "lblTit"), "");
      aeText.addProperty("mandatory", "true");
      aeText.addProperty("class", "validate['required']");
      aeText.addProperty("maxleng", "50");
      ajaxModal.addElement(aeText);

      ajaxModal.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData
         .getLangId(), "btnClo"), ""));

      return new AjaxXml(new AjaxLoad(ajaxModal));
   }

   public AjaxXml confirmClone(HttpServletRequestResponse response) {

      AjaxXml ajaxObject = new AjaxXml();
      UserData userData = getUserData(response);

      try {
         setTitleFromRequest(response);
         // The selection is then set from editionObject's id after cloneFunctionality returns.
         CoreFacade.getInstance().cloneFunctionality(editionObject, userData);
         resetSelected();
         addSelected(editionObject.getFncId());
         ajaxObject = generateResultGoBack(response);
      } catch (DogmaException e) {
         processException(response, e);
      }

      generateXmlMessages(response, ajaxObject);

      return ajaxObject;
   }

   @SuppressWarnings("unchecked")
   public AjaxXml initProcessDelete(HttpServletRequestResponse response) {

      AjaxXml ajaxObject = new AjaxXml();
      UserData userData = getUserData(response);

      FunctionalityVo fvo;
      AjaxForm ajaxModal;
      Collection<ValueNameShowVo> fathers = null;
      Collection<AjaxOption> options;

      try {
         // Ids arrive separated by ";". Each is selected and resolved from the current page, or
         // loaded when not on it, and the resolved objects are kept for processDelete.
         String[] ids = StringUtil.split(getParameterAsString(response, "id"), ";");
         functionalitiesToDelete = new ArrayList<FunctionalityVo>(ids.length);
         Integer fncId = null;
         String folders = "";
         for (int x = 0; x < ids.length; x++) {
            fncId = Integer.valueOf(ids[x]);
            addSelected(fncId);

            fvo = findInPagedList(fncId);
            if (fvo == null) {
               fvo = CoreFacade.getInstance().getFunctionalityVo(fncId);
            }
            functionalitiesToDelete.add(fvo);

            // Folder ids are joined with commas, for example "3,12", and used to leave those
            // folders out of the new-father choices.
            if (FunctionalityVo.FNC_TYPE_FOLDER.equals(fvo.getFncType())) {
               folders += (StringUtil.notEmpty(folders) ? "," : "") + fvo.getFncId().toString();
            }
         }

         ajaxModal = new AjaxForm("", "/apia.administration.FunctionalitiesAction.run?tabId="
            + getTabId(response) + "&action=delete&isAjax=true");
         ajaxModal.setProperty("addClass", "modalWarning");
         ajaxModal.setAjaxSumbit(true);

         String msgBody = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
            "lblDelSel");
         ajaxModal.addElement(AjaxElementFactory.columnText(msgBody));

         // The "opRemove" select appears only when a folder is being deleted. It offers -1 (the
         // default), -2, then every other folder in scope as a new father, sorted by display text.
         if (StringUtil.notEmpty(folders)) {
            String where = "fnc.fnc_id_auto NOT IN (" + folders + ")";
            Integer envId = !globalMode ? userData.getEnvironmentId() : null;
            Collection<FunctionalityVo> allFolders = CoreFacade.getInstance().getFoldersFunctionalities(envId, where);
            if (CollectionUtil.notEmpty(allFolders)) {
               fathers = new ArrayList<ValueNameShowVo>();

               for (FunctionalityVo vo : allFolders) {
                  if (vo.getFncId() < 1000) {
                     // This translation passes only the title to LabelManager.getName, without the
                     // user's label set and language.
                     vo.setFncTitle(LabelManager.getName(vo.getFncTitle()));
                  }
                  fathers.add(new ValueNameShowVo(vo.getFncId().toString(), LabelManager.getName(
                     userData.getLabelSetId(), userData.getLangId(), "lblNewFat")
                     + ": "
                     + vo.getFncTitle()));
               }
               Collections.sort((List)fathers, new CmpValueNameShowComparator());
            }

            options = new ArrayList<AjaxOption>();
            options.add(new AjaxOption("-1", LabelManager.getName(
               userData.getLabelSetId(), userData.getLangId(), "lblNotDelSons")));
            options.add(new AjaxOption("-2", LabelManager.getName(
               userData.getLabelSetId(), userData.getLangId(), "lblDelFatNewFat")));
            if (fathers != null) {
               for (ValueNameShowVo vo : fathers) {
                  options.add(new AjaxOption(vo.getValue(), vo.getName()));
               }
            }

            ajaxModal.addElement(AjaxElementFactory.select("opRemove", LabelManager.getName(
               userData.getLabelSetId(), userData.getLangId(), "lblAccDelFncs"), "-1", options));
         }

         ajaxModal.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData
            .getLangId(), "btnEli"), ""));

         ajaxObject = new AjaxXml(new AjaxLoad(ajaxModal));
      } catch (DogmaException e) {
         processException(response, e);
      } catch (DAOException e) {
         processException(response, e);
      }

      generateXmlMessages(response, ajaxObject);

      return ajaxObject;
   }

   /**
    * Stores the tree XML in request attribute "ajaxXml". When the load is empty or fails, only the
    * root element is written.
    */
   public void loadTreeXml(HttpServletRequestResponse response) {

      Collection<FunctionalityVo> tree = loadAllFunctionalities(response);
      Xml root = new Xml(XML_ROOT_TAG);
      root.setMainTag(true);

      if (CollectionUtil.notEmpty(tree)) {
         Xml tag;
         boolean move;
         // Move rule example: in environment mode, folder 20 gets move false, while folder 1500
         // and any leaf get true. In global mode every item gets true.
         for (FunctionalityVo vo : tree) {
            // system folders cannot be moved in environment mode
            move = globalMode || !FunctionalityVo.FNC_TYPE_FOLDER.equals(vo.getFncType()) || vo.getFncId() >= 1000;

            tag = new Xml(XML_ITEM_TAG);
            tag.addProperty("id", vo.getFncId());
            tag.addProperty(XML_TITLE_TAG, (Object) com.st.util.StringUtil.escapeHTML(vo.getFncTitle()));
            // Root items get an empty father attribute.
            tag.addProperty(XML_FATHER_TAG, vo.getFncIdFather() != null
               ? (Object) vo.getFncIdFather()
               : "");
            tag.addProperty(XML_TYPE_TAG, (Object) vo.getFncType());
            tag.addProperty(XML_MOVE_TAG, Boolean.valueOf(move));
            tag.addProperty(XML_RECOMMENDED_TAG, Boolean.valueOf(vo.isFncRecommended()));

            root.addChild(tag);
         }
      }
      response.getRequest().setAttribute("ajaxXml", root.generate());
   }

   /**
    * An image path "a.gif" becomes "images/uploaded/a.gif"; a null or empty path gives "".
    */
   public String getImgFullPath() {

      if (!StringUtil.isEmpty(editionObject.getImgPath())) {
         return "images/uploaded/" + editionObject.getImgPath();
      } else {
         return "";
      }
   }

   /**
    * The value starts with a space so it can be appended to an existing class list.
    */
   public String getFncRecommendedProperties() {

      String properties = "";
      if (editionObject.isFncRecommended()) {
         properties += " fncRecommended";
      } else {
         properties += " fncNoRecommended";
      }
      return properties;
   }

   public boolean isModeGlobal() {

      return globalMode;
   }

   public void setModeGlobal(boolean modeGlobal) {
      globalMode = modeGlobal;
   }

   public Integer getAdmFncFather() {
      return Parameters.ADMIN_FNC_ID;
   }

   /**
    * Loads the father afresh on each call and translates its title with the edited object's user
    * data for ids below 1000. It returns "" when there is no father or the load throws.
    */
   public String getFncFatherName() {

      if (editionObject != null && editionObject.getFncIdFather() != null) {
         try {
            FunctionalityVo father = CoreFacade.getInstance().getFunctionalityVo(
               editionObject.getFncIdFather());
            if (father.getFncId() < 1000) {
               father.setFncTitle(LabelManager.getName(editionObject.getUserData(), father
                  .getFncTitle()));
            }
            return father.getFncTitle();
         } catch (DogmaException e) {
            return "";
         }
      } else {
         return "";
      }
   }

   /**
    * Needs editionObject to be set; for a new item not yet saved, the id is null.
    */
   public Integer getObjectId() {
      return editionObject.getFncId();
   }

   public Integer getObjectId(BasicVo lineModel) {
      return null;
   }

   public String getObjectName(BasicVo lineModel) {
      return null;
   }

}
