/*
 * Backs the admin screens for message templates. It keeps one template with per-language subject
 * and body translations in editionObject, saves it through CoreFacade together with its permission
 * list, lists and deletes templates, clones one under a new name, and emails a template to users
 * and groups. canCreate, canUpdate, canClone or prepareEmailSending fill the shared editionObject
 * and modeCreate, and confirm, confirmClone, loadTranslations, confirmSend and
 * reloadPreviewMessage later read or change that same object, so one of these loaders must run
 * first. Permissions travel in permissions10, which confirm and confirmClone pass to each insert
 * or update. List rows are built as Ajax cells in a fixed order: permission, name, description,
 * registering user and registration date.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.MesTemTranslationsVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.JMSException;

/**
 * Typed on MessagesTemplatesVo so the inherited admin flow works on templates, and implements
 * IPermissionBean so PermissionBean can read and replace this bean's permissions and object id.
 */
public class MessagesTemplatesBean extends BasicAdminBean<MessagesTemplatesVo> implements IPermissionBean {

    private static final long serialVersionUID = -3565536186681233192L;

    /**
     * Template being created, edited, cloned or emailed. It is null until canCreate, canUpdate or
     * prepareEmailSending sets it, and canUpdate leaves it null when the lookup fails or throws.
     */
    private MessagesTemplatesVo editionObject;

    /**
     * Chooses insert (true) or update (false) in confirm. canCreate sets it; canUpdate and
     * prepareEmailSending clear it.
     */
    private boolean modeCreate = true;

    /**
     * Access entries saved with the template. canCreate starts it empty, and setPermissions
     * replaces it.
     */
    private Collection<ObjAccessVo> permissions10;

    /**
     * Delimiter for the id, user and group lists that arrive in a single request parameter, e.g.
     * "4;9" in processDelete.
     */
    private static final String SEPARATOR = ";";

    /**
     * Checked only against addresses of users reached through groups. The local part has letters,
     * digits, underscore, hyphen or plus, with optional dot-separated segments. After the at sign
     * come a domain label, optional dotted labels, and a required final dotted label of two or
     * more letters, so a domain with no dot fails.
     */
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * The bean name is passed unchanged to BasicAdminBean.
     */
    public MessagesTemplatesBean(String nombreBean) {
        super(nombreBean);
    }

    /**
     * Copies form fields into editionObject, which must already exist, and upper-cases the name,
     * so "welcome" is stored as "WELCOME". Then it rebuilds the translation list from scratch, one
     * entry per configured language that has a subject or a body, and finally hands the request
     * and this bean to PermissionBean.processHttp.
     */
    private void loadFromRequest(HttpServletRequestResponse req) {
        editionObject.setMesTemName(getParameterAsText(req, "mesTemName").toUpperCase());
        editionObject.setMesTemDesc(getParameterAsText(req, "mesTemDesc"));
        editionObject.setMesTemDefLang(getParameterAsInteger(req, "defLang"));
        editionObject.setPrjId(getParameterAsInteger(req, "cmbProject"));
        editionObject.setFlagValue(MessagesTemplatesVo.FLAG_ATTACHMENTS_ENTITY,
                getParameterAsBoolean(req, "mesTemFlagAttachEnt"));
        editionObject.setFlagValue(MessagesTemplatesVo.FLAG_ATTACHMENTS_PROCESS,
                getParameterAsBoolean(req, "mesTemFlagAttachPro"));
        // The plain-text flag is set before the loop because the loop reads it back to choose
        // which body field to keep.
        editionObject.setFlagValue(MessagesTemplatesVo.FLAG_IS_PLAIN_TEXT, getParameterAsBoolean(req, "isPlainText"));
        Collection<MesTemTranslationsVo> translations = new ArrayList<MesTemTranslationsVo>();
        Collection<LanguageVo> languages = getAllLanguages();
        if (CollectionUtil.notEmpty(languages)) {
            for (LanguageVo lang : languages) {
                Integer langId = lang.getLangId();
                // Fields are named after the language id, e.g. language 2 posts subject_2, body_2
                // and noHtml_body_2.
                String subject = getParameterAsHtml(req, "subject_" + langId.intValue());
                String body = getParameterAsHtml(req, "body_" + langId.intValue());
                // en caso de que sea texto plano
                String noHtmlBody = getParameterAsHtml(req, "noHtml_body_" + langId.intValue());
                // With plain text on, the noHtml_body_ value replaces the rich body; otherwise the
                // plain field is ignored.
                body = editionObject.getFlagValue(MessagesTemplatesVo.FLAG_IS_PLAIN_TEXT) ? noHtmlBody : body;
                // A language with both subject and body empty gets no translation, so clearing
                // both fields drops that language from the template.
                if (StringUtil.isEmpty(subject) && StringUtil.isEmpty(body)) {
                    continue;
                }
                MesTemTranslationsVo translation = new MesTemTranslationsVo();
                // Environment and template id are copied from editionObject as they stand when the
                // form is read.
                translation.setEnvId(editionObject.getEnvId());
                translation.setMesTemId(editionObject.getMesTemId());
                translation.setLangId(langId);
                translation.setMesTemTraSubject(subject);
                translation.setMesTemTraBody(body);
                translations.add(translation);
            }
        }
        // Replaces, rather than merges with, the translations loaded by canUpdate.
        editionObject.setTranslations(translations);
        PermissionBean.getInstance().processHttp(req, this);
    }

