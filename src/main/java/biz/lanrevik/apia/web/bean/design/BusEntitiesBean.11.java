package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the warehouse column selection of a business entity. Dimensions have dwType 1 and measures
 * have dwType 2. hashAtts supplies attribute data, with redundantAttributes as the fallback.
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean { 
  private SchemaInfoVo schemaInfo = null;
  private Collection<EntityDwColumnVo> dwColumns = null;
  HashMap hashAtts = null;
  Collection redundantAttributes = null;
  
   /**
    * Adds at most one column per attribute id and dwType (1 for dimension, 2 for measure); if one
    * already exists it is returned and nothing is added. Returns null when idAtt is null or a
    * DogmaException occurs.
    */
   public EntityDwColumnVo addAttToDwCols(Integer idAtt, boolean isDim, boolean isMes, Integer idEnv) {
    EntityDwColumnVo entDwCol = null;
    try {
      if (idAtt != null) {
        // isDim is checked first, so with both flags set this looks up and creates a dimension.
        entDwCol = getEntDwCol(idAtt, isDim, isMes);
        if (entDwCol == null) {
          entDwCol = new EntityDwColumnVo();
          if (isDim) {
            entDwCol.setDwType(1);//valor estatico
          } else if (isMes) {
            entDwCol.setDwType(2);//valor estatico
            entDwCol.setVisibility(1);//estatico para adicionar visibilidade
          }
          entDwCol.setAttId(idAtt);
          entDwCol.setEntitySyncType(2);
          entDwCol.setEnvId(idEnv);
          //adicionar datos do atributo
          if(idAtt > 0){
            BusEntAttsInfoVo busEntAttInfo = null;
            if(this.hashAtts != null && this.hashAtts.size() > 0)
            {
              // hashAtts is keyed by the Integer attribute id.
              busEntAttInfo = (BusEntAttsInfoVo)this.hashAtts.get(idAtt);
            }
            if(busEntAttInfo != null){
              entDwCol.setAttName(busEntAttInfo.getAttName());
              entDwCol.setAttLabel(busEntAttInfo.getAttLabel());
              entDwCol.setAttType(busEntAttInfo.getAttType());
              if(busEntAttInfo.getMapEntity() != null){
                // The lookup also writes the mapped entity id back into the cached hashAtts entry.
                // If it throws, the column built so far is never added to dwColumns.
                BusEntityVo busEntity = CoreFacade.getInstance().getBusEntityByName(busEntAttInfo.getMapEntity(), idEnv);
                if(busEntity != null){
                  busEntAttInfo.setMapEntityId(busEntity.getBusEntId());
                  entDwCol.setAttMapEntName(busEntity.getBusEntName());
                  entDwCol.setEntMapId(busEntity.getBusEntId());
                }
              }
            }else if(redundantAttributes != null && redundantAttributes.size() > 0){
              // There is no break, so if several entries share the id, the last one's data is
              // kept.
              for (AttributeVo attVo : (Collection<AttributeVo>) redundantAttributes) { 
                if(attVo.getAttId().intValue() == idAtt.intValue()){
                  idAtt = attVo.getAttId();
                  entDwCol.setAttName(attVo.getAttName());
                  entDwCol.setAttLabel(attVo.getAttLabel());
                  entDwCol.setAttType(attVo.getAttType());
                }
              }
            }
          }else if(idAtt.intValue() == -1){//ENT_IDENT
            entDwCol.setAttName("ENT_IDENT");
            entDwCol.setAttLabel("ENT_IDENT");
            entDwCol.setAttType("N");
          }else if(idAtt.intValue() == -2){//ENT_STATUS
            entDwCol.setAttName("ENT_STATUS");
            entDwCol.setAttLabel("ENT_STATUS");
            entDwCol.setAttType("S");
          }else if(idAtt.intValue() == -3){//ENT_CREATE_USER
            entDwCol.setAttName("ENT_CREATE_USER");
            entDwCol.setAttLabel("ENT_CREATE_USER");
            entDwCol.setAttType("S");
          }else if(idAtt.intValue() == -4){//ENT_CREATE_DATE
            entDwCol.setAttName("ENT_CREATE_DATE");
            entDwCol.setAttLabel("ENT_CREATE_DATE");
            entDwCol.setAttType("D");            
          }
          // Added only on the path that built a new column, so repeated calls never duplicate an
          // entry.
          if (dwColumns == null) {
            dwColumns = new ArrayList();
          }
          dwColumns.add(entDwCol);                   
        }
      }
      return entDwCol;
    } catch (DogmaException dogmaEx) {
      addMessage(dogmaEx);
      return null;
    }
  }

  /**
   * idAtt must not be null. Columns with a null attId, such as measures identified only by dwName,
   * never match.
   */
  public EntityDwColumnVo getEntDwCol(Integer idAtt, boolean isDim, boolean isMes) {
    if (dwColumns != null && dwColumns.size() > 0) {
      for (EntityDwColumnVo entDwCol : dwColumns) {
        if (entDwCol.getAttId() != null && entDwCol.getAttId().intValue() == idAtt.intValue()) {
          if (isDim && entDwCol.getDwType().intValue() == 1) {//valor estatico
            return entDwCol;
          } else if (isMes && entDwCol.getDwType().intValue() == 2) {//valor estatico
            return entDwCol;
          }
        }
      }
    }
    return null;
  }

  /**
   * Builds a comma-separated list of dimension attribute ids in list order, for example "5,-1,12".
   * Returns "" when there are none.
   */
  public String getSelDimAttIds() {
    String selDimAttIds = "";
    if (dwColumns != null && dwColumns.size() > 0) {
      for (EntityDwColumnVo entDwCol : (Collection<EntityDwColumnVo>) dwColumns) {
        if (entDwCol.getDwType().intValue() == 1) {//valor estatico
          if ("".equals(selDimAttIds)) {
            selDimAttIds = entDwCol.getAttId().toString();
          } else {
            selDimAttIds = selDimAttIds + "," + entDwCol.getAttId().toString();
          }
        }
      }
    }
    return selDimAttIds;
  }

  /**
   * The form shows the all-member name passed in the request, and its button calls
   * setDimProperties() on the client.
   */
  public AjaxXml dimProperties(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    String  sTitle                 = LabelManager.getName(userData,"titProps");
    AjaxForm frmDef                = new AjaxForm(sTitle,null,false);
    String sAllMemberName          = getParameterAsString(request,"txtAllMembName");
    AjaxElement    oText = AjaxElementFactory.text("txtAllMembName",LabelManager.getName(userData,"flaPropAllMemberName"),sAllMemberName);    
    oText.addProperty("mandatory","true");
    oText.addProperty("class","validate['required']");
    frmDef.addElement(oText);
    AjaxButton btnCon = new AjaxButton("button",LabelManager.getName(userData,"btnCon"),"setDimProperties()");
    frmDef.addButton(btnCon);  
    AjaxLoad oLoad = new AjaxLoad(frmDef);
    return new AjaxXml(oLoad);
  }
   
  public AjaxXml processRemoveDwCols(HttpServletRequestResponse request) {
    boolean isDim = "true".equals(getParameterAsString(request, "forDimension"));
    boolean isMes = "true".equals(getParameterAsString(request, "forMeasure"));
    String returnValue = "";
    Integer attId = getParameterAsInteger(request, "id");
    returnValue = removeFromDwCols(request, isDim, isMes, attId);
    // When both flags are set, the dimension callback wins, matching the order removeFromDwCols
    // checks them in.
    AjaxFunction oFunc = new AjaxFunction((isDim ? "processRemoveDW" : isMes ? "processRemoveMW" : ""));       
    // Runs after the removal so the reloaded selection no longer includes the removed column.
    loadSelectedAttIds(request, isDim, isMes);   
    oFunc.addChild("html",returnValue);
    return new AjaxXml(new AjaxLoad(oFunc));
  }

  public String removeFromDwCols(HttpServletRequestResponse request, boolean isDim, boolean isMes, Integer idAtt) {
    if (dwColumns != null && dwColumns.size() > 0) {
      int dwColIndex = 0;      
      // Removal goes through ArrayList.remove(int) with a hand-kept index, so dwColumns must be an
      // ArrayList (addAttToDwCols creates one). Each loop returns right after removing, so the
      // iterator is never advanced after the list changes, and only the first match is removed.
      Iterator dwColIt = dwColumns.iterator();
      if (isDim) {
        while (dwColIt.hasNext()) {
          EntityDwColumnVo dwCol = (EntityDwColumnVo) dwColIt.next();
          if ((dwCol.getDwType().intValue() == 1) && (dwCol.getAttId() != null && dwCol.getAttId().intValue() == idAtt.intValue())) {
            ((ArrayList)dwColumns).remove(dwColIndex);
            return "OK";
          }
          dwColIndex++;
        }
      } else if (isMes) {
        String dwName = getParameterAsString(request,"dwName");
        // A measure with no attribute id is matched by its dwName request parameter instead;
        // columns with a null attId can only be removed this way.
        if(idAtt == null){
          while (dwColIt.hasNext()) {
            EntityDwColumnVo dwCol = (EntityDwColumnVo) dwColIt.next();
            if ((dwCol.getDwType().intValue() == 2) && (dwName != null && dwName.equals(dwCol.getDwName()))) {
              ((ArrayList)dwColumns).remove(dwColIndex);
              return "OK";
            }
            dwColIndex++;
          }          
        }else{
          while (dwColIt.hasNext()) {
            EntityDwColumnVo dwCol = (EntityDwColumnVo) dwColIt.next();
            if ((dwCol.getDwType().intValue() == 2) && (dwCol.getAttId() != null && dwCol.getAttId().intValue() == idAtt.intValue())) {
              ((ArrayList)dwColumns).remove(dwColIndex);
              return "OK";
            }
            dwColIndex++;
          }
        }
        // Measure removal reports "OK" even when nothing matched; only a request with neither flag
        // set gets "NOK".
        return "OK";
      } else {
        return "NOK";
      }
      return "OK";
    }
    return "OK";
  }
  
  /**
   * schemaInfo must be set before rows are built. Names are looked up by the dimension's dwName.
   */
  public String getAllMemberName(String dimName) {
    return schemaInfo.getAllMemberName(dimName);
  }

  public void setAllMemberName(String dimName, String allMemberName) {
    schemaInfo.setAllMemberName(dimName, allMemberName);
  }
  
  public AjaxXml loadDimensions(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    Iterator entDwColIt = getDwCols().iterator();
    //armar la tabla de los dimensiones
    int dimNumber = 0;
    AjaxTable oTab = new AjaxTable();
    while (entDwColIt.hasNext()) {
      EntityDwColumnVo entDwCol = (EntityDwColumnVo) entDwColIt.next();
      String nodeName = "";
      if (entDwCol != null && entDwCol.getDwType().intValue() == 1) {
        oTab.addChild(createDimensionRow(request, entDwCol, dimNumber, userData));
        dimNumber++;
      }    
    }
    AjaxFunction oFunc = new AjaxFunction("processLoadDimension");
    oFunc.addChild(null,oTab);
    return new AjaxXml(new AjaxLoad(oFunc));
  }
  
  /**
   * Row cells are: name plus hidden ids, type label, and then either time-level checkboxes for
   * date attributes or mapped-entity controls for the rest.
   */
  private AjaxRow createDimensionRow(HttpServletRequestResponse request, EntityDwColumnVo dwCol, int dimNumber, UserData userData) {
    Collection cols = new ArrayList();
    AjaxCell col = null;    
    String colData = null;
    AjaxXml dimData = null;
    AjaxXml attData = null;    
    dimData = new AjaxXml();
    col = new AjaxCell("<input id='attName' name='attName' value='" + escapeAttr(dwCol.getAttName()) + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("disabled", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidAttId' value='" + dwCol.getAttId() + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidAttName' value='" + escapeAttr(dwCol.getAttName()) + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidAttType' value='" + escapeAttr(dwCol.getAttType()) + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    // 0 stands for a column with no stored id yet.
    col = new AjaxCell("<input name='hidDimEntDwColId' value='" + ((dwCol != null && dwCol.getEntityDwColumnId() != null) ? dwCol.getEntityDwColumnId().intValue() : 0) + "'></input>");    
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidAllMembName' value='" + escapeAttr(getAllMemberName(dwCol.getDwName())) + "'></input>");    
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    // Drops the wrapper AjaxXml puts around its children so that only the inputs become the cell
    // content.
    colData = extractAfterTag(dimData.generate(), "<data", "</data>");
    col = new AjaxCell(colData);
    col.addProperty("type", "td");
    col.setContentAsXml(true);        
    cols.add(col);
    
    attData = new AjaxXml();
    col = new AjaxCell();
    // Only "S" and "D" get their own labels. "N" and any other type show as NUMERIC.
    if ("S".equals(dwCol.getAttType())) {
      col.addProperty("value", "STRING");
    } else if ("D".equals(dwCol.getAttType())) {
      col.addProperty("value", "DATE");
    } else {
      col.addProperty("value", "NUMERIC");
    }
    col.addProperty("type", "span");
    attData.addChild(null, col);
    colData = extractAfterTag(attData.generate(), "<data", "</data>");
    col = new AjaxCell(colData);
    col.addProperty("type", "tdS");
    col.setContentAsXml(true);        
    cols.add(col);
    
    dimData = new AjaxXml();
    col = new AjaxCell("<input name='txtDimName' onclick=\"chkDimName(this)\" value='" + escapeAttr(dwCol.getDwName()) + "'></input>");
    col.addProperty("type", "input");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    if ("D".equals(dwCol.getAttType())) {
      // The nine checkboxes map flag positions 0 to 8, from year to second. The id suffix and
      // value use dimNumber to tie each checkbox to its row.
      col = new AjaxCell("<input name='chkYear' id='chkYear" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblYear") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(0) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkSem' id='chkSem" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblSemester") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(1) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkTrim' id='chkTrim" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblTrimester") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(2) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkMonth' id='chkMonth" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblMonth") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(3) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkWeekDay' id='chkWeekDay" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblWeekDay") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(4) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkDay' id='chkDay" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblBIDay") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(5) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkHour' id='chkHour" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblBIHour") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(6) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkMin' id='chkMin" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblMinute") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(7) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkSec' id='chkSec" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblSecond") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(8) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);
      colData = extractAfterTag(dimData.generate(), "<data", "</data>");
      col = new AjaxCell(colData);
      col.addProperty("type", "tdD");
      col.setContentAsXml(true);        
      cols.add(col);
    } else {
      // Always present, even for system attributes, so every non-date row carries the same hidden
      // field.
      col = new AjaxCell("<input name='txtMapEntityId' id='txtMapEntityId' value='" + ((dwCol.getEntMapId() != null) ? dwCol.getEntMapId().toString() : "") + "'></input>");
      col.addProperty("type", "input");
      col.addProperty("hidden", "true");
      col.setContentAsXml(true);
      dimData.addChild(null, col);
      if (dwCol.getAttId().intValue() > 0) {  //los atributos del sistema (id negativo) no llevan los controles de entidad mapeada
        col = new AjaxCell("<input name='txtMapEntityName' id='txtMapEntityName' value='" + escapeAttr((dwCol.getEntMapId() != null) ? dwCol.getAttMapEntName() : "") + "'></input>");
        col.addProperty("type", "input");
        col.addProperty("disabled", "true");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
        col = new AjaxCell("<img width='17' height='16' onclick='openEntModal(this)' src='modifier'></img>");
        col.addProperty("type", "img");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
        col = new AjaxCell("<span></span>");
        col.addProperty("type", "span");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
        col = new AjaxCell("<img width='17' height='16' onclick='btnRemMapEnt_click(this)' src='eraser'></img>");
        col.addProperty("type", "img");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
      }
      colData = extractAfterTag(dimData.generate(), "<data", "</data>");
      col = new AjaxCell(colData);
      col.addProperty("type", "tdSN");
      col.setContentAsXml(true);        
      cols.add(col);
    }
    
    
    return new AjaxRow(cols);
  }

  /**
   * Escapes text for the single-quoted attribute values built above, for example a'b becomes
   * a&#39;b. A null value is rendered as the text "null" by String.valueOf.
   */
  private static String escapeAttr(Object value) {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /**
   * Agrega un atributo como medida.
   * 
   * @param request HttpServletRequestResponse
   * @return Xml
   */
  public Xml addAttMeasure(HttpServletRequestResponse request) {
    return buildAttDimensionXml(request);
  }
  
  /**
   * Lists only measure columns (dwType 2). The last argument tells the row builder whether the
   * measure is tied to an attribute.
   */
  public AjaxXml loadMeasures(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    Iterator entDwColIt = getDwCols().iterator();
    //armar la tabla de las medidas
    int meaNumber = 0;
    AjaxTable oTab = new AjaxTable();
    while (entDwColIt.hasNext()) {
      EntityDwColumnVo entDwCol = (EntityDwColumnVo) entDwColIt.next();
      String nodeName = "";
      if (entDwCol != null && entDwCol.getDwType().intValue() == 2) {
        oTab.addChild(buildMeasureRow(request, entDwCol, meaNumber, userData, (entDwCol.getAttId() != null)));
        meaNumber++;
      }
    }
    AjaxFunction oFunc = new AjaxFunction("processLoadMeasure");
    oFunc.addChild(null,oTab);
    return new AjaxXml(new AjaxLoad(oFunc));
  }

}
