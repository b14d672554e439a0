package com.talvalor;

import com.talvalor.controller.ThreadData;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * DESCRIPTION:<BR>
 * Maintains parameter values fetched from the environment parameter table in
 * memory for faster access times.
 */

public class EnvParameters {

    /**
     * Keys are "envId-name", e.g. "1-prmtEnvStyle". Each load replaces the whole map rather than
     * merging entries into it.
     */
    private static HashMap<String, String> pars = new HashMap<String, String>();

    public static final String ENV_USES_ENTITIES = "prmtEnvUsesEntity";

    public static final String ENV_STYLE = "prmtEnvStyle";

    public static final String FMT_JAVA_ENC = "prmtEnvFmtJavaEnc";

    public static final String FMT_APP_ENC = "prmtEnvFmtAppEnc";

    public static final String FMT_NUMERIC = "prmtEnvFmtNumeric";

    public static final String FMT_THOUS_SEP = "prmtEnvFmtThousSep";

    public static final String FMT_DATE = "prmtEnvFmtDate";

    public static final String FMT_TIME = "prmtEnvFmtTime";

    public static final String FMT_DECIMAL_SEP = "prmtEnvFmtDeimalSep";

    public static final String SPLASH_IMAGE = "prmtEnvSplashImage";

    public static final String SPLASH_TITLE = "prmtEnvSplashTitle";

    public static final String CHAT_ENABLE = "prmtEnvChatEnable";

    public static final String CHAT_GROUP_CLASS = "prmtEnvChatGrpClass";

    public static final String FMT_SEPARATE_THOU = "prmtEnvSeparateThou";

    public static final String FMT_ZERO_DECIMALS = "prmtEnvZeroDecimals";

    public static final String FMT_DECIMALS = "prmtEnvDecimals";

    public static final String FMT_NUMERIC_ON_API = "prmtEnvFrmNumOnApi";

    public static final String FMT_NUM_REG_EXP = "NUM_REG_EXP";

    public static final String FMT_DAT_REG_EXP = "DAT_REG_EXP";

    public static final String ENV_USES_HIERARCHY = "prmtEnvUsesHierarchy";

    public static final String ENV_BTN_SAVE_EXIT = "prmtEnvBtnSavExit";

    public static final String ENV_BTN_SAVE_MSG = "prmtEnvBtnSavMsg";

    public static final String ENV_NOTIFICATIONS_ADDITIONAL_INFO = "prmtEnvNotifAddInfo";

    public static final String LAST_ENV_PARAMETERS_UPDATE = "lastEnvParsUpdate";

    public static final String SORT_FUNCTIONALITIES = "prmtEnvSortFunc";

    public static final String CHAT_SHOW_PANEL_USERS = "prmtEnvChatPnlUsrs";

    public static final String CHAT_SHOW_PANEL_GROUPS = "prmtEnvChatPnlGrps";

    public static final String CHAT_SHOW_PANEL_REQS = "prmtEnvChatPnlReqs";

    public static final String ENV_MAX_QUAN_OPEN_TABS = "prmtEnvMaxTabsOpen";

    public static final String ENV_ALLOW_DOC_MONITOR = "prmtEnvAlSelDcInSys";

    public static final String ENV_SEL_DOC_IN_SYSTEM = "prmtEnvSelDcInSys";

    public static final String ENV_MAX_FILE_SIZE = "prmtEnvMaxFileSize";

    public static final String ENV_ALLOW_FLD_STR_DOC_SEL = "prmtEnvAlSelDcFrmFld";

    public static final String ENV_ALLOW_FLD_STR_VIEW = "prmtEnvAlFldStrVw";


    /**
     * Constant names are used as folder names on disk by reloadStyles, so renaming one changes the
     * path that is scanned.
     */
    public enum STYLE_FOLDER {administration, common, execution, login, login_mobile, mobile, portal, print, splash, portal_mobile, portal_form}

