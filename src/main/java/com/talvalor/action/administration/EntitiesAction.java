/*
 * Handles every request to the entity administration screens: it reads the action parameter, finds
 * or creates the EntitiesBean for the caller, calls the bean methods that action needs and returns
 * an ActionRouter naming the JSP that renders the result. The bean is kept in the session under
 * dBean and, when a windowId is sent, also in a session-wide beansHash map keyed by that id, so
 * each browser window can hold its own state. The init action builds a new bean before any lookup;
 * every other action reuses the stored bean, after clearing its messages and exception. Actions
 * are tested one after another, the first match returns, and an unmatched or missing action ends
 * on the noAction page.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.EntitiesBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action for entities administration
 */

public class EntitiesAction extends AbstractAction {


   /**
    * Values of the action request parameter for the entity list, edit, clone, dependency and
    * search flows; each is compared with equals in perform, so a null action matches none of them.
    */
   private final static String ACTION_INIT = "init";
   private final static String ACTION_NEW = "new";
   private final static String ACTION_UPDATE = "update";
   private final static String ACTION_REMOVE = "remove";
   private final static String ACTION_CONFIRM = "confirm";
   private final static String ACTION_BACK_TO_LIST = "backToList";
   private final static String ACTION_VIEW_DEPS = "viewDeps";
   private final static String ACTION_DOWN_DEPS_TXT = "downDepsTxt";
   private final static String ACTION_SEARCH = "search";
   private final static String ACTION_CLONE = "clone";
   private final static String ACTION_CONF_CLONE = "confClone";
   private final static String ACTION_OPEN_REL_MODAL = "openRelModal";

   /**
    * Actions for initializing an entity instance, forcing that initialization after confirmation,
    * and rebuilding the cube tables.
    */
   private final static String ACTION_INIT_ENT = "initEnt";
   private final static String ACTION_INIT_ENT_CONF = "initEntConf";
   private final static String ACTION_REG_CBE = "regCbe";

   /**
    * Actions for ordering the list and for uploading and exporting entity definitions as text,
    * Excel or XML.
    */
   private final static String ACTION_ORDER = "order";
   private final static String ACTION_UPLOAD = "upload";
   private final static String ACTION_DO_UPLOAD = "doUpload";
   private final static String ACTION_DOWNLOAD = "download";
   private final static String ACTION_DOWNLOAD_EXCEL = "downloadExcel";
   private final static String ACTION_DOWNLOAD_TXT = "downloadTxt";
   private final static String ACTION_DOWNLOAD_XML = "downloadXml";
   private final static String ACTION_GET_ATTS = "getAtts";
   private final static String ACTION_GET_ATTS_INFO = "getAttsInfo";
   private final static String ACTION_CLEAR_ATTS = "clearAtts";
   private final static String ACTION_ESTIMATE_TIME = "estimateTime";

   /**
    * Actions whose answers go back through the empty page as a result value instead of a full
    * page.
    */
   private final static String ACTION_GET_WIDGET_DEPS = "getWidgetDeps";
   private final static String ACTION_REMOVE_ENT_DW_COL = "removeEntDwCol";
   private final static String ACTION_REMOVE_ALL_ENT_DW_COL = "removeAllEntDwCol";

   private final static String ACTION_GET_CUBE_DEPS = "getCubeDeps";
   private final static String ACTION_CHECK_EXIST_CBE_NAME = "checkExistCbeName";

   /**
    * Actions for the MER import flow: choosing a database connection, confirming, applying the MER
    * and saving or reading its status string.
    */
   private final static String ACTION_UPLOAD_MER = "uploadMER";
   private final static String ACTION_CONF_MER_TO_ENTITIES = "confMerToEntities";
   private final static String ACTION_CHANGE_DB = "changeDb";
   private final static String ACTION_IMPACT_MER = "impactMer";
   private final static String ACTION_BACK_TO_MER = "backToMer";
   private final static String ACTION_SAVE_STATUS = "saveStatus";
   private final static String ACTION_GET_STATUS = "getStatus";

   /**
    * Actions for dimension restrictions per profile; their results are sent back through the
    * fncBack page together with the caller's after parameter.
    */
   private final static String ACTION_LOAD_DIMS = "loadDims";
   private final static String ACTION_SAVE_DIMS_RESTRICTIONS = "saveDimsRestrictions";
   private final static String ACTION_REMOVE_NO_ACC_PROFILE = "removeNoAccProfile";

