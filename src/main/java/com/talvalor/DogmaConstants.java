package com.talvalor;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DogmaConstants {

    private static String copyrightYears = null;

    static {
        // Runs once, when the class is initialized, so the year range reflects the clock at that
        // moment and stays fixed for the life of the class.
        Calendar now = GregorianCalendar.getInstance();
        copyrightYears = "2008 - " + String.valueOf(now.get(Calendar.YEAR));
    }

    public static String APIA_VERSION = "3.1.0.8";
    public static String APIA_DATE = "2020.04.07.06.26";

    /**
     * Built during static initialization, after the static block and the two fields above have
     * been set, so it sees their values. Reassigning APIA_VERSION or APIA_DATE later does not
     * change this string.
     */
    public static final String COPYRIGHT_NOTICE = "Apia " + APIA_VERSION + " (" + APIA_DATE + ") &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&copy;" + copyrightYears + " ACME, All rights reserved.";


    /**
     * The same true/false pair appears as a primitive int, a boxed Integer and a "Y"/"N" string,
     * so callers can pick the form that matches their value type.
     */
    public static final int DB_TRUE = 1;
    public static final int DB_FALSE = 0;

    public static final Integer DB_TRUE_INT = 1;
    public static final Integer DB_FALSE_INT = 0;

    public static final String DB_TRUE_STR = "Y";
    public static final String DB_FALSE_STR = "N";

    public static final String SESSION_SEC_CLIENT_NAME = "secCLIENT";
    public static final String SESSION_SEC_CLIENT_UNIQUE_ID = "secUNIQUEID";
    public static final String SESSION_TL_HEIGHT = "TL_HEIGHT";
    public static final String SESSION_CMP_HEIGHT = "CMP_HEIGHT";


    public static final Integer DEFAULT_PROJECT_ID = 1;

    public static final Integer INTERMEDIATE_TASK_ID = 1;
    public static final Integer DEFAULT_TASK_ID = 2;

    public static final String IN_MODAL = "inModal";

    public static final String BUS_CLA_USR_LOGIN = "busClass";
    public static final String BUS_CLA_USR_NAME = "Sistema Apia";
    public static final String ADMIN_LOGIN = "admin";
    public static final String GUEST_LOGIN = "guest";

    /**
     * Captures the time at which this class is initialized, not a time read from anywhere else.
     */
    public static final Date SYSTEM_START_UP_DATE = new Date();

    /**
     * Each row holds a label key, a page path (null for the basic template) and a numeric id as a
     * string. The ids skip 7, so the row index is not the id; for example, row 7 carries id 8.
     */
    public static final String[][] PRO_TEMPLATES = {
        {"lblTemTarBas", null, String.valueOf(0)},
        {"lblTemTarEnt", "/page/templates/taskEntityOnly.jsp", String.valueOf(1)},
        {"lblTemTarPro", "/page/templates/taskProcessOnly.jsp", String.valueOf(2)},
        {"lblTemTarFor", "/page/templates/taskFormOnly.jsp", String.valueOf(3)},
        {"lblTemForDocs", "/page/templates/taskFormDoc.jsp", String.valueOf(4)},
        {"lblTemForNoObs", "/page/templates/taskFormOnlyNoObs.jsp", String.valueOf(5)},
        {"lblTemForEntDoc", "/page/templates/taskFormEntDoc.jsp", String.valueOf(6)},
        {"lblTemUsrTabs", "/page/templates/taskUserTabs.jsp", String.valueOf(8)},
        {"lblTemTarForMin", "/page/templates/taskFormMin.jsp", String.valueOf(9)},
        {"lblTemPortalForm", "/page/templates/portalForm.jsp", String.valueOf(10)},
    };

    /**
     * Rows hold only a label key and a path; the first row has a null path.
     */
    public static final String[][] TSK_TEMPLATES = {
        {"lblTemIguPro", null},
        {"lblTemTarBas", "/page/templates/taskDefault.jsp"},
        {"lblTemTarEnt", "/page/templates/taskEntityOnly.jsp"},
        {"lblTemTarPro", "/page/templates/taskProcessOnly.jsp"},
        {"lblTemTarFor", "/page/templates/taskFormOnly.jsp"},
        {"lblTemForDocs", "/page/templates/taskFormDoc.jsp"},
        {"lblTemForNoObs", "/page/templates/taskFormOnlyNoObs.jsp"},
        {"lblTemMonitor", "/page/templates/taskDefaultWithMonitor.jsp"}

    };

    public static final String[][] ENT_TEMPLATES = {
        {"lblTemEntDef", null},
        {"lblTemEntBas", "/page/templates/entityBasic.jsp"},
        {"lblTemEntForFir", "/page/templates/entityFormFirst.jsp"}
    };

    public static final String[][] DOC_TEMPLATES = {
        {"lblTemDocCom", "/templates/documentationComplete.xml"},
        {"lblTemDocBusEnt", "/templates/documentationEntity.xml"},
        {"lblTemDocList", "/templates/documentationList.xml"}
    };

    public static int MAX_DOC_NAME_LENGTH = 255;


    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DogmaConstants() {
    }

}
