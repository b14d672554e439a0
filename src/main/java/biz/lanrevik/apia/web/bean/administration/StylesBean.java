package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.BasicUploadImageBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.IUploadImageBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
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
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.StylesService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.StyleVo;
import com.talvalor.vo.StylesVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.filter.StyleFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.vo.parameters.StyleParametersFactory;
import com.talvalor.vo.parameters.StyleParametersVo;
import com.st.util.ApiaTranslator;
import com.st.util.FileUtil;
import com.st.util.ZipUtil;
import com.st.util.labels.LabelManager;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.jsp.JspException;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.io.IOUtils;

public class StylesBean extends BasicAdminBean<StyleVo> implements IUploadBean, IUploadImageBean {

	private static final long serialVersionUID = 8011118557022708526L;
	/**
	 * Request parameter and form field that carry the style name; uploadStart builds the field,
	 * while uploadFiles and confirm read it back.
	 */
	private static final String PARAM_STYLE_NAME = "styleName";
	/**
	 * Parameter name of the uploaded file, used both for the style zip in uploadFiles and for the
	 * header image in uploadImageFile.
	 */
	private static final String PARAM_FILE = "file";
	/**
	 * Suffix added to every generated archive, and also the suffix checked case-insensitively on
	 * an uploaded style file.
	 */
	private static final String ZIP_EXTENSION = ".zip";
	/**
	 * Folder under the application path in which each style lives as its own subdirectory, for
	 * example css/blue.
	 */
	private static final String CSS_DIR = "css";
	/**
	 * Name of the client function that buildReplaceModal asks the page to run when an uploaded
	 * style name is already taken.
	 */
	private static final String MODAL_REPLACE = "modalReplace";
	/**
	 * Tried in this order by getStyleImageLoad, and the first existing image<style><ext> file
	 * wins, so a .gif beats a .png with the same base name.
	 */
	private static final String[] IMAGE_EXTENSIONS = { ".gif", ".jpg", ".jpeg", ".bmp", ".png" };
	/**
	 * Together with TXT_EXTENSION this forms the createProps.txt marker that confirm writes into a
	 * style folder and that checkCreateStyFunc looks for before it allows editing.
	 */
	private static final String CREATE_PROPS_NAME = "createProps";
	private static final String TXT_EXTENSION = "txt";
	// estilo que se crea o se edita
	private StyleVo style = null;
	/**
	 * Path of the zip saved by the last uploadFiles call, kept on the bean because uploadStatus,
	 * in a later request, validates and unzips it.
	 */
	private String uploadedFile = null;
	/**
	 * Style name from the same upload, with spaces already turned into underscores; it names the
	 * target folder in unzipUploadedStyle and replaceStyleFiles.
	 */
	private String uploadedStyleName = null;
	/**
	 * Path of the last uploaded header image, passed to processUploadStatusImage each time the
	 * client polls uploadImageStatus.
	 */
	private String uploadedImageFile = null;
	/**
	 * Header image path as loaded by canUpdate; confirm compares it with the current one to decide
	 * whether an image has to be copied.
	 */
	private String originalHeaderImage = null;
	/**
	 * Number of styles matching the filter before paging; filterStyles sets it and getDataList
	 * hands it to NavigationVo for the pager.
	 */
	private int totalRecords;
	/**
	 * True after canCreate and false after canUpdate; confirm uses it to pick insertStyle or
	 * update, and every parameter getter uses it to decide whether to replace style.
	 */
	private boolean createMode = true;
	private boolean initialized = true;
	/**
	 * Copied from Configuration.SERVER_MODE when the bean is built, and exposed to the view
	 * through isServerMode.
	 */
	private boolean serverMode = Configuration.SERVER_MODE;
	/**
	 * Each of these lists caches the view control for one section switch; its getter fills it on
	 * the first call and returns it unchanged while it is non-empty, which is why canCreate and
	 * canUpdate replace every list to force a rebuild.
	 */
	private Collection<StyleParametersVo> footerToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> headerToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> menuToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> userMenuToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> logInButtonsToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> buttonsToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> tablesToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> splashToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> functionalitiesToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> modalsToggleParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> fontToggleParams = new ArrayList<StyleParametersVo>();
	/**
	 * These lists hold each section's value controls (colors, opacity, font size, degrade flags)
	 * and are built and cached in the same lazy way as the switch lists above.
	 */
	private Collection<StyleParametersVo> fontParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> headerParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> footerParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> menuParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> userMenuParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> functionalitiesParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> tableParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> splashParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> modalParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> logInButtonsParams = new ArrayList<StyleParametersVo>();
	private Collection<StyleParametersVo> buttonsParams = new ArrayList<StyleParametersVo>();

	/**
	 * Class constructor
	 */
	public StylesBean(String tabId) {
		super(tabId);
	}

	/**
	 * Carga en el estilo los parametros recibidos en la peticion.
	 */
	private void readStyleParameters(HttpServletRequestResponse request) {

		// The section switches are read first because some blocks below read their values only
		// when the switch is on; each parameter name is the one a getChange* getter registered for
		// the view.
		style.setChangeFont(getParameterAsBoolean(request, "prmtModFont"));
		style.setChangeHeader(getParameterAsBoolean(request, "prmtModHeader"));
		style.setChangeFooter(getParameterAsBoolean(request, "prmtModFooter"));
		style.setChangeMenu(getParameterAsBoolean(request, "prmtModMenu"));
		style.setChangeUserMenu(getParameterAsBoolean(request, "prmtModUserMenu"));
		style.setChangeFunc(getParameterAsBoolean(request, "prmtModFunct"));
		style.setChangeTables(getParameterAsBoolean(request, "prmtModTables"));
		style.setChangeButtons(getParameterAsBoolean(request, "prmtModButtons"));
		style.setChangeLogInButtons(getParameterAsBoolean(request, "prmtModLogInButtons"));
		style.setChangeSplash(getParameterAsBoolean(request, "prmtModSplash"));
		style.setChangeModals(getParameterAsBoolean(request, "prmtModModals"));

		if(style.isChangeFont()){
			// The font size is parsed only when the font switch is on; text that is not an integer
			// makes Integer.valueOf throw NumberFormatException out of confirm.
			style.setNewFontSize(Integer.valueOf(getParameterAsString(request, "prmtNewFont")));
		}
		// Header values are read whether or not the header switch is on; writeCSSFile writes them
		// only when isChangeHeader is true.
		style.setHeaderUseDegrade(getParameterAsBoolean(request, "prmtHeaderUseDegrade"));
		style.setHeaderColorFrom(getParameterAsString(request, "prmtHeaderColorFrom"));
		style.setHeaderColorTo(getParameterAsString(request, "prmtHeaderColorTo"));
		style.setHeaderTabBackColor(getParameterAsString(request, "prmtHeaderTabBackColor"));
		style.setHeaderTabFontColor(getParameterAsString(request, "prmtHeaderTabFontColor"));

		style.setFooterBackColor(getParameterAsString(request, "prmtFooterBackColor"));
		style.setFooterFontColor(getParameterAsString(request, "prmtFooterFontColor"));
		style.setFooterLogInFontColor(getParameterAsString(request, "prmtFooterLogInFontColor"));

		// Menu colors and opacity are read only when the menu switch is on, so a switch that is
		// off leaves the values from canUpdate in style; the text 0.8 becomes the Double 0.8.
		if(style.isChangeMenu()){		
			style.setMenuBackColor(getParameterAsString(request, "prmtMenuBackColor"));
			style.setMenuFontColor(getParameterAsString(request, "prmtMenuFontColor"));
			style.setMenuOpacity(Double.valueOf(getParameterAsString(request, "prmtMenuOpacity")));
		}

		// The user menu follows the same rule; Double.parseDouble here and Double.valueOf above
		// give the same number, for example 0.75 from the text 0.75.
		if(style.isChangeUserMenu()){	
			style.setUserMenuBackColor(getParameterAsString(request, "prmtUserMenuBackColor"));
			style.setUserMenuFontColor(getParameterAsString(request, "prmtUserMenuFontColor"));
			style.setUserMenuOpacity(Double.parseDouble(getParameterAsString(request, "prmtUserMenuOpacity")));
		}
		
		style.setFuncTabsFuncColor(getParameterAsString(request, "prmtFuncTabsFuncColor"));
		style.setFuncTitlesColor(getParameterAsString(request, "prmtFuncTitlesColor"));

		style.setTablesColumnFontColor(getParameterAsString(request, "prmtTablesColumnFontColor"));

		//logInButtons
		style.setLgInBttnUseDegrade(getParameterAsBoolean(request, "prmtLgInBttnUseDegrade"));
		// The login buttons keep a normal pair and a hover pair of gradient ends plus edge and
		// font colors, mirrored by the logInButtons block of writeCSSFile.
		style.setLgInBttnColorFrom(getParameterAsString(request, "prmtLgInBttnColorFrom"));
		style.setLgInBttnColorTo(getParameterAsString(request, "prmtLgInBttnColorTo"));
		style.setLgInBttnHoverFrom(getParameterAsString(request, "prmtLgInBttnHoverFrom"));
		style.setLgInBttnHoverTo(getParameterAsString(request, "prmtLgInBttnHoverTo"));
		style.setLgInBttnEdgeColor(getParameterAsString(request, "prmtLgInBttnEdgeColor"));
		style.setLgInBttnFontColor(getParameterAsString(request, "prmtLgInBttnFontColor"));

		style.setSplashMarkedRowsColor(getParameterAsString(request, "prmtSplashMarkedRowsColor"));
		style.setModalsHeaderColor(getParameterAsString(request, "prmtModalsHeaderColor"));
		style.setModalsHeaderWarningColor(getParameterAsString(request, "prmtModalsHeaderWarningColor"));
		style.setModalsHeaderErrorColor(getParameterAsString(request, "prmtModalsHeaderErrorColor"));
		style.setModalsHeaderFontColor(getParameterAsString(request, "prmtModalsHeaderFontColor"));

		//Botones comunes
		style.setButtonsUseDegrade(getParameterAsBoolean(request, "prmtButtonsUseDegrade"));
		// Generic buttons use the same layout; when the degrade flag is off, writeCSSFile uses
		// only the From color of each pair.
		style.setButtonsColorFrom(getParameterAsString(request, "prmtButtonsColorFrom"));
		style.setButtonsColorTo(getParameterAsString(request, "prmtButtonsColorTo"));
		style.setButtonsHoverFrom(getParameterAsString(request, "prmtButtonsHoverFrom"));
		style.setButtonsHoverTo(getParameterAsString(request, "prmtButtonsHoverTo"));
		style.setButtonsEdgeColor(getParameterAsString(request, "prmtButtonsEdgeColor"));
		style.setButtonsFontColor(getParameterAsString(request, "prmtButtonsFontColor"));

		//Colores de los botones sugeridos
		style.setButtonsSugColorFrom(getParameterAsString(request, "prmtButtonsSugColorFrom"));
		// Suggested-action buttons get their own six colors, which end up in the suggestedAction
		// selectors of the buttons section.
		style.setButtonsSugColorTo(getParameterAsString(request, "prmtButtonsSugColorTo"));
		style.setButtonsHoverSugColorFrom(getParameterAsString(request, "prmtButtonsHoverSugColorFrom"));
		style.setButtonsHoverSugColorTo(getParameterAsString(request, "prmtButtonsHoverSugColorTo"));
		style.setButtonsEdgeSugColor(getParameterAsString(request, "prmtButtonsEdgeSugColor"));
		style.setButtonsFontSugColor(getParameterAsString(request, "prmtButtonsFontSugColor"));
	}

	@Override
	public StyleVo getEditionObject() {
		return style;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean onlyOnePanel) {
		// no se usa
		return null;
	}

