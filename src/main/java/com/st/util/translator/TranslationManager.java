/*
 * Caches display translations for workflow and UI objects in two static maps and copies them onto
 * value objects. Translations are fetched through CoreFacade when the class is first loaded, can
 * be rebuilt in full or per environment, and can be patched with addToStructure; a translation
 * whose name is exactly the empty string is never stored. Every lookup goes through
 * getTranslation, which builds an env#type#key#lang string and reads either the by-id map or the
 * by-name map. setTranslation and the typed helpers choose the type code and key for an object,
 * then replace its default title and tooltip only when a translated value exists. An optional
 * recording mode collects every key that is looked up, grouped by environment and type.
 */
package com.st.util.translator;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * <p>TranslationManager is a class that handles the translations from
 * process/task etc. keys to the real headings to be displayed  in the user
 * interface.</p>
 * <p>It loads at the beginning all the translations from the server database
 * and can be updated with further translations by ID/Systemname (key).</p>
 * <p>
 * A translation consists of:<br>
 * <em>Environment-id</em> (int) Identifier of the environment<br>
 * <em>Type</em> (String) Entity-ID specified as char (e.g. "P" for process)
 * <br>
 * <em>Object-ID</em> (int) Unique Identifier used within Dogma (e.g. ProTypID)
 * <br>
 * <em>Language-ID</em> (int) Identifier of the language <br>
 * <em>Name</em> (String) Name used within Dogma (e.g. ProTypName) <br>
 * <em>Alternative name</em> (String) Name to be displayed<br>
 * </p>
 * <p>Because of the uniqueness of the key Environment-id/Type/Object-
 * ID/Language-ID the translation tool can be called with the key and
 * returns the Alternative name.</p>
 */
public class TranslationManager {
    // Definition of Type of translations
    public static final String FORM = "F";
    /**
     * Each single-character type code is the second segment of every cache key, so it must equal
     * the type id stored with the translation record. Two translations with the same environment,
     * object and language but different codes never collide.
     */
    public static final String PROCESS = "P";
    public static final String ATTRIBUTE = "A";
    public static final String TASK = "T";
    public static final String ENTITY = "E";
    public static final String QUERY = "Q";
    public static final String CLASIFICATION = "C";
    public static final String STATE = "S";
    public static final String FUNCTIONALITY = "U";
    public static final String QRY_FILTER = "I";
    public static final String QRY_COLUMN = "O";
    public static final String PANEL = "N";
    public static final String CATEGORY = "G";
    public static final String DASHBOARD = "D";
    public static final String PROJECT = "J";
    public static final String DOC_TYPE = "X";
    public static final String ENVIRONMENT = "V";
    public static final String FOLDER = "L";
    // Full names of section
    public static final String ATTRIBUTE_FULL = "lblTraTypAttribute";
    /**
     * Each _FULL string pairs with the type code of the same prefix, for example PROCESS "P" with
     * PROCESS_FULL. They are plain identifiers and take no part in the cache keys built in this
     * class.
     */
    public static final String ENTITY_FULL = "lblTraTypEntity";
    public static final String FORM_FULL = "lblTraTypForm";
    public static final String PROCESS_FULL = "lblTraTypProcess";
    public static final String TASK_FULL = "lblTraTypTask";
    public static final String QUERY_FULL = "lblTraTypQuery";
    public static final String CLASIFICATION_FULL = "lblTraTypClasification";
    public static final String STATE_FULL = "lblTraTypState";
    public static final String FUNCTIONALITY_FULL = "lblTraTypFunct";
    public static final String QRY_FILTER_FULL = "lblTraTypQryFilter";
    public static final String QRY_COLUMN_FULL = "lblTraTypQryColumn";
    public static final String PANEL_FULL = "lblTraTypPanel";
    public static final String CATEGORY_FULL = "lblTraTypCategory";
    public static final String DASHBOARD_FULL = "lblTraTypDashboard";
    public static final String PROJECT_FULL = "lblEleProject";
    public static final String DOC_TYPE_FULL = "lblDocType";
    public static final String ENVIRONMENT_FULL = "lblAmb";
    public static final String FOLDER_FULL = "lblTraTypFolder";

    /**
     * Keyed by Envid#Type#Object-ID#Language-ID
     */
    private static HashMap<String, TranslationVo> translationsById =
            new HashMap<String, TranslationVo>();

    /**
     * Keyed by Envid#Type#Name#Language-ID
     */
    private static HashMap<String, TranslationVo> translationsByName =
            new HashMap<String, TranslationVo>();
    
    /**
     * ENVIRONMENT DOES NOT HAVE id. 
     */
    private static final Integer GLOBAL_ENV_ID = -1;

    static {
        // initially load structure
        loadStructure();
    }