    /**
     * Outer key is the style folder name, inner key the subfolder; values are CSS paths relative
     * to that subfolder.
     */
    private static HashMap<String, HashMap<STYLE_FOLDER, Collection<String>>> cssFilesByStyle = new HashMap<String, HashMap<STYLE_FOLDER, Collection<String>>>();


    static {
        // Styles are scanned even when parameters are not loaded. If loading fails, pars stays
        // empty and every lookup falls back to the built-in defaults.
        if (Parameters.CUSTOM_PARAMETERS_LOADED_CORRECTLY) loadParams();
        reloadStyles();
    }

    /**
     * Public static method which returns the value for the parameter requested
     * of which the name is passed by reference in the input parameter
     * <code>name</code>. If the parameter is not stored in memory, the
     * request returns a defined value for that specific parameter.
     *
     * @param envId  The environment identifier
     * @param name The name of the environment parameter requested.
     * @return Returns the value for the named environment parameter if
     *         recovered, else returns the string "*******Parameter " + name +
     *         " not in database*******".
     */
    public static String getEnvParameter(Integer envId, String name) {
        // With ignoreUserStyle false, the current user's style overrides the environment style.
        return getEnvParameter(envId, name, false);
    }


    /**
     * True only when the current thread has user data with a non-empty style.
     */
    public static boolean hasUserEnvStyle() {
        return ThreadData.getUserData() != null && ThreadData.getUserData().getUserStyle() != null && !"".equals(ThreadData.getUserData().getUserStyle());
    }

