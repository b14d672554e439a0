/*
 * Backs the cube administration and designer screens: it pages cube lists, loads one cube and its
 * schema into bean state, reads the edit form back into a schema model, and passes the result to
 * CoreFacade to insert, update, clone or remove. The form's dimension tree goes through a
 * stylesheet into dimension markup held in treeXml. A string-splitting parser turns that markup
 * into dimensions, hierarchies and levels, and getCubeXML writes the model back as the same kind
 * of markup. Hierarchy restrictions are edited in place on schemaInfo's roles, and colTypes
 * supplies level types during parsing. Many methods report failures through addMessage and return
 * false, null, an empty value or "NOK".
 */
package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.DeepCopy;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionUsageInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class CubeBean extends DogmaAbstractNavigationBean{

    /**
     * Holds the list filter and sort order. setFilter and setOrderBy fill it from the request, and
     * gotoPage passes it unchanged to getCubeList.
     */
    private CubeFilterVo filter = new CubeFilterVo();
    /**
     * The cube being created or edited. confirm takes the update path when its cubeId is non-null
     * and the insert path otherwise, so getCube or clearCubeVo must set it before the form is
     * submitted.
     */
    private CubeVo cube = new CubeVo();
    /**
     * Schema record of the edited cube, set by getCube and confirm. When the cube already has an
     * id, its envId replaces the request environment in the column, table and SQL lookups.
     * readCubeParams writes the cube name into it, so it must be non-null before that method runs.
     */
    private SchemaVo schema;
    /**
     * Passed to updateSchemaAndCube in confirm's update path and exposed through getSchedVo.
     */
    private SchBusClaActivityVo schedule =null;
    /**
     * Result of the last calculateDependencies call, later read by exportDepsTxt through
     * getDependencies.
     */
    private Collection dependencies = null;
    
    //CUBO XML SCHEMA
    private SchemaInfoVo schemaInfo;
    //TREE XML
    private String treeXml = null;
    
    //MAPEO DE COLUMNAS 
    private String tmpMapTables = null;
    /**
     * tmpMapCols and the field above keep the raw hidden form values for the selected tables and
     * columns so the form can be rebuilt. getAllTmpColumns splits the column list on ';'.
     */
    private String tmpMapCols = null;
    /**
     * Id of the fact table chosen in the selector. readCubeParams sets it only when radSelected is
     * "1", so after a view-based submit it keeps any earlier value.
     */
    private Integer tmpTblIdSel = null;
    
    /**
     * Deep copies of the measures and calculated members read by readCubeParams. Measure copies
     * keep the alias-qualified column, which inTmpMeasures returns. Each readCubeParams call
     * appends to this list, and clearCubeVo leaves it as it is.
     */
    private Collection tmpMeasures = new  ArrayList();
    
    //Fact table columns 
    private String factTableColumns = "";
    
    /**
     * Profiles allowed to navigate the cube. readCubeParams rebuilds it from the chkPrf
     * checkboxes, and getCube merges the global and cube-specific navigator profiles into it.
     */
    private Collection<ProfileVo> cubeProfiles = null;
    /**
     * Names of the roles in schemaInfo, meaning profiles that carry hierarchy restrictions.
     * loadRestrictedProfiles rebuilds it.
     */
    private Collection<String> cubePrfRestricted = null;
    
    //CUBE DATABASE CONNECTIONS
    private Integer dbConId = null;
    /**
     * Tables of the selected connection, stored by loadTablesCol and paged by getCnxTables and
     * getTablesXML.
     */
    private Collection dbConTables = new ArrayList();
    /**
     * Page size used for the connection table list. getCnxTables returns at most this many tables,
     * and getTablesXML passes it as the page length.
     */
    private int cantTabByPage = 300;
    /**
     * Size of dbConTables at the moment loadTablesCol stored it.
     */
    private int cantTables = 0;

    //CUBE LOAD IN MEMORY AT START
    private boolean loadInMemAtStart = false;
    
    //TABLES COLUMNS TYPES
    private HashMap colTypes = new HashMap();
    
    //SCHMEMA TABLES
    private Collection schemaTables = null;
    
    //ALL COLUMNS FOR SELECTED TABLES
    private Collection allColumns = null;
    
    //CUBE ACCESS PERMISSIONS
    private Collection<ObjAccessVo> colPermissions;
        
    //CUBE DIMENSIONS NAMES AT SCHEMA LAYOUT
    private Collection<String> dimNames;
    
    
    public CubeBean() {
        super();
    }
    
    public CubeVo getCubeVo(){
        return cube;
    }
    
    /**
     * Resets the edit state for a new cube. colPermissions becomes an empty list rather than null,
     * and schemaInfo gets a fresh model so readCubeParams can add to it. schema, dbConId,
     * tmpMeasures, the tmp* form values and loadInMemAtStart are not reset and keep their values
     * from earlier requests.
     */
    public void clearCubeVo(){
        cube = new CubeVo();
        schemaInfo = new SchemaInfoVo();
        cubeProfiles = null;
        cubePrfRestricted = null;
        treeXml = null;
        schemaTables = null;
        colTypes = new HashMap();
        allColumns = null;
        colPermissions = new ArrayList();
        factTableColumns = "";
    }
    
    public void setFilter(HttpServletRequest request){
        filter.setFilter(request);
    }
    
    public void setOrderBy(HttpServletRequest request){
        filter.setOrderBy(request);
    }

    /**
     * Turns a 1-based page number into an inclusive row range for getCubeList. For example, with
     * ROWS_PER_PAGE 20 and page 3, lastPage is 60 and firstPage is 60 - 20 + 1 = 41, so rows 41 to
     * 60 are requested.
     */
    @Override
    public Collection gotoPage(int page, HttpServletRequest request){
        try{
            // rowsPerPage is refreshed on every call. remove, removeFromDesigner, getCube and
            // calculateDependencies use the same count to scan the chkSelN and hidCbeIdN row
            // fields.
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            Integer lastPage = new Integer( (page) * rowsPerPage  );
            Integer firstPage = new Integer ( ((lastPage).intValue() - rowsPerPage ) + 1);
            NavigationVo navReturned=null;
            navReturned =  CoreFacade.getInstance().getCubeList(firstPage, lastPage, filter);
            // totalRecords and fakedPage are inherited navigation state. totalRecords holds the
            // overall count, not the page size, so the pager can compute the number of pages.
            totalRecords = navReturned.getMaxCount();
            fakedPage = false;
            return navReturned.getData();
        }catch(DogmaException e){
            this.addMessage(e);
            return new ArrayList();
        } 
    }

    /**
     * Saves the form. An existing cube (non-null cubeId) is updated; otherwise a new schema and
     * cube are inserted. The return value tells whether the store accepted the save. Validation
     * and store errors are reported through addMessage instead of being thrown.
     */
    public boolean confirm(HttpServletRequest request){
      boolean ok = false;
      String errorMsg = null;

      try{  
        if(cube!=null && cube.getCubeId() != null){
            // readCubeParams appends the submitted cube to schemaInfo's cube list, so a fresh
            // SchemaInfoVo keeps the old cube from being saved twice. The roles are carried over
            // because they hold the hierarchy restrictions edited through saveDimsRestrictions,
            // which the form itself does not resend.
            Collection<RoleInfoVo> listAux = schemaInfo.getRoles();
            schemaInfo = new SchemaInfoVo();
            schemaInfo.setRoles(listAux);
            
            errorMsg = readCubeParams(new CubeInfoVo(), request);
            if(errorMsg == null){
                // The schema record is re-read from the store after the form is parsed. The
                // connection, sync type, flag and environment are then overwritten with this
                // request's values before the update.
                schema = CoreFacade.getInstance().getSchemaByCubeId(cube.getCubeId());
                schema.setDbConId(dbConId);
                // The update path marks both schema and cube with sync type 3; the insert path
                // uses 1.
                schema.setEntitySyncType( new Integer( 3 ));
                schema.setFlagType("D");
                schema.setEnvId(getEnvId(request));
                
                cube.setEntitySyncType( new Integer(3) );
                errorMsg = CoreFacade.getInstance().updateSchemaAndCube(this.schemaInfo, schema, cube,getUserData(request), cubeProfiles, getEnvId(request),schedule,loadInMemAtStart, colPermissions);
                if(errorMsg == null){
                    // When the result is non-empty, the code reads exactly two elements: the first
                    // is a view message and the second a widget message. An empty string or null
                    // means nothing to report for that kind.
                    Collection myCol = CoreFacade.getInstance().checkViewsConsistency(this.cube.getCubeId(),this.schemaInfo, getUserData(request));
                    if(myCol != null && myCol.size() > 0){
                        Iterator it = myCol.iterator();
                        String viewMessage = (String) it.next();
                        String widgetMessage = (String) it.next();
                        // setOperationComplete is called only when consistency messages came back,
                        // yet ok becomes true in both cases. The DogmaExceptions added here carry
                        // the view or widget names as message parameters.
                        this.setOperationComplete();
                        
                        if(viewMessage != null && !"".equals(viewMessage)){
                            Collection params = new ArrayList();
                            params.add(viewMessage);
                            this.addMessage(new DogmaException("msgIncCbeVwDeleted",params));
                        }
                        
                        if(widgetMessage != null && !"".equals(widgetMessage)){
                            Collection params = new ArrayList();
                            params.add(widgetMessage);
                            this.addMessage(new DogmaException("msgWidInconsistent",params));
                        }
                    }
                    ok = true;
                }else{
                    this.addMessage(errorMsg);
                    ok = false;
                }
            }else{
                this.addMessage(errorMsg);
                ok = false;
            }
        }else{
            // New cube: schema must exist before readCubeParams writes the schema name into it.
            // The table, column-type and column caches are reloaded from the freshly parsed
            // schemaInfo whether or not readCubeParams reported an error.
            schema = new SchemaVo();
            schema.setFlagType("D");
            
            errorMsg = readCubeParams(new CubeInfoVo(), request);
            loadSchemaTables();
            // loadSchTabColTypes reads schemaTables, so loadSchemaTables has to run first. Its
            // result becomes the fact table column listing shown by the form.
            factTableColumns = loadSchTabColTypes(request);            
            loadAllSelectedColumns(request);
            if(errorMsg == null){
                schema.setDbConId(dbConId);                
                schema.setEnvId(getEnvId(request));
                
                schema.setEntitySyncType(new Integer(1));
                cube.setEntitySyncType(new Integer(1));
                // schemaInfo, schema and cube all now carry the submitted values. cubeProfiles and
                // colPermissions were rebuilt by readCubeParams during this request.
                errorMsg = CoreFacade.getInstance().insertSchemaAndCube(this.schemaInfo, schema, cube, getUserData(request), cubeProfiles, getEnvId(request), loadInMemAtStart, false, false, colPermissions);
                if(errorMsg == null){                    
                    this.setOperationComplete();
                    ok = true;
                }else{
                    this.addMessage(errorMsg);
                    ok = false;
                }
            }else{                
                this.addMessage(errorMsg);
                ok = false;
            }
        }         
        return ok;
      }catch(DogmaException e){
        this.addMessage(e);
        return false;
      }catch(Throwable th){}
      return ok;
    }
    
    /**
     * isInaCubeForm chooses between every connection and only those of the request's environment.
     * A lookup failure is queued as a message and null is returned.
     */
    public Collection getDBConnections(HttpServletRequest request, boolean isInaCubeForm){
      Collection conn = null;
      try{
          if(isInaCubeForm)
            conn = CoreFacade.getInstance().getDbConnectionList();
          else
              conn = CoreFacade.getInstance().getDbConnectionList(getEnvId(request));
      }catch(DogmaException e){
        this.addMessage(e);
      }     
      return conn;
    }
    
    /**
     * Copies the cube form into cubeInfo, schemaInfo, cube, schema and several bean fields, then
     * appends cubeInfo to schemaInfo's cubes. Returns null on success, or an error text that the
     * caller queues as a message. An early return leaves earlier side effects in place.
     */
    private String readCubeParams(CubeInfoVo cubeInfo, HttpServletRequest req){       
        // dbConId changes only when the hidden field is posted; otherwise the connection picked in
        // an earlier request stays.
        if(req.getParameter("dbConIdHid") != null){            
            dbConId = Integer.valueOf(req.getParameter("dbConIdHid"));
        }
        // txtName must be present. The upper-cased name becomes the cube name, the schema name and
        // schemaInfo's actual cube, which getCubeXML later uses to find the cube in the model.
        String cubeName = req.getParameter("txtName").toUpperCase();
        
        cubeInfo.setName(cubeName);
        schemaInfo.setName(cubeName);
        schemaInfo.setActualCube(cubeName);
        
        cube.setCubeName(cubeName);
        cube.setCubeTitle(req.getParameter("txtTitle"));
        schema.setSchemaName(cubeName);
        
        if(req.getParameter("txtDesc") != null)        
            cube.setCubeDesc(req.getParameter("txtDesc"));
        
        // Raw hidden values, kept for getTmpMapTables, getTmpMapCols and getAllTmpColumns.
        tmpMapTables = req.getParameter("txtTablesSelHid");
        tmpMapCols = req.getParameter("txtColumnsSelHid");
        
        /* RECORRO LAS TABLAS ASOCIADAS AL CUBO */
        if(req.getParameter("radSelected") != null){
            // "1" means a physical fact table: its name also serves as its alias, and selFactTable
            // carries its numeric id. Any other radSelected value besides "2" leaves cubeInfo with
            // neither a table nor a view.
            if("1".equals(req.getParameter("radSelected"))){     //Tabla Hechos seleccionada           
                TableInfoVo table = new TableInfoVo();
                table.setName(req.getParameter("txtSelFactTable"));
                table.setAlias(req.getParameter("txtSelFactTable"));
                cubeInfo.setTable(table);            
                tmpTblIdSel = Integer.valueOf(req.getParameter("selFactTable"));
            }else if("2".equals(req.getParameter("radSelected"))){ //View seleccionada
                SqlInfoVo sql = new SqlInfoVo();
                // Line breaks become spaces, and each pair of spaces collapses to one in a single
                // non-overlapping pass. For example, four spaces become two, not one.
                sql.setValue(req.getParameter("hidFactTableView").replace("\r\n"," ").replace("  "," "));
                
                ViewInfoVo view = new ViewInfoVo();
                view.setAlias(req.getParameter("txtViewAlias"));
                view.setSql(sql);
                cubeInfo.setView(view);
            }
        }                
        /* FIN DE RECORRIDO DE TABLAS ASOCIADAS AL CUBO */
        
        /* RECORRO LAS COLUMNAS ASOCIADAS AL CUBO */
        String[] column = null;
        // These arrays are parallel to hidColumn: entry i of each describes form row i. visible is
        // the exception, since it lists the indexes of the rows marked visible (see
        // containsIndex).
        String[] name = null;
        String[] caption = null;
        String[] typeMeasure = null;
        String[] agregator = null;
        String[] format = null;
        String[] formula = null;
        String[] visible = null;
        
        if(req.getParameterValues("hidColumn") != null){
            column = req.getParameterValues("hidColumn");
            //Column=> alias.column
            if("2".equals(req.getParameter("radSelected"))){ //View seleccionada
                // For a view source, the table prefix of each "alias.column" is replaced with the
                // view alias typed in the form. For example, "T.AMOUNT" with alias "V" becomes
                // "V.AMOUNT". Empty entries, which calculated members may have, are left alone.
                for(int i = 0; i < column.length; i++){
                    int pto = column[i].indexOf(".");
                    if(!"".equals(column[i]))///El calculado puede tener columna nula
                        column[i] = req.getParameter("txtViewAlias")+column[i].substring(pto,column[i].length());
                }//TERMINA CICLO -- REEMPLAZO DE ALIAS DE TABLA POR EL INGRESADO
            }
        }
        if(req.getParameterValues("name") != null)
            name = req.getParameterValues("name");
        if(req.getParameterValues("capName") != null)
            caption = req.getParameterValues("capName");
        if(req.getParameterValues("selTypeMeasure") != null)
            typeMeasure = req.getParameterValues("selTypeMeasure");
        if(req.getParameterValues("selAgregator") != null)
            agregator = req.getParameterValues("selAgregator");
        if(req.getParameterValues("format") != null)
            format = req.getParameterValues("format");
        if(req.getParameterValues("formula") != null)
            formula = req.getParameterValues("formula");
        if(req.getParameterValues("visible") != null)
            visible = req.getParameterValues("visible");
        
        // The loop runs over hidColumn's length, so hidColumn must be posted and the other arrays
        // must have at least as many entries. Type "0" builds a measure; any other type builds a
        // calculated member from the formula field.
        for(int i=0;i<column.length;i++){  
            String myFormula = "";
            if("0".equals(typeMeasure[i])){ //Type
                MeasureInfoVo measureInfo = new MeasureInfoVo();
                measureInfo.setName(name[i]);
                measureInfo.setCaption(caption[i]);
                // Aggregator codes 0 to 5 map to sum, avg, count, min, max and distinct count. Any
                // other code leaves the measure's aggregator unset.
                if("0".equals(agregator[i])) //Aggregator
                   measureInfo.setAggregator("sum");
                else if("1".equals(agregator[i]))
                   measureInfo.setAggregator("avg");
                else if("2".equals(agregator[i])) 
                   measureInfo.setAggregator("count");
                else if("3".equals(agregator[i]))
                   measureInfo.setAggregator("min");
                else if("4".equals(agregator[i]))
                   measureInfo.setAggregator("max");
                else if("5".equals(agregator[i]))
                   measureInfo.setAggregator("distinct count");
                // The measure keeps only the part after the dot. For example, "V.AMOUNT" is stored
                // as column "AMOUNT", and the data type is fixed to Numeric.
                measureInfo.setColumn(StringUtil.split(column[i],".")[1]);
                measureInfo.setFormatString(format[i]);
                // Row i is visible when its index appears among the posted visible values.
                measureInfo.setVisible((Boolean.valueOf(this.containsIndex(visible,i))).toString());
                measureInfo.setDataType("Numeric");
                cubeInfo.getMeasures().add(measureInfo);
                //Agrego una copia del measure porque necesito para mapear las columnas usadas ya que es el ultimo paso
                //idem siguiente else
                
                MeasureInfoVo tmpMeasure = DeepCopy.copy(measureInfo);
                tmpMeasure.setColumn(column[i]);
                tmpMeasures.add(tmpMeasure);                   
            }else{                
                CalculatedMemberInfoVo memberInfo = new CalculatedMemberInfoVo();
                memberInfo.setName(name[i]);
                
                // The formula must have the form "arg1 op arg2" with one space on each side of a
                // single operator. The first operator found is chosen, searching for *, then /,
                // then -, then +.
                String formulaStr = formula[i];
                
                int indexOfOpe = formulaStr.indexOf("*");
                if(indexOfOpe < 0)
                    indexOfOpe = formulaStr.indexOf("/");
                if(indexOfOpe < 0)
                    indexOfOpe = formulaStr.indexOf("-");
                if(indexOfOpe < 0)
                    indexOfOpe = formulaStr.indexOf("+");
                
                // Trace for "Sales * 2": indexOfOpe is 6, arg1 is substring(0,5) = "Sales", resto
                // is "* 2", operador is "*" and arg2 is resto from index 2, which is "2".
                String arg1 = formulaStr.substring(0,indexOfOpe-1);
                String resto = formulaStr.substring(indexOfOpe,formulaStr.length());
                String operador = resto.substring(0,1);
                String arg2 = resto;
                
                // When resto is the operator alone, arg2 stays equal to resto.
                if(resto.length() > 1)
                    arg2 = resto.substring(2,resto.length());

                //Verifico si el segundo argumento es una constante numerica o una medida
                boolean isColumn = true;
                // isColumn ends up true only when arg2 parses as a double. That literal is then
                // written as-is, while any other arg2 is wrapped as a measure reference.
                try{
                    double d = Double.parseDouble(arg2);
                }catch(NumberFormatException e){
                    isColumn = false;
                }
                // Result examples: "Sales * 2" becomes "[Measures].[Sales] * 2", and "Sales /
                // Count" becomes "[Measures].[Sales] / [Measures].[Count]".
                if(isColumn)
                    myFormula = "[Measures].[" + arg1 + "] " + operador + " "+ arg2;
                else
                    myFormula = "[Measures].[" + arg1 + "] " + operador + " [Measures].["+arg2+"]";

                // Calculated members always belong to the Measures dimension. A deep copy also
                // goes into tmpMeasures so inTmpMeasures can find it by name.
                memberInfo.setFormula(myFormula);
                memberInfo.setDimension("Measures");
                memberInfo.setVisible((Boolean.valueOf(this.containsIndex(visible,i))).toString());
                cubeInfo.getCalculatedMembers().add(memberInfo);
                tmpMeasures.add((DeepCopy.copy(memberInfo)));
            }
        }
        /* FIN RECORRIDO DE COLUMNAS ASOCIADAS AL CUBO */
                
        if(req.getParameter("treeModel")!=null){
            // The tree model is normalized before the stylesheet runs. An XML declaration with the
            // application encoding is added if missing, and the body is wrapped in a nodes element
            // when the text does not contain "nodes". A failed transform returns its message
            // before cubeInfo reaches schemaInfo and before profiles and permissions are read.
            try{
                String treeModel = req.getParameter("treeModel").toString();
                if(!treeModel.startsWith("<?xml")){
                    treeModel = "<?xml version=\"1.0\" encoding=\""+Parameters.APP_ENCODING+"\"?>" + treeModel;
                }
                if(!treeModel.contains("nodes")){
                    // The split cuts at every "?>" and keeps only the first two pieces: the header
                    // and the text right after it.
                    String[] treeModelSplit = treeModel.split("\\?>");
                    treeModel = treeModelSplit[0] + "?><nodes>" + treeModelSplit[1] + "</nodes>";
                }
                // The stylesheet turns the designer tree into dimension markup, which
                // parseDimensions reads next.
                treeXml = XMLUtils.transform(getEnvironmentId(), treeModel, "/programs/biDesigner/cubes/xml_to_cubo.xsl");
            }catch(Exception ex){
                Log.error("Error found: "+StringUtil.toString(ex));
                return ex.getMessage();
            }        
        }    
        // When no treeModel was posted, the treeXml kept from an earlier request is parsed
        // instead. Shared dimensions land in schemaInfo and the others in cubeInfo.
        parseDimensions(cubeInfo, this.treeXml);
        schemaInfo.getCubes().add(cubeInfo);
        
        /*PROFILES*/
        String[] prfNavigables = req.getParameterValues("chkPrf");
        // cubeProfiles is replaced with a new list. Blank checkbox values are skipped and every
        // other value is looked up as a profile id. A lookup failure returns its message, leaving
        // the profiles read up to that point.
        try{
        	cubeProfiles = new ArrayList();
        	if(prfNavigables != null){
	            for (int i = 0; i < prfNavigables.length; i++) {
	            	if(!"".equals(prfNavigables[i])){
		            	ProfileVo prf = CoreFacade.getInstance().getProfile(new Integer (prfNavigables[i]));
		            	cubeProfiles.add(prf);
	            	}
				}
        	}
        }catch(DogmaException e){
            return e.getMessage();
        }

        // CUBE LOAD IN MEMORY AT LOADING START
        if(req.getParameter("chkLodInMemAtStart") != null && "on".equals(req.getParameter("chkLodInMemAtStart"))){
        	// Browsers post "on" for a checked checkbox, and any other value or absence clears the
        	// flag.
        	loadInMemAtStart = true;
        }else{
        	loadInMemAtStart = false;
        }

        
        // Access rows come as three parallel arrays; hidRead and hidMod need at least as many
        // entries as hidPoolId. Each row is tied to the current cube id, which is still null for a
        // cube that has not been inserted. Each row gets sync type 2.
        colPermissions = new ArrayList();
        
        String[] hidPoolId = req.getParameterValues("hidPoolId");
        String[] hidRead = req.getParameterValues("hidRead");
        String[] hidMod = req.getParameterValues("hidMod");
        
        for(int i=0;hidPoolId!=null && i<hidPoolId.length;i++){            
            ObjAccessVo colPerm = new ObjAccessVo();
            colPerm.setEnvId( getEnvId( req ));
            colPerm.setObjAccId(cube.getCubeId()); //Lo relaciono con el cubo
            colPerm.setFlagValue(ObjAccessVo.FLAG_CUBE, true);
            colPerm.setPoolId(new Integer(hidPoolId[i]));
            colPerm.setObjAccReadOnly(new Integer(hidRead[i]));
            colPerm.setObjAccReadWrite(new Integer(hidMod[i]));
            colPerm.setEntitySyncType(new Integer(2));
            colPermissions.add(colPerm);
        }

        return null;
    }//Fin de readCubeParams
    
    /**
     * Rebuilds treeXml from the posted tree, then lists each cube-level dimension with whether
     * profile prfName can read it. For example, dimensions A (no grant) and B (grant "none") give
     * "A;true;B;false;". Shared dimensions are added to schemaInfo's shared list as a side effect
     * and are left out of the result.
     */
    public String loadDimNames(HttpServletRequest req){
        String result = "";
        String profileName = req.getParameter("prfName");
        if(req.getParameter("treeModel")!=null){
            try{
                String treeModel = req.getParameter("treeModel").toString();
                //si me llega con más de un <?xml ..?> cortamos y me quedo con el último
                while(treeModel.startsWith("<?xml")){
                    // Every leading XML declaration is stripped, so exactly one header is added
                    // below whether the posted text had zero, one or several.
                    treeModel=treeModel.substring(treeModel.indexOf("?>")+2,treeModel.length() );
                }
                String xmlHeader = "<?xml version=\"1.0\" encoding=\""+Parameters.APP_ENCODING+"\"?>";

                if(!(treeModel.indexOf("<nodes>")>=0)){
                    treeModel = xmlHeader + "<nodes>" + treeModel + "</nodes>";
                }else{
                    treeModel = xmlHeader + treeModel;
                }
                // A transform failure is only logged. The previous treeXml is then parsed, so the
                // result describes the last tree that transformed.
                treeXml = XMLUtils.transform(getEnvironmentId(), treeModel, "/programs/biDesigner/cubes/xml_to_cubo.xsl");
            }catch(Exception ex){
                Log.error("Error found: "+StringUtil.toString(ex));
            }        
        }   
        // A throwaway CubeInfoVo collects the dimensions, so schemaInfo's cube list is left
        // untouched.
        CubeInfoVo cbe = new CubeInfoVo();
        parseDimensions(cbe, this.treeXml);
        Collection<DimensionInfoVo> dims = cbe.getDimensions();
        if(dims != null){
            for (Iterator iterator = dims.iterator(); iterator.hasNext();) {
                DimensionInfoVo dim = (DimensionInfoVo) iterator.next();
                if(canReadHierarchy(profileName,dim.getName())){
                    result += dim.getName()+";"+"true;";
                }else{
                    result += dim.getName()+";"+"false;";
                }
            }
        }

        return result;
    }
    
    /**
     * Looks for the profile's role and returns the access of the first hierarchy grant that
     * matches "[hierarchyName]". Access "none" gives false and any other value gives true. No
     * role, no match or null grant lists mean the hierarchy is readable. The cube name in a grant
     * is not compared.
     */
    private boolean canReadHierarchy(String profileName, String hierarchyName){
        hierarchyName = "["+ hierarchyName +"]";
        
        Collection<RoleInfoVo> roles = schemaInfo.getRoles();
        if( roles != null ){
            for (RoleInfoVo roleInfoVo : roles) {
                if(profileName.equals(roleInfoVo.getName())){
                    if(roleInfoVo.getSchemasGrant() != null){
                        for (SchemaGrantInfoVo schemaGrantInfoVo : roleInfoVo.getSchemasGrant()) {
                            if(schemaGrantInfoVo.getCubesGrant() != null){
                                for (CubeGrantInfoVo cubeGrantInfoVo : schemaGrantInfoVo.getCubesGrant()) {
                                    if(cubeGrantInfoVo.getHierarchiesGrant() != null){
                                        for (HierarchyGrantInfoVo hierarchyGrantInfoVo : cubeGrantInfoVo.getHierarchiesGrant()) {
                                            if(hierarchyName.equals(hierarchyGrantInfoVo.getHierarchy())){
                                                if("none".equals(hierarchyGrantInfoVo.getAccess())){
                                                    return false;
                                                }else{
                                                    return true;
                                                }
                                            }
                                        }
                                    }                            
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * hidDims uses the "name;flag;" format produced by loadDimNames. Each pass takes the name,
     * then drops both the name and the flag. Trace for "A;true;B;false;": the first pass handles A
     * and leaves "B;false;", the second handles B and leaves "". Access comes from the chk_name
     * checkbox, not from the posted flag.
     */
    public void saveDimsRestrictions(HttpServletRequest req){
        String profileName = req.getParameter("prfName");
        String dims = req.getParameter("hidDims");
        String cubeName = req.getParameter("cbeName");
        
        if(dims != null && !"".equals(dims)){
            // The condition needs ';' after position 0, so an empty name stops the loop.
            while(dims.indexOf(";")>0){
                String dimName = dims.substring(0, dims.indexOf(";"));
                dims = dims.substring(dims.indexOf(";")+1, dims.length());
                dims = dims.substring(dims.indexOf(";")+1, dims.length());
                
                
                if("on".equals(req.getParameter("chk_"+dimName))){
                    applyHierarchyGrant(cubeName, profileName, dimName, "all");
                }else{
                    applyHierarchyGrant(cubeName, profileName, dimName, "none");
                }
            }
        }
    }
    
    public void removePrfRestrictions(HttpServletRequest req){
        // Drops the profile's role and with it all of its hierarchy restrictions.
        Collection<RoleInfoVo> roles = schemaInfo.getRoles();
        String prfName = req.getParameter("prfName");
                
        if(roles != null){            
            for (RoleInfoVo roleInfoVo : roles) {
                if(prfName.equals(roleInfoVo.getName())){
                    // The method returns right after the removal, so the for-each loop never
                    // advances on a modified collection. A ConcurrentModificationException is
                    // therefore not raised.
                    roles.remove(roleInfoVo);
                    return;
                }
            }
        }   
    }
    
    private void applyHierarchyGrant(String cubeName, String profileName, String dimName, String access){
        // Sets access on hierarchy "[dimName]" for the profile's role. Only the first cube grant
        // reached under a role that has schema grants is examined: a matching grant is updated, or
        // a new one is added to it. A role with no schema grants does not count as applied, so a
        // new role is added next to it. With no roles at all, a new role list is created.
        Collection<RoleInfoVo> roles = schemaInfo.getRoles();
        if(roles != null){
            if(roles.size() > 0){
                boolean roleApplied = false;
                for (RoleInfoVo roleInfoVo : roles) {
                    if(profileName.equals(roleInfoVo.getName())){
                        if(roleInfoVo.getSchemasGrant() != null){
                            roleApplied = true;
                            
                            for (SchemaGrantInfoVo schemaGrantInfoVo : roleInfoVo.getSchemasGrant()) {
                                if(schemaGrantInfoVo.getCubesGrant() != null){
                                    for (CubeGrantInfoVo cubeGrantInfoVo : schemaGrantInfoVo.getCubesGrant()) {
                                        if(cubeGrantInfoVo.getHierarchiesGrant() != null){
                                            Collection<HierarchyGrantInfoVo> dimGrants = cubeGrantInfoVo.getHierarchiesGrant();
                                            if(dimGrants.size() > 0){
                                                for (HierarchyGrantInfoVo dimGrantInfoVo : dimGrants) {
                                                    if(("["+dimName+"]").equals(dimGrantInfoVo.getHierarchy())){
                                                        dimGrantInfoVo.setAccess(access);
                                                        return;
                                                    }
                                                }
                                                cubeGrantInfoVo.getHierarchiesGrant().add(createHierarchyGrant(dimName, access));
                                                return;
                                            }else{
                                                dimGrants.add(createHierarchyGrant(dimName, access));
                                                return;
                                            }
                                        }else{
                                            Collection<HierarchyGrantInfoVo> dimensionsGrants = new ArrayList();
                                            dimensionsGrants.add(createHierarchyGrant(dimName, access));
                                            cubeGrantInfoVo.setHierarchiesGrant(dimensionsGrants);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // roleApplied becomes true only when a role with this name has a non-null schema
                // grant list.
                if(!roleApplied){
                    schemaInfo.getRoles().add(createRoleGrant(cubeName, profileName, dimName, access));
                }
            }else{
                schemaInfo.getRoles().add(createRoleGrant(cubeName, profileName, dimName, access));
            }            
        }else{
            Collection<RoleInfoVo> roleInfoColl = new ArrayList();
            roleInfoColl.add(createRoleGrant(cubeName, profileName, dimName, access));
            schemaInfo.setRoles(roleInfoColl);
        }
    }
    
    /**
     * Builds the smallest grant chain: the role gets one schema grant with access "all", which
     * holds one cube grant for cubeName with access "all", which holds one hierarchy grant.
     */
    private RoleInfoVo createRoleGrant(String cubeName, String profileName, String dimName, String access){
        RoleInfoVo roleInfoVo = new RoleInfoVo();
        roleInfoVo.setName(profileName);

        SchemaGrantInfoVo schemaGrantInfoVo = new SchemaGrantInfoVo();
        schemaGrantInfoVo.setAccess("all");

        CubeGrantInfoVo cubeGrantInfoVo = new CubeGrantInfoVo();
        cubeGrantInfoVo.setAccess("all");
        cubeGrantInfoVo.setCube(cubeName);

        HierarchyGrantInfoVo hierarchyGrantInfoVo = createHierarchyGrant(dimName, access);
            
        Collection<HierarchyGrantInfoVo> dimensionsGrants = new ArrayList();
        dimensionsGrants.add(hierarchyGrantInfoVo);

        cubeGrantInfoVo.setHierarchiesGrant(dimensionsGrants);

        Collection<CubeGrantInfoVo> cubesGrants = new ArrayList();
        cubesGrants.add(cubeGrantInfoVo);

        schemaGrantInfoVo.setCubesGrant(cubesGrants);

        Collection<SchemaGrantInfoVo> schemasGrants = new ArrayList();
        schemasGrants.add(schemaGrantInfoVo);

        roleInfoVo.setSchemasGrant(schemasGrants);

        return roleInfoVo;
    }

    /**
     * Brackets the name, so "Region" becomes "[Region]", the form that canReadHierarchy and
     * applyHierarchyGrant compare against.
     */
    private HierarchyGrantInfoVo createHierarchyGrant(String dimName, String access){
        HierarchyGrantInfoVo hierarchyGrantInfoVo = new HierarchyGrantInfoVo();
        hierarchyGrantInfoVo.setAccess(access);
        hierarchyGrantInfoVo.setHierarchy("["+dimName+"]");
        return hierarchyGrantInfoVo;
    }

    /**
     * Each entry of visible is parsed as an integer, so a non-numeric value raises
     * NumberFormatException. For example, with {"0","2"}, index 2 gives true and index 1 gives
     * false. A null array means no row is visible.
     */
    private boolean containsIndex(String[] visible, int index){
        if(visible == null){
            return false;
        }else{
            for(int i=0;i<visible.length;i++){
                if( ((new Integer(index)).intValue() == (Integer.valueOf(visible[i])).intValue()  )){
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Reads name, source and foreignKey by splitting on the attribute prefix and cutting at the
     * next quote followed by a space. For example, with the text up to "/>" of the first sample,
     * foreignKey yields "PRO_START_TIME_ID" because a space follows the closing quote. Missing
     * attributes stay unset, and the usage is appended to the cube's dimension usages.
     */
    private void parseDimensionUsage(CubeInfoVo cube, String dimensionUsage){
        DimensionUsageInfoVo dimensionUsageInfo = new DimensionUsageInfoVo();
        
        /*
         * <dimensionUsage name="Process Start Time" source="Time" foreignKey="PRO_START_TIME_ID" />
         * <dimensionUsage name="Process Goal Unit" source="GoalUnit" foreignKey="GOA_ID_GOAL" />
         */
        if(dimensionUsage.indexOf("name") >= 0)
            dimensionUsageInfo.setName(dimensionUsage.split("name=\"")[1].split("\" ")[0]);
        
        if(dimensionUsage.indexOf("source") >= 0)
            dimensionUsageInfo.setSource(dimensionUsage.split("source=\"")[1].split("\" ")[0]);
        
        if(dimensionUsage.indexOf("foreignKey") >= 0)
            dimensionUsageInfo.setForeignKey(dimensionUsage.split("foreignKey=\"")[1].split("\" ")[0]);
        
        cube.getDimensionsUsage().add(dimensionUsageInfo);
    }
    
    private void parseLevel(HierarchyInfoVo hierarchy, String level){
        /*
         * <level hideMemberIf="Never" levelType="Regular" column="column" name="name" />
         */
        LevelsInfoVo levelInfo = new LevelsInfoVo();
        // Holds the full column value, table prefix included. Once upper-cased, it is the key
        // looked up in colTypes when no explicit type is given.
        String column = "";
        
        // A value runs up to the next quote.
        if(level.indexOf("name=") >= 0)
            levelInfo.setName(level.split("name=\"")[1].split("\"")[0]);

        if(level.indexOf("column=") >= 0){
            String aux = level.split("column=\"")[1];
            column = aux.split("\"")[0];
            // The prefix is dropped: "T.COL" and ".COL" both become "COL", and "COL" stays as it
            // is.
            if((aux.split("\"")[0]).indexOf(".")>0)
            {
                levelInfo.setColumn(StringUtil.split(aux.split("\"")[0],".")[1]);
            }else if((aux.split("\"")[0]).indexOf(".")==0){ 
                /*HAY VECES QUE ME LLEGA CON PUNTO ".COLUMN_NAME" ENTONCES SE LE QUITA EL PUNTO SI SE GENERA ASÍ*/
                levelInfo.setColumn(((aux.split("\"")[0]).substring(1,(aux.split("\"")[0]).length())));
            
            }else {
                levelInfo.setColumn(aux.split("\"")[0]);
            }
        }
        
        boolean dataTypeSeted = false;
        // Only the seven listed type names are accepted. An empty or unknown type leaves
        // dataTypeSeted false, so the column-type fallback below applies.
        if(level.indexOf("type=") >= 0){
            String tipo = level.split("type=\"")[1].split("\"")[0];
            if(!"".equals(tipo)){
                if(tipo.equals("Numeric")){
                    levelInfo.setType("Numeric");
                    dataTypeSeted = true;
                }else if(tipo.equals("Integer")){
                    levelInfo.setType("Integer");
                    dataTypeSeted = true;
                }else if(tipo.equals("String")){
                    levelInfo.setType("String");
                    dataTypeSeted = true;
                }else if(tipo.equals("Date")){
                    levelInfo.setType("Date");
                    dataTypeSeted = true;
                }else if(tipo.equals("Boolean")){
                    levelInfo.setType("Boolean");
                    dataTypeSeted = true;
                }else
                    if(tipo.equals("Time")){
                	levelInfo.setType("Time");
                	dataTypeSeted = true;
	            }else
                    if(tipo.equals("Timestamp")){
                    	levelInfo.setType("Timestamp");
                    	dataTypeSeted = true;
	         }
            }	
        }
        if(!dataTypeSeted){      
            // Fallback for level typing: colTypes codes N, S and D become Numeric, String and
            // Date. For example, column "T.AMT" with colTypes entry "T.AMT" mapped to "N" gives
            // Numeric. An unknown code or missing entry leaves the type unset.
            String typeTmp = (String) this.getColTypes().get(column.toUpperCase());
            if(typeTmp != null){
                if(typeTmp.equals("N")){
                    levelInfo.setType("Numeric");
                }else if(typeTmp.equals("S")){
                    levelInfo.setType("String");
                }else if(typeTmp.equals("D")){
                    levelInfo.setType("Date");
                }
            }
        }
        // uniqueMembers and hideMemberIf are set only when non-empty, while levelType is copied
        // even when empty.
        if(level.indexOf("uniqueMembers=") >= 0){
            String aux = level.split("uniqueMembers=\"")[1].split("\"")[0];    
            if(!"".equals(aux))
                levelInfo.setUniqueMembers(aux);
        }
        if(level.indexOf("levelType=") >= 0)
            levelInfo.setLevelType(level.split("levelType=\"")[1].split("\"")[0]);
        
        if(level.indexOf("hideMemberIf=") >= 0){
            String aux = level.split("hideMemberIf=\"")[1].split("\"")[0];
            if(!"".equals(aux))
                levelInfo.setHideMemberIf(aux);
        }
        if(level.indexOf("ordinalColumn=") >= 0){
            String aux = level.split("ordinalColumn=\"")[1];
            // The ordinal column loses its table prefix: "T.ORD" becomes "ORD".
            if(!"".equals(aux.split("\"")[0]) && StringUtil.split(aux.split("\"")[0],".")!=null)
                levelInfo.setOrdinalColumn(StringUtil.split(aux.split("\"")[0],".")[1]);
        }
        hierarchy.getLevels().add(levelInfo);
    }    
    
    /**
     * Parses one hierarchy chunk. Attributes are read from the head before the first "<level". A
     * value followed by a quote and a space ends at the next quote; the last value in the head
     * ends at the closing quote and bracket. Levels are the "/>"-separated pieces from the first
     * "<level" onward.
     */
    private void parseHierarchy(DimensionInfoVo dimension, String hierarchy){
        HierarchyInfoVo hierarchyInfo = new HierarchyInfoVo();
        
        String hierarchyHead = hierarchy.split("<level")[0];
        // Trace for head name="Time" primaryKey="T.ID">: for name, aux contains a quote and a
        // space, so the value is "Time". For primaryKey, aux is T.ID">, so the text before the
        // bracket is split on the dot and "ID" is kept.
        if(hierarchyHead.indexOf("name=") >= 0){
            String aux = hierarchyHead.split("name=\"")[1];
            if(aux.indexOf("\" ") < 0)
                hierarchyInfo.setName(aux.split("\">")[0]);
            else
                hierarchyInfo.setName(aux.split("\"")[0]);
        }
        
        if(hierarchyHead.indexOf("allMemberName=") >= 0){
            String aux = hierarchyHead.split("allMemberName=\"")[1];
            if(aux.indexOf("\" ")<0){
                if(aux.split("\">").length > 0)
                    hierarchyInfo.setAllMemberName(aux.split("\">")[0]);
            }else
                if(aux.split("\" ").length > 0)
                    hierarchyInfo.setAllMemberName(aux.split("\"")[0]);
        }
        
        if(hierarchyHead.indexOf("primaryKey=") >= 0){
            String aux = hierarchyHead.split("primaryKey=\"")[1];
            if(aux.indexOf("\" ") < 0){
                if(!"".equals(aux.split("\">")[0]) && !"".equals(StringUtil.split(aux.split("\">")[0],".")[1]))
                    hierarchyInfo.setPrimaryKey(StringUtil.split(aux.split("\">")[0],".")[1]);
            }else{
                // ".null" and empty keys are skipped. A key without a dot is kept whole, while a
                // dotted key keeps the part after the dot.
                if(!"".equals(aux.split("\"")[0]) && !".null".equals(aux.split("\"")[0])){
                    if(aux.split("\"")[0].indexOf(".")>=0){
                        if(!"".equals(StringUtil.split(aux.split("\"")[0],".")[1]))
                            hierarchyInfo.setPrimaryKey(StringUtil.split(aux.split("\"")[0],".")[1]);
                    }else{
                        hierarchyInfo.setPrimaryKey(aux.split("\"")[0]);
                    }
                }
            }
        }
        
        if(hierarchyHead.indexOf("primaryKeyTable=") >= 0){
            String aux = hierarchyHead.split("primaryKeyTable=\"")[1];
            if(aux.indexOf("\" ") < 0){
                if(!"".equals(aux.split("\">")[0]))
                    hierarchyInfo.setPrimaryKeyTable(aux.split("\">")[0]);
            }else{
                 if(!"".equals(aux.split("\"")[0]))
                    hierarchyInfo.setPrimaryKeyTable(aux.split("\"")[0]);
            }
        }
        
        // A table value holding "VIEW" after position 0, such as "[VIEW];SELECT ...", which
        // getCubeXML writes, is read back as a view. Its SQL is the text after the first ';', and
        // its alias is the prefix of the primaryKey value. Any other non-empty value is a plain
        // table.
        if(hierarchyHead.indexOf("table=") >= 0){
            String aux = hierarchyHead.split("table=\"")[1];
            // When table is the last attribute, the table's alias is set to its name; in the other
            // branch only the name is set.
            if(aux.indexOf("\" ") < 0){
                if(aux.split("\">").length > 0){
                    TableInfoVo tableInfo = new TableInfoVo();
                    tableInfo.setName(aux.split("\">")[0]);
                    tableInfo.setAlias(aux.split("\">")[0]);
                    hierarchyInfo.setTable(tableInfo);
                }
            }else{
                String auxTable = aux.split("\" ")[0];
                if(auxTable.indexOf("VIEW") > 0){ //view
                    ViewInfoVo viewInfo = new ViewInfoVo();
                    SqlInfoVo sqlInfo = new SqlInfoVo();
                    sqlInfo.setValue(auxTable.split(";")[1]);
		    
                    if(hierarchyHead.indexOf("primaryKey=") >= 0){
                        String auxKey = hierarchyHead.split("primaryKey=\"")[1];
                        if(auxKey.indexOf("\" ") < 0){
                            if(!"".equals(auxKey.split("\">")[0]) && !"".equals(StringUtil.split(auxKey.split("\">")[0],".")[1]))
                                viewInfo.setAlias(StringUtil.split(auxKey.split("\">")[0],".")[0]);
                        }else{
                            if(!"".equals(auxKey.split("\"")[0]) && !".null".equals(auxKey.split("\"")[0]) && ((auxKey.split("\"")[0]).indexOf(".")>=0 && !"".equals(StringUtil.split(auxKey.split("\"")[0],".")[1])))
                                viewInfo.setAlias(StringUtil.split(auxKey.split("\"")[0],".")[0]);
                        }
                    }
                    viewInfo.setSql(sqlInfo);
                    hierarchyInfo.setView(viewInfo);
                    
                }else
                    if(!"".equals(auxTable)){
                        // The plain-table branch, reached when table is not the last attribute.
                        TableInfoVo tableInfo = new TableInfoVo();                    
                        tableInfo.setName(auxTable);
                        hierarchyInfo.setTable(tableInfo);
                    }
            }
        }
        
        // String.split drops the empty piece after the final "/>", so each remaining piece is
        // parsed as one level.
        String[] levelContent = hierarchy.substring(hierarchy.indexOf("<level"), hierarchy.length()).split("/>");
        for(int j=0;j<levelContent.length;j++)
            this.parseLevel(hierarchyInfo, levelContent[j]);
        
        dimension.getHierarchies().add(hierarchyInfo);
    }    
    
    /**
     * Parses one dimension chunk, without its closing tag. Attributes come from the head before
     * the first "<hierarchy". The foreign key loses its table prefix ("F.CUST_ID" becomes
     * "CUST_ID"), and both "TimeDimension" and "Time Dimension" are stored as "TimeDimension".
     */
    private void parseDimension(CubeInfoVo cubeInfo, String dimension){
        DimensionInfoVo dimensionInfo = new DimensionInfoVo();
        
        String dimHea = dimension.split("<hierarchy")[0];
        boolean isShared = false;
        // shared="true" sends the dimension to schemaInfo's shared list; otherwise it is added to
        // cubeInfo.
        if(dimHea.indexOf("shared=") >= 0)
            isShared = Boolean.valueOf(dimHea.split("shared=\"")[1].split("\"")[0]).booleanValue();
        
        if(dimHea.indexOf("name=") > 0){
            String aux = dimHea.split("name=\"")[1];
            if(aux.indexOf("\" ") < 0)
                dimensionInfo.setName(aux.split("\">")[0]);
            else
                dimensionInfo.setName(aux.split("\"")[0]);
        }
        
        // The dimension inherits the cube's environment id.
        dimensionInfo.setEnvId(cubeInfo.getEnvId());
        
        if(dimHea.indexOf("foreignKey=") > 0){
            String aux = dimHea.split("foreignKey=\"")[1];
            if(aux.indexOf("\" ") < 0){
                if(!"".equals(aux.split("\">")[0]) && !"".equals(StringUtil.split(aux.split("\">")[0],".")[1])){
                    dimensionInfo.setForeignKey(StringUtil.split(aux.split("\">")[0],".")[1]);
                }
            }else{
                if(!"".equals(aux.split("\"")[0]) && !"".equals(StringUtil.split(aux.split("\"")[0],".")[1])){
                    dimensionInfo.setForeignKey(StringUtil.split(aux.split("\"")[0],".")[1]);
                }
            }
        }
        
        if(dimHea.indexOf("type=") >= 0){
            String aux = dimHea.split("type=\"")[1];
            String val = "";
            if(aux.indexOf("\" ") < 0)
                val = aux.split("\">")[0];
            else
                val = aux.split("\"")[0];
            if("TimeDimension".equals(val) || "Time Dimension".equals(val)){
                dimensionInfo.setType("TimeDimension");
            }
        }
        
        // Hierarchies are split on their closing tag. The empty tail after the last one is dropped
        // by split.
        String[] hierarchyContent = dimension.substring(dimension.indexOf("<hierarchy"), dimension.length()).split("</hierarchy>");
        for(int j=0;j<hierarchyContent.length;j++)
            this.parseHierarchy(dimensionInfo, hierarchyContent[j]);
        
        if(isShared)
            schemaInfo.getDimensions().add(dimensionInfo);
        else
            cubeInfo.getDimensions().add(dimensionInfo);
    }
    
    private void parseDimensions(CubeInfoVo cubeInfo, String dimensions){
        /*
         * 
         * <dimension shared="true" name="Process Start Time" foreignKey="PRO_START_TIME_ID">
         * <hierarchy hasAll="true" name="Time" primaryKey="ID" primaryKeyTable="Time">
         * <table name="Time" />
         * <level hideMemberIf="Never" levelType="Regular" column="ID" name="ID" />
         * <level hideMemberIf="Never" levelType="Regular" column="YEAR" name="YEAR" />
         * <level hideMemberIf="Never" levelType="Regular" column="QUARTER" name="QUARTER" />
         * <level hideMemberIf="Never" levelType="Regular" column="MONTH" name="MONTH" />
         * <level hideMemberIf="Never" levelType="Regular" column="DAY" name="DAY" />
         * </hierarchy>
         * </dimension>
         */
        int posTagDimension = dimensions.indexOf("<dimension ");
        // The trailing space in both search strings keeps "<dimension " from matching
        // "<dimensionUsage ".
        int posTagDimensionUsage = dimensions.indexOf("<dimensionUsage ");
        int tmpIndex = 0;
        // Consumes the markup one element at a time, whichever of the two tags comes first. For
        // example, with <dimension ...>...</dimension> followed by a dimensionUsage element, the
        // first pass parses the dimension and cuts past its closing tag, the second parses the
        // usage, and the third finds no tag and stops.
        while(dimensions.length() > 0){
            posTagDimension = dimensions.indexOf("<dimension ");
            posTagDimensionUsage = dimensions.indexOf("<dimensionUsage ");    
            
            if(posTagDimension < 0 && posTagDimensionUsage < 0)
                break;
            else{
                // A usage is parsed when it comes before the next dimension, or when no dimension
                // is left. Its text runs from its tag up to the first "/>" in the remaining
                // string.
                if(posTagDimension < 0 || (posTagDimensionUsage >= 0 && posTagDimensionUsage < posTagDimension) ){
                    tmpIndex = dimensions.indexOf("/>");
                    this.parseDimensionUsage(cubeInfo, dimensions.substring(posTagDimensionUsage, (tmpIndex)));
                }else{
                    if(posTagDimensionUsage < 0 || posTagDimension < posTagDimensionUsage ){
                        // The dimension text excludes its closing tag, and 12 characters are then
                        // added to tmpIndex to skip that tag.
                        tmpIndex = dimensions.indexOf("</dimension>");
                        this.parseDimension(cubeInfo, dimensions.substring(posTagDimension, (tmpIndex)));
                        tmpIndex += 12; //"</dimension>".length()
                    }else{
                        tmpIndex = dimensions.indexOf("/>");
                        this.parseDimensionUsage(cubeInfo, dimensions.substring(posTagDimensionUsage, (tmpIndex)));
                    }
                }
            }
            // Any text before the next element is kept, so the next pass searches again from the
            // start of the remaining string.
            dimensions = dimensions.substring(tmpIndex, dimensions.length());
        }
    }
    
    /**
     * Deletes the cubes checked on the current list page. Rows are read as chkSelN/hidCbeIdN for N
     * from 0 to rowsPerPage - 1. Each id is swapped for the matching CubeVo of the page list, so
     * name and other data reach removeCube.
     */
    public void remove(HttpServletRequest request){

        try{
			Collection<CubeVo> deleteList = new ArrayList(); 
			for(int i=0;i<rowsPerPage; i++){
				String chkSel = request.getParameter("chkSel"+i);
				if( (chkSel) != null && (chkSel).equals("on")){
				    CubeVo cubToRemove = new CubeVo();
					cubToRemove.setCubeId(new Integer(request.getParameter("hidCbeId"+i)));
					Collection cColl = this.getList();
					if(cColl != null){
					    for (Iterator iterator = cColl.iterator(); iterator.hasNext();) {
                            CubeVo type = (CubeVo) iterator.next();
                            if(type.getCubeId().equals(cubToRemove.getCubeId())){
                                cubToRemove = type;
                            }
                        }
					}
					deleteList.add(cubToRemove);
				}
			}
			Collection errorMessage = null;
			// The result mixes two kinds of entries. Strings are names of cubes kept because of
			// dependencies; DogmaExceptions are queued as they come. For example, names "A" and
			// "B" produce msgCbeHasDeps with parameter "A, B".
			errorMessage = CoreFacade.getInstance().removeCube(deleteList,getEnvId(request), getUserId(request));
			if(errorMessage != null && errorMessage.size()>0){
				Iterator it = errorMessage.iterator();
				boolean first = true;
				String cubeList = "";
				while(it.hasNext()){
					Object o = it.next();
					if(o instanceof String && first){
						cubeList = (String)o;
						first = false;
					}else if(o instanceof String && !first){
					    cubeList = cubeList + ", " + o;
					}else if(o instanceof DogmaException){
						this.addMessage((DogmaException)o);
					}
						
				}
				Collection params = new ArrayList();
				params.add(cubeList);
				this.addMessage(new DogmaException("msgCbeHasDeps",params));
			}else{
				this.setOperationComplete();
			}
			
		}catch(DogmaException e){
			this.addMessage(e); 
		}
    }

    /**
     * Designer variant of remove that sorts checked cubes into three groups. Ids above 1000 whose
     * schema has the current environment (or no schema) are deleted. Ids above 1000 from another
     * environment are reported with msgCbeFrmOthEnv. Ids up to 1000 are reported with
     * msgCbeListNoBorNative and not sent for deletion.
     */
    public void removeFromDesigner(HttpServletRequest request){

        try{
			Collection<CubeVo> deleteList = new ArrayList(); 
			Collection<CubeVo> listMenBor = new ArrayList();
			Collection<CubeVo> listOthEnvs = new ArrayList(); 
			
			for(int i=0;i<rowsPerPage; i++){
				String chkSel = request.getParameter("chkSel"+i);
				if( (chkSel) != null && (chkSel).equals("on")){
				    CubeVo cubToRemove = new CubeVo();
					cubToRemove.setCubeId(new Integer(request.getParameter("hidCbeId"+i)));
					Collection cColl = this.getList();
					if(cColl != null){
					    for (Iterator iterator = cColl.iterator(); iterator.hasNext();) {
                            CubeVo type = (CubeVo) iterator.next();
                            if(type.getCubeId().equals(cubToRemove.getCubeId())){
                                cubToRemove = type;
                            }
                        }
					}
					if(cubToRemove.getCubeId().intValue() > 1000){
						SchemaVo schemaVo = this.getSchemaVo(cubToRemove.getCubeId());
						// getSchemaVo returns null on failure, and such cubes fall through to the
						// delete list.
						if( schemaVo != null && schemaVo.getEnvId().intValue() != this.getEnvId(request).intValue()){
							listOthEnvs.add( cubToRemove );
						}else{ 
							deleteList.add(cubToRemove);
						}
					}else{						
						listMenBor.add( cubToRemove );
					}
				}
			}
			Collection errorMessage = null;	
			errorMessage=CoreFacade.getInstance().removeCubeFromDesigner(deleteList,getEnvId(request),getUserId(request));
			
			// The inherited processMessages turns the store's result into messages using the four
			// label keys given, in the order shown.
			this.processMessages(errorMessage, 
					"msgOpOk", 
					"msgCbeListCantDeleted", 
					"msgCbeHasDeps",
					"msgCbeListNoBorNoPerms");
			
			// Names are joined with ", " for the message parameter, using the first flag to avoid
			// a leading separator.
			String cubeList = "";
			boolean first = true;
			if( listOthEnvs != null && listOthEnvs.size() > 0 ){
				for (CubeVo cubo : listOthEnvs) {
					if(first){
						cubeList = cubo.getCubeName();
						first = false;
					} else{
						cubeList = cubeList +", "+ cubo.getCubeName();
					}
				}
				
				Collection params = new ArrayList();
				params.add(cubeList);
				this.addMessage(new DogmaException("msgCbeFrmOthEnv",params));
			}
			
			cubeList = "";
			first = true;
			if( listMenBor != null && listMenBor.size() > 0 ){
				for (CubeVo cubo : listMenBor) {
					if(first){
						// Names beginning with "lblDw" are label keys and are shown in the user's
						// label set and language; other names are shown as stored.
						if( cubo.getCubeName().startsWith("lblDw") )
							cubeList = LabelManager.getName( getUserData(request).getLabelSetId(),getUserData(request).getLangId(),cubo.getCubeName());
						else
							cubeList = cubo.getCubeName();
						
						first = false;
					} else{
						if( cubo.getCubeName().startsWith("lblDw") )
							cubeList = cubeList +", "+ LabelManager.getName( getUserData(request).getLabelSetId(),getUserData(request).getLangId(),cubo.getCubeName());
						else
							cubeList = cubeList +", "+ cubo.getCubeName();
					}
				}
				
				Collection params = new ArrayList();
				params.add(cubeList);
				this.addMessage(new DogmaException("msgCbeListNoBorNative",params));
			}
			
		}catch(DogmaException e){
			this.addMessage(e); 
		}
    }

    /**
     * Returns null when the lookup fails, without adding a message.
     */
    public SchemaVo getSchemaVo(Integer cubeId){
    	SchemaVo sch=null;
    	try{
    		sch = CoreFacade.getInstance().getSchemaByCubeId(cubeId);
    	}catch(DogmaException e){ }
    	return sch;
    }
    
    /**
     * Loads the checked cube for viewing, or for editing when esForModificacion is true. If
     * several rows are checked, the last one wins. On success, cube, cubeProfiles, schema,
     * dbConId, schemaInfo, the table and column caches, colPermissions and cubePrfRestricted all
     * describe that cube. Returns false when the cube is missing, protected, from another
     * environment or fails to parse.
     */
    public boolean getCube(HttpServletRequest request, boolean esForModificacion){
        try{
            CubeVo cubToget = new CubeVo();
            for(int i=0;i<rowsPerPage;i++){
				String chkSel = request.getParameter("chkSel"+i);
				if( (chkSel) != null && (chkSel).equals("on")){
					cubToget.setCubeId(new Integer(request.getParameter("hidCbeId"+i)));
					setId(request.getParameter("hidCbeId"+i));
				}
			}
            // With no row checked, cubToget's id stays null and is passed on as is.
            cube = CoreFacade.getInstance().getCube(cubToget.getCubeId());
            if(cube==null){
            	return false;
            }
            else{
            	// Cubes named with the "lblDw" or "mnuDw" prefix cannot be opened for
            	// modification.
            	if( esForModificacion && ( cube.getCubeName().startsWith("lblDw") || cube.getCubeName().startsWith("mnuDw") )  ){
            		addMessage(new DogmaException (  "msgCbeDefCantMod" ));
            		return false;
            	}
            		
            }
            	
            // Global navigator profiles come first; cube-specific ones are appended unless
            // contains already finds an equal profile.
            cubeProfiles = CoreFacade.getInstance().getGlobalCubeIdNavigatorProfiles(cube.getCubeId());
            Collection<ProfileVo> prfNavigableColl = CoreFacade.getInstance().getCubeIdNavigatorProfiles(cube.getCubeId());
            if(prfNavigableColl != null && prfNavigableColl.size() > 0){
                for (ProfileVo prf: prfNavigableColl) {
                	if(!cubeProfiles.contains(prf))
                		cubeProfiles.add(prf);
				}
            }

            schema = CoreFacade.getInstance().getSchemaByCubeId(cubToget.getCubeId());
            // A schema bound to a connection in another environment is refused. The exception
            // carries that environment's name and is caught below, so it becomes a message and
            // false.
            if(schema.getDbConId()!=null && schema.getDbConId().intValue()>0
            		&& schema.getEnvId() != null && schema.getEnvId().intValue() != getEnvId(request).intValue())
            {
            	EnvironmentVo env = CoreFacade.getInstance().getEnvironment( schema.getEnvId() );
            	Collection params = new ArrayList();
            	params.add((env.getEnvName()));
            	throw new DogmaException( new DogmaException("msgCbeWrngEnv", params ) );
            }
                
            cube.setDbConId(schema.getDbConId());
            dbConId = cube.getDbConId();
            Integer dbConId = new Integer(1);
            SchemaParser sp = new SchemaParser();
            try{
                // schemaInfo is rebuilt from the stored schema definition, and the actual cube
                // must be set before getCubeXML can find it. The three loads must run in this
                // order, because column types read the table list and the column list reads
                // schemaInfo.
                schemaInfo = sp.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(getSchemaId(cube.getCubeId())));
                schemaInfo.setActualCube(cube.getCubeName());
                loadSchemaTables();
                factTableColumns = loadSchTabColTypes(request);
                loadAllSelectedColumns(request);
                
                String finalName = cube.getCubeName();
                // The suffix "_" plus the environment name is stripped from these names. For
                // example, "lblDwX_PROD" with environment PROD becomes "lblDwX", the name under
                // which the cube is looked up in schemaInfo.
                if((finalName.startsWith("lblDw") || finalName.startsWith("mnuDw")) && finalName.endsWith("_"+cube.getEnvName()) )
                {
                	//Los nombres de cubos DW pueden venir con el sufijo _ENV; se lo quito
                	finalName = finalName.substring( 0, finalName.indexOf( "_"+cube.getEnvName() ));
                }
                        
                
                // View SQL is stored XML-escaped and is unescaped here so the form shows plain
                // SQL. An exception in this block is logged and returns false.
                if(schemaInfo.getCube(finalName).getView() != null){
                    String cleaned = schemaInfo.getCube(finalName).getView().getSql().getValue();
                    schemaInfo.getCube(finalName).getView().getSql().setValue(StringUtil.unEscapeXML(cleaned));
                }
                
            }catch(Exception ex){
                    Log.error("Error found: "+StringUtil.toString(ex));
                    return false;
               }
            
           // Permissions are read for object type code 12 in the user's environment, the same code
           // hasReadPermission and hasWritePermission use.
           colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),cube.getCubeId(),12);
           loadRestrictedProfiles();
                
        }catch(DogmaException e){
            this.addMessage(e);
            return false;
        }
        return true;
    }
    
    /**
     * Each role name in schemaInfo is a profile with hierarchy restrictions on this schema. A null
     * role list leaves the result empty.
     */
    public void loadRestrictedProfiles(){
    	
    	cubePrfRestricted = new ArrayList<String>();        
        Collection<RoleInfoVo> roles = schemaInfo.getRoles();
        if(roles != null)
            for (RoleInfoVo roleInfoVo : roles) {
                cubePrfRestricted.add(roleInfoVo.getName());
            }
    }

    /**
     * Replaces schemaTables with the table names schemaInfo reports. loadSchTabColTypes casts the
     * first element to String.
     */
    public void loadSchemaTables(){
        schemaTables = new ArrayList();
        schemaTables.addAll(schemaInfo.getAllTables());
    }
    
    /**
     * Resets colTypes and fills it for the first schema table only, returning the column listing
     * text from the store. The environment is the schema's if set, else the request's. A plain
     * table is used when its name lacks " (VIEW)" and the first cube has no view; otherwise the
     * first cube's view SQL and alias are used. With no tables, null is returned and colTypes
     * stays empty.
     */
    public String loadSchTabColTypes(HttpServletRequest request) throws DogmaException{
        colTypes = new HashMap();
        String tabColTypes = null;
        if(schemaTables != null && schemaTables.size() > 0){
            Iterator it = schemaTables.iterator();
            if(it.hasNext()){
                String tabSel = (String)it.next();
                
                Integer envId = null;
                if(schema.getEnvId() != null){
                    envId = schema.getEnvId();
                }else{
                    envId = getEnvId(request);
                }
                if(tabSel.indexOf(" (VIEW)") <= 0 && schemaInfo.getCubes().iterator().next().getView() == null){
                    tabColTypes = CoreFacade.getInstance().loadCubeTableColumnTypes(dbConId, tabSel, colTypes, envId);
                }else{
                    String sql = schemaInfo.getCubes().iterator().next().getView().getSql().getValue();
                    String alias = schemaInfo.getCubes().iterator().next().getView().getAlias();
                    tabColTypes = CoreFacade.getInstance().loadCubeSQLColumnTypes(dbConId, sql, colTypes, envId, alias);
                }
            }
        }
        return tabColTypes;
    }
    
    /**
     * Adds the named table's column types to the existing colTypes without clearing it. On failure
     * factTableColumns becomes "" and no message is queued.
     */
    public void reloadTableColTypes(HttpServletRequest request){
        String table = request.getParameter("tableName");
        Integer envId = getEnvId(request);
        try{
            factTableColumns = CoreFacade.getInstance().loadCubeTableColumnTypes(dbConId, table, colTypes, envId);
        }
        catch (DogmaException e) {
            
            factTableColumns = "";
        }
    }

    /**
     * Same as reloadViewColTypes' table counterpart, but for posted view SQL and alias: types are
     * added to colTypes and a failure leaves factTableColumns as "".
     */
    public void reloadViewColTypes(HttpServletRequest request){
        String viewSQL = request.getParameter("hidFactTableView");
        String viewAlias = request.getParameter("txtViewAlias");
        Integer envId = getEnvId(request);
        try{
            factTableColumns = CoreFacade.getInstance().loadCubeSQLColumnTypes(dbConId, viewSQL, colTypes, envId, viewAlias);
        }
        catch (DogmaException e) {
            
            factTableColumns = "";
        }
    }

    public CubeFilterVo getFilter(){
        return filter;
    }
    
    /**
     * Loads dependencies of the checked cube. If several rows are checked, each one is fetched in
     * turn and the last result is kept.
     */
    public void calculateDependencies(HttpServletRequest request){
        try{
            for(int i=0;i<rowsPerPage;i++){
				String chkSel = request.getParameter("chkSel"+i);
				if( (chkSel) != null && (chkSel).equals("on")){
					setId(request.getParameter("hidCbeId"+i));
					dependencies = CoreFacade.getInstance().getCubeDependencies(getEnvId(request), new Integer(request.getParameter("hidCbeId"+i)));  
				}
			}
        }catch(DogmaException e){
            this.addMessage(e);
        }
    }
    
    public Collection getDependencies(){
        return dependencies;
    }
    
    /**
     * Clones the loaded cube under the upper-cased name from txtName. The source name is the name
     * of the first cube in schemaInfo, and cube's own name is overwritten before the call whether
     * or not the clone succeeds.
     */
    public boolean clone(HttpServletRequest request){
        String newCubeName = request.getParameter("txtName").toUpperCase();
        boolean result = true;
        
        try{
            String nameBean = schemaInfo.getCubes().iterator().next().getName();

            cube.setCubeName(newCubeName);
            result = CoreFacade.getInstance().cloneCube(cube,nameBean, getUserData(request));
            if(!result) return false;
            
            this.setOperationComplete();
        }catch(DogmaException e){
            this.addMessage(e);
            return false;
        }
        return true;
    }

    /**
     * Builds plain text with CRLF line ends from the stored dependencies. Each kind gets a header
     * on its first occurrence. For example, views V1 and V2 plus widget W1 give an empty line, the
     * views header, " - V1", " - V2", an empty line, the widgets header and " - W1". Other object
     * types are skipped, and no dependencies give "".
     */
    public String exportDepsTxt(HttpServletRequest request, String labSet) {
        
        StringBuffer csvResult = new StringBuffer();
        Collection depColl = this.getDependencies();
        
        if( depColl != null && depColl.size() > 0 ){
        	boolean esPrimeraVw = true;
        	boolean esPrimeraW = true;
        	for (Object objDep : depColl) {
        		if( objDep instanceof CubeViewVo ){ //Recorro vistas
	        		if( esPrimeraVw ){
	        			csvResult.append("\r\n");
	        			csvResult.append(LabelManager.getName(labSet, "sbtDepView")+":");
	        			esPrimeraVw = false;
	        			csvResult.append("\r\n");
	        		}
	        		CubeViewVo cVw = (CubeViewVo) objDep;
	        		csvResult.append(" - " + cVw.getVwName());
    				csvResult.append("\r\n");
        		}
	    		
	    		if( objDep instanceof WidgetVo ){ //Recorro widgets
    				if( esPrimeraW ){
	        			csvResult.append("\r\n");
	        			csvResult.append(LabelManager.getName(labSet, "sbtDepWidgets")+":");
	        			esPrimeraW = false;
	        			csvResult.append("\r\n");
	        		}
    				WidgetVo wid = (WidgetVo) objDep;
        			csvResult.append(" - " + wid.getWidName());
    				csvResult.append("\r\n");
	        		
        		}
    		}
        }
        
        return csvResult.toString();
    }

	
    /**
     * Thin wrappers over CoreFacade lookups: each queues a failure as a message and returns null.
     */
    public Collection getSchemasWithEnv(HttpServletRequest request) {
        Collection resultXML = null;
        try{
        	
        	resultXML = CoreFacade.getInstance().getSchemasWithEnv();
        }catch(DogmaException e){
        	this.addMessage(e);
        	return null;
        }
        return resultXML;
    }
    
    public Collection getSchemas(HttpServletRequest request) {
        Collection resultXML;
        try{
        	
        	resultXML = CoreFacade.getInstance().getSchemaAll();
        }catch(DogmaException e){
        	this.addMessage(e);
        	return null;
        }
        return resultXML;
    }
    
    /**
     * Returns null when the lookup fails, so getCube's schema definition lookup then receives a
     * null id.
     */
    public Integer getSchemaId(Integer cubeId){
        Integer schemaId;
        try{
        	
        	schemaId = CoreFacade.getInstance().getSchemaId(cubeId);
        }catch(DogmaException e){
        	this.addMessage(e);
        	return null;
        }
        return schemaId;
    }
    
    public Collection getEntities(HttpServletRequest request){
        Collection rs;
        try{
        	rs = CoreFacade.getInstance().getBusEntityAll(getUserData(request).getEnvironmentId());
        }catch(DogmaException e){
            this.addMessage(e);
            return null;
        }
        return rs;
    }
    
    public Collection getEntAttributes(HttpServletRequest request, Integer entityId){
    	Collection rs;
        try{
        	rs = CoreFacade.getInstance().getBusEntityAttributes(
        			getUserData(request).getEnvironmentId(), entityId);        	
        }catch(DogmaException e){
            this.addMessage(e);
            return null;
        }
        return rs;
    }
    
    /**
     * The connection falls back from the argument to the loaded cube's connection. The environment
     * is the request's, unless an existing cube is loaded, in which case the schema's is used.
     * colTypes is passed along with the request, and failure yields "".
     */
    public String getColumnsXML(HttpServletRequest request, String table, Integer pDbConId){
    	String returned="";
        try{
        	if(pDbConId == null){
                if(getCubeVo()!=null){
                    pDbConId = getCubeVo().getDbConId();                    
                }
                else
                    pDbConId=new Integer(-1);
            }
        	Integer envId = getEnvId(request);
            if(getCubeVo() != null && getCubeVo().getCubeId() != null){
                envId = schema.getEnvId();
            }
            returned = CoreFacade.getInstance().getCubeColumnsXML(pDbConId, envId, table, colTypes);
        }catch(DogmaException e){
            this.addMessage(e);
            return "";
        }
        return returned;
    }
    
    /**
     * Same connection and environment fallbacks and the same store call as getColumnsXML.
     */
    public String getTableColumns(HttpServletRequest request, String table, Integer pDbConId){
    	String returned="";
        try{
            if(pDbConId == null){
                if(getCubeVo()!=null){
                    pDbConId = getCubeVo().getDbConId();
                }
                else
                    pDbConId=new Integer(-1);
            }
            Integer envId = getEnvId(request);
            if(getCubeVo() != null && getCubeVo().getCubeId() != null)
                envId = schema.getEnvId();
            returned = CoreFacade.getInstance().getCubeColumnsXML(pDbConId, envId, table, colTypes);            
        }catch(DogmaException e){
            this.addMessage(e);
            return "";
        }
        return returned;
    }

    /**
     * Stores the connection's tables and their count for paging. The connection and environment
     * are chosen as in getColumnsXML.
     */
    public void loadTablesCol(HttpServletRequest request, Integer pDbConId){
    	try{
            if(pDbConId == null){
                if(getCubeVo()!=null){
                    pDbConId = getCubeVo().getDbConId();
                }
                else{
                    pDbConId = new Integer(-1);                    
                }
            }
                
            Integer envId = getEnvId(request);
            if(getCubeVo() != null && getCubeVo().getCubeId() != null)
                envId = schema.getEnvId();
            Collection rs = CoreFacade.getInstance().getCubeTablesCol(pDbConId, envId);
            this.setDbConTables(rs);
            this.setCantTables( rs.size() );
        }catch(DogmaException e){
            this.addMessage(e);
        }
    }
    
    /**
     * Pages the stored table list, using cantTabByPage as the page length.
     */
    public String getTablesXML(HttpServletRequest request, Integer limitSize, Integer page){
		return CoreFacade.getInstance().getCubeTablesXML(this.getDbConTables(),page,this.getCantTabByPage());
    }

    /**
     * Returns at most cantTabByPage tables. With 300 per page and 450 tables, contTables runs from
     * 1 to 300 and the first 300 are copied. With 200 tables, the stored collection itself is
     * returned.
     */
    public Collection getCnxTables(){
    	Collection cnxTables=this.getDbConTables();
    	if(this.getCantTabByPage()<cnxTables.size()){
    		Iterator iter=cnxTables.iterator();
    		Collection returned=new ArrayList();
    		int contTables=1;
    		while(iter.hasNext() && contTables<=this.getCantTabByPage()){
    			contTables++;
    			returned.add(iter.next());
    		}
    		return returned;
    	}else	
    		return cnxTables;
    }
    
    public SchemaInfoVo getSchemaInfoVo(){
        return schemaInfo;
    }
    
    public void setSchemaInfoVo(SchemaInfoVo schemaInfo){
        this.schemaInfo = schemaInfo;
    }
    
    /**
     * Serializes schemaInfo back into the dimension markup parseDimensions reads: shared
     * dimensions first, then the actual cube's own dimensions and its usages. Null values are
     * written as the text "null".
     */
    public String getCubeXML(){
            String cube = "<?xml version=\"1.0\" encoding=\""+Parameters.APP_ENCODING+"\"?><dimensions>";

            //OBTENES SCHEMA VO
            CubeInfoVo cubo = null;
            String factTable = "";
            // The fact table name qualifies foreign keys and level columns. It is the view alias
            // when the first cube has a view with a non-empty alias, "" for a view without one,
            // and otherwise the first fact table name.
            if (this.schemaInfo != null && this.schemaInfo.getCubes().size() > 0){
                cubo = this.schemaInfo.getCubes().iterator().next();
                if(cubo.getView() != null){
                    ViewInfoVo view = cubo.getView();                    
                    if(view.getAlias() != null && !"".equals(view.getAlias())){
                        factTable = view.getAlias();
                    }
                }else{
                    factTable = cubo.getFactTable().iterator().next();    
                }
            }

            //SHARED DIMENSIONS
            DimensionInfoVo dimension = null;
            HierarchyInfoVo hierarchy = null;
            LevelsInfoVo level = null;
            String foreignKey = "";
            Collection dimensions = this.schemaInfo.getDimensions();
            if(dimensions.size() > 0){
                    Iterator it = dimensions.iterator();
                    while(it.hasNext()){
                            dimension = (DimensionInfoVo)it.next();
                            foreignKey = dimension.getForeignKey();
                            // The foreign key is qualified with the fact table, so "CUST_ID" with
                            // fact table "SALES" is written as "SALES.CUST_ID".
                            cube += "<dimension shared=\"true\" name=\""+dimension.getName()+"\" foreignKey=\""+factTable+"."+foreignKey+"\">";
                            //HIERARCHIES                        
                            Collection hierarchies = dimension.getHierarchies();
                            if(hierarchies.size() > 0){
                                    Iterator it2 = hierarchies.iterator();
                                    while(it2.hasNext()){
                                            hierarchy = (HierarchyInfoVo)it2.next();
                                            cube += "<hierarchy hasAll=\""+hierarchy.getHasAll()+ "\" name=\""+hierarchy.getName()+"\"";
                                            // With a table, primaryKey and each level column get
                                            // the table name as prefix; without one they are
                                            // written bare.
                                            if(hierarchy.getTable() != null){
                                                cube += " primaryKey=\""+hierarchy.getTable().getName()+"."+hierarchy.getPrimaryKey()+"\" table=\""+hierarchy.getTable().getName()+"\">";
                                            }else{
                                                cube += " primaryKey=\""+hierarchy.getPrimaryKey()+"\">";
                                            }					

                                            //LEVELS
                                            Collection levels = hierarchy.getLevels();
                                            if(levels.size() > 0){
                                                    Iterator it3 = levels.iterator();
                                                    while(it3.hasNext()){
                                                            level = (LevelsInfoVo)it3.next();
                                                            cube += "<level hideMemberIf=\""+level.getHideMemberIf()+ "\" uniqueMembers=\""+level.getUniqueMembers()+"\" type=\""+level.getType()+"\" levelType=\""+level.getLevelType()+"\"";
                                                            if(hierarchy.getTable() != null)
                                                                cube += " column=\""+hierarchy.getTable().getName()+"."+level.getColumn()+"\" name=\""+level.getName()+"\"/>";
                                                            else
                                                                cube += " column=\""+level.getColumn()+"\" name=\""+level.getName()+"\"/>";
                                                    }
                                            }
                                            cube += "</hierarchy>";
                                    }
                            }
                            cube += "</dimension>";
                    }
            }
            
            //CUBE DIMENSIONS
            CubeInfoVo thisCube = null;
            DimensionUsageInfoVo dimUsage = null;
            // The cube is found by the name readCubeParams or getCube stored as actual cube. If
            // none matches, only the shared dimensions are written.
            thisCube = this.schemaInfo.getCube(this.schemaInfo.getActualCube());
            if(thisCube != null){                
                dimensions = thisCube.getDimensions();                
                if(dimensions.size() > 0){
                        Iterator it4 = dimensions.iterator();
                        String type = "";
                        while(it4.hasNext()){
                        	
                                dimension = (DimensionInfoVo)it4.next();
                                foreignKey = dimension.getForeignKey();
                                type = dimension.getType();
                                cube += "<dimension name=\""+dimension.getName()+"\"";	

                                //TIME DIMENSION...                        
                                if(type != null && ("Time Dimension".equals(type) || "TimeDimension".equals(type))){
                                        // Either stored spelling of the time type is written as
                                        // "Time Dimension", which parseDimension maps back to
                                        // "TimeDimension".
                                        cube += " type=\"Time Dimension\"";
                                }
                                
                                // A dimension with a foreign key joins to the fact table, while
                                // one without is marked as an inner dimension.
                                if(foreignKey != null && !"".equals(foreignKey)){
                                        cube += " foreignKey=\""+factTable+"."+foreignKey+"\" innerDimension=\"false\">";
                                }else{
                                        cube += " innerDimension=\"true\">";
                                }
                                //HIERARCHIES
                                Collection hierarchies = dimension.getHierarchies();
                                TableInfoVo table;
                                ViewInfoVo view;
                                
                                if(hierarchies.size() > 0){
                                        Iterator it5 = hierarchies.iterator();
                                        while(it5.hasNext()){
                                                hierarchy = (HierarchyInfoVo)it5.next();
                                                table = hierarchy.getTable();
                                                view = hierarchy.getView();
                                                cube += "<hierarchy name=\""+hierarchy.getName()+"\" hasAll=\""+hierarchy.getHasAll()+ "\"";

                                                if(hierarchy.getAllMemberName() != null && !"".equals(hierarchy.getAllMemberName())){
                                                    cube += " allMemberName=\""+hierarchy.getAllMemberName() + "\"";
                                                }
                                                if(hierarchy.getPrimaryKeyTable() != null && !"".equals(hierarchy.getPrimaryKeyTable())){
                                                    cube += " primaryKeyTable=\""+hierarchy.getPrimaryKeyTable() + "\"";
                                                }
                                                
                                                if(table != null){
                                                    cube += " primaryKey=\""+table.getName()+"."+hierarchy.getPrimaryKey()+"\" table=\""+table.getName()+"\"";
                                                }else if (view != null){
                                                    // A view hierarchy is written as table="[VIEW];"
                                                    // followed by its SQL, with the primary key prefixed
                                                    // by the view alias. parseHierarchy recognizes this
                                                    // form and restores the view.
                                                    cube += " primaryKey=\""+view.getAlias()+"."+hierarchy.getPrimaryKey()+"\" table=\"[VIEW];"+view.getSql().getValue()+"\"";
                                                }
                                                cube += ">";

                                                //LEVELS
                                                Collection levels = hierarchy.getLevels();
                                                if(levels.size() > 0){
                                                        Iterator it6 = levels.iterator();
                                                        while(it6.hasNext()){
                                                                level = (LevelsInfoVo)it6.next();
                                                                cube += "<level hideMemberIf=\""+level.getHideMemberIf()+ "\" uniqueMembers=\""+level.getUniqueMembers()+"\" type=\""+level.getType()+"\" levelType=\""+level.getLevelType()+"\"";
                                                                // Level and ordinal columns take the prefix of the
                                                                // hierarchy's table, or else its view alias, or else
                                                                // the fact table.
                                                                if(table != null) {
                                                                    cube += " column=\""+hierarchy.getTable().getName()+"."+level.getColumn()+"\" name=\""+level.getName()+"\"";
                                                                    if(level.getOrdinalColumn() != null && !"".equals(level.getOrdinalColumn()))//ordinalColumn
                                                                        cube += " ordinalColumn=\""+ hierarchy.getTable().getName()+"."+ level.getOrdinalColumn()+ "\"/>";
                                                                    else
                                                                        cube += "/>";
                                                                }else if (view != null) {
                                                                    cube += " column=\""+view.getAlias()+"."+level.getColumn()+"\" name=\""+level.getName()+"\"";
                                                                    if(level.getOrdinalColumn() != null && !"".equals(level.getOrdinalColumn()))//ordinalColumn
                                                                        cube += " ordinalColumn=\""+ view.getAlias()+"."+ level.getOrdinalColumn()+ "\"/>";
                                                                    else
                                                                        cube += "/>";
                                                                }
                                                                else{
                                                                    cube += " column=\""+factTable+"."+level.getColumn()+"\" name=\""+level.getName()+"\"";
                                                                    if(level.getOrdinalColumn() != null && !"".equals(level.getOrdinalColumn()))//ordinalColumn
                                                                        cube += " ordinalColumn=\""+ factTable+"."+ level.getOrdinalColumn()+ "\"/>";
                                                                    else
                                                                        cube += "/>";
                                                                }
                                                        }
                                                }
                                                cube += "</hierarchy>";
                                        }
                                }
                                cube += "</dimension>";
                        } 
                } 
                
                //USAGE DIMENSIONS...
                Collection usageDimensions = thisCube.getDimensionsUsage();
                if(usageDimensions.size() > 0){
                        Iterator it3 = usageDimensions.iterator();
                        while(it3.hasNext()){
                                dimUsage = (DimensionUsageInfoVo)it3.next();                        
                                // Usage attributes are written as stored, with no prefix added.
                                cube += "<dimensionUsage name=\""+dimUsage.getName()+"\" source=\""+dimUsage.getSource()+"\"";
                                cube += " foreignKey=\""+dimUsage.getForeignKey()+"\"/>";
                        }
                } 					
            }			
            
            return cube + "</dimensions>";
    }
    
    /**
     * Checks posted view SQL before testing it against the connection. Text with "--", "order by"
     * in any case, or "<" is refused with a labeled message. The message has <TOK1> filled in and
     * double quotes turned into single quotes. Otherwise the store's test result is returned, and
     * "NOK" is returned on empty SQL or failure.
     */
    public String testSQL(HttpServletRequest request){
    	try{
    		String viewSql = request.getParameter("hidFactTableView");
    		if(viewSql.contains("--")){
    			return LabelManager.getName( getUserData(request).getStrLabelSetId(), "msgInvCharacter").replace("<TOK1>", "--").replace( "\"", "'" );
    		}    		
    		if(viewSql.toLowerCase().contains("order by")){
    			return LabelManager.getName( getUserData(request).getStrLabelSetId(), "msgInvVWClause").replace( "\"", "'" );
    		}    		
    		if(viewSql.contains("<")){
    			return LabelManager.getName( getUserData(request).getStrLabelSetId(), "msgInvVWChar").replace( "<TOK1>", "%26lt;" ).replace( "\"", "'" );
    		}    		
    		// The connection id comes from the request. The environment is the request's, unless
    		// an existing cube is loaded, in which case the schema's is used.
    		Integer dbConId =  new Integer(request.getParameter("dbConId"));
    		if(dbConId==null)
            	if(getCubeVo()!=null){
                	dbConId=getCubeVo().getDbConId();
            	}else{
                	dbConId=new Integer(-1);
            	}
    		Integer envId = getEnvId(request);
            if(getCubeVo() != null && getCubeVo().getCubeId() != null){
                envId = schema.getEnvId();
            }
    		if(viewSql != null &&  !"".equals(viewSql) && dbConId != null){
    			return CoreFacade.getInstance().testCubeSql(dbConId, viewSql,envId);	
    		}else{
    			return "NOK";
    		}
		}catch(DogmaException e){
	        this.addMessage(e);
	    }
	    return "NOK";
    }
    
    /**
     * Loads column types for the posted SQL under the posted alias into colTypes and
     * factTableColumns, and returns the listing. A missing alias returns a fixed text before any
     * lookup, and failure returns "NOK".
     */
    public String getSQLCols(HttpServletRequest request){
    	try{
    		String viewSql = request.getParameter("hidFactTableView");
    		String alias = request.getParameter("alias");
    		if(alias == null || "".equals(alias)){
    			return "Alias not found!";
    		}
    		Integer dbConId =  new Integer(request.getParameter("dbConId"));
    		if(dbConId==null)
            	if(getCubeVo()!=null){
                	dbConId=getCubeVo().getDbConId();
            	}else{
                	dbConId=new Integer(-1);
            	}
    		Integer envId = getEnvId(request);
            if(getCubeVo() != null && getCubeVo().getCubeId() != null)
                envId = schema.getEnvId();
            
            this.factTableColumns = CoreFacade.getInstance().loadCubeSQLColumnTypes(dbConId, viewSql, colTypes, envId, alias);
            return this.factTableColumns;
    	}catch(DogmaException e){
	        this.addMessage(e);
	    }
	    return "NOK";
    }
    
    //Consulta solo el tipo de una columna ya cargada
    public String getColType(HttpServletRequest request){
    	// The key is upper-cased, so "t.col" is looked up as "T.COL". The result is null when the
    	// column's type has not been loaded.
    	String colName = request.getParameter("tableCol");
    	if(colName!=null)
    		return (String)this.getColTypes().get(colName.toUpperCase());
    	else 
    		return null;
    }
    
    /**
     * Passes the current cube's id, or null for a new cube, together with the cube's environment,
     * and returns the store's answer. A failure gives false plus a message.
     */
    public boolean existCbeName(String name){
    	try{
    		Integer cubeId = null;
    		if(cube!=null && cube.getCubeId()!=null)
    			cubeId = cube.getCubeId();
    		return CoreFacade.getInstance().existCubeName(name,cubeId,cube.getEnvId());
    	}catch(DogmaException e){
            this.addMessage(e);
            return false;
        }
    }

    
    /**
     * Lists the columns of the given SQL. The connection falls back to the loaded cube's
     * connection and the environment is chosen as in getColumnsXML. Empty SQL or failure returns
     * "NOK".
     */
    public String getSQLCols(String sql, Integer envIdSet, Integer dbConId, HttpServletRequest request){
    	try{
    		if(dbConId==null)
            	if(getCubeVo()!=null){
                	dbConId=getCubeVo().getDbConId();
            	}else{
                	dbConId=new Integer(-1);
            	}
    		Integer envId = getEnvId(request);
            if(getCubeVo() != null && getCubeVo().getCubeId() != null)
                envId = schema.getEnvId();
    		if(sql != null &&  !"".equals(sql))
    			return CoreFacade.getInstance().getCubeSQLCols(dbConId, envId, sql);
    		else
    			return "NOK";
		}catch(DogmaException e){
	        this.addMessage(e);
	    }
	    return "NOK";

    }
    
    /**
     * Replaces allColumns with the columns schemaInfo reports for the connection. That connection
     * is the posted dbConId, or the bean's connection when none is posted.
     */
    public void loadAllSelectedColumns(HttpServletRequest request){
        Integer pConId = null;        
        
        if(request.getParameter("dbConId")!=null)
            pConId = new Integer(request.getParameter("dbConId"));
        else
            pConId = dbConId;
            
        allColumns = new ArrayList();
        allColumns.addAll(this.getSchemaInfoVo().getAllColumns(pConId, getUserData(request)));    
    }
    
    public Collection getAllColumns(){
    	return allColumns;
    }
    
    public String getFullColumn(HttpServletRequest request, boolean isMeasure, String col){
        //Devuelve la primera columna seleccionada que contiene col
        if(getAllColumns() != null && getAllColumns().size() > 0){
            // Substring match in list order: "AMT" matches "T.AMT_TOTAL" if that comes before
            // "T.AMT". null is returned when nothing matches or no columns are loaded.
            Iterator iter = getAllColumns().iterator();
            String allSelCol = "";
            while(iter.hasNext()){
                allSelCol = (String)iter.next();
                if(allSelCol.contains(col)){
                    return allSelCol;
                }
            }
        }
        return null;
    }
    
    /**
     * Splits the raw column list on ';', so "A.X;B.Y" gives "A.X" and "B.Y". Without a posted list
     * the result is empty.
     */
    public Collection getAllTmpColumns(){
        Collection colAll = new ArrayList();       
        if(tmpMapCols != null){
            String[] cols = tmpMapCols.split(";");
            for (int i = 0; i < cols.length; i++) {
                colAll.add(cols[i]);
            }
        }
        return colAll;
    }
    
    public String getTmpMapTables(){
        return tmpMapTables;
    }
    
    public String getTmpMapCols(){
        return tmpMapCols;
    }
    
    public Collection getTmpMeasures(){
        return tmpMeasures;
    }
    
    /**
     * Searches by name in insertion order, so entries from earlier readCubeParams calls win. A
     * measure yields its alias-qualified column; a calculated member yields its own name; no match
     * yields null.
     */
    public String inTmpMeasures(String value){
        MeasureInfoVo measure;
        CalculatedMemberInfoVo memberInfo;
        for (Iterator iterator = tmpMeasures.iterator(); iterator.hasNext();) {
            Object  o = iterator.next();
            if(o instanceof MeasureInfoVo){
                measure = (MeasureInfoVo)o;            
                if( measure.getName().equals(value) ){
                    return measure.getColumn();                
                }
            }else if(o instanceof CalculatedMemberInfoVo){ //CalculatedMember
                memberInfo = (CalculatedMemberInfoVo)o ;        
                if( memberInfo.getName().equals(value) ){
                    return memberInfo.getName();
                }
            }    
        }
        return null;
    }
    
    public Integer getTmpTblIdSel(){
        return tmpTblIdSel;
    }
    
    public Collection getCubeProfiles(){
    	return cubeProfiles;
    }
    
    public Collection getDbConTables(){
        return dbConTables;
    }
    
    public void setDbConTables(Collection col){
        dbConTables = col;
    }    
    
    public int getCantTabByPage(){
    	return cantTabByPage;
    }
    
    public void setCantTabByPage(int cant){
    	cantTabByPage = cant;
    }
    
    public int getCantTables(){
        return cantTables;
    }
    
    public void setCantTables(int cant){
        cantTables = cant;        
    }
    
    //SCHEDULING
    public SchBusClaActivityVo getSchedVo(){
    	return schedule;
    }
    
    /**
     * Queues a lookup failure as a message and returns null.
     */
    public Collection getCubeViewsList(Integer cubeId){
        Collection views;
        try{
        	views = CoreFacade.getInstance().getCubeViewsList(cubeId);
        }catch(DogmaException e){
        	this.addMessage(e);
        	return null;
        }
        return views;
    }
    
    
    /**
     * Shared mutable map filled by the column-type loaders and read during level parsing and
     * column XML generation. Callers get the live map.
     */
    public HashMap getColTypes(){
        return colTypes;
    }

    public Collection getSchemaTables(){
    	return schemaTables;
    }
    
    /**
     * Builds a bean with an empty schema model and one cube with a fact table, then runs
     * parseDimensions on b. b mixes shared and non-shared dimensions with dimensionUsage elements,
     * so the parsed parts go both to schemaInfo's shared list and to the cube.
     */
    public static void main(String[] args){
        String a = "<SCHEMA name=\"SCHEMA-APIA\"><Dimension name=\"Process\"><Hierarchy name=\"Process\" hasAll=\"true\" allMemberName=\"All Process\" primaryKey=\"PRO_ID\" primaryKeyTable=\"COD_PROCESS\"><View alias=\"COD_PROCESS\"><SQL dialect=\"generic\">SELECT * FROM COD_PROCESS WHERE ENV_ID = 1</SQL></View><Level name=\"Process Name\" column=\"PRO_NAME\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Process Create Pool\"><Hierarchy name=\"Pool\" hasAll=\"true\" allMemberName=\"All Pools\" primaryKey=\"POOL_ID\" primaryKeyTable=\"COD_POOL\"><View alias=\"COD_POOL\"><SQL dialect=\"generic\">SELECT * FROM COD_POOL WHERE ENV_ID = 1</SQL></View><Level name=\"Pool Name\" column=\"POOL_NAME\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Process Create Date\"><Hierarchy name=\"Dates\" hasAll=\"true\" allMemberName=\"All Dates\" primaryKey=\"PRO_INST_ID\" primaryKeyTable=\"DW_PRO_CREATE_DATE\"><Table name=\"DW_PRO_CREATE_DATE\" alias=\"PROCREATEDATE\" /><Level name=\"Year\" column=\"PRO_CREATE_YEAR\" type=\"Integer\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Quarter\" column=\"PRO_CREATE_TRIM\" type=\"Integer\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Month\" column=\"PRO_CREATE_MONTH\" type=\"String\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Cube name=\"PR_EN_EJ\" cache=\"true\" enabled=\"true\"><View name=\"DW_PRO_EJ\" alias=\"DW_PRO_EJ\"><SQL dialect=\"generic\"><![CDATA[SELECT * FROM DW_PROCESS WHERE ENV_ID = 1 AND PRO_STATUS_ID IN ('R')]]></SQL></View><DimensionUsage name=\"Process\" source=\"Process\" foreignKey=\"PRO_ID\" /><DimensionUsage name=\"Process Create Pool\" source=\"Process Create Pool\" foreignKey=\"POOL_ID\" /><Dimension name=\"Process Create Date\"><Hierarchy name=\"Dates\" hasAll=\"true\" allMemberName=\"All Dates\"><Level name=\"Year\" column=\"PRO_CREATE_YEAR\" type=\"Integer\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Quarter\" column=\"PRO_CREATE_TRIM\" type=\"String\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Month\" column=\"PRO_CREATE_MONTH\" type=\"String\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><DimensionUsage name=\"Process Create User\" source=\"Process Create User\" foreignKey=\"PRO_CREATE_USER\" /><Dimension name=\"Process Delay Status\"><Hierarchy hasAll=\"true\" allMemberName=\"All Status\"><Level name=\"Status\" column=\"PRO_DUR_STATUS\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Process Priority\"><Hierarchy hasAll=\"true\" allMemberName=\"All Priority\"><Level name=\"Priority\" column=\"PRO_PRIORITY\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Proc. End Remain\"><Hierarchy hasAll=\"true\" allMemberName=\"Days to end\"><Level name=\"Number\" column=\"PRO_END_REMAIN\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Proc. Est. Alarm Remain\"><Hierarchy hasAll=\"true\" allMemberName=\"Days to warning\"><Level name=\"Number\" column=\"PRO_EST_ALARM_REMAIN\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Proc. Consec. Days\"><Hierarchy hasAll=\"true\" allMemberName=\"Days running\"><Level name=\"Number\" column=\"PRO_CONSEC_DAYS\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Measure name=\"Process Amount\" column=\"PRO_INST_ID\" aggregator=\"count\" visible=\"true\" /><Measure name=\"Avg. Time\" column=\"PRO_TIME\" datatype=\"Integer\" formatString=\"#,###.0\" aggregator=\"avg\" visible=\"true\" /><CalculatedMember name=\"Avg. In Days\" formula=\"[Measures].[Avg. Time] / (86400)\" dimension=\"Measures\" visible=\"true\" /></Cube><Cube name=\"PR_COMP\" cache=\"true\" enabled=\"true\"><View name=\"DW_PRO_COMP\" alias=\"DW_PRO_COMP\"><SQL dialect=\"generic\"><![CDATA[SELECT * FROM DW_PROCESS WHERE ENV_ID = 1 AND PRO_STATUS_ID IN ('C','N','F')]]></SQL></View><DimensionUsage name=\"Process\" source=\"Process\" foreignKey=\"PRO_ID\" /><DimensionUsage name=\"Process Create Pool\" source=\"Process Create Pool\" foreignKey=\"POOL_ID\" /><Dimension name=\"Process Create Date\"><Hierarchy name=\"Dates\" hasAll=\"true\" allMemberName=\"All Dates\"><Level name=\"Year\" column=\"PRO_CREATE_YEAR\" type=\"Integer\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Quarter\" column=\"PRO_CREATE_TRIM\" type=\"String\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Month\" column=\"PRO_CREATE_MONTH\" type=\"String\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Process End Date\"><Hierarchy name=\"Dates\" hasAll=\"true\" allMemberName=\"All Dates\"><Level name=\"Year\" column=\"PRO_END_YEAR\" type=\"Integer\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Quarter\" column=\"PRO_END_TRIM\" type=\"String\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /><Level name=\"Month\" column=\"PRO_END_MONTH\" type=\"String\" uniqueMembers=\"false\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><DimensionUsage name=\"Process Create User\" source=\"Process Create User\" foreignKey=\"PRO_CREATE_USER\" /><Dimension name=\"Execution Status\"><Hierarchy hasAll=\"true\" allMemberName=\"All Status\"><Level name=\"Status\" column=\"PRO_DUR_STATUS\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Process Priority\"><Hierarchy hasAll=\"true\" allMemberName=\"All Priority\"><Level name=\"Priority\" column=\"PRO_PRIORITY\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Dimension name=\"Process Status\"><Hierarchy hasAll=\"true\" allMemberName=\"All Status\"><Level name=\"Status\" column=\"PRO_STATUS\" type=\"String\" uniqueMembers=\"true\" levelType=\"Regular\" hideMemberIf=\"Never\" /></Hierarchy></Dimension><Measure name=\"Process Amount\" column=\"PRO_INST_ID\" aggregator=\"count\" visible=\"true\" /><Measure name=\"Total Time\" column=\"PRO_TIME\" datatype=\"Integer\" formatString=\"#,###.0\" aggregator=\"sum\" visible=\"true\" /><Measure name=\"AvgExecution Time\" column=\"PRO_TIME\" datatype=\"Integer\" formatString=\"#,###.0\" aggregator=\"avg\" visible=\"true\" /><Measure name=\"MaxExecution Time\" column=\"PRO_TIME\" datatype=\"Integer\" formatString=\"#,###.0\" aggregator=\"max\" visible=\"true\" /><Measure name=\"MinExecution Time\" column=\"PRO_TIME\" datatype=\"Integer\" formatString=\"#,###.0\" aggregator=\"min\" visible=\"true\" /></Cube></SCHEMA>";
        String b = "<dimension shared=\"true\" name=\"VEHICULOS\"><hierarchy hasAll=\"true\" name=\"VEHICULOS1\" primaryKey=\"ID_VEHICULO\" newTable=\"VEHICULO\"><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column1\" name=\"VEHICULO1\"/><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column2\" name=\"VEHICULO2\"/><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column3\" name=\"VEHICULO3\"/></hierarchy></dimension><dimension shared=\"true\" name=\"PRODUCTOS\"><hierarchy hasAll=\"true\" name=\"PRODUCTOS1\" primaryKey=\"ID_PRODUCTO\" newTable=\"PRODUCTO\"><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column1\" name=\"PRODUCTO1\"/><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column2\" name=\"PRODUCTO2\"/><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column3\" name=\"PRODUCTO3\"/></hierarchy><hierarchy hasAll=\"true\" name=\"PRODUCTOS2\" primaryKey=\"ID_PRODUCTO\" newTable=\"PRODUCTO\"><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column4\" name=\"PRODUCTO4\"/><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column5\" name=\"PRODUCTO5\"/></hierarchy></dimension><dimensionUsage name=\"PRODUCTO\" source=\"PRODUCTOS\" foreignKey=\"PRODUCTO (ENTITY).ID_PRODUCTO\"/><dimension foreignKey=\"CLIENTE (ENTITY).ID_CLIENTE\" shared=\"false\" name=\"CLIENTES\"><hierarchy hasAll=\"true\" primaryKey=\"ID_CLIENTE\" name=\"CLIENTES1\" newTable=\"CLIENTE\"><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column1\" name=\"CLIENTE1\"/><level hideMemberIf=\"Never\" levelType=\"Regular\" column=\"column2\" name=\"CLIENTE2\"/></hierarchy></dimension><dimensionUsage name=\"dimUs2\" source=\"PRODUCTOS\" foreignKey=\"PRODUCTO (ENTITY).ID_PRODUCTO\"/>";
        try{
            CubeBean cubeBean = new CubeBean();
            cubeBean.schemaInfo = new SchemaInfoVo();
            CubeInfoVo cbeInfo = new CubeInfoVo();
            cbeInfo.setName("CUBO_TEST");
            TableInfoVo tableInfo = new TableInfoVo();
            tableInfo.setName("RECLAMACIONES-NEW");
            cbeInfo.setTable(tableInfo);
            cubeBean.parseDimensions(cbeInfo, b);
            cubeBean.schemaInfo.getCubes().add(cbeInfo);
        }catch (Exception e) {            
            Log.error("Error found: " + StringUtil.toString( e ));
        }
    }
    
    public String getFactTableColumns()
    {
        return factTableColumns;
    }

    public void setFactTableColumns(String factTableColumns)
    {
        this.factTableColumns = factTableColumns;
    }
    
	/**
	 * Resolves a display name for the cube's environment. A positive cube environment id gives
	 * that environment's name, or "?" if it is not found. Otherwise a schema with a connection and
	 * environment gives that environment's name. A schema with a connection but no environment
	 * gives "?", and no schema or no connection gives the lblTod label. The result is upper-cased.
	 */
	public String getEnvName(Integer cubeId){
		String ret = "";
		try {
			CubeVo cube = CoreFacade.getInstance().getCube(cubeId);
			if( cube.getEnvId() != null && cube.getEnvId().intValue() > 0){
				EnvironmentVo env = CoreFacade.getInstance().getEnvironment( cube.getEnvId() );
				if( env != null ) 
					ret = env.getEnvName();
				else 
					ret = "?";
			}else{
				SchemaVo schema = CoreFacade.getInstance().getSchemaByCubeId(cubeId);
				if( schema != null ){
					if(schema.getDbConId() != null && schema.getDbConId().intValue() > 0){
						if( schema.getEnvId() != null ){
							EnvironmentVo env = CoreFacade.getInstance().getEnvironment( schema.getEnvId() );
							if( env != null ) 
								ret = env.getEnvName();
							else 
								ret = "?";
						}else 
							ret = "?";
					}else
						ret = LabelManager.getName("lblTod");
				}else
					ret = LabelManager.getName("lblTod");
			}
		} catch (DogmaException e) {
		}catch (Throwable t) {}
		
		return ret.toUpperCase();
	}
	
	/**
	 * Static lookup by the posted objId in the user's environment. Any exception, including a
	 * missing or non-numeric objId, returns an empty CubeVo.
	 */
	public static CubeVo getCubeInfo(HttpServletRequest request){
		UserData user = BasicBeanStatic.getUserDataStatic(request);
        try{
            Integer envId = user.getEnvironmentId();
            Integer id = new Integer(request.getParameter("objId"));
            return CoreFacade.getInstance().getCube(envId,id);
        } catch (Exception e) {
            return new CubeVo();
        }
	}
	
	/**
	 * Delegates to CoreFacade with the current user's id.
	 */
	public void generateFunctionalitiesIds(HttpServletRequest request){
    	try {
			CoreFacade.getInstance().generateFunctionalitiesIds( getUserData(request).getUserId() );
		} catch (DogmaException e) {
		}
	}
	
    public Collection<ObjAccessVo> getColPermissions() {
        return colPermissions;
    }

    public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
        this.colPermissions = colPermissions;
    }
    
    public String getActualUser(HttpServletRequest request){
        return getUserId(request);
    }
    
    /**
     * Asks the store whether the pool may read the cube, using object type code 12. A failure
     * gives false plus a message.
     */
    public boolean hasReadPermission(HttpServletRequest req, Integer poolId, String cubeId){
        Integer envId = getUserData(req).getEnvironmentId();    
        try {
            return CoreFacade.getInstance().checkUsrCanRead(envId, poolId, null, 12, cubeId);
        }catch(DogmaException e){
            this.addMessage(e);
            return false;
        }
    }
    
    /**
     * Write-access counterpart of hasReadPermission, with the same object type code and the same
     * error handling.
     */
    public boolean hasWritePermission(HttpServletRequest req, Integer poolId, String cubeId){
        Integer envId = getUserData(req).getEnvironmentId();
        try {
            return CoreFacade.getInstance().checkUsrCanWrite(envId, poolId, null, 12, cubeId);
	}catch(DogmaException e){
            this.addMessage(e);
            return false;
	}
    }

    public Collection<String> getDimNames() {
        return dimNames;
    }

    public void setDimNames(Collection<String> dimColl) {
        this.dimNames = dimColl;
    }

	/**
	 * Filled by loadRestrictedProfiles. It stays null until that method runs and is set back to
	 * null by clearCubeVo.
	 */
	public Collection<String> getCubePrfRestricted() {		
		return cubePrfRestricted;
	}
    
}