    /**
     * Linear search that returns the first translation for the language. It returns null when the
     * id, the edited object or its translations are missing, and loadTranslations turns that null
     * into an empty subject and body.
     */
    private MesTemTranslationsVo findTranslation(Integer langId) {
        if (langId != null && editionObject != null && CollectionUtil.notEmpty(editionObject.getTranslations())) {
            for (MesTemTranslationsVo translation : editionObject.getTranslations()) {
                if (langId.equals(translation.getLangId())) {
                    return translation;
                }
            }
        }
        return null;
    }

    /**
     * Only delegates to BasicAdminBean.init; no template state is prepared here, so canCreate or
     * canUpdate must still run before editing.
     */
    @Override
    public void init(HttpServletRequestResponse req) {
        super.init(req);
    }

    /**
     * Returns the live edit object, so callers see later changes made by loadFromRequest or
     * confirmClone.
     */
    @Override
    public MessagesTemplatesVo getEditionObject() {
        return editionObject;
    }

    /**
     * Templates report no dependencies; callers receive null.
     */
    @Override
    public Collection<?> getDependencies(HttpServletRequestResponse req, boolean extendedDisplay) {
        return null;
    }

    /**
     * Prepares a blank template in the user's environment, with the default language from
     * Parameters, an empty translation list and empty permissions. It switches confirm to insert
     * mode and always allows creation.
     */
    @Override
    public boolean canCreate(HttpServletRequestResponse req) {
        modeCreate = true;
        editionObject = new MessagesTemplatesVo();
        editionObject.setEnvId(getUserData(req).getEnvironmentId());
        editionObject.setMesTemDefLang(Parameters.DEFAULT_LANG);
        editionObject.setTranslations(new ArrayList<MesTemTranslationsVo>());
        permissions10 = new ArrayList<ObjAccessVo>();
        return true;
    }

    /**
     * Carga el objeto que se desea editar.
     * 
     * @param req
     *            contiene los datos del request actual
     * @return true si el objeto a editar fue encontrado
     */
    @Override
    public boolean canUpdate(HttpServletRequestResponse req) {
        // Cleared first so a later confirm updates rather than inserts, even when loading fails.
        modeCreate = false;
        Integer mesTemId = getParameterAsInteger(req, "id");
        // Selection is narrowed to this one id, so list rows report selected only for it.
        resetSelected();
        addSelected(mesTemId);
        try {
            editionObject = CoreFacade.getInstance().getMessagesTemplatesVo(getUserData(req).getEnvironmentId(),
                    mesTemId);
            if (editionObject != null) {
                // Translations are fetched separately and attached to the template; when no
                // template is found this step is skipped and the method returns false.
                editionObject.setTranslations(CoreFacade.getInstance().getMesTemTranslations(
                        editionObject.getEnvId(), editionObject.getMesTemId()));
            }
            PermissionBean.getInstance().canUpdate(req, this);
            boolean canUpdate = editionObject != null;
            return canUpdate;
        } catch (DogmaException e) {
            // On a lookup error the edit object is set to null instead of keeping a previous
            // template.
            processException(req, e);
            editionObject = null;
            return false;
        }
    }

    /**
     * Cloning starts from the same load as editing; confirmClone later clears the id and inserts a
     * copy.
     */
    @Override
    public boolean canClone(HttpServletRequestResponse req) {
        return canUpdate(req);
    }

