package com.talvalor.bean.security;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LabelsVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.filter.LabelFilterVo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Backs the label-set maintenance screens: a paged list, create and update through an uploaded
 * form, delete, per-language export to CSV and XLS, and label import from a file. The set being
 * edited and any labels imported but not yet saved stay in this bean between requests.
 */
public class LabelBean extends DogmaAbstractNavigationBean {

    private LabelFilterVo labelFilter = new LabelFilterVo();

    private LblSetVo labelsSet = new LblSetVo();

    // Identificador del idioma a descargar
    private Integer langToDownload = null;

    /**
     * Dependencies of the last row checked in calculateDependencies; null until that runs.
     */
    private java.util.Collection dependencies = null;
    
    /**
     * Maps a language id to the labels imported from a file for that language. importLanguage
     * fills it, applyUploadForm attaches the entries to the set's languages before insert or
     * update, and both exports read it before the stored labels.
     */
    private java.util.HashMap labelsByLanguage = new java.util.HashMap();

    /**
     * Constructor por defecto
     */
    public LabelBean() {
        super();
    }
    
    /**
     * Copies the uploaded form into labelsSet. Fields come from the upload data's field map, not
     * from request parameters. Returns null and queues an error message when the upload fails.
     */
    private com.talvalor.util.UploadDataX applyUploadForm(HttpServletRequest request) {
        //Upload
        com.talvalor.util.UploadDataX uData = uploadDocument(request, request.getSession().getId());
        if (uData != null) {
            HashMap hm = uData.getFields();
            String sName = (String) hm.get("txtLblSetName");
            String sDesc = (String) hm.get("txtLblSetDesc");
            String sLanDef = (String) hm.get("cmbLan");
            String sRadDef = (String) hm.get("radDef");
            // The name is stored upper-cased, so "custom" is saved as "CUSTOM".
            labelsSet.setLblSetName(sName.toUpperCase());
            labelsSet.setLblSetDesc(sDesc);
            // El radio tiene precedencia sobre el combo, si se indica...
            if (sRadDef != null && sRadDef.length() > 0) {
                // A non-numeric value throws NumberFormatException, which the callers'
                // DogmaException handlers do not catch.
                labelsSet.setLangId(Integer.valueOf(sRadDef));
            } else {
                labelsSet.setLangId(Integer.valueOf(sLanDef));
            }
            
            // idiomas que no se han borrado...
            String sNotDeleted = (String) hm.get("notDeleted");
            // Comma-separated ids of languages still on the form. A missing field means none is
            // listed, so only languages 1, 2 and 3 survive.
            String[] sArrNotDeleted = (sNotDeleted != null)? com.st.util.StringUtil.split(sNotDeleted, ",") : new String[0];

            // Se conservan los idiomas 1, 2 y 3 y los que no se han borrado
            java.util.Collection nueva = new java.util.ArrayList();
            java.util.Iterator ite = labelsSet.getLanguages().iterator();
            while(ite.hasNext()) {
                // Asignar los labels cargados (si los hay...);
                LanguageVo langVo = (LanguageVo) ite.next(); 
                // Languages with no import in this session get a null label collection.
                langVo.setLabels((java.util.Collection) labelsByLanguage.get(langVo.getLangId()));
                
                // Ids are compared in string form. Languages 1, 2 and 3 are always kept; with
                // notDeleted "4,7", languages 4 and 7 are kept as well.
                if (com.st.util.StringUtil.inArray(sArrNotDeleted, langVo.getLangId().toString()) ||
                    3 == langVo.getLangId().intValue() ||
                    1 == langVo.getLangId().intValue() ||
                    2 == langVo.getLangId().intValue()) {
                    nueva.add(langVo);
                }
            }
            // Replaces the whole list, so a language dropped on the form is absent from the set
            // passed to the service.
            labelsSet.setLanguages(nueva);
        } else {
            addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
            return null;
        }
        return uData;
    }  
    