   //for MDX editor action constants
   private final static String ACTION_ADD_ATT_DIMENSION = "addAttDimension";
   /**
    * Same JSP as TREE_FORMS_ATTS_MODAL_PATH; the two routes differ only by the forDimensions or
    * forMeasures query flag added in perform.
    */
   private final static String TREE_FORMS_ATTS_PATH = "/programs/modals/treeFormsAtts.jsp";

   private final static String ACTION_ADD_ATT_MEASURE = "addAttMeasure";
   private final static String TREE_FORMS_ATTS_MODAL_PATH = "/programs/modals/treeFormsAtts.jsp";

   private final static String ACTION_ADD_PROFILE = "addProfile";
   private final static String PROFILES_PATH = "/programs/modals/profiles.jsp";

   /**
    * Serves the attribute tree as XML; perform appends the opt parameter and any proId, tskId and
    * frmId that the request carries.
    */
   private final static String ACTION_GET_TREE_XML_FOR_ADD_ATT_DIM = "getTreeXMLForAddAttDim";
   private final static String ENTITY_ATTS_FOR_DIM_XML_PATH = "/programs/modals/entityAttsForDimXML.jsp";

   private final static String ACTION_DIM_PROPERTIES = "dimProperties";
   private final static String DIMENSION_PROPERTIES_PATH = "/programs/modals/dimensionProperties.jsp";
   //end of MDX editor constants

   //for CEL editor action constants
   private final static String ACTION_GET_LABELS = "getLabels";
   /**
    * Each CEL editor XML action below is matched in perform to the flashXML page of the same kind
    * and needs no bean call before forwarding.
    */
   private final static String ACTION_XML_EVENTS = "xmlEvents";
   private final static String ACTION_XML_CLASSES = "xmlClasses";
   private final static String ACTION_XML_BINDINGS = "xmlBindings";
   private final static String ACTION_XML_ATTRIBUTES = "xmlAttributes";
   private final static String ACTION_XML_EVENTS_DEFINITION = "xmlEventsDefinition";
   private final static String ACTION_XML_VAL_CONDITION = "xmlValCondition";
   private final static String ACTION_XML_STATES = "xmlStates";
   private final static String ACTION_XML_STA_EVENTS_DEFINITION = "xmlStaEventsDefinition";

   /**
    * JSP targets, relative to Parameters.WEB_ROOT_PATH for every route except the ones built on
    * EMPTY_PAGE and the two emptyXML and erdStateXML routes, which are used as they stand.
    */
   private String LIST_PAGE = "/programs/administration/entities/list.jsp";
   private String INIT_CONFIRM_PAGE = "/programs/administration/entities/initConfirm.jsp";
   private String UPDATE_PAGE = "/programs/administration/entities/update.jsp";
   private String DEPENDENCIES_PAGE = "/programs/administration/entities/dependencies.jsp";
   private String CLONE_PAGE = "/programs/administration/entities/clone.jsp";
   private String ENTITY_RELATIONS_PAGE = "/programs/modals/entityRelations.jsp";
   private String DOWNLOAD_DEPS_TXT_PAGE = "/programs/administration/entities/downloadDepsTxt.jsp";
   private String UPLOAD_PAGE = "/programs/administration/entities/upload.jsp";
   private String EXPORT_PAGE = "/programs/administration/entities/export.jsp";
   private String DOWNLOAD_TXT_PAGE = "/programs/administration/entities/downloadTxt.jsp";
   private String DOWNLOAD_XLS_PAGE = "/programs/administration/entities/downloadXls.jsp";
   private String DOWNLOAD_XML_PAGE = "/programs/administration/entities/downloadXml.jsp";
   /**
    * Generic page that returns a short result to the caller, either from the result query
    * parameter or from the result request attribute.
    */
   private String EMPTY_PAGE = "/programs/administration/empty.jsp";
   private String CONF_MER_TO_ENTITIES_PAGE = "/programs/administration/entities/confMerToEntities.jsp";
   private String MER_TO_ENTITIES_PAGE = "/programs/administration/entities/merToEntities.jsp";
   private String FNC_BACK_PAGE = "/programs/administration/entities/fncBack.jsp";

