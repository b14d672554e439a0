/*
 * Backs the dataware configuration screen. getRequestData builds three position-indexed attribute
 * lists (string, numeric and date). It first loads the environment's stored attributes through the
 * static init, then overwrites each slot with the submitted form fields, and also collects six
 * connection parameters from the request. updateParameters merges those lists and saves them
 * through DatawareService, saves the connection parameters through ParameterService and reloads
 * the cached Parameters. testConfiguration checks a connection with the raw submitted values, and
 * generateFncUrl builds redirect links for cubes, views and scorecards.
 */
package com.talvalor.bean.analitic;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.analitic.DatawareService;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.vo.EnvDwAttributeVo;
import com.talvalor.vo.ParametersVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * <p>Description: Bean para la pantalla de configuracion del dataware.</p>
 */

public class DatawareBean extends DogmaAbstractBean{

    /**
     * Holds one EnvDwAttributeVo per slot, with the list index equal to the attribute's position;
     * getRequestData rebuilds this list and the numeric and date lists below on each call.
     */
    private ArrayList stringAttributes;
    private ArrayList numericAttributes;
    private ArrayList dateAttributes;
    /**
     * The six connection settings read by getRequestData, in a fixed order, each tagged with its
     * parameter type; the last one, the login password, uses the password type.
     */
    private ArrayList connectionParams;
    private Collection cubesAndViews;
    private Collection scoreCards;
    private Collection functionalities;
    private String lanId;

    //Cuando son datos de conexion de usuario.
    private static final String USER_PARAM = "user";
    private static final String PASS_PARAM = "pass";
    private static final String ENV_ID_PARAM = "envId";
    private static final String LAN_ID_PARAM = "lanId";
    
    /**
     * Values accepted by generateFncUrl to choose which kind of link to build; any other value
     * makes it return an empty string.
     */
    public static final String CUBE_FUNCTIONALITY = "cube";
    public static final String VIEW_FUNCTIONALITY = "view";
    public static final String CARD_FUNCTIONALITY = "card";
    
    private static final String VIEW_KEY = "view";
    private static final String CUBE_KEY = "cube";
    private static final String CARD_KEY = "card";

    private static final String APIA_PAGE = "apia.jsp";
    
    /**
     * Genera un ParametersVo.
     * @return ParametersVo
     * @param id String
     * @param value String
     * @param type int
     */
    private ParametersVo createParameter(String id, String value, int type){

        // Only fills in the three fields with no checks, so a form field missing from the request
        // arrives here as a null value.
        ParametersVo param = new ParametersVo();
        param.setParameterId(id);
        param.setParameterValue(value);
        param.setPrmType(type);
        return param;
    }
    

    /**
     * 
     * @param request
     * @return
     * @throws DogmaException
     * @deprecated
     */
    public String getViewRoute(HttpServletRequest request) throws DogmaException{
        throw new DogmaException ("DON'T USE THIS CODE");
    }
    

    /**
     * 
     * @param request
     * @return
     * @throws DogmaException
     * @deprecated
     */
    public String getCubeRoute(HttpServletRequest request) throws DogmaException{
        throw new DogmaException ("DON'T USE THIS CODE");
    }


    /**
     * 
     * @param request
     * @return
     * @throws DogmaException
     * @deprecated
     */
    public String getScoreCardRoute(HttpServletRequest request) throws DogmaException{
        throw new DogmaException ("DON'T USE THIS CODE");
    }
    

    /**
     * Carga los parametros necesarios para mostrar el formulario.
     * @param request HttpServletRequest
     * @throws DogmaException
     * @deprecated
     */
    public void init(HttpServletRequest request) throws DogmaException{
        throw new DogmaException ("DON'T USE THIS CODE");
    }

    /**
     * Carga los datos de los dataware bases del entorno.
     * @param envId
     * @param stringList ArrayList
     * @param numericList ArrayList
     * @param dateList ArrayList
     * @throws DogmaException
     */
    public static final void init(Integer envId, ArrayList stringList,
                                  ArrayList numericList, ArrayList dateList) throws
            DogmaException {

        //Inicializa todos los arrays con atributos vacios.
        initArray(stringList, EnvDwAttributeVo.TYPE_STRING_COUNT, true);
        // Each list is first padded to its full slot count with empty attributes, so every slot
        // exists before the stored ones replace them; with a count of 3 the list holds positions
        // 0, 1 and 2 even if only one attribute is stored.
        initArray(numericList, EnvDwAttributeVo.TYPE_NUMERIC_COUNT, true);
        initArray(dateList, EnvDwAttributeVo.TYPE_DATE_COUNT, true);

        // Stored attributes of the environment; a null result leaves the lists holding only their
        // empty placeholders.
        Collection attributes = DatawareService.getInstance().getEnvironmentAttributes(envId);

        if (attributes != null) {
            for (Iterator it = attributes.iterator(); it.hasNext(); ) {
                EnvDwAttributeVo attribute = (EnvDwAttributeVo) it.next();
                if (EnvDwAttributeVo.TYPE_STRING.equals(attribute.getEnvDwAttType())) {
                    // Replaces the placeholder at the stored position, so a stored attribute at
                    // position 2 lands at index 2; a position outside 0..count-1 makes
                    // ArrayList.set throw IndexOutOfBoundsException, which is not caught here.
                    // Attributes whose type matches none of the three constants are ignored.
                    stringList.set(attribute.getEnvDwAttPos(), attribute);
                }
                else if (EnvDwAttributeVo.TYPE_NUMERIC.equals(attribute.getEnvDwAttType())) {
                    numericList.set(attribute.getEnvDwAttPos(), attribute);
                }
                else if (EnvDwAttributeVo.TYPE_DATE.equals(attribute.getEnvDwAttType())) {
                    dateList.set(attribute.getEnvDwAttPos(), attribute);
                }
            }
        }
    }