    /**
     * Calcula las dependencias de los grupos si procede
     *
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            // Every checked row overwrites the previous one, so with several rows checked the last
            // one sets both dependencies and id.
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    this.dependencies =
                        com.talvalor.business.labels.LabelSetService.getInstance().
                        getLabelSetDependencies(Integer.valueOf(request.getParameter("hidLblSetId" + i)));
                    setId(request.getParameter("hidLblSetId" + i));
                }
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }    
    /**
     * Carga la información de la pagina indicada
     * @param newPage Numero de pagina a survir 
     * @param request Peticion del usuario
     */
    @Override
    public java.util.Collection gotoPage(int newPage, HttpServletRequest request) {
        try {
            // Reset on every page load, so the row loops in remove and getLabelsSet scan this many
            // checkboxes.
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            // The record range is 1-based and inclusive. Page 3 with 20 rows per page asks for
            // records 41 to 60.
            Integer lastRecord = (newPage * rowsPerPage);
            Integer firstRecord = (lastRecord - rowsPerPage) + 1;
            NavigationVo nVo = null;
            nVo = com.talvalor.business.labels.LabelSetService.getInstance().getPagedLabelSets(firstRecord, lastRecord, this.labelFilter);
            totalRecords = nVo.getMaxCount();
            fakedPage = false;
            return nVo.getData();
        } catch (DogmaException de) {
            addMessage(de);
            // On failure the page shows an empty list plus the message, and totalRecords keeps its
            // old value.
            return new java.util.ArrayList();
        }
    }
    /**
     * Decide el tipo de operación a realizar
     * 
     * @param request Petición web
     * @return true si la operacón se realizo con éxito, false en otro caso
     */
    public boolean confirm(HttpServletRequest request) {
        // Comprobar si el sistema tiene o no identificador del grupo.
        if (labelsSet != null && labelsSet.getLblSetId() != null) {
            // A set with an id was loaded from the database and is updated. A null id means a new
            // set.
            return update(request);
        } else {
            return include(request);
        }
    }
    
    /**
     * Inserta el grupo en base de datos.
     * 
     * @param request Petición de usuario.
     * @return true si la operacón se realizo con éxito, false en otro caso
     */
    public boolean include(HttpServletRequest request) {
        try {
            // Form values must be in labelsSet before the service call, because the service reads
            // only the bean's copy.
            if (applyUploadForm(request) == null) {
                return false;
            }
            com.talvalor.business.labels.LabelSetService.getInstance().insertLabelSet(labelsSet, getUserId(request));
            
            // Reached only after the insert succeeded; a failed insert skips the label reload.
            com.st.util.labels.LabelManager.loadLabels();

            setOperationComplete();
            return true;
        } catch (DogmaException e) {
            // Clears any id set during the failed insert, so the next confirm() calls include()
            // again rather than update().
            labelsSet.setLblSetId(null);
            addMessage(e);
            return false;
        }
    }

    /**
     * Actualiza el grupo seleccionado en base de datos.
     * 
     * @param request Petición de usuario
     * @return true si la operacón se realizo con éxito, false en otro caso
     */
    public boolean update(HttpServletRequest request) {
        try {
            if (applyUploadForm(request) == null) {
                return false;
            }
            com.talvalor.business.labels.LabelSetService.getInstance().updateLabelSet(labelsSet, getUserId(request));
            
            com.st.util.labels.LabelManager.loadLabels();

            setOperationComplete();
            return true;
        } catch (DogmaException de) {
            addMessage(de);
            return false;
        }
    }