    /**
     * Numeric formats are computed from other parameters. Any other name is looked up in memory,
     * then in the default list, and the result is never null.
     */
    public static String getEnvParameter(Integer envId, String name, boolean ignoreUserStyle) {


        String fRes = null;

        // A per-user style wins over the environment value unless the caller asks to ignore it.
        if (name.equals(EnvParameters.ENV_STYLE) && !ignoreUserStyle && hasUserEnvStyle()) {
            return ThreadData.getUserData().getUserStyle();

        }

        // A stored FMT_NUMERIC value is never read here. Example: separate thousands "true",
        // decimals 3, zero decimals 2 gives "###,##0.00#"; the defaults (true, 2, 2) give
        // "###,##0.00".
        if (name.equals(EnvParameters.FMT_NUMERIC) || name.equals(FMT_NUM_REG_EXP)) {


            // calc default numeric format;
            String fmt = "###";

            // separate thousands;
            if ("true".equals(getEnvParameter(envId, FMT_SEPARATE_THOU))) {
                fmt += ",##0";
            } else {
                fmt += "##0";
            }

            // add decimal precision;
            try {
                // "." is appended only after both values parse, so if either is not an integer the
                // pattern has no decimal part, e.g. "###,##0".
                int dec = Integer.parseInt(getEnvParameter(envId, FMT_DECIMALS));
                int zero = Integer.parseInt(getEnvParameter(envId, FMT_ZERO_DECIMALS));

                if (dec > 0 || zero > 0) {
                    fmt += ".";

                    // Length is the larger of the two. The first zero positions are mandatory "0"
                    // and the rest optional "#"; dec 1, zero 3 gives ".000".
                    int num = dec > zero ? dec : zero;
                    for (int i = 0; i < num; i++) {
                        if (i < zero) {
                            fmt += "0";
                        } else {
                            fmt += "#";
                        }
                    }
                }
            } catch (Exception e) {
            }

            // The regular expression is derived from the pattern just built, using this
            // environment's separators.
            if (name.equals(FMT_NUM_REG_EXP)) {
                fmt = StringUtil.calcNumericRegExp(fmt, getEnvParameter(envId, FMT_DECIMAL_SEP), getEnvParameter(envId, FMT_THOUS_SEP), "true".equals(getEnvParameter(envId, FMT_SEPARATE_THOU)));
            }

            return fmt;
        }

        // all other params;

        String res = pars.get(envId + "-" + name);

        // The stored value always wins over any default below.
        if (res != null) {
            fRes = res;
        } else {
            // Sección donde se definen los valores por defecto de cualquier value que no estara guardado en memoria ni en la BBDD.
            if (name.equals(EnvParameters.ENV_NOTIFICATIONS_ADDITIONAL_INFO)) {

                fRes = "true";
            } else {
                // Each following line overwrites fRes only when the name matches. A name with no
                // default keeps this marker text, which getEnvParameterNull recognizes by its
                // prefix.
                fRes = "*******Parameter " + name + " not in database*******";
                fRes = EnvParameters.ENV_USES_ENTITIES.equals(name) ? "true" : fRes;
                fRes = EnvParameters.ENV_STYLE.equals(name) ? "default" : fRes;
                fRes = EnvParameters.FMT_JAVA_ENC.equals(name) ? "ISO-8859-1" : fRes;
                fRes = EnvParameters.FMT_APP_ENC.equals(name) ? "ISO8859-1" : fRes;
                fRes = EnvParameters.FMT_NUMERIC.equals(name) ? "###,###.###" : fRes;
                fRes = EnvParameters.FMT_THOUS_SEP.equals(name) ? "." : fRes;
                fRes = EnvParameters.FMT_DATE.equals(name) ? "dd/MM/yyyy" : fRes;
                fRes = EnvParameters.FMT_TIME.equals(name) ? "HH:mm:ss" : fRes;
                fRes = EnvParameters.FMT_DECIMAL_SEP.equals(name) ? "," : fRes;
                fRes = EnvParameters.SPLASH_IMAGE.equals(name) ? "/images/apia_logo.gif" : fRes;
                fRes = EnvParameters.SPLASH_TITLE.equals(name) ? "Sistema APIA" : fRes;
                fRes = EnvParameters.CHAT_ENABLE.equals(name) ? "false" : fRes;
                fRes = EnvParameters.CHAT_GROUP_CLASS.equals(name) ? "" : fRes;
                fRes = EnvParameters.FMT_SEPARATE_THOU.equals(name) ? "true" : fRes;
                fRes = EnvParameters.FMT_ZERO_DECIMALS.equals(name) ? "2" : fRes;
                fRes = EnvParameters.FMT_DECIMALS.equals(name) ? "2" : fRes;
                fRes = EnvParameters.FMT_NUMERIC_ON_API.equals(name) ? "true" : fRes;
                fRes = EnvParameters.ENV_USES_HIERARCHY.equals(name) ? "true" : fRes;
                fRes = EnvParameters.ENV_BTN_SAVE_EXIT.equals(name) ? "true" : fRes;
                fRes = EnvParameters.ENV_BTN_SAVE_MSG.equals(name) ? "true" : fRes;
                fRes = EnvParameters.ENV_NOTIFICATIONS_ADDITIONAL_INFO.equals(name) ? "true" : fRes;
                // With nothing stored, the "last update" is the moment of the call.
                fRes = EnvParameters.LAST_ENV_PARAMETERS_UPDATE.equals(name) ? Long.toString(System.currentTimeMillis()) : fRes;
                fRes = EnvParameters.SORT_FUNCTIONALITIES.equals(name) ? "false" : fRes;
                fRes = EnvParameters.CHAT_SHOW_PANEL_USERS.equals(name) ? "true" : fRes;
                fRes = EnvParameters.CHAT_SHOW_PANEL_GROUPS.equals(name) ? "true" : fRes;
                fRes = EnvParameters.CHAT_SHOW_PANEL_REQS.equals(name) ? "true" : fRes;
                fRes = EnvParameters.ENV_MAX_QUAN_OPEN_TABS.equals(name) ? "5" : fRes;
                fRes = EnvParameters.ENV_ALLOW_FLD_STR_DOC_SEL.equals(name) ? "false" : fRes;
                fRes = EnvParameters.ENV_ALLOW_FLD_STR_VIEW.equals(name) ? "false" : fRes;
                fRes = EnvParameters.ENV_ALLOW_DOC_MONITOR.equals(name) ? "false" : fRes;
                fRes = EnvParameters.ENV_SEL_DOC_IN_SYSTEM.equals(name) ? "0" : fRes;
                fRes = EnvParameters.ENV_MAX_FILE_SIZE.equals(name) ? "0" : fRes;
                fRes = EnvParameters.ENV_ALLOW_FLD_STR_DOC_SEL.equals(name) ? "false" : fRes;
                fRes = EnvParameters.ENV_ALLOW_FLD_STR_VIEW.equals(name) ? "false" : fRes;
            }
        }

        return fRes;
    }