    /**
     * Se encarga de persistir, en la bd, el objeto que se está editando o creando
     * 
     * @param req
     *            contiene los datos del request actual
     * @return Confirmación de la inserción
     */
    @Override
    public AjaxXml confirm(HttpServletRequestResponse req) {
        // If saving throws, xml stays the empty response, and only the messages recorded by
        // processException are attached.
        AjaxXml xml = new AjaxXml();
        UserData userData = getUserData(req);
        try {
            loadFromRequest(req);
            // The mode comes from the last canCreate or canUpdate call, not from this request.
            if (modeCreate) {
                CoreFacade.getInstance().insertMessagesTemplates(editionObject, permissions10, userData);
            } else {
                CoreFacade.getInstance().updateMessagesTemplates(editionObject, permissions10, userData);
            }
            // After the save, the selection holds the id read back from editionObject.
            resetSelected();
            addSelected(editionObject.getMesTemId());
            Parameters.reloadCustomParameters();
            xml = generateResultGoBack(req);
        } catch (DogmaException e) {
            processException(req, e);
        }
        generateXmlMessages(req, xml);
        return xml;
    }

    /**
     * Se encarga de elimnar los objetos seleccionados en la grilla (o listado)
     * 
     * @param req
     *            contiene los datos del request actual
     * @return Resultado de la eliminación
     */

    @Override
    public DeleteResultVo processDelete(HttpServletRequestResponse req) {
        // Deletes each id in the id parameter: "4;9" selects 4 and 9, fetches both templates and
        // removes them in one CoreFacade call. A fetch or remove failure records the error and
        // returns an empty DeleteResultVo. A non-numeric id raises NumberFormatException from
        // Integer.valueOf, which the DogmaException handler does not catch.
        UserData userData = getUserData(req);
        resetSelected();
        try {
            String[] ids = StringUtil.split(getParameterAsString(req, "id"), SEPARATOR);
            Collection<MessagesTemplatesVo> list = new ArrayList<MessagesTemplatesVo>();
            for (String id : ids) {
                Integer idInt = Integer.valueOf(id);
                addSelected(idInt);
                list.add(CoreFacade.getInstance().getMessagesTemplatesVo(userData.getEnvironmentId(), idInt));
            }
            DeleteResultVo res = CoreFacade.getInstance().removeMessagesTemplates(list, userData);
            return res;
        } catch (DogmaException e) {
            processException(req, e);
            return new DeleteResultVo();
        }
    }

    /**
     * Se encarga de obtener la lista de objetos que serán renderizados en el listado
     * 
     * @param req
     *            contiene los datos del request actual
     * @return Listado de navegación que incluye el conjunto de regitros a ser mostrado en el listado.
     * 
     */
    @Override
    public NavigationVo getDataList(HttpServletRequestResponse req) {
        // Turns the 1-based page into an inclusive row range: with 20 rows per page, page 3 asks
        // for rows 41 to 60. A page of zero or less is first set to 1, giving rows 1 to 20.
        try {
            if (currentPage <= 0) {
                currentPage = 1;
            }
            int rowsPerPage = Parameters.ROWS_PER_PAGE;
            Integer maxRows = currentPage * rowsPerPage;
            Integer minRows = maxRows - rowsPerPage + 1;
            NavigationVo nav = CoreFacade.getInstance().getMessagesTemplatesList(minRows, maxRows,
                    (MessagesTemplatesFilterVo) filter);
            return nav;
        } catch (DogmaException e) {
            processException(req, e);
            return new NavigationVo();
        }
    }

    /**
     * Inicializa los criterios de búsqueda del listado de esta clase a partir del request HTTP
     * 
     * @param req
     *            contiene los datos del request actual
     */
    @Override
    public void initFilter(HttpServletRequestResponse req) {
        // Builds a new filter from the request parameters on each call. The environment from the
        // user's data is set after init, so it overrides any environment init read.
        MessagesTemplatesFilterVo newFilter = new MessagesTemplatesFilterVo();
        newFilter.init(req.getRequest());
        newFilter.setEnvId(getUserData(req).getEnvironmentId());
        filter = newFilter;
    }

