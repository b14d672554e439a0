/*
 * Backs the environment parameters screen. init loads two groups of settings, format and other,
 * from EnvParameters into EnvParameterVo lists, remembers the current environment style and lists
 * the style folders. updateParameters rebuilds both groups from the submitted form, saves them in
 * one call, reloads EnvParameters and sets reloadStyle when the environment style changed. The
 * bean also uploads images, registering the bytes through CoreFacade and writing a copy to disk.
 * It removes images from both places and lists all images as XML.
 */
package com.talvalor.bean.configuration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.administration.ImagesBean;
import com.talvalor.business.envparams.EnvParamService;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.EnvParameterVo;
import com.talvalor.vo.ImagesVo;
import com.st.util.ImageUtils;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * <p>Description: Esta clase es el Bean para la pantalla donde se configuran los parametros de un entorno.</p>
 * - Añadir una nueva sección: modificar los métodos generateParamsXXX y processParamsXXX
 */

public class EnvParametersBean extends DogmaAbstractBean{

    /**
     * Format settings shown on the screen; their keys, order and type codes are the same in
     * generateParamsFormat and processParamsFormat.
     */
    private Collection <EnvParameterVo>paramsFormat;
    private Collection <EnvParameterVo>paramsOther;
    private Collection <String>styles;
    /**
     * Set to true by updateParameters only when the submitted environment style differs from
     * envStyle and EnvParameters.hasUserEnvStyle() is false; init and every update start by
     * clearing it.
     */
    private boolean reloadStyle;
    /**
     * Environment style loaded by init and replaced after each qualifying save; updateParameters
     * compares the next submission against it.
     */
    private String envStyle;

    /**
     * Crea una nueva instancia de parámetro de configuración.
     * @return EnvParameterVo
     * @param id String
     * @param value String
     * @param type int
     */
    private static EnvParameterVo createParameter(Integer envId, String id, String value, int type){

        // Only copies the four values without checks; a null value from a missing form field is
        // passed through as null.
        EnvParameterVo param = new EnvParameterVo();
        param.setEnvId(envId);
        param.setEnvParName(id);
        param.setEnvParValue(value);
        param.setPrmType(type);
        return param;
    }

    /**
     * Carga las hojas de estilo de la aplicación.
     * @return Collection
     */
    public static Collection <String>loadStyles(){

        // Looks directly under the application's styles folder; each subfolder name counts as one
        // style, plain files are skipped, and a missing folder gives an empty collection.
        File dir = new File(Parameters.APP_PATH+"/styles");
        File files[] = null;
        Collection styles = new ArrayList();

        if (dir.exists() && dir.isDirectory()){

            files = dir.listFiles();

            for (int i = 0; i < files.length; i++){
                if (files[i].isDirectory()){
                    styles.add(files[i].getName());
                }//if
            }//for
        }//if

        return styles;

    }//loadStyles

    /**
     * Carga los parametros necesarios para mostrar el formulario.
     * @param request HttpServletRequest
     */
    public void init(HttpServletRequest request){

        Integer envId = getEnvId(request);

        reloadStyle = false;
        paramsFormat = generateParamsFormat(envId);
        // Kept so updateParameters can tell whether the style changed; it reads the same key that
        // generateParamsFormat shows.
        envStyle = EnvParameters.getEnvParameter(envId, "prmtEnvStyle");
        reloadStyle = false;
        styles = loadStyles();
        paramsOther = generateParamsOther(envId);


    }//init