    /**
     * Adds every translation returned by the facade to both maps without clearing them first.
     * Calling it again overwrites entries with matching keys and keeps all others. A null
     * translated name is still stored, because only the exact empty string is filtered out. A
     * DogmaException is logged and swallowed.
     */
    public static void loadStructure() {
        try {
            // This runs from the static initializer when the class is first used, so the facade
            // must be obtainable at that moment. The two maps are declared above the static block,
            // and Java runs static initializers in textual order, so the maps already exist when
            // this code fills them.
            CoreFacade coreFacade = CoreFacade.getInstance();
            Collection<TranslationVo> translations =
                    coreFacade.getAllTranslations();
            TranslationVo translation = null;
            for (Iterator<TranslationVo> iterator = translations.iterator(); iterator.hasNext();) {
                translation = iterator.next();
                // Worked example: env 3, type "P", object 42, name "Approval" and language 1 give
                // the id key "3#P#42#1" and the name key "3#P#Approval#1". Both keys point at the
                // same TranslationVo instance. A null env, object or language id throws
                // NullPointerException from toString, and that exception is not caught here.
                if (!"".equals(translation.getTransName())) {
                    translationsById.put(translation.getEnvId().toString() +
                                         "#" + translation.getTypeId() +
                                         "#" + translation.getObjectId().toString() +
                                         "#" + translation.getLangId().toString(),
                                         translation);
                    translationsByName.put(translation.getEnvId().toString() +
                                           "#" + translation.getTypeId() +
                                           "#" + translation.getObjectName() +
                                           "#" + translation.getLangId().toString(),
                                           translation);
                }
            }
        } catch (DogmaException ex) {
            // Only the error is logged and the method returns normally, so class initialization
            // continues with whatever was already cached instead of failing.
            Log.error("UNABLE TO LOAD TRANSLATIONS");
            Log.error("Error: " + StringUtil.toString(ex));
        }

    }

    /**
     * Rebuilds both maps from scratch, so translations removed on the server also disappear from
     * the cache. The fresh maps are swapped in before the fetch. If the fetch then throws
     * DogmaException, the maps stay empty until the next successful load. In the meantime every
     * lookup returns null and callers fall back to their defaults.
     */
    public static void reloadStructure() {
        try {
            // Reset structures and reload
            translationsById = new HashMap<String, TranslationVo>();
            translationsByName = new HashMap<String, TranslationVo>();
            CoreFacade coreFacade = CoreFacade.getInstance();
            Collection<TranslationVo> translations =
                    coreFacade.getAllTranslations();
            TranslationVo translation = null;
            for (Iterator<TranslationVo> iterator = translations.iterator(); iterator.hasNext();) {
                translation = iterator.next();
                if (!"".equals(translation.getTransName())) {
                    translationsById.put(translation.getEnvId().toString() +
                                         "#" + translation.getTypeId() +
                                         "#" + translation.getObjectId().toString() +
                                         "#" + translation.getLangId().toString(),
                                         translation);
                    translationsByName.put(translation.getEnvId().toString() +
                                           "#" + translation.getTypeId() +
                                           "#" + translation.getObjectName() +
                                           "#" + translation.getLangId().toString(),
                                           translation);
                }
            }
        } catch (DogmaException ex) {
            Log.error("UNABLE TO LOAD TRANSLATIONS");
            Log.error("Error: " + StringUtil.toString(ex));
        }

    }

    /**
     * Get the translations of the given environment from the database.
     * @param env
     */
    public static void reloadStructure(Integer env) {
        // Merges only the given environment's translations into the existing maps and clears
        // nothing. A fetched entry replaces any cached entry with the same key. Cached entries the
        // fetch does not return are kept, whether they belong to this environment or another. The
        // empty-name filter and the key layout match loadStructure, so lookups behave the same
        // after either method.
        try {
            CoreFacade coreFacade = CoreFacade.getInstance();
            Collection<TranslationVo> translations =
                    coreFacade.getAllTranslations(env);
            TranslationVo translation = null;
            for (Iterator<TranslationVo> iterator = translations.iterator(); iterator.hasNext();) {
                translation = iterator.next();
                if (!"".equals(translation.getTransName())) {
                    translationsById.put(translation.getEnvId().toString() +
                                         "#" + translation.getTypeId() +
                                         "#" + translation.getObjectId().toString() +
                                         "#" + translation.getLangId().toString(),
                                         translation);
                    translationsByName.put(translation.getEnvId().toString() +
                                           "#" + translation.getTypeId() +
                                           "#" + translation.getObjectName() +
                                           "#" + translation.getLangId().toString(),
                                           translation);
                }
            }
        } catch (DogmaException ex) {
            Log.error("UNABLE TO LOAD TRANSLATIONS");
            Log.error("Error: " + StringUtil.toString(ex));
        }
    }

