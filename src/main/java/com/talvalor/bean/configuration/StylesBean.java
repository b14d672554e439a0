package com.talvalor.bean.configuration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.st.util.FileUtil;
import com.st.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * <p>Description: Esta clase es el Bean para la pantalla donde se importan los estilos.</p>
 */

public class StylesBean extends DogmaAbstractBean{

    private int stylesCount = 0;
    private String defaultStyles[] = {"default","grey","Kzes", "Kzes_Next","LightWeight","slim"};
    private String pendingFilePath = "";
    private String styleToReplace = "";
    private boolean reloadStyle = false;

    public Collection loadStyles()
    {
        File dir = new File(Parameters.APP_PATH+"/styles");
        File files[] = null;
        Collection styles = new ArrayList();

        if (dir.exists() && dir.isDirectory()){
            files = dir.listFiles();
            for (int i = 0; i < files.length; i++){
                if (files[i].isDirectory()){
                    styles.add(files[i].getName());
                    stylesCount++;
                }//if
            }//for
        }//if

        return styles;

    }

    /**
     * Uploads a style file (.zip) to its correspondient style folder extracting it
     * @param request HttpServletRequest
     * @return boolean True if no such style previously exists
     */
    public boolean uploadFile(HttpServletRequest request) {
        UploadDataX uploadData = null;

        try {
            uploadData = FileUpload.upload(request, "fileName",
                                           Parameters.TMP_FILE_STORAGE);
            Map fields = uploadData.getFields();

            if (!checkStyle(fields.get("style").toString())) {
                ZipUtil.unzip(uploadData.getUploadedFilePath(),
                              styleDir(fields.get("style").toString()));
                return true;
            } else {
                styleToReplace = fields.get("style").toString();
                pendingFilePath = uploadData.getUploadedFilePath();
                return false;
            }

        } catch (DogmaException e){
            addMessage(e);
        } catch (Exception e){
            addMessage(new DogmaException(e));
        }
        return false;
    }

    /**
     * Removes the style directory and its files
     * @param request HttpServletRequest
     * @return boolean
     */
    public boolean remove(HttpServletRequest request) {
        boolean content = false;
        try {
            for (int i = 0; i < stylesCount; i++) {

                String tmp = request.getParameter("chkSel" + i);

                if (tmp != null && tmp.equals("on")) {
                    //Comprobamos si el estilo que borran no es de la instalacion.
                    String userStyle = request.getParameter("hidStyleName" + i);
                    if (!checkDefaultStyle(userStyle)) {
                        String path = styleDir(userStyle);
                        FileUtil.deleteDir(path);
                        content = true;
                    }
                }
            }
        }catch (IOException e){
            addMessage(e.getMessage());
        }

       return content;
     }

    /**
     * Replace the style directory with a new one
     * @param request HttpServletRequest
     */
    public void replace(HttpServletRequest request){
        try {
            String path = styleDir(request.getParameter("style"));
            FileUtil.deleteDir(path);
            ZipUtil.unzip(pendingFilePath, path);
        }catch (FileNotFoundException e){
            addMessage(e.getMessage());
        }catch (IOException e){
            addMessage(e.getMessage());
        }
    }

    /**
     * Returns the folder of the given style, which must be located directly
     * inside the styles folder
     * @param style String
     * @return String
     * @throws IOException if the style does not name a folder inside the styles folder
     */
    private static String styleDir(String style) throws IOException {
        String basePath = Parameters.APP_PATH + File.separator + "styles";
        if (style == null) {
            throw new IOException("Invalid style name");
        }
        File base = new File(basePath).getCanonicalFile();
        File dir = new File(base, style).getCanonicalFile();
        if (!base.equals(dir.getParentFile())) {
            throw new IOException("Invalid style name: " + style);
        }
        return basePath + File.separator + style;
    }

    /**
     * Checks if the style correspondes with the defaultStyles strings
     * @param style String
     * @return boolean True if the style is defaultStyle, false otherwise
     */

    public boolean checkDefaultStyle(String style){
        for (int i = 0; i < defaultStyles.length; i++) {
            if(style.equals(defaultStyles[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a style folder with the given name exists
     * @param styleName String
     * @return boolean
     */
    public boolean checkStyle(String styleName) {
        Collection styles = loadStyles();
        return styles.contains(styleName);
    }

    public String getStyleToReplace() {
        return styleToReplace;
    }

    public String download(HttpServletRequest request){

        //Returns the file path of the zip download
        String path = "";
        try {
            String st_style = request.getParameter("style");
            String zipPath = Parameters.TMP_FILE_STORAGE + File.separator +
                          st_style + request.getSession().getId() + ".zip";
            ZipUtil.zip(zipPath, styleDir(st_style));
            path = Parameters.TMP_FILE_STORAGE + File.separator +
                          st_style + request.getSession().getId() + ".zip";
        }catch (IOException e){
            path = "";
            addMessage(e.getMessage());
        }

        return path;

    }

    public boolean changeUsrStyle(HttpServletRequest request)
    {
        try
        {
            String usr_style = request.getParameter("selStyle");
            getUserData(request).setUserStyle(usr_style);
            CoreFacade.getInstance().updateUsrStyle(usr_style, getUserData(request));
            reloadStyle = true;
            setOperationComplete();
            return true;
        }
        catch (DogmaException e)
        {
            addMessage(e);
            return false;
        }
    }

    public Collection getUserStyles(HttpServletRequest request)
    {
        try
        {
            return CoreFacade.getInstance().getUserStyles(getUserData(request).getUserId());
        }
        catch (DogmaException e)
        {
            addMessage(e);
            return null;
        }
    }

    public String getUserStyle(HttpServletRequest request)
    {
        try
        {
            return CoreFacade.getInstance().getUser(getUserData(request).getUserId()).getUsrStyle();
        }
        catch (DogmaException e)
        {
            addMessage(e);
            return null;
        }
    }

    public boolean isReloadStyle()
    {
        return reloadStyle;
    }

    public void setReloadStyle(boolean reloadStyle) {
        this.reloadStyle = reloadStyle;
    }

}