    /**
     * Adds up to maxForms rows to table. drawnForms must be an ArrayList, because of the cast and
     * the index lookups below. Permission cells come back from PermissionBean in one batch and are
     * paired with templates by position. With maxForms 2 and five templates, two permission
     * requests are built and only the first two templates get rows. Rows are appended only after
     * all of them are built, so a DogmaException prints its trace and returns the table without
     * new rows.
     */
    @Override
    public AjaxTable generatePermissionTable(
            HttpServletRequestResponse req,
            AjaxTable table,
            Collection<? extends BasicVo> drawnForms, int maxForms) {
        ArrayList<MessagesTemplatesVo> mesTems = (ArrayList<MessagesTemplatesVo>) drawnForms;
        Collection<AjaxRow> formRow = new ArrayList<AjaxRow>();
        PermissionBean permBean = PermissionBean.getInstance();

        try {

            Collection<ObjectPermissionVo> objPerm = new ArrayList<ObjectPermissionVo>();
            int i = 0;

            for (MessagesTemplatesVo mesTem : mesTems) {
                // The post-increment lets exactly maxForms templates through before breaking.
                if (i++ >= maxForms) {
                    break;
                }

                // Each permission request carries the template id, this bean's object flag and the
                // template's project id.
                objPerm.add(new ObjectPermissionVo(mesTem.getMesTemId(), getObjectFlag(), mesTem.getPrjId()));
            }

            ArrayList<AjaxCell> listColumnPermission = (ArrayList<AjaxCell>) permBean
                    .generateListColumnPermission(permBean.generatePermissionsList(req, objPerm));

            for (int i1 = 0; i1 < listColumnPermission.size(); i1++) {
                Collection<AjaxCell> col2 = new ArrayList<AjaxCell>();

                col2.add(listColumnPermission.get(i1));

                // Relies on the permission list keeping the order and length of objPerm, so cell i
                // belongs to template i.
                MessagesTemplatesVo mesTem = mesTems.get(i1);
                col2.add(new AjaxCell(StringUtil.escapeHTML(mesTem.getMesTemName())));
                col2.add(new AjaxCell(StringUtil.escapeHTML(mesTem.getMesTemDesc())));
                col2.add(new AjaxCell(mesTem.getRegUser()));
                col2.add(new AjaxCell(getDateAsString(req, mesTem.getRegDate())));

                AjaxRow row = new AjaxRow(col2);
                row.addProperty("id", mesTem.getMesTemId());
                // The selected property is the string form of isSelected, reflecting ids chosen in
                // canUpdate, confirm or processDelete.
                row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(mesTem.getMesTemId())));

                // Permisos
                permBean.generateListColumnRowPermissionProperties(row, listColumnPermission.get(i1));

                formRow.add(row);
            }