    /**
     * Elimina los registros seleccionados de la base de datos.
     *
     * @param request Petición del usuario.
     */
    public void remove(HttpServletRequest request) {
        try {
            java.util.Collection toDelete = new java.util.ArrayList();
            // A row counts only when its checkbox is "on". Its id comes from the hidden field with
            // the same index.
            for (int i = 0; i < rowsPerPage; i++) { // obtenemos los elementos a borrar
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    LblSetVo rVo = new LblSetVo();
                    rVo.setLblSetId(Integer.valueOf(request.getParameter("hidLblSetId" + i)));
                    // Sends the full object from the current page when one matches the id.
                    // Otherwise the object carrying only the id is sent.
                    Collection currentList = getList();
                    if (currentList != null) {
                        Iterator it1 = currentList.iterator();
                        while (it1.hasNext()) {
                            LblSetVo item = (LblSetVo) it1.next();
                            if (item.getLblSetId().equals(rVo.getLblSetId())) {
                                rVo = item;
                            }
                        }
                    }
                    toDelete.add(rVo);
                }
            }
            java.util.Collection result = null;
            result = com.talvalor.business.labels.LabelSetService.getInstance().deleteLabelSets(toDelete, getUserId(request));
            // A non-empty result counts as failure. Its strings are joined as "A, B, C" and passed
            // as the one argument of msgLblLisSetUse. Only a null or empty result completes the
            // operation.
            if (result != null && result.size() > 0) {
                java.util.Iterator it2 = result.iterator();
                String cadelo = (String) it2.next();
                while(it2.hasNext()) {
                    cadelo += ", " + (String)it2.next();
                }
                Collection vars = new ArrayList();
                vars.add(cadelo);
                addMessage(new DogmaException("msgLblLisSetUse", vars));
            } else {
                setOperationComplete();
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    /**
     * Obtiene un grupo usando su identificador interno.
     *
     * @param request  Petición del usuario
     * @return true si se recupero con exito, false en otro caso.
     */
    public boolean getLabelsSet(HttpServletRequest request) {
        try {
            LblSetVo rVo = new LblSetVo();
            // The last checked row wins. With no row checked the id stays null and the lookup uses
            // null.
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    rVo.setLblSetId(Integer.valueOf(request.getParameter("hidLblSetId" + i)));
                    setId(request.getParameter("hidLblSetId" + i));
                }
            }
            labelsSet = com.talvalor.business.labels.LabelSetService.getInstance().getLabelSet(rVo.getLblSetId());
            if (labelsSet != null) {
                // Languages are fetched in a separate call and only when the set exists.
                labelsSet.setLanguages(com.talvalor.business.labels.LabelSetService.getInstance().
                   getLabelSetLanguages(labelsSet.getLblSetId()));
            }
            if (labelsSet == null) {
                // A missing set marks the operation as not allowed, and the method returns false.
                setOperationNotAllow();
            }
            return labelsSet != null;
        } catch (DogmaException de) {
            addMessage(de);
            return false;
        }
    }

    /**
     * Devuelve todos los idiomas disponibles en el gestor
     * 
     * @return Coleccion de idiomas
     */
    public java.util.Collection<LanguageVo> getAllLanguages() {
        try {
            return com.tortezo.core.CoreFacade.getInstance().getAllLanguages();
        } catch (DogmaException e2) {
            addMessage(e2);
            return new java.util.ArrayList<LanguageVo>();
        }
    }

