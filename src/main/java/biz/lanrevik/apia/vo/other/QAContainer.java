/*
 * Builds a question and answer pair from label keys and fills their <TOK digit> placeholders with
 * data about one element: a form, process, business entity, task or pool. The constructor derives
 * any missing key and resolves both texts. It then reads the answer key from index 7 as a chain of
 * token codes and turns each into a replacement code in replaceAnswer. getElementToReplace walks
 * those codes in order, fetches titles, descriptions, URLs or dependency lists for the element,
 * and writes each into the next answer placeholder. The question's first placeholder is filled
 * once with the element's title, after which replaceQuestion becomes null.
 */
package biz.lanrevik.apia.vo.other;

import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvMsgPoolVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.UsrSubstitutePoolVo;
import com.talvalor.vo.custom.GruDepProInstVo;
import com.talvalor.vo.custom.GruDepProcessVo;
import com.talvalor.vo.custom.GruDepTasksVo;
import com.talvalor.vo.custom.GruDepUsersVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;

/**
 * <p> Contains logic for creating question/answers, cleaning and populating
 * with data</p>
 *
 */
public class QAContainer
{
    /**
     * Question text: the resolved label, or the key itself when the constructor's translate flag
     * is false. getElementToReplace overwrites its first <TOK digit> placeholder in place with the
     * element's title.
     */
    private String question;
    /**
     * Answer template. getElementToReplace fills a local copy and never writes this field, so
     * repeated calls start from the same placeholders.
     */
    private String answer;
    /**
     * Label key of the question; when the caller passes null, the constructor builds it from the
     * answer key by putting Q at index 3.
     */
    private String lblQuestion;
    /**
     * Label key of the answer; from index 7 on, the constructor reads it as a run of concatenated
     * token codes such as Name or GtDesc.
     */
    private String lblAnswer;
    private Integer questionTokens;
    /**
     * Number of "<TOK" occurrences in the resolved answer text, which fixes how many token codes
     * the constructor reads from the answer key.
     */
    private Integer answerTokens;
    /**
     * Label set given to the constructor; passed to the TranslationManager calls and to most
     * LabelManager lookups, together with Parameters.DEFAULT_LABEL_SET.
     */
    private Integer labelSetId;

    // sets for replacement
    private Collection<Integer> replaceQuestion = new ArrayList<>();
    /**
     * Replacement codes for the answer, one per counted "<TOK", in the order the placeholders are
     * filled. replaceQuestion above holds only REPLACE_NAME after construction and is set to null
     * once the question has been filled.
     */
    private Collection<Integer> replaceAnswer = new ArrayList<>();

    /**
     * Codes stored in replaceAnswer and compared in getElementToReplace. The values do not follow
     * declaration order (REPLACE_NAME is 13, REPLACE_FORM_WHERE is 8), so a new code needs a value
     * different from every one listed here.
     */
    public static Integer REPLACE_DESCRIPTION = 1;
    public static Integer REPLACE_ENTITY_DEPENDENCY = 2;
    public static Integer REPLACE_PRO_DEPENDENCY = 3;
    public static Integer REPLACE_TASK_DEPENDENCY = 4;
    public static Integer REPLACE_FORM_DEPENDENCY = 5;
    public static Integer REPLACE_POOL_DEPENDENCY = 6;
    public static Integer REPLACE_EXTERNAL_URL = 7;
    public static Integer REPLACE_NAME = 13;
    public static Integer REPLACE_FORM_WHERE = 8;
    public static Integer REPLACE_PRO_TSK_LIST = 9;
    public static Integer REPLACE_ATTR_TEXT = 10;
    public static Integer REPLACE_POOL_ELEMS_DEPENDENCY = 11;
    public static Integer REPLACE_POOL_SCOPE = 12;
    public static Integer REPLACE_ATTR_NUMBER = 14;
    public static Integer REPLACE_ATTR_DATE = 15;
    public static Integer REPLACE_ATTR_TITLE = 16;
    public static Integer REPLACE_ATTR_DESCRIPTION = 17;
    public static Integer REPLACE_ENT_ASC = 18;
    public static Integer REPLACE_ENT_DES = 19;
    public static Integer REPLACE_ENT_FRM_ENT = 20;
    public static Integer REPLACE_ENT_FRM_MON = 21;
    public static Integer REPLACE_ENT_FRM_PNL = 22;
    public static Integer REPLACE_PRO_PRO_LIST = 23;

    // tokens
    public static String DATA_DESCRIPTION = "GtDesc";
    /**
     * Code prefixes the constructor tests against the answer key, in a fixed order. A match
     * selects the matching REPLACE_ constant, and the prefix's length is cut off before the next
     * code is read.
     */
    public static String DATA_ENTITY_DEPENDENCY = "EntDep";
    public static String DATA_PRO_DEPENDENCTY = "ProDep";
    public static String DATA_TASK_DEPENDENCY = "TskDep";
    public static String DATA_FORM_DEPENDENCY = "FrmDep";
    public static String DATA_POOL_DEPENDENCY = "GroDep";
    public static String DATA_EXTERNAL_URL = "ExtUrl";
    public static String DATA_ADD_NAME = "Name";
    public static String DATA_FORM_WHERE = "WhereUse";
    public static String DATA_PRO_TSK_LIST = "TskDesc";
    public static String DATA_PRO_PRO_LIST = "ProList";

    public static String DATA_ATTR_TEXT = "AttTx";
    public static String DATA_ATTR_NUMBER = "AttNmb";
    public static String DATA_ATTR_DATE = "AttDt";
    public static String DATA_ATTR_TITLE = "AttTit";
    public static String DATA_ATTR_DESCRIPTION = "AttDsc";
    public static String DATA_ENT_ASC = "RelA";
    public static String DATA_ENT_DES = "RelD";
    /**
     * Frm is also the start of FrmDep; the constructor tests FrmDep earlier, so a key part FrmDep
     * is read as one form-dependency code rather than Frm followed by Dep.
     */
    public static String DATA_ENT_FRM_ENT = "Frm";
    public static String DATA_ENT_FRM_MON = "Mon";
    public static String DATA_ENT_FRM_PNL = "Pnl";