    /**
     * Collects looked-up keys only while recording is on, grouped under strings such as "3-P" that
     * join env and type with a dash. The TreeSet keeps each group sorted and stores a repeated key
     * once. A call with a null env, type or key is ignored. By-id and by-name lookups feed the
     * same set, so one group can hold both numeric ids and names.
     */
    private static void recordLookup(Integer env, String type, String key) {
        if( !isRecording() || env == null || type == null || key == null ) return;
        String hash = env + "-" + type;
        // The set for a group is created lazily on the first key recorded for that env and type.
        if( ! FOUND.containsKey(hash) ) {
            FOUND.put(hash, new TreeSet<String>());
        } 
        FOUND.get(hash).add(key);
    }
    
    /**
     * Public and mutable, shared by all callers. startRecording clears it and recordLookup fills
     * it. Entries persist after stopRecording until recording is started again.
     */
    public static Map<String,TreeSet<String>> FOUND = new HashMap<String, TreeSet<String>>();
    /**
     * Flag read through isRecording. It is public, so setting it directly turns recording on
     * without the clearing that startRecording does.
     */
    public static boolean RECORD_FOUND = false;
    
    /**
     * Previous results are cleared before the flag is set, so each recording session starts from
     * an empty map.
     */
    public static void startRecording() {
        FOUND.clear();
        RECORD_FOUND = true;
    }
    
    /**
     * Only switches the flag off. Collected keys stay readable in FOUND.
     */
    public static void stopRecording() {
        RECORD_FOUND = false;
    }
    
    public static boolean isRecording() {
        return RECORD_FOUND;
    }
        
    /**
     * Checks whether the translation's object id was looked up in the given environment during
     * recording. If no group exists for that env and type, s is null. The NullPointerException
     * that follows is caught and turned into false, as is the one from a null tr or a null object
     * id. Only the object id text is compared, so a key recorded by a by-name lookup matches only
     * if the name equals that id text.
     */
    public static boolean isTranslationRecorded(Integer env, TranslationVo tr) {
        try {
            String hash = env + "-" + tr.getTypeId();
            TreeSet<String> s = FOUND.get(hash);            
            return ( s.contains(tr.getObjectId().toString()) );
        } catch (Exception e) {
            return false;
        }
    }
        
    /**
     * Method to get the specified translation which is determined by the keys
     * to the additional translation properties.
     * @param byId  look up by object id (true) or by object name (false)
     * @param env   The id of the expected environment.
     * @param type The entity type to get the translation:
     * Type of translations
     * -------------
     * A = Attribute
     * E = Entity
     * F = Form
     * P = Process
     * T = Task
     * Q = Query
     * C = Classification
     * S = State
     * U = Functionality
     * I = Query Filter
     * O = Query Column (output column)
     * N = Panel
     * G = Category
     * D = Dashboard
     * J = Project
     * X = Document Type
     * V = Environment
     * L = Folder/Document Folder
     * 
     * @param key   The object id or object name of the translation
     * @param lang  The id of the translation language.
     * @return The properties of the TranslationVO with attributes such as
     * type, name, tooltip etc. of the matching translation. If no matching
     * translation is available the return of the method is null.
     */
    public static TranslationVo getTranslation(boolean byId,
                                               Integer env,
                                               String type,
                                               String key,
                                               Integer lang) {
        // env and lang are concatenated as they are. A null therefore becomes the text "null" and
        // the lookup misses instead of throwing. The segment order must match the loaders,
        // env#type#key#lang, or no entry will ever be found; for example env 3, "T", "17", lang 2
        // gives "3#T#17#2".
        String storedKey =
            env + "#" + type + "#" + key + "#" + lang;
        // Recording happens before the map read, so a key is collected whether or not a
        // translation exists for it.
        recordLookup( env, type, key );
        TranslationVo res = null;
        // Both maps hold the same TranslationVo objects. byId only decides whether key is compared
        // with object ids or with object names.
        if( byId ) res = translationsById.get( storedKey );
        else res = translationsByName.get(storedKey);
        return res;
    }