	/**
	 * Starts a new style: a fresh StyleVo, empty section caches so the getters rebuild them, and
	 * create mode so that confirm inserts rather than updates.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		// para entrar a crear un estilo inicializamos una instancia de StyleVo
		style = new StyleVo();
		footerToggleParams = new ArrayList<StyleParametersVo>();
		headerToggleParams = new ArrayList<StyleParametersVo>();
		menuToggleParams = new ArrayList<StyleParametersVo>();
		userMenuToggleParams = new ArrayList<StyleParametersVo>();
		logInButtonsToggleParams = new ArrayList<StyleParametersVo>();
		buttonsToggleParams = new ArrayList<StyleParametersVo>();
		tablesToggleParams = new ArrayList<StyleParametersVo>();
		splashToggleParams = new ArrayList<StyleParametersVo>();
		functionalitiesToggleParams = new ArrayList<StyleParametersVo>();
		modalsToggleParams = new ArrayList<StyleParametersVo>();
		fontToggleParams = new ArrayList<StyleParametersVo>();
		fontParams = new ArrayList<StyleParametersVo>();
		headerParams = new ArrayList<StyleParametersVo>();
		footerParams = new ArrayList<StyleParametersVo>();
		menuParams = new ArrayList<StyleParametersVo>();
		userMenuParams = new ArrayList<StyleParametersVo>();
		functionalitiesParams = new ArrayList<StyleParametersVo>();
		tableParams = new ArrayList<StyleParametersVo>();
		splashParams = new ArrayList<StyleParametersVo>();
		modalParams = new ArrayList<StyleParametersVo>();
		logInButtonsParams = new ArrayList<StyleParametersVo>();
		buttonsParams = new ArrayList<StyleParametersVo>();
		createMode = true;
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		// The id is the style name, the same value getListColumns puts on each row.
		String styleId = getParameterAsString(request, "id");
		
		// para entrar a editar un estilo, inicializamos una instancia de StyleVo con el nombre del estilo
		style = new StyleVo(styleId);
		// createMode must be false before the getters below run, because in create mode each
		// getter replaces style with an empty StyleVo and would throw away what loadStyleFromCss
		// reads.
		createMode = false;
		// Fills style from css/<id>/common/style.css; a missing file or an invalid name leaves the
		// defaults of new StyleVo(styleId).
		loadStyleFromCss(styleId);
		// Remembered so that confirm can tell whether the user chose another header image during
		// the edit.
		originalHeaderImage = style.getHeaderImage();
		// The caches are emptied only after style is loaded, so the getter calls below build them
		// from the loaded values rather than from defaults.
		footerToggleParams = new ArrayList<StyleParametersVo>();
		headerToggleParams = new ArrayList<StyleParametersVo>();
		menuToggleParams = new ArrayList<StyleParametersVo>();
		userMenuToggleParams = new ArrayList<StyleParametersVo>();
		logInButtonsToggleParams = new ArrayList<StyleParametersVo>();
		buttonsToggleParams = new ArrayList<StyleParametersVo>();
		tablesToggleParams = new ArrayList<StyleParametersVo>();
		splashToggleParams = new ArrayList<StyleParametersVo>();
		functionalitiesToggleParams = new ArrayList<StyleParametersVo>();
		modalsToggleParams = new ArrayList<StyleParametersVo>();
		fontToggleParams = new ArrayList<StyleParametersVo>();
		fontParams = new ArrayList<StyleParametersVo>();
		headerParams = new ArrayList<StyleParametersVo>();
		footerParams = new ArrayList<StyleParametersVo>();
		menuParams = new ArrayList<StyleParametersVo>();
		userMenuParams = new ArrayList<StyleParametersVo>();
		functionalitiesParams = new ArrayList<StyleParametersVo>();
		tableParams = new ArrayList<StyleParametersVo>();
		splashParams = new ArrayList<StyleParametersVo>();
		modalParams = new ArrayList<StyleParametersVo>();
		logInButtonsParams = new ArrayList<StyleParametersVo>();
		buttonsParams = new ArrayList<StyleParametersVo>();
		
		// enviamos estos parametros para que carguen en la vista
		getChangeFooter();
		getChangeHeader();
		getChangeMenu();
		getChangeUserMenu();
		getChangeLgInButtons();
		getChangeButtons();
		getChangeTables();
		getChangeSplash();
		getChangeFunct();
		getChangeModals();
		getChangeFont();
		getFontParams();
		getHeaderParams();
		getFooterParams();
		getMenuParams();
		getUserMenuParams();
		getFunctionalitiesParams();
		getTableParams();
		getSplashParams();
		getModalParams();
		getLogInButtonsParams();
		getButtonsParams();
		return true;
	}

	/**
	 * Comprueba si existe un archivo createProps.txt en el directorio del estilo.
	 * @param request
	 * @return AjaxXml
	 */
	public AjaxXml checkCreateStyFunc(HttpServletRequestResponse request) {
		String styleId = getParameterAsString(request, "id");
		UserData userData = getUserData(request);
		AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData, "lbl_atention"));
		// Only the top level of css/<id> is searched; a marker inside a subfolder is not found.
		String folderPath = Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + styleId;
		File folder = new File(folderPath);
		// An id that is not a direct child of css, such as ../x or a/b, yields no files, so
		// canUpdate comes back false.
		File[] files = isStyleDirName(styleId) ? folder.listFiles() : new File[0];
		boolean existCreateProps = false;
		for (File file : files) {
			String fileName = file.getName();
			// Only plain files with a dot count, and the name is split at the first dot:
			// createProps.txt gives createProps and txt and matches, while createProps.old.txt
			// gives the extension old.txt and does not.
			if (fileName.contains(".") && !file.isDirectory()) {
				String name = fileName.substring(0, fileName.indexOf("."));
				String extension = fileName.substring(fileName.indexOf(".") + 1);
				if (TXT_EXTENSION.equals(extension) && CREATE_PROPS_NAME.equals(name)) {
					existCreateProps = true;
					break;
				}
			}
		}
		// Without the marker the form carries a warning text; with it the form stays empty and the
		// client relies on the properties below.
		if (!existCreateProps) {
			ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgCntEdSty")));
		}
		AjaxXml xml = new AjaxXml(new AjaxLoad(ajaxForm));
		// The client decides from canUpdate and styleId whether to open the editor for this style.
		xml.addProperty("canUpdate", String.valueOf(existCreateProps));
		xml.addProperty("styleId", styleId);
		return xml;
	}

	/**
	 * Inserta registro o lo actualiza según el modeCreate, dependiendo del resultado se muestra un mensaje de éxito o
	 * error
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		// Target page after saving: the last called action with action=list and the same tab id,
		// under the root path.
		String urlNextPage = Configuration.ROOT_PATH + File.separator + BasicAction.getLastUrlCalled(request)
				+ ".run?action=list&" + "tabId" + "=" + getTabId(request);
		AjaxForm lastForm = new AjaxForm("", urlNextPage);
		// Taken before anything else changes style, since uploadImageFile may already have put a
		// newly uploaded image path into style since canUpdate.
		String oldImagePath = originalHeaderImage;
		String styleName = getParameterAsString(request, PARAM_STYLE_NAME, false);
		// The millisecond timestamp names the temporary folder style<timestamp> that writeCSSFile
		// fills and that this method reads back below, so both must use the same value.
		long timeStamp = new Date().getTime();
		// genera el style.css con la informacion del estilo en un directorio temporal
		style.setStyName(styleName);
		// The posted values override those loaded by canUpdate; writeCSSFile then turns them into
		// files.
		readStyleParameters(request);
		// The name is already on style at this point because writeCSSFile names the header image
		// image<name><ext> from it.
		writeCSSFile(timeStamp);
		AjaxXml xml;
		try {
			// The name is checked after the temporary files exist but before anything under css is
			// touched; an invalid name lands in the IOException branch and nothing is saved.
			if (!isStyleDirName(style.getStyName())) {
				throw new IOException("Invalid style name: " + style.getStyName());
			}
			// Obtenemos el directorio en donde guardamos todos los archivos para el zip
			File tmpStyleDir = new File(Configuration.TMP_FILE_STORAGE + File.separator + "style" + timeStamp);
			
			// Copia los archivos generados al directorio del estilo en css definitivo, exceptuando la imagen
			File styleDir = new File(Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + style.getStyName());
			// An existing folder is cleared except for entries whose names contain both image and
			// the style name, so the stored header image survives a save: for style blue,
			// imageblue.png is kept while headerImage.png is passed to delete.
			if(styleDir.exists() && styleDir.isDirectory()){
				for (File file : styleDir.listFiles()) {
					// los archivos de imagen del estilo se conservan
					if(!file.getName().contains("image") || !file.getName().contains(style.getStyName())){
						file.delete();
					}
				}
			}
			else{
				styleDir.mkdirs();
			}
			// Copies each entry that writeCSSFile produced (the common folder, gradient images and
			// favicon) into the style folder, replacing files with the same name.
			for (File tmpStyleDirFile : tmpStyleDir.listFiles()) {
				File dstFile = new File(Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + style.getStyName() + 
						File.separator + tmpStyleDirFile.getName());
				if(tmpStyleDirFile.isDirectory()){
					FileUtils.copyDirectory(tmpStyleDirFile, dstFile);
				}
				else{
					FileUtils.copyFile(tmpStyleDirFile, dstFile);
				}
			}
			// Copia la imagen del tmp al directorio del estilo en css definitivo si hubo modificación
			boolean useSameImage = false;
			// isNewImage is true in create mode or when the style had no header image when it was
			// loaded; only editing a style that already had an image yields false.
			boolean isNewImage = !isModeCreate() && oldImagePath != null ? false : true;
			// The old path is cut to its last segment with the slash, so
			// C:\app\css\blue\imageblue.png becomes /imageblue.png, and the image counts as
			// unchanged when the current header path contains that text.
			if (oldImagePath != null) {
				oldImagePath = oldImagePath.replaceAll("\\\\", "/");
				oldImagePath = oldImagePath.substring(oldImagePath.lastIndexOf("/"));
				useSameImage = style.getHeaderImage().contains(oldImagePath);
			}
			// A new or changed image is copied as image<name><ext>, the same file name
			// writeCSSFile already put into the CSS, and afterwards style keeps only that short
			// name.
			if (isNewImage || !useSameImage) {
				if (style.getHeaderImage() != null && style.getHeaderImage().length() > 0) {
					if (oldImagePath != null) {
						new File(oldImagePath).delete();
					}
					
					File uploadedImgFile = new File(style.getHeaderImage());
					File dstFile = new File(Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + style.getStyName() + 
							File.separator + "image" + style.getStyName() + uploadedImgFile.getName().substring(uploadedImgFile.getName().lastIndexOf(".")));
					dstFile.createNewFile();
					FileUtil.copyFile(uploadedImgFile, dstFile);
					style.setHeaderImage("image" + style.getStyName() + uploadedImgFile.getName().substring(uploadedImgFile.getName().lastIndexOf(".")));
				}
			}
			// This is the marker checked by checkCreateStyFunc; createNewFile leaves an existing
			// marker untouched.
			File createProps = new File(Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + style.getStyName()
					+ File.separator + CREATE_PROPS_NAME + "." + TXT_EXTENSION);
			createProps.createNewFile();
			// Se obtiene la ruta temporal en donde se guarda el zip
			String zipPath = Parameters.TMP_FILE_STORAGE
					+ (!Parameters.TMP_FILE_STORAGE.endsWith("/") && !Parameters.TMP_FILE_STORAGE.endsWith("\\") ? ""
							: File.separator) + "/styles/";
			// With a storage path of /tmp the archive is /tmp/styles/<name>.zip; the parent
			// folders are created before the file is opened.
			File zipFile = new File(zipPath + style.getStyName() + ZIP_EXTENSION);
			zipFile.getParentFile().mkdirs();
			new File(zipPath + style.getStyName() + ZIP_EXTENSION).createNewFile();

			FileOutputStream fileOutputStream = new FileOutputStream(zipPath + style.getStyName() + ZIP_EXTENSION);
			ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
			addToZip(styleDir, zipOutputStream);
			zipOutputStream.close();
			fileOutputStream.close();

			// The zip bytes go into a record for the user's environment; create mode inserts it
			// and edit mode updates it.
			StylesVo styleVo = new StylesVo();
			styleVo.setEnvId(userData.getEnvironmentId());
			styleVo.setStyleName(style.getStyName());
			FileInputStream is = new FileInputStream(zipFile);
			styleVo.setStyleFiles(IOUtils.toByteArray(is));
			is.close();
			if (isModeCreate()) {
				CoreFacade.getInstance().insertStyle(styleVo, userData);
			}
			else {
				CoreFacade.getInstance().update(styleVo, userData);
			}
			// Borramos los directorios temporales
			FileUtils.deleteDirectory(new File(zipPath));
			xml = generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
			xml = new AjaxXml();
		} catch (IOException e) {
			processException(request, e);
			xml = new AjaxXml();
		}
		// Messages from processException or from the save are added on both the success and the
		// failure paths.
		generateXmlMessages(request, xml);
		return xml;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		// The selection is rebuilt from this request only, so afterwards it holds exactly the ids
		// that were just processed.
		resetSelected();
		// Ids arrive separated by semicolons; for blue;red;x where x is refused, amountDeleted is
		// 3 - 1 = 2.
		String[] styleNames = StringUtil.split(getParameterAsString(request, "id"), ";");
		Collection<String> cantDelete = new ArrayList<String>();
		for (String styleName : styleNames) {
			try {
				addSelected(styleName);
				// delete style files
				if (isStyleDirName(styleName) && !StyleVo.isStyleDefault(styleName)) {
					FileUtil.deleteDir(Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + styleName);
				}
				else {
					cantDelete.add(styleName);
				}
			} catch (IOException e) {
				cantDelete.add(styleName);
			}
		}
		DeleteResultVo deleteResult = new DeleteResultVo();
		deleteResult.addCantDeletePerm(cantDelete);
		deleteResult.setAmountDeleted(styleNames.length - cantDelete.size());
		// doneOk is set in every case; refused names travel in the cant-delete list instead.
		deleteResult.setDoneOk(true);
		// Clearing the filter makes the next list request show all remaining styles.
		filter.clearFilter();
		return deleteResult;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		// si currentPage es cero o menor cambiamos el puntero a 1
		if (currentPage.intValue() <= 0) {
			currentPage = Integer.valueOf(1);
		}

		int itemsPerPage = Parameters.ROWS_PER_PAGE;
		// Calculo los limites de la pagina
		Integer from = Integer.valueOf((currentPage.intValue() * itemsPerPage) - itemsPerPage + 1);
		Integer to = Integer.valueOf(currentPage.intValue() * itemsPerPage);
		// filterStyles also sets totalRecords, which NavigationVo needs to size the pager.
		Collection<BasicVo> styles = filterStyles(request, from, to, (StyleFilterVo) filter);
		NavigationVo navigationList = new NavigationVo(Integer.valueOf(totalRecords), styles);
		return navigationList;
	}

	private Collection<BasicVo> filterStyles(HttpServletRequestResponse request, Integer from, Integer to,
			StyleFilterVo styleFilterVo) {
		List<BasicVo> filteredStyles = new ArrayList<BasicVo>();
		// getStyles supplies the stored style records, each of which is cast to UsrStylesVo in the
		// loop below.
		Collection<?> usrStyles = getStyles(request);
		// The name filter is a case-insensitive substring test; a null name becomes the empty
		// string, which every name contains, so nothing is filtered out.
		String txt = styleFilterVo.getName();

		if (txt != null) {
			txt = txt.toLowerCase();
		}
		else {
			txt = "";
		}

		// Each match becomes a StyleVo carrying only the name and the registration date, which is
		// all getListColumns shows.
		for (UsrStylesVo filStyle : (Collection<UsrStylesVo>) usrStyles) {
			if (txt != null && !filStyle.getStyleName().toLowerCase().contains(txt)) continue;

			StyleVo style = new StyleVo(filStyle.getStyleName());
			style.setStyDate(filStyle.getRegDate());
			filteredStyles.add(style);
		}

		// Any non-empty order type just reverses the order in which getStyles returned the
		// records; no sorting by value happens here.
		if (StringUtil.notEmpty(styleFilterVo.getOrderType())) {
			Collections.reverse(filteredStyles);
		}
		// totalRecords is the match count before paging.
		totalRecords = filteredStyles.size();
		// A null or too large upper bound is clamped to the list size, so with 25 matches the
		// bounds 21 to 30 return items 21 to 25.
		if (to == null || to.intValue() > filteredStyles.size()) {
			to = filteredStyles.size();
		}
		// subList turns the 1-based inclusive range into Java's 0-based half-open one; the result
		// is a view of filteredStyles.
		return filteredStyles.subList(from.intValue() - 1, to);
	}

	private boolean styleExists(HttpServletRequestResponse request, StyleVo style){
		// filterStyles matches by substring, so red would also find darkred; the loop below keeps
		// only an exact name match.
		StyleFilterVo exactFilter = new StyleFilterVo();
		exactFilter.setName(style.getStyName());
		exactFilter.setExact_match(true);
		// filterStyles overwrites totalRecords, which belongs to the visible list, so it is saved
		// and restored around the call.
		int savedTotalRecords = totalRecords;
		Collection<BasicVo> found = filterStyles(request, new Integer(1), null, exactFilter);
		totalRecords = savedTotalRecords;
		if (CollectionUtil.notEmpty(found)) {
			for (BasicVo vo : found) {
				if (style.getStyName().equals(((StyleVo) vo).getStyName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse request) {
		// A fresh StyleFilterVo with no name and no order type, so the first list shows all styles
		// in their stored order.
		filter = new StyleFilterVo();
	}

	@Override
	public AjaxRow getListColumns(BasicVo item, HttpServletRequestResponse request) {
		// Two cells, name and formatted date; the name doubles as the row id that processDelete,
		// download and canUpdate receive as id.
		StyleVo style = (StyleVo) item;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(style.getStyName()));
		cells.add(new AjaxCell(getDateAsString(request, style.getStyDate())));
		AjaxRow row = new AjaxRow(cells);
		// id
		row.addProperty("id", (Object) style.getStyName());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(style.getStyName())));
		return row;
	}

	public String download(HttpServletRequestResponse request) {
		try {
			String styleName = getParameterAsString(request, "id");
			if (!isStyleDirName(styleName)) {
				throw new IOException("Invalid style name: " + styleName);
			}
			// The archive name appends the session id, so two sessions downloading the same style
			// write different files; the same path is returned.
			ZipUtil.zip(Parameters.TMP_FILE_STORAGE + File.separator + styleName + request.getSession().getId() 
					+ ZIP_EXTENSION, Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + styleName);

			return Parameters.TMP_FILE_STORAGE + File.separator + styleName + request.getSession().getId() + ZIP_EXTENSION;
		} catch (IOException e) {
			processException(request, e);
		}
		// An empty path signals that the zip was not made, after processException recorded the
		// error.
		return "";
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		// no tiene informacion adicional
		return null;
	}

	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		// no hay clonado
		return false;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		// no hay clonado
		return null;
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		// no hay clonado
		return null;
	}

	@Override
	public BaseXml uploadStart(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		Collection<AjaxElement> fields = new ArrayList<AjaxElement>();
		// The one extra field is the mandatory style name, limited to 50 characters and marked
		// with the required validation class for the client.
		AjaxElement styleName = AjaxElementFactory.text(PARAM_STYLE_NAME, 
				LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNom"), "");
		styleName.addProperty("mandatory", "true");
		styleName.addProperty("class", "validate['required']");
		styleName.addProperty("maxlength", "50");
		fields.add(styleName);
		// The form posts to the styles action, with the file under the parameter named by
		// PARAM_FILE.
		return BasicUploadBean.prepareModalForUpload(request, "/apia.administration.StylesAction.run", PARAM_FILE, fields);
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse request) {
		try {
			// Wrapping the request makes the fields of the multipart body readable through
			// getParameterAsString; the uploaded file goes to the temporary storage folder.
			HttpServletRequestFile requestFile = new HttpServletRequestFile(request.getRequest(), Configuration.TMP_FILE_STORAGE,
					"sysListener");
			request.setRequest(requestFile);
			// The size limit is the document service's maximum file size, unlike the fixed limit
			// used for header images.
			requestFile.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
			requestFile.startUploadOfFiles();
			// Both values are stored on the bean for uploadStatus; spaces in the name become
			// underscores, so my style becomes my_style.
			uploadedFile = getParameterAsString(request, PARAM_FILE);
			uploadedStyleName = getParameterAsString(request, PARAM_STYLE_NAME);
			if (StringUtil.notEmpty(uploadedStyleName)) {
				uploadedStyleName = uploadedStyleName.replaceAll(" ", "_");
			}
			BasicUploadBean.fileUploadEnded(request);
		} catch (HttpServletRequestFileException e) {
			// processException runs only when BasicUploadBean.processFileException returns true
			// for this exception.
			if (BasicUploadBean.processFileException(request, e)) {
				processException(request, e);
			}
		}
	}

	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse request) {
		// Polled by the client; until the listener reports status 2 the answer is just the upload
		// progress.
		AjaxXml xml = BasicUploadBean.fileUploadStatus(request);
		if (BasicUploadBean.retrieveListenerStatus(request) == 2) {
			// esperamos un momento antes de procesar el archivo subido
			try {
				// A short pause before the stored file and name are used.
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				// no hay nada que hacer, seguimos
			}
			// The checks run in order, the zip suffix first and the name second, and either
			// failure reopens the upload modal with a message; the suffix test ignores case, so
			// Blue.ZIP passes.
			if (StringUtil.isEmpty(uploadedFile) || !uploadedFile.toLowerCase().endsWith(ZIP_EXTENSION)) {
				// el usuario cargo mal el estilo
				// abrimos el modal nuevamente
				xml = (AjaxXml) uploadStart(request);
				// Takes the first load of the rebuilt modal so the error text can be added to its
				// form.
				AjaxLoad load = (AjaxLoad) ((Collection<?>) xml.getChilds().get(null)).iterator().next();
				load.getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(getUserData(request), "msgStylesUplFileType")));
			}
			else {
				if (StringUtil.isEmpty(uploadedStyleName)) {
					// el usuario se olvido ingresar el nombre del estilo
					// abrimos el modal nuevamente al usuario
					xml = (AjaxXml) uploadStart(request);
					AjaxLoad load = (AjaxLoad) ((Collection<?>) xml.getChilds().get(null)).iterator().next();
					load.getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(getUserData(request), "msgEmptyName")));
				}
				else {
					xml = new AjaxXml();
					try {
						// An existing name first asks the user through the replace modal;
						// confirmReplace later overwrites using the same stored upload fields.
						if(styleExists(request, new StyleVo(uploadedStyleName))){
							xml = buildReplaceModal(request);
						}
						else{
							// A new name is unpacked straight into css/<name>.
							unzipUploadedStyle();
							xml = generateResultGoBack(request);
						}
					} catch (FileNotFoundException e) {
						processException(request, e);
					} catch (IOException e) {
						processException(request, e);
					}
				}
			}
			// The listener is removed once the finished upload has been handled, whatever the
			// outcome.
			BasicUploadBean.removeListener(request);
		}
		generateXmlMessages(request, xml);
		return xml;
	}

	public String getStyleImageLoad() {
		// Works on the name of the style being edited and returns an empty string when there is no
		// usable name or no image.
		String styleName = style.getStyName();
		if (!isStyleDirName(styleName)) {
			return "";
		}
		String tmpPath = Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + styleName + File.separator + "image" + styleName;
		File imageFile = null;
		boolean imageExists = false;
		// For style blue the candidates are css/blue/imageblue.gif, .jpg, .jpeg, .bmp and .png in
		// that order; on a hit the result is blue/imageblue.png, relative to css and with
		// backslashes turned into slashes.
		for (String extension : IMAGE_EXTENSIONS) {
			imageFile = new File(tmpPath + extension);
			if (imageFile.exists() && imageFile.isFile()) {
				tmpPath = styleName + File.separator + "image" + styleName + extension;
				imageExists = true;
				break;
			}
		}
		if (imageExists) {
			return tmpPath.replaceAll("\\\\", "/");
		}
		return "";
	}

	public boolean getImageExists() {
		String styleName = style.getStyName();
		if (!isStyleDirName(styleName)) {
			return false;
		}
		String folderPath = Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + styleName;
		File folder = new File(folderPath);
		// Looser than getStyleImageLoad: any plain file whose name contains both image and the
		// style name counts, whatever its extension.
		File[] files = folder.listFiles();
		for (File file : files) {
			if (!file.isDirectory()) {
				String fileName = file.getName();
				if (fileName.contains("image") && fileName.contains(styleName)) {
					return true;
				}
			}
		}
		return false;
	}

	private void unzipUploadedStyle() throws FileNotFoundException, IOException {
		// The name is checked here too because it comes from the upload form; ZipUtil then unpacks
		// into css/<name>.
		if (!isStyleDirName(uploadedStyleName)) {
			throw new IOException("Invalid style name: " + uploadedStyleName);
		}
		ZipUtil.unzip(uploadedFile, Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + uploadedStyleName);
	}

	/**
	 * Indica si el nombre del estilo corresponde a un directorio directamente dentro del directorio css.
	 */
	private static boolean isStyleDirName(String styleName) {
		// The dot names are rejected explicitly because new File(css, "..") still has css as its
		// parent and would pass the test below.
		if (styleName == null || ".".equals(styleName) || "..".equals(styleName)) {
			return false;
		}
		// A name passes only if it resolves to a direct child of the absolute css folder: blue
		// passes, while a/b has the parent css/a and fails; File.equals compares the paths as
		// written, without resolving links.
		File cssDir = new File(Parameters.APP_PATH + File.separator + CSS_DIR).getAbsoluteFile();
		return cssDir.equals(new File(cssDir, styleName).getParentFile());
	}

	private void replaceStyleFiles() throws IOException {
		// The existing folder is deleted completely before unpacking, so files that the new zip
		// lacks, a createProps marker included, disappear.
		if (!isStyleDirName(uploadedStyleName)) {
			throw new IOException("Invalid style name: " + uploadedStyleName);
		}
		// borro el estilo existente
		FileUtil.deleteDir(Parameters.APP_PATH + File.separator + CSS_DIR + File.separator + uploadedStyleName);
		unzipUploadedStyle();
	}

	private AjaxXml buildReplaceModal(HttpServletRequestResponse request) {
		// The answer only asks the page to run the modalReplace function; no files change until
		// confirmReplace.
		AjaxFunction function = new AjaxFunction(MODAL_REPLACE);
		AjaxXml xml = new AjaxXml(new AjaxLoad(function));
		generateXmlMessages(request, xml);
		return xml;
	}

	public AjaxXml confirmReplace(HttpServletRequestResponse request) {
		AjaxXml xml = new AjaxXml();
		try {
			// On success the filter is cleared so the replaced style shows in the full list.
			replaceStyleFiles();
			filter.clearFilter();
			xml = generateResultGoBack(request);
		} catch (IOException e) {
			processException(request, e);
		}
		generateXmlMessages(request, xml);
		return xml;
	}

	@Override
	public String getDateAsString(HttpServletRequestResponse request, Date dt) {
		// Formats with the date format stored in the environment parameter prmtEnvFmtDate of the
		// user's environment.
		return ApiaTranslator.getDate(dt, EnvParameters.getEnvParameter(getUserData(request).getEnvironmentId(), "prmtEnvFmtDate"));
	}

	public boolean isModeCreate() {
		return createMode;
	}

	/**
	 * Sets the same flag that canCreate and canUpdate set, which confirm and every parameter
	 * getter read.
	 */
	public void setModeCreate(boolean modeCreate) {
		createMode = modeCreate;
	}

	/**
	 * Convierte un color con formato #rrggbb.
	 * @param rgb
	 * @return
	 */
	private Color parseHexColor(String rgb) {
		// Expects exactly #rrggbb: #1a2b3c splits into 1a, 2b and 3c, giving red 26, green 43 and
		// blue 60; shorter text fails in substring and non-hex digits fail in parseInt.
		String r = rgb.substring(1, 3);
		String g = rgb.substring(3, 5);
		String b = rgb.substring(5, 7);

		int rr;
		int gg;
		int bb;

		rr = Integer.parseInt(r, 16);
		gg = Integer.parseInt(g, 16);
		bb = Integer.parseInt(b, 16);
		return new Color(rr, gg, bb);
	}

	/**
	 * @param colorIn
	 * @param colorFin
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param g
	 */
	private void fillGradientRect(String colorIn, String colorFin, int x, int y, int width, int height, Graphics2D g) {

		Color c0 = parseHexColor(colorIn);
		Color c1 = parseHexColor(colorFin);

		// The gradient runs from the top-left to the bottom-right corner of the rectangle; with a
		// width of 1 that is in effect top to bottom.
		GradientPaint gp = new GradientPaint(x, y, c0, x + width, y + height, c1);
		g.setPaint(gp);
		g.fillRect(x, y, width, height);

	}

	/**
	 * @param colorTopIn
	 * @param colorTopFin
	 * @param colorDownIn
	 * @param colorDownFin
	 * @param path
	 */
	private void writeButtonGradientImage(String colorTopIn, String colorTopFin, String colorDownIn, String colorDownFin, String path) {
		OutputStream fos = null;
		try {
			// Build a 1xH image width bg of gradient
			BufferedImage image = new BufferedImage(1, 64, BufferedImage.TYPE_INT_RGB);

			// Get graphics of the image
			Graphics2D g = image.createGraphics();
			// The 64 rows form two 32-row bands: rows 0 to 31 go from colorTopIn to colorTopFin
			// and rows 32 to 63 from colorDownIn to colorDownFin.
			int x = 0;
			int y = 0;
			int width = 1;
			int height = 32;

			fillGradientRect(colorTopIn, colorTopFin, x, y, width, height, g);
			fillGradientRect(colorDownIn, colorDownFin, x, y + height, width, height, g);

			fos = new FileOutputStream(path);
			// Write a png file
			ImageIO.write(image, "png", fos);
		} catch (Exception e) {
			// Errors are printed and not rethrown, so writeCSSFile carries on with its next rule.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception no) {
					// nada que hacer
				}
			}
		}
	}

	/**
	 * @param colorIn
	 * @param colorFin
	 * @param path
	 */
	private void writeHeaderGradientImage(String colorIn, String colorFin, String path) {
		OutputStream fos = null;
		try {
			// Build a 1xH image width bg of gradient
			BufferedImage image = new BufferedImage(1, 41, BufferedImage.TYPE_INT_RGB);

			// Get graphics of the image
			Graphics2D g = image.createGraphics();
			// Rows 0 to 37 hold the gradient; rows 38, 39 and 40 are single gray lines going from
			// dark to light, filling the 41-row image.
			int x = 0;
			int y = 0;
			int width = 1;
			int height = 38;

			fillGradientRect(colorIn, colorFin, x, y, width, height, g);

			g.setColor(parseHexColor("#969696"));
			g.fillRect(0, 38, 1, 1);
			g.setColor(parseHexColor("#c2c2c2"));
			g.fillRect(0, 39, 1, 1);
			g.setColor(parseHexColor("#ededed"));
			g.fillRect(0, 40, 1, 1);

			fos = new FileOutputStream(path);
			// Write a png file
			ImageIO.write(image, "png", fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception no) {
					// nada que hacer
				}
			}
		}
	}

	/**
	 * @param timeStamp
	 */
	@SuppressWarnings("resource")
	public void writeCSSFile(long timeStamp) {
		// Generacion del css en un directorio temporal
		String tmpPath = Configuration.TMP_FILE_STORAGE + "/style" + timeStamp;
		// Output goes to style<timestamp> under the temporary storage; confirm copies this folder,
		// so both must use the same timestamp.
		new File(tmpPath).mkdir();
		String imageGradientPath = "";
		String headerImage = "";
		String loginButtonImageName = "";

		// The header image is renamed image<style name><ext>: an uploaded logo.png for style blue
		// becomes imageblue.png, the same name confirm copies the file to.
		if (style.getHeaderImage() != null && style.getHeaderImage().length() > 0) {
			String headerImageTemp = (new File(style.getHeaderImage())).getName();
			String ext = headerImageTemp.substring(headerImageTemp.lastIndexOf("."));
			headerImage = "image" + style.getStyName() + ext;
		}
		try {
			new File(tmpPath + "/common").mkdir();
			// style.css lives in common, so the images written to the style root are referenced as
			// ../name.png.
			File css = new File(tmpPath + "/common/style.css");
			BufferedWriter fw = new BufferedWriter(new FileWriter(css));
			fw.write("/**\r\n");
			fw.write("* CSS file generated by styleBuilder tool.\r\n");
			fw.write("*/\r\n");

			// Each section below is written only when its switch is on, in a fixed order and with
			// a fixed number of lines; loadStyleFromCss walks the file by counting these lines, so
			// adding, removing or reordering a line in any section must be matched there.
			if (style.isChangeFont()) {
				fw.write("/* font */\r\n");
				// With the font switch on but no size set, only the section comment is written.
				if (style.getNewFontSize() != null) {
					fw.write("body {\r\n");
					fw.write("\tfont-size: " + style.getNewFontSize().toString() + "%; \r\n");
					fw.write("}\r\n");
				}
			}

			if (style.isChangeHeader()) {
				fw.write("/* header */\r\n");
				// The degrade form writes a browser-prefixed gradient list for the cssgradients
				// class and a generated PNG for no-cssgradients, with the To color as the
				// background behind the image.
				if (style.isHeaderUseDegrade()) {
					fw.write(".cssgradients div.tabContainer {\r\n");
					// Old
					fw.write("\tbackground: -webkit-gradient(linear, 0 0, 0 100%, from(" + style.getHeaderColorFrom() + ") to(" + style.getHeaderColorTo() + ")) !important; \r\n");
					// New
					fw.write("\tbackground: -webkit-linear-gradient(" + style.getHeaderColorFrom() + ", " + style.getHeaderColorTo() + ") !important; \r\n");
					fw.write("\tbackground: -moz-linear-gradient(" + style.getHeaderColorFrom() + ", " + style.getHeaderColorTo() + ") !important; \r\n");
					fw.write("\tbackground: -ms-linear-gradient(" + style.getHeaderColorFrom() + ", " + style.getHeaderColorTo() + ") !important; \r\n");
					fw.write("\tbackground: -o-linear-gradient(" + style.getHeaderColorFrom() + ", " + style.getHeaderColorTo() + ") !important; \r\n");
					fw.write("\tbackground: linear-gradient(" + style.getHeaderColorFrom() + ", " + style.getHeaderColorTo() + ") !important; \r\n");
					fw.write("}\r\n");
					imageGradientPath = "";
					writeHeaderGradientImage(style.getHeaderColorFrom(), style.getHeaderColorTo(), tmpPath + "/headerImage.png");
					imageGradientPath = "headerImage.png";					
					fw.write(".no-cssgradients div.tabContainer {\r\n");
					fw.write("\tbackground: url(\"../" + imageGradientPath + "\") repeat-x scroll center bottom " + 
							style.getHeaderColorTo() + " !important;\r\n");
					fw.write("}\r\n");
				}
				else {
					// Without degrade only the From color is used, as a flat background.
					fw.write("div.tabContainer {\r\n");
					fw.write("\tbackground: " + style.getHeaderColorFrom() + "; \r\n");
					fw.write("}\r\n");
				}
				fw.write("div.tabContainer div.active {\r\n");
				fw.write("\tbackground-color: " + style.getHeaderTabBackColor() + " !important;\r\n");
				fw.write("}\r\n");
				fw.write("div.tabContainer {\r\n");
				fw.write("\tcolor: " + style.getHeaderTabFontColor() + " !important;\r\n");
				fw.write("}\r\n");
				// The tabHome rule follows the header section and is read by its own branch in
				// loadStyleFromCss, not by the header branch.
				if (style.getHeaderImage() != null && style.getHeaderImage().length() > 0) {
					fw.write("div.tabContainer div.tabHome {\r\n");
					fw.write("\tbackground: url(\"../" + headerImage + "\") !important;\r\n");
					fw.write("}\r\n");
				}
			}
			if (style.isChangeFooter()) {
				fw.write("/* footer */\r\n");
				fw.write("div.theFooter {\r\n");
				fw.write("\tbackground-color: " + style.getFooterBackColor() + ";\r\n");
				fw.write("}\r\n");
				fw.write("div.theFooter div.version {\r\n");
				fw.write("\tcolor: " + style.getFooterFontColor() + ";\r\n");
				fw.write("}\r\n");
				fw.write(".apia-info .text-apia-info {\r\n");
				fw.write("\tcolor: " + style.getFooterLogInFontColor() + " !important;\r\n");
				fw.write("}\r\n");
			}
			if (style.isChangeMenu()) {
				fw.write("/* menu */\r\n");
				fw.write("div.tabContentContainer *.tabMenu {\r\n");
				fw.write("\tbackground-color: " + style.getMenuBackColor() + " !important;\r\n");
				fw.write("\tcolor: " + style.getMenuFontColor() + " !important;\r\n");
				// String.valueOf of a Double prints a decimal point, for example 0.8 or 1.0, which
				// the percentage pattern in loadStyleFromCss relies on.
				fw.write("\topacity: " + String.valueOf(style.getMenuOpacity()) + " !important;\r\n");
				fw.write("}\r\n");
			}
			
			if (style.isChangeUserMenu()) {
				fw.write("/* userMenu */\r\n");
				fw.write("div.tabContentContainer *.tabUser {\r\n");
				fw.write("\tbackground-color: " + style.getUserMenuBackColor() + " !important;\r\n");
				fw.write("\tcolor: " + style.getUserMenuFontColor() + " !important;\r\n");
				fw.write("\topacity: " + String.valueOf(style.getUserMenuOpacity()) + " !important;\r\n");
				fw.write("}\r\n");
			}

			if (style.isChangeFunc()) {
				fw.write("/* functionalities */\r\n");
				fw.write("div.tabHolder > div.tab {\r\n");
				fw.write("\tcolor: " + style.getFuncTabsFuncColor() + " !important;\r\n");
				fw.write("}\r\n");
				fw.write("div.tabHolder div.active {\r\n");
				// The functionality tab color is used twice, for the tab text and for the active
				// tab's bottom border.
				fw.write("\tborder-bottom: 3px solid " + style.getFuncTabsFuncColor() + ";\r\n");
				fw.write("}\r\n");
				fw.write("div.optionsContainer div.fncPanel div.title, div.fieldGroup div.title {\r\n");
				fw.write("\tcolor: " + style.getFuncTitlesColor() + " !important;\r\n");
				fw.write("}\r\n");
			}
			if (style.isChangeTables()) {
				fw.write("/* tables */\r\n");
				fw.write("div.mdlContainer div.gridHeader table thead tr.header th, div.gridContainer div.gridHeader table thead tr th, " +
						"div.gridHeader table thead tr.header th, div.gridContainer.exec-tsk-mon div.gridHeader table thead tr.header th {\r\n");
				fw.write("\tcolor: " + style.getTablesColumnFontColor() + ";\r\n");
				fw.write("}\r\n");
			}
			if (style.isChangeButtons()) {
				fw.write("/* buttons */\r\n");
				// Four gradient rules follow: normal and hover for generic buttons, then normal
				// and hover for suggested actions; each has six lines, one old webkit syntax and
				// five linear-gradient variants.
				if (style.isButtonsUseDegrade()) {
					fw.write(".cssgradients button.genericBtn {\r\n");
					//Old
					fw.write("\tbackground: -webkit-gradient(linear, 0 0, 0 100%, from(" + style.getButtonsColorFrom() + ") to(" + style.getButtonsColorTo() + "));\r\n");
					//New
					fw.write("\tbackground: -webkit-linear-gradient( " + style.getButtonsColorFrom() + ", " + style.getButtonsColorTo() + ");\r\n");
					fw.write("\tbackground: -moz-linear-gradient( " + style.getButtonsColorFrom() + ", " + style.getButtonsColorTo() + ");\r\n");
					fw.write("\tbackground: -ms-linear-gradient( " + style.getButtonsColorFrom() + ", " + style.getButtonsColorTo() + ");\r\n");
					fw.write("\tbackground: -o-linear-gradient( " + style.getButtonsColorFrom() + ", " + style.getButtonsColorTo() + ");\r\n");
					fw.write("\tbackground: linear-gradient( " + style.getButtonsColorFrom() + ", " + style.getButtonsColorTo() + ");\r\n");
					fw.write("}\r\n");
					fw.write(".cssgradients button.genericBtn:hover {\r\n");
					//Old
					fw.write("\tbackground: -webkit-gradient(linear, 0 0, 0 100%, from(" + style.getButtonsHoverFrom() + ") to(" + style.getButtonsHoverTo() + "));\r\n");
					//New
					fw.write("\tbackground: -webkit-linear-gradient( " + style.getButtonsHoverFrom() + ", " + style.getButtonsHoverTo() + ");\r\n");
					fw.write("\tbackground: -moz-linear-gradient( " + style.getButtonsHoverFrom() + ", " + style.getButtonsHoverTo() + ");\r\n");
					fw.write("\tbackground: -ms-linear-gradient( " + style.getButtonsHoverFrom() + ", " + style.getButtonsHoverTo() + ");\r\n");
					fw.write("\tbackground: -o-linear-gradient( " + style.getButtonsHoverFrom() + ", " + style.getButtonsHoverTo() + ");\r\n");
					fw.write("\tbackground: linear-gradient( " + style.getButtonsHoverFrom() + ", " + style.getButtonsHoverTo() + ");\r\n");
					fw.write("}\r\n");
					//New sug
					fw.write(".cssgradients button.suggestedAction {\r\n");
					fw.write("\tbackground: -webkit-gradient(linear, 0 0, 0 100%, from(" + style.getButtonsSugColorFrom() + ") to(" + style.getButtonsSugColorTo() + "));\r\n");
					fw.write("\tbackground: -webkit-linear-gradient( " + style.getButtonsSugColorFrom() + ", " + style.getButtonsSugColorTo() + ");\r\n");
					fw.write("\tbackground: -moz-linear-gradient( " + style.getButtonsSugColorFrom() + ", " + style.getButtonsSugColorTo() + ");\r\n");
					fw.write("\tbackground: -ms-linear-gradient( " + style.getButtonsSugColorFrom() + ", " + style.getButtonsSugColorTo() + ");\r\n");
					fw.write("\tbackground: -o-linear-gradient( " + style.getButtonsSugColorFrom() + ", " + style.getButtonsSugColorTo() + ");\r\n");
					fw.write("\tbackground: linear-gradient( " + style.getButtonsSugColorFrom() + ", " + style.getButtonsSugColorTo() + ");\r\n");
					fw.write("}\r\n");
					fw.write(".cssgradients button.suggestedAction:hover {\r\n");
					fw.write("\tbackground: -webkit-gradient(linear, 0 0, 0 100%, from(" + style.getButtonsHoverSugColorFrom() + ") to(" + style.getButtonsHoverSugColorTo() + "));\r\n");
					fw.write("\tbackground: -webkit-linear-gradient( " + style.getButtonsHoverSugColorFrom() + ", " + style.getButtonsHoverSugColorTo() + ");\r\n");
					fw.write("\tbackground: -moz-linear-gradient( " + style.getButtonsHoverSugColorFrom() + ", " + style.getButtonsHoverSugColorTo() + ");\r\n");
					fw.write("\tbackground: -ms-linear-gradient( " + style.getButtonsHoverSugColorFrom() + ", " + style.getButtonsHoverSugColorTo() + ");\r\n");
					fw.write("\tbackground: -o-linear-gradient( " + style.getButtonsHoverSugColorFrom() + ", " + style.getButtonsHoverSugColorTo() + ");\r\n");
					fw.write("\tbackground: linear-gradient( " + style.getButtonsHoverSugColorFrom() + ", " + style.getButtonsHoverSugColorTo() + ");\r\n");
					fw.write("}\r\n");
					//IE
					imageGradientPath = "";
					loginButtonImageName = "";
					writeButtonGradientImage(style.getButtonsColorFrom(), style.getButtonsColorTo(), style.getButtonsHoverFrom(), style.getButtonsHoverTo(), tmpPath
							+ "/buttonIEImage.png");
					loginButtonImageName = "buttonIEImage.png";
					imageGradientPath = "";
					writeButtonGradientImage(style.getButtonsSugColorFrom(), style.getButtonsSugColorTo(), style.getButtonsHoverSugColorFrom(), style.getButtonsHoverSugColorTo(), tmpPath
							+ "/suggButtonIEImage.png");
					imageGradientPath = "suggButtonIEImage.png";
					fw.write(".no-cssgradients button.genericBtn {\r\n");
					fw.write("\tbackground-image: url(\"../" + loginButtonImageName + "\");\r\n");
					fw.write("}\r\n");

					fw.write(".no-cssgradients button.suggestedAction {\r\n");
					fw.write("\tbackground-image: url(\"../" + imageGradientPath + "\");\r\n");
					fw.write("}\r\n");

				}
				else {
					// Flat buttons use only the From color of each normal and hover pair, with one
					// selector list covering both gradient classes.
					fw.write(".cssgradients button.genericBtn, .no-cssgradients button.genericBtn {\r\n");
					fw.write("\tbackground: " + style.getButtonsColorFrom() + ";\r\n");
					fw.write("}\r\n");
					fw.write(".cssgradients button.genericBtn:hover, .no-cssgradients button.genericBtn:hover {\r\n");
					fw.write("\tbackground: " + style.getButtonsHoverFrom() + ";\r\n");
					fw.write("}\r\n");

					fw.write(".cssgradients button.suggestedAction, .no-cssgradients button.suggestedAction {\r\n");
					fw.write("\tbackground: " + style.getButtonsSugColorFrom() + ";\r\n");
					fw.write("}\r\n");
					fw.write(".cssgradients button.suggestedAction:hover, .no-cssgradients button.suggestedAction:hover {\r\n");
					fw.write("\tbackground: " + style.getButtonsHoverSugColorFrom() + ";\r\n");
					fw.write("}\r\n");
				}
				// The edge and font rules are written in both modes, so the parser reads them
				// after either branch.
				fw.write(".cssgradients button.genericBtn, .no-cssgradients button.genericBtn {\r\n");
				fw.write("\tborder: 1px solid " + style.getButtonsEdgeColor() + ";\r\n");
				fw.write("\tcolor: " + style.getButtonsFontColor() + ";\r\n");
				fw.write("}\r\n");
				
				fw.write(".cssgradients button.suggestedAction, .no-cssgradients button.suggestedAction {\r\n");
				fw.write("\tborder: 1px solid " + style.getButtonsEdgeSugColor() + ";\r\n");
				fw.write("\tcolor: " + style.getButtonsFontSugColor() + ";\r\n");
				fw.write("}\r\n");
			}
			if (style.isChangeLogInButtons()) {
				fw.write("/* logInButtons */\r\n");
				// Login buttons follow the button layout, with a single PNG,
				// loginButtonIEImage.png, for the no-cssgradients case.
				if (style.isLgInBttnUseDegrade()) {
					fw.write(".cssgradients .loginBtn button.genericBtn {\r\n");
					// Old
					fw.write("\tbackground: -webkit-gradient(linear, 0 0, 0 100%, from(" + style.getLgInBttnColorFrom() + ") to(" + style.getLgInBttnColorTo() + "));\r\n");
					// New
					fw.write("\tbackground: -webkit-linear-gradient( " + style.getLgInBttnColorFrom() + ", " + style.getLgInBttnColorTo() + ");\r\n");
					fw.write("\tbackground: -moz-linear-gradient( " + style.getLgInBttnColorFrom() + ", " + style.getLgInBttnColorTo() + ");\r\n");
					fw.write("\tbackground: -ms-linear-gradient( " + style.getLgInBttnColorFrom() + ", " + style.getLgInBttnColorTo() + ");\r\n");
					fw.write("\tbackground: -o-linear-gradient( " + style.getLgInBttnColorFrom() + ", " + style.getLgInBttnColorTo() + ");\r\n");
					fw.write("\tbackground: linear-gradient( " + style.getLgInBttnColorFrom() + ", " + style.getLgInBttnColorTo() + ");\r\n");
					fw.write("}\r\n");
					fw.write(".cssgradients .loginBtn button.genericBtn:hover {\r\n");
					// Old
					fw.write("\tbackground: -webkit-gradient(linear, 0 0, 0 100%, from(" + style.getLgInBttnHoverFrom() + ") to(" + style.getLgInBttnHoverTo() + "));\r\n");
					// New
					fw.write("\tbackground: -webkit-linear-gradient( " + style.getLgInBttnHoverFrom() + ", " + style.getLgInBttnHoverTo() + ");\r\n");
					fw.write("\tbackground: -moz-linear-gradient( " + style.getLgInBttnHoverFrom() + ", " + style.getLgInBttnHoverTo() + ");\r\n");
					fw.write("\tbackground: -ms-linear-gradient( " + style.getLgInBttnHoverFrom() + ", " + style.getLgInBttnHoverTo() + ");\r\n");
					fw.write("\tbackground: -o-linear-gradient( " + style.getLgInBttnHoverFrom() + ", " + style.getLgInBttnHoverTo() + ");\r\n");
					fw.write("\tbackground: linear-gradient( " + style.getLgInBttnHoverFrom() + ", " + style.getLgInBttnHoverTo() + ");\r\n");
					fw.write("}\r\n");
					imageGradientPath = "";
					writeButtonGradientImage(style.getLgInBttnColorFrom(), style.getLgInBttnColorTo(), style.getLgInBttnHoverFrom(), style.getLgInBttnHoverTo(), tmpPath
							+ "/loginButtonIEImage.png");
					loginButtonImageName = "loginButtonIEImage.png";
					fw.write(".no-cssgradients .loginBtn button.genericBtn {\r\n");
					fw.write("\tbackground-image: url(\"../" + loginButtonImageName + "\");\r\n");
					fw.write("}\r\n");
				}
				else {
					fw.write(".cssgradients .loginBtn button.genericBtn, .no-cssgradients .loginBtn button.genericBtn {\r\n");
					fw.write("\tbackground: " + style.getLgInBttnColorFrom() + ";\r\n");
					fw.write("}\r\n");
					fw.write(".cssgradients .loginBtn button.genericBtn:hover, .no-cssgradients .loginBtn button.genericBtn:hover {\r\n");
					fw.write("\tbackground: " + style.getLgInBttnHoverFrom() + ";\r\n");
					fw.write("}\r\n");
				}
				fw.write(".loginBtn button.genericBtn {\r\n");
				fw.write("\tborder: 1px solid " + style.getLgInBttnEdgeColor() + ";\r\n");
				fw.write("\tcolor: " + style.getLgInBttnFontColor() + ";\r\n");
				fw.write("}\r\n");
			}
			

			// Si cambio el color de las filas
			if (style.isChangeSplash()) {
				fw.write("/* splash */\r\n");
				fw.write(".panel .highlightText {\r\n");
				fw.write("\tcolor: " + style.getSplashMarkedRowsColor() + ";\r\n");
				fw.write("}\r\n");
			}

			// Si hay cambios en los modals
			if (style.isChangeModals()) {
				fw.write("/* modals */\r\n");
				fw.write("div.configurationModal div.header, .modalContent .header, div.mdlContainer .mdlHeader {\r\n");
				fw.write("\tbackground-color: " + style.getModalsHeaderColor() + ";\r\n");
				fw.write("\tcolor: " + style.getModalsHeaderFontColor() + ";\r\n");
				fw.write("}\r\n");
				fw.write("div.modalWarning .header {\r\n");
				// The warning and error headers reuse the general modal font color.
				fw.write("\tbackground-color: " + style.getModalsHeaderWarningColor() + "!important;\r\n");
				fw.write("\tcolor: " + style.getModalsHeaderFontColor() + "!important;\r\n");
				fw.write("}\r\n");
				fw.write("div.modalError .header {\r\n");
				fw.write("\tbackground-color: " + style.getModalsHeaderErrorColor() + "!important;\r\n");
				fw.write("\tcolor: " + style.getModalsHeaderFontColor() + "!important;\r\n");
				fw.write("}\r\n");
			}			
			fw.close();
			
			// Copio el icono del sistema
			try {
				// The default style's favicon is copied into the new style; a failure here is
				// printed and the rest carries on.
				FileUtil.copyFile(Configuration.APP_PATH + File.separator + CSS_DIR + File.separator + "default" + File.separator + "favicon.ico", tmpPath + File.separator + "favicon.ico");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Generacion del zip
			ZipUtil.zip(tmpPath + ZIP_EXTENSION, tmpPath);
		} catch (IOException e) {
			// IOExceptions are printed and not passed on, so confirm continues with whatever files
			// were written.
			e.printStackTrace();
		}
	}

	/**
	 * Carga el estilo a partir de su style.css, que se recorre segun el formato generado por writeCSSFile.
	 * @param styleId
	 */
	private void loadStyleFromCss(String styleId) {
		// color finds #rrggbb values, percentage finds decimals such as 0.8 for opacity, and px
		// finds the integer font size.
		Pattern color = Pattern.compile("#[A-Fa-f0-9]{6}");
		Pattern percentage = Pattern.compile("\\d+\\.\\d+");
		Pattern px = Pattern.compile("\\d+");
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		String row = null;
		Matcher m;
		Integer counter = null;
		try {
			if (!isStyleDirName(styleId)) {
				// An invalid name is handled like a missing file: it is printed and style is left
				// as it was.
				throw new FileNotFoundException("Invalid style name: " + styleId);
			}
			fileReader = new FileReader(Parameters.APP_PATH + "/css/" + styleId + "/common/style.css");
			bufferedReader = new BufferedReader(fileReader);

			while ((row = bufferedReader.readLine()) != null) {
				if (row.contains("header")) {
					style.setChangeHeader(true);
					row = bufferedReader.readLine();
					// A cssgradients selector means the degrade form; the next line, in the old
					// webkit syntax, carries from and to as its first and second colors.
					if (row.contains(".cssgradients")) {
						style.setHeaderUseDegrade(true);
						row = bufferedReader.readLine();
						counter = 1;
						m = color.matcher(row);
						while (m.find()) {
							if (counter == 1) {
								style.setHeaderColorFrom(m.group());
							}
							if (counter == 2) {
								style.setHeaderColorTo(m.group());
							}
							counter++;
						}
						// Nine lines skip the five remaining gradient lines, the closing brace and
						// the three-line no-cssgradients rule.
						for (int i = 0; i < 9; i++) {
							row = bufferedReader.readLine();
						}
					}
					else {
						// Flat form: the single background line holds the From color and is
						// followed by the closing brace.
						style.setHeaderUseDegrade(false);
						row = bufferedReader.readLine();
						m = color.matcher(row);
						while (m.find()) {
							style.setHeaderColorFrom(m.group());
						}
						row = bufferedReader.readLine();
					}
					// Both forms end at the same point: skip the active-tab selector, read its
					// background color, skip the brace and the next selector, read the tab font
					// color, then skip the brace.
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setHeaderTabBackColor(m.group());
					}
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setHeaderTabFontColor(m.group());
					}
					row = bufferedReader.readLine();
				}
				else if (row.contains("footer")) {
					// Three steps of selector then value read the background, version and login
					// text colors, each value line going straight into the matcher.
					style.setChangeFooter(true);
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setFooterBackColor(m.group());
					}
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setFooterFontColor(m.group());
					}
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setFooterLogInFontColor(m.group());
					}
					row = bufferedReader.readLine();
					// The folder scan runs only when a footer section is present; the tabHome
					// branch below may set the image again from the CSS itself.
					findHeaderImage(styleId);
				}
				else if (row.contains("menu")) {
					// Selector, background color, font color, then the opacity through the decimal
					// pattern, so opacity: 0.8 !important; yields 0.8.
					style.setChangeMenu(true);
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setMenuBackColor(m.group());
					}
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setMenuFontColor(m.group());
					}
					row = bufferedReader.readLine();
					m = percentage.matcher(row);
					while (m.find()) {
						style.setMenuOpacity(Double.valueOf(m.group()));
					}
					row = bufferedReader.readLine();
				} 
				else if (row.contains("userMenu")) {
					style.setChangeUserMenu(true);
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setUserMenuBackColor(m.group());
					}
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setUserMenuFontColor(m.group());
					}
					row = bufferedReader.readLine();
					m = percentage.matcher(row);
					while (m.find()) {
						style.setUserMenuOpacity(Double.valueOf(m.group()));
					}
					row = bufferedReader.readLine();
				} 
				else if (row.contains("functionalities")) {
					// After the tab color, five lines skip the brace, the three-line active-tab
					// rule and the titles selector before the titles color.
					style.setChangeFunc(true);
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setFuncTabsFuncColor(m.group());
					}
					for (int i = 0; i < 5; i++) {
						row = bufferedReader.readLine();
					}
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setFuncTitlesColor(m.group());
					}
					row = bufferedReader.readLine();
				}
				else if (row.contains("tables")) {
					style.setChangeTables(true);
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setTablesColumnFontColor(m.group());
					}
					row = bufferedReader.readLine();
				}
				else if (row.contains("buttons")) {
					style.setChangeButtons(true);			
					row = bufferedReader.readLine();
					// The flat form's first selector also lists .no-cssgradients, so its absence
					// means the degrade form.
					if (!row.contains(".no-cssgradients")) {
						style.setButtonsUseDegrade(true);
						row = bufferedReader.readLine();
						m = color.matcher(row);
						counter = 1;
						while (m.find()) {
							if(counter == 1){
								style.setButtonsColorFrom(m.group());
							}
							else if(counter == 2){
								style.setButtonsColorTo(m.group());
							}
							counter++;
						}
						// Seven lines skip the five remaining gradient lines, the closing brace
						// and the next selector, landing on the next old-syntax line.
						for(int i = 0; i < 7; i++){
							row = bufferedReader.readLine();
						}
						row = bufferedReader.readLine();
						m = color.matcher(row);
						counter = 1;
						while (m.find()) {
							if(counter == 1){
								style.setButtonsHoverFrom(m.group());
							}
							else if(counter == 2){
								style.setButtonsHoverTo(m.group());
							}
							counter++;
						}
						for(int i = 0; i < 7; i++){
							row = bufferedReader.readLine();
						}
						row = bufferedReader.readLine();
						m = color.matcher(row);
						counter = 1;
						while (m.find()) {
							if(counter == 1){
								style.setButtonsSugColorFrom(m.group());
							}
							else if(counter == 2){
								style.setButtonsSugColorTo(m.group());
							}
							counter++;
						}
						for(int i = 0; i < 7; i++){
							row = bufferedReader.readLine();
						}
						row = bufferedReader.readLine();
						m = color.matcher(row);
						counter = 1;
						while (m.find()) {
							if(counter == 1){
								style.setButtonsHoverSugColorFrom(m.group());
							}
							else if(counter == 2){
								style.setButtonsHoverSugColorTo(m.group());
							}
							counter++;
						}
						// Twelve lines skip the last gradient rule's remaining six lines and both
						// three-line no-cssgradients rules.
						for(int i = 0; i < 12; i++){
							row = bufferedReader.readLine();
						}
					}
					else {
						style.setButtonsUseDegrade(false);	
						// Flat form: four rules of selector, background and brace; the first
						// background is read from row, the other three straight from the next
						// line.
						row = bufferedReader.readLine();
						m = color.matcher(row);
						while (m.find()) {								
							style.setButtonsColorFrom(m.group());
						}
						row = bufferedReader.readLine();
						row = bufferedReader.readLine();
						m = color.matcher(bufferedReader.readLine());
						while (m.find()) {
							style.setButtonsHoverFrom(m.group());
						}
						row = bufferedReader.readLine();
						row = bufferedReader.readLine();
						m = color.matcher(bufferedReader.readLine());
						while (m.find()) {
							style.setButtonsSugColorFrom(m.group());
						}
						row = bufferedReader.readLine();
						row = bufferedReader.readLine();
						m = color.matcher(bufferedReader.readLine());
						while (m.find()) {
							style.setButtonsHoverSugColorFrom(m.group());
						}
						row = bufferedReader.readLine();
					}
					
					// bordes y fuentes: degrade y sin degrade coinciden
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setButtonsEdgeColor(m.group());
					}
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setButtonsFontColor(m.group());
					}
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setButtonsEdgeSugColor(m.group());
					}
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setButtonsFontSugColor(m.group());
					}
					row = bufferedReader.readLine();
				}
				else if (row.contains("logInButtons")) {
					style.setChangeLogInButtons(true);
					row = bufferedReader.readLine();
					// Same test as for buttons; the degrade form has two gradient rules and a
					// nine-line tail of five gradient lines, the brace and the three-line
					// no-cssgradients rule.
					if (!row.contains(".no-cssgradients")) {
						style.setLgInBttnUseDegrade(true);
						row = bufferedReader.readLine();
						m = color.matcher(row);
						counter = 1;
						while (m.find()) {								
							if(counter == 1){
								style.setLgInBttnColorFrom(m.group());
							}
							else if(counter == 2){
								style.setLgInBttnColorTo(m.group());
							}
							counter++;
						}
						for(int i = 0; i < 7; i++){
							row = bufferedReader.readLine();
						}
						row = bufferedReader.readLine();
						m = color.matcher(row);
						counter = 1;
						while (m.find()) {								
							if(counter == 1){
								style.setLgInBttnHoverFrom(m.group());
							}
							else if(counter == 2){
								style.setLgInBttnHoverTo(m.group());
							}
							counter++;
						}
						for(int i = 0; i < 9; i++){
							row = bufferedReader.readLine();
						}
					}
					else {
						style.setLgInBttnUseDegrade(false);
						row = bufferedReader.readLine();
						m = color.matcher(row);
						while (m.find()) {
							style.setLgInBttnColorFrom(m.group());
						}
						row = bufferedReader.readLine();
						row = bufferedReader.readLine();
						m = color.matcher(bufferedReader.readLine());
						while (m.find()) {
							style.setLgInBttnHoverFrom(m.group());
						}
						row = bufferedReader.readLine();
					}
					row = bufferedReader.readLine();
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setLgInBttnEdgeColor(m.group());
					}
					m = color.matcher(bufferedReader.readLine());
					while (m.find()) {
						style.setLgInBttnFontColor(m.group());
					}
					row = bufferedReader.readLine();
				}
				else if (row.contains("splash")) {
					style.setChangeSplash(true);
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setSplashMarkedRowsColor(m.group());
					}
					row = bufferedReader.readLine();
				} 
				else if (row.contains("modals")) {
					// Reads the header color and font from the first rule, then the warning and
					// error backgrounds; the repeated font colors of those two rules are skipped.
					style.setChangeModals(true);
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setModalsHeaderColor(m.group());
					}
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setModalsHeaderFontColor(m.group());
					}
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setModalsHeaderWarningColor(m.group());
					}
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					m = color.matcher(row);
					while (m.find()) {
						style.setModalsHeaderErrorColor(m.group());
					}
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
				}
				else if (row.contains("font")) {
					style.setChangeFont(true);
					row = bufferedReader.readLine();
					row = bufferedReader.readLine();
					// The px pattern takes the digits of font-size: 120%;, giving 120.
					m = px.matcher(row);
					while (m.find()) {
						style.setNewFontSize(Integer.parseInt(m.group()));
					}
					row = bufferedReader.readLine();
				}
				else if (row.contains("div.tabContainer div.tabHome")) {
					row = bufferedReader.readLine();
					// From background: url("../imageblue.png") the text after the first slash up
					// to the last quote gives imageblue.png, stored as a full path under css/<id>.
					Pattern patternImage = Pattern.compile("url\\(.*?\\)");
					m = patternImage.matcher(row);
					String headerImg;
					while (m.find()) {
						int i = m.group().indexOf("/");
						int j = m.group().lastIndexOf("\"");
						headerImg = m.group().substring(i + 1, j);
						style.setHeaderImage(Parameters.APP_PATH + "/css/" + styleId + "/" + headerImg);
					}
				}
			}
		} catch (Exception e) {
			// Every exception ends here: IO problems are printed and others are dropped, leaving
			// style with whatever had been read so far.
			if (e instanceof FileNotFoundException) {
				e.printStackTrace();
			}
			else if (e instanceof IOException) {
				e.printStackTrace();
			}
		} finally {
			try {
				// Closing the BufferedReader also closes the FileReader it wraps.
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param styleId
	 */
	private void findHeaderImage(String styleId) {
		File folder = new File(Parameters.APP_PATH + "/css/" + styleId);
		if (folder.exists() && folder.isDirectory()) {
			File[] listOfFiles = folder.listFiles();
			for (File file : listOfFiles) {
				// Any plain file whose name contains the style id is taken; with several, the last
				// one in listFiles order wins, and that order is not specified.
				if (!file.isDirectory() && file.getName().contains(styleId)) {
					style.setHeaderImage(Parameters.APP_PATH + "/css/" + styleId + "/" + file.getName());
				}
			}
		}
	}

	/**
	 * @return the footerToggleParams
	 */
	public Collection<StyleParametersVo> getChangeFooter() {

		// In create mode style is replaced by a new StyleVo on every call, even when the cached
		// list is returned, so the switch starts from StyleVo's defaults.
		if (createMode) {
			style = new StyleVo();
		}
		// Built once; later calls return the same list until canCreate or canUpdate replaces it.
		if (!CollectionUtil.isEmpty(footerToggleParams)) {
			return footerToggleParams;
		}
		// The entry carries the request name prmtModFooter, which readStyleParameters reads back,
		// the showDiv(this) handler, and the current switch state as text, for example true.
		footerToggleParams.add(StyleParametersFactory.create(71, "prmtModFooter", true, "showDiv(this)", String
				.valueOf(style.isChangeFooter()), ThreadData.getUserData()));

		return footerToggleParams;
	}

	/**
	 * @return the headerToggleParams
	 */
	public Collection<StyleParametersVo> getChangeHeader() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(headerToggleParams)) {
			return headerToggleParams;
		}
		headerToggleParams.add(StyleParametersFactory.create(71, "prmtModHeader", true, "showDiv(this)", String
				.valueOf(style.isChangeHeader()), ThreadData.getUserData()));
		return headerToggleParams;
	}

	/**
	 * @return the menuToggleParams
	 */
	public Collection<StyleParametersVo> getChangeMenu() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(menuToggleParams)) {
			return menuToggleParams;
		}
		menuToggleParams.add(StyleParametersFactory.create(71, "prmtModMenu", true, "showDiv(this)", String
				.valueOf(style.isChangeMenu()), ThreadData.getUserData()));
		return menuToggleParams;
	}

	/**
	 * @return the userMenuToggleParams
	 */
	public Collection<StyleParametersVo> getChangeUserMenu() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(userMenuToggleParams)) {
			return userMenuToggleParams;
		}
		userMenuToggleParams.add(StyleParametersFactory.create(71, "prmtModUserMenu", true, "showDiv(this)", String
				.valueOf(style.isChangeUserMenu()), ThreadData.getUserData()));
		return userMenuToggleParams;
	}
	
	/**
	 * @return the logInButtonsToggleParams
	 */
	public Collection<StyleParametersVo> getChangeLgInButtons() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(logInButtonsToggleParams)) {
			return logInButtonsToggleParams;
		}
		logInButtonsToggleParams.add(StyleParametersFactory.create(71, "prmtModLogInButtons", true, "showDiv(this)",
				String.valueOf(style.isChangeLogInButtons()), ThreadData.getUserData()));
		return logInButtonsToggleParams;
	}

	/**
	 * Switch for the section that covers both generic and suggested-action buttons, posted as
	 * prmtModButtons.
	 */
	public Collection<StyleParametersVo> getChangeButtons() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(buttonsToggleParams)) {
			return buttonsToggleParams;
		}
		buttonsToggleParams.add(StyleParametersFactory.create(71, "prmtModButtons", true, "showDiv(this)",
				String.valueOf(style.isChangeButtons()), ThreadData.getUserData()));
		return buttonsToggleParams;
	}

	/**
	 * @return the tablesToggleParams
	 */
	public Collection<StyleParametersVo> getChangeTables() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(tablesToggleParams)) {
			return tablesToggleParams;
		}
		tablesToggleParams.add(StyleParametersFactory.create(71, "prmtModTables", true, "showDiv(this)", String
				.valueOf(style.isChangeTables()), ThreadData.getUserData()));
		return tablesToggleParams;
	}

	/**
	 * @return the splashToggleParams
	 */
	public Collection<StyleParametersVo> getChangeSplash() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(splashToggleParams)) {
			return splashToggleParams;
		}
		splashToggleParams.add(StyleParametersFactory.create(71, "prmtModSplash", true, "showDiv(this)", String
				.valueOf(style.isChangeSplash()), ThreadData.getUserData()));
		return splashToggleParams;
	}

	/**
	 * @return the functionalitiesToggleParams
	 */
	public Collection<StyleParametersVo> getChangeFunct() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(functionalitiesToggleParams)) {
			return functionalitiesToggleParams;
		}
		functionalitiesToggleParams.add(StyleParametersFactory.create(71, "prmtModFunct", true, "showDiv(this)", String
				.valueOf(style.isChangeFunc()), ThreadData.getUserData()));
		return functionalitiesToggleParams;
	}

	/**
	 * @return the modalsToggleParams
	 */
	public Collection<StyleParametersVo> getChangeModals() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(modalsToggleParams)) {
			return modalsToggleParams;
		}
		modalsToggleParams.add(StyleParametersFactory.create(71, "prmtModModals", true, "showDiv(this)", String
				.valueOf(style.isChangeModals()), ThreadData.getUserData()));
		return modalsToggleParams;
	}

	/**
	 * @return the fontToggleParams
	 */
	public Collection<StyleParametersVo> getChangeFont() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(fontToggleParams)) {
			return fontToggleParams;
		}
		fontToggleParams.add(StyleParametersFactory.create(71, "prmtModFont", true, "showDiv(this)", String
				.valueOf(style.isChangeFont()), ThreadData.getUserData()));
		return fontToggleParams;
	}

	/**
	 * @return the fontParams
	 */
	public Collection<StyleParametersVo> getFontParams() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(fontParams)) {
			return fontParams;
		}
		// A null size is passed as the text null; otherwise the number is passed, for example 120.
		fontParams.add(StyleParametersFactory.create(74, "prmtNewFont", String.valueOf(style.getNewFontSize()), ThreadData
				.getUserData()));
		return fontParams;
	}

	/**
	 * @return the headerParams
	 */
	public Collection<StyleParametersVo> getHeaderParams() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(headerParams)) {
			return headerParams;
		}
		// First the degrade switch with the showDegrade(this) handler, then four color pickers
		// with the palette icon, then the header image upload control labelled from
		// prmtHeaderImage; here the handler comes before the flag in the argument list, unlike the
		// switch getters.
		headerParams.add(StyleParametersFactory.create(71, "prmtHeaderUseDegrade", "showDegrade(this)", true, String
				.valueOf(style.isHeaderUseDegrade()), ThreadData.getUserData()));
		headerParams.add(StyleParametersFactory.create(73, "prmtHeaderColorFrom", "css/base/img/palette.gif",
				style.getHeaderColorFrom(), ThreadData.getUserData()));
		headerParams.add(StyleParametersFactory.create(73, "prmtHeaderColorTo", "css/base/img/palette.gif",
				style.getHeaderColorTo(), ThreadData.getUserData()));
		headerParams.add(StyleParametersFactory.create(73, "prmtHeaderTabBackColor", "css/base/img/palette.gif",
				style.getHeaderTabBackColor(), ThreadData.getUserData()));
		headerParams.add(StyleParametersFactory.create(73, "prmtHeaderTabFontColor", "css/base/img/palette.gif",
				style.getHeaderTabFontColor(), ThreadData.getUserData()));
		headerParams.add(StyleParametersFactory.create(21, "prmtHeaderImage", LabelManager.getName(ThreadData.getUserData(),
				"prmtHeaderImage"), ThreadData.getUserData()));
		return headerParams;
	}

	/**
	 * @return the footerParams
	 */
	public Collection<StyleParametersVo> getFooterParams() {

		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(footerParams)) {
			return footerParams;
		}
		footerParams.add(StyleParametersFactory.create(73, "prmtFooterBackColor", "css/base/img/palette.gif",
				style.getFooterBackColor(), ThreadData.getUserData()));
		footerParams.add(StyleParametersFactory.create(73, "prmtFooterFontColor", "css/base/img/palette.gif",
				style.getFooterFontColor(), ThreadData.getUserData()));
		footerParams.add(StyleParametersFactory.create(73, "prmtFooterLogInFontColor", "css/base/img/palette.gif",
				style.getFooterLogInFontColor(), ThreadData.getUserData()));
		return footerParams;
	}

	/**
	 * @return the menuParams
	 */
	public Collection<StyleParametersVo> getMenuParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(menuParams)) {
			return menuParams;
		}
		menuParams.add(StyleParametersFactory.create(73, "prmtMenuBackColor", "css/base/img/palette.gif",
				style.getMenuBackColor(), ThreadData.getUserData()));
		menuParams.add(StyleParametersFactory.create(73, "prmtMenuFontColor", "css/base/img/palette.gif",
				style.getMenuFontColor(), ThreadData.getUserData()));
		// A null opacity is passed as null rather than as the text null, unlike the font size.
		menuParams.add(StyleParametersFactory.create(72, "prmtMenuOpacity", (style.getMenuOpacity() != null ? String
				.valueOf(style.getMenuOpacity()) : null), ThreadData.getUserData()));
		return menuParams;
	}

	/**
	 * @return the userMenuParams
	 */
	public Collection<StyleParametersVo> getUserMenuParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(userMenuParams)) {
			return userMenuParams;
		}
		userMenuParams.add(StyleParametersFactory.create(73, "prmtUserMenuBackColor", "css/base/img/palette.gif",
				style.getUserMenuBackColor(), ThreadData.getUserData()));
		userMenuParams.add(StyleParametersFactory.create(73, "prmtUserMenuFontColor", "css/base/img/palette.gif",
				style.getUserMenuFontColor(), ThreadData.getUserData()));
		userMenuParams.add(StyleParametersFactory.create(72, "prmtUserMenuOpacity", (style.getUserMenuOpacity() != null ? String
				.valueOf(style.getUserMenuOpacity()) : null), ThreadData.getUserData()));
		return userMenuParams;
	}

	/**
	 * @return the functionalitiesParams
	 */
	public Collection<StyleParametersVo> getFunctionalitiesParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(functionalitiesParams)) {
			return functionalitiesParams;
		}
		
		functionalitiesParams.add(StyleParametersFactory.create(73, "prmtFuncTabsFuncColor", "css/base/img/palette.gif",
				style.getFuncTabsFuncColor(), ThreadData.getUserData()));
		
		functionalitiesParams.add(StyleParametersFactory.create(73, "prmtFuncTitlesColor", "css/base/img/palette.gif",
				style.getFuncTitlesColor(), ThreadData.getUserData()));
		
		return functionalitiesParams;
	}

	/**
	 * @return the tableParams
	 */
	public Collection<StyleParametersVo> getTableParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(tableParams)) {
			return tableParams;
		}
		tableParams.add(StyleParametersFactory.create(73, "prmtTablesColumnFontColor", "css/base/img/palette.gif",
				style.getTablesColumnFontColor(), ThreadData.getUserData()));
		return tableParams;
	}

	/**
	 * @return the splashParams
	 */
	public Collection<StyleParametersVo> getSplashParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(splashParams)) {
			return splashParams;
		}
		splashParams.add(StyleParametersFactory.create(73, "prmtSplashMarkedRowsColor", "css/base/img/palette.gif",
				style.getSplashMarkedRowsColor(), ThreadData.getUserData()));
		return splashParams;
	}

	/**
	 * @return the modalParams
	 */
	public Collection<StyleParametersVo> getModalParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(modalParams)) {
			return modalParams;
		}
		modalParams.add(StyleParametersFactory.create(73, "prmtModalsHeaderColor", "css/base/img/palette.gif",
				style.getModalsHeaderColor(), ThreadData.getUserData()));
		modalParams.add(StyleParametersFactory.create(73, "prmtModalsHeaderWarningColor", "css/base/img/palette.gif",
				style.getModalsHeaderWarningColor(), ThreadData.getUserData()));
		modalParams.add(StyleParametersFactory.create(73, "prmtModalsHeaderErrorColor", "css/base/img/palette.gif",
				style.getModalsHeaderErrorColor(), ThreadData.getUserData()));
		modalParams.add(StyleParametersFactory.create(73, "prmtModalsHeaderFontColor", "css/base/img/palette.gif",
				style.getModalsHeaderFontColor(), ThreadData.getUserData()));
		return modalParams;
	}

	/**
	 * @return the logInButtonsParams
	 */
	public Collection<StyleParametersVo> getLogInButtonsParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(logInButtonsParams)) {
			return logInButtonsParams;
		}
		// The degrade switch comes first, followed by the six login button colors in the same
		// order in which readStyleParameters reads them.
		logInButtonsParams.add(StyleParametersFactory.create(71, "prmtLgInBttnUseDegrade", "showDegrade(this)", true, String.valueOf(style.isLgInBttnUseDegrade()), ThreadData
				.getUserData()));
		logInButtonsParams.add(StyleParametersFactory.create(73, "prmtLgInBttnColorFrom", "css/base/img/palette.gif",
				style.getLgInBttnColorFrom(), ThreadData.getUserData()));
		logInButtonsParams.add(StyleParametersFactory.create(73, "prmtLgInBttnColorTo", "css/base/img/palette.gif",
				style.getLgInBttnColorTo(), ThreadData.getUserData()));
		logInButtonsParams.add(StyleParametersFactory.create(73, "prmtLgInBttnHoverFrom", "css/base/img/palette.gif",
				style.getLgInBttnHoverFrom(), ThreadData.getUserData()));
		logInButtonsParams.add(StyleParametersFactory.create(73, "prmtLgInBttnHoverTo", "css/base/img/palette.gif",
				style.getLgInBttnHoverTo(), ThreadData.getUserData()));
		logInButtonsParams.add(StyleParametersFactory.create(73, "prmtLgInBttnEdgeColor", "css/base/img/palette.gif",
				style.getLgInBttnEdgeColor(), ThreadData.getUserData()));
		logInButtonsParams.add(StyleParametersFactory.create(73, "prmtLgInBttnFontColor", "css/base/img/palette.gif",
				style.getLgInBttnFontColor(), ThreadData.getUserData()));
		return logInButtonsParams;
	}

	/**
	 * @return the buttonsParams
	 */
	public Collection<StyleParametersVo> getButtonsParams() {
		if (createMode) {
			style = new StyleVo();
		}
		if (!CollectionUtil.isEmpty(buttonsParams)) {
			return buttonsParams;
		}
		//Botones genericos
		buttonsParams.add(StyleParametersFactory.create(71, "prmtButtonsUseDegrade", "showDegrade(this)", true, String
				.valueOf(style.isButtonsUseDegrade()), ThreadData.getUserData()));
		// Six generic button controls follow the degrade switch, then six for suggested actions
		// below; their names match those read in readStyleParameters.
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsColorFrom", "css/base/img/palette.gif",
				style.getButtonsColorFrom(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsColorTo", "css/base/img/palette.gif",
				style.getButtonsColorTo(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsHoverFrom", "css/base/img/palette.gif",
				style.getButtonsHoverFrom(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsHoverTo", "css/base/img/palette.gif",
				style.getButtonsHoverTo(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsEdgeColor", "css/base/img/palette.gif",
				style.getButtonsEdgeColor(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsFontColor", "css/base/img/palette.gif",
				style.getButtonsFontColor(), ThreadData.getUserData()));		
		
		//Botones con cta_sugerida
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsSugColorFrom", "css/base/img/palette.gif",
				style.getButtonsSugColorFrom(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsSugColorTo", "css/base/img/palette.gif",
				style.getButtonsSugColorTo(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsHoverSugColorFrom", "css/base/img/palette.gif",
				style.getButtonsHoverSugColorFrom(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsHoverSugColorTo", "css/base/img/palette.gif",
				style.getButtonsHoverSugColorTo(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsEdgeSugColor", "css/base/img/palette.gif",
				style.getButtonsEdgeSugColor(), ThreadData.getUserData()));
		buttonsParams.add(StyleParametersFactory.create(73, "prmtButtonsFontSugColor", "css/base/img/palette.gif",
				style.getButtonsFontSugColor(), ThreadData.getUserData()));
		
		return buttonsParams;
	}

	/**
	 * Reloads the style and parameter data held by EnvParameters; the request is not used.
	 */
	public void reloadStyles(HttpServletRequestResponse request) throws JspException {
		EnvParameters.reloadStyles();
		EnvParameters.reloadParameters();
	}
		
	@Override
	public BaseXml uploadImageStart(HttpServletRequestResponse request) {
		// Same action URL as the zip upload; the image then goes through uploadImageFile and
		// uploadImageStatus.
		return BasicUploadImageBean.prepareModalForUploadImage(request, "/apia.administration.StylesAction.run");
	}
	
	@Override
	public void uploadImageFile(HttpServletRequestResponse request) {

		try {
			HttpServletRequestFile requestFile = new HttpServletRequestFile(request.getRequest(), Configuration.TMP_FILE_STORAGE,
					"sysListener");
			request.setRequest(requestFile);
			// Header images are limited to 1048576 bytes, the same figure that uploadImageStatus
			// puts into its too-big message.
			requestFile.setMaxSizeSupported(1048576L);
			requestFile.startUploadOfFiles();
			uploadedImageFile = getParameterAsString(request, PARAM_FILE, false);
			// The raw upload path goes onto style at once; confirm later copies that file into the
			// style folder and replaces the path with the short image name.
			style.setHeaderImage(uploadedImageFile);
			BasicUploadImageBean.fileUploadEnded(request);
		} catch (HttpServletRequestFileException e) {
			if (BasicUploadBean.processFileException(request, e)) {
				processException(request, e);
			}
		}

	}
	
	@Override
	public BaseXml uploadImageStatus(HttpServletRequestResponse request) {
		AjaxXml xml = BasicUploadImageBean.fileUploadStatusImage(request);
		// obtenemos el status para ver si debe hacer el refresh del upload o no.
		Object[] statusRetrieved = BasicUploadImageBean.processUploadStatusImage(request, uploadedImageFile);
		// At status 2 the helper's own answer is used; at 3 and above the upload modal reopens
		// with a message, 4 and 5 having their own texts and other values a generic one; lower
		// values keep the progress answer.
		int status = (Integer) statusRetrieved[0];
		if (status == 2) {
			xml = (AjaxXml) statusRetrieved[1];
		}
		else if (status >= 3) {
			Collection<String> parms = new ArrayList<String>();
			String msg = "";
			switch (status) {
			case 4:
				msg = "errFileToBig";
				parms.add(Long.toString(1048576L));
				break;
			case 5:
				msg = "msgUplImgType";
				break;
			default:
				msg = "msgUplErr";
				break;
			}
			// abrimos el modal nuevamente al usuario
			xml = (AjaxXml) uploadImageStart(request);
			AjaxLoad load = (AjaxLoad) ((Collection<?>) xml.getChilds().get(null)).iterator().next();
			load.getForm().addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(getUserData(request), msg), parms)));
		}
		generateXmlMessages(request, xml);
		return xml;

	}
	
	public AjaxXml synchronizeStyles(HttpServletRequestResponse request) throws DogmaException {
		File stylesDir = new File(Parameters.APP_PATH + "/css/");
		// With a storage path of /tmp the folder is /tmp/styles/, the same folder confirm writes
		// to and deletes.
		String tmpZipDirPath = Parameters.TMP_FILE_STORAGE
				+ (!Parameters.TMP_FILE_STORAGE.endsWith("/") && !Parameters.TMP_FILE_STORAGE.endsWith("\\") ? ""
						: File.separator) + "/styles/";
		File tmpZipDir = new File(tmpZipDirPath);
		UserData userData = getUserData(request);
		FileOutputStream fos = null;
		ZipOutputStream zipOutputStream = null;
		try {
			tmpZipDir.mkdirs();
			File[] styleDirContent = stylesDir.listFiles();
			// Ciclo que generara todos los zips que servira para comparar
			// con los estilos que estan persistidos en Dogma
			if (styleDirContent != null && styleDirContent.length > 0) {
				// Only subdirectories of css are zipped, one archive per style named <dir>.zip;
				// loose files in css are skipped.
				for (int i = 0; i < styleDirContent.length; i++) {
					if (styleDirContent[i].isDirectory()) {
						String zipPath = tmpZipDirPath + styleDirContent[i].getName() + ZIP_EXTENSION;
						new File(zipPath).createNewFile();
						fos = new FileOutputStream(zipPath);
						zipOutputStream = new ZipOutputStream(fos);
						addToZip(styleDirContent[i], zipOutputStream);
						zipOutputStream.close();
						fos.close();
					}
				}
			}
			File[] tmpZipDirContent = tmpZipDir.listFiles();
			// Ciclo que carga los zips generados para compararlos
			// con los estilos persistidos
			if (tmpZipDirContent != null && tmpZipDirContent.length > 0) {
				Collection<StylesVo> tmpStylesColl = new ArrayList<StylesVo>();
				FileInputStream is = null;
				StylesVo styleVo;
				for (File styleZip : tmpZipDirContent) {
					styleVo = new StylesVo();
					styleVo.setEnvId(userData.getEnvironmentId());					
					// The style name is the zip name up to its first dot, so blue.zip gives blue.
					styleVo.setStyleName(styleZip.getName().substring(0, styleZip.getName().indexOf(".")));
					is = new FileInputStream(styleZip);
					styleVo.setStyleFiles(IOUtils.toByteArray(is));
					tmpStylesColl.add(styleVo);
					is.close();
				}
				// Se compara la coleccion de estilos en archivos con los de Dogma
				Collection<StylesVo> stylesColToSyn = DogmaUtil.compareCollections(tmpStylesColl, StylesService.getInstance().getAllStylesInDb(),
						1, 5);
				StylesService.getInstance().syncronizeDatabase(stylesColToSyn, userData);
			}
		} catch (IOException e) {
			processException(request, e);
		} finally {
			try {
				// The temporary folder is removed on every path, and a failure to remove it is
				// rethrown as a DogmaException.
				FileUtils.deleteDirectory(tmpZipDir);
			} catch (IOException e) {
				throw new DogmaException(e);
			}
		}
		// Se genera el xml de respuesta al ajax
		AjaxForm lastForm;
		// The reply is built after the finally block, so it is returned whether or not the zipping
		// raised an IOException.
		lastForm = new AjaxForm("");
		AjaxAction sucessAction = new AjaxAction("ajaxHiddeAll");
		sucessAction.addParam(new AjaxParam("1000"));
		lastForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgOpOk")));
		AjaxXml xml = new AjaxXml(new AjaxLoad(lastForm));
		xml.addAction(sucessAction);
		return xml;
	}
	
	private void addToZip(File f, ZipOutputStream zipOut) throws IOException {
		// Recurses through folders; each file entry is named by cutting APP_PATH plus /css/ off
		// its absolute path, so a file in css/blue/common gives blue/common/style.css; this needs
		// the file to lie under APP_PATH/css and APP_PATH to match the start of the absolute path.
		byte[] buffer = new byte[8192];
		if (f.exists()) {
			if (f.isDirectory()) {
				File files[] = f.listFiles();
				for (File fileAux : files) {
					addToZip(fileAux, zipOut);
				}
			}
			else {
				FileInputStream fin = new FileInputStream(f);
				// Se obtiene la ruta temporal del file que se esta comprimiendo
				// para dejar unicamente el contenido del directorio
				String fileToZipAbsolutePath = f.getAbsolutePath();
				String pathToInsert = fileToZipAbsolutePath.substring(Parameters.APP_PATH.length() + "/css/".length());
				ZipEntry ze = new ZipEntry(pathToInsert);
				zipOut.putNextEntry(ze);
				int offset = 0;
				// The first pass writes zero bytes; each later pass writes the chunk read on the
				// pass before, and the loop ends when read returns -1.
				do {
					zipOut.write(buffer, 0, offset);
					offset = fin.read(buffer, 0, buffer.length);
				} while (offset != -1);
				zipOut.closeEntry();
				fin.close();
			}
		}
	}

	public boolean isServerMode() {
		return serverMode;
	}

	public void setServerMode(boolean serverMode) {
		this.serverMode = serverMode;
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse request) {
		// No se usa
		
	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
		// No se usa
		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {
		// No se usa
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {
		// No se usa
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {
		// No se usa
		return null;
	}

	@Override
	public Integer getObjectId() {
		// No se usa
		return null;
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		// No se usa
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo basicVo) {
		return null;
	}

	@Override
	public String getObjectName(BasicVo basicVo) {
		return null;
	}
}