   //for CEL editor constants
   private final static String ENT_LABELS_XML_PAGE = "/programs/administration/flashXML/getEntLabels.jsp";
   private final static String ENT_ATTRIBUTES_XML_PAGE = "/programs/administration/flashXML/xmlEntAttributes.jsp";
   private final static String ENT_BINDING_XML_PAGE = "/programs/administration/flashXML/xmlEntBinding.jsp";
   private final static String ENT_CLASS_XML_PAGE = "/programs/administration/flashXML/xmlEntClass.jsp";
   private final static String ENT_EVENT_XML_PAGE = "/programs/administration/flashXML/xmlEntEvent.jsp";
   private final static String ENT_DEFINITION_XML_PAGE = "/programs/administration/flashXML/xmlEntDefinition.jsp";
   private final static String ENT_VAL_COND_XML_PAGE = "/programs/administration/flashXML/xmlEntValCond.jsp";
   private final static String ENT_STATES_XML_PAGE = "/programs/administration/flashXML/xmlEntStates.jsp";
   private final static String ENT_STA_DEFINITION_XML_PAGE = "/programs/administration/flashXML/xmlEntStaDefinition.jsp";

   /** Implements the <code>perform</code> method
    * @param servlet
    * @param request
    * @param response
    * @throws IOException
    * @throws ServletException
    * @return ActionRouter
    */
   @Override
   public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
      // Selects the branch; windowId, when present, selects which stored bean this request works
      // on.
      String action = request.getParameter("action");
      String windowId = request.getParameter("windowId");

      //per-window bean map kept in the session
      HashMap map = null;
      // The beans map is only created or read when a windowId is sent; without one map stays null
      // and only the dBean session attribute is used.
      if (windowId != null) {
         if (request.getSession().getAttribute("beansHash") != null){
            map = (HashMap) request.getSession().getAttribute("beansHash");
         } else {
            map = new HashMap();
            request.getSession().setAttribute("beansHash", map);
         }
      }

      // Init is handled before the bean lookup so it always starts from a new bean, replacing any
      // previous one for this window and in dBean.
      if (ACTION_INIT.equals(action)) {
         EntitiesBean bean = new EntitiesBean();
         // Environment is set up before first so the first page of the list is loaded with it.
         bean.initEnv(request);
         bean.first(request);
         if (windowId != null) map.put(windowId, bean);
         request.getSession().setAttribute("dBean", bean);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }

      EntitiesBean bean = null;
      // With a windowId the bean comes from the map; an id never registered by init yields null
      // here, and that null is also written as dBean before the fallback below replaces it.
      if (windowId != null) {
         bean = (EntitiesBean) map.get(windowId);
         request.getSession().setAttribute("dBean", bean);
      }else if (request.getSession().getAttribute("dBean") instanceof EntitiesBean) {
         bean = (EntitiesBean) request.getSession().getAttribute("dBean");
      }
      // The fallback bean is stored only as dBean, not under the windowId, so the map only gains
      // entries through init.
      if (bean == null) {
         bean = new EntitiesBean();
         request.getSession().setAttribute("dBean", bean);
      }else {
         // A reused bean drops the messages and exception of its previous request so the next page
         // shows only this request's outcome.
         bean.clearMessages();
         bean.clearException();
      }

      // New entity: the current value object and cube data are cleared and a DocumentBean is built
      // with a null value object for the empty form.
      if (ACTION_NEW.equals(action)) {
         bean.clearBusinessEntityVo();
         bean.clearCubeData();
         bean.setDocumentBean(new DocumentBean(bean, request, null));
         return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
      }

      // Loads the selected entity; if getBusinessEntity fails the list is refreshed and shown
      // instead of the edit form.
      if (ACTION_UPDATE.equals(action)) {
         bean.clearCubeData();
         if (bean.getBusinessEntity(request)) {
            bean.setDocumentBean(new DocumentBean(bean, request, bean.getBusinessEntityVo()));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
         } else {
            bean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
         }
      }