    /**
     * Set a translation to the UI object
     * @param uiobject
     * @param byId  access translation via id or name
     */
    public static void setTranslation(BasicVo uiobject, boolean byId) {
        // Dispatches on the runtime class. Each branch picks a type code and reads env, language
        // and either the id as text or the name from the object. It then overwrites the title and
        // description only with non-null translated values. An object of any class not listed is
        // left unchanged. With byId true, a null id throws NullPointerException from toString.
        String type = null;
        Integer env = null;
        String key = null;
        Integer lang = null;

        TranslationVo translate = null;

        if (uiobject instanceof ProcessVo) {
            ProcessVo substitute = (ProcessVo)uiobject;

            env = substitute.getEnvId();
            type = PROCESS;
            lang = substitute.getLanguage();

            // In id mode the numeric id is turned into text so it matches the object-id segment
            // the loaders wrote with toString.
            key = (byId)?substitute.getProId().toString(): substitute.getProName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setProTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setProDesc(translate.getTransTooltip());
                }
            }
        } else if (uiobject instanceof TaskVo) {
            TaskVo substitute = (TaskVo)uiobject;

            env = substitute.getEnvId();
            type = TASK;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getTskId().toString(): substitute.getTskName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setTskTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setTskDesc(translate.getTransTooltip());
                }
            }
        } else if (uiobject instanceof TasksListVo) {
            // A task-list row carries both a task and its process, so two lookups are made. Only
            // the titles are replaced here; tooltips are not applied to this type.
            TasksListVo substitute = (TasksListVo)uiobject;

            env = substitute.getEnvId();
            type = TASK;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getTskId().toString(): substitute.getTaskName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null && translate.getTransName() != null) {
                substitute.setTaskTitle(translate.getTransName());
            }

            // Translate the Process to titles
            env = substitute.getEnvId();
            // env and lang are read again unchanged. Only the type and the key switch to the
            // process, so the process translation comes from the same environment and language as
            // the task.
            type = PROCESS;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getProId().toString(): substitute.getProcessName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null && translate.getTransName() != null) {
                substitute.setProcessTitle(translate.getTransName());
            }
        } else if (uiobject instanceof BusEntityVo) {
            BusEntityVo substitute = (BusEntityVo)uiobject;

            env = substitute.getEnvId();
            type = ENTITY;
            lang = substitute.getLanguage();

            key = (byId)?substitute.getBusEntId().toString(): substitute.getBusEntName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setBusEntTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setBusEntDesc(translate.getTransTooltip());
                }
            }
        } else if (uiobject instanceof AttributeVo) {
            AttributeVo substitute = (AttributeVo)uiobject;

            env = substitute.getEnvId();
            type = ATTRIBUTE;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getAttId().toString(): substitute.getAttName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setAttLabel(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setAttDesc(translate.getTransTooltip());
                }
            }
        } else if (uiobject instanceof FormVo) {
            FormVo substitute = (FormVo)uiobject;

            env = substitute.getEnvId();
            type = FORM;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getFrmId().toString(): substitute.getFrmName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setFrmTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setFrmDesc(translate.getTransTooltip());
                }
            }
        } else if (uiobject instanceof ClaTreeVo) {
            ClaTreeVo substitute = (ClaTreeVo)uiobject;

            env = substitute.getEnvId();
            type = CLASIFICATION;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getClaTreId().toString(): substitute.getClaTreName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setClaTreTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setClaTreDesc(translate.getTransTooltip());
                }
            }

        } else if (uiobject instanceof BusEntStatusVo) {
            BusEntStatusVo substitute = (BusEntStatusVo)uiobject;

            env = substitute.getEnvId();
            type = STATE;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getEntStaId().toString(): substitute.getEntStaName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setEntStaTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setEntStaDesc(translate.getTransTooltip());
                }
            }

        } else if (uiobject instanceof FunctionalityVo) {
            FunctionalityVo substitute = (FunctionalityVo)uiobject;
            // When the object has no environment of its own, the environment of its attached user
            // data is used. If that is also null, the key begins with "null" and the lookup
            // misses.
            if (substitute.getEnvId() != null) {
                env = substitute.getEnvId();
            } else {
                env = substitute.getUserData().getEnvironmentId();
            }

            type = FUNCTIONALITY;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getFncId().toString(): substitute.getFncName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setFncTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setFncToolTip(translate.getTransTooltip());
                }
            }

        } else if (uiobject instanceof QryColumnVo) {
            QryColumnVo substitute = (QryColumnVo)uiobject;
            // Column type "S" gets two passes. First the attribute translation is looked up,
            // always by id. Then the column's own translation is looked up, and it wins wherever
            // both exist because it is applied last. Type "U" is handled as a query filter. Any
            // other type, or a null column id, leaves the object unchanged.
            if ("S".equals(substitute.getQryColType()) &&
                substitute.getQryColId() != null) {
                // Query Column is an attribute, get also translation for the corresponding attribute
                if (substitute.getAttId() != null) {
                    env = substitute.getEnvId();
                    type = ATTRIBUTE;
                    lang = substitute.getLanguage();
                    key = substitute.getAttId().toString();
                    // The attribute pass always looks up by id, whatever byId says, because the
                    // key is the attribute id.
                    translate = getTranslation(true, env, type, key, lang);
                    if (translate != null) {
                        if (translate.getTransName() != null) {

                            substitute.setQryColHeadName(translate.getTransName());
                        }
                        if (translate.getTransTooltip() != null) {
                            substitute.setQryColTooltip(translate.getTransTooltip());
                        }
                    }
                }

                // Column
                env = substitute.getEnvId();
                type = QRY_COLUMN;
                lang = substitute.getLanguage();
                // In name mode the key is read from the head name after the attribute pass has
                // run. If that pass replaced the heading, the lookup uses the translated attribute
                // label. For example, heading "amount" translated by attribute to "Betrag" gives
                // the name key "3#O#Betrag#1".
                key = (byId)?substitute.getQryColId().toString(): substitute.getQryColHeadName();
                translate = getTranslation(byId, env, type, key, lang);
                if (translate != null) {
                    if (translate.getTransName() != null) {
                        substitute.setQryColHeadName(translate.getTransName());
                    }
                    if (translate.getTransTooltip() != null) {
                        substitute.setQryColTooltip(translate.getTransTooltip());
                    }
                }
            } else if ("U".equals(substitute.getQryColType()) &&
                       substitute.getQryColId() != null) {
                // Query Filter
                env = substitute.getEnvId();
                type = QRY_FILTER;
                lang = substitute.getLanguage();
                key = (byId)?substitute.getQryColId().toString(): substitute.getQryColHeadName();

                translate = getTranslation(byId, env, type, key, lang);
                if (translate != null) {
                    if (translate.getTransName() != null) {
                        substitute.setQryColHeadName(translate.getTransName());
                    }
                    if (translate.getTransTooltip() != null) {
                        substitute.setQryColTooltip(translate.getTransTooltip());
                    }
                }
            }

        } else if (uiobject instanceof PanelVo) {
            PanelVo substitute = (PanelVo)uiobject;

            env = substitute.getEnvId();
            type = PANEL;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getPnlId().toString(): substitute.getPnlName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setPnlTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setPnlDesc(translate.getTransTooltip());
                }
            }

        } else if (uiobject instanceof CategoryVo) {
            CategoryVo substitute = (CategoryVo)uiobject;

            env = substitute.getEnvId();
            type = CATEGORY;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getCatId().toString(): substitute.getCatName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setCatTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setCatDescription(translate.getTransTooltip());
                }
            }

        } else if (uiobject instanceof DashboardVo) {
            DashboardVo substitute = (DashboardVo)uiobject;

            env = substitute.getEnvId();
            type = DASHBOARD;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getDashboardId().toString(): substitute.getDashboardName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setDashboardTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setDashboardDesc(translate.getTransTooltip());
                }
            }

        } else if (uiobject instanceof QueryVo) {
            QueryVo substitute = (QueryVo)uiobject;

            env = substitute.getEnvId();
            type = QUERY;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getQryId().toString(): substitute.getQryName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setQryTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setQryDesc(translate.getTransTooltip());
                }
            }

        } else if (uiobject instanceof ProjectVo) {
            ProjectVo substitute = (ProjectVo)uiobject;

            env = substitute.getEnvId();
            type = PROJECT;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getPrjId().toString(): substitute.getPrjName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setPrjTitle(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setPrjDesc(translate.getTransTooltip());
                }
            }
        } else if (uiobject instanceof DocFolderVo) {
            DocFolderVo substitute = (DocFolderVo)uiobject;

            env = substitute.getEnvId();
            type = FOLDER;
            lang = substitute.getLanguage();
            key = (byId)?substitute.getFolderId().toString(): substitute.getFolderName();

            translate = getTranslation(byId, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    // For folders the translated text overwrites the folder name itself, because
                    // there is no separate title field. A later by-name lookup on the same object
                    // therefore uses the translated text as its key.
                    substitute.setFolderName(translate.getTransName());
                }
                if (translate.getTransTooltip() != null) {
                    substitute.setFolderDesc(translate.getTransTooltip());
                }
            }
        }
    }

    /**
     * Keys on the object's numeric id, converted to text.
     */
    public static void setTranslationByNumber(BasicVo uiobject) {
        setTranslation(uiobject, true);
    }

    /**
     * Keys on the object's name field, for example getProName for a process or getFrmName for a
     * form.
     */
    public static void setTranslationByName(BasicVo uiobject) {
        setTranslation(uiobject, false);
    }

    /**
     * The parameters come as lang then env, the reverse of most helpers in this class. The lookup
     * is always by attribute id, and a field without one is left untouched. The translated name
     * goes to the label and the tooltip to the attribute description.
     */
    public static void setFormFieldTranslations(FrmFieldVo substitute,
                                                Integer lang,
                                                Integer env) {
        String type = null;
        String key = null;
        TranslationVo translate = null;
        if (substitute.getAttId() != null) {
            type = ATTRIBUTE;
            key = substitute.getAttId().toString();
            translate = getTranslation(true, env, type, key, lang);
            if (translate != null) {
                if (translate.getTransName() != null) {
                    substitute.setLabel(translate.getTransName());
                }
                if (translate.getTransTooltip() != null)
                    substitute.setAttDesc(translate.getTransTooltip());
            }
        }
    }

    /**
     * Same attribute lookup by id as the form-field variant. The label is replaced only while
     * isChangedLabel is false, so a label marked as changed on the value object keeps its text.
     * Tooltips are not copied for this type.
     */
    public static void setFormFieldTranslations(FrmFldValueVo substitute,
                                                Integer lang,
                                                Integer env) {
        String type = null;
        String key = null;
        TranslationVo translate = null;
        if (substitute.getAttId() != null) {
            type = ATTRIBUTE;
            key = substitute.getAttId().toString();
            translate = getTranslation(true, env, type, key, lang);
            if (translate != null) {
                if (!substitute.isChangedLabel())
                    if (translate.getTransName() != null)
                        substitute.setAttLabel(translate.getTransName());
            }
        }
    }

    /**
     * Name-based version of the TasksListVo branch of setTranslation. env and language come from
     * the caller instead of the object. The task title and the process title are each replaced
     * only when their own translation exists.
     */
    public static void setTaskListsVoTranslation(TasksListVo substitute,
                                                 Integer env,
                                                 Integer lang) {
        String type = TASK;
        String key = substitute.getTaskName();

        TranslationVo translate = getTranslation(false, env, type, key, lang);
        if (translate != null) {
            if (translate.getTransName() != null) {

                substitute.setTaskTitle(translate.getTransName());
            }
        }

        // Translate the Process to titles
        type = PROCESS;
        key = substitute.getProcessName();

        translate = getTranslation(false, env, type, key, lang);
        if (translate != null) {
            if (translate.getTransName() != null) {

                substitute.setProcessTitle(translate.getTransName());
            }
        }
    }

    /**
     * Looks up the process by name with the caller's env and language and sets only the title. The
     * description is not changed.
     */
    public static void setProMonitorTranslations(MonitorProcessVo substitute,
                                                 Integer env,
                                                 Integer lang) {
        String type = PROCESS;
        String key = substitute.getProName();

        TranslationVo translate = getTranslation(false, env, type, key, lang);
        if (translate != null) {
            if (translate.getTransName() != null) {
                substitute.setProTitle(translate.getTransName());
            }
        }
    }

    /**
     * Sets the task title first, then the process title of the same row. Both are looked up by
     * name, and each is replaced independently when a translated name exists.
     */
    public static void setTskMonitorTranslations(MonitorTaskVo substitute,
                                                 Integer env,
                                                 Integer lang) {
        String type = TASK;
        String key = substitute.getTskName();

        TranslationVo translate = getTranslation(false, env, type, key, lang);
        if (translate != null) {
            if (translate.getTransName() != null) {
                substitute.setTskTitle(translate.getTransName());
            }
        }

        type = PROCESS;
        key = substitute.getProName();

        translate = getTranslation(false, env, type, key, lang);
        if (translate != null) {
            if (translate.getTransName() != null) {
                substitute.setProTitle(translate.getTransName());
            }
        }
    }

    /**
     * Returns null instead of a fallback when there is no translation or no translated name, so
     * the caller must supply its own default. A null key throws NullPointerException before the
     * lookup.
     */
    public static String getEntityTranslation(Integer env,
                                              Integer key,
                                              Integer lang) {
        String type = ENTITY;
        TranslationVo translate =
            getTranslation(true, env, type, key.toString(), lang);
        String translation = null;
        if (translate != null) {
            if (translate.getTransName() != null) {
                translation = translate.getTransName();
            }
        }
        return translation;
    }

    /**
     * Starts from the instance's current title and replaces it only with a non-null translated
     * name. The result is null only when both are null.
     */
    public static String getTaskTitle(ExtProEleInstanceVo substitute,
                                      Integer env,
                                      Integer lang) {
        String type = TASK;
        String key = substitute.getTskName();
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String title = substitute.getTskTitle();
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }

    /**
     * key is the process name and pName is the fallback. For example, key "Approval" with no
     * cached "3#P#Approval#1" entry returns pName unchanged.
     */
    public static String getProcTitle(String key,
                                      String pName,
                                      Integer env,
                                      Integer lang) {
        String type = PROCESS;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String name = pName;
        if (translate != null) {
            if (translate.getTransName() != null) {
                name = translate.getTransName();
            }
        }
        return name;
    }

    /**
     * Name-based task title with tName as the fallback. This is the same rule as the overload that
     * takes an instance, but without reading the instance.
     */
    public static String getTaskTitle(String key,
                                      String tName,
                                      Integer env,
                                      Integer lang) {
        String type = TASK;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String title = tName;
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }

    /**
     * Returns the tooltip of the task translation as the description. It falls back to
     * tDescription when there is no entry or the tooltip is null, even if a translated name
     * exists.
     */
    public static String getTaskDescription(String key,
                                            String tDescription,
                                            Integer env,
                                            Integer lang) {
        String type = TASK;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String desc = tDescription;
        if (translate != null) {
            if (translate.getTransTooltip() != null) {
                desc = translate.getTransTooltip();
            }
        }
        return desc;
    }

    /**
     * Entity lookup by name; title is returned when no translated name exists.
     */
    public static String getBusEntTitle(String key,
                                        String title,
                                        Integer env,
                                        Integer lang) {
        String type = ENTITY;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String name = title;
        if (translate != null) {
            if (translate.getTransName() != null) {
                name = translate.getTransName();
            }
        }
        return name;
    }

    /**
     * Returns the entity's translated tooltip, falling back to desc.
     */
    public static String getBusEntDesc(String key,
                                       String desc,
                                       Integer env,
                                       Integer lang) {
        String type = ENTITY;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String description = desc;
        if (translate != null) {
            if (translate.getTransTooltip() != null) {
                description = translate.getTransTooltip();
            }
        }
        return description;
    }

    /**
     * Form lookup by name with title as the fallback. Only the translated name is used.
     */
    public static String getFrmTitle(String key,
                                     String title,
                                     Integer env,
                                     Integer lang) {
        String type = FORM;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String ttitle = title;
        if (translate != null) {
            if (translate.getTransName() != null) {
                ttitle = translate.getTransName();
            }
        }
        return ttitle;
    }

    /**
     * Attribute lookup by name, unlike the form-field setters, which look up attributes by id;
     * title is the fallback.
     */
    public static String getAttTitle(String key,
                                     String title,
                                     Integer env,
                                     Integer lang) {
        String type = ATTRIBUTE;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String ttitle = title;
        if (translate != null) {
            if (translate.getTransName() != null) {
                ttitle = translate.getTransName();
            }
        }
        return ttitle;
    }

    /**
     * Attribute tooltip by name; desc is returned when there is no entry or the tooltip is null.
     */
    public static String getAttDesc(String key,
                                    String desc,
                                    Integer env,
                                    Integer lang) {
        String type = ATTRIBUTE;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String description = desc;
        if (translate != null) {
            if (translate.getTransTooltip() != null) {
                description = translate.getTransTooltip();
            }
        }
        return description;
    }

    /**
     * Applies incremental changes. Each incoming translation first evicts the entries under its id
     * key and its name key, then is stored again only when its name is not the empty string.
     * Sending a translation whose name is "" therefore deletes it from the cache. A null
     * collection, or a null id in an element, throws NullPointerException.
     */
    public static void addToStructure(Collection<TranslationVo> values) {
        TranslationVo translation = null;
        for (Iterator<TranslationVo> iterator = values.iterator(); iterator.hasNext();) {
            translation = iterator.next();
            // Keys are built with the same layout as the loaders, env#type#key#lang; otherwise
            // eviction would miss and stale entries would remain beside the new ones.
            translationsByName.remove(translation.getEnvId().toString() +
                                      "#" + translation.getTypeId() + "#" +
                                      translation.getObjectName() + "#" +
                                      translation.getLangId().toString());
            translationsById.remove(translation.getEnvId().toString() +
                                    "#" + translation.getTypeId() + "#" +
                                    translation.getObjectId().toString() + "#" +
                                    translation.getLangId().toString());
            if (!"".equals(translation.getTransName())) {
                translationsById.put(translation.getEnvId().toString() + "#" +
                                     translation.getTypeId() + "#" +
                                     translation.getObjectId().toString() +
                                     "#" + translation.getLangId().toString(),
                                     translation);
                translationsByName.put(translation.getEnvId().toString() + "#" +
                                       translation.getTypeId() + "#" +
                                       translation.getObjectName() + "#" +
                                       translation.getLangId().toString(),
                                       translation);
            }
        }
    }

    /**
     * Looks up the query by id and returns null when nothing is found, unlike getQueryTitle, which
     * falls back to a default. A null qryId throws NullPointerException.
     */
    public static String getQueryTranslation(Integer env,
                                             Integer qryId,
                                             Integer lang) {
        String type = QUERY;
        TranslationVo translate =
            getTranslation(true, env, type, qryId.toString(), lang);
        String translation = null;
        if (translate != null) {
            if (translate.getTransName() != null) {
                translation = translate.getTransName();
            }
        }
        return translation;
    }

    /**
     * Looks up the query by name; defal is returned when there is no translated name.
     */
    public static String getQueryTitle(String qryName,
                                       String defal,
                                       Integer env,
                                       Integer lang) {
        String type = QUERY;
        TranslationVo translate =
            getTranslation(false, env, type, qryName, lang);
        String title = defal;
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }

    /**
     * Despite the local name title, this returns the query tooltip, falling back to defal.
     */
    public static String getQueryDesc(String qryName,
                                      String defal,
                                      Integer env,
                                      Integer lang) {
        String type = QUERY;
        TranslationVo translate =
            getTranslation(false, env, type, qryName, lang);
        String title = defal;
        if (translate != null) {
            if (translate.getTransTooltip() != null) {
                title = translate.getTransTooltip();
            }
        }
        return title;
    }

    /**
     * The status name itself is the fallback, so an untranslated status shows its key; for example
     * "OPEN" stays "OPEN".
     */
    public static String getStatusTitle(String key,
                                        Integer env,
                                        Integer lang) {
        String type = STATE;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        if (translate == null || translate.getTransName() == null) {
            return key;
        }
        return translate.getTransName();
    }

    /**
     * Looks up the functionality by id and returns the translated name, or null. A null fncId
     * throws NullPointerException.
     */
    public static String getFunctionalityTranslation(Integer env,
                                                     Integer fncId,
                                                     Integer lang) {
        String type = FUNCTIONALITY;
        TranslationVo translate =
            getTranslation(true, env, type, fncId.toString(), lang);
        String translation = null;
        if (translate != null) {
            if (translate.getTransName() != null) {
                translation = translate.getTransName();
            }
        }
        return translation;
    }

    /**
     * Same lookup as getFunctionalityTranslation, but it returns the tooltip text, or null when
     * there is none.
     */
    public static String getFunctionalityTitle(Integer env,
                                               Integer fncId,
                                               Integer lang) {
        String type = FUNCTIONALITY;
        TranslationVo translate =
            getTranslation(true, env, type, fncId.toString(), lang);
        String title = null;
        if (translate != null) {
            if (translate.getTransTooltip() != null) {
                title = translate.getTransTooltip();
            }
        }
        return title;
    }

    /**
     * Looks up the functionality by name and returns the tooltip, falling back to defal.
     */
    public static String getFunctionalityDesc(String key,
                                              String defal,
                                              Integer env,
                                              Integer lang) {
        String type = FUNCTIONALITY;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String title = defal;
        if (translate != null) {
            if (translate.getTransTooltip() != null) {
                title = translate.getTransTooltip();
            }
        }
        return title;
    }

    /**
     * Looks up the document type by name; defal is the fallback when there is no translated name.
     */
    public static String getDocTypeTitle(String key,
                                         String defal,
                                         Integer env,
                                         Integer lang) {
        String type = DOC_TYPE;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String title = defal;
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }

    /**
     * Id-based counterpart of getDocTypeTitle with the same fallback. A null docTypeId throws
     * NullPointerException.
     */
    public static String getDocTypeTitleByDocTypeId(Integer docTypeId,
                                                    String defal,
                                                    Integer env,
                                                    Integer lang) {
        String type = DOC_TYPE;
        TranslationVo translate =
            getTranslation(true, env, type, docTypeId.toString(), lang);
        String title = defal;
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }

    // BUSINESS ENTITY STATUS TITLE
    public static String getBusEntStatusTitle(String key,
                                              String defal,
                                              Integer env,
                                              Integer lang) {
        // Uses the same STATE type and name lookup as getStatusTitle, but with an explicit
        // fallback instead of the key.
        String type = STATE;
        TranslationVo translate = getTranslation(false, env, type, key, lang);
        String title = defal;
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }

    /**
     * Looks up by id. The key argument is only the fallback text and takes no part in the lookup.
     * A null id throws NullPointerException.
     */
    public static String getBusEntStatusTitleById(Integer id,
                                                  String key,
                                                  Integer env,
                                                  Integer lang) {
        String type = STATE;
        TranslationVo translate =
            getTranslation(true, env, type, id.toString(), lang);
        String title = key;
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }

	// TRANSLATE ENVIRONMENT NAME
    public static String getEnvTitle(String key, String defal, Integer lang) {
        // Environment translations belong to no environment, so the lookup puts GLOBAL_ENV_ID (-1)
        // in the first segment; for example "-1#V#Main#2". Such entries are found only if they
        // were loaded with env id -1.
        String type = ENVIRONMENT;
        TranslationVo translate = getTranslation(false, GLOBAL_ENV_ID, type, key, lang);
        String title = defal;
        if (translate != null) {
            if (translate.getTransName() != null) {
                title = translate.getTransName();
            }
        }
        return title;
    }
}