    private void unsupported(HttpServletRequest request)  throws DogmaException{
        throw new DogmaException ("DON'T USE THIS CODE");    
    }


    /**
     * Lee de la pantalla los atributos del entorno (sobre los guardados) y los parametros de conexion.
     * @param request HttpServletRequest
     */
    @Override
    public void getRequestData(HttpServletRequest request) {
        // Fresh lists on each call keep values from an earlier request from being carried over;
        // init needs them empty because initArray appends rather than replaces.
        stringAttributes = new ArrayList();
        numericAttributes = new ArrayList();
        dateAttributes = new ArrayList();
        try {
            init(getEnvironmentId(), stringAttributes, numericAttributes, dateAttributes);
        } catch (DogmaException e) {
            // A load failure is only reported; since the placeholders were added before the
            // lookup, the form values below are still read into the empty placeholders.
            addMessage(e);
        }
        // Form fields override the loaded values slot by slot; readAttributes reads exactly count
        // slots, so it relies on init having filled each list to that size.
        readAttributes(stringAttributes, EnvDwAttributeVo.TYPE_STRING_COUNT, request, EnvDwAttributeVo.TYPE_STRING);
        readAttributes(numericAttributes, EnvDwAttributeVo.TYPE_NUMERIC_COUNT, request, EnvDwAttributeVo.TYPE_NUMERIC);
        readAttributes(dateAttributes, EnvDwAttributeVo.TYPE_DATE_COUNT, request, EnvDwAttributeVo.TYPE_DATE);

        connectionParams = new ArrayList();
        // The field names double as parameter ids, so the form inputs and the stored parameters
        // must share these names; testConfiguration reads the same six names.
        connectionParams.add(createParameter("prmtDwSrvName", request.getParameter("prmtDwSrvName"), ParametersVo.PARAM_TYPE_STRING));
        connectionParams.add(createParameter("prmtDwSrvPort", request.getParameter("prmtDwSrvPort"), ParametersVo.PARAM_TYPE_NUMBER));
        connectionParams.add(createParameter("prmtDwSrvHost", request.getParameter("prmtDwSrvHost"), ParametersVo.PARAM_TYPE_STRING));
        connectionParams.add(createParameter("prmtDwLicPath", request.getParameter("prmtDwLicPath"), ParametersVo.PARAM_TYPE_STRING));
        connectionParams.add(createParameter("prmtDwLogUsr", request.getParameter("prmtDwLogUsr"), ParametersVo.PARAM_TYPE_STRING));
        connectionParams.add(createParameter("prmtDwLogPas", request.getParameter("prmtDwLogPas"), ParametersVo.PARAM_TYPE_PASSWORD));
    }


    /**
     * Actualiza los parametros de los atributos.
     * @param request
     */
    public void updateParameters(HttpServletRequest request) {
        try {
            // Runs first so the attribute lists and connection parameters combined below reflect
            // this request.
            setRequestData(request);

            Collection attributes = new ArrayList();

            // Each attribute already carries its type, set in readAttributes, and its position,
            // set in initArray, so the three lists can be saved as one collection.
            attributes.addAll(stringAttributes);
            attributes.addAll(numericAttributes);
            attributes.addAll(dateAttributes);

            DatawareService.getInstance().updateAttributes(getEnvironmentId(), attributes,
                    getUserData(request));

            //Actualiza los parametros de conexion
            ParameterService.getInstance().updateParameters(connectionParams,
                                                          getUserData(request));
            // Both reloads run only after the connection parameters are saved, so the cached
            // parameter data is refreshed from the newly stored values.
            Parameters.reloadParameters();
            Parameters.reloadParametersValue();

            // Reached only when both saves succeed; any DogmaException skips it and is reported as
            // a message instead.
            setOperationComplete();

        } catch (DogmaException e) {
            addMessage(e);
        }
    }

    /**
     * Lee los attributos de la pantalla
     * @param attributes
     * @param count
     * @param request
     * @param type
     */
    private void readAttributes(ArrayList attributes, int count, HttpServletRequest request, String type) {
        // Field names end in the type constant followed by the slot index; for slot 0 the name
        // field is "txtNam" plus the type plus "0". Setting the type on every slot turns the
        // placeholders from initArray into typed attributes.
        for (int i = 0; i < count; i++) {
            EnvDwAttributeVo atributo = (EnvDwAttributeVo) attributes.get(i);
            atributo.setEnvDwAttType(type);
            atributo.setAttId(this.getParInt(request, "hidEnvId" + type + i));
            atributo.setEnvDwName(this.getParStr(request, "txtNam" + type + i));
            atributo.setAttId(this.getParInt(request, "hidAttId" + type + i));
            atributo.setAttName(this.getParStr(request, "txtAttNam" + type + i));
            atributo.setEnvDwAttFrom(this.getParStr(request, "cmbAttFrom" + type + i));
        }
    }