    /**
     * Exporta los labels a texto plano separado por Parameters.CSV_FIELD_SEPARATOR
     * 
     * @param request Peticion del cliente
     * @return Cadena con el formato CSV
     */
    public String exportLangTxt(HttpServletRequest request) {
        // Idioma usuario
        Integer labSetId = this.getUserData(request).getLabelSetId();
        Integer langId = this.getUserData(request).getLangId();
        StringBuffer cadelo = new StringBuffer();
        try {
            // Labels imported in this session for the language take priority over stored ones.
            java.util.Collection allLabels = (java.util.Collection) labelsByLanguage.get(langToDownload);
            if (allLabels == null) {
                Integer labelSetId = 
                    (labelsSet.getLblSetId() != null)? labelsSet.getLblSetId() : com.talvalor.Parameters.DEFAULT_LABEL_SET;
                // Stored labels are queried only when nothing was imported for this language,
                // using the set's own id.
                allLabels = com.talvalor.business.labels.LabelSetService.getInstance().getLanguageLabels(labelsSet.getLblSetId(), langToDownload);
            }
            // Header captions come from the current user's label set and language, not from the
            // language being exported.
            cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblId"), true)).append(Parameters.CSV_FIELD_SEPARATOR);
            cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblNom"), true)).append(Parameters.CSV_FIELD_SEPARATOR);
            cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblTooTip"), true)).append(Parameters.CSV_FIELD_SEPARATOR);
            cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblDes"), true)).append(Parameters.CSV_FIELD_SEPARATOR);
            cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblAcckey"), true)).append(Parameters.CSV_FIELD_SEPARATOR);
            cadelo.append("\r\n");
            if (allLabels != null) {
                java.util.Iterator ite = allLabels.iterator();
                LabelsVo vo = null;
                while(ite.hasNext()) {
                    vo = (LabelsVo) ite.next();
                    cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(vo.getLblId(), true)).append(Parameters.CSV_FIELD_SEPARATOR);
                    cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(vo.getLblName(), true)).append(Parameters.CSV_FIELD_SEPARATOR);
                    cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(vo.getLblToolTip(), true)).append(Parameters.CSV_FIELD_SEPARATOR);
                    cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(vo.getLblDesc(), true)).append(Parameters.CSV_FIELD_SEPARATOR);
                    cadelo.append(com.talvalor.util.DownloadUtil.fmtStr(vo.getLblAccessKey(), true));
                    // Every row, including the header, ends with CRLF.
                    cadelo.append("\r\n"); 
                }
            }
        } catch (DogmaException e) {
            super.addMessage(e);
            // On error the message text follows whatever was already written, and the result is
            // still returned as the file content.
            cadelo.append(e.getMessage());
        }
        return cadelo.toString();
    }

    /**
     * Exporta los labels a XLS
     * 
     * @param request Peticion del cliente
     * @return Path con el fichero exportado
     */
    public String exportLangExcel(HttpServletRequest request) {
        //  Idioma usuario
        Integer labSetId = this.getUserData(request).getLabelSetId();
        Integer langId = this.getUserData(request).getLangId();
        int x = 0, y = 0;
        // xls file path
        String xls = Parameters.TMP_FILE_STORAGE + "/" + request.getSession().getId()+".xls";
        try {
            WritableCellFormat headerFormat = new WritableCellFormat();
            // Line Color
            headerFormat.setBackground(Colour.BLACK);
            WorkbookSettings ws = new WorkbookSettings();
            // The workbook locale is fixed and does not follow the user's locale.
            ws.setLocale(new Locale("en", "EN"));
            WritableWorkbook workxls = Workbook.createWorkbook(new File(xls), ws);
            WritableSheet sheet =
            workxls.createSheet(
               com.st.util.labels.LabelManager.getName(labSetId, langId, "sbtDatEti"), 0);
            try {
                java.util.Collection allLabels = (java.util.Collection) labelsByLanguage.get(langToDownload);
                if (allLabels == null) {
                    Integer labelSetId = 
                        (labelsSet.getLblSetId() != null)? labelsSet.getLblSetId() : com.talvalor.Parameters.DEFAULT_LABEL_SET;
                    allLabels = 
                        com.talvalor.business.labels.LabelSetService.getInstance().getLanguageLabels(
                            (labelsSet.getLblSetId() != null)? labelsSet.getLblSetId() : labSetId, langToDownload);
                }
                // Headers
                sheet.addCell(new Label(x++,y,com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblId"), headerFormat)); 
                sheet.addCell(new Label(x++,y,com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblNom"), headerFormat)); 
                sheet.addCell(new Label(x++,y,com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblTooTip"), headerFormat)); 
                sheet.addCell(new Label(x++,y,com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblDes"), headerFormat)); 
                sheet.addCell(new Label(x++,y,com.st.util.labels.LabelManager.getToolTip(labSetId, langId, "lblAcckey"), headerFormat)); 
                y++;
                // Row 0 holds the five headers in columns 0 to 4. Data starts at row 1.
                x = 0;
                if (allLabels != null) {
                    java.util.Iterator ite = allLabels.iterator();
                    LabelsVo vo = null;
                    while(ite.hasNext()) {
                        x = 0;
                        vo = (LabelsVo) ite.next();
                        sheet.addCell(new Label(x++, y, vo.getLblId()));
                        sheet.addCell(new Label(x++, y, vo.getLblName()));
                        sheet.addCell(new Label(x++, y, vo.getLblToolTip()));
                        sheet.addCell(new Label(x++, y, vo.getLblDesc()));
                        sheet.addCell(new Label(x++, y, vo.getLblAccessKey()));
                        y++;
                    }
                }
            } catch (DogmaException e) {
                super.addMessage(e);
                // The error goes in the next free cell, and the workbook is still written and
                // closed.
                sheet.addCell(new Label(x, y, "ERROR: " + e.getMessage()));
            }
            // The sheet reaches the file only on write(), which must come before close().
            workxls.write(); 
            workxls.close();
        } catch (WriteException we) {
            this.addMessage(new DogmaException(we));
        } catch (IOException ioe) {
            this.addMessage(new DogmaException(ioe));
        }
        return xls;
    }
    
    /**
     * Inserta los idiomas de un fichero en el grupo de etiquetas deseado.
     * 
     * @param request Petición del usuario
     */
    public void importLanguage(HttpServletRequest request) {
        try {
           UploadDataX uData = applyUploadForm(request);
            // Recuperar la lista de labels del fichero
            if (uData != null) {
               String fileName = uData.getFileName();
               // Matches the name uploadDocument stores the file under, "<sessionId>$$<original
               // name>", from the same session id and separator.
               String serverFileName = request.getSession().getId() + "$$" + fileName;  
               // The composed name must resolve to a file directly inside TMP_FILE_STORAGE. A name
               // such as "../x" resolves elsewhere and is refused.
               if (!isInUploadFolder(serverFileName)) {
                   addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
                   return;
               }
               // The target language comes from the combo, even when applyUploadForm took the
               // set's language from the radio.
               Integer idioma = Integer.valueOf((String) uData.getFields().get("cmbLan"));
               
               LanguageVo langVo = com.tortezo.core.CoreFacade.getInstance().getLanguage(idioma);
               // An unknown language id imports nothing and queues no message.
               if (langVo != null) {
                   // Cargar labels del fichero...
                   java.util.Collection nueva = 
                       com.talvalor.business.labels.LabelSetService.getInstance().importLabels(serverFileName);
                   // Replaces any earlier import for the same language. The labels are kept here
                   // until an insert or update attaches them.
                   this.labelsByLanguage.put(langVo.getLangId(), nueva);
                   // Added after applyUploadForm has already filtered the list, so the imported
                   // language shows on the form. It is added only once.
                   if (!labelsSet.hasLanguage(langVo)) {
                       labelsSet.getLanguages().add(langVo);
                   }
                } 
            }            
        } catch (DogmaException e) {
            this.addMessage(e);
        }
     }         
    
    /**
     * True only when the canonical path's direct parent is the canonical TMP_FILE_STORAGE. An I/O
     * error while resolving counts as outside.
     */
    private boolean isInUploadFolder(String name) {
        try {
            File base = new File(Parameters.TMP_FILE_STORAGE).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Prepara el bean para recibir un nuevo grupo.
     * @return indica si ha sido posible limpiar el grupo actual.
     */
    public boolean clearLabelsSet() {
        try {  
            labelsSet = new LblSetVo();
            // A new set starts with the default language and the default language list.
            labelsSet.setLangId(Parameters.DEFAULT_LANG);
            labelsSet.setLanguages(com.tortezo.core.CoreFacade.getInstance().getDefaultLanguages());
            return true;
        } catch (DogmaException e1) {
            addMessage(e1);
            return false;
        }
     }

     /**
     * Devuelve las dependencias de un grupo en formato texto.
     * @param request Petición del usuario.
     * @param section Sección dónde pintar las etiquetas.
     * @return las dependencias en formato texto.
     */
    public String exportDepsTxt(HttpServletRequest request, String section) {
        // Environments print under one heading and parameter dependencies under another. Each
        // heading appears once, before its first item, so groups follow the order of first
        // occurrence.
        StringBuffer txt = new StringBuffer();
        com.talvalor.vo.EnvironmentVo envVo = null;
        com.talvalor.vo.ParametersVo parVo = null;
        java.util.Collection deleves = this.getDependencies();
        if (deleves != null && deleves.size() > 0) {
            boolean first1 = true;
            boolean first2 = true;
            java.util.Iterator ite = deleves.iterator();
            while (ite.hasNext()) {
                Object obj = ite.next();
                if (obj instanceof EnvironmentVo) {
                   envVo = (EnvironmentVo) obj;
                   if (first1) {
                      txt.append("\r\n");
                      txt.append(com.st.util.labels.LabelManager.getName(section, "sbtDepEnv") + ":");
                      first1 = false;
                      txt.append("\r\n");
                   }
                   txt.append(" - " + envVo.getEnvName());
                   txt.append("\r\n");
                } else if (obj instanceof ParametersVo){
                    parVo =  (ParametersVo) obj;
                    if (first2) {
                      txt.append("\r\n");
                      txt.append(com.st.util.labels.LabelManager.getName(section, "sbtDepParDefLbl") + ":");
                      first2 = false;
                      txt.append("\r\n");
                    }
                    // Parameter dependencies print a fixed caption, not a per-item name.
                    txt.append(" - " + com.st.util.labels.LabelManager.getName(section, "lblDepParDefLbl"));
                    txt.append("\r\n");
                }
            }
        }     
        return txt.toString(); 
    }

    
    /**
     * Realiza el upload del documento
     * 
     * @param request Petición del usuario.
     * @param sessionId Identificador de la sesión (para evitar conflictos entre múltiples usuarios)
     */
    protected com.talvalor.util.UploadDataX uploadDocument(HttpServletRequest request, String sessionId) {
        return uploadDocument(request, sessionId, false);
    }

    /**
     * withRequest chooses uploadWithRequest over upload. Exceptions are printed and swallowed, and
     * null is returned with no message.
     */
    protected com.talvalor.util.UploadDataX uploadDocument(HttpServletRequest request, String sessionId, boolean withRequest) {
        try {
            com.talvalor.util.UploadDataX uData = null;
            com.talvalor.util.UploadBeanX upload = new com.talvalor.util.UploadBeanX();
            UploadDataX result = new UploadDataX();
            upload.setFolderstore(Parameters.TMP_FILE_STORAGE);
            java.io.File tempFile = new java.io.File(Parameters.TMP_FILE_STORAGE);
            // Creates the storage folder, with any parents, when it does not exist.
            if (!tempFile.exists()) { // comprobamos que existe el directorio, si no lo creamos
                tempFile.mkdirs();
            }
            String txtSessionId = sessionId;
            ArrayList list1 = new ArrayList();
            upload.setFilesizelimit(com.talvalor.util.UploadBeanX.NO_MAX_FILE_SIZE);
            if (withRequest) {
                uData = upload.uploadWithRequest(request, "txtUpload", txtSessionId, "$$", list1);
            } else {
                uData = upload.upload(request, "txtUpload", txtSessionId, "$$", list1);
            }
           if (uData != null) {
                // An upload that carries an exception is still returned after its message is
                // queued, so callers carry on with it.
                if (uData.getException() != null) {
                    addMessage(uData.getException());
                }
                return uData;
            } else {
                addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
                return null;
            }
        }
        catch (Exception e) {
           e.printStackTrace();
        }
        return null;
    }

    /**
     * Devuelve los filtros de búsqueda
     *
     * @return los filtros de búsqueda
     */
    public LabelFilterVo getFilter() {
        return this.labelFilter;
    }   
    
    /**
     * Establece el idioma a descargar
     * @param request Petición del usuario
     */
    public void setLangToDownload(HttpServletRequest request) {
        langToDownload = getParInt(request, "langId");
    }    
    
    /**
     * Devuelve el grupo actual
     * 
     * @return Grupo actual
     */
    public LblSetVo getLabelsSetsVo() {
        return this.labelsSet;
    }

    /**
     * Cambia los filtros de búsqueda
     * 
     * @param request Petición con los parámetros asociados a los filtros de búsqueda
     */
    public void setFilter(HttpServletRequest request) {
            this.labelFilter.setFilter(request);
    }

    /**
     * Cambia el criterio de ordenación utilizado en las consultas
     * 
     * @param request Petición con  los parámetros de orden de la columna que se desea utilizar en la 
     * consulta
     */
    public void setOrderBy(HttpServletRequest request) {
        this.labelFilter.setOrderBy(request);
    }

    /**
     * Las dependencias del grupo en caso de tener alguna.
     * @return las dependencias del grupo en caso de tener alguna.
     */
    public java.util.Collection getDependencies() {
        return dependencies;
    }
}