    /**
     * These two codes are acted on only when the element passed to getElementToReplace is a
     * PoolVo.
     */
    public static String DATA_POOL_ELEMS_DEPENDENCY = "ElmDep";
    public static String DATA_POOL_SCOPE = "Alc";

    /**
     * Resolves keys, texts and codes in that order. At least one key must be non-null and at least
     * four characters long, since the missing key is cut around index 3. An answer key used for
     * codes needs seven or more characters.
     */
    public QAContainer(String lblQuestion, String lblAnswer, UserData ud, boolean translate,
            Integer labelSet)
    {
        if (lblQuestion != null && lblAnswer != null)
        {
            this.lblQuestion = lblQuestion;
            this.lblAnswer = lblAnswer;
        }
        else if (lblQuestion != null)
        {
            this.lblQuestion = lblQuestion;
            // Swaps the character at index 3 for A; for example, question key abcQdefg gives
            // answer key abcAdefg.
            this.lblAnswer =
                    lblQuestion.substring(0, 3) + "A" + lblQuestion.substring(4);
        }
        else
        {
            this.lblAnswer = lblAnswer;
            // Mirror of the branch above with Q at index 3. A call with both keys null reaches
            // this line and fails on the null answer key.
            this.lblQuestion = lblAnswer.substring(0, 3) + "Q" + lblAnswer.substring(4);
        }

        // With translate false, the keys themselves become the texts, so the placeholder counts
        // below see only "<TOK" written into the keys.
        if (translate)
        {
            this.question = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSet,
                    this.lblQuestion);
            this.answer = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSet,
                    this.lblAnswer);
        }
        else
        {
            this.question = this.lblQuestion;
            this.answer = this.lblAnswer;
        }
        // StringUtils.countMatches returns 0 for null text, so an unresolved label yields no token
        // codes and an empty replaceAnswer.
        questionTokens = StringUtils.countMatches(this.question, "<TOK");
        answerTokens = StringUtils.countMatches(this.answer, "<TOK");
        labelSetId = labelSet;
        // Queues the one-time title fill of the question. It is used on the first loop pass of
        // getElementToReplace, whatever the element type handled there.
        replaceQuestion.add(REPLACE_NAME);
        // examine answer label
        if (this.lblAnswer != null && this.lblAnswer.length() > 0)
        {
            Integer iReplace = null;
            // The first seven characters are skipped and the rest is consumed code by code. For
            // example, a tail NameGtDesc with two placeholders matches Name (13), is cut by 4 to
            // GtDesc, then matches GtDesc (1), giving replaceAnswer [13, 1].
            String sLabel = this.lblAnswer.substring(7);
            Integer iLength = 0;
            // Loops once per "<TOK" counted in the answer text, not once per code in the key, so
            // codes beyond that count are never read.
            for (int i = 0; i < answerTokens; i++)
            {
                // Prefixes are tested top to bottom and the first match wins, so a code that
                // starts with another code must be tested before it.
                if (sLabel.startsWith(DATA_ADD_NAME))
                {
                    iReplace = REPLACE_NAME;
                    iLength = DATA_ADD_NAME.length();
                }
                else if (sLabel.startsWith(DATA_DESCRIPTION))
                {
                    iReplace = REPLACE_DESCRIPTION;
                    iLength = DATA_DESCRIPTION.length();
                }
                else if (sLabel.startsWith(DATA_ENTITY_DEPENDENCY))
                {
                    iReplace = REPLACE_ENTITY_DEPENDENCY;
                    iLength = DATA_ENTITY_DEPENDENCY.length();
                }
                else if (sLabel.startsWith(DATA_PRO_DEPENDENCTY))
                {
                    iReplace = REPLACE_PRO_DEPENDENCY;
                    iLength = DATA_PRO_DEPENDENCTY.length();
                }
                else if (sLabel.startsWith(DATA_TASK_DEPENDENCY))
                {
                    iReplace = REPLACE_TASK_DEPENDENCY;
                    iLength = DATA_TASK_DEPENDENCY.length();
                }
                else if (sLabel.startsWith(DATA_FORM_DEPENDENCY))
                {
                    iReplace = REPLACE_FORM_DEPENDENCY;
                    iLength = DATA_FORM_DEPENDENCY.length();
                }
                else if (sLabel.startsWith(DATA_POOL_DEPENDENCY))
                {
                    iReplace = REPLACE_POOL_DEPENDENCY;
                    iLength = DATA_POOL_DEPENDENCY.length();
                }
                else if (sLabel.startsWith(DATA_EXTERNAL_URL))
                {
                    iReplace = REPLACE_EXTERNAL_URL;
                    iLength = DATA_EXTERNAL_URL.length();
                }
                else if (sLabel.startsWith(DATA_FORM_WHERE))
                {
                    iReplace = REPLACE_FORM_WHERE;
                    iLength = DATA_FORM_WHERE.length();
                }
                else if (sLabel.startsWith(DATA_PRO_TSK_LIST))
                {
                    iReplace = REPLACE_PRO_TSK_LIST;
                    iLength = DATA_PRO_TSK_LIST.length();
                }
                else if (sLabel.startsWith(DATA_ATTR_TEXT))
                {
                    iReplace = REPLACE_ATTR_TEXT;
                    iLength = DATA_ATTR_TEXT.length();
                }
                else if (sLabel.startsWith(DATA_POOL_ELEMS_DEPENDENCY))
                {
                    iReplace = REPLACE_POOL_ELEMS_DEPENDENCY;
                    iLength = DATA_POOL_ELEMS_DEPENDENCY.length();
                }
                else if (sLabel.startsWith(DATA_POOL_SCOPE))
                {
                    iReplace = REPLACE_POOL_SCOPE;
                    iLength = DATA_POOL_SCOPE.length();
                }
                else if (sLabel.startsWith(DATA_ATTR_NUMBER))
                {
                    iReplace = REPLACE_ATTR_NUMBER;
                    iLength = DATA_ATTR_NUMBER.length();
                }
                else if (sLabel.startsWith(DATA_ATTR_DATE))
                {
                    iReplace = REPLACE_ATTR_DATE;
                    iLength = DATA_ATTR_DATE.length();
                }
                else if (sLabel.startsWith(DATA_ATTR_TITLE))
                {
                    iReplace = REPLACE_ATTR_TITLE;
                    iLength = DATA_ATTR_TITLE.length();
                }
                else if (sLabel.startsWith(DATA_ATTR_DESCRIPTION))
                {
                    iReplace = REPLACE_ATTR_DESCRIPTION;
                    iLength = DATA_ATTR_DESCRIPTION.length();
                }
                else if (sLabel.startsWith(DATA_ENT_ASC))
                {
                    iReplace = REPLACE_ENT_ASC;
                    iLength = DATA_ENT_ASC.length();
                }
                else if (sLabel.startsWith(DATA_ENT_DES))
                {
                    iReplace = REPLACE_ENT_DES;
                    iLength = DATA_ENT_DES.length();
                }
                else if (sLabel.startsWith(DATA_ENT_FRM_ENT))
                {
                    iReplace = REPLACE_ENT_FRM_ENT;
                    iLength = DATA_ENT_FRM_ENT.length();
                }
                else if (sLabel.startsWith(DATA_ENT_FRM_MON))
                {
                    iReplace = REPLACE_ENT_FRM_MON;
                    iLength = DATA_ENT_FRM_MON.length();
                }
                else if (sLabel.startsWith(DATA_ENT_FRM_PNL))
                {
                    iReplace = REPLACE_ENT_FRM_PNL;
                    iLength = DATA_ENT_FRM_PNL.length();
                }
                else if (sLabel.startsWith(DATA_PRO_PRO_LIST))
                {
                    iReplace = REPLACE_PRO_PRO_LIST;
                    iLength = DATA_PRO_PRO_LIST.length();
                }
                // add into container
                replaceAnswer.add(iReplace);
                // strip label for next occurance
                sLabel = sLabel.substring(iLength);
            }
        }
    }

    /**
     * <p>Reads question and tokens, tries to replace values from FormVo,
     * ProcessVo.. or vo that is passed to documentation.</p>
     *
     * @param vo object
     * @param ud docs user vo
     * @return string
     * @throws com.talvalor.DogmaException .
     */
    public String getElementToReplace(BasicVo vo, UserData ud) throws DogmaException
    {
        // Works on a local copy of answer. Each pass of the loop fills the leftmost placeholder
        // still present in it.
        String val = answer;
        // Text for the current code. List-building branches append to it, so it must be empty when
        // each pass starts.
        String what = "";
        // Codes are handled in replaceAnswer order. With no codes, the loop never runs: the answer
        // comes back unfilled and the question keeps its placeholder.
        for (Integer reply: replaceAnswer)
        {
            // -- process name is replaced for question ----------------------
            if (vo instanceof FormVo)
            {
                FormVo fo = (FormVo) vo;
                // Fills the question's first placeholder with the form title on the first pass
                // only. Nulling replaceQuestion also blocks later calls unless a setter restores a
                // non-empty collection.
                if (replaceQuestion != null && replaceQuestion.size() > 0)
                {
                    // A non-empty translated title wins, else the form's stored title is used; the
                    // process, entity and task branches follow the same fallback.
                    String frmTitle = TranslationManager.getFrmTitle(fo.getFrmName(), fo.getFrmTitle(), ud.getEnvironmentId(), labelSetId);
                    // <TOK\\d> matches exactly one digit, as in <TOK1>. quoteReplacement keeps $
                    // or \ in a title from being read as a group reference.
                    question = question.replaceFirst("<TOK\\d>",
                                  Matcher.quoteReplacement(frmTitle != null && frmTitle.length() > 0 ? frmTitle : fo.getFrmTitle()));
                    replaceQuestion = null;
                }
                if (reply == REPLACE_NAME)
                {
                    String frmTitle = TranslationManager.getFrmTitle(fo.getFrmName(), fo.getFrmTitle(), ud.getEnvironmentId(), labelSetId);
                    what = frmTitle != null && frmTitle.length() > 0 ? frmTitle : fo.getFrmTitle();
                }
                else if (reply == REPLACE_FORM_WHERE)
                {
                    // The form's dependencies are loaded by form id and grouped into text by
                    // describeFormDependencies, which yields the none label when nothing is found.
                    what = describeFormDependencies(CoreFacade.getInstance().getFormDependencies(ud.getEnvironmentId(),fo.getFrmId()), ud);
                }
                else if (reply == REPLACE_DESCRIPTION)
                {
                    // Looks up the translation by type code F and the form id as a string; a
                    // non-empty tooltip is used, otherwise the form's stored description.
                    TranslationVo translatedForm = TranslationManager.getTranslation(true, ud.getEnvironmentId(), "F", String.valueOf(fo.getFrmId()), labelSetId);
                    what = translatedForm!=null && translatedForm.getTransTooltip() != null && translatedForm.getTransTooltip().length()> 0 ?
                                  translatedForm.getTransTooltip() : fo.getFrmDesc();
                }
            }
            else if (vo instanceof ProcessVo)
            {
                ProcessVo fo = (ProcessVo) vo;
                if (replaceQuestion != null && replaceQuestion.size() > 0)
                {
                    String prcTitle = TranslationManager.getProcTitle(fo.getProName(), fo.getProTitle(), ud.getEnvironmentId(), labelSetId);
                    question = question.replaceFirst("<TOK\\d>",
                                  Matcher.quoteReplacement(prcTitle != null && prcTitle.length() > 0 ? prcTitle : fo.getProTitle()));
                    replaceQuestion = null;
                }
                if (reply == REPLACE_POOL_DEPENDENCY)
                {
                    // Pool names are joined with ", " and the last two characters removed; for
                    // example, pools A and B give "A, B, " then "A, B". With no pools, what stays
                    // empty and the placeholder is blanked.
                    Collection<PoolVo> pools = CoreFacade.getInstance().getProcessPools(ud.getEnvironmentId(), fo.getProId());
                    if (CollectionUtil.notEmpty(pools))
                    {
                        for (PoolVo pool: pools)
                        {
                            what += pool.getPoolName() + ", ";
                        }
                        // strip comma
                        what = what.substring(0, what.length() - 2);
                    }
                }
                else if (reply == REPLACE_ENTITY_DEPENDENCY)
                {
                    ProDefinitionVo processDefinition = CoreFacade.getInstance().getProcessDefinition(ud.getEnvironmentId(), fo.getProId(), fo.getProVerId(), Parameters.DEFAULT_LABEL_SET, labelSetId);
                    // A missing definition or entity gives null, which the fill at the end of the
                    // pass turns into an empty string.
                    what = processDefinition != null && processDefinition.getEntityProcessVo() != null ? processDefinition.getEntityProcessVo().getEntName() : null;
                }
                else if (reply == REPLACE_EXTERNAL_URL)
                {
                    ProDefinitionVo processDefinition = CoreFacade.getInstance().getProcessDefinition(ud.getEnvironmentId(), fo.getProId(), fo.getProVerId(), Parameters.DEFAULT_LABEL_SET, labelSetId);
                    // If no process definition or no entity is found, a null entity id is passed to
                    // the URL generator.
                    what = ExternalGenerator.generateProcessUrl(ud, fo.getProId(), processDefinition!=null && processDefinition.getEntityProcessVo()!=null ? processDefinition.getEntityProcessVo().getBusEntId() : null);
                }
                else if (reply == REPLACE_DESCRIPTION)
                {
                    // Process translations use type code P with the process id as a string; the
                    // tooltip is preferred, else the stored description.
                    TranslationVo translatedPro = TranslationManager.getTranslation(true, ud.getEnvironmentId(), "P", String.valueOf(fo.getProId()), labelSetId);
                    what = translatedPro!=null && translatedPro.getTransTooltip() != null && translatedPro.getTransTooltip().length() > 0 ?
                                  translatedPro.getTransTooltip() : fo.getProDesc();
                }
                else if (reply == REPLACE_NAME)
                {
                    // Same lookup as for the description, but uses the translated name and falls
                    // back to the stored process title.
                    TranslationVo translatedPro = TranslationManager.getTranslation(true, ud.getEnvironmentId(), "P", String.valueOf(fo.getProId()), labelSetId);
                    what = translatedPro!=null && translatedPro.getTransName() != null && translatedPro.getTransName().length() > 0 ? translatedPro.getTransName() : fo.getProTitle();
                }
                else if (reply == REPLACE_PRO_TSK_LIST)
                {
                    // Tasks are fetched with the process's own environment id, while their titles
                    // are translated with the user's environment id.
                    Collection<ProElementVo> allProcessTasks = CoreFacade.getInstance().getAllProcTasks(fo.getEnvId(), fo.getProId());
                    if (CollectionUtil.notEmpty(allProcessTasks))
                    {
                        for (ProElementVo task: allProcessTasks)
                        {
                            String tPraTskTitle = TranslationManager.getTaskTitle(task.getTskName(), task.getTskTitle(), ud.getEnvironmentId(), labelSetId);
                            what += (tPraTskTitle != null && tPraTskTitle.length() > 0 ? tPraTskTitle : task.getTskTitle()) + ", ";
                        }
                        // strip comma
                        what = what.substring(0, what.length() - 2);
                    }
                }
                else if (reply == REPLACE_PRO_PRO_LIST)
                {
                    // Lists every process in the user's environment, not only those linked to this
                    // process, joined by ", " with the trailing separator removed.
                    Collection<ProcessVo> allProcessTasks = CoreFacade.getInstance().getAllProcesses(ud.getEnvironmentId());
                    if (CollectionUtil.notEmpty(allProcessTasks))
                    {
                        for (ProcessVo pro: allProcessTasks)
                        {
                            String proTaskTitle = TranslationManager.getProcTitle(pro.getProName(), pro.getProTitle(), ud.getEnvironmentId(), labelSetId);
                            what += (proTaskTitle != null && proTaskTitle.length() > 0 ? proTaskTitle : pro.getProTitle()) + ", ";
                        }
                        // strip comma
                        what = what.substring(0, what.length() - 2);
                    }
                }
            }
            else if (vo instanceof BusEntityVo)
            {
                BusEntityVo fo = (BusEntityVo) vo;
                if (replaceQuestion != null && replaceQuestion.size() > 0)
                {
                    String entTitle = TranslationManager.getBusEntTitle(fo.getBusEntName(), fo.getBusEntTitle(), ud.getEnvironmentId(), labelSetId);
                    question = question.replaceFirst("<TOK\\d>",
                                  Matcher.quoteReplacement(entTitle != null && entTitle.length() > 0 ? entTitle : fo.getBusEntTitle()));
                    replaceQuestion = null;
                }
                // A non-empty translated entity description wins, else the stored one.
                if (reply == REPLACE_DESCRIPTION)
                {
                    String desc = TranslationManager.getBusEntDesc(fo.getBusEntName(), fo.getBusEntDesc(), ud.getEnvironmentId(), labelSetId);
                    what = desc != null && desc.length() > 0 ? desc : fo.getBusEntDesc();
                }
                else if (reply == REPLACE_PRO_DEPENDENCY)
                {
                    // Titles of the processes linked to this entity, joined with ", " and the last
                    // separator removed.
                    Collection<BusEntProcessVo> procs = CoreFacade.getInstance().getBusEntityProcesses(ud.getEnvironmentId(), fo.getBusEntId());
                    if (CollectionUtil.notEmpty(procs))
                    {
                        for (BusEntProcessVo proid: procs)
                        {
                            String tSubProTitle = TranslationManager.getProcTitle(proid.getProName(), proid.getProTitle(), ud.getEnvironmentId(), labelSetId);
                            what += (tSubProTitle != null && tSubProTitle.length() > 0 ? tSubProTitle : proid.getProTitle()) + ", ";
                        }
                        // strip comma
                        what = what.substring(0, what.length() - 2);
                    }
                }
                else if (reply == REPLACE_FORM_DEPENDENCY)
                {
                    // Builds up to three groups: plain, monitor and panel forms. Each group is a
                    // label whose first placeholder gets the comma-joined form names, and groups
                    // are joined by "; ". For example, forms F1, F2 and monitor form M give the
                    // entity-forms label filled with "F1, F2", then "; ", then the monitor label
                    // filled with "M".
                    Collection<BusEntFormVo> entForms = fo.getBusEntForms();
                    Collection<MonBusEntFormVo> monBusEntForms = fo.getMonBusEntForms();
                    Collection<BusEntPanelFormVo> entPanelForms = fo.getPanelBusEntForms();

                    String names = "";
                    String sTrans = "";
                    if (CollectionUtil.notEmpty(entForms))
                    {
                        // The first two group labels are looked up through ud; the panel label
                        // further down uses labelSetId. Appending to what keeps earlier groups in
                        // front.
                        sTrans = what + LabelManager.getName(ud, "lblEntForms");
                        for (BusEntFormVo tVar: entForms)
                        {
                            names += tVar.getFrmName() + ", ";
                        }
                        names = names.substring(0, names.length() - 2);
                        what = sTrans.replaceFirst("<TOK\\d>", names);
                    }

                    if (CollectionUtil.notEmpty(monBusEntForms))
                    {
                        if (what != "")
                        {
                            what += "; ";
                        }
                        sTrans = what + LabelManager.getName(ud, "lblEntMonForms");
                        names = "";
                        for (MonBusEntFormVo tVar: monBusEntForms)
                        {
                            names += tVar.getFrmName() + ", ";
                        }
                        names = names.substring(0, names.length() - 2);
                        what = sTrans.replaceFirst("<TOK\\d>", names);
                    }
                    if (CollectionUtil.notEmpty(entPanelForms))
                    {
                        if (!"".equals(what))
                        {
                            what += "; ";
                        }
                        // The group text is appended to what is already built before its
                        // placeholder is filled, so replaceFirst finds the placeholder of the
                        // newest label as long as earlier names contain none.
                        sTrans = what + LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblEntPnlForms");
                        names = "";
                        for (BusEntPanelFormVo tVar: entPanelForms)
                        {
                            names += tVar.getFrmName() + ", ";
                        }
                        names = names.substring(0, names.length() - 2);
                        what = sTrans.replaceFirst("<TOK\\d>", names);
                    }
                }
                else if (reply == REPLACE_ENTITY_DEPENDENCY)
                {
                    // Relations fetched with false are written first, under lblEntAnc followed by
                    // "; ". Those fetched with true follow under lblEntDesc. Each label's first
                    // placeholder receives the comma-joined entity names.
                    Collection<BusEntRelExtendedVo> busEntityRelations = CoreFacade.getInstance().getBusEntityRelations(ud.getEnvironmentId(), fo.getBusEntId(), true);
                    Collection<BusEntRelExtendedVo> busEntityRelationsAdv = CoreFacade.getInstance().getBusEntityRelations(ud.getEnvironmentId(), fo.getBusEntId(), false);
                    String names = "";
                    String sTrans = "";
                    if (CollectionUtil.notEmpty(busEntityRelationsAdv))
                    {
                        sTrans = what + LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblEntAnc") + "; ";
                        for (BusEntRelExtendedVo tVar: busEntityRelationsAdv)
                        {
                            names += tVar.getEntityName() + ", ";
                        }
                        names = names.substring(0, names.length() - 2);
                        what = sTrans.replaceFirst("<TOK\\d>", names);
                    }
                    if (CollectionUtil.notEmpty(busEntityRelations))
                    {
                        sTrans = what + LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblEntDesc");
                        names = "";
                        for (BusEntRelExtendedVo tVar: busEntityRelations)
                        {
                            names += tVar.getEntityName() + ", ";
                        }
                        names = names.substring(0, names.length() - 2);
                        what = sTrans.replaceFirst("<TOK\\d>", names);
                    }
                }
                else if (reply == REPLACE_EXTERNAL_URL)
                {
                    // The URL is built from the user data and the entity id alone.
                    what = ExternalGenerator.generateBusEntityUrl(ud, fo.getBusEntId());
                }
                else if (reply == REPLACE_NAME)
                {
                    String entTitle = TranslationManager.getBusEntTitle(fo.getBusEntName(), fo.getBusEntTitle(), ud.getEnvironmentId(), labelSetId);
                    what = entTitle != null && entTitle.length() > 0 ? entTitle : fo.getBusEntTitle();
                }
            }
            else if (vo instanceof TaskVo)
            {
                TaskVo fo = (TaskVo) vo;
                if (replaceQuestion != null && replaceQuestion.size() > 0)
                {
                    String tskTitle2 = TranslationManager.getTaskTitle(fo.getTskName(), fo.getTskTitle(), ud.getEnvironmentId(), labelSetId);
                    question = question.replaceFirst("<TOK\\d>",
                                 Matcher.quoteReplacement(tskTitle2 != null && tskTitle2.length() > 0 ? tskTitle2 : fo.getTskTitle()));
                    replaceQuestion = null;
                }
                if (reply == REPLACE_DESCRIPTION)
                {
                    String desc = TranslationManager.getTaskDescription(fo.getTskName(), fo.getTskDesc(), ud.getEnvironmentId(), labelSetId);
                    what = desc != null && desc.length() > 0 ? desc : fo.getTskDesc();
                }
                else if (reply == REPLACE_PRO_DEPENDENCY)
                {
                    // The task's dependencies are loaded by task id and handed to
                    // describeTaskDependencies for the answer text.
                    Collection<?> taskDependencies = CoreFacade.getInstance().getTaskDependencies(ud.getEnvironmentId(), fo.getTskId());
                    what = describeTaskDependencies(taskDependencies, ud);
                }
            }
            else if (vo instanceof PoolVo)
            {
                PoolVo fo = (PoolVo) vo;
                if (replaceQuestion != null && replaceQuestion.size() > 0)
                {
                    // Pools use their stored name for the question, with no translation lookup.
                    question = question.replaceFirst("<TOK\\d>", Matcher.quoteReplacement(fo.getPoolName()));
                    replaceQuestion = null;
                }
                if (reply == REPLACE_DESCRIPTION)
                {
                    what = fo.getDescription();
                }
                else if (reply == REPLACE_POOL_ELEMS_DEPENDENCY)
                {
                    Collection<?> dependencies = CoreFacade.getInstance().getGroupDependencies(fo.getPoolId(), ud.getEnvironmentId());
                    what = describeGroupDependencies(dependencies, ud);
                }
                else if (reply == REPLACE_POOL_SCOPE)
                {
                    // Compares the pool's all-environments value with PoolVo.POOL_ALL_ENVS to
                    // choose between the lblGlo and lblGroAmb labels.
                    if (fo.getPoolAllEnvs() == PoolVo.POOL_ALL_ENVS)
                    {
                        what = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblGlo");
                    }
                    else
                    {
                        what = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblGroAmb");
                    }
                }
                else if (reply == REPLACE_NAME)
                {
                    what = fo.getPoolName();
                }
            }
            else
            {
                // Any other element type blanks the result. Every later pass then finds no
                // placeholder in "", so the method returns an empty string and the question is
                // left unfilled.
                val = "";
            }
            // The value is quoted for use as a regex replacement string, where "$" and "\" have
            // special meaning to Matcher. A null value fills the token with an empty string.
            val = val.replaceFirst("<TOK\\d>", Matcher.quoteReplacement(what != null ? what : ""));
            // A code with no branch for this element type leaves what empty, so its placeholder is
            // blanked rather than skipped.
            what = "";
        }
        // Returns only the filled answer; the filled question is read afterwards through
        // getQuestion.
        return val;
    }

    /**
     * <p>Return all items that are related to form.</p>
     *
     * @param collection items dependent on form
     * @param ud user vo
     * @return list of deps
     */
    private String describeFormDependencies(Collection<?> collection, UserData ud) throws DogmaException
    {
        // Each dependency joins a group by its type. A group's text is a heading from the
        // element's getLblDeps key, then ": ", then names each followed by ", ". Elements that are
        // not BaseDbVo are ignored.
        if (CollectionUtil.notEmpty(collection))
        {
            String sProcess = "";
            String sProTask = "";
            String sEntity = "";
            String sForm = "";
            String mForm = "";

            for (Object obj: collection)
            {
                if (obj instanceof BaseDbVo)
                {
                    // The heading is looked up for every element, but only the first element of
                    // each group writes it.
                    String title = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, ((BasicVo) obj).getLblDeps());
                    if (obj instanceof ProEleFormVo)
                    {
                        if (sProcess.equals(""))
                        {
                            sProcess = sProcess + title + ": ";
                        }
                        ProcessVo processVo = CoreFacade.getInstance().getProcess(ud.getEnvironmentId(), ((ProEleFormVo)obj).getProId(), null);
                        // A name is added only if the group text does not already contain it, so
                        // repeats collapse; for example, two links to process P give "H: P, "
                        // once.
                        sProcess += !sProcess.contains(processVo.getProName()) ? processVo.getProName() + ", " : "";
                    }
                    else if (obj instanceof ProEleBusEntFormVo)
                    {
                        if (sProcess.equals(""))
                        {
                            sProcess = sProcess + title + ": ";
                        }
                        ProcessVo processVo = CoreFacade.getInstance().getProcess(ud.getEnvironmentId(), ((ProEleBusEntFormVo)obj).getProId(), null);
                        // A null process adds nothing, but the heading written above stays in the
                        // group.
                        sProcess += processVo != null && !sProcess.contains(processVo.getProName()) ? processVo.getProName() + ", " : "";
                    }
                    else if (obj instanceof BusEntFormVo)
                    {
                        if (sEntity.equals(""))
                        {
                            sEntity = sEntity + title + ": ";
                        }
                        BusEntityVo busEntity = CoreFacade.getInstance().getBusEntity(ud.getEnvironmentId(), ((BusEntFormVo)obj).getBusEntId());
                        // Entities are reloaded by id so their names can be listed.
                        sEntity += !sEntity.contains(busEntity.getBusEntName()) ? busEntity.getBusEntName() + ", " : "";
                    }
                    else if (obj instanceof FrmFldPropertyVo)
                    {
                        if (sForm.equals(""))
                        {
                            sForm = sForm + title + ": ";
                        }
                        // Field properties are named by the name of the form they belong to.
                        sForm += !sForm.contains(((FrmFldPropertyVo)obj).getFormVo().getFrmName()) ? ((FrmFldPropertyVo)obj).getFormVo().getFrmName() + ", " : "";
                    }
                    else if (obj instanceof MonDocumentVo)
                    {
                        if (mForm.equals(""))
                        {
                            mForm = mForm + title + ": ";
                        }
                        // The monitor document is reloaded by its id to obtain its name.
                        MonDocumentVo monDocumentVo = CoreFacade.getInstance().getMonDocumentVo(ud.getEnvironmentId(), ((MonDocumentVo)obj).getMonDocId(), false);
                        mForm += !mForm.contains(monDocumentVo.getMonDocName()) ? monDocumentVo.getMonDocName() + ", " : "";
                    }
                }
            }
            // Each non-empty group loses its trailing ", " and, except the last, gains "; ". A
            // form used by processes P1, P2 and entity E yields "H1: P1, P2; H2: E; ", with the
            // separator kept although later groups are empty.
            return (sProcess.length() > 0 ? sProcess.substring(0, sProcess.length() - 2) + "; " : "") +
                    (sProTask.length() > 0 ? sProTask.substring(0, sProTask.length() - 2) + "; " : "") +
                    (sEntity.length() > 0 ? sEntity.substring(0, sEntity.length() - 2) + "; " : "") +
                    (sForm.length() > 0 ? sForm.substring(0, sForm.length() - 2) + "; " : "") +
                    (mForm.length() > 0 ? mForm.substring(0, mForm.length() - 2) : "");
        }
        // Reached when notEmpty reports no items; the none label is returned rather than an empty
        // string.
        return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblNoneMssg");
    }

    /**
     * <p>Return all items that are related to group.</p>
     *
     * @param collection items dependent on group
     * @param ud user vo
     * @return list of deps
     */
    private String describeGroupDependencies(Collection<?> collection, UserData ud)
    {
        // Uses the same grouping scheme as describeFormDependencies, over the pool's dependencies:
        // process instances, documents, processes, tasks, users, message pools, substitutes,
        // scheduled activities, campaigns, parent pools and dashboards.
        if (CollectionUtil.notEmpty(collection))
        {
            String sProcessInstances = "";
            String sDocument = "";
            String sProcess = "";
            String sTask = "";
            String sUserProfile = "";
            String sMsgPool = "";
            String sSubstitutePool = "";
            String sBusTask = "";
            String sCampaign = "";
            String sGroupHierarchy = "";
            String sUnused = "";
            String sDashboard = "";


            for (Object obj: collection)
            {
                if (obj instanceof BaseDbVo)
                {
                    // The heading comes from each element's own getLblDeps key, so its wording is
                    // decided by the element class rather than here.
                    String title = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, ((BasicVo) obj).getLblDeps());
                    if (obj instanceof GruDepProInstVo)
                    {
                        if (sProcessInstances.equals(""))
                        {
                            sProcessInstances = title + ": ";
                        }
                        // Process instances are named by the name of their process, so several
                        // instances of one process collapse into a single entry.
                        sProcessInstances += !sProcessInstances.contains(((GruDepProInstVo)obj).getProInstProName()) ? ((GruDepProInstVo)obj).getProInstProName() + ", " : "";
                    }
                    else if (obj instanceof DocumentVo)
                    {
                        if (sDocument.equals(""))
                        {
                            sDocument = title + ": ";
                        }
                        sDocument += !sDocument.contains(((DocumentVo)obj).getDocName()) ? ((DocumentVo)obj).getDocName() + ", " : "";
                    }
                    else if (obj instanceof GruDepProcessVo)
                    {
                        if (sProcess.equals(""))
                        {
                            sProcess = title + ": ";
                        }
                        sProcess += !sProcess.contains(((GruDepProcessVo)obj).getProName()) ? ((GruDepProcessVo)obj).getProName() + ", " : "";
                    }
                    else if (obj instanceof GruDepTasksVo)
                    {
                        if (sTask.equals(""))
                        {
                            sTask = title + ": ";
                        }
                        sTask += !sTask.contains(((GruDepTasksVo)obj).getTskName()) ? ((GruDepTasksVo)obj).getTskName() + ", " : "";
                    }
                    else if (obj instanceof GruDepUsersVo)
                    {
                        if (sUserProfile.equals(""))
                        {
                            sUserProfile = title + ": ";
                        }
                        sUserProfile += !sUserProfile.contains(((GruDepUsersVo)obj).getUsrName()) ? ((GruDepUsersVo)obj).getUsrName() + ", " : "";
                    }
                    else if (obj instanceof EnvMsgPoolVo)
                    {
                        if (sMsgPool.equals(""))
                        {
                            sMsgPool = title + ": ";
                        }
                        // Message pools are named by their toString text.
                        sMsgPool += !sMsgPool.contains(obj.toString()) ? obj.toString() + ", " : "";
                    }
                    else if (obj instanceof UsrSubstitutePoolVo)
                    {
                        if (sSubstitutePool.equals(""))
                        {
                            sSubstitutePool = title + ": ";
                        }
                        // Substitutes are listed by login.
                        sSubstitutePool += !sSubstitutePool.contains(((UsrSubstitutePoolVo)obj).getUsrSubstituteLogin()) ? ((UsrSubstitutePoolVo)obj).getUsrSubstituteLogin() + ", " : "";
                    }
                    else if (obj instanceof SchBusClaActivityVo)
                    {
                        if (sBusTask.equals(""))
                        {
                            sBusTask = title + ": ";
                        }
                        sBusTask += !sBusTask.contains(((SchBusClaActivityVo)obj).getSchName()) ? ((SchBusClaActivityVo)obj).getSchName() + ", " : "";
                    }
                    else if (obj instanceof CampaignVo)
                    {
                        if (sCampaign.equals(""))
                        {
                            sCampaign = title + ": ";
                        }
                        sCampaign += !sCampaign.contains(((CampaignVo)obj).getCmpName()) ? ((CampaignVo)obj).getCmpName() + ", " : "";
                    }
                    else if (obj instanceof PoolHierarchyVo)
                    {
                        if (sGroupHierarchy.equals(""))
                        {
                            sGroupHierarchy = title + ": ";
                        }
                        // Hierarchy entries contribute the parent pool's name.
                        sGroupHierarchy += !sGroupHierarchy.contains(((PoolHierarchyVo)obj).getParentPoolName()) ? ((PoolHierarchyVo)obj).getParentPoolName() + ", " : "";
                    }
                    else if (obj instanceof DashboardVo)
                    {
                        if (sDashboard.equals(""))
                        {
                            sDashboard = title + ": ";
                        }
                        sDashboard += !sDashboard.contains(((DashboardVo)obj).getDashboardName()) ? ((DashboardVo)obj).getDashboardName() + ", " : "";
                    }
                }
            }
            // Groups appear in this fixed order. Only the dashboard group, last in line, is
            // written without a following "; ".
            return (sProcessInstances.length() > 0 ? sProcessInstances.substring(0, sProcessInstances.length() - 2) + "; " : "") +
                    (sDocument.length() > 0 ? sDocument.substring(0, sDocument.length() - 2) + "; " : "") +
                    (sProcess.length() > 0 ? sProcess.substring(0, sProcess.length() - 2) + "; " : "") +
                    (sTask.length() > 0 ? sTask.substring(0, sTask.length() - 2)  + "; " : "") +
                    (sUserProfile.length() > 0 ? sUserProfile.substring(0, sUserProfile.length() - 2) + "; " : "") +
                    (sMsgPool.length() > 0 ? sMsgPool.substring(0, sMsgPool.length() - 2) + "; " : "") +
                    (sSubstitutePool.length() > 0 ? sSubstitutePool.substring(0, sSubstitutePool.length() - 2) + "; " : "") +
                    (sBusTask.length() > 0 ? sBusTask.substring(0, sBusTask.length() - 2) + "; " : "") +
                    (sCampaign.length() > 0 ?  sCampaign.substring(0, sCampaign.length() - 2) + "; " : "") +
                    (sGroupHierarchy.length() > 0 ? sGroupHierarchy.substring(0, sGroupHierarchy.length() - 2) + "; " : "") +
                    (sUnused.length() > 0 ? sUnused.substring(0, sUnused.length() - 2) + "; " : "") +
                    (sDashboard.length() > 0 ? sDashboard.substring(0, sDashboard.length() - 2) : "");
        }
        // Reached when notEmpty reports no items.
        return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblNoneMssg");
    }

    /**
     * <p>Walks the task's process dependencies; the result is always the
     * "none" label.</p>
     *
     * @param dependencies task deps
     * @param ud user vo for translating
     * @return string
     */
    private String describeTaskDependencies(Collection<?> dependencies, UserData ud)
    {
        if (CollectionUtil.notEmpty(dependencies))
        {
            String sProcess = "";
            for (Object obj: dependencies)
            {
                // Every element is cast to BasicVo for its heading key, so the collection may hold
                // only BasicVo instances.
                String title = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, ((BasicVo) obj).getLblDeps());
                if (sProcess.equals(""))
                {
                    sProcess = title + ": ";
                }
                if (obj instanceof ProcessVo)
                {
                    // Process names are appended without a separator and only if not already
                    // contained in the text built so far.
                    sProcess += !sProcess.contains(((ProcessVo)obj).getProName()) ? ((ProcessVo)obj).getProName() : "";
                }
            }
        }
        return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, labelSetId, "lblNoneMssg");
    }

    /**
     * @return the question
     */
    public String getQuestion()
    {
        // Holds the filled title after getElementToReplace has run with at least one code and a
        // handled element type.
        return question;
    }

    /**
     * @param question the question to set
     */
    public void setQuestion(String question)
    {
        // Replaces the question text. Its first placeholder is filled later only while
        // replaceQuestion is non-null and non-empty.
        this.question = question;
    }

    /**
     * @return the answer
     */
    public String getAnswer()
    {
        return answer;
    }

    /**
     * @param answer the answer to set
     */
    public void setAnswer(String answer)
    {
        // The new text becomes the template for getElementToReplace, but replaceAnswer keeps the
        // codes read from the old key, so the placeholders and codes must still line up.
        this.answer = answer;
    }

    /**
     * @return the replaceQuestion
     */
    public Collection<Integer> getReplaceQuestion()
    {
        // Returns null once the question has been filled.
        return replaceQuestion;
    }

    /**
     * @param replaceQuestion the replaceQuestion to set
     */
    public void setReplaceQuestion(Collection<Integer> replaceQuestion)
    {
        // Any non-empty collection re-arms the one-time title fill; only its size is checked,
        // never its values.
        this.replaceQuestion = replaceQuestion;
    }

    /**
     * @return the replaceAnswer
     */
    public Collection<Integer> getReplaceAnswer()
    {
        // Returns the list itself, so changes made by the caller alter which codes the next fill
        // uses.
        return replaceAnswer;
    }

    /**
     * @param replaceAnswer the replaceAnswer to set
     */
    public void setReplaceAnswer(Collection<Integer> replaceAnswer)
    {
        // Codes set here are used in order, one per placeholder; null makes the next
        // getElementToReplace call fail at the loop.
        this.replaceAnswer = replaceAnswer;
    }

    /**
     * @return the lblQuestion
     */
    public String getLblQuestion()
    {
        return lblQuestion;
    }

    /**
     * @param lblQuestion the lblQuestion to set
     */
    public void setLblQuestion(String lblQuestion)
    {
        // Changing the key does not re-resolve the question text.
        this.lblQuestion = lblQuestion;
    }

    /**
     * @return the lblAnswer
     */
    public String getLblAnswer()
    {
        return lblAnswer;
    }

    /**
     * @param lblAnswer the lblAnswer to set
     */
    public void setLblAnswer(String lblAnswer)
    {
        // Changing the key does not re-resolve the answer text or re-read the token codes derived
        // from it in the constructor.
        this.lblAnswer = lblAnswer;
    }
}