    /**
     * Recovers the in memory value for the named parameter.
     *
     * @param envId  The environment identifer
     * @param name The parameter name whose value is requested.
     * @return String The parameter's value or null if not found.
     */
    public static String getEnvParameterNull(Integer envId, String name) {
        String res = pars.get(envId + "-" + name);

        if (res != null) {
            // Stored values starting with the marker prefix count as absent. No defaults are
            // applied here.
            if (res.startsWith("*******Parameter")) {
                return null;
            }
            return res;
        }

        return null;
    }

    /**
     * Recovers the in memory value for the named parameter and returns it as a
     * boolean. Returns false if the parameter is not found.
     *
     * @param envId  Environment identifier
     * @param name The parameter name whose value is requested.
     * @return boolean True if the parameter's value is "true", false otherwise or if not found.
     */
    public static boolean getEnvParameterBoolean(Integer envId, String name) {
        String res = pars.get(envId + "-" + name);

        if (res != null) {
            // Case is ignored, so "TRUE" counts. Defaults are not applied, so a missing parameter
            // is false even where getEnvParameter would default to "true".
            return "true".equalsIgnoreCase(res);
        }

        return false;
    }

    /**
     * Returns the parameter value as an integer or null if not found.
     *
     * @param envId  The environment identifer
     * @param name The parameter name
     * @return Integer The integer value for this parameter or null if not found.
     */
    public static Integer getEnvParameterInteger(Integer envId, String name) {
        // Defaults are applied, so a name with neither a stored value nor a numeric default
        // returns the marker text, and Integer.valueOf throws NumberFormatException.
        String res = getEnvParameter(envId, name);
        if (res != null) {
            return Integer.valueOf(res);
        }
        return null;
    }