    /**
     * Inicializa los arrays que se utilizaran para visualizar los datos en la pantalla.
     * @param array
     * @param size
     * @param init
     */
    public static final void initArray(Collection array, int size, boolean init) {
        //Inicializamos los arrays
        for (int i = 0; i < size; i++) {
            // With init false the list gets size nulls instead. The method appends and never
            // clears, so on an empty list with size 3 it yields indexes 0, 1 and 2 whose positions
            // match; on a list that already holds items the positions no longer match the indexes.
            if (init) {
                EnvDwAttributeVo vo = new EnvDwAttributeVo();
                vo.setEnvDwAttPos(i);
                array.add(vo);
            }else{
                array.add(null);
            }
        }
    }

    /**
     * Se genera a partir de un parametro indicado una ruta a la url adecuada.
     * @return
     */
    public static String generateFncUrl(String functionality, String cubeName, String viewName, String cardName){
        if(CUBE_FUNCTIONALITY.equals(functionality)){
            // %3F is the encoded question mark, so the action's own query stays inside the link
            // parameter of redirect.jsp, and &amp; is the HTML form of the ampersand for use in
            // page markup. Spaces become plus signs: cube "Sales North" gives
            // "...action=loadCube&amp;cube=Sales+North".
            return "redirect.jsp?link=analitic.DatawareAction.do%3Faction=loadCube&amp;cube="+StringUtil.replace(cubeName, " ", "+");
        }else if(VIEW_FUNCTIONALITY.equals(functionality)){
            // A view link carries both its cube name and its view name, each with spaces turned
            // into plus signs.
            return "redirect.jsp?link=analitic.DatawareAction.do%3Faction=loadView&amp;cube="+StringUtil.replace(cubeName, " ", "+")+"&amp;view="+StringUtil.replace(viewName, " ", "+");
        } else if(CARD_FUNCTIONALITY.equals(functionality)){
            return "redirect.jsp?link=analitic.DatawareAction.do%3Faction=loadCard&amp;card="+StringUtil.replace(cardName, " ", "+");        
        }
        // An unknown or null functionality gives an empty string rather than a link, since equals
        // on the constant is simply false.
        return "";
    }    

    
    public void testConfiguration(HttpServletRequest request){
    
        try{
            //Inicializamos los parametros.
            setRequestData(request);

        
            // Tests with the raw request values, not with connectionParams, so the check uses
            // exactly what the form submitted.
            DatawareService.getInstance().testConnection(request.getParameter("prmtDwSrvName"), 
                                                         request.getParameter("prmtDwSrvPort"), 
                                                         request.getParameter("prmtDwSrvHost"), 
                                                         request.getParameter("prmtDwLicPath"),
                                                         request.getParameter("prmtDwLogUsr"),
                                                         request.getParameter("prmtDwLogPas")
            );


            // Success adds the message key lblTestDWOk; no connection parameters are saved by this
            // method.
            addMessage("lblTestDWOk");
        }catch(DogmaException e){
            Collection params = new ArrayList();
            // On failure the exception text, passed through processExceptionMessage, becomes the
            // single parameter of the lblTestDWNoOk message.
            params.add(DatawareService.getInstance().processExceptionMessage(e.getMessage()));
            addMessage("lblTestDWNoOk", params);
        }        
    }

    public ArrayList getDateAttribute() {
        return dateAttributes;
    }

    public void setDateAttribute(ArrayList dateAttributes) {
        this.dateAttributes = dateAttributes;
    }

    public ArrayList getNumericAttribute() {
        return numericAttributes;
    }

    public void setNumericAttribute(ArrayList numericAttributes) {
        this.numericAttributes = numericAttributes;
    }

    public ArrayList getStringAttribute() {
        return stringAttributes;
    }

    public void setStringAttribute(ArrayList stringAttributes) {
        this.stringAttributes = stringAttributes;
    }

    public ArrayList getConnectionParams() {
        return connectionParams;
    }

    public void setConnectionParams(ArrayList params) {
        this.connectionParams = params;
    }


    //Cubos y vistas

    public Collection getCubesAndViews() {
        return cubesAndViews;
    }

    public void setCubesAndViews(Collection cubesAndViews) {
        this.cubesAndViews = cubesAndViews;
    }

    public Collection getFunctionalities() {
        return functionalities;
    }

    public void setFunctionalities(Collection functionalities) {
        this.functionalities = functionalities;
    }


    public String getLanId() {
        return lanId;
    }

    //Scorecards

    public Collection getScoreCards() {
        return scoreCards;
    }

    public void setScoreCards(Collection scoreCards) {
        this.scoreCards = scoreCards;
    }


}
