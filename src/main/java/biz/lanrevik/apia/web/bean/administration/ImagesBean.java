/*
 * Backs the image administration screen: it lists stored images as XML, shows one image's details,
 * deletes images, and creates or edits images through an upload popup. Creating and editing run as
 * a sequence over one bean instance. First uploadStart, or startUpdate, builds the popup and sets
 * isCreating; startUpdate also loads currentImage. Next, uploadFiles parses the multipart request
 * into the upload fields. Then uploadStatus is polled, and once the listener status reaches 2 it
 * saves the image to the database and to the uploaded-images folder. Those fields carry the state
 * between calls. Many inherited admin and upload hooks return only null, false or nothing.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ImageUtils;
import com.st.util.labels.LabelManager;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Clase que implementa la l&oacute;gica de la pantalla de administraci&oacute;n de im&aacute;genes.<br>
 */
public class ImagesBean extends BasicAdminBean<ImagesVo> implements IUploadBean {
    private static final long serialVersion = 8011113247512708626L;
    /**
     * These static names are set in the static block below. They serve as the request parameter
     * names of the popup fields, as the tag and attribute names of the XML built by loadImages,
     * and as the client function called by createProcessResultXml.
     */
    private static String uploadFieldName = null;
    private static String nameFieldName = null;
    private static String descFieldName = null;
    private static String resizeFieldName = null;
    private static String nameAttribute = null;
    private static String descriptionAttribute = null;
    private static String pathAttribute = null;
    private static String imagesTag = null;
    private static String imageTag = null;
    private static String processResultFunction = null;
    static {
        uploadFieldName = "file";
        nameFieldName = "name";
        descFieldName = "desc";
        resizeFieldName = "resize";
        nameAttribute = "name";
        descriptionAttribute = "description";
        pathAttribute = "path";
        imagesTag = "images";
        imageTag = "image";
        processResultFunction = "processResult";
    }
    /**
     * Flipped by loadImages each time a request carries reverseOrder=true, so the chosen order
     * persists across later list loads on this instance.
     */
    private boolean reverseOrder = false;
    /**
     * This field and the three below are filled by uploadFiles and read by a later uploadStatus
     * call, so uploadFiles must finish before the status reaches 2.
     */
    private String uploadedFilePath = null;
    private String imageName = null;
    private String imageDescription = null;
    private boolean resizeImage = false;
    /**
     * Chooses the create or edit branch in uploadStatus. uploadStart sets it to true, while
     * startUpdate and buildEditModal set it to false.
     */
    private boolean isCreating = true;
    /**
     * Set by startUpdate and read by buildEditModal and the edit branch of uploadStatus, so it
     * must be loaded before either runs.
     */
    private ImagesVo currentImage;

    /**
     * Constructor de la clase
     * 
     * @param modulePrefix clave de acceso al dispatcher de llamadas AJAX
     */
    public ImagesBean(String modulePrefix) {
        super(modulePrefix);
    }