            for (AjaxRow row : formRow) {
                table.addChild(null, row);
            }
        } catch (DogmaException de) {
            de.printStackTrace();
        }

        return table;
    }

    /**
     * Devuelve la lista de columnas para el bean para ser renderizada en el listado
     * 
     * @param f
     *            objeto del listado
     * @param req
     *            contiene los datos del request actual
     * @return fila de la grilla con las columnas del objeto.
     */
    @Override
    public AjaxRow getListColumns(BasicVo f, HttpServletRequestResponse req) {
        // Builds the same five cells and row properties as one row of generatePermissionTable. The
        // permission cell is requested for this single template, with null as the third argument.
        MessagesTemplatesVo mesTem = (MessagesTemplatesVo) f;
        Collection<AjaxCell> col = new ArrayList<AjaxCell>();
        PermissionBean permBean = PermissionBean.getInstance();

        AjaxCell listColumnPermission = permBean.generateListColumnCellPermission(req, mesTem.getMesTemId(), null,
                getObjectFlag());

        col.add(listColumnPermission);
        col.add(new AjaxCell(StringUtil.escapeHTML(mesTem.getMesTemName())));
        col.add(new AjaxCell(StringUtil.escapeHTML(mesTem.getMesTemDesc())));
        col.add(new AjaxCell(mesTem.getRegUser()));
        col.add(new AjaxCell(getDateAsString(req, mesTem.getRegDate())));

        AjaxRow row = new AjaxRow(col);
        row.addProperty("id", mesTem.getMesTemId());
        row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(mesTem.getMesTemId())));

        // Permisos
        permBean.generateListColumnRowPermissionProperties(row, listColumnPermission);

        return row;
    }

    /**
     * Se encarga de obtener datos adicionales (para hacer zoom) de un un objeto particular del listado.
     * 
     * @param req
     *            contiene los datos del request actual
     * @return Objeto de ajax que representa una fila de la grilla (o listado) que contiene información adicional sobre
     *         el objeto en particular.
     */
    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse req) {
        // Returns two named cells for the template in id: project name and default language name.
        // Each is an empty string when the template has no project or the lookup finds nothing. On
        // a DogmaException the error is recorded and null is returned instead of a row.
        UserData userData = getUserData(req);
        Integer mesTemId = getParameterAsInteger(req, "id");
        try {
            MessagesTemplatesVo messages = CoreFacade.getInstance().getMessagesTemplatesVo(
                    userData.getEnvironmentId(), mesTemId);
            Collection<AjaxCell> col = new ArrayList<AjaxCell>();
            String project = "";
            if (messages.getPrjId() != null) {
                ProjectVo projectEnt = CoreFacade.getInstance().getProject(messages.getPrjId(),
                        userData.getEnvironmentId());
                if (projectEnt != null) {
                    project = projectEnt.getPrjName();
                }
            }
            col.add(new AjaxCell(project).addAProperty("name", LabelManager.getName(userData, "titPrj")));
            String defLang = "";
            LanguageVo language = CoreFacade.getInstance().getLanguage(messages.getMesTemDefLang());
            if (language != null) {
                defLang = language.getLangName();
            }
            col.add(new AjaxCell(defLang).addAProperty("name", LabelManager.getName(userData,
                    "prmtDefaultLanguage")));
            return new AjaxRow(col);
        } catch (DogmaException e) {
            processException(req, e);
        }
        return null;
    }

    /**
     * Builds a one-field modal asking for the clone's name. It posts back to the last called
     * action with the current tab, action=confirmClone and isAjax=true, and submits by Ajax.
     */
    @Override
    public AjaxXml prepareCloneModal(HttpServletRequestResponse req) {
        UserData userData = getUserData(req);
        AjaxForm form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnClo"),
                "/" + BasicAction.getLastUrlCalled(req) + ".run?tabId=" + getTabId(req)
                        + "&action=confirmClone&isAjax=true");
        form.setAjaxSumbit(true);
        AjaxElement name = AjaxElementFactory.text("mesTemName", LabelManager.getName(userData.getLabelSetId(),
                userData.getLangId(), "lblNom"));
        // Client-side rules: the field is required, must pass validName, and allows at most 50
        // characters.
        name.addProperty("mandatory", "true");
        name.addProperty("class", "validate['required','~validName']");
        name.addProperty("maxlength", "50");
        form.addElement(name);
        form.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnClo")));
        return new AjaxXml(new AjaxLoad(form));
    }

    /**
     * Turns the loaded template into a new record: the id is cleared before the insert, and the
     * name from the modal is upper-cased as in loadFromRequest. Translations and permissions are
     * the ones loaded by canClone and are not reread from the request. On failure, only the
     * recorded messages are returned.
     */
    @Override
    public AjaxXml confirmClone(HttpServletRequestResponse req) {
        AjaxXml xml = new AjaxXml();
        try {
            editionObject.setMesTemId(null);
            editionObject.setMesTemName(getParameterAsString(req, "mesTemName").toUpperCase());
            CoreFacade.getInstance().insertMessagesTemplates(editionObject, permissions10, getUserData(req));
            resetSelected();
            addSelected(editionObject.getMesTemId());
            xml = generateResultGoBack(req);
        } catch (DogmaException e) {
            processException(req, e);
        }
        generateXmlMessages(req, xml);
        return xml;
    }

    /**
     * Stores the caller's collection itself, which confirm and confirmClone then pass to
     * CoreFacade.
     */
    @Override
    public void setPermissions(Collection<ObjAccessVo> permissions) {
        this.permissions10 = permissions;
    }

    /**
     * Id of the template being edited; throws NullPointerException when editionObject is not set.
     */
    @Override
    public Integer getObjectId() {
        return editionObject.getMesTemId();
    }

    /**
     * Constant object flag sent with every permission request and permission cell for templates.
     */
    @Override
    public int getObjectFlag() {
        return 21;
    }

    /**
     * Returns the same collection reference set by canCreate or setPermissions.
     */
    @Override
    public Collection<ObjAccessVo> getPermissions() {
        return this.permissions10;
    }

    /**
     * Languages come from Parameters, so loadFromRequest, loadTranslations and the send form all
     * iterate the same list.
     */
    public Collection<LanguageVo> getAllLanguages() {
        return Parameters.getLanguages();
    }

    /**
     * Emits one language element per configured language, with id, name, subject and body. Values
     * come from editionObject's translations, or are empty when the language has none, and
     * everything is wrapped in a call to the client function processXMLTranslations.
     */
    public AjaxXml loadTranslations(HttpServletRequestResponse req) {
        AjaxFunction function = new AjaxFunction("processXMLTranslations");
        AjaxXml xml = new AjaxXml(new AjaxLoad(function));
        Xml translations = new Xml("translations");
        function.addChild(translations);
        Collection<LanguageVo> languages = getAllLanguages();
        if (CollectionUtil.notEmpty(languages)) {
            for (LanguageVo language : languages) {
                MesTemTranslationsVo translation = findTranslation(language.getLangId());
                Xml xmlLang = new Xml("language");
                xmlLang.addProperty("id", language.getLangId());
                xmlLang.addProperty("name", (Object) language.getLangName());
                xmlLang.addProperty("subject", translation != null ? (Object) translation.getMesTemTraSubject() : "");
                String body = translation != null ? translation.getMesTemTraBody() : "";
                if (editionObject.getFlagValue(MessagesTemplatesVo.FLAG_IS_PLAIN_TEXT)) {
                    // The replacement turns each newline into four literal characters, backslash n
                    // backslash r, e.g. a line break between "a" and "b" becomes a\n\rb.
                    body = body.replaceAll("\n", "\\\\n\\\\r"); // Se procesa del lado del cliente JavaScript
                }
                xmlLang.addProperty("body", (Object) body);
                translations.addChild(xmlLang);
            }
        }
        generateXmlMessages(req, xml);
        return xml;
    }

    /**
     * Builds the send form: user and group text fields, a language combo whose first option is
     * blank and whose values are language codes, and a preview in the default language. Unless
     * isInside is true, the template in id and its translations are reloaded into editionObject,
     * replacing any edit in progress. Any exception is printed to standard output and null is
     * returned.
     */
    public AjaxXml prepareEmailSending(HttpServletRequestResponse req) {
        // Update mode, so a confirm after this updates the template rather than inserting it
        // again.
        modeCreate = false;
        UserData userData = getUserData(req);
        Integer mesTemId = getParameterAsInteger(req, "id");
        resetSelected();
        addSelected(mesTemId);
        AjaxXml xml = null;
        try {

            if (!getParameterAsBoolean(req, "isInside")) {
                editionObject = CoreFacade.getInstance().getMessagesTemplatesVo(userData.getEnvironmentId(), mesTemId);
                editionObject.setTranslations(CoreFacade.getInstance().getMesTemTranslations(editionObject.getEnvId(),
                        editionObject.getMesTemId()));
            }

            AjaxForm form = new AjaxForm(LabelManager.getName(userData, "sbtDatMen"),
                    "/apia.design.MessagesTemplatesAction.run?tabId=" + getTabId(req) + "&action=confirmSend"
                            + "&isAjax=true");
            Collection<MesTemTranslationsVo> translations = editionObject.getTranslations();

            form.addElement(AjaxElementFactory.text("usuarios", LabelManager.getName(userData, "lblInsUsers")));
            form.addElement(AjaxElementFactory.text("grupos", LabelManager.getName(userData, "lblInsGroups")));

            Collection<LanguageVo> languages = getAllLanguages();
            AjaxElement cmbIdiomaEnvio = AjaxElementFactory.select("idiomaEnvio",
                    LabelManager.getName(userData, "lblSelLanguage"));
            cmbIdiomaEnvio.setOnChange("reloadMessages(this)");
            cmbIdiomaEnvio.addOption(new AjaxOption());
            Iterator<LanguageVo> itLan = languages.iterator();
            while (itLan.hasNext()) {
                LanguageVo language = itLan.next();
                cmbIdiomaEnvio.addOption(new AjaxOption(language.getLangCode(), language.getLangName()));
            }
            cmbIdiomaEnvio.prepareToGenerate();

            form.addElement(cmbIdiomaEnvio);
            form.addElement(AjaxElementFactory.empty());
            // Only the default-language translation is previewed. The loop stops at the first
            // match, and no preview is added when that language has no translation.
            Iterator<MesTemTranslationsVo> it = translations.iterator();
            while (it.hasNext()) {
                MesTemTranslationsVo translation = it.next();
                if (translation.getLangId().equals(editionObject.getMesTemDefLang())) {
                    AjaxElement preview = AjaxElementFactory
                            .columnText(LabelManager.getName(userData, "msgMsgPreview") + ":");
                    preview.addProperty("class", "highlited");
                    form.addElement(preview);
                    form.addElement(AjaxElementFactory.empty());
                    AjaxElement subject = AjaxElementFactory.columnText(LabelManager.getName(userData, "titMsgSubject")
                            + ":");
                    subject.addProperty("class", "highlited");
                    form.addElement(subject);
                    AjaxElement subject2 = AjaxElementFactory.columnText(
                            StringUtil.escapeHTML(translation.getMesTemTraSubject()), true);
                    subject2.setId("msgSubject");
                    form.addElement(subject2);
                    form.addElement(AjaxElementFactory.empty());
                    AjaxElement message = AjaxElementFactory.columnText(LabelManager.getName(userData, "titMsgMessage")
                            + ":");
                    message.addProperty("class", "highlited");
                    form.addElement(message);
                    AjaxElement message2 = AjaxElementFactory.columnText(
                            StringUtil.ParseHTML(translation.getMesTemTraBody()), true);
                    message2.setId("msgMessage");
                    form.addElement(message2);
                    break;
                }
            }
            form.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "btnSend"), ""));

            xml = new AjaxXml(new AjaxLoad(form));
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
        return xml;
    }

    /**
     * Collects addresses from the semicolon-separated usuarios and grupos fields, picks the
     * translation for the chosen language code and sends it through DogmaUtil.sendMail. The
     * addresses go in the third array, and the first two arrays are empty. Returns a success form
     * with the address count, or a showModalIfError call when no address is found or sending
     * fails. Relies on editionObject loaded by prepareEmailSending.
     */
    public AjaxXml confirmSend(HttpServletRequestResponse req) {

        AjaxXml xml;

        String usuarios = getParameterAsString(req, "usuarios");
        String grupos = getParameterAsString(req, "grupos");

        String idiomaEnvio = getParameterAsString(req, "idiomaEnvio");

        UserData userData = getUserData(req);

        // Starts at 0 and changes only when a code was sent and the lookup succeeds; when no
        // translation has id 0, the default language is used below.
        Integer langId = 0;
        if (idiomaEnvio != null && !idiomaEnvio.equals("")) {
            try {
                langId = CoreFacade.getInstance().getLanguageByCode(idiomaEnvio).getLangId();
            } catch (DogmaException e) {
                e.printStackTrace();
            }
        }

        Collection<String> emailUsers = new ArrayList<String>();
        Collection<String> cantValidates = new ArrayList<String>();
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = null;

        /*
         * Si hay usuarios hago split de ellos y voy obteniendo un usuario en cada iteración.
         */
        if (usuarios != null && usuarios.length() > 0) {
            // Direct user names add their address only when existUser returns -1 and the address
            // is non-empty. These addresses are neither pattern-checked nor deduplicated. Any
            // exception stops the remaining names, but addresses already added are kept.
            String[] users = usuarios.split(SEPARATOR);
            try {
                for (String userId : users) {

                    if (CoreFacade.getInstance().existUser(userId) == -1) {

                        UserVo user = CoreFacade.getInstance().getUser(userId);
                        if ((user.getUsrEmail() != null) && (user.getUsrEmail().length() > 0)) {
                            emailUsers.add(user.getUsrEmail());
                        }
                    }

                }

            } catch (Exception e) {
                if (e instanceof DogmaException) {

                }
            }
        }

        /*
         * Si hay grupos hago split de ellos y obtengo los usuarios de cada uno y los agrego al conjunto de
         * usuarios(Ya existente) correspondiente a esta fila
         */
        if (grupos != null && !grupos.equals("")) {
            // Each group has its own try, so a failing group prints its trace and the next group
            // still runs. The getPool result is not used.
            String[] groups = grupos.split(SEPARATOR);

            if (groups != null) {
                for (String groupId : groups) {
                    try {
                        CoreFacade.getInstance().getPool(groupId);
                        Collection<String> users = CoreFacade.getInstance().getUsersInGroup(
                                getUserData(req).getEnvironmentId(), groupId);
                        if (users != null) {
                            for (String usrId : users) {

                                UserVo userGrp = CoreFacade.getInstance().getUser(usrId);

                                String email = userGrp.getUsrEmail();

                                // usuarios sin email no se pueden validar
                                if (email == null) {
                                    continue;
                                }

                                // Check through matching the stored regex with the passed String/EmailId

                                matcher = pattern.matcher(email);

                                // A matching address is added once, and a repeat of one already
                                // collected is skipped silently. An address failing EMAIL_PATTERN
                                // goes to cantValidates instead.
                                if (!emailUsers.contains(email) && matcher.matches()) {
                                    emailUsers.add(email);
                                    continue;
                                }
                                if (!matcher.matches()) {
                                    cantValidates.add(email);
                                }
                            }
                        }
                    } catch (DogmaException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Copies the collected addresses, in collection order, into the array form sendMail takes.
        String[] emails = new String[emailUsers.size()];
        int i = 0;
        for (String email : emailUsers)
            emails[i++] = email;

        String subject = null;
        String body = null;
        String defSubject = null;
        String defBody = null;

        // One pass finds both the chosen-language and the default-language translation; if several
        // share a language, the last one wins.
        for (MesTemTranslationsVo temp : editionObject.getTranslations()) {

            if (temp.getLangId().equals(editionObject.getMesTemDefLang())) {
                defSubject = temp.getMesTemTraSubject();
                defBody = temp.getMesTemTraBody();
            }
            if (temp.getLangId().equals(langId)) {
                subject = temp.getMesTemTraSubject();
                body = temp.getMesTemTraBody();
            }

        }

        try {
            // With at least one address, the chosen translation is sent when both its subject and
            // body are non-null, otherwise the default-language one. Both are passed through
            // StringUtil.unEscapeHTML first.
            if (emailUsers.size() > 0) {
                AjaxForm form = new AjaxForm("");
                if (subject != null && body != null) {
                    DogmaUtil.sendMail(new String[] {}, new String[] {}, emails,
                            StringUtil.unEscapeHTML(subject),
                            StringUtil.unEscapeHTML(body),
                            null,
                            false,
                            null);
                } else {
                    DogmaUtil.sendMail(new String[] {}, new String[] {}, emails, StringUtil.unEscapeHTML(defSubject),
                            StringUtil.unEscapeHTML(defBody), null, false, null);
                }
                form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgSuccSent")));
                form.addElement(AjaxElementFactory.empty());
                form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblCantEmails")
                        + ": " + emailUsers.size()));
                form.setCloseAll(true);
                xml = new AjaxXml(new AjaxLoad(form));
            } else {
                // With no address, nothing is sent and the client gets showModalIfError with the
                // noEmailAdresses and emptySet message.
                AjaxFunction function = new AjaxFunction("showModalIfError");
                function.addMessage(new AjaxFunction.Message("noEmailAdresses", "emptySet"));
                xml = new AjaxXml(new AjaxLoad(function));
            }
        } catch (JMSException e) {
            e.printStackTrace();
            AjaxFunction function = new AjaxFunction("showModalIfError");
            function.addMessage(new AjaxFunction.Message(e.toString()));
            xml = new AjaxXml(new AjaxLoad(function));
        } catch (IOException e) {
            e.printStackTrace();
            AjaxFunction function = new AjaxFunction("showModalIfError");
            function.addMessage(new AjaxFunction.Message(e.toString()));
            xml = new AjaxXml(new AjaxLoad(function));
        } catch (Exception e) {
            e.printStackTrace();
            AjaxFunction function = new AjaxFunction("showModalIfError");
            function.addMessage(new AjaxFunction.Message(e.toString()));
            xml = new AjaxXml(new AjaxLoad(function));
        }
        return xml;
    }

    /**
     * Builds the preview for the language code in the value parameter. With no translation for
     * that language it sends four elements: an empty hidden field, the default subject and body,
     * and the default language id. Otherwise it sends just the chosen subject and body. Both paths
     * HTML-escape the subject and body.
     */
    public AjaxXml reloadPreviewMessage(HttpServletRequestResponse req) {
        String idiomaEnvio = getParameterAsString(req, "value");
        Integer langId = 0;
        if (idiomaEnvio != null && !idiomaEnvio.equals("")) {
            try {
                langId = CoreFacade.getInstance().getLanguageByCode(idiomaEnvio).getLangId();
            } catch (DogmaException e) {
                e.printStackTrace();
            }
        }
        String subject = null;
        String body = null;
        String defSubject = null;
        String defBody = null;
        String defSubId = null;
        for (MesTemTranslationsVo temp : editionObject.getTranslations()) {
            if (temp.getLangId().equals(editionObject.getMesTemDefLang())) {
                defSubject = temp.getMesTemTraSubject();
                defBody = temp.getMesTemTraBody();
                defSubId = String.valueOf(temp.getLangId());
            }
            if (temp.getLangId().equals(langId)) {
                subject = temp.getMesTemTraSubject();
                body = temp.getMesTemTraBody();
            }
        }

        AjaxForm form = new AjaxForm("");
        // A translation counts as missing only when both subject and body are null. The default
        // values used instead stay null if the default language has no translation either.
        if ((subject == null && body == null)) {
            form.addElement(AjaxElementFactory.hidden("", ""));
            form.addElement(AjaxElementFactory.columnText(StringUtil.escapeHTML(defSubject), true));
            form.addElement(AjaxElementFactory.columnText(StringUtil.escapeHTML(defBody), true));
            form.addElement(AjaxElementFactory.columnText(defSubId));
        } else {
            form.addElement(AjaxElementFactory.columnText(StringUtil.escapeHTML(subject), true));
            form.addElement(AjaxElementFactory.columnText(StringUtil.escapeHTML(body), true));
        }
        return new AjaxXml(new AjaxLoad(form));
    }

    /**
     * @return the modeCreate
     */
    public boolean isModeCreate() {
        return modeCreate;
    }

    /**
     * @return the modeCreate
     */
    public boolean getModeCreate() {
        return modeCreate;
    }

    /**
     * Casts the listed object to a template and returns its id; any other BasicVo type throws
     * ClassCastException.
     */
    @Override
    public Integer getObjectId(BasicVo obj) {
        MessagesTemplatesVo messages = (MessagesTemplatesVo) obj;
        return messages.getMesTemId();
    }

    /**
     * Same cast as getObjectId(BasicVo), returning the template name instead.
     */
    @Override
    public String getObjectName(BasicVo obj) {
        MessagesTemplatesVo messages = (MessagesTemplatesVo) obj;
        return messages.getMesTemName();
    }

}