      // The dependencies page is shown only when calculateDependencies succeeds; otherwise the
      // list is shown without a refresh.
      if (ACTION_VIEW_DEPS.equals(action)) {
         if (bean.calculateDependencies(request)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + DEPENDENCIES_PAGE);
         } else {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
         }
      }

      if (ACTION_DOWN_DEPS_TXT.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_DEPS_TXT_PAGE);
      }

      // Refresh runs after remove so the list no longer shows the removed entity.
      if (ACTION_REMOVE.equals(action)) {
         bean.remove(request);
         bean.refresh(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      // initEntity returns a code that picks the next page; the router starts at the list page so
      // any code other than 0, 1 or 2 also lands there, without a refresh.
      if (ACTION_INIT_ENT.equals(action)) {
         ActionRouter router = new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
         switch (bean.initEntity(request)) {
            case 0:
               /** FINE LAVORAZIONE, PAGINA DI RITORNO PREDEFINITA */
               bean.refresh(request);
               router = new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
               break;
            case 1:
               /** PER INIZIALIZZARE L'ISTANZA DELLA CBE OCCORRE
    *        PASSARE PER COLLEZIONE DEI RELATIVI PARAMETRI.
    *        RESTITUIRE @route INIT_CONFIRM_PAGE
               */
               if (bean.loadInitConfirmValues(request)){
                  router = new ActionRouter(Parameters.WEB_ROOT_PATH + INIT_CONFIRM_PAGE);
               }else{
                  bean.refresh(request);
                  router = new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
               }
               break;
            case 2:
              /** IN CASO DI ERRORE RESTITUIRE @route LIST_PAGE */
             bean.refresh(request);
             router = new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
             break;
         }
         return router;
      }
      // Rebuilds the cube tables and then reloads the list so it shows the result.
      if (ACTION_REG_CBE.equals(action)) {
         bean.rebuildCubeTables(request);
         bean.refresh(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      // Sent from the confirm page reached through code 1 of initEntity; the initialization is
      // forced and the list reloaded.
      if (ACTION_INIT_ENT_CONF.equals(action)) {
         bean.forceInitEntity(request);
         bean.refresh(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      // The clone page receives the cubeId of the loaded entity in its query string; a failed load
      // returns to the refreshed list.
      if (ACTION_CLONE.equals(action)) {
         if (bean.getBusinessEntity(request)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_PAGE+"?cubeId="+bean.getBusinessEntityVo().getCubeId());
         } else {
            bean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
         }
      }
      // On a failed clone the clone page is shown again, this time without the cubeId parameter.
      if (ACTION_CONF_CLONE.equals(action)) {
         if (bean.clone(request)) {
            bean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
         } else {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_PAGE);
         }
      }
      // A new filter resets paging to the first page of the filtered list.
      if (ACTION_SEARCH.equals(action)) {
         bean.setFilter(request);
         bean.first(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      // Save of the edit form: success returns to the refreshed list, failure keeps the update
      // page so the bean's messages can be shown with the form.
      if (ACTION_CONFIRM.equals(action)) {
         if (bean.confirm(request)) {
            bean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
         } else {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
         }
      }
      // Answers with the attribute id string as the result query parameter of the empty page.
      if (ACTION_GET_ATTS.equals(action)) {
         String strAttIds = bean.getStrAttIds(request);
         return new ActionRouter(EMPTY_PAGE+"?result="+strAttIds);
      }
      if (ACTION_GET_ATTS_INFO.equals(action)) {
         // The value NOK from loadSelectedAttIds opens the attribute tree for dimensions; any
         // other value is passed as the result request attribute.
         String selected = bean.loadSelectedAttIds(request);
         if (!"NOK".equals(selected)){
            request.setAttribute("result",selected);
            return new ActionRouter(EMPTY_PAGE);
         }else{
            return new ActionRouter(Parameters.WEB_ROOT_PATH + TREE_FORMS_ATTS_PATH+"?forDimensions=true");
         }
      }
      if (ACTION_CLEAR_ATTS.equals(action)){
         return new ActionRouter(EMPTY_PAGE+"?result=OK");
      }
      // A time of -1 from estimateCubeLoadTime is reported as NOK; for example 42 gives result=42,
      // while -1 gives result=NOK.
      if (ACTION_ESTIMATE_TIME.equals(action)){
         String time = bean.estimateCubeLoadTime(request);
         if (!"-1".equals(time)){
            return new ActionRouter(EMPTY_PAGE+"?result="+time);
         }else{
            return new ActionRouter(EMPTY_PAGE+"?result=NOK");
         }
      }
       
      if (ACTION_OPEN_REL_MODAL.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENTITY_RELATIONS_PAGE);
      }

      // Loads the available connections and switches to the selected database with the true flag,
      // while the changeDb action passes false for the same switch.
      if (ACTION_UPLOAD_MER.equals(action)) {
         bean.getDbConnections(request);
         bean.changeDb(request, true);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + MER_TO_ENTITIES_PAGE);
      }

      if (ACTION_CONF_MER_TO_ENTITIES.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + CONF_MER_TO_ENTITIES_PAGE);
      }

      if (ACTION_CHANGE_DB.equals(action)) {
         bean.changeDb(request, false);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + MER_TO_ENTITIES_PAGE);
      }

      // Applies the MER to the entities and reloads the list so the changes appear.
      if (ACTION_IMPACT_MER.equals(action)) {
         bean.impactMER(request);
         bean.refresh(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }

      // Stores the status string sent in str and always answers OK.
      if (ACTION_SAVE_STATUS.equals(action)) {
         String str = request.getParameter("str");
         bean.saveMERStatus(str);
         return new ActionRouter("/programs/administration/emptyXML.jsp?result=OK");
      }

      // The stored MER status string is returned as the result of the erdStateXML page.
      if (ACTION_GET_STATUS.equals(action)) {
         String str = bean.readMERStatus();
         return new ActionRouter("/programs/administration/erdStateXML.jsp?result="+str);
      }
      if (ACTION_XML_EVENTS.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_EVENT_XML_PAGE);
      }
      if (ACTION_XML_CLASSES.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_CLASS_XML_PAGE);
      }
      if (ACTION_XML_BINDINGS.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_BINDING_XML_PAGE);
      }
      if (ACTION_XML_ATTRIBUTES.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_ATTRIBUTES_XML_PAGE);
      }
      if (ACTION_XML_EVENTS_DEFINITION.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_DEFINITION_XML_PAGE);
      }
      if (ACTION_XML_STATES.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_STATES_XML_PAGE);
      }
      if (ACTION_XML_STA_EVENTS_DEFINITION.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_STA_DEFINITION_XML_PAGE);
      }
      if (ACTION_GET_LABELS.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_LABELS_XML_PAGE);
      }
      // The entity id is stored in the bean before the upload page opens, and isCoder is passed
      // through as received.
      if (ACTION_UPLOAD.equals(action)) {
         bean.setEntityId(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + UPLOAD_PAGE+"?isCoder=" + request.getParameter("isCoder"));
      }

      // On success the upload page gets close=true; on failure it is shown again so the bean's
      // messages can be displayed.
      if (ACTION_DO_UPLOAD.equals(action)) {
         if(bean.doUpload(request)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + UPLOAD_PAGE+"?close=true");
         } else {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + UPLOAD_PAGE);
         }
      }
      // Export pages take their selection and flags straight from the request; a missing parameter
      // is appended as the text null.
      if (ACTION_DOWNLOAD.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + EXPORT_PAGE+"?busEntId="+request.getParameter("busEntId"));
      }

      if (ACTION_DOWNLOAD_TXT.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_TXT_PAGE + "?selected=" + request.getParameter("selected"));
      }

      if (ACTION_DOWNLOAD_EXCEL.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_XLS_PAGE + "?selected=" + request.getParameter("selected")+"&isCoder=" + request.getParameter("isCoder"));
      }
      if (ACTION_DOWNLOAD_XML.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_XML_PAGE + "?selected=" + request.getParameter("selected") + "&isCoder=" + request.getParameter("isCoder"));
      }
      // Back to list reloads the data, while back to MER only reopens the page with the bean's
      // current state.
      if (ACTION_BACK_TO_LIST.equals(action)) {
         bean.refresh(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      if (ACTION_BACK_TO_MER.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + MER_TO_ENTITIES_PAGE);
      }
      // A new sort order restarts the list at the first page.
      if (ACTION_ORDER.equals(action)) {
         bean.setOrderBy(request);
         bean.first(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      if ("first".equals(action)) {
         bean.first(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      if ("prev".equals(action)) {
         // The current page number comes from the page parameter; a missing or non-numeric value
         // makes parseInt throw NumberFormatException, which leaves perform.
         int p = Integer.parseInt(request.getParameter("page"));
         bean.prev(request, p);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      if ("next".equals(action)) {
         int p = Integer.parseInt(request.getParameter("page"));
         bean.next(request, p);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      if ("page".equals(action)) {
         // Jumps to the page given in goToPage, which is parsed the same way as page above.
         int p = Integer.parseInt(request.getParameter("goToPage"));
         bean.gotoPageNumber(p,request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      if ("last".equals(action)) {
         bean.last(request);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
      }
      // Widget and cube dependency results are sent as the result query parameter of the empty
      // page.
      if (ACTION_GET_WIDGET_DEPS.equals(action)){
         return new ActionRouter(EMPTY_PAGE+"?result="+bean.getWidgetDependencies());
      }
      if (ACTION_GET_CUBE_DEPS.equals(action)){
         return new ActionRouter(EMPTY_PAGE+"?result="+bean.getCubeDependencies());
      }
      //for MDX editor
      //////////////////////////////////////
      //TREEFORMS INTEGRATION
         //////////////////////////////////////////////
         //to open modal the jsp tree
         if (ACTION_ADD_ATT_DIMENSION.equals(action)) {
            // Opens the attribute tree with forDimensions=true, while addAttMeasure opens the same
            // JSP with forMeasures=true.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + TREE_FORMS_ATTS_PATH + "?forDimensions=true");
         }

         if (ACTION_ADD_ATT_MEASURE.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + TREE_FORMS_ATTS_MODAL_PATH + "?forMeasures=true");
         }
         /////////////////////////////////////////////
          //open the profiles modal
          if(ACTION_ADD_PROFILE.equals(action)) {
             return new ActionRouter(Parameters.WEB_ROOT_PATH + PROFILES_PATH);
          }
          //open the dimension properties modal
          if(ACTION_DIM_PROPERTIES.equals(action)) {
             // The dimension properties modal receives allMembName unchanged from the request.
             return new ActionRouter(Parameters.WEB_ROOT_PATH + DIMENSION_PROPERTIES_PATH + "?allMembName=" + request.getParameter("allMembName"));
          }
          //////////////////////////////////////////////
          //TREEFORM TREE
          if(ACTION_GET_TREE_XML_FOR_ADD_ATT_DIM.equals(action)) {
             // opt is always added, the other ids only when present; for example opt=1 and proId=5
             // give entityAttsForDimXML.jsp?opt=1&proId=5.
             String url = Parameters.WEB_ROOT_PATH + ENTITY_ATTS_FOR_DIM_XML_PATH + "?opt=" + request.getParameter("opt");
             if(request.getParameter("proId")!=null) {
                url += "&proId=" + request.getParameter("proId");
             }
             if(request.getParameter("tskId")!=null) {
                url += "&tskId=" + request.getParameter("tskId");
             }
             if(request.getParameter("frmId")!=null) {
                url += "&frmId=" + request.getParameter("frmId");
             }
             return new ActionRouter(url);
          }
          // Both removals put the bean's return value in the result request attribute for the
          // empty page.
          if(ACTION_REMOVE_ENT_DW_COL.equals(action)){
             request.setAttribute("result",bean.removeFromDwCols(request));
             return new ActionRouter(EMPTY_PAGE);
          }
          if(ACTION_REMOVE_ALL_ENT_DW_COL.equals(action)){
             request.setAttribute("result",bean.removeAllFromDwCols(request));
             return new ActionRouter(EMPTY_PAGE);
          }
         ////////////////////////////////////////////////
         //END TREEFORM INTEGRATION
         ///////////////////////////////////////////////
      ////////////////////
      ////////////END FOR MDX EDITOR

      //CUBE NAME EXISTENCE CHECK
      if (ACTION_CHECK_EXIST_CBE_NAME.equals(action)){
         // Tells the caller whether a cube with the given name already exists, as the result query
         // parameter.
         String cubeName = request.getParameter("cubeName");
         return new ActionRouter(EMPTY_PAGE+"?result="+bean.existCbeName(cubeName));
      }

      // ############################################################## */
      //      DIMENSION RESTRICTIONS
      // ############################################################## */
      if (ACTION_LOAD_DIMS.equals(action)) {
         // Sends the loaded dimension names back with the caller's after parameter so the page can
         // call its next step.
         String result = bean.loadDimNames(request);
         String after = request.getParameter("after");
         return new ActionRouter(Parameters.WEB_ROOT_PATH+FNC_BACK_PAGE+"?result="+result+"&after="+after);
      }
      if (ACTION_SAVE_DIMS_RESTRICTIONS.equals(action)) {
         // Only the exact string true selects row removal; any other value or no parameter saves
         // the restrictions and answers OK.
         boolean removeRow = "true".equals(request.getParameter("removeRow"));
         String result = "";
         if (removeRow){
            bean.removePrfRestrictions(request);
            result = "removeRow";
         }else{
            bean.saveDimsRestrictions(request);
            result = "OK";
         }
         String after = request.getParameter("after");
         return new ActionRouter(Parameters.WEB_ROOT_PATH+FNC_BACK_PAGE+"?result="+result+"&after="+after);
      }
      if (ACTION_REMOVE_NO_ACC_PROFILE.equals(action)) {
         bean.removePrfRestrictions(request);
      }
      // Kept after the restriction actions, so it is matched only when no earlier action compared
      // equal.
      if (ACTION_XML_VAL_CONDITION.equals(action)) {
         return new ActionRouter(Parameters.WEB_ROOT_PATH + ENT_VAL_COND_XML_PAGE);
      }
      // Reached for any action value not matched above, including a request with no action
      // parameter.
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
   }
}