    /**
     * Crea el XML que notifica al usuario del resultado de las operaciones.
     * 
     * @param result resultado de la operaci&oacute;n
     * @param elementId elemento HTML que toma el foco como resultado de la operaci&oacute;n.
     * @return el XML resultante
     */
    private AjaxXml createProcessResultXml(boolean result, String elementId) {
        // The call is built as text, and a null elementId is concatenated as the word null. For
        // example, result false with elementId "x" gives processResult(false,'x'), and the success
        // path from uploadStatus gives processResult(true,'null').
        AjaxFunction f = new AjaxFunction(processResultFunction + "(" + result + ",'" + elementId + "')");
        AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(f));
        // Only a successful result adds the ajaxHiddeAll action, with "1000" as its parameter.
        if (result) {
            AjaxAction action = new AjaxAction("ajaxHiddeAll");
            action.addParam(new AjaxParam("1000"));
            ajaxXml.addAction(action);
        }
        return ajaxXml;
    }

    /**
     * Genera el popup que se usa a la hora de editar una imagen.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     * @return el XML con el contenido a mostrar en el popup.
     */
    private BaseXml buildEditModal(HttpServletRequestResponse response) {
        // Marks edit mode, so the next uploadStatus updates currentImage instead of creating a new
        // record.
        this.isCreating = false;
        AjaxXml ajaxXml = null;
        UserData userData = getUserData(response);
        ajaxXml = new AjaxXml();
        Collection<AjaxElement> modalElements = new ArrayList<AjaxElement>();
        AjaxElement element;
        // The name field is prefilled with the current name and allows up to 50 characters,
        // whereas the create popup allows 20.
        element = AjaxElementFactory.text(nameFieldName, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNom"), this.currentImage.getImgName());
        element.addProperty("mandatory", "true");
        element.addProperty("class", "validate['required','~validName']");
        element.addProperty("maxlength", "50");
        modalElements.add(element);
        element = AjaxElementFactory.text(descFieldName, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDesc"), this.currentImage.getImgDescription());
        element.addProperty("mandatory", "true");
        element.addProperty("class", "validate['required']");
        element.addProperty("maxlength", "40");
        modalElements.add(element);
        // The resize box starts unchecked; uploadFiles reads its submitted value into resizeImage.
        element = AjaxElementFactory.checkbox(resizeFieldName, "Resize (50x50 px)", "", false);
        modalElements.add(element);
        // Loads the stored file only to show its current size, for example "…: 120x80 px". If
        // loadFromFile returns null, the size line is left out.
        Image img = ImageUtils.loadFromFile(Parameters.APP_PATH + "/images/uploaded/" + this.currentImage.getImgPath());
        if (img != null) {
            int w = img.getWidth(null);
            int h = img.getHeight(null);
            modalElements.add(AjaxElementFactory.columnText(LabelManager.getName("lblTamAct") + ": " + String.valueOf(w) + "x" + String.valueOf(h) + " px"));
        }
        // Uses the longer overload with the btnMod and btnCon labels and a trailing true flag. The
        // same "file" field is kept, so an edit may optionally replace the image file.
        ajaxXml = BasicUploadBean.prepareModalForUpload(response, "/apia.administration.ImagesAction.run", uploadFieldName, modalElements, null, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnMod"), null, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnCon"), true);
        generateXmlMessages(response, ajaxXml);
        return ajaxXml;
    }

    /**
     * Genera el popup que se usa a la hora de insertar una nueva imagen.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     * @return el XML con el contenido a mostrar en el popup.
     */
    @Override
    public BaseXml uploadStart(HttpServletRequestResponse response) {
        AjaxXml ajaxXml = null;
        // Marks create mode, so uploadStatus requires a file and calls addImage.
        this.isCreating = true;
        UserData userData = getUserData(response);
        ajaxXml = new AjaxXml();
        Collection<AjaxElement> modalElements = new ArrayList<AjaxElement>();
        AjaxElement element = AjaxElementFactory.text(nameFieldName, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNom"), "");
        element.addProperty("mandatory", "true");
        element.addProperty("class", "validate['required','~validName']");
        // The create popup caps the name at 20 characters, while editing allows 50.
        element.addProperty("maxlength", "20");
        modalElements.add(element);
        element = AjaxElementFactory.text(descFieldName, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDesc"), "");
        element.addProperty("mandatory", "true");
        element.addProperty("class", "validate['required']");
        element.addProperty("maxlength", "40");
        modalElements.add(element);
        element = AjaxElementFactory.checkbox(resizeFieldName, "Resize (50x50 px)", "", false);
        modalElements.add(element);
        ajaxXml = BasicUploadBean.prepareModalForUpload(response, "/apia.administration.ImagesAction.run", uploadFieldName, modalElements);
        generateXmlMessages(response, ajaxXml);
        return ajaxXml;
    }

    /**
     * Sube el archivo.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     */
    @Override
    public void uploadFiles(HttpServletRequestResponse response) {
        try {
            // Wraps the request in a multipart-aware request that stores temporary files in
            // Configuration.TMP_FILE_STORAGE under the listener name "sysListener". It is set back
            // into response so the getParameter calls below read the multipart fields.
            HttpServletRequestFile request = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
            request.setCharacterEncoding(Configuration.APP_ENCODING);
            response.setRequest(request);
            // Caps the upload at DocumentService's maximum file size and applies the validator
            // from DocumentValidatorFactory before the transfer starts.
            request.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
            request.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
            request.startUploadOfFiles();
            // Parameters are read only after startUploadOfFiles. The value of the file field is
            // used later as a local path passed to ImageUtils.loadFromFile; it is empty when no
            // file was chosen.
            this.uploadedFilePath = getParameterAsString(response, uploadFieldName);
            this.imageName = getParameterAsString(response, nameFieldName);
            this.resizeImage = getParameterAsBoolean(response, resizeFieldName);
            this.imageDescription = getParameterAsString(response, descFieldName);
            BasicUploadBean.fileUploadEnded(response);
        } catch (HttpServletRequestFileException e) {
            // The exception goes to processException only when processFileException returns true
            // for it.
            if (BasicUploadBean.processFileException(response, e))
                processException(response, e);
        } catch (UnsupportedEncodingException e) {
            processException(response, e);
        }
    }

    /**
     * Consulta el estado de la carga del archivo. Si termin&oacute; la carga, procede a confirmar la modificaci&oacute;n de la imagen (si es una edici&oacute;n) o crea el registro
     * de la nueva imagen.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     * @return el XML resultante.
     */
    @Override
    public BaseXml uploadStatus(HttpServletRequestResponse response) {
        // Until the listener status reaches 2, only this progress XML is returned, and nothing is
        // saved.
        AjaxXml ajaxXml = BasicUploadBean.fileUploadStatus(response);
        if (BasicUploadBean.retrieveListenerStatus(response) == 2) {
            /*
             * Se da el tiempo extra para que el request creado por el listener termine.
             */
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {}

            UserData userData = getUserData(response);
            // Creating without a file rebuilds the create popup and appends the msgSelImgFile
            // message. In edit mode an empty path is allowed and goes on to the save branch.
            if (StringUtil.isEmpty(this.uploadedFilePath) && this.isCreating) {
                ajaxXml = (AjaxXml) uploadStart(response);
                // Reaches the popup's form through the first child stored under the null key of
                // getChilds, cast to AjaxLoad. This depends on prepareModalForUpload placing that
                // AjaxLoad first.
                AjaxLoad load = (AjaxLoad) ((Collection) ajaxXml.getChilds().get(null)).iterator().next();
                AjaxForm form = load.getForm();
                form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgSelImgFile")));
            } else {
                String fileExtension = null;
                try {
                    // An edit without a new file can reach this call with a null path. The
                    // NullPointerException is swallowed only in edit mode, which leaves
                    // fileExtension null.
                    fileExtension = ImageUtils.getImageFileExtension(this.uploadedFilePath);
                } catch (NullPointerException e) {
                    /*
                     * Si se hace una edición de la imagen, entonces el path interno no es null, con lo que no debería provocar un NullPointerException.
                     */
                    if (this.isCreating)
                        throw e;
                }
                // When a file was given but its extension is not an image type, the same popup
                // (create or edit) is shown again with the message. An edit without a file skips
                // this check.
                if (!StringUtil.isEmpty(this.uploadedFilePath) && !ImageUtils.isImageFile(fileExtension)) {
                    if (this.isCreating)
                        ajaxXml = (AjaxXml) uploadStart(response);
                    else
                        ajaxXml = (AjaxXml) buildEditModal(response);
                    AjaxLoad load = (AjaxLoad) ((Collection) ajaxXml.getChilds().get(null)).iterator().next();
                    AjaxForm form = load.getForm();
                    form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgSelImgFile")));
                } else {
                    ajaxXml = new AjaxXml();
                    try {
                        if (this.isCreating) {
                            // The image is optionally resized and cropped to 50x50 and named after
                            // the current millisecond count. For example, 1234567 with extension
                            // png is recorded in the database as "1234567.png". saveToFile
                            // receives the name without the extension, and the edit branch opens
                            // name + '.' + ext right after saving.
                            Image img = ImageUtils.loadFromFile(this.uploadedFilePath);
                            if (this.resizeImage)
                                img = ImageUtils.resizeImageAndCrop(img, 50, 50, true);
                            String filePath = (System.currentTimeMillis()) + "";
                            /*
                             * Es necesario leer todos los bytes de la imagen para la BD.
                             */
                            File file = new File(this.uploadedFilePath);
                            // The buffer is sized from the file length cast to int. The bytes
                            // passed to addImage come from the uploaded temporary file; the resize
                            // affects only the copy written under images/uploaded.
                            byte[] binaryData = new byte[(int) file.length()];
                            FileInputStream fis = new FileInputStream(file);
                            fis.read(binaryData);
                            fis.close();
                            CoreFacade.getInstance().addImage(userData.getUserId(), binaryData, filePath + '.' + fileExtension, this.imageName, this.imageDescription);
                            ImageUtils.saveToFile(img, Parameters.APP_PATH + "/images/uploaded/" + filePath, fileExtension);
                        } else {
                            // newImagePath stays at the current path unless a new or resized file
                            // is written below. vo starts empty and is filled only when binFile is
                            // set.
                            String newImagePath = this.currentImage.getImgPath();
                            ImagesVo vo = new ImagesVo();
                            File binFile = null;
                            // A new file gets a fresh millisecond-based name. binFile points at
                            // the uploaded temporary file, so its bytes are what the database
                            // receives.
                            if (StringUtil.notEmpty(this.uploadedFilePath)) {
                                Image img = ImageUtils.loadFromFile(this.uploadedFilePath);
                                if (this.resizeImage)
                                    img = ImageUtils.resizeImageAndCrop(img, 50, 50, true);
                                String filePath = (System.currentTimeMillis()) + "";
                                ImageUtils.saveToFile(img, Parameters.APP_PATH + "/images/uploaded/" + filePath, fileExtension);
                                binFile = new File(this.uploadedFilePath);
                                newImagePath = filePath + '.' + fileExtension;
                            } else {
                                // Without a new file, ticking resize crops the stored image into a
                                // newly named file. binFile then points at that saved file, so the
                                // database gets the resized bytes.
                                if (this.resizeImage) {
                                    String path = Parameters.APP_PATH + "/images/uploaded/" + this.currentImage.getImgPath();
                                    String ext = ImageUtils.getImageFileExtension(path);
                                    Image img = ImageUtils.loadFromFile(path);
                                    img = ImageUtils.resizeImageAndCrop(img, 50, 50, true);
                                    String filePath = (System.currentTimeMillis()) + "";
                                    ImageUtils.saveToFile(img, Parameters.APP_PATH + "/images/uploaded/" + filePath, ext);
                                    binFile = new File(Parameters.APP_PATH + "/images/uploaded/" + filePath + '.' + ext);
                                    newImagePath = filePath + '.' + ext;
                                }
                            }
                            // A changed file sends a full VO that keeps the old flags. updateImage
                            // is keyed by the old path, and the old file on disk is deleted only
                            // when the path actually changed.
                            if (binFile != null) {
                                byte[] binaryData = new byte[(int) binFile.length()];
                                FileInputStream fis = new FileInputStream(binFile);
                                fis.read(binaryData);
                                fis.close();
                                vo.setImgPath(newImagePath);
                                vo.setImgName(this.imageName);
                                vo.setImgDescription(this.imageDescription);
                                vo.setImgFlags(this.currentImage.getImgFlags());
                                vo.setImgData(binaryData);
                                CoreFacade.getInstance().updateImage(this.currentImage.getImgPath(), vo, userData.getUserId());
                                if (!this.currentImage.getImgPath().equals(newImagePath))
                                    (new File(Parameters.APP_PATH + "/images/uploaded/" + this.currentImage.getImgPath())).delete();
                            } else {
                                // When only the text fields changed, the stored VO is reloaded and
                                // just its name and description are replaced, which keeps its data
                                // and flags.
                                ImagesVo storedVo = CoreFacade.getInstance().getImageVo(this.currentImage.getImgPath());
                                storedVo.setImgName(this.imageName);
                                storedVo.setImgDescription(this.imageDescription);
                                CoreFacade.getInstance().updateImage(this.currentImage.getImgPath(), storedVo, userData.getUserId());
                            }
                            this.currentImage = vo;
                        }
                        // Passing null as elementId produces the 'null' argument in the client
                        // call.
                        ajaxXml = createProcessResultXml(true, null);
                    } catch (DogmaException e) {
                        processException(response, e);
                    } catch (FileNotFoundException e) {
                        processException(response, e);
                    } catch (IOException e) {
                        processException(response, e);
                    }
                }
            }
            // The listener is removed after every status-2 pass, whichever branch ran.
            BasicUploadBean.removeListener(response);
        }
        generateXmlMessages(response, ajaxXml);
        return ajaxXml;
    }

    /**
     * Genera la lista con todas las im&aacute;genes disponibles.
     * 
     * @param response objeto que envuelve la respuesta.
     */
    public void loadImages(HttpServletRequestResponse response) {
        Collection<ImagesVo> images = null;
        try {
            // Toggles rather than sets the order. Starting from false, two requests with
            // reverseOrder=true give true and then false, while requests without the parameter
            // keep the last order.
            String reverseOrderParam = getParameterAsString(response, "reverseOrder");
            if ("true".equals(reverseOrderParam))
                this.reverseOrder = !this.reverseOrder;
            images = CoreFacade.getInstance().getImages(this.reverseOrder);
            Xml xml = new Xml(imagesTag);
            xml.setMainTag(true);
            if (CollectionUtil.notEmpty(images))
                for (ImagesVo vo : images) {
                    Xml imageXml = new Xml(imageTag);
                    // Name and description are HTML-escaped. The id is the raw stored file name,
                    // and path is the web URL under ROOT_PATH, whereas the files are read and
                    // written under APP_PATH.
                    imageXml.addProperty(nameAttribute, (Object) com.st.util.StringUtil.escapeHTML(vo.getImgName()));
                    imageXml.addProperty("id", (Object) vo.getImgPath());
                    imageXml.addProperty(pathAttribute, (Object) (Parameters.ROOT_PATH + "/images/uploaded/" + vo.getImgPath()));
                    imageXml.addProperty(descriptionAttribute, (Object) com.st.util.StringUtil.escapeHTML(vo.getImgDescription()));
                    xml.addChild(imageXml);
                }
            // The generated XML is left in the "ajaxXml" request attribute instead of being
            // returned.
            response.getRequest().setAttribute("ajaxXml", xml.generate());
        } catch (DogmaException e) {
            processException(response, e);
        }
    }

    /**
     * Elimina una o m&aacute;s im&aacute;genes.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     * @return el XML resultante.
     */
    public AjaxXml deleteImage(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        AjaxXml ajaxXml = new AjaxXml();
        boolean result = true;
        String eIds = "";
        // The id parameter holds ";"-separated entries of the form "path#name", for example
        // "a.png#Logo;b.jpg#Icon".
        String[] ids = StringUtil.split(getParameterAsString(response, "id"), ";");
        for (String s : ids) {
            String[] data = StringUtil.split(s, "#");
            try {
                // The database record is removed first. The file on disk is deleted only when its
                // canonical path lies inside the upload folder.
                CoreFacade.getInstance().removeImage(userData.getUserId(), data[0]);
                String fileName = Parameters.APP_PATH + "/images/uploaded/" + data[0];
                File imageFile = new File(fileName);
                if (isInUploadFolder(imageFile))
                    imageFile.delete();
            } catch (DogmaException e) {
                // Each failure turns the overall result false and adds the entry's name, escaped
                // and double-quoted, joined with " - ", for example "Logo" - "Icon".
                result = false;
                if (!StringUtil.isEmpty(eIds))
                    eIds += " - ";
                eIds += ('\"' + escapeJsString(data[1]) + '\"');
            }
            // Rebuilt on every pass, so the final XML reflects all entries processed. With no
            // entries, the empty AjaxXml created above is returned.
            ajaxXml = createProcessResultXml(result, eIds);
        }
        generateXmlMessages(response, ajaxXml);
        return ajaxXml;
    }

    /**
     * Indica si el archivo se encuentra dentro de la carpeta de im&aacute;genes subidas.
     * 
     * @param file archivo a verificar
     * @return true si el archivo est&aacute; dentro de la carpeta
     */
    private static boolean isInUploadFolder(File file) {
        try {
            // The trailing separator prevents a sibling folder such as "uploadedX" from matching
            // the prefix. Canonical paths resolve "..", so "../x.png" falls outside the folder and
            // yields false.
            String base = new File(Parameters.APP_PATH + "/images/uploaded").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // When a canonical path cannot be resolved, the file is treated as outside the folder
            // and is not deleted.
            return false;
        }
    }

    /**
     * Escapa un texto para incluirlo dentro de un literal de cadena de JavaScript.
     * 
     * @param s texto a escapar
     * @return el texto escapado
     */
    private static String escapeJsString(String s) {
        if (s == null)
            return s;
        // Backslashes are escaped first so that the backslashes added by the later replacements
        // are not doubled. For example, it's becomes it\'s, and a line break becomes \n.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Genera el contenido de un popup para mostrar datos e im&aacute;genes de una imagen.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     * @return el XML con el contenido a mostrar en el popup.
     */
    public AjaxXml showImage(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        AjaxXml ajaxXml = new AjaxXml();
        // Here id is the bare stored file name, with no "#name" part, unlike in startUpdate and
        // getDependencies.
        String id = getParameterAsString(response, "id");
        AjaxForm form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtImages"));
        try {
            ImagesVo img = CoreFacade.getInstance().getImageVo(id);
            // Each row is raw table-cell HTML passed with the true flag. Name and description are
            // HTML-escaped; the URL row is built from ROOT_PATH and the stored path.
            form.addElement(AjaxElementFactory.columnText("<td class='text highlited' style='width:30%'>" + LabelManager.getName(userData, "lblName") + ":</td><td class='content'>" + com.st.util.StringUtil.escapeHTML(img.getImgName()) + "</td>", true));
            form.addElement(AjaxElementFactory.columnText("<td class='text highlited' style='width:30%'>" + LabelManager.getName(userData, "lblDesc") + ":</td><td class='content'>" + com.st.util.StringUtil.escapeHTML(img.getImgDescription()) + "</td>", true));
            form.addElement(AjaxElementFactory.columnText("<td class='text highlited' style='width:30%'>" + LabelManager.getName(userData, "lblUrl") + ":</td><td class='content'>" + Parameters.ROOT_PATH + "/images/uploaded/" + img.getImgPath() + "</td>", true));
            form.addElement(AjaxElementFactory.image(Parameters.ROOT_PATH + "/images/uploaded/" + id, userData));
            ajaxXml = new AjaxXml(new AjaxLoad(form));
        } catch (DogmaException e) {
            processException(response, e);
        }

        generateXmlMessages(response, ajaxXml);
        return ajaxXml;
    }

    /**
     * Genera el contenido del popup para desplegar la edici&oacute;n de la imagen.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     * @return el XML con el contenido a mostrar en el popup.
     */
    public AjaxXml startUpdate(HttpServletRequestResponse response) {
        this.isCreating = false;
        AjaxXml ajaxXml = new AjaxXml();
        try {
            // Only the path before "#" is used; the name part is ignored.
            String[] id = StringUtil.split(getParameterAsString(response, "id"), "#");
            // currentImage must be set before buildEditModal runs, because that method reads its
            // name, description and path.
            this.currentImage = CoreFacade.getInstance().getImageVo(id[0]);
            ajaxXml = (AjaxXml) buildEditModal(response);
        } catch (DogmaException e) {
            processException(response, e);
        }
        generateXmlMessages(response, ajaxXml);
        return ajaxXml;
    }

    /**
     * Realiza la consulta de las dependencias de la imagen.
     * 
     * @param response objeto que envuelve los requerimientos HTTP
     */
    @Override
    public Collection<?> getDependencies(HttpServletRequestResponse response, boolean clone) {
        String id;
        try {
            // Looks up dependencies by the path part of "path#name". If a DogmaException occurs,
            // it is processed and null is returned.
            id = StringUtil.split(getParameterAsString(response, "id"), "#")[0];
            return CoreFacade.getInstance().getImageDependencies(id);
        } catch (DogmaException e) {
            processException(response, e);
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public ImagesVo getEditionObject() {
        // Always returns null. The image being edited is held in currentImage instead.
        return null;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean canCreate(HttpServletRequestResponse response) {
        // Returns false for any request, as canUpdate and canClone below also do.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canUpdate(HttpServletRequestResponse response) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canClone(HttpServletRequestResponse response) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public AjaxXml confirm(HttpServletRequestResponse response) {
        // Returns null. Saving is done in uploadStatus, and deleting in deleteImage.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public DeleteResultVo processDelete(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public AjaxXml confirmClone(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Integer getObjectId(BasicVo listVo) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getObjectName(BasicVo listVo) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public NavigationVo getDataList(HttpServletRequestResponse response) {
        // Returns null. The image list is produced by loadImages instead.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void initFilter(HttpServletRequestResponse response) {}

    /** {@inheritDoc} */
    @Override
    public AjaxRow getListColumns(BasicVo listVo, HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void saveDroppedFiles(HttpServletRequestResponse response) {}

    /** {@inheritDoc} */
    @Override
    public BaseXml processDroppedFiles(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public BaseXml confirmDropModal(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Integer getObjectId() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public BaseXml getDocTypeInformation(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public BaseXml associateExistingFile(HttpServletRequestResponse response) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse response) {
        return null;
    }
}
