package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.ApiaTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class FormBean extends DogmaAbstractBean implements EventExecuter,
        Comparable<FormBean> {
   private UserData userData;

   private Integer envId;

   private DogmaAbstractBean parentBean;

   //HashMap de tipo <Integer (attId), FrmFldValueVo>
   private HashMap fieldValues;

   /**
    * Replaces the request row while a grid is being populated.
    */
   private int gridIndex = 0;
   
   /**
    * When set, the fire index comes from the multiplied index rather than the grid row.
    */
   private boolean multiplied = false;



   /**
    * The posted slot holds either a loaded DocumentVo or a document id as a string. Signatures
    * come from the parent process instance ("P") or entity instance ("E"). The result is an empty
    * list when there is no such parent id, or when a DogmaException is caught.
    */
   public Collection getDocumentSignatures(HttpServletRequest httprequest) {
      Object value = null;

      try {
         FrmFieldVo frmFld = getFormFieldById(Integer.valueOf(httprequest
               .getParameter("fldId")));
         FrmFldValueVo fldValue = (FrmFldValueVo) fieldValues.get(frmFld.getAttId());
         int index = Integer.parseInt(httprequest.getParameter("index"));

         DocumentVo doc;
         if (fldValue.getValue(index) instanceof DocumentVo)
            doc = (DocumentVo) fldValue.getValue(index);
         else
            doc = DocumentService.getInstance().getDocument(envId,
                  Integer.valueOf((String) fldValue.getValue(index)), getUserData());
         if (doc.getDocId() != null) {
            if (parentBean instanceof ProInstanceBean) {
               ProInstanceBean bean = (ProInstanceBean) parentBean;
               if (bean.getProInstId() != null)
                  return SignServices.getInstance().getDocumentSignatures(
                        getEnvId(httprequest), bean.getProInstId(), doc.getDocId(), "P");
            }
            else if (parentBean instanceof EntInstanceBean) {
               EntInstanceBean bean = (EntInstanceBean) parentBean;
               if (bean.getBusEntInstId() != null)
                  return SignServices.getInstance().getDocumentSignatures(
                        getEnvId(httprequest), bean.getBusEntInstId(), doc.getDocId(),
                        "E");
            }
         }
      }
      catch (DogmaException dogmaexception) {
         addMessage(dogmaexception);
      }
      return new ArrayList();
   }



   public Collection getFormSignaturesId() {
      Collection collection = getFormSignatures();
      Collection itAux = new ArrayList();
      if (collection != null) {
         UsrSignsVo usrSign;
         // Each id is added in the loop update, after next() has assigned usrSign.
         for (Iterator it = collection.iterator(); it.hasNext(); itAux
               .add(usrSign.getUsrSignId()))
            usrSign = (UsrSignsVo) it.next();
      }
      // Empty when there are no form signatures.
      return itAux;
   }

   // ----------- EVENTTOS OF BEAN


   public void fireModal(HttpServletRequest request) {
      // Without manualFire="true" this is an ordinary field event.
      if (!"true".equals(request.getParameter("manualFire"))) {
         fireFieldEvent(request);
         return;
      }

      parentBean.setRequestData(request);

      Object o = null;
      Integer attId = null;

      String qryId = null;
      int gridIndex = 0;

      // attId stays null when the parameter is missing, empty or the literal "null".
      if (request.getParameter("attId") != null && request.getParameter("attId").length() > 0
            && !"null".equals(request.getParameter("attId"))) {
         attId = Integer.valueOf(request.getParameter("attId"));
      }

      if (request.getParameter("qryId") != null && request.getParameter("qryId").length() > 0
            && !"null".equals(request.getParameter("attId")))
         qryId = request.getParameter("qryId");

      String frmId = request.getParameter("frmId");
      String frmParent = request.getParameter("frmParent");

      // "null" and "undefined" from the client leave the index at 0.
      if (request.getParameter("index") != null && !"null".equals(request.getParameter("index")) && !"undefined".equals(request.getParameter("index")))
         gridIndex = Integer.parseInt(request.getParameter("index"));

      FrmFldValueVo fldValues = (FrmFldValueVo) this.fieldValues.get(attId);

      FrmFieldVo fld = getFormFieldByAttribute(attId);

      FrmFieldVo father = getFormFieldById(fld.getFrmFldIdFather());

      boolean isInGrid = fld.getFrmFldIdFather() != null;

      // The client sends grid rows 1-based; this makes them 0-based, so index 3 becomes row 2.
      if (isInGrid) {
         gridIndex--;
      }

      int evIndex = gridIndex;

      // When a grid is being populated, the bean's own row replaces the request row. evIndex keeps
      // the request-derived value.
      if (isPopulateGrid())
         gridIndex = this.gridIndex;

      String originType = "F"; //Originados por eventos de modal F=FORM - T=Grid

      if (isInGrid)
         originType = "T";

      // The first event for an attribute creates its value holder with the field metadata and
      // registers it, so later events find it.
      if (fldValues == null) {
         fldValues = new FrmFldValueVo();
         
         if (fld != null) {
            fldValues.setAttLabel(fld.getLabel());
            fldValues.setAttMask(fld.getMask());            
            fldValues.setAttType(fld.getAttType());
            fldValues.setAttName(fld.getAttName());
         }
         
         fldValues.setAttId(attId);
         fldValues.setValues(new ArrayList());
         this.fieldValues.put(attId, fldValues);
      }
      else {
         // A form-origin event clears every value, because the result is appended below as two
         // entries: shown text first, hidden value second.
         if (fldValues.getValues() == null)
            fldValues.setValues(new ArrayList());
         else if ("F".equals(originType) && !isPopulateGrid())
            fldValues.getValues().removeAll(fldValues.getValues());
         else if (fldValues.getValues().size() <= gridIndex - 1) {
         }
         else {
            // Defaults of 5 rows per page and 1 page apply when the grid has no row-count property
            // or no stored page count.
            int gridRows = 5;
            int numPags = 1;
            if (father != null) { //Estamos disparando desde Grid
               FrmFldPropertyVo prop = father
                     .getProperty(56);
               if (prop != null && prop.getFrmFldPrpNumValue() != null)
                  gridRows = prop.getFrmFldPrpNumValue().intValue();

               // Page counts are stored under the key "formId-fatherFldId", so they are kept
               // separately for each grid on each form.
               Integer numPgsValue = (Integer) getGridPages().get(
                     getFormId().toString() + "-" + father.getFrmFldId().toString());

               //NumPags
               if (numPgsValue != null)
                  numPags = numPgsValue.intValue();

            }
            else {
               gridIndex--;
            }

            // Absolute row in the field's value list: row within the page plus the rows of earlier
            // pages. With 5 rows per page, page 3 and row 1 this gives 1 + 2 * 5 = 11.
            evIndex = gridIndex + (numPags - 1) * gridRows;// si estem a la page 1 sera amb 0 ja va bé
            if (evIndex < 0)
               evIndex = 0;
            if (evIndex < fldValues.getValues().size())
               fldValues.getValues().set(evIndex, null);
         }
      }

      // This name has to match the input name the client posts for the field, or the values array
      // is null.
      String postParam = "frm_" + frmParent + "_" + frmId + "_" + attId + "_"
            + fldValues.getAttType() + "_" + fld.getFldTypId() + "_" + originType;
      String[] values = request.getParameterValues(postParam);

      String hiddenValue = "";
      // Form fields post the hidden value second, while grid cells post a single value per row.
      if ("F".equals(originType) && !isPopulateGrid())
         hiddenValue = values[1];
      else
         hiddenValue = values[0];

      try {
         Integer qryIdInt = null;
         QueryVo query = null;

         DogmaAbstractBean bean = (DogmaAbstractBean) request.getSession().getAttribute(
               isPopulateGrid() ? "xBean" : "dBean");

         // A qryId that is not numeric, including null, throws NumberFormatException, so the query
         // is looked up by its string id instead.
         try {
            qryIdInt = Integer.valueOf(qryId);
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryIdInt, userData);
         } catch (NumberFormatException e) {
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryId, userData);
         }

         // Obtenemos el valor de la columna que hay que poner en el campo oculto

         String colId = null;
         // The column id is the first segment of the modal text id, split on the middle dot.
         if (isInGrid)
            colId = query.getQryColIdModText().split("\u00b7")[0];
         else
            colId = query.getQryColIdModText().split("\u00b7")[0];

         String colVal = "";
         // Obtenemos el tipo de la columna que hay que devolver o poner
         // Obtenemos la columna
         Iterator it = query.getShowColumns().iterator();
         QryColumnVo colT = null;
         while (it.hasNext()) {
            colT = (QryColumnVo) it.next();
            if (colT.getQryColId().toString().equals(colId)) {
               colVal = colT.getQryColDataType();
               break;
            }
         }

         Collection rows = null;

         boolean setKey = false;

         // The lookup runs only when the column and field types match, or when one is "N" and the
         // other "S". Any other pair leaves rows null.
         if (!colVal.equals(fld.getAttType())) {
            if (colVal.equals("N") && fld.getAttType().equals("S"))
               setKey = true;
            else if (colVal.equals("S") && fld.getAttType().equals("N")) {
               setKey = true;
            }
         }
         else {
            setKey = true;
         }

         if (setKey) {
            Object evlVal = null;
            // Form events read the second posted value. Grid events read the row's value, and fall
            // back to the first value when the row is out of range or negative.
            int indexGrid = 1;

            if (isPopulateGrid())
               indexGrid = gridIndex;
            else if (!"F".equals(originType)) {
               indexGrid = gridIndex;
            }

            if (values.length <= gridIndex)
               indexGrid = 0;

            if (indexGrid < 0)
               indexGrid = 0;

            if ("D".equals(colVal)) {
               String dateFmt = EnvParameters.getEnvParameter(getEnvId(request),
                     "prmtEnvFmtDate");
               evlVal = ApiaTranslator.strToDate(values[indexGrid], dateFmt);
            }
            else if ("N".equals(colVal)) {
               //Number cast
               if (fld.getAttType().equals("S"))
                  evlVal = values[indexGrid];
               else
                  evlVal = Double.valueOf(values[indexGrid]);
            }
            else {
               evlVal = values[indexGrid];
            }

            // A null or empty lookup value skips the query entirely.
            if ((evlVal == null)
                  || ((evlVal instanceof String) && (((String) evlVal).length() == 0))) {
               ;
            }
            else
               rows = CoreFacade.getInstance().getQueryExecutionDataModal(evlVal, null,
                     query, isInGrid, getUserData(request));
         }

         // Only the first returned row is used. Its column 0 holds the value for the field.
         if (rows != null && rows.size() != 0) {
            ArrayList values2 = ((QryRowShowVo) ((ArrayList) rows).get(0)).getColumnas();

            if (fldValues.getValues().size() > gridIndex - 1 && gridIndex >= 0) {
               if ("D".equals(fld.getAttType())) {
                  // A type mismatch only adds msgQryModConvertError and leaves the stored value as
                  // it is.
                  if (values2.get(0) instanceof Date) {
                     if ("F".equals(originType) && !isPopulateGrid())
                        fldValues.addValue(values2.get(0));
                     else {
                        if (evIndex < 0)
                           evIndex = 0;
                        if (evIndex < fldValues.getValues().size())
                           fldValues.getValues().set(evIndex, values2.get(0));
                     }
                  }
                  else
                     this.addMessage("msgQryModConvertError");
               }
               else if ("N".equals(fld.getAttType())) {
                  if (values2.get(0) instanceof Double) {
                     if ("F".equals(originType) && !isPopulateGrid())
                        fldValues.addValue(values2.get(0));
                     else {
                        if (evIndex < 0)
                           evIndex = 0;
                        if (evIndex < fldValues.getValues().size())
                           fldValues.getValues().set(evIndex, values2.get(0));
                     }
                  }
                  else
                     this.addMessage("msgQryModConvertError");
               }
               else { //Others String, Boolean as String
                  if ("F".equals(originType) && !isPopulateGrid()) {

                     // A Double is stored as its integer text, which truncates: 12.7 becomes "12".
                     if (values2.get(0) instanceof Double)
                        fldValues.addValue(String.valueOf(((Double) values2.get(0))
                              .intValue()));
                     else
                        fldValues.addValue(values2.get(0).toString());
                  }
                  else {
                     if (evIndex < 0)
                        evIndex = 0;
                     if (evIndex < fldValues.getValues().size()) {
                        if (fld.getAttType().equals("S")) {
                           if (values2.get(0) instanceof Double) {
                              fldValues.getValues().set(evIndex,
                                    String.valueOf(((Double) values2.get(0)).intValue()));
                           }
                           else
                              fldValues.getValues().set(evIndex,
                                    values2.get(0).toString());
                        }
                        else
                           fldValues.getValues().set(evIndex, values2.get(0).toString());
                     }
                  }

               }

               // Se registra la fila modificada
               fldValues.getChangedIndexes().add(fldValues.getRowIds().get(evIndex));

               // The second entry for a form field is the hidden value. It comes from column 1 of
               // the row, or from the posted hidden value when that column is null.
               if ("F".equals(originType) && !isPopulateGrid()) {
                  if (values2.get(1) != null) {
                     if (values2.get(1) instanceof Double)
                        fldValues.addValue(String.valueOf(((Double) values2.get(1))
                              .intValue()));
                     else
                        fldValues.addValue(values2.get(1).toString());
                  }
                  else
                     fldValues.addValue(hiddenValue);
               }
            }
         }
         else if ("F".equals(originType) && !isPopulateGrid()) {
            // Two nulls keep the text/hidden two-entry layout when the lookup returns no rows.
            fldValues.addValue(null);
            fldValues.addValue(null);
         }

         if (fld.getFrmFldIdFather() != null) // Hemos disparado lo evento desde una columna de un grid
            ;

         // Multiplied forms report a 0-based fire index taken from the multiplied index.
         if (multiplied)
            fld.setFireIndex(getMultipliedIndex() - 1);
         else
            fld.setFireIndex(gridIndex);
      }
      catch (DogmaException e) {
         addMessage(e);
      }

      // The event is fired even when the query step above failed; a missing or non-numeric evtId
      // stops it.
      try {
         Integer evtId = Integer.valueOf(request.getParameter("evtId"));
         EventVo evt = new EventVo();
         evt.setEvtId(evtId);
         evt.setEvtSource(fld);
         fld.setOwnerVo(getFormDef());
         fld.setFieldOwner(getParentBeanDesc());
         evt.setEvtFrmOwner(getParentBeanDesc());
         fld.setFormBean(this);

         fireEvent(evt, getUserData(request));
      }
      catch (DogmaException e) {
         addMessage(e);
      }

   }

   /**
    * Returns <node hiddenValue="...">OK</node> when the posted value matches a query row,
    * otherwise <node >NOOK</node>.
    */
   public String checkedModalField(HttpServletRequest request) {
      Integer attId = null;
      String qryId = null;
      String value = request.getParameter("value");      

      if (request.getParameter("attId") != null && request.getParameter("attId").length() > 0
            && !"null".equals(request.getParameter("attId")))
         attId = Integer.valueOf(request.getParameter("attId"));

      if (request.getParameter("qryId") != null && request.getParameter("qryId").length() > 0
            && !"null".equals(request.getParameter("attId")))
         qryId = request.getParameter("qryId");
      
      String storeValue = request.getParameter("storeValue");      
      

      int gridIndex = 0;

      if (request.getParameter("index") != null && !"null".equals(request.getParameter("index")) && !"undefined".equals(request.getParameter("index")))
         gridIndex = Integer.parseInt(request.getParameter("index"));

      FrmFldValueVo fldValues = (FrmFldValueVo) this.fieldValues.get(attId);

      FrmFieldVo fld = getFormFieldByAttribute(attId);

      FrmFieldVo father = getFormFieldById(fld.getFrmFldIdFather());

      boolean isInGrid = fld.getFrmFldIdFather() != null;

      if (isInGrid) {
         gridIndex--;
      }

      QueryVo query = null;

      try {
         Integer qryIdInt = null;

         DogmaAbstractBean bean = (DogmaAbstractBean) request.getSession().getAttribute(
               isPopulateGrid() ? "xBean" : "dBean");

         try {
            qryIdInt = Integer.valueOf(qryId);
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryIdInt, userData);
         } catch (NumberFormatException e) {
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryId, userData);
         }
      } catch (DogmaException e) {
         addMessage(e);
      }
      // Obtenemos el valor de la columna que hay que poner en el campo oculto
      String colId = null;
      // Grid cells are checked against the modal value column, form fields against the modal text
      // column.
      if (isInGrid)
         colId = query.getQryColIdModValue().split("\u00b7")[0];
      else
         colId = query.getQryColIdModText().split("\u00b7")[0];

      // Obtenemos el tipo de la columna que hay que devolver o poner
      // Obtenemos la columna
      Iterator it = query.getShowColumns().iterator();
      QryColumnVo colT = null;
      String colVal = "";
      while (it.hasNext()) {
         colT = (QryColumnVo) it.next();
         if (colT.getQryColId().toString().equals(colId)) {
            colVal = colT.getQryColDataType();
            break;
         }
      }

      Collection rows = null;
      // Hay que comprobar que el tipo del campo y la columna
      // corresponden
      Object cons = null;
      boolean setKey = false;
      // Outside a grid, the raw posted value is queried whatever its type. A DogmaException leaves
      // rows null, which yields NOOK.
      if (!isInGrid) {
         cons = value;
         try {
            rows = CoreFacade.getInstance().getQueryExecutionDataModal(value, null,
                  query, isInGrid, getUserData(request));
         } catch (DogmaException e) {
         }

      } else if (colVal.equals(fld.getAttType())) {
         setKey = true;
      } else if (colVal.equals("N") && fld.getAttType().equals("S")) {
         setKey = true;
      }
      if (setKey) {
         //Conversion del valor segun el tipo de la columna

         if ("D".equals(colVal)) {
            String dateFmt = EnvParameters.getEnvParameter(getEnvId(request),
                  "prmtEnvFmtDate");
            cons = ApiaTranslator.strToDate(value, dateFmt);
         }
         else if ("N".equals(colVal)) {
            //Number cast
            if (fld.getAttType().equals("S"))
               cons = value;
            else
               cons = Double.valueOf(value);
         }
         else {
            cons = value;
         }

         if ((cons instanceof String) && (((String) cons).length() == 0)) {
            ;
         }
         else
            try {
               rows = CoreFacade.getInstance().getQueryExecutionDataModal(cons, null,
                     query, isInGrid, getUserData(request));
            } catch (DogmaException e) {
            }
      }
      //Decimal vals
      String fmtNum = EnvParameters.getEnvParameter(envId,
            "prmtEnvFmtNumeric");
      // Separators are the first character of the environment parameter, and 0 when it is absent.
      char decSep = EnvParameters.getEnvParameter(envId,
            "prmtEnvFmtDeimalSep") != null ? EnvParameters
            .getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : 0;
      char thousSep = 0;
      if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null
            && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep")
                  .length() != 0)
         thousSep = EnvParameters.getEnvParameter(envId,
               "prmtEnvFmtThousSep").charAt(0);

      String resultValue = "<node ";
      ArrayList fullObjectColumns = new ArrayList();

      if (rows != null)
         fullObjectColumns.addAll(rows);
      ArrayList values = null;
      
      //Stored Search
      for (int i = 0; storeValue != null && (fullObjectColumns != null) && (fullObjectColumns.size() > i); i++) {
         // Stored search: the row whose column 0 equals storeValue. A Double is compared after
         // storeValue is parsed with the environment number format.
         boolean isFound = false;         
         ArrayList colVals = ((QryRowShowVo) fullObjectColumns.get(i)).getColumnas();         
         Object mdValue = colVals.get(0);
         
         if (mdValue instanceof Double && mdValue.equals(ApiaTranslator.strToDouble(storeValue, fmtNum, decSep, thousSep)))
            isFound = true;
         else if (storeValue.equals(mdValue)) 
            isFound = true;         
         
         if (isFound) {
            values = colVals;
            break;
         }
      }
      
      //Approximate search
      for (int i = 0; values == null && (fullObjectColumns != null) && (fullObjectColumns.size() > i); i++) {

         // Approximate search: the last column is matched as text against the converted value.
         // With no match, the first row is used.
         ArrayList localcolvalues = ((QryRowShowVo) fullObjectColumns.get(i))
               .getColumnas();

         Object o = localcolvalues.get(localcolvalues.size() - 1);
         //check type

         if (o instanceof String && o.toString().equals(cons.toString())) {
            values = localcolvalues;
            break;
         }
         else if ((fullObjectColumns.size() - 1) == i)// last one
            values = ((QryRowShowVo) fullObjectColumns.get(0)).getColumnas();
      }

      if (values != null) {
         int index = 0;

         // Grid rows are compared on column 0, form rows on column 1. Column 0 supplies the hidden
         // value.
         if (isInGrid)
            index = 0;
         else
            index = 1;

         // A numeric column is compared with the value parsed as a Double. A parse failure answers
         // NOOK.
         if (values.get(index) instanceof Double) {
            try {
               if (values.get(index).equals(new Double(cons.toString()))) {
                  if (values.size() > 1) {
                     resultValue += "hiddenValue=\""
                           + ApiaTranslator.getDouble((Double) values.get(0), fmtNum,
                                 decSep, thousSep) + "\"";
                  }

                  resultValue += ">OK</node>";
               }
               else
                  resultValue += ">NOOK</node>";
            } catch (Exception e) {
               resultValue += ">NOOK</node>";
            }
         }
         else {
            if (values.get(index).toString().equals(cons.toString())) {
               if (values.size() > 1) {
                  if (values.get(0) instanceof Double)
                     resultValue += "hiddenValue=\""
                           + ApiaTranslator.getDouble((Double) values.get(0), fmtNum,
                                 decSep, thousSep) + "\"";
                  else
                     resultValue += "hiddenValue=\"" + (values.get(0).toString()) + "\"";
               }
               resultValue += ">OK</node>";
            }
            else
               resultValue += ">NOOK</node>";
         }
      }
      else {
         resultValue += ">NOOK</node>";
      }
      return resultValue;

   }

   /**
    * Returns column 1 of the last row whose column 0 equals value. It returns null when nothing
    * matches or value is an empty string. attId is passed as the query id.
    */
   public Object getModalValue(Integer attId, Object value) {
      QueryVo query = null;
      DogmaAbstractBean bean = getParentBean();

      try {
         Integer qryIdInt = null;

         try {
            qryIdInt = attId.intValue();
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(null, Integer.valueOf(0)), envId,
                  qryIdInt, userData);
         } catch (NumberFormatException e) {
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(null, Integer.valueOf(0)), envId,
                  attId, userData);
         }
      } catch (DogmaException e) {
         addMessage(e);
      }
      Collection rows = null;

      if ((value instanceof String) && (((String) value).length() == 0)) {
         ;
      } else
         try {
            rows = CoreFacade.getInstance().getQueryExecutionDataModal(null, null,
                  query, false, getUserData());
         } catch (DogmaException e) {
         }

      Object retObject = null;

      if (rows != null) {
         Iterator it = rows.iterator();

         while (it.hasNext()) {
            QryRowShowVo mvo = (QryRowShowVo) it.next();
            ArrayList values = mvo.getColumnas();

            if (values.get(0).equals(value))
               //Object asigned
               retObject = values.get(1);
         }
      }

      return retObject;
   }
   
   /**
    * Passes the raw attId and index strings on unparsed.
    */
   public FrmFieldVo getSourceForModal(HttpServletRequest request) {
      String attId = request.getParameter("attId");
      String index = request.getParameter("index");
      
      return getSourceForModal(attId, index);      
   }

}