    /**
     * Reads the database, not the cache. Keeps only keys not starting with "prmt", excluding the
     * last-update key, and returns null rather than an empty map when none match. The connection
     * is rolled back on a DAO error and always closed.
     */
    public static HashMap<String, String> getCustomizations(Integer envId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            try {
                HashMap<String, String> customs = null;
                HashMap<String, String> pars = GenericDAO.getInstance().getParametersForEnvironment(con, envId);
                for (String k : pars.keySet()) {
                    if (!k.startsWith("prmt") && !k.equals(LAST_ENV_PARAMETERS_UPDATE)) {
                        if (customs == null) {
                            customs = new HashMap<String, String>();
                        }
                        customs.put(k, pars.get(k));
                    }
                }
                return customs;
            } catch (DAOException e) {
                DBManagerUtil.rollback(con);
                throw new DogmaException(e);
            }
        } finally {
            con.close();
        }
    }


    /**
     * Recovers the in memory value for the named parameter.
     *
     * @param envId  The environment identifer
     * @param name The parameter name whose value is requested.
     * @param ini  Value to be assigned to the parameter if not present in memory.
     * @return String The parameter's value or ini if not found.
     */
    public static String getEnvParameter(Integer envId, String name, String ini) {
        // No defaults and no marker filtering: only a stored value, otherwise ini.
        String res = pars.get(envId + "-" + name);

        if (res != null) {
            return res;
        }

        return ini;
    }

    /**
     * Loads all environment parameters from the database into memory using
     * the given connection.
     */
    public static void loadParams(DBConnection con) {
        try {
            // On failure the previous map is kept and the error is only printed, not thrown.
            pars = GenericDAO.getInstance().getEnvParameters(con);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method invoked to load environment parameters into memory at start up.
     */
    public static void loadParams() {
        // Opens its own connection and always closes it, even when loading fails.
        DBConnection con = null;

        try {
            con = DBManagerUtil.getApiaConnection();
            loadParams(con);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public static void reloadParameters() {
        loadParams();
    }

    public static void reloadParameters(DBConnection con) {
        // Skipped entirely unless the parameters loaded correctly; the no-argument overload has no
        // such check.
        if (!Parameters.PARAMETERS_LOADED_CORRECTLY) return;
        loadParams(con);
    }

    /**
     * Returns the composite "envId-name" keys, not bare parameter names.
     */
    public static String[] getParameterNames() {
        if (pars != null) {
            String[] fRes = new String[pars.size()];
            int i = 0;
            for (String key : pars.keySet()) {
                fRes[i++] = key;
            }
            return fRes;
        }
        return null;
    }


    public static Date getLastMemoryUpdate(Integer envId) {
        // With no stored value the default is the current time. A non-numeric stored value throws
        // NumberFormatException.
        return new Date(Long.parseLong(getEnvParameter(envId, LAST_ENV_PARAMETERS_UPDATE)));
    }

    /**
     * The database value wins, and the in-memory value is used when it is null. Any failure,
     * including a value that does not parse, yields null.
     */
    public static Date getLastDBUpdate(Integer envId) {
        DBConnection con = null;
        String res = null;
        Date result = null;

        try {
            con = DBManagerUtil.getApiaConnection();
            res = GenericDAO.getInstance().getLastEnvParametersUpdate(con, envId);
            if (res == null) {
                result = getLastMemoryUpdate(envId);
            } else {
                result = new Date(Long.parseLong(res));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            DBManagerUtil.close(con);
        }

        return result;
    }

    public static Collection<String> getCSSFilesForStyle(String style, STYLE_FOLDER folder) {
        // Null for an unknown style. For a known style every STYLE_FOLDER key is present, possibly
        // with an empty collection.
        if (cssFilesByStyle.containsKey(style)) {
            return cssFilesByStyle.get(style).get(folder);
        } else {
            return null;
        }

    }

    /**
     * Entries for scanned styles are replaced, but styles whose folders were removed stay in the
     * map.
     */
    public static void reloadStyles() {
        try {
            File baseFolder = new File(Parameters.APP_PATH + "/css");
            if (baseFolder.exists() && baseFolder.isDirectory()) {
                File[] styles = baseFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // "CVS" and "base" folders are not treated as styles.
                        return pathname.isDirectory() && !"CVS".equals(pathname.getName()) && !"base".equals(pathname.getName());
                    }
                });
                for (File style : styles) {
                    HashMap<STYLE_FOLDER, Collection<String>> styleFolders = new HashMap<EnvParameters.STYLE_FOLDER, Collection<String>>();
                    final String styleBasePath = Parameters.APP_PATH + File.separator + "css" + File.separator + style.getName();
                    for (STYLE_FOLDER folder : STYLE_FOLDER.values()) {
                        final String folderPath = styleBasePath + File.separator + folder;
                        Collection<String> lCss = new ArrayList<String>();
                        File folderFile = new File(folderPath);
                        if (folderFile.exists() && folderFile.isDirectory()) {
                            File[] cssFiles = folderFile.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".css");
                                }
                            });
                            for (File cssFile : cssFiles) {
                                // Strips the folder path and separator, e.g.
                                // ".../css/default/common/main.css" gives "main.css".
                                String cssName = cssFile.getAbsolutePath().substring(folderPath.length() + 1);
                                lCss.add(cssName);
                            }
                        }
                        styleFolders.put(folder, lCss);
                    }
                    cssFilesByStyle.put(style.getName(), styleFolders);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
