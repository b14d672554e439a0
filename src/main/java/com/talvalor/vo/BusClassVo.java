/*
 * Describes one business class as a value object on top of its base type: its type code,
 * parameters, connection and environment names, web-service publication and methods, and a string
 * of per-position flags. The flag string is read and written through getFlagValue and
 * setFlagValue, and several results depend on it. getBusClaScriptFncHeader picks the custom or the
 * fnc_ function name by one flag, and the REST getters choose the HTTP method and the media type
 * by two others. Parameters are filtered by direction code into in-side and out-side views, and
 * each parameter binding becomes one JavaScript argument in the script header. Static factories
 * build fixed Java-programming classes with id -1 for a given environment.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractBusClassVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class BusClassVo extends AbstractBusClassVo implements IFlags {

    private static final long serialVersionUID = -4468250750174733687L;

    /**
     * One-letter codes stored as the class type; isDatabaseClass treats B and D as database
     * classes, and the factories below use P.
     */
    public static final String TYPE_WEB_SERVICE = "W";
    public static final String TYPE_COMPLEX_WEB_SERVICE = "C";
    public static final String TYPE_DATA_BASE = "B";
    public static final String TYPE_DATA_BASE_PROC = "D";
    public static final String TYPE_JAVA_PROGRAMMING = "P";
    public static final String TYPE_JSCPT_PROGRAMMING = "T";
    public static final String TYPE_BUSINESS_RULE = "R";
    public static final String TYPE_SCHEDULER = "S";
    public static final String TYPE_QRY_OFF_LINE = "Q";
    public static final String TYPE_QRY_FILTER = "F";
    public static final String TYPE_REST_WEB_SERVICE = "H";
    public static final String DATA_IN = "I";
    public static final String DATA_INOUT = "B";
    public static final String DATA_OUT = "O";
    public static final String DATA_NONE = "N";
    public static final String USR_INFO_DEFAULT_SCPT_NAME = "USR_SET_FOCUS";
    public static final String ERD_SCPT_NAME = "MDL_ERD";
    public static final String USR_SHOW_MODAL = "USR_SHOW_MODAL";

    /**
     * Prefix and suffix of a JavaScript function declaration; the suffix starts with an
     * underscore, so any text placed between them ends up inside the function name.
     */
    public static final String USR_INFO_BUSCLA_SCPT1 = "function fnc_";
    public static final String USR_INFO_BUSCLA_SCPT2 = "_11(evtSource) { "
            + "window.focus(); return true; }";

    public static final String ERD_BUSCLA_SCPT1 = "function fnc_";
    public static final String ERD_BUSCLA_SCPT2 = "_19(evtSource, par_EntName, par_EntNum) "
            + "{admEntity(par_EntName, par_EntNum.value, null); return true; } ";

    /**
     * Likewise, any text placed between these two halves becomes the start of a function name
     * ending in _USR_SHOW_MODAL.
     */
    public static final String USR_SHOW_MODAL_SCPT1 = "function ";
    public static final String USR_SHOW_MODAL_SCPT2 = "_USR_SHOW_MODAL()"
            + "{ initUsrMdlPage(); "
            + "USERMODAL_EXTERNAL = true; "
            + "USERMODAL_SELECTONLYONE\t= true; "
            + "showUsersModal(processUsersModalReturnForLDAP);"
            + "\treturn true; } ";

    public static final Integer TASK_SCHEDULER_SAVE_BUS_CLA_ID = Integer
            .valueOf(702);

    public static final Integer TASK_SCHEDULER_WORK_BUS_CLA_ID = Integer
            .valueOf(705);

    public static final Integer TASK_SCHEDULER_CLEAN_BUS_CLA_ID = Integer
            .valueOf(706);

    // Flag positions (0 based) inside busClaFlags
    public static final int FLAG_DISABLED = 0;

    public static final int FLAG_BASIC_AUTH = 1;

    public static final int FLAG_WSS_USERNAME_TOKEN = 2;

    public static final int FLAG_WSS_TIMESTAMP = 3;

    public static final int FLAG_WS_ADDRESSING = 4;

    public static final int FLAG_WS_STS = 5;

    public static final int FLAG_USE_NAME_FOR_FUNC = 6;

    public static final int FLAG_UPDATE_AJAX = 7;

    /**
     * Position 8: getRestMediaType answers JSON when it is set or when there is no flag string,
     * and XML otherwise.
     */
    public static final int FLAG_REST_MEDIA_TYPE = 8;

    /**
     * Position 9: getRestHTTPMethod answers GET when it is set or when there is no flag string,
     * and POST otherwise.
     */
    public static final int FLAG_REST_HTTP_METHOD = 9;

    public static final String WS_NULL_TAG_GLOBAL = "G";

    public static final String WS_NULL_TAG_SEND = "S";

    public static final String WS_NULL_TAG_DONT_SEND = "N";

    public static final String HTTP_GET_METHOD = "G";

    public static final String HTTP_POST_METHOD = "P";

    public static final String JSON_MEDIA_TYPE = "J";

    public static final String XML_MEDIA_TYPE = "X";

    public static final String RULE_ENGINE_DROOLS = "DROOLS";

    /**
     * Parameter type codes; getBusClaScriptFncHeader tests the literal N, equal to TYPE_NUMERIC,
     * to emit a bound value without quotes.
     */
    public static final String TYPE_NUMERIC = "N";

    public static final String TYPE_STRING = "S";

    public static final String TYPE_DATE = "D";

    public static final String TYPE_INT = "I";

    private String conName;

    /**
     * May be null; the two filtering methods and the script header check for null before
     * iterating, and the filtered views return an empty list in that case.
     */
    private Collection<BusClaParameterVo> busClaParams;

    private String envName;

    private WsPublicationVo wsPublicationVo = null;

    private Collection<String> wsMethods = null;

    /**
     * Starts as an empty instance, so getWsStsVo does not return null unless setWsStsVo was given
     * null.
     */
    private BusClassWsStsVo wsStsVo = new BusClassWsStsVo();

    public BusClassWsStsVo getWsStsVo() {
        return wsStsVo;
    }

    public void setWsStsVo(BusClassWsStsVo wsSts) {
        this.wsStsVo = wsSts;
    }

    public BusClassVo() {
        super();
    }

    /**
     * True when both ids needed by the fnc_<envId>_<busClaId> form are set; it does not look at
     * getFunctionName, which returns the executable name.
     */
    public boolean hasFunctionName() {
        return getEnvId() != null && getBusClaId() != null;
    }

    public String getFunctionName() {
        return this.getBusClaExecutable();
    }

    /**
     * Example: envId 3 and busClaId 12 give fnc_3_12; a null id is concatenated as the text null.
     */
    public static String getFunctionNameWithID(Integer envId, Integer busClaId) {
        return "fnc_" + envId + "_" + busClaId;
    }

    public Collection<BusClaParameterVo> getBusClaParams() {
        return this.busClaParams;
    }

    /**
     * Returns the out and in/out parameters (every parameter that is not in only).
     * 
     * @return collection of {@link BusClaParameterVo}
     */
    public Collection<BusClaParameterVo> getBusClaOutParams() {
        // Keeps every parameter whose direction is not I, including those whose direction is null;
        // always returns a new list, which is empty when there are no parameters.
        Collection collection = new ArrayList();
        if (this.busClaParams != null) {
            for (BusClaParameterVo param : this.busClaParams) {
                if (!"I".equals(param.getBusClaParInOut())) {
                    collection.add(param);
                }
            }
        }

        return collection;
    }

    /**
     * Returns the in and in/out parameters (every parameter that is not out only).
     * 
     * @return collection of {@link BusClaParameterVo}
     */
    public Collection<BusClaParameterVo> getBusClaInParams() {

        // Mirror of getBusClaOutParams: keeps every parameter whose direction is not O, including
        // null directions, in a new list that is empty when there are no parameters.
        Collection collection = new ArrayList();
        if (this.busClaParams != null) {
            for (BusClaParameterVo param : this.busClaParams) {
                if (!"O".equals(param.getBusClaParInOut())) {
                    collection.add(param);
                }
            }
        }

        return collection;
    }

    public void setBusClaParams(Collection<BusClaParameterVo> busClaParams) {
        this.busClaParams = busClaParams;
    }

    public String getConName() {
        return this.conName;
    }

    public void setConName(String conName) {
        this.conName = conName;
    }

    /**
     * This method returns the call of the js function of the class.
     * <ul>
     * <li>the function name, or fnc_ + envId + _ + busClaId</li><li>params for the function call in
     * the js environment</li>
     * <li>close parenthesis</li>
     * </ul>
     * 
     * @param source
     *            not used.
     * @param evtId
     *            first argument of the call.
     * @return {@link String} as a js function call.
     */
    public String getBusClaScriptFncHeader(String source, String evtId) {

        // Worked example with flag 6 clear, envId 3, busClaId 12 and evtId evt. Three parameters
        // are bound: a numeric value binding of 5, a text value binding of abc, and one with no
        // binding. The result is fnc_3_12(evt,5, 'abc', null); followed by a newline.
        StringBuffer scriptCont = new StringBuffer();

        // Use the custom name for function if the flag is enabled
        if (getFlagValue(BusClassVo.FLAG_USE_NAME_FOR_FUNC)) {
            // Flag position 6 set: the executable name becomes the function name instead of the
            // generated one.
            scriptCont.append(getFunctionName());
        } else {
            scriptCont.append("fnc_");
            scriptCont.append(this.getEnvId());
            scriptCont.append("_");
            scriptCont.append(this.getBusClaId());
        }

        // evtId is inserted without quotes, so the caller must supply it as script text.
        scriptCont.append("("
                + evtId);

        if (this.getBusClaParams() != null) {
            for (BusClaParameterVo param : this.getBusClaParams()) {
                if (param.getBusClaParBinding() != null) {
                    if (param.getBusClaParBinding().getBusClaParBndType() != null) {
                        // Use value as it is
                        if (param.getBusClaParBinding().getBusClaParBndType()
                                .equals("V")) {
                            // Numeric value bindings are appended raw; every other parameter type
                            // is escaped for script text and wrapped in single quotes.
                            if ("N".equals(param.getBusClaParType())) {
                                scriptCont.append(",");
                                scriptCont.append(param.getBusClaParBinding()
                                        .getBusClaParBndValue());
                            } else {
                                scriptCont.append(",");
                                scriptCont
                                        .append(" '")
                                        .append(
                                                StringUtil.escapeScriptStr(param
                                                        .getBusClaParBinding()
                                                        .getBusClaParBndValue()))
                                        .append("'");
                            }
                        } else {
                            // Attribute type
                            scriptCont.append(",");
                            // Any bind type other than V is passed through as the first argument
                            // of ApiaFunctions.getAttField, with the attribute id as the second.
                            scriptCont
                                    .append(" ApiaFunctions.getAttField('")
                                    .append(
                                            param.getBusClaParBinding()
                                                    .getBusClaParBndType())
                                    .append("',")
                                    .append(
                                            param.getBusClaParBinding()
                                                    .getAttId()).append(")");
                        }
                    } else {
                        // A binding with no type, like a missing binding below, still fills its
                        // slot with null, which keeps the arguments aligned with the parameter
                        // order.
                        scriptCont.append(", null");
                    }
                } else {
                    scriptCont.append(", null");
                }
            }
        }

        // Closes the call and ends the statement with a newline.
        scriptCont.append(");\n");
        return scriptCont.toString();
    }

    public static final BusClassVo getNotificationClass(Integer envId) {
        // Builds a Java-programming class with id -1 whose executable is the notification class;
        // getStatusClass and getEntStatusClass below follow the same pattern with other
        // executables.
        BusClassVo busClass = new BusClassVo();
        busClass.setEnvId(envId);
        busClass.setBusClaDesc("Autogenerated Notification Class");
        busClass.setBusClaExecutable("com.talvalor.busClass.ApiaNotificationClass");
        busClass.setBusClaId(Integer.valueOf(-1));
        busClass.setBusClaName("Autogenerated Notification Class");
        busClass.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);

        return busClass;
    }

    public static final BusClassVo getStatusClass(Integer envId) {
        BusClassVo busClass = new BusClassVo();
        busClass.setEnvId(envId);
        busClass.setBusClaDesc("Autogenerated Status Class");
        busClass.setBusClaExecutable("com.talvalor.busClass.ApiaStateClass");
        busClass.setBusClaId(Integer.valueOf(-1));
        busClass.setBusClaName("Autogenerated State Class");
        busClass.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);

        return busClass;
    }

    public static final BusClassVo getEntStatusClass(Integer envId) {
        BusClassVo busClass = new BusClassVo();
        busClass.setEnvId(envId);
        busClass.setBusClaDesc("Autogenerated Status Class");
        busClass.setBusClaExecutable("com.talvalor.busClass.ApiaEntStateClass");
        busClass.setBusClaId(Integer.valueOf(-1));
        busClass.setBusClaName("Autogenerated State Class");
        busClass.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);

        return busClass;
    }

    public BusClaParameterVo findBusClaParameterByNameAndDesc(String name,
            String desc) {
        // With no parameters there can be no match, so null is returned.
        if (CollectionUtil.isEmpty(busClaParams)) {
            return null;
        }
        for (BusClaParameterVo param : busClaParams) {
            // The stored name is cut at its first middle dot (U+00B7) before the comparison, so a
            // parameter named amount·2 matches the name amount. The description must also match
            // through ClassUtil.equals.
            if (ClassUtil.equals(
                    (param.getBusClaParName().indexOf("\u00b7") == -1 ? param
                            .getBusClaParName() : param.getBusClaParName()
                            .substring(0,
                                    param.getBusClaParName().indexOf("\u00b7"))),
                    name)
                    && ClassUtil.equals(param.getBusClaParDesc(), desc)) {
                return param;
            }
        }
        return null;
    }

    private boolean databaseClass = false;

    /**
     * @return true if the class type is data base or data base procedure
     */
    public boolean isDatabaseClass() {
        // Recomputed from the type on every call; the field only keeps the latest answer.
        databaseClass = TYPE_DATA_BASE.equals(getBusClaType())
                || TYPE_DATA_BASE_PROC.equals(getBusClaType());
        return databaseClass;
    }

    /**
     * @return the envName
     */
    public String getEnvName() {
        return this.envName;
    }

    /**
     * @param envName
     *            the envName to set
     */
    public void setEnvName(String envName) {
        this.envName = envName;
    }

    /**
     * <p>
     * Sets the value of wsPublicationVo.
     * </p>
     * 
     * @param wsPublicationVo
     *            new value for wsPublicationVo
     */
    public void setWsPublicationVo(WsPublicationVo wsPublicationVo) {
        this.wsPublicationVo = wsPublicationVo;
    }

    /**
     * <p>
     * Returns the value of wsPublicationVo.
     * </p>
     * 
     * @return value of wsPublicationVo
     */
    public WsPublicationVo getWsPublicationVo() {
        return this.wsPublicationVo;
    }

    public String getWsPublicationVoName() {
        // Null when no publication is attached.
        return this.wsPublicationVo != null ? this.wsPublicationVo.getWsName()
                : null;
    }

    /**
     * <p>
     * Sets the value of wsMethods.
     * </p>
     * 
     * @param wsMethods
     *            new value for wsMethods
     */
    public void setWsMethods(Collection<String> wsMethods) {
        this.wsMethods = wsMethods;
    }

    /**
     * <p>
     * Returns the value of wsMethods.
     * </p>
     * 
     * @return value of wsMethods
     */
    public Collection<String> getWsMethods() {
        return this.wsMethods;
    }

    /**
     * 
     * @param index
     *            0 based
     */
    public boolean getFlagValue(int index) {
        // Reads from the flag string held by the base class.
        return getFlagValue(getBusClaFlags(), index);
    }

    public static boolean getFlagValue(String flags, int index) {
        // A null string or a position past the end reads as false. Example: flags 0100001 give
        // true for index 1 and false for index 9.
        if (flags != null && flags.length() >= (index + 1)) {
            return flags.charAt(index) == '1';
        } else {
            return false;
        }
    }

    /**
     * Sets the specific flag value.
     * 
     * @note index 0 based
     * @param index
     * @param value
     * 
     */
    public void setFlagValue(int index, boolean value) {
        // Worked examples: null flags with index 2 and true build 000 and store 001; flags 10 with
        // index 4 are padded to 1000 and become 10001; flags 1010 with index 1 and true become
        // 1110.
        String currentFlags = super.getBusClaFlags();
        String newFlagData = value ? "1" : "0";

        if (currentFlags == null) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i <= index; i++) {
                buff.append("0");
            }
            currentFlags = buff.toString();
        } else {
            // Pads only up to length index, so in that case the new character is appended at the
            // end rather than replacing an existing one.
            while (currentFlags.length() < index) {
                currentFlags += "0";
            }
        }
        setBusClaFlags(currentFlags.substring(0, index)
                + newFlagData
                + (index >= currentFlags.length() ? "" : currentFlags
                        .substring(index + 1)));

    }

    /**
     * Starts empty rather than null, and so does busClaUploadedFileName.
     */
    private String uploadedFilePath = "";

    public String getUploadedFilePath() {
        return uploadedFilePath;
    }

    public void setUploadedFilePath(String path) {
        uploadedFilePath = path;
    }

    public void setBusClaUploadedFileName(String fileName) {
        busClaUploadedFileName = fileName;
    }

    public String getBusClaUploadedFileName() {
        return busClaUploadedFileName;
    }

    /**
     * Reads the same field as getBusClaUploadedFileName.
     */
    public String getUploadedFileName() {
        return busClaUploadedFileName;
    }

    private String busClaUploadedFileName = "";

    /**
     * getFlags and setFlags expose the same busClaFlags string under shorter names.
     */
    public String getFlags() {
        return getBusClaFlags();
    }

    public void setFlags(String flag) {
        setBusClaFlags(flag);
    }

    @Override
    public String toString() {
        // May be null when no name has been set.
        return getBusClaName();
    }

    @Override
    public String getLblDeps() {
        return "sbtDepBusCla";
    }

    public String getRestHTTPMethod() {
        // Example: flags 0000000001 give GET, null flags give GET, and 0000000000 or any non-null
        // string shorter than ten characters gives POST.
        return getFlags() == null || getFlagValue(FLAG_REST_HTTP_METHOD) ? HTTP_GET_METHOD
                : HTTP_POST_METHOD;
    }

    public String getRestMediaType() {
        // Example: flags with character 8 set give JSON, null flags give JSON, and a non-null
        // string shorter than nine characters gives XML.
        return getFlags() == null || getFlagValue(FLAG_REST_MEDIA_TYPE) ? JSON_MEDIA_TYPE
                : XML_MEDIA_TYPE;
    }

}