    /**
     * Genera la coleccion de EnvParameterVo con los parámetros de Formato.
     * @param envId
     * @return
     */
    public static Collection<EnvParameterVo> generateParamsFormat(Integer envId){
        Collection params = new ArrayList();
        // Each entry reads the stored value for its key; this first one falls back to "true" when
        // nothing is stored. The keys, order and type codes must stay in step with
        // processParamsFormat, which rebuilds the same list from the form.
        params.add(createParameter(envId, "prmtEnvFrmNumOnApi", EnvParameters.getEnvParameter(envId, "prmtEnvFrmNumOnApi", "true"), 4));
        params.add(createParameter(envId, "prmtEnvFmtDeimalSep", EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep"), 3));
        params.add(createParameter(envId, "prmtEnvFmtThousSep", EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep"), 3));
        params.add(createParameter(envId, "prmtEnvFmtDate", EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate"), 5));
        params.add(createParameter(envId, "prmtEnvFmtTime", EnvParameters.getEnvParameter(envId, "prmtEnvFmtTime"), 1));
        params.add(createParameter(envId, "prmtEnvStyle", EnvParameters.getEnvParameter(envId, "prmtEnvStyle", true), 9));
        params.add(createParameter(envId, "prmtEnvSeparateThou", EnvParameters.getEnvParameter(envId, "prmtEnvSeparateThou"), 4));
        params.add(createParameter(envId, "prmtEnvDecimals", EnvParameters.getEnvParameter(envId, "prmtEnvDecimals"), 2));
        params.add(createParameter(envId, "prmtEnvZeroDecimals", EnvParameters.getEnvParameter(envId, "prmtEnvZeroDecimals"), 2));
        return params;
    }

    /**
     * Genera la coleccion de EnvParameterVo con los parámetros de Otros.
     * @param envId
     * @return
     */
    public static Collection<EnvParameterVo> generateParamsOther(Integer envId){
        Collection params = new ArrayList();
        // Same pattern as the format group, mirrored by processParamsOther; prmtEnvChatGrpClass is
        // the only one read through getEnvParameterNull.
        params.add(createParameter(envId, "prmtEnvSplashImage", EnvParameters.getEnvParameter(envId, "prmtEnvSplashImage"), 1));
        params.add(createParameter(envId, "prmtEnvSplashTitle", EnvParameters.getEnvParameter(envId, "prmtEnvSplashTitle"), 1));
        params.add(createParameter(envId, "prmtEnvUsesHierarchy", EnvParameters.getEnvParameter(envId, "prmtEnvUsesHierarchy"), 4));
        params.add(createParameter(envId, "prmtEnvBtnSavExit", EnvParameters.getEnvParameter(envId, "prmtEnvBtnSavExit"), 4));
        params.add(createParameter(envId, "prmtEnvBtnSavMsg", EnvParameters.getEnvParameter(envId, "prmtEnvBtnSavMsg"), 4));
        params.add(createParameter(envId, "prmtEnvChatEnable", EnvParameters.getEnvParameter(envId, "prmtEnvChatEnable"), 11));
        params.add(createParameter(envId, "prmtEnvChatGrpClass", EnvParameters.getEnvParameterNull(envId, "prmtEnvChatGrpClass"), 10));
        params.add(createParameter(envId, "prmtEnvNotifAddInfo", EnvParameters.getEnvParameter(envId, "prmtEnvNotifAddInfo"), 4));
        params.add(createParameter(envId, "prmtEnvSortFunc", EnvParameters.getEnvParameter(envId, "prmtEnvSortFunc"), 4));
        return params;
    }

    /**
     * Actualiza los parametros de configuración.
     * @param request HttpServletRequest
     */
    public void updateParameters(HttpServletRequest request){

        try{

            //Inicializamos los parametros.
            Integer envId = getEnvId(request);
            reloadStyle = false;

            // Both groups are rebuilt from the request and kept in the fields before saving, so
            // the page shows the submitted values even if the save fails.
            paramsFormat = processParamsFormat(request, envId);
            // Style folders are listed again so the style choices are available after the update
            // as well as after init.
            styles = loadStyles();
            paramsOther = processParamsOther(request, envId);
            Collection parameters = new ArrayList();
            parameters.addAll(paramsFormat);
            parameters.addAll(paramsOther);
            // One save for both groups; a DogmaException here skips the style check, the reload
            // and setOperationComplete.
            EnvParamService.getInstance().updateEnvParameters(parameters, getUserData(request));

            if (!EnvParameters.hasUserEnvStyle())
            {
                // If init loaded "grey" and the form sends "slim", reloadStyle becomes true and
                // envStyle becomes "slim"; when hasUserEnvStyle() is true the flag stays false
                // whatever was submitted.
                reloadStyle = (!envStyle.equals(request.getParameter("prmtEnvStyle")));
                envStyle = request.getParameter("prmtEnvStyle");

            } else {
                reloadStyle = false;
            }
            // Reloaded after the save so later reads through EnvParameters see the stored values.
            EnvParameters.reloadParameters();
            setOperationComplete();

        }catch(DogmaException e){
            addMessage(e);
        }
    }

    /**
     * Procesa los parámetros de Formato introducidos en la pantalla.
     * @param request
     */
    public static Collection<EnvParameterVo> processParamsFormat(HttpServletRequest request, Integer envId){
        Collection params = new ArrayList();
        // A form field that is not sent, such as an unchecked checkbox, gives a null value through
        // getParameter.
        params.add(createParameter(envId, "prmtEnvFrmNumOnApi", request.getParameter("prmtEnvFrmNumOnApi"), 4));
        params.add(createParameter(envId, "prmtEnvFmtDeimalSep", request.getParameter("prmtEnvFmtDeimalSep"), 3));
        params.add(createParameter(envId, "prmtEnvFmtThousSep", request.getParameter("prmtEnvFmtThousSep"), 3));
        params.add(createParameter(envId, "prmtEnvFmtDate", request.getParameter("prmtEnvFmtDate"), 5));
        params.add(createParameter(envId, "prmtEnvFmtTime", request.getParameter("prmtEnvFmtTime"), 1));
        params.add(createParameter(envId, "prmtEnvStyle", request.getParameter("prmtEnvStyle"), 9));
        params.add(createParameter(envId, "prmtEnvSeparateThou", request.getParameter("prmtEnvSeparateThou"), 4));
        params.add(createParameter(envId, "prmtEnvDecimals", request.getParameter("prmtEnvDecimals"), 2));
        params.add(createParameter(envId, "prmtEnvZeroDecimals", request.getParameter("prmtEnvZeroDecimals"), 2));
        return params;
    }

    /**
     * Procesa los parámetros de Otros introducidos en la pantalla.
     * @param request
     */
    public static Collection<EnvParameterVo> processParamsOther(HttpServletRequest request, Integer envId){
        Collection params = new ArrayList();
        // Reads the same keys in the same order as generateParamsOther, each with the same type
        // code.
        params.add(createParameter(envId, "prmtEnvSplashImage", request.getParameter("prmtEnvSplashImage"), 1));
        params.add(createParameter(envId, "prmtEnvSplashTitle", request.getParameter("prmtEnvSplashTitle"), 1));
        params.add(createParameter(envId, "prmtEnvUsesHierarchy", request.getParameter("prmtEnvUsesHierarchy"), 4));
        params.add(createParameter(envId, "prmtEnvBtnSavExit", request.getParameter("prmtEnvBtnSavExit"), 4));
        params.add(createParameter(envId, "prmtEnvBtnSavMsg", request.getParameter("prmtEnvBtnSavMsg"), 4));
        params.add(createParameter(envId, "prmtEnvChatEnable", request.getParameter("prmtEnvChatEnable"), 11));
        params.add(createParameter(envId, "prmtEnvChatGrpClass", request.getParameter("prmtEnvChatGrpClass"), 10));
        params.add(createParameter(envId, "prmtEnvNotifAddInfo", request.getParameter("prmtEnvNotifAddInfo"), 4));
        params.add(createParameter(envId, "prmtEnvSortFunc", request.getParameter("prmtEnvSortFunc"), 4));
        return params;
    }

    public Collection <EnvParameterVo>getParamsFormat(){
        return paramsFormat;
    }

    public Collection <EnvParameterVo>getParamsOther(){
        return paramsOther;
    }

    public Collection <String>getStyles(){
        return styles;
    }

    /**
     * Lets callers read the flag set by updateParameters and clear it once the style has been
     * reloaded.
     */
    public boolean isReloadStyle() {
        return reloadStyle;
    }

    public void setReloadStyle(boolean reloadStyle) {
        this.reloadStyle = reloadStyle;
    }

    public boolean uploadImage(HttpServletRequest request){

        String value;
        UploadDataX uploadData;
        Image image;

        try{

            // Stores the uploaded "imageName" file in temporary storage; the other form fields
            // come back in the fields map.
            uploadData = FileUpload.upload(request, "imageName", Parameters.TMP_FILE_STORAGE);
            Map fields = uploadData.getFields();

            // The extension is taken from the uploaded file and reused both for the registered
            // name and for the file written to disk.
            value = ImageUtils.getImageFileExtension(uploadData.getUploadedFilePath());
            image = ImageUtils.loadFromFile(uploadData.getUploadedFilePath());

            // An HTML checkbox sends "on" when ticked, so only then is the image resized and
            // cropped to 50 by 50.
            if ("on".equals(fields.get("resize"))) {
                image = ImageUtils.resizeImageAndCrop(image, 50, 50, true);
            }

            // intValue keeps only the low 32 bits of the current millisecond time, so the base
            // name is a signed int written as text.
            String fileName = new Long(System.currentTimeMillis()).intValue() + "";

            //Registramos la imagen y la guardamos en disco
            UserData userData = getUserData(request);
            // The imgName and imgDesc fields must be present in the form, since toString is called
            // on them directly.
            String name = fields.get("imgName").toString();
            String description = fields.get("imgDesc").toString();
            File file = new File(uploadData.getUploadedFilePath());
            // The registered bytes are those of the original upload, so the resize above affects
            // only the copy saved to disk below.
            byte[] buffer = new byte[(int)file.length()];
            FileInputStream fs = new FileInputStream(file);
            fs.read(buffer);
            fs.close();

            // The registered name is the base name plus the extension; the disk copy goes to the
            // uploaded-images folder with the same base name and the extension passed separately.
            CoreFacade.getInstance().addImage(userData.getUserId(),
                    buffer, fileName + "." + value, name, description);

            ImageUtils.saveToFile(image, Parameters.APP_PATH+ File.separator +
                                  ImagesBean.IMAGES_UPLOADED + File.separator +
                                  fileName, value);

            // True only when registration and the disk write both succeed; each caught error is
            // added as a message and yields false.
            return true;
        }catch (FileNotFoundException e){
            addMessage(e.getMessage());
        }catch (IOException e){
            addMessage(e.getMessage());
        }catch (DogmaException e){
            addMessage(e.getMessage());
        }
        return false;
    }

 	public boolean remove(HttpServletRequest request) {

        boolean content = false;
        try{

            UserData userData = getUserData(request);
            // imgPath identifies the image for CoreFacade; for the disk file only its last name
            // part is used, so the file is looked up directly in images/uploaded.
            String id = request.getParameter("imgPath").toString();
            CoreFacade.getInstance().removeImage(userData.getUserId(), id);
            String filePath = Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded" + File.separator + new File(id).getName();
            File f = new File(filePath);
            // The result is that of File.delete: false when the file is absent or cannot be
            // removed, and also false when the CoreFacade call failed, since delete is then never
            // reached.
            content = f.delete();

        }catch (DogmaException e){
            addMessage(e.getMessage());
        }

        return content;
 	}




 	/**
     * Obtiene todas las imagenes de la base de datos para
     * cargar el html
     * @param request HttpServletRequest
     * @return String
     */
    public String splashImgListXml(HttpServletRequest request) {

        StringBuffer xmlResult = new StringBuffer();
        Collection images = null;

        // The declaration depends on the user's environment, and the root element is opened before
        // the lookup so it is closed below even when loading fails, giving an empty images
        // element.
        xmlResult.append(XMLUtils.getXmlDeclaration(getUserData(request).getEnvironmentId()));
        xmlResult.append("<images>");
        try{
            images = CoreFacade.getInstance().getImages();

            for (Iterator it = images.iterator(); it.hasNext();) {
                ImagesVo imagesVo = (ImagesVo) it.next();
                // Each element carries the escaped name, the stored path as id, the public path
                // under ROOT_PATH and the description; a stored path "a.png" becomes ROOT_PATH
                // plus "/images/uploaded/a.png".
                String path = Parameters.ROOT_PATH + "/images/uploaded/" + imagesVo.getImgPath();
                xmlResult.append("<image name=\"" + StringUtil.escapeXML(imagesVo.getImgName()) + "\" id=\"" + StringUtil.escapeXML(imagesVo.getImgPath())+"\" path=\""+StringUtil.escapeXML(path) + "\" description=\"" + StringUtil.escapeXML(imagesVo.getImgDescription()) + "\" />");
            }
        }catch (DogmaException e){
            addMessage(e.getMessage());
        }
        xmlResult.append("</images>");
        return xmlResult.toString();
    }
 	
}
