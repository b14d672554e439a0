/*
 * Drives the design screens for business classes: it lists, creates, edits, clones, deletes,
 * enables, tests and imports them through CoreFacade and answers each action with Ajax XML. The
 * class under edit lives in businessClassVo between requests: canCreate or canUpdate prepares it,
 * readBusinessClassFromRequest fills it from the posted form, and confirm inserts or updates it
 * according to modeCreate. Parameter rows are rendered by buildParamsTable and buildParamRow as
 * visible and hidden inputs, and readBusClassParams reads their posted arrays back by index.
 * Uploads run uploadStart, uploadFiles and uploadStatus in that order; uploadStatus either
 * replaces one class file, imports annotated classes with importBusClass, or lists archive entries
 * through scanArchive for processCompressedFile.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.utils.classUtilities.AnnotationReader;
import biz.lanrevik.apia.utils.classUtilities.FieldReader;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.design.BusinessClassesAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.QueryAbstractClass;
import com.talvalor.busClass.RestWebServiceClass;
import com.talvalor.busClass.annotations.BusClass;
import com.talvalor.busClass.annotations.BusClassParameter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.custom.WsParameterVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.jayway.jsonpath.internal.JsonFormatter;
import com.st.util.XMLUtils;
import com.st.util.ZipUtil;
import com.st.util.labels.LabelManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jdk.internal.org.objectweb.asm.ClassReader;

import jxl.write.DateTime;

import net.minidev.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.NodeList;

/**
 * Keeps the edited business class, its permissions, the upload options and the archive scan
 * results in instance fields, so the same bean instance must serve every step of a flow: canCreate
 * or canUpdate before confirm, and uploadStart, uploadFiles and uploadStatus before
 * processCompressedFile.
 */
public class BusinessClassesBean extends BasicAdminBean<BusClassVo> implements IUploadBean, IPermissionBean {
	private static final long serialVersionUID = -3565536536684373092L;

	/**
	 * Joins two values inside one form value and is split again with StringUtil.split: a
	 * connection combo value "7·Main" gives id 7 and name "Main", and a web service parameter
	 * named "id·I#2" has base name "id" and the suffix after it.
	 */
	private static final String NAME_SEPARATOR = "·";
	//Constantes de nombre de componentes.
	private static final String BC_NAME_PARAM = "bcName";
	/**
	 * Names of form fields posted by the edit page; readBusinessClassFromRequest and confirm read
	 * each request value through these keys.
	 */
	private static final String TXT_DESC_PARAM = "txtDesc";
	private static final String CMB_TYPE_PARAM = "cmbType";
	private static final String CHK_DISABLED_PARAM = "chkDisabled";
	private static final String CONNECTION_VIEWS_PARAM = "connectionViews";
	private static final String CONNECTION_PROC_PARAM = "connectionProc";

	/**
	 * The connections combo posts a value in the "id·name" form described for NAME_SEPARATOR, or
	 * an empty value or the literal text "null" when no connection is chosen.
	 */
	private static final String CONNECTIONS_COMBO_PARAM = "connectionsCombo";
	private static final String SEL_PRJ_PARAM = "selPrj";
	private static final String CHK_PUB_WS_PARAM = "chkPubWs";
	private static final String TXT_WS_NAME_PARAM = "txtWsName";

	private static final String TXT_EXE_QUERY_PARAM = "txtExeQuery";
	private static final String TXT_EXE_JAVA_PARAM = "txtExeJava";
	private static final String TXT_EXE_SCRIPT_PARAM = "txtExeScript";
	private static final String WS_METHOD_NAME_PARAM = "WSMethodName";

	/**
	 * Basic authentication, WS-Security username token, WS-Addressing and STS fields are read only
	 * for complex web service classes that have a URL and a posted txtAuthUsr value.
	 */
	private static final String CHK_BASIC_AUTH_PARAM = "chkBasicAuth";
	private static final String TXT_AUTH_USR_PARAM = "txtAuthUsr";
	private static final String TXT_AUTH_PWD_PARAM = "txtAuthPwd";

	private static final String CHK_WSS_UT_PARAM = "chkWssUT";
	private static final String TXT_WSS_UT_USR_PARAM = "txtWssUTUsr";
	private static final String TXT_WSS_UT_PWD_PARAM = "txtWssUTPwd";

	private static final String CHK_WS_ADDRESSING_PARAM = "chkWsAddressing";
	private static final String TXT_WS_ADD_TO_PARAM = "txtWsAddTo";
	private static final String TXT_WS_ADD_ACTION_PARAM = "txtWsAddAction";

	private static final String CHK_WS_STS_PARAM = "chkWsSTS";
	private static final String TXT_WS_STS_URL_PARAM = "txtWsSTSUrl";
	private static final String TXT_WS_STS_ISSUER_PARAM = "txtWsSTSIssuer";
	private static final String TXT_WS_STS_POLICY_PARAM = "txtWsSTSPolicy";
	private static final String TXT_WS_STS_ROLE_PARAM = "txtWsSTSRole";
	private static final String TXT_WS_STS_USER_NAME_PARAM = "txtWsSTSUserName";
	private static final String TXT_WS_STS_SERVICE_PARAM = "txtWsSTSService";
	private static final String TXT_WS_STS_ALIAS_PARAM = "txtWsSTSAlias";
	private static final String TXT_WS_STS_KS_PATH_PARAM = "txtWsSTSKSPath";
	private static final String TXT_WS_STS_KS_PWD_PARAM = "txtWsSTSKSPwd";
	private static final String TXT_WS_STS_TS_PATH_PARAM = "txtWsSTSTSPath";
	private static final String TXT_WS_STS_TS_PWD_PARAM = "txtWsSTSTSPwd";

	/**
	 * Upload option checkboxes added by uploadStart; uploadFiles copies their posted values into
	 * copyClassFile and selectClasses.
	 */
	private static final String CHK_COPY_CLASS_PARAM = "chkCopyClass";
	private static final String TEST_FOLDER = "testFolder";

	public static final String PARAM_FILE = "file";
	public static final String AJAX_FUNCTION_CHECK = "check()";
	private static final String SET_FILE_NAME="setFileName";
	private static final String BUS_CLA_EXE_PARAM="busClaExe";
	private static final String CLASS_EXTENSION = "class";
	private static final String JAR_EXTENSION = "jar";
	private static final String ZIP_EXTENSION = "zip";
	private static final String GZ_EXTENSION = "gz";
	/**
	 * Used by isArchiveExtension; the comparison is case sensitive, so an upload ending in ".JAR"
	 * does not match these entries.
	 */
	private static final String[] ARCHIVE_EXTENSIONS = {JAR_EXTENSION, ZIP_EXTENSION, GZ_EXTENSION};
	/**
	 * Path of the file stored by uploadFiles; validateAndInstallClassFile, scanArchive,
	 * processCompressedFile and uploadStatus all read this path, so uploadFiles must run first.
	 */
	private String uploadedFilePath=null;
	/**
	 * The business class under edit or import; goBack sets it to null, after which getHelpPrefix
	 * and getHelpSection return null.
	 */
	private BusClassVo businessClassVo=null;
	private String labelSetId=null;
	/**
	 * Permissions saved with the class; filled by readBusinessClassFromRequest, loadBusinessClass,
	 * importBusClass or setPermissions, and handed to insertBusinessClass or updateBusinessClass.
	 */
	private Collection<ObjAccessVo> permissions;
	/**
	 * Chooses insert over update in confirm; canCreate sets it to true and canUpdate to false.
	 */
	private boolean modeCreate=true;
	private StringBuffer script;
	private String selectedWsMethod;
	/**
	 * Set by confirm after the request has been read; readBusClassParams compares freshly built
	 * publication attributes against this collection.
	 */
	private Collection<WsPubAttributeVo> previousWsPubAttributes;
	/**
	 * Script text posted in txtJS; passed to insert and update and returned by getScript when the
	 * class has no function name.
	 */
	private String jsScript;
	private String strExe;
	/**
	 * When false, web service classes take their view from the connection views combo; confirm
	 * resets it to false before reading the request.
	 */
	private boolean wsFlagOverride;
	private boolean canExplore=false;
	/**
	 * Hidden cells of the row most recently built by buildParamRow; buildParamsTable copies them
	 * into paramsTable right after each call, because the next call replaces this list.
	 */
	private Collection<AjaxCell> rowCells;
	/**
	 * Companion table of hidden input rows, rebuilt by buildParamsTable and appended by
	 * loadTableParams after the visible table.
	 */
	private AjaxTable paramsTable;
	/**
	 * True when the upload modal was opened to create classes from the file rather than to replace
	 * an existing class file.
	 */
	private boolean uploadAndCreate=false;
	private boolean copyClassFile=false;
	private boolean selectClasses=false;
	private boolean archiveUpload=false;
	/**
	 * Class readers found by scanArchive, keyed 0, 1, 2 and so on in the order the accepted
	 * classes appear; processCompressedFile walks keys 0 to size-1 and matches them to checkboxes
	 * chk_0, chk_1 and onward.
	 */
	private HashMap<Integer, ClassReader> classReaders=null;
	/**
	 * Internal names, with slashes, of classes imported from an archive; processCompressedFile
	 * appends ".class" to each to find the archive entry to extract.
	 */
	private Collection<String> classNames=null;

	/**
	 * Accented letter and plain letter pairs applied in order by toBusClassName; the first element
	 * of each pair is used as a regular expression, and none of these characters has a special
	 * meaning in one.
	 */
	private static String[][] charReplacements =
		{
     		{"À","A"}
    		,{"È","E"}
    		,{"Ì","I"}
    		,{"Ò","O"}
    		,{"Ù","U"}
    		,{"à","a"}
    		,{"è","e"}
    		,{"ì","i"}
    		,{"ò","o"}
    		,{"ù","u"}
    		,{"Á","A"}
    		,{"É","E"}
    		,{"Í","I"}
    		,{"Ó","O"}
    		,{"Ú","U"}
    		,{"Ý","Y"}
    		,{"á","a"}
    		,{"é","e"}
    		,{"í","i"}
    		,{"ó","o"}
    		,{"ú","u"}
    		,{"ý","y"}

    		,{"Â","A"}
    		,{"Ê","E"}
    		,{"Î","I"}
    		,{"Ô","O"}
    		,{"Û","U"}
    		,{"â","a"}
    		,{"ê","e"}
    		,{"î","i"}
    		,{"ô","o"}
    		,{"û","u"}

    		,{"Ã","A"}
    		,{"Ñ","N"}
    		,{"Õ","O"}
    		,{"ã","a"}
    		,{"ñ","n"}
    		,{"õ","o"}

    		,{"Ä","A"}
    		,{"Ë","E"}
    		,{"Ï","I"}
    		,{"Ö","O"}
    		,{"Ü","U"}
    		,{"ä","a"}
    		,{"ë","e"}
    		,{"ï","i"}
    		,{"ö","o"}
    		,{"ü","u"}

    		,{"Ç","C"}
    		,{"ç","c"}
	};

	public BusinessClassesBean(String beanId) {
		super(beanId);
	}

	public BusinessClassesBean(Class<BusinessClassesAction> actionClass) {
		super(actionClass);
	}

	/**
	 * Maps the class type to the label key of its description in the label set saved by
	 * initFilter; a type outside the nine listed gives an empty string, and a null argument throws
	 * NullPointerException on the first comparison.
	 */
	private String getTypeTooltip(BusClassVo businessClassVo){
		String tooltip="";
		if(BusClassVo.TYPE_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaWS");
		}else if(BusClassVo.TYPE_DATA_BASE.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaDB");
		}else if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaScr");
		}else if(BusClassVo.TYPE_JAVA_PROGRAMMING.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaJav");
		}else if(BusClassVo.TYPE_QRY_FILTER.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaQryFil");
		}else if(BusClassVo.TYPE_DATA_BASE_PROC.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaDBProc");
		}else if(BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaCpxWS");
		}else if(BusClassVo.TYPE_BUSINESS_RULE.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaBusRul");
		}else if(BusClassVo.TYPE_REST_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
			tooltip=LabelManager.getName(labelSetId,"lblTipClaBusRest");
		}
		return tooltip;
	}

	/**
	 * Copies the posted edit form into businessClassVo field by field, then rebuilds permissions
	 * and, for all types but complex web services, the parameter list.
	 */
	private void readBusinessClassFromRequest(HttpServletRequestResponse request) {
		UserData userData=getUserData(request);
		// The class name is always stored upper case, so "myClass" and "MYCLASS" end up as the
		// same name.
		this.businessClassVo.setBusClaNameCmp(this.getParameterAsString(request,BC_NAME_PARAM).toUpperCase());
		this.businessClassVo.setBusClaDescCmp(this.getParameterAsString(request,TXT_DESC_PARAM));
		// The type is taken from the combo only while the class has no id, so a saved class keeps
		// its type whatever the form posts.
		if(businessClassVo.getBusClaId()==null) {
			this.businessClassVo.setBusClaTypeCmp(this.getParameterAsString(request,CMB_TYPE_PARAM));
		}
		this.businessClassVo.setFlagValue(BusClassVo.FLAG_DISABLED, BooleanUtils.isTrue(this.getParameterAsBoolean(request,CHK_DISABLED_PARAM)));

		//Logica que dependiendo del tipo de clase establece la vista o procedimiento.
		if(BusClassVo.TYPE_DATA_BASE.equals(businessClassVo.getBusClaType())||!wsFlagOverride&&BusClassVo.TYPE_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
			this.businessClassVo.setBusClaViewCmp(this.getParameterAsString(request,CONNECTION_VIEWS_PARAM));
		}else if(BusClassVo.TYPE_DATA_BASE_PROC.equals(businessClassVo.getBusClaType())){
			this.businessClassVo.setBusClaViewCmp(this.getParameterAsString(request,CONNECTION_PROC_PARAM));
		}else {
			if(!BusClassVo.TYPE_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
				this.businessClassVo.setBusClaViewCmp(null);
			}
		}

		// "7·Main" sets connection id 7 and name "Main", "7" sets only id 7, and an empty value or
		// "null" clears the connection id.
		if(this.getParameterAsString(request,CONNECTIONS_COMBO_PARAM)!=null&&this.getParameterAsString(request,CONNECTIONS_COMBO_PARAM).length()>0
		&& !"null".equals(this.getParameterAsString(request,CONNECTIONS_COMBO_PARAM))){
			String[] connectionInfo=StringUtil.split(this.getParameterAsString(request,CONNECTIONS_COMBO_PARAM),NAME_SEPARATOR);
			this.businessClassVo.setDbConIdCmp(Integer.valueOf(connectionInfo[0]));
			if(connectionInfo.length>1)this.businessClassVo.setConName(connectionInfo[1]);
		}else {
			this.businessClassVo.setDbConId(null);
		}

		this.businessClassVo.setPrjIdCmp(this.getParameterAsInteger(request,SEL_PRJ_PARAM));

		//Logic to enable or disable class publication.
		if(BooleanUtils.isTrue(this.getParameterAsBoolean(request,CHK_PUB_WS_PARAM))){
			if(businessClassVo.getWsPublicationVo()==null){
				businessClassVo.setWsPublicationVo(new WsPublicationVo());
				businessClassVo.getWsPublicationVo().setEntitySyncType(BasicVo.INSERT);
			}else{
				businessClassVo.getWsPublicationVo().setEntitySyncType(BasicVo.UPDATE);
			}
			businessClassVo.getWsPublicationVo().setWsName(this.getParameterAsString(request,TXT_WS_NAME_PARAM));
			businessClassVo.getWsPublicationVo().setEnvId(userData.getEnvironmentId());
			businessClassVo.getWsPublicationVo().setWsPubType("C");
		}else{
			if(businessClassVo.getWsPublicationVo()!=null){
				businessClassVo.getWsPublicationVo().setEntitySyncType(BasicVo.DELETE);
			}
		}

		// The executable comes from a different field per type: the query text for query filters,
		// the Java or script field for those types, the chosen method for complex web services,
		// and txtExe for the rest.
		String executable="";
		if(businessClassVo.getBusClaType().equals(BusClassVo.TYPE_QRY_FILTER)){
			executable=this.getParameterAsString(request,TXT_EXE_QUERY_PARAM);
		}else if(businessClassVo.getBusClaType().equals(BusClassVo.TYPE_JAVA_PROGRAMMING)){
			executable=this.getParameterAsString(request, TXT_EXE_JAVA_PARAM);
		}else if(businessClassVo.getBusClaType().equals(BusClassVo.TYPE_JSCPT_PROGRAMMING)){
			executable=this.getParameterAsString(request, TXT_EXE_SCRIPT_PARAM);
		}else if(businessClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE)){
			executable=this.getParameterAsString(request, WS_METHOD_NAME_PARAM);
		}else{
			executable=this.getParameterAsString(request,"txtExe");
		}
		this.businessClassVo.setBusClaExecutableCmp(executable);

		//Complex web service settings.
		if(this.businessClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE)){
			this.businessClassVo.setBusClaUrlCmp(this.getParameterAsString(request,"txtUrl"));
			if(businessClassVo.getBusClaUrl()!=null&&!businessClassVo.getBusClaUrl().equals("")){
				if(this.getParameterAsString(request,TXT_AUTH_USR_PARAM,false)!=null){
					this.businessClassVo.setFlagValue(BusClassVo.FLAG_BASIC_AUTH, BooleanUtils.isTrue(this.getParameterAsBoolean(request,CHK_BASIC_AUTH_PARAM)));
					this.businessClassVo.setBusClaAuthUsr(this.getParameterAsString(request,TXT_AUTH_USR_PARAM,false));
					// Both passwords are passed through AES.decrypt with the user's pass phrase,
					// so the form must send them encrypted with that same phrase.
					this.businessClassVo.setBusClaAuthPwd(AES.decrypt(this.getParameterAsString(request,TXT_AUTH_PWD_PARAM,false),getUserData(request).getPassPhrase()));

					this.businessClassVo.setFlagValue(BusClassVo.FLAG_WSS_USERNAME_TOKEN, BooleanUtils.isTrue(this.getParameterAsBoolean(request,CHK_WSS_UT_PARAM)));
					this.businessClassVo.setBusClaWssUtUsr(this.getParameterAsString(request,TXT_WSS_UT_USR_PARAM,false));
					this.businessClassVo.setBusClaWssUtPwd(AES.decrypt(this.getParameterAsString(request,TXT_WSS_UT_PWD_PARAM,false),getUserData(request).getPassPhrase()));

					this.businessClassVo.setFlagValue(BusClassVo.FLAG_WS_ADDRESSING, BooleanUtils.isTrue(this.getParameterAsBoolean(request,CHK_WS_ADDRESSING_PARAM )));
					this.businessClassVo.getWsStsVo().setWsaddressingTo(this.getParameterAsString(request,TXT_WS_ADD_TO_PARAM,false));
					this.businessClassVo.getWsStsVo().setWsaddressingAction(this.getParameterAsString(request,TXT_WS_ADD_ACTION_PARAM,false));

					this.businessClassVo.setFlagValue(BusClassVo.FLAG_WS_STS, BooleanUtils.isTrue(this.getParameterAsBoolean(request,CHK_WS_STS_PARAM)));
					this.businessClassVo.getWsStsVo().setUrl(this.getParameterAsString(request,TXT_WS_STS_URL_PARAM,false));
					this.businessClassVo.getWsStsVo().setIssuer(this.getParameterAsString(request,TXT_WS_STS_ISSUER_PARAM,false));
					this.businessClassVo.getWsStsVo().setPolicyname(this.getParameterAsString(request,TXT_WS_STS_POLICY_PARAM,false));
					this.businessClassVo.getWsStsVo().setRoleName(this.getParameterAsString(request,TXT_WS_STS_ROLE_PARAM,false));
					this.businessClassVo.getWsStsVo().setUsername(this.getParameterAsString(request,TXT_WS_STS_USER_NAME_PARAM,false));
					this.businessClassVo.getWsStsVo().setService(this.getParameterAsString(request,TXT_WS_STS_SERVICE_PARAM,false));
					this.businessClassVo.getWsStsVo().setKeystoreAlias(this.getParameterAsString(request,TXT_WS_STS_ALIAS_PARAM,false));
					this.businessClassVo.getWsStsVo().setKeystorePath(this.getParameterAsString(request,TXT_WS_STS_KS_PATH_PARAM,false));
					this.businessClassVo.getWsStsVo().setKeystorePwd(this.getParameterAsString(request,TXT_WS_STS_KS_PWD_PARAM,false));
					this.businessClassVo.getWsStsVo().setTruststorePath(this.getParameterAsString(request,TXT_WS_STS_TS_PATH_PARAM,false));
					this.businessClassVo.getWsStsVo().setTruststorePwd(this.getParameterAsString(request,TXT_WS_STS_TS_PWD_PARAM,false));
				}
			}

			// The tag combos are posted together, so the presence of the string tag combo decides
			// whether all three tags are replaced.
			if(this.getParameterAsString(request, "cmbWSStrTag")!=null){
				this.businessClassVo.setBusClaWsStrTag(this.getParameterAsString(request, "cmbWSStrTag"));
				this.businessClassVo.setBusClaWsNumTag(this.getParameterAsString(request, "cmbWSNumTag"));
				this.businessClassVo.setBusClaWsDteTag(this.getParameterAsString(request, "cmbWSDteTag"));
			}
		}else if(BusClassVo.TYPE_REST_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
			this.businessClassVo.setBusClaUrlCmp(this.getParameterAsString(request,"txtUri"));
		}

		// Rules engine type
		if(this.businessClassVo.getBusClaType().equals(BusClassVo.TYPE_BUSINESS_RULE) && this.getParameterAsString(request, "cmbRuleEngine")!=null){
			this.businessClassVo.setBusClaRulesEngine(this.getParameterAsString(request, "cmbRuleEngine"));
			this.businessClassVo.setBusClaRulesRulePath(this.getParameterAsString(request, "txtRulePath"));
			this.businessClassVo.setBusClaRulesInput(this.getParameterAsString(request, "txtRuleInput"));
			this.businessClassVo.setBusClaRulesOutput(this.getParameterAsString(request, "txtRuleOutput"));
			this.businessClassVo.setBusClaExecutableCmp("com.talvalor.busClass.RulesEngineClass");
		}

		if(this.businessClassVo.getBusClaType().equals(BusClassVo.TYPE_JAVA_PROGRAMMING) && this.getParameterAsString(request, "txtUploadedPath")!=null){
			this.businessClassVo.setBusClaUploadedFileName(this.getParameterAsString(request, "txtUploadedPath"));
		}

		// Permissions come either from the project, as one entry with pool id -1 and the
		// use-project value 1, or from three hidden arrays aligned by index; when neither is
		// posted the previous permissions stay.
		if("on".equals(this.getParameterAsString(request,"usePrjPerms"))) {
			permissions=new ArrayList<ObjAccessVo>();
			ObjAccessVo objAccessVo=new ObjAccessVo();
			objAccessVo.setEnvId(userData.getEnvironmentId());
			objAccessVo.setObjAccId(businessClassVo.getBusClaId());
			objAccessVo.setFlagValue(ObjAccessVo.FLAG_BUS_CLASS, true);
			objAccessVo.setEntitySyncType(2);
			objAccessVo.setPoolId(-1);
			objAccessVo.setObjAccUsePrj(1);
			permissions.add(objAccessVo);
		}else {
			if(this.getParameterAsString(request,"hidPoolId")!=null) {
				permissions=new ArrayList<ObjAccessVo>();
				// hidPoolId, hidRead and hidMod must have the same length and hold numbers; a
				// shorter array or a non-numeric entry throws while the loop reads it.
				String[] poolId=this.getParameterAsArray(request,"hidPoolId");
				String[] read=this.getParameterAsArray(request,"hidRead");
				String[] mod=this.getParameterAsArray(request,"hidMod");
				ObjAccessVo objAccessVo=null;
				for(int i=0;i<poolId.length;i++) {
					objAccessVo=new ObjAccessVo();
					objAccessVo.setEnvId(userData.getEnvironmentId());
					objAccessVo.setObjAccId(businessClassVo.getBusClaId());
					objAccessVo.setFlagValue(ObjAccessVo.FLAG_BUS_CLASS, true);
					objAccessVo.setEntitySyncType(2);
					objAccessVo.setPoolId(Integer.valueOf(poolId[i]));
					objAccessVo.setObjAccUsePrj(0);
					objAccessVo.setObjAccReadOnly(Integer.valueOf(read[i]));
					objAccessVo.setObjAccReadWrite(Integer.valueOf(mod[i]));
					permissions.add(objAccessVo);
				}
			}
		}

		//Only read params if type is not complex web service.
		if(!BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(businessClassVo.getBusClaType()))
			readBusClassParams(request,userData);

		// Runs last so the permission handler sees the class and the permissions already read
		// above.
		PermissionBean.getInstance().processHttp(request, this);
	}

	/**
	 * Used by confirmClone; noNull turns a missing name into an empty string before upper-casing,
	 * so a missing field does not throw here.
	 */
	private void readBusinessClassName(HttpServletRequestResponse request) {
		this.businessClassVo.setBusClaName(StringUtil.noNull(this.getParameterAsString(request,BC_NAME_PARAM)).toUpperCase());
	}

	/**
	 * Rebuilds the parameter list from the parallel arrays posted by buildParamRow's inputs;
	 * position i in txtParName ties together the i-th entry of every other array, and the index
	 * stored is i+1.
	 */
	private void readBusClassParams(HttpServletRequestResponse request, UserData userData) {
		jsScript= this.getParameterAsString(request,"txtJS");
		businessClassVo.setBusClaParams(new ArrayList<BusClaParameterVo>());

		Collection<BusClaParameterVo> busClaParams = new ArrayList<BusClaParameterVo>();
		Collection<WsPubAttributeVo> wsPubAttributeVos = new ArrayList<WsPubAttributeVo>();

		String[] txtParName=this.getParameterAsArray(request,"txtParName");
		if(txtParName!=null){
			String[] cmbParType=this.getParameterAsArray(request,"cmbParType");
			String[] txtParId=this.getParameterAsArray(request,"txtParId");
			String[] txtParDesc=this.getParameterAsArray(request,"txtParDesc");
			String[] txtParSize=this.getParameterAsArray(request,"txtParSize");
			String[] cmbParInOut=this.getParameterAsArray(request,"cmbParInOut");
			String[] txtParReadOnly=this.getParameterAsArray(request,"txtParReadOnly");
			String[] txtInOutReadOnly=this.getParameterAsArray(request,"txtInOutReadOnly");
			String[] txtHasBinding=this.getParameterAsArray(request,"txtHasBinding");
			String[] txtParMulti=this.getParameterAsArray(request,"txtParMulti");
			String[] txtChkMul=this.getParameterAsArray(request,"txtChkMul");
			String[] txtChkDatetime=this.getParameterAsArray(request,"txtChkDatetime");

			for(int i=0;i<txtParName.length;i++){
				BusClaParameterVo busClaParameterVo=new BusClaParameterVo();

				busClaParameterVo.setBusClaId(this.businessClassVo.getBusClaId());
				busClaParameterVo.setEnvId(userData.getEnvironmentId());
				busClaParameterVo.setBusClaParDesc(null);

				// An empty id means a parameter added on the page, so the new object keeps a null
				// id.
				if(txtParId!=null&&txtParId[i]!=null&&txtParId[i].length()>0)busClaParameterVo.setBusClaParId(Integer.valueOf(txtParId[i]));
				if(txtParName!=null)busClaParameterVo.setBusClaParName(txtParName[i]);
				if(txtParDesc!=null)busClaParameterVo.setBusClaParDesc(txtParDesc[i]);
				if(cmbParInOut!=null)busClaParameterVo.setBusClaParInOut(cmbParInOut[i]);
				// An empty size leaves the length unset; a non-numeric size throws
				// NumberFormatException.
				if(txtParSize!=null&&txtParSize[i]!=null&&!"".equals(txtParSize[i]))busClaParameterVo.setBusClaParLength(Integer.valueOf(txtParSize[i]));
				if(cmbParType!=null)busClaParameterVo.setBusClaParType(cmbParType[i]);
				// The date-time flag is set only for type "D" with its checkbox on; any other type
				// clears it even if the box was posted as checked.
				if (txtChkDatetime != null && "D".equals(busClaParameterVo.getBusClaParType()) && BooleanUtils.isTrue(txtChkDatetime[i])){
					busClaParameterVo.setFlagValue(BusClaParameterVo.FLAG_TYPE_DATETIME, true);
				}else {
					busClaParameterVo.setFlagValue(BusClaParameterVo.FLAG_TYPE_DATETIME, false);
				}
				busClaParameterVo.setBusClaParIndex(i+1);

				if(txtParReadOnly!=null)busClaParameterVo.setReadOnly(Boolean.valueOf(txtParReadOnly[i]));
				if(txtInOutReadOnly!=null)busClaParameterVo.setParInOutReadOnly(Boolean.valueOf(txtInOutReadOnly[i]));
				if(txtHasBinding!=null)busClaParameterVo.setBinding(Boolean.valueOf(txtHasBinding[i]));
				// Complex web service rows post the hidden txtParMulti value and other rows post
				// the checkbox, so the flag is the OR of whichever arrays were sent.
				if(txtParMulti!=null||txtChkMul!=null){
					if(txtParMulti!=null&&txtChkMul!=null) {
						busClaParameterVo.setFlagValue(BusClaParameterVo.FLAG_MULTIVALUATED, Boolean.valueOf(txtParMulti[i]) || Boolean.valueOf(txtChkMul[i]));
					}else if (txtParMulti!=null) {
						busClaParameterVo.setFlagValue(BusClaParameterVo.FLAG_MULTIVALUATED, Boolean.valueOf(txtParMulti[i]));
					}else if (txtChkMul!=null) {
						busClaParameterVo.setFlagValue(BusClaParameterVo.FLAG_MULTIVALUATED, Boolean.valueOf(txtChkMul[i]));
					}

				}

				busClaParams.add(busClaParameterVo);

				// Each parameter that is not output-only becomes a publication attribute while the
				// publication is not being deleted; its multivaluated mark is "M" when the posted
				// checkbox value is true and "N" otherwise.
				if (businessClassVo.getWsPublicationVo()!=null
				&& businessClassVo.getWsPublicationVo().getEntitySyncType()!=BasicVo.DELETE
				&& !busClaParameterVo.getBusClaParInOut().equals("O")){
					WsPubAttributeVo wsPubAttributeVo = new WsPubAttributeVo();
					wsPubAttributeVo.setAttName(busClaParameterVo.getBusClaParName());
					wsPubAttributeVo.setAttId(busClaParameterVo.getBusClaParId());
					wsPubAttributeVo.setEnvId(busClaParameterVo.getEnvId());
					wsPubAttributeVo.setWsAttUk("F");
					wsPubAttributeVo.setWsPubId(businessClassVo.getWsPublicationVo().getWsPubId());
					wsPubAttributeVo.setMultivaluated(Boolean.valueOf(txtChkMul[i])?"M":"N");
					wsPubAttributeVo.setWsAttType("C");
					wsPubAttributeVos.add(wsPubAttributeVo);
				}
			}
		}
		businessClassVo.setBusClaParams(busClaParams);

		// With existing attributes, a live publication gets the new attributes compared against
		// previousWsPubAttributes, a deleted one has every attribute marked DELETE, and a
		// publication without attributes gets them compared against null.
		if(businessClassVo.getWsPublicationVo()!=null){
			if (businessClassVo.getWsPublicationVo().getWsPublicationAttributes()!=null){
				if(businessClassVo.getWsPublicationVo().getEntitySyncType()!=BasicVo.DELETE){
					businessClassVo.getWsPublicationVo().setWsPublicationAttributes(DogmaUtil.compareCollections(wsPubAttributeVos, previousWsPubAttributes));
				}else if(businessClassVo.getWsPublicationVo().getWsPublicationAttributes().size()>0){
					for(WsPubAttributeVo wsPubAttributeVo : businessClassVo.getWsPublicationVo().getWsPublicationAttributes()){
						wsPubAttributeVo.setEntitySyncType(BasicVo.DELETE);
					}
				}
			}else{
				businessClassVo.getWsPublicationVo().setWsPublicationAttributes(DogmaUtil.compareCollections(wsPubAttributeVos,null));
			}
		}
	}

	/**
	 * Metodo que verifica si existen parametros repetidos.
	 * @param request Request que contiene los parametros.
	 * @return true si no existen parametros repetidos. False si existen parametros repetidos.
	 */
	private boolean hasUniqueParamNames(HttpServletRequestResponse request){
		String[] txtParName=this.getParameterAsArray(request,"txtParName");
		Collection<String> names=new ArrayList<String>();
		if(txtParName!=null){
			for(int i=0;i<txtParName.length;i++){
				// Names are compared upper case, so "Total" and "TOTAL" count as repeats and the
				// method returns false at the second one.
				if(names.contains(txtParName[i].toUpperCase()))return false;
				names.add(txtParName[i].toUpperCase());
			}
		}
		return true;
	}

	/**
	 * Method that validates if label of Web Service Publication is valid.
	 */
	private boolean isWsNameValid(HttpServletRequestResponse request){
		if(businessClassVo.getWsPublicationVo()==null
		|| businessClassVo.getWsPublicationVo().getWsName()==null
		|| businessClassVo.getWsPublicationVo().getWsName().length()==0){
			return true;
		}else if(businessClassVo.getWsPublicationVo().getEntitySyncType()==BasicVo.DELETE){
			return true;
		}else if(!BooleanUtils.isTrue(this.getParameterAsBoolean(request,CHK_PUB_WS_PARAM))){
			return true;
		}else{
			// Reached only for a publication that is checked, named and not being deleted; the
			// name must start with an ASCII letter followed by letters, digits or underscores, so
			// "order_2" passes while "2order" and "my-ws" fail.
			return businessClassVo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*");
		}
	}

	/** Metodo que carga los datos de una clase de negocio.
	 * @param request Parematro HttpServletRequestResponse que contiene los parametros.
	 * @return true si la carga fue exitosa, en caso contrario false.
	 */
	private boolean loadBusinessClass(HttpServletRequestResponse request) {
		UserData userData=getUserData(request);
		// With no id in the request, the id of the object already held is reused, which lets the
		// class be reloaded after an action on the same screen.
		Integer busClaId = this.getParameterAsInteger(request,"id");
		if (busClaId == null && businessClassVo.getBusClaId() != null ){
			busClaId = businessClassVo.getBusClaId();
		}
		boolean result=true;
		try {
			businessClassVo=CoreFacade.getInstance().getBusinessClass(userData.getEnvironmentId(), busClaId);
			// For a complex web service with a URL, the method list is fetched from the service
			// description; when that fails msgInvalidWSDLFile is queued and the method returns
			// true with the class loaded but no method list.
			if(businessClassVo!=null && businessClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE)
			&& businessClassVo.getBusClaUrl()!=null
			&& !businessClassVo.getBusClaUrl().equals("")){
				try{
				businessClassVo.setWsMethods(CoreFacade.getInstance().
						getBusClassWsMethods(businessClassVo.getBusClaUrl(),
								businessClassVo.getFlagValue(BusClassVo.FLAG_BASIC_AUTH),
								businessClassVo.getBusClaAuthUsr(), businessClassVo.getBusClaAuthPwd()));
				}catch(DogmaException ex){
					addMessage("msgInvalidWSDLFile");
					return result;
				}
			}

			if(businessClassVo!=null){
				// Permissions are loaded only when none are held yet; when the first stored entry
				// has a null or 1 use-project value and the class has a project, the project's
				// permissions are loaded in their place.
				if(permissions==null||permissions.size()==0) {
					permissions=CoreFacade.getInstance().getPermissions(businessClassVo.getEnvId(), businessClassVo.getBusClaId(), 2);
					if(businessClassVo.getPrjId()!=null&&permissions.iterator().hasNext()) {
						ObjAccessVo obj=permissions.iterator().next();
						if(obj.getObjAccUsePrj()==null||obj.getObjAccUsePrj()==1) {
							permissions=CoreFacade.getInstance().getPermissions(businessClassVo.getEnvId(), businessClassVo.getPrjId(), 19);
						}
					}
				}
			}else{
				addMessage("msgRegNoExiNoPar");
				result=false;
			}
		} catch (DogmaException e) {
			addMessage(e);
			result=false;
		}
		return result;
	}

	/**
	 * Builds the visible parameter table and, in paramsTable, one hidden row per parameter; a
	 * DogmaException from the query lookup is ignored and returns the rows built so far.
	 */
	private AjaxTable buildParamsTable(HttpServletRequestResponse request){
		AjaxTable table=new AjaxTable();
		paramsTable=new AjaxTable();
		UserData userData=getUserData(request);
		try{
			Collection<String> queries=CoreFacade.getInstance().checkIfBusClassParamInUsrQry(userData.getEnvironmentId(),businessClassVo.getBusClaName());
			if(businessClassVo.getBusClaParams()!=null){
				int i=0;
				for(BusClaParameterVo varBusClaParameterVo : businessClassVo.getBusClaParams()){
					// Every parameter of a database class, and any parameter whose name appears in
					// the queries returned for this class, is marked read-only before its row is
					// built.
					if(businessClassVo.isDatabaseClass() || queries!=null&&queries.contains(varBusClaParameterVo.getBusClaParName())){
						varBusClaParameterVo.setReadOnly(true);
					}
					table.addChild(buildParamRow(varBusClaParameterVo, userData, i));
					paramsTable.addChild(new AjaxRow(rowCells));
					i++;
				}
			}
		}catch(DogmaException ex){}
		return table;
	}

	/**
	 * Returns the visible row and leaves its hidden inputs in rowCells; the two together post the
	 * parallel arrays that readBusClassParams reads by index.
	 */
	private AjaxRow buildParamRow(BusClaParameterVo param, UserData userData, int idx){
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		rowCells = new ArrayList<AjaxCell>();
		AjaxXml optionsTypeXml=null, optionsInOutXml=null;
		AjaxCell cell = null;
		String strParDesc = "";
		// Escaping "&" first keeps the entities added after it from being escaped twice; a name of
		// a"b is written as a&quot;b inside the value attribute, and a null name becomes the text
		// "null".
		String strParName = String.valueOf(param.getBusClaParName())
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");

		// ID:
		cell = new AjaxCell("<input id='txtParId' name='txtParId' value='" + (param.getBusClaParId() != null ? param.getBusClaParId() : "") + "'></input>");
		cell.addProperty("isHidden", "true");
		cell.setContentAsXml(true);
		rowCells.add(cell);

		// Size:
		cell = new AjaxCell("<input id='txtParSize' name='txtParSize' value='" + (param.getBusClaParLength() != null ? param.getBusClaParLength() : "") + "'></input>");
		cell.addProperty("isHidden", "true");
		cell.setContentAsXml(true);
		rowCells.add(cell);

		// HasBinding:
		cell = new AjaxCell("<input id='txtHasBinding' name='txtHasBinding' value='" + param.hasBinding() + "'></input>");
		cell.addProperty("isHidden", "true");
		cell.setContentAsXml(true);
		rowCells.add(cell);

		// Desc:
		if (param.getBusClaParDesc() != null) {
			strParDesc = param.getBusClaParDesc()
					.replace("&", "&amp;")
					.replace("<", "&lt;")
					.replace(">", "&gt;")
					.replace("\"", "&quot;")
					.replace("'", "&apos;");
		}

		// ReadOnly:
		if (param.isReadOnly() || businessClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE)) {
			cell = new AjaxCell("<input id='txtParReadOnly' name='txtParReadOnly' value='true'></input>");
			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);

			cell = new AjaxCell("<input id='txtParName' name='txtParName' value='" + strParName + "'></input>");
			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);
			cells.add(new AjaxCell(param.getBusClaParName()));

			if(!businessClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE)) {
				cell = new AjaxCell("<input id='txtParDesc' name='txtParDesc' value='" + strParDesc + "'></input>");
				cell.addProperty("isInput", "true");
				// For REST classes an output parameter's description is required and an input
				// parameter's description is locked.
				if (BusClassVo.TYPE_REST_WEB_SERVICE.equals(businessClassVo.getBusClaType())) {
					if(param.isOutput()) {
						cell.addProperty("isRequired", "true");
					}
					else {
						cell.addProperty("forceReadOnly", "true");
					}
				}
				cell.setContentAsXml(true);
				cells.add(cell);
			}else {
				cell = new AjaxCell("<input id='txtParDesc' name='txtParDesc' value='" + strParDesc + "'></input>");
				cell.addProperty("isHidden", "true");
				cell.setContentAsXml(true);
				rowCells.add(cell);
				cells.add(new AjaxCell(param.getBusClaParDesc()));
			}

			cell = new AjaxCell("<input id='cmbParType' name='cmbParType' value='" + param.getBusClaParType() + "'></input>");
			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);
			cells.add(new AjaxCell(getParamTypeLabel(param, userData)));
		}else {
			cell = new AjaxCell("<input id='txtParReadOnly' name='txtParReadOnly' value='false'></input>");
			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);

			cell = new AjaxCell("<input id='txtParName' name='txtParName' maxlength='50' value='" + strParName + "' onblur='valName(this)'></input>");
			cell.addProperty("isInput", "true");
			cell.addProperty("classToAdd", "validate['required','~validName']");
			cell.setContentAsXml(true);
			cells.add(cell);

			cell = new AjaxCell("<input id='txtParDesc' name='txtParDesc' value='" + strParDesc + "'></input>");
			cell.addProperty("isInput", "true");
			cell.setContentAsXml(true);
			cells.add(cell);

			optionsTypeXml=new AjaxXml();

			Collection<AjaxOption> optionsType = new ArrayList<AjaxOption>();
			optionsType.add(new AjaxOption("", ""));
			optionsType.add(new AjaxOption("N", LabelManager.getName(userData, "lblNum")));
			optionsType.add(new AjaxOption("S", LabelManager.getName(userData, "lblStr")));
			optionsType.add(new AjaxOption("D", LabelManager.getName(userData, "lblFec")));
			optionsType.add(new AjaxOption("I", LabelManager.getName(userData, "lblInt")));

			optionsTypeXml.addChild(null, AjaxElementFactory.select("cmbParType", null,param.getBusClaParType(), optionsType));
			String tempXML= optionsTypeXml.generate();
			// The generated XML wraps the combo, so only the markup from the first "<data" tag
			// onward is kept as the cell content.
			AjaxCell cell2= new AjaxCell( tempXML.substring ( tempXML.indexOf("<data")));
			cell2.setContentAsXml(true);
			cell2.addProperty("isCombo", "true");
			cells.add(cell2);
		}

		// InOut & ReadOnly:
		if(param.hasBinding() || BusClassVo.TYPE_DATA_BASE_PROC.equals(businessClassVo.getBusClaType()) || BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(businessClassVo.getBusClaType()) || BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(businessClassVo.getBusClaType()) || param.isParInOutReadOnly()) {

			cells.add(new AjaxCell(getInOutLabel(param, userData)));

			cell = new AjaxCell("<input id='cmbParInOut' name='cmbParInOut' value='" + param.getBusClaParInOut() + "'></input>");

			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);
			cell = new AjaxCell("<input id='txtInOutReadOnly' name='txtInOutReadOnly' value='true'></input>");
			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);

			cell = new AjaxCell("<input type='checkbox' name='chkMul' checked='" + BusClaParameterVo.getFlagValue(param.getFlags(), 0) + "' forceReadOnly='true' />");
			cell.setContentAsXml(true);
			cell.addProperty("isCheckbox", "true");
			cells.add(cell);

			cell = new AjaxCell("<input type='checkbox' name='chkDatetime' checked='" + BusClaParameterVo.getFlagValue(param.getFlags(), 1) + "' forceReadOnly='true'/>");
			cell.setContentAsXml(true);
			cell.addProperty("isCheckbox", "true");
			cell.addProperty("enable", String.valueOf( ("D").equals(param.getBusClaParType()) ) );
			cells.add(cell);

		} else {

			cell = new AjaxCell("<input id='txtInOutReadOnly' name='txtInOutReadOnly' value='false'></input>");
			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);

			optionsInOutXml = new AjaxXml();

			Collection<AjaxOption> optionsInOut = new ArrayList<AjaxOption>();
			optionsInOut.add(new AjaxOption("", ""));
			optionsInOut.add(new AjaxOption("I", LabelManager.getName(userData, "lblIn")));
			optionsInOut.add(new AjaxOption("O", LabelManager.getName(userData, "lblOut")));
			optionsInOut.add(new AjaxOption("Z", LabelManager.getName(userData, "lblInOut")));

			optionsInOutXml.addChild(null, AjaxElementFactory.select("cmbParInOut", null, param.getBusClaParInOut(), optionsInOut));

			String tempXML = optionsInOutXml.generate();

			AjaxCell cell2 = new AjaxCell(tempXML.substring(tempXML.indexOf("<data")));

			cell2.setContentAsXml(true);
			cell2.addProperty("isCombo", "true");
			cells.add(cell2);
			cell = new AjaxCell("<input type='checkbox' name='chkMul' checked='" + BusClaParameterVo.getFlagValue(param.getFlags(), 0) + "' />");
			cell.setContentAsXml(true);
			cell.addProperty("isCheckbox", "true");
			cells.add(cell);
			cell = new AjaxCell("<input type='checkbox' name='chkDatetime' checked='" + BusClaParameterVo.getFlagValue(param.getFlags(), 1) + "' />");
			cell.setContentAsXml(true);
			cell.addProperty("isCheckbox", "true");
			cell.addProperty("enable", String.valueOf( ("D").equals(param.getBusClaParType()) ) );
			cells.add(cell);
		}
		// Complex web service rows carry the flag value in a hidden txtParMulti input, which
		// readBusClassParams ORs with the checkbox.
		if (BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
			cell = new AjaxCell("<input id='txtParMulti' name='txtParMulti' value='" + BusClaParameterVo.getFlagValue(param.getFlags(), 0) + "'></input>");
			cell.addProperty("isHidden", "true");
			cell.setContentAsXml(true);
			rowCells.add(cell);
		}
		AjaxRow ajaxRow= new AjaxRow(cells);
		// Bound parameters are styled as locked and cannot be selected; database and complex web
		// service rows cannot be selected either, so their rows cannot be picked on the page.
		if(param.hasBinding()){
			ajaxRow.addProperty( "classToAdd", (Object) "locked ");
			ajaxRow.addProperty( "unselectableTR", (Object) "true ");
		}

		if(businessClassVo.isDatabaseClass() || businessClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE)){
			ajaxRow.addProperty( "unselectableTR", (Object) "true ");
		}
		// The row id is the position in the parameter list, counted from 0.
		ajaxRow.addProperty("id", idx);

		return ajaxRow;
	}

	/**
	 * Maps the direction code I, O or Z to its label; any other code gives an empty string, and a
	 * null code throws NullPointerException.
	 */
	private String getInOutLabel(BusClaParameterVo param, UserData userData) {

		String lblVariable = "";
		if (param.getBusClaParInOut().equals("I")) {
			lblVariable = "lblIn";
		} else if (param.getBusClaParInOut().equals("O")) {
			lblVariable = "lblOut";
		} else if (param.getBusClaParInOut().equals("Z")) {
			lblVariable = "lblInOut";
		}

		return !lblVariable.equals("")
				? LabelManager.getName(userData,
						lblVariable)
				: "";

	}

	private String getParamTypeLabel(BusClaParameterVo busClaParameterVo, UserData userData) {

		String lblVariable = "";
		if (busClaParameterVo.getBusClaParType().equals("N")) {
			lblVariable = "lblNum";
		} else if (busClaParameterVo.getBusClaParType().equals("S")) {
			lblVariable = "lblStr";
		} else if (busClaParameterVo.getBusClaParType().equals("D")) {
			lblVariable = "lblFec";
		} else if (busClaParameterVo.getBusClaParType().equals("I")) {
			lblVariable = "lblInt";
		}

		return !lblVariable.equals("")
				? LabelManager.getName(userData, lblVariable)
				: "";
	}

	/**
	 * Any DogmaException is passed to processException and the row is treated as not published.
	 */
	private boolean isWsPublished(HttpServletRequestResponse request, Integer busClaId) {
		try {
			return CoreFacade.getInstance().isBusClassWSPublished(getUserData(request).getEnvironmentId(), busClaId);
		} catch (DogmaException e) {
			this.processException(request, e);
		}
		return false;
	}

	/**
	 * Replaces one class file after comparing versions: the version in the uploaded file's
	 * annotation against the version on the class BusClassFactory loads now. Installs when the
	 * loaded class has no version or the upload is newer; rejects equal, older, or a missing
	 * upload version when the loaded one has a version; installs directly when no class of that
	 * name loads.
	 */
	private boolean validateAndInstallClassFile(UserData userData, AjaxForm result) {
		ClassReader reader = null;
		Collection<Object> params = new ArrayList<Object>();
		File fil=null;
		biz.lanrevik.apia.utils.classUtilities.ClassReader classreader = new biz.lanrevik.apia.utils.classUtilities.ClassReader(true);
		try {
			String uploadedFile=uploadedFilePath;
			fil=new File(uploadedFilePath);
			FileInputStream fis=null;
			fis=new FileInputStream(uploadedFile);
			reader=new ClassReader(fis);
			reader.accept(classreader, 0);
			String className=classreader.getClassName();
			// Keeps the simple name after the last slash for messages, while the full internal
			// name is used to load and install.
			className=className.substring(className.lastIndexOf("/")+1);
			Class<?> clazz=BusClassFactory.loadClass(classreader.getClassName().replaceAll("/", "."));
			Annotation[] anotaciones=clazz.getAnnotations();
			for(AnnotationReader annotlocation: classreader.getAnnotations()){
				if(annotlocation.getDesc().contains(BusClass.class.getSimpleName())){
					String classversion=(String) annotlocation.getAnnotationElems().get("classVersion");
					String jarClassVersion=null;
					for(Annotation a : anotaciones) {
						if(a instanceof BusClass) {
							jarClassVersion=((BusClass) a).classVersion();
							break;
						}
					}
					Integer res=null;
					if((classversion==null||classversion.length()==0)&&jarClassVersion!=null&&jarClassVersion.length()>0) {
						params.add(className);
						result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassVrsNull", params)));
						return false;
					}
					if(classversion!=null&&classversion.length()>0&&jarClassVersion!=null&&jarClassVersion.length()>0) {
						// compareVersions gives 1 when the loaded version is lower, 0 when equal
						// and -1 when higher; "1.2" loaded against "1.3" uploaded gives 1 and is
						// installed.
						res=compareVersions(jarClassVersion, classversion);
						if(res==0){
							params.add(className);
							result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassVerEq", params)));
							return false;
						}else if(res==-1) {
							params.add(className);
							result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassVerWrng", params)));
							return false;
						}
					}
					if((classversion==null||classversion.length()==0)
					&&(jarClassVersion==null||jarClassVersion.length()==0)
					||(classversion!=null&&classversion.length()>0)
					&&(jarClassVersion==null||jarClassVersion.length()==0)
					||res!=null&&res==1){
						return installClassFile(fil, classreader.getClassName(), result, userData);
					}
				}
			}
			// Reached when the file has no annotation matching BusClass, so nothing is installed.
			return false;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException ex) {
			try {
				if (fil == null) return false;
				return installClassFile(fil, classreader.getClassName(), result, userData);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Copies an uploaded .class file into the classes-bc folder, or the configured forced path, at
	 * the location given by the class's internal name.
	 */
	private boolean installClassFile(File uploadedFile, String className, AjaxForm result, UserData userData) throws IOException{
		boolean validated=false;
		// The text up to the first underscore is dropped, and the extension is the last
		// dot-separated part in lower case: "123_Foo.CLASS" gives "Foo.CLASS" and then "class";
		// any other extension returns false.
		String busClaExeFile=uploadedFile.getName().substring(uploadedFile.getName().indexOf("_")+1);
		String[] arrExe;
		String cls="";

		arrExe=busClaExeFile.split("\\.");
		cls=arrExe[arrExe.length-1].toLowerCase();

		if(cls.equals(CLASS_EXTENSION)){
			String classesDir = Configuration.APP_PATH + File.separator
					+ "WEB-INF"+ File.separator + "classes-bc";

			if(!(Configuration.FORCED_CLASSES_BC_PATH==null||Configuration.FORCED_CLASSES_BC_PATH.length()<=0)){
				classesDir=Configuration.FORCED_CLASSES_BC_PATH;
			}

			// className is the internal name with slashes, so "pkg/sub/Foo" lands at
			// classes-bc/pkg/sub/Foo.class and missing package folders are created.
			File destFile = resolveInside(classesDir, className + "." + CLASS_EXTENSION);
			// A new target is created as an empty file; an existing one is deleted first, and
			// FileUtil.copy then writes the upload in its place.
			if (!destFile.exists()) {
				destFile.getParentFile().mkdirs();
				destFile.createNewFile();
			}else{
				FileUtil.deleteFile(destFile);
			}

			FileUtil.copy(uploadedFile, destFile);

			validated=true;
			result.setAjaxSumbit(true);
			result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgOpOk")));
			return validated;
		}
		return false;
	}

	/**
	 * Canonicalizes both paths, resolving ".." and links, and throws IOException when the target
	 * is not under the base; with base /data, "../x.class" resolves to /x.class and is refused.
	 * Path.startsWith compares whole name components, so /data2/f does not count as inside /data.
	 */
	private static File resolveInside(String baseDir, String relativePath) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(base, relativePath).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Destination is outside of " + base.getPath());
		}
		return target;
	}

	/**
	 * Turns an annotation name into a class name: spaces become underscores, accented letters lose
	 * their accents, and any character other than letters, digits and underscore is removed, so
	 * "Cálculo de IVA!" becomes "Calculo_de_IVA". A null name throws NullPointerException.
	 */
	private String toBusClassName(String name){
		String normalized=name.replace(" ", "_");
		for(int i=0;i<charReplacements.length;i++){
			normalized=normalized.replaceAll(charReplacements[i][0],charReplacements[i][1]);
		}
		normalized=normalized.replaceAll("[^\\w\\d_]", "");
		return normalized;
	}

	/**
	 * Creates or updates one business class from a compiled class carrying the BusClass annotation
	 * and returns a form holding the outcome messages. Both calls in this class pass false for
	 * ajax, so an existing class is updated when its version allows rather than only reported as
	 * existing.
	 */
	private AjaxForm importBusClass(UserData userData, ClassReader reader, boolean ajax){
		AjaxForm result=new AjaxForm("");
		AjaxElement message=null;
		Collection<Object> params = new ArrayList<Object>();
		try {
			biz.lanrevik.apia.utils.classUtilities.ClassReader classreader = new biz.lanrevik.apia.utils.classUtilities.ClassReader(true);
			// The visitor collects the class name, superclass, annotations and fields, which every
			// later step reads.
			reader.accept(classreader, 0);
			String className=classreader.getClassName();
			className=className.substring(className.lastIndexOf("/")+1).replaceAll("/", ".");
			// busClaName is the dotted full name used as the executable and for loading; className
			// is the simple name used in messages.
			String busClaName=classreader.getClassName().replaceAll("/", ".");

			// The superclass name only has to contain one of the two base class simple names; any
			// other superclass gives msgClassWrong.
			if(classreader.getSuperClass()!=null){
				if(classreader.getSuperClass().contains(ApiaAbstractClass.class.getSimpleName())
				||classreader.getSuperClass().contains(QueryAbstractClass.class.getSimpleName())){

					boolean hasJavaClassAnnotation=false;
					for(AnnotationReader annotlocation: classreader.getAnnotations()){
						if(annotlocation.getDesc().contains(BusClass.class.getSimpleName())){
							String classversion=(String) annotlocation.getAnnotationElems().get("classVersion");
							String jarClassVersion=null;
							// Version of the class BusClassFactory can load now; any failure to
							// load leaves it null, which the update step below treats as a missing
							// version.
							try {
								Class<?> clazz=BusClassFactory.loadClass(busClaName);
								Annotation[] anotaciones=clazz.getAnnotations();
								for(Annotation a : anotaciones) {
									if(a instanceof BusClass) {
										jarClassVersion=((BusClass) a).classVersion();
										break;
									}
								}
							} catch (Exception e1) {}
							// Recorded for processCompressedFile, which extracts the file of every
							// class recorded here.
							classNames.add(classreader.getClassName());
							hasJavaClassAnnotation = true;

							boolean isQueryFilter=false;
							boolean isJavaClass=false;
							HashMap<String, Object> annotElems = annotlocation.getAnnotationElems();
							Object busClassType=annotElems.get("type");
							boolean generatedClass=classreader.getSuperClass().contains(ApiaAbstractClass.class.getSimpleName());
							isQueryFilter=classreader.getSuperClass().contains(QueryAbstractClass.class.getSimpleName());
							// A class without explicit type is handled as a java class.
							if((busClassType==null)||(busClassType.equals(BusClass.BusClassType.JAVA))) {
								isJavaClass=true;
							}

							//prepare the biz class to save
							String uploadedFileName=businessClassVo.getBusClaUploadedFileName();
							businessClassVo=new BusClassVo();
							businessClassVo.setUploadedFilePath(uploadedFilePath);
							businessClassVo.setBusClaUploadedFileName(uploadedFileName);
							businessClassVo.setBusClaName(toBusClassName((String) annotElems.get("name")).toUpperCase());
							businessClassVo.setBusClaDesc((annotElems.get("description")!=null?(String)annotElems.get("description"):""));
							businessClassVo.setBusClaType((isJavaClass?BusClassVo.TYPE_JAVA_PROGRAMMING:BusClassVo.TYPE_QRY_FILTER));
							businessClassVo.setBusClaExecutableCmp(busClaName);
							boolean disabled=false;
							if(annotElems.containsKey("enabled"))
								disabled=!(Boolean) (annotElems.get("enabled"));

							businessClassVo.setFlagValue(BusClassVo.FLAG_DISABLED, disabled);

							//project evaluation
							businessClassVo.setPrjId(1);
							if(annotElems.containsKey("project") && ((String)annotElems.get("project")).length()>0){
								ProjectVo prjVo=CoreFacade.getInstance().getProjectByName(((String)annotElems.get("project")).toUpperCase(), userData.getEnvironmentId());
								if(prjVo!=null){
									businessClassVo.setPrjId(prjVo.getPrjId());
								}
							}

							// The superclass check above makes one of the two superclass tests
							// true here, so this branch depends on isJavaClass.
							if(isJavaClass && (generatedClass || isQueryFilter)){
								businessClassVo.setFlagValue(BusClassVo.FLAG_UPDATE_AJAX, annotElems.containsKey("executeByAjax")&&((Boolean)annotElems.get("executeByAjax")).booleanValue());

								// Publishing needs a non-empty wsName, which is cut to its first
								// 50 characters; the WS-Addressing flag follows the publishAsWS
								// value.
								if(annotElems.containsKey("publishAsWS") && ((Boolean) annotElems.get("publishAsWS")).booleanValue()){
									if(!annotElems.containsKey("wsName") || ((String) annotElems.get("wsName")).length()==0) {
										params.add(busClaName);
										result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgWsNameEmptyWrng", params)));
										return result;
									}
									businessClassVo.setFlagValue(BusClassVo.FLAG_WS_ADDRESSING,true);
									businessClassVo.setWsPublicationVo(new WsPublicationVo());
									businessClassVo.getWsPublicationVo().setEntitySyncType(BasicVo.INSERT);
									String wsName=(String) annotElems.get("wsName");
									if(wsName.length()>50)wsName=wsName.substring(0,50);
									businessClassVo.getWsPublicationVo().setWsName(wsName);
									businessClassVo.getWsPublicationVo().setEnvId(userData.getEnvironmentId());
									businessClassVo.getWsPublicationVo().setWsPubType("C");
								}else {
									businessClassVo.setFlagValue(BusClassVo.FLAG_WS_ADDRESSING,false);
								}

								if(classreader.getFields().size()>0){
									businessClassVo.setBusClaParams(new ArrayList<BusClaParameterVo>());

									Collection<BusClaParameterVo> busClaParams = new ArrayList<BusClaParameterVo>();
									Collection<WsPubAttributeVo> wsPubAttributeVos = new ArrayList<WsPubAttributeVo>();

									Integer paramIndex=1;
									// Each field carrying the BusClassParameter annotation becomes
									// one parameter, indexed from 1 in field order.
									for(FieldReader field : classreader.getFields()){
										Collection<AnnotationReader> annotations = field.getAnnotations();
										if(annotations.size()>0){
											Collection<String> paramNames = new ArrayList<String>();
											for(AnnotationReader reader2 : annotations){
												if(reader2.getDesc().contains(BusClassParameter.class.getSimpleName())){
													HashMap<String, Object> paramElems = reader2.getAnnotationElems();
													if(paramNames.contains(((String) paramElems.get("name")).toLowerCase())){
														params.add(busClaName);
														result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"msgParamsRepeated", params)));
														return result;
													}

													BusClaParameterVo busClaParamVo=new BusClaParameterVo();
													busClaParamVo.setEnvId(userData.getEnvironmentId());
													busClaParamVo.setBusClaParName((String) paramElems.get("name"));
													busClaParamVo.setBusClaParDesc(paramElems.containsKey("description")?(String) paramElems.get("description"):"");
													// inOut IN maps to "I" and OUT to "O"; any other
													// value maps to "Z", and a missing inOut defaults to
													// "I".
													busClaParamVo.setBusClaParInOut(paramElems.containsKey("inOut")?(paramElems.get("inOut").equals(BusClassParameter.IOType.IN)?"I":(paramElems.get("inOut").equals(BusClassParameter.IOType.OUT)?"O":"Z")):"I");
													String fieldDesc=field.getDesc();
													// With type INHERIT or no type, the code comes from
													// the field descriptor: String gives S, Date gives
													// D, Integer gives I, anything else N. For a
													// Collection field the generic signature decides, so
													// Collection<String>, with signature
													// "Ljava/util/Collection<Ljava/lang/String;>;",
													// gives S.
													if(paramElems.containsKey("type") && paramElems.get("type").equals(BusClassParameter.DataType.INHERIT) || !paramElems.containsKey("type")) {
														if(fieldDesc.contains(String.class.getSimpleName()))
															busClaParamVo.setBusClaParType("S");
														else if(fieldDesc.contains(Date.class.getSimpleName()))
															busClaParamVo.setBusClaParType("D");
														else if(fieldDesc.contains(Integer.class.getSimpleName()))
															busClaParamVo.setBusClaParType("I");
														else if(fieldDesc.contains(Collection.class.getSimpleName())) {
															String fieldSignatura=field.getSignature();
															if(fieldSignatura.contains(String.class.getSimpleName()))
																busClaParamVo.setBusClaParType("S");
															else if(fieldSignatura.contains(Date.class.getSimpleName()))
																busClaParamVo.setBusClaParType("D");
															else if(fieldSignatura.contains(Integer.class.getSimpleName()))
																busClaParamVo.setBusClaParType("I");
															else
																busClaParamVo.setBusClaParType("N");
														}else
															busClaParamVo.setBusClaParType("N");
													}else {
														// An explicit type is adjusted to the field's Java
														// type: DATE or DATETIME on an Integer field gives
														// I, on a Double N, otherwise D; DOUBLE on an
														// Integer gives I, on a Date D, otherwise N; INTEGER
														// on a Date gives D; STRING always S; any other
														// value leaves the type unset.
														switch ((BusClassParameter.DataType) paramElems.get("type")) {
														case DATE:
															busClaParamVo.setBusClaParType(fieldDesc.contains(Integer.class.getSimpleName())?"I":(fieldDesc.contains(Double.class.getSimpleName())?"N":"D"));
															break;
														case DATETIME:
															busClaParamVo.setBusClaParType(fieldDesc.contains(Integer.class.getSimpleName())?"I":(fieldDesc.contains(Double.class.getSimpleName())?"N":"D"));
															break;
														case DOUBLE:
															busClaParamVo.setBusClaParType(fieldDesc.contains(Integer.class.getSimpleName())?"I":(fieldDesc.contains(Date.class.getSimpleName()) || fieldDesc.contains(DateTime.class.getSimpleName()) ?"D":"N"));
															break;
														case INTEGER:
															busClaParamVo.setBusClaParType((fieldDesc.contains(Date.class.getSimpleName()) || fieldDesc.contains(DateTime.class.getSimpleName()))?"D":"I");
															break;
														case STRING:
															busClaParamVo.setBusClaParType("S");
															break;
														default:
															break;
														}
													}

													// includeTime counts only for date parameters, so it
													// is ignored on any other type.
													busClaParamVo.setFlagValue(BusClaParameterVo.FLAG_TYPE_DATETIME, "D".equals(busClaParamVo.getBusClaParType()) && Boolean.valueOf(paramElems.containsKey("includeTime") && ((Boolean) paramElems.get("includeTime"))));
													busClaParamVo.setBusClaParIndex(paramIndex);
													busClaParamVo.setReadOnly(false);
													busClaParamVo.setParInOutReadOnly(false);
													busClaParamVo.setBinding(false);
													// A parameter is multivalued only when its
													// annotation says so and the class is published,
													// since the WS-Addressing flag was set from
													// publishAsWS above.
													busClaParamVo.setFlagValue(BusClaParameterVo.FLAG_MULTIVALUATED, paramElems.containsKey("multiValued")&&((Boolean)paramElems.get("multiValued")) && businessClassVo.getFlagValue(BusClassVo.FLAG_WS_ADDRESSING));
													busClaParams.add(busClaParamVo);

													// Every parameter that is not output-only also
													// becomes a publication attribute, attached below
													// only when the class is published.
													if (!busClaParamVo.getBusClaParInOut().equals("O")){
														WsPubAttributeVo wsPubAttributeVo = new WsPubAttributeVo();
														wsPubAttributeVo.setAttName(busClaParamVo.getBusClaParName());
														wsPubAttributeVo.setEnvId(busClaParamVo.getEnvId());
														wsPubAttributeVo.setWsAttUk("F");
														wsPubAttributeVo.setMultivaluated(paramElems.containsKey("multiValued")&&((Boolean) paramElems.get("multiValued"))?"M":"N");
														wsPubAttributeVo.setWsAttType("C");
														wsPubAttributeVos.add(wsPubAttributeVo);
													}

													paramIndex++;
												}
											}

										}
									}
									businessClassVo.setBusClaParams(busClaParams);
									if(businessClassVo.getWsPublicationVo()!=null){
												businessClassVo.getWsPublicationVo().setWsPublicationAttributes(wsPubAttributeVos);
									}
								}
							}else if(busClassType!=null && busClassType.equals(BusClass.BusClassType.QUERY_FILTER)){
								params.add(busClaName);
								if(annotElems.containsKey("publishAsWS") || annotElems.containsKey("wsName")){
									result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgCntSetWS")));
								}
								if(annotElems.containsKey("executeByAjax")){
									result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgCntSetAjax")));
								}
								boolean hasFields=false;
								for(FieldReader field : classreader.getFields()){
									Collection<AnnotationReader> annotations = field.getAnnotations();
									if(annotations.size()>0){
										for(AnnotationReader reader2 : annotations){
											hasFields=hasFields||reader2.getDesc().contains(BusClassParameter.class.getSimpleName());
										}
									}
								}
								if(hasFields){
									result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgCntAddParams")));
								}
							}

							// An existing class of the same name is looked up to choose between
							// insert and update.
							BusClassVo previousBusClaVo=CoreFacade.getInstance().getBusinessClassByName(userData.getEnvironmentId(), businessClassVo.getBusClaName());
							if(previousBusClaVo!=null&&ajax){
								params.add(toBusClassName((String) annotElems.get("name")).toUpperCase());
								message=AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassAlreadyExists", params));
							} else{
								if(previousBusClaVo==null){
									// A new class gets one permission entry with pool id -1 and
									// read and write set to 1.
									ObjAccessVo objAccessVo=new ObjAccessVo();
									objAccessVo.setEnvId(userData.getEnvironmentId());
									objAccessVo.setObjAccId(businessClassVo.getBusClaId());
									objAccessVo.setFlagValue(ObjAccessVo.FLAG_BUS_CLASS, true);
									objAccessVo.setEntitySyncType(2);
									objAccessVo.setPoolId(-1);
									objAccessVo.setObjAccUsePrj(0);
									objAccessVo.setObjAccReadOnly(1);
									objAccessVo.setObjAccReadWrite(1);
									permissions=new ArrayList<ObjAccessVo>();
									permissions.add(objAccessVo);
									CoreFacade.getInstance().insertBusinessClass(businessClassVo, null, permissions, userData, copyClassFile, archiveUpload);

									params.add(toBusClassName((String) annotElems.get("name")).toUpperCase());
									params.add(busClaName);
									message=AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassAllOk", params));
								}
								else if(classversion!=null&&classversion.length()>0
								&&jarClassVersion!=null&&jarClassVersion.length()>0){
									// An existing class is updated only when both versions are
									// present and the uploaded one is newer, in which case it
									// keeps the stored id and permissions; with either version
									// missing nothing is saved and no message is set.
									Integer res=compareVersions(jarClassVersion, classversion);
									if(res!=0&&res!=-1) {
										businessClassVo.setEnvId(previousBusClaVo.getEnvId());
										businessClassVo.setBusClaId(previousBusClaVo.getBusClaId());
										permissions=CoreFacade.getInstance().getPermissions(previousBusClaVo.getEnvId(), previousBusClaVo.getBusClaId(), 2);
										if(previousBusClaVo.getPrjId()!=null&&permissions.iterator().hasNext()) {
											ObjAccessVo obj=permissions.iterator().next();
											if(obj.getObjAccUsePrj()==null||obj.getObjAccUsePrj()==1) {
												permissions=CoreFacade.getInstance().getPermissions(previousBusClaVo.getEnvId(), previousBusClaVo.getPrjId(), 19);
											}
										}
										CoreFacade.getInstance().updateBusinessClass(businessClassVo, null, permissions, userData, copyClassFile, archiveUpload);
										params.add(toBusClassName((String) annotElems.get("name")).toUpperCase());
										params.add(busClaName);
										message=AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassAllOk", params));
									}else if(res==0){
										params.add(className);
										message=AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassVerEq", params));
									}else if(res==-1) {
										params.add(className);
										message=AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassVerWrng", params));
									}
								}
								// The imported class becomes the only selected row in the list.
								resetSelected();
								addSelected(businessClassVo.getBusClaId());
							}
							result.addElement(message);

						}
					}
					if(!hasJavaClassAnnotation){
						params.add(busClaName);
						AjaxElement text=AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassDontHaveBCDef", params));
						result.addElement(text);
					}
				}else{
					params.add(className);
					result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassWrong", params)));
					return result;
				}
			}else{
				params.add(busClaName);
				result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassDontHaveBCDef", params)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns 1 when x is lower, -1 when x is higher and 0 when equal, comparing dot-separated
	 * parts as integers after padding the shorter list with zeros. "2" against "2.0.1" pads x to
	 * 2, 0, 0 and returns 1 at the third part; a non-numeric part throws NumberFormatException.
	 */
	private Integer compareVersions(String xVersion, String yVersion){

		String[] xParts=xVersion.contains(".")?xVersion.split("\\."):new String[]{xVersion};
		String[] yParts=yVersion.contains(".")?yVersion.split("\\."):new String[]{yVersion};
		if(xParts.length>yParts.length) {
			String[] tmp=new String[xParts.length];
			for(int i=0;i<xParts.length;i++){
				if(i>=yParts.length){
					tmp[i]="0";
				}else{
					tmp[i]=yParts[i];
				}
			}
			yParts=tmp.clone();
		}else if(xParts.length<yParts.length) {
			String[] tmp=new String[yParts.length];
			for(int i=0;i<yParts.length;i++){
				if(i>=xParts.length){
					tmp[i]="0";
				}else{
					tmp[i]=xParts[i];
				}
			}
			xParts=tmp.clone();
		}
		for(int i=0;i<yParts.length;i++){
			if(Integer.valueOf(xParts[i])!=Integer.valueOf(yParts[i])){
				if(Integer.valueOf(xParts[i])<Integer.valueOf(yParts[i])){
					return 1;
				}else if(Integer.valueOf(xParts[i])>Integer.valueOf(yParts[i])){
					return -1;
				}
			}
		}
		return 0;
	}

	/**
	 * Imports the classes chosen after scanArchive, or all of them when selection is off, and
	 * collects the last message of each import into one result. When the copy option is on, it
	 * then places the class files or the jar where the server loads them.
	 */
	public AjaxXml processCompressedFile(HttpServletRequestResponse request){
		UserData userData=getUserData(request);
		AjaxForm finalResult=new AjaxForm("");
		AjaxForm tempResult=new AjaxForm("");
		finalResult.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblExDetail")+":"));
		finalResult.getLastElementAdded().addProperty( "class", "highlited");
		finalResult.addElement((AjaxElementFactory.empty()));
		Collection<ClassReader> temp=new ArrayList<ClassReader>();
		finalResult.setCloseAll(true);
		for(int i=0;i<classReaders.size();i++){
			if(selectClasses){
				// Checkbox chk_i belongs to the reader stored under key i, because scanArchive
				// numbers both with the same counter.
				if(this.getParameterAsBoolean(request, "chk_"+i)) {
					temp.add(classReaders.get(i));
				}
			}else{
				temp.add(classReaders.get(i));
			}
		}
		for(ClassReader reader : temp){
			tempResult = importBusClass(userData, reader, false);
			AjaxElement message=tempResult.getLastElementAdded();
			if(message != null ){
				finalResult.addElement(message);
				finalResult.addElement((AjaxElementFactory.empty()));
			}
		}

		File filePath=new File(uploadedFilePath);
		if(copyClassFile){
			// Only a name ending in ".jar" or ".JAR" counts as a jar; every other archive has each
			// imported class extracted on its own.
			if(!uploadedFilePath.endsWith(".jar") && !uploadedFilePath.endsWith(".JAR")){
				ZipFile zipFile=null;
				try{
					zipFile=new ZipFile(filePath);
					for(String cls : classNames){
						// Archive entries are named by internal class name, so "pkg/Foo" is looked
						// up as "pkg/Foo.class"; classes missing from the archive are skipped.
						ZipEntry zipEntry= zipFile.getEntry(cls+".class");
						if(zipEntry!=null)
							extractClassFile(zipFile.getInputStream(zipEntry),cls);
					}
				}catch(IOException ex){
					ex.printStackTrace();
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData, "msgFilUplErr")), true));
				}finally{
					if(zipFile!=null){
						try {
							zipFile.close();
						} catch (IOException e) {}
					}
				}
			} else {
				// A jar is copied whole into lib-bc, or the configured forced path, under the
				// uploaded file name.
				String uploadPath= Configuration.APP_PATH + File.separator
						+ "WEB-INF"+ File.separator + "lib-bc";
				if((Configuration.FORCED_LIB_BC_PATH!=null&&Configuration.FORCED_LIB_BC_PATH.length()>0)){
					uploadPath=Configuration.FORCED_LIB_BC_PATH;
				}
				File source=new File(uploadedFilePath);
				try {
					File destination=resolveInside(uploadPath, businessClassVo.getBusClaUploadedFileName());
					FileUtils.copyFile(source, destination);
				} catch (IOException e) {
					e.printStackTrace();
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData, "msgFilUplErr")), true));
				}
			}
		}
		// Both outcomes end with a functionTimedCall action taking 1000 and callNavigateRefresh;
		// the detailed message list is shown only when at least one class was processed.
		if(temp.size()>0){
			AjaxAction action = new AjaxAction("functionTimedCall");
			AjaxParam param = new AjaxParam("1000");
			action.addParam(param);
			param = new AjaxParam("callNavigateRefresh");
			action.addParam(param);
			AjaxXml tempResult2;
			tempResult2 = new AjaxXml(new AjaxLoad(finalResult));
			tempResult2.addAction(action);
			return tempResult2;
		}else{
			AjaxXml xml=new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"msgOpOk"), true)));
			AjaxAction action = new AjaxAction("functionTimedCall");
			AjaxParam param = new AjaxParam("1000");
			action.addParam(param);
			param = new AjaxParam("callNavigateRefresh");
			action.addParam(param);
			xml.addAction(action);
			return xml;
		}

	}

	/**
	 * Writes one class from an archive stream to classes-bc, or the forced path, at the place
	 * given by its internal name, creating package folders and overwriting an existing file; the
	 * stream itself is not closed here.
	 */
	private void extractClassFile(InputStream is, String className) throws FileNotFoundException, IOException{
		String path=Configuration.APP_PATH + File.separator
				+ "WEB-INF"+ File.separator + "classes-bc";
		if((Configuration.FORCED_CLASSES_BC_PATH!=null&&Configuration.FORCED_CLASSES_BC_PATH.length()>0)){
			path=Configuration.FORCED_CLASSES_BC_PATH;
		}
		File finalFile = resolveInside(path, className + "." + CLASS_EXTENSION);
		if(!finalFile.exists()){
			finalFile.getParentFile().mkdirs();
		}
		FileOutputStream fos=null;
		try {
			fos = new FileOutputStream(finalFile);
			while(is.available()>0){
				fos.write(is.read());
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lists the classes of an uploaded archive and builds a form that posts to
	 * processCompressedFile with the tab id. Accepted classes are stored in classReaders; rejected
	 * ones only produce messages, and with selection on each accepted class also gets a checkbox.
	 */
	private AjaxForm scanArchive(UserData userData, String tabId){
		AjaxForm result=new AjaxForm("", "/apia.design.BusinessClassesAction.run?action=processCompressedFile&tabId="+tabId);
		ZipFile zipFile=null;
		URLClassLoader ucl=null;

		File filePath=new File(uploadedFilePath);
		// Strips the text up to the first underscore and lower-cases the last extension to decide
		// archiveUpload, which importBusClass passes on to insert and update.
		String busClaExeFile=filePath.getName().substring(filePath.getName().indexOf("_")+1);
		String[] arrExe;
		String cls="";
		arrExe=busClaExeFile.split("\\.");
		cls=arrExe[arrExe.length-1].toLowerCase();
		if(cls.equals(JAR_EXTENSION) || cls.equals(ZIP_EXTENSION) || cls.equals(GZ_EXTENSION)){
			archiveUpload=true;
		} else {
			archiveUpload=false;
		}

		try{
			zipFile=new ZipFile(uploadedFilePath);

			classReaders = new HashMap<Integer, ClassReader>();
			classNames=new ArrayList<String>();
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			String msgNom="chk_";
			// Counts accepted classes only, so checkbox names and classReaders keys stay
			// consecutive even when other entries are rejected.
			Integer numClass=0;
			InputStream is=null;
			Collection<Object> params = new ArrayList<Object>();
			while (entries.hasMoreElements()) {
				params= new ArrayList<Object>();
				ZipEntry classEntry = (ZipEntry) entries.nextElement();
				String claName=classEntry.getName();
				if(claName.toLowerCase().endsWith("."+CLASS_EXTENSION)){
					is = zipFile.getInputStream(classEntry);
					biz.lanrevik.apia.utils.classUtilities.ClassReader classreader = new biz.lanrevik.apia.utils.classUtilities.ClassReader(true);
					// ASM's ClassReader reads the whole stream into memory, so the stored reader
					// can be visited again by importBusClass after the archive is closed.
					ClassReader reader2=new ClassReader(is);
					reader2.accept(classreader, 0);
					String className=classreader.getClassName().replaceAll("/", ".");

					// Here the superclass must end with one of the base class simple names, the
					// form its internal name takes.
					if(classreader.getSuperClass()!=null
					&& (classreader.getSuperClass().endsWith(ApiaAbstractClass.class.getSimpleName())
					|| classreader.getSuperClass().endsWith(QueryAbstractClass.class.getSimpleName()))){
						boolean hasJavaClassAnnotation=false;
						if(CollectionUtil.notEmpty(classreader.getAnnotations())){
							for(AnnotationReader annotlocation: classreader.getAnnotations()){
								if(annotlocation.getDesc().contains(BusClass.class.getSimpleName())){
									hasJavaClassAnnotation=true;
									HashMap<String, Object> annotElems = annotlocation.getAnnotationElems();
									if(selectClasses){
										String temp2 = classreader.getClassName();

										result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblEje")+": "+temp2.substring(temp2.lastIndexOf("/")+1)));
										result.addElement(AjaxElementFactory.checkbox(msgNom+numClass, msgNom+numClass, LabelManager.getName(userData, "lblBusClass")+": "+toBusClassName((String) annotElems.get("name")).toUpperCase(), "",false));
										result.addElement(AjaxElementFactory.empty());
									}
									// Every annotated class is stored, with or without selection,
									// so processCompressedFile can import all of them when
									// selection is off.
									classReaders.put(numClass, reader2);
									numClass++;
								}
							}
							if(!hasJavaClassAnnotation){
								params.add(className);
								result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassDontHaveBCDef", params)));
								result.addElement(AjaxElementFactory.empty());
							}
						}else{
							params.add(className);
							result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassDontHaveBCDef", params)));
							result.addElement(AjaxElementFactory.empty());
						}
					}else{
						params.add(className);
						result.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgClassWrong", params)));
						result.addElement(AjaxElementFactory.empty());
					}

					if(is!=null){
						is.close();
					}
				}
			}
		}catch(IllegalStateException ex){
			ex.printStackTrace();
		}catch (IOException ex) {
			ex.printStackTrace();
		}finally{
			if(zipFile!=null){
				try {
					zipFile.close();
				} catch (IOException e) {}
			}
			if(ucl!=null){
				try {
					ucl.close();
				} catch (IOException e) {}
			}
		}
		// The continue button is added after all messages; uploadStatus decides from
		// getLastElementAdded whether anything here needs to be shown before processing.
		result.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"btnCon"),""));
		return result;
	}

	/**
	 * Exact, case-sensitive match against jar, zip and gz.
	 */
	private boolean isArchiveExtension(String ext) {
		for (String exte : ARCHIVE_EXTENSIONS) {
			if (exte.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions) {
		this.permissions=permissions;
	}

	@Override
	public Integer getObjectId() {
		return businessClassVo.getBusClaId();
	}

	@Override
	public int getObjectFlag() {
		// The same object flag passed when loadBusinessClass reads a class's own permissions.
		return 2;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return this.permissions;
	}

	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse request) {
		uploadAndCreate=false;
		Collection<AjaxElement> customFields=new ArrayList<AjaxElement>();
		if(getParameterAsBoolean(request,"uploadAndCreate")){
			businessClassVo=new BusClassVo();
			uploadAndCreate=true;
			customFields.add(AjaxElementFactory.checkbox(CHK_COPY_CLASS_PARAM, CHK_COPY_CLASS_PARAM, LabelManager.getName(getUserData(request), "lblCopyClassFile"), "", false));
			customFields.add(AjaxElementFactory.checkbox("selClasses", "selClasses", LabelManager.getName(getUserData(request), "lblSelClasses"), "", false));
		}
		return BasicUploadBean.prepareModalForUpload(request,
				"/apia.design.BusinessClassesAction.run", PARAM_FILE, customFields);
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse request) {
		try {
			HttpServletRequestFile requestFile = new HttpServletRequestFile(request.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			request.setRequest(requestFile);
			requestFile.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize());
			requestFile.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			requestFile.startUploadOfFiles();
			uploadedFilePath = this.getParameterAsString(request, PARAM_FILE);
			copyClassFile=getParameterAsBoolean(request, CHK_COPY_CLASS_PARAM);
			selectClasses=getParameterAsBoolean(request, "selClasses");
			classNames=new ArrayList<String>();
			archiveUpload = false;
			businessClassVo.setUploadedFilePath(uploadedFilePath);
			// The stored name keeps only the part after the last separator and then after its last
			// underscore, so a stored file named "17_report.jar" records "report.jar".
			String temp = uploadedFilePath.substring(uploadedFilePath.lastIndexOf(File.separator)+1);
			temp = temp.substring(temp.lastIndexOf("_")+1);
			businessClassVo.setBusClaUploadedFileName(temp);
			BasicUploadBean.fileUploadEnded(request);

		} catch (HttpServletRequestFileException e) {
			if(BasicUploadBean.processFileException(request, e))
				this.processException(request, e);
		}
	}

	@Override
	public AjaxXml uploadStatus(HttpServletRequestResponse request) {
		AjaxXml ajaxXml= BasicUploadBean.fileUploadStatus(request);
		UserData user = getUserData(request);
		if(BasicUploadBean.retrieveListenerStatus(request)==2) {
			try {Thread.sleep(200);} catch (InterruptedException e) {}
			if(!StringUtil.isEmpty(uploadedFilePath)) {
				// The extension is the part after the last dot of the whole path; a path without a
				// dot counts as supported, and the match is case sensitive, so ".CLASS" is
				// refused.
				String[] arrExe=StringUtil.split(uploadedFilePath, ".");
				boolean extSupport=(arrExe.length<2 || arrExe[arrExe.length-1].equals(CLASS_EXTENSION)?true:false);
				boolean zipSupport=(isArchiveExtension(arrExe[arrExe.length-1]) || arrExe.length<2 || arrExe[arrExe.length-1].equals(CLASS_EXTENSION)?true:false);
				// Replacing a class accepts only .class files; anything else reopens the upload
				// modal with msgUploadedFileNotSupported and drops the listener.
				if (!uploadAndCreate) {
					if (!extSupport) {
						ajaxXml = this.uploadStart(request);
						// Takes the form out of the first load element of the regenerated modal to
						// append the error under it.
						AjaxForm form = ((AjaxLoad) ((Collection<?>) ajaxXml.getChilds().get(null)).iterator().next()).getForm();
						form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgUploadedFileNotSupported")));
						BasicUploadBean.removeListener(request);
					} else {
						AjaxForm result = new AjaxForm(LabelManager.getName(user, "lblMen"), "");
						boolean validated = this.validateAndInstallClassFile(user, result);
						ajaxXml = new AjaxXml(new AjaxLoad(result));
						AjaxAction action = new AjaxAction("ajaxHidde");
						// The ajaxHidde action gets the 1000 argument only when the class was
						// installed.
						if (validated) {
							action.addParam(new AjaxParam("1000"));
						}
						ajaxXml.addAction(action);
					}
				} else {
					if (!zipSupport) {
						ajaxXml = this.uploadStart(request);
						AjaxForm form = ((AjaxLoad) ((Collection<?>) ajaxXml.getChilds().get(null)).iterator().next()).getForm();
						form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgUplFlClassComp")));
						BasicUploadBean.removeListener(request);
					} else {
						AjaxAction action = new AjaxAction("functionTimedCall");
						AjaxParam param = new AjaxParam("1000");
						action.addParam(param);
						param = new AjaxParam("callNavigateRefresh");
						action.addParam(param);
						// A single .class file is imported straight away.
						if(arrExe[arrExe.length-1].equals(CLASS_EXTENSION)) {
							InputStream is=null;
							AjaxForm result = null;
							try {
								is=new FileInputStream(new File(this.uploadedFilePath));
								result = this.importBusClass(user, new ClassReader(is), false);
							} catch (IOException e) {
								e.printStackTrace();
							}
							ajaxXml = new AjaxXml(new AjaxLoad(result));
							ajaxXml.addAction(action);
						}else {
							// Without selection the archive is only placed on disk: a jar is
							// copied into lib-bc and a zip unzipped into classes-bc, with no class
							// imported by importBusClass; a gz file matches neither branch and the
							// status XML is returned.
							if(!selectClasses) {
								String fileExtension=FilenameUtils.getExtension(businessClassVo.getBusClaUploadedFileName());
								if(JAR_EXTENSION.equalsIgnoreCase(fileExtension)){
									String uploadPath= Configuration.APP_PATH + File.separator
											+ "WEB-INF"+ File.separator + "lib-bc";
									if((Configuration.FORCED_LIB_BC_PATH!=null&&Configuration.FORCED_LIB_BC_PATH.length()>0)){
										uploadPath=Configuration.FORCED_LIB_BC_PATH;
									}
									File source=new File(this.uploadedFilePath);
									try {
										File destination=resolveInside(uploadPath, businessClassVo.getBusClaUploadedFileName());
										FileUtils.copyFile(source, destination);
									} catch (IOException e) {
										e.printStackTrace();
										return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(user, "msgFilUplErr")), true));
									}
									AjaxForm result=new AjaxForm("");
									result.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgOpOk")));
									ajaxXml = new AjaxXml(new AjaxLoad(result));
									ajaxXml.addAction(action);
								}else if(ZIP_EXTENSION.equalsIgnoreCase(fileExtension)) {
									String uploadPath= Configuration.APP_PATH + File.separator
											+ "WEB-INF"+ File.separator + "classes-bc";
									if((Configuration.FORCED_CLASSES_BC_PATH!=null&&Configuration.FORCED_CLASSES_BC_PATH.length()>0)){
										uploadPath=Configuration.FORCED_CLASSES_BC_PATH;
									}
									try{
										ZipUtil.unzip(this.uploadedFilePath, uploadPath);
									} catch (IOException e) {
										e.printStackTrace();
										return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(user, "msgFilUplErr")), true));
									}
									AjaxForm result=new AjaxForm("");
									result.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgOpOk")));
									ajaxXml = new AjaxXml(new AjaxLoad(result));
									ajaxXml.addAction(action);
								}
							}else {
								AjaxForm result = scanArchive(user, this.getTabId(request));
								// An empty scan form means there is nothing to show, so the
								// classes are imported at once; otherwise the list or the messages
								// are shown first.
								if(result.getLastElementAdded()==null) {
									ajaxXml = this.processCompressedFile(request);
									ajaxXml.addAction(action);
								}else {
									ajaxXml = new AjaxXml(new AjaxLoad(result));
								}
							}
						}
					}
				}
			}else {
				// No stored path means the upload produced no file, so the listener is dropped.
				BasicUploadBean.removeListener(request);
			}
		}
		this.generateXmlMessages(request, ajaxXml);
		return ajaxXml;

	}

	@Override
	public BusClassVo getEditionObject() {
		return businessClassVo;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean visualize){
		// The id must be numeric; dependencies stay null when the facade throws.
		int id=this.getParameterAsInt(request,"id");
		UserData userData=this.getUserData(request);
		Collection<?> dependencies=null;
		try {
			dependencies = CoreFacade.getInstance().getBusClaDependencies(userData.getEnvironmentId(), id);
		} catch (DogmaException e) {
			this.processException(request, e);
		}
		return dependencies;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse request){
		UserData userData=getUserData(request);
		businessClassVo=new BusClassVo();
		// -1 stands for "no connection" while the class is edited; confirm turns it into null for
		// saving and back to -1 afterwards.
		businessClassVo.setDbConId(-1);
		businessClassVo.setEnvId(userData.getEnvironmentId());
		permissions=new ArrayList<ObjAccessVo>();
		jsScript = "";
		modeCreate=true;
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request){
		try {
			// The object, permissions and script are reset before loading, so nothing from a
			// previous edit carries over.
			this.modeCreate=false;
			this.businessClassVo=new BusClassVo();
			this.permissions=new ArrayList<ObjAccessVo>();
			this.jsScript = "";
			Integer id = this.getParameterAsInteger(request,"id");
			this.resetSelected();
			this.addSelected(id);
			boolean result=loadBusinessClass(request);
			// Runs after the load so it works on the class just read; it can throw DogmaException,
			// which is reported and answered with false.
			PermissionBean.getInstance().canUpdate(request, this);
			if(businessClassVo!=null){
				return result;
			}else{
				this.addMessage("msgRegNoExiNoPar");
				return false;
			}
		} catch (DogmaException e) {
			this.processException(request, e);
			return false;
		}
	}

	@Override
	public boolean canClone(HttpServletRequestResponse request){
		// Cloning loads the source class exactly as an update does; confirmClone then saves it
		// under a new name.
		return this.canUpdate(request);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse request){
		UserData userData=getUserData(request);
		AjaxXml result=new AjaxXml();
		try {
			this.wsFlagOverride=false;
			// The form is read into the object before validation, so a rejected name still leaves
			// the object changed for the next attempt.
			this.readBusinessClassFromRequest(request);
			if(businessClassVo.getEnvName()==null){
				try{businessClassVo.setEnvName(CoreFacade.getInstance().getEnvironment(userData.getEnvironmentId()).getEnvName());}catch(Exception ex){}
			}

			if(businessClassVo.getWsPublicationVo()!=null){
				// Captured after reading; readBusClassParams compares against the value captured
				// on the previous confirm.
				previousWsPubAttributes = businessClassVo.getWsPublicationVo().getWsPublicationAttributes();
			}

			this.businessClassVo.setFlagValue(BusClassVo.FLAG_UPDATE_AJAX, this.getParameterAsBoolean(request,"chkExecByAjax"));

			// REST classes always run by ajax; the media type flag is true for "J" and the HTTP
			// method flag is true for "G".
			if(BusClassVo.TYPE_REST_WEB_SERVICE.equals(businessClassVo.getBusClaType())){
				this.businessClassVo.setFlagValue(BusClassVo.FLAG_UPDATE_AJAX, true);
				this.businessClassVo.setFlagValue(BusClassVo.FLAG_REST_MEDIA_TYPE, "J".equals(this.getParameterAsString(request,"cmbRestTypeTag")));
				this.businessClassVo.setFlagValue(BusClassVo.FLAG_REST_HTTP_METHOD, "G".equals(this.getParameterAsString(request,"cmbRestHttpMetTag")));
			}

			if(!this.isWsNameValid(request)){
				AjaxText txtFunction = new AjaxText(LabelManager.getName(userData, "msgBusClaWsNameNotValid"), true);
				txtFunction.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"titMsgWarning"));
				txtFunction.setAddClass("modalWarning");
				return new AjaxXml(new AjaxLoad(txtFunction, true));
			}

			if(!this.hasUniqueParamNames(request)){
				AjaxText txtFunction = new AjaxText(LabelManager.getName(userData, "msgBusClaParNamesExi"), true);
				txtFunction.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"titMsgWarning"));
				txtFunction.setAddClass("modalWarning");
				return new AjaxXml(new AjaxLoad(txtFunction, true));
			}

			jsScript = this.getParameterAsString(request,"txtJS");

			// The -1 placeholder from canCreate is turned into null before saving.
			if(businessClassVo.getDbConId()==-1){
				businessClassVo.setDbConId(null);
			}
			// Script classes always get FLAG_USE_NAME_FOR_FUNC before saving.
			if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(businessClassVo.getBusClaType()) 	) {
				businessClassVo.setFlagValue(BusClassVo.FLAG_USE_NAME_FOR_FUNC, true);
			}
			if(modeCreate){
				CoreFacade.getInstance().insertBusinessClass(this.businessClassVo, jsScript, this.permissions, userData);
				this.resetSelected();
				this.addSelected(businessClassVo.getBusClaId());
			}else{
				CoreFacade.getInstance().updateBusinessClass(this.businessClassVo, jsScript, this.permissions, userData);
			}

			// The placeholder is restored after saving, and also in the error path below, so the
			// form shows "no connection" again.
			if(businessClassVo.getDbConId()==null){
				businessClassVo.setDbConId(-1);
			}

			result=this.generateResultGoBack(request);
		} catch (DogmaException e) {
			this.processException(request, e);
			if(businessClassVo.getDbConId()==null)businessClassVo.setDbConId(-1);
			result=new AjaxXml();
		}
		this.generateXmlMessages(request, result);
		return result;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request){
		UserData userData=getUserData(request);
		this.resetSelected();
		try {
			String id=this.getParameterAsString(request,"id");
			// Ids arrive joined by ";"; each is selected and loaded, and the loaded classes are
			// removed in one call. A non-numeric id throws NumberFormatException, which the
			// DogmaException handler does not catch.
			String[] ids=StringUtil.split(id, ";");
			Collection<BusClassVo> temp = new ArrayList<BusClassVo>();
			for(int i=0;i<ids.length;i++){
				Integer idClaBus=Integer.valueOf(ids[i]);
				this.addSelected(idClaBus);
				temp.add(CoreFacade.getInstance().getBusinessClass(userData.getEnvironmentId(), idClaBus));
			}
		return CoreFacade.getInstance().removeBusinessClasses(temp, userData);
		} catch (DogmaException e) {
			this.processException(request, e);
			return new DeleteResultVo();
		}
	}

	/**
	 * Method which obtains the page of business classes to show in the list.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request){
		try {
			// A page number of zero or below is treated as page 1.
			if(currentPage<=0){
				currentPage=1;
			}

			int rowsInPage = Parameters.ROWS_PER_PAGE;
			Integer maxRow =(currentPage * rowsInPage) ;
			// With 20 rows per page, page 3 asks for rows 41 to 60.
			Integer minRow = maxRow - rowsInPage +1;
			return CoreFacade.getInstance().getBusinessClassesList(minRow, maxRow, (BusClassFilterVo)this.filter);
		} catch (DogmaException e) {
			this.processException(request, e);
			return new NavigationVo();
		}
	}

	/**
	 * Method which initiates mandatory parameters for building the filter object.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse request) {
		UserData userData=getUserData(request);
		BusClassFilterVo filterVo=new BusClassFilterVo();
		filterVo.setEnvId(userData.getEnvironmentId());
		this.filter=filterVo;
		// Saved for getTypeTooltip, which reads labels from this label set.
		this.labelSetId=userData.getStrLabelSetId();
	}

	@Override
	public @SuppressWarnings("unchecked") AjaxTable generatePermissionTable(HttpServletRequestResponse request,
			AjaxTable table, Collection<? extends BasicVo> dataCollection, int pageSize) {
		// Builds list rows for at most pageSize items, pairing the i-th permission cell with the
		// i-th item of dataCollection; the local permissions collection hides the field of the
		// same name.
		Collection<BusClassVo> dataList = (Collection<BusClassVo>) dataCollection;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();

		ArrayList<AjaxCell> columnPermissionsCells = null;
		PermissionBean permBean = PermissionBean.getInstance();

		//call permission list
		Collection<ObjectPermissionVo> objectPermissionVos = new ArrayList<ObjectPermissionVo>();
		int count = 0;
		for(BusClassVo var : dataList){
			if(count++ >= pageSize) break;
			objectPermissionVos.add(new ObjectPermissionVo(var.getBusClaId(),this.getObjectFlag(), var.getPrjId()));
		}
		Collection<ObjectPermissionVo> permissions = null;
		try {
			permissions = permBean.generatePermissionsList(request, objectPermissionVos);
		} catch (DogmaException e) {
			e.printStackTrace();
			return table;
		}

		//generate permissions column
		columnPermissionsCells = (ArrayList<AjaxCell>) permBean.generateListColumnPermission(permissions);
		for (int i= 0; i < columnPermissionsCells.size(); i++) {
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			cells.add(columnPermissionsCells.get(i));

			// Relies on the permission cells coming back in the same order as the items sent.
			BusClassVo var = (BusClassVo) dataCollection.toArray()[i];
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(var.getBusClaName())));
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(var.getBusClaDesc())));
			cells.add(new AjaxCell(var.getBusClaExecutable()));
			cells.add(new AjaxCell(var.getRegUser()));
			cells.add(new AjaxCell(this.getDateAsString(request, var.getRegDate())));

			AjaxRow ajaxRow= new AjaxRow(cells);
			if (var.getFlagValue(0))
				ajaxRow.addProperty( "classToAdd", (Object) "locked ");
			ajaxRow.addProperty("id", var.getBusClaId());
			ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(var.getBusClaId())));
			// Published classes are marked so their rows are treated as not editable; each row
			// makes its own facade call.
			if (isWsPublished(request, var.getBusClaId())) {
				ajaxRow.addProperty("uneditableTR_WS", true);
			}
			permBean.generateListColumnRowPermissionProperties(ajaxRow, columnPermissionsCells.get(i));

			rows.add(ajaxRow);
		}

		for(AjaxRow row:rows){
			table.addChild(null, row);
		}
		return table;
	}

	/**
	 * Builds the same columns as generatePermissionTable for one class, with its own permission
	 * cell.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo object, HttpServletRequestResponse request) {
		BusClassVo vo = (BusClassVo) object;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		PermissionBean permBean = PermissionBean.getInstance();
		AjaxCell cellPermission = permBean.generateListColumnCellPermission(request, vo.getBusClaId(), vo.getPrjId(), this.getObjectFlag());
		cells.add(cellPermission);
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(vo.getBusClaName())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(vo.getBusClaDesc())));
		cells.add(new AjaxCell(vo.getBusClaExecutable()));
		cells.add(new AjaxCell(vo.getRegUser()));
		cells.add(new AjaxCell(this.getDateAsString(request, vo.getRegDate())));

		AjaxRow ajaxRow= new AjaxRow(cells);
		if (vo.getFlagValue(BusClassVo.FLAG_DISABLED))
			ajaxRow.addProperty( "classToAdd", (Object) "locked ");
		ajaxRow.addProperty("id", vo.getBusClaId());
		ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(vo.getBusClaId())));
		if (isWsPublished(request, vo.getBusClaId())) {
			ajaxRow.addProperty("uneditableTR_WS", true);
		}
		permBean.generateListColumnRowPermissionProperties(ajaxRow, cellPermission);

		return ajaxRow;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		Integer busClassIdOrData = this.getParameterAsInteger(request, "id");
		BusClassVo busClassVo;
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		try {
			busClassVo = CoreFacade.getInstance().getBusinessClass(userData.getEnvironmentId(), busClassIdOrData);
			//get info from project
			ProjectVo prjVo = null;
			prjVo = CoreFacade.getInstance().getProject(busClassVo.getPrjId(), busClassVo.getEnvId());
			if(prjVo != null) {
				cells.add(new AjaxCell(prjVo.getPrjName()).addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}
			else {
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}
			cells.add(new AjaxCell(this.getTypeTooltip(busClassVo)).addAProperty("name", LabelManager.getName(userData, "lblTipCla")));

			return new AjaxRow(cells);
		} catch (DogmaException e) {
			this.processException(request, e);
		}
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request){
		UserData user = getUserData(request);
		AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(user, "titCloneBusCla") + ": " + businessClassVo.getBusClaName(),
				"/" + BasicAction.getLastUrlCalled(request) + ".run?tabId=" + this.getTabId(request) + "&action=confirmClone&isAjax=true");
		ajaxForm.setAjaxSumbit(true);
		AjaxElement text = AjaxElementFactory.text(BC_NAME_PARAM, LabelManager.getName(user, "lblNom"));
		text.addProperty("mandatory", "true");
		text.addProperty("class", "validate['required','~validName']");
		text.addProperty("maxlength", "50");
		ajaxForm.addElement(text);
		if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(businessClassVo.getBusClaType())){
			AjaxElement busClaExe = AjaxElementFactory.text(BUS_CLA_EXE_PARAM, LabelManager.getName(user, "lblEje"));
			busClaExe.addProperty("mandatory", "true");
			busClaExe.addProperty("class", "validate['required','~validName']");
			ajaxForm.addElement(busClaExe);
		}
		ajaxForm.addButton(new AjaxButton(LabelManager.getName(user, "btnClo")));
		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request){
		UserData user = getUserData(request);
		AjaxXml xml=null;
		try {
			// The new name is set on the loaded object, and the clone call receives the original
			// id together with that changed object.
			this.readBusinessClassName(request);
			if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(businessClassVo.getBusClaType())){
				businessClassVo.setBusClaExecutable(this.getParameterAsString(request, BUS_CLA_EXE_PARAM).toUpperCase());
			}
			CoreFacade.getInstance().cloneBusinessClass(businessClassVo.getBusClaId(), businessClassVo, user);
			resetSelected();
			addSelected(businessClassVo.getBusClaId());
			return generateResultGoBack(request);
		}catch (DogmaException e) {
			processException(request, e);
			xml=this.generateAdminErrorConfirm(request);
			this.generateXmlMessages(request, xml);
			return xml;
		}
	}

	@Override
	public String getHelpPrefix() {
		// Both help values are null when no class is held.
		return this.businessClassVo==null?null:("design.businessclass");
	}

	@Override
	public String getHelpSection() {
		return this.businessClassVo==null?null:(StringUtil.noNull(this.businessClassVo.getBusClaType()).toLowerCase());
	}

	@Override
	public void goBack() {
		this.businessClassVo=null;
	}

	/**
	 * Selects every id from the ";"-joined list and passes all of them to the facade in one call;
	 * a DogmaException is queued as a message.
	 */
	public void enableDisableSelected(HttpServletRequestResponse request){
		UserData userData=this.getUserData(request);
		try {
			this.resetSelected();
			Collection<Integer> idList=new ArrayList<Integer>();
			String[] tempList = this.getParameterAsString(request,"id").split(";");
			for(String idStr:tempList){
				Integer id=Integer.parseInt(idStr);
				idList.add(id);
				this.addSelected(id);
			}
			CoreFacade.getInstance().enableDisableBusClasses(userData.getEnvironmentId(), idList, userData);
		} catch (DogmaException e) {
			this.addMessage(e);
		}
	}

	public AjaxXml populateCombo(HttpServletRequestResponse request) throws DogmaException{
		UserData userData=getUserData(request);
		Integer connectionId = null;
		// The id arrives as "connId·name" and only the number before the separator is used.
		connectionId = Integer.parseInt(StringUtil.split(this.getParameterAsString(request,"id"),NAME_SEPARATOR)[0]);
		boolean views=this.getParameterAsBoolean(request,"views");
		Collection<String> list = new ArrayList<String>();
		connectionId=connectionId!=null?connectionId:-1;
		boolean result=CoreFacade.getInstance().testBusinessClassesConnection(connectionId, userData);
		Collection<String> viewsProcList = new ArrayList<String>();
		// Lists are loaded when the connection test passes or the id is -1; any other failed test
		// returns a warning modal.
		if(result||connectionId==-1){
			if(views){
				viewsProcList.addAll(CoreFacade.getInstance().getDbViewList(connectionId, userData));
			}else{
				viewsProcList.addAll(CoreFacade.getInstance().getDbProcedureList(connectionId,userData));
			}
		}else{
			AjaxText txtFunction = new AjaxText(LabelManager.getName(userData, "msgDbConError"), true);
			txtFunction.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"titMsgWarning"));
			txtFunction.setAddClass("modalWarning");
			return new AjaxXml(new AjaxLoad(txtFunction, true));
		}
		Collection<AjaxOption> options = new ArrayList<AjaxOption>();
		for (String view:viewsProcList){
			options.add( new AjaxOption(view, view));
		}
		AjaxElement selObj =null;
		// The current view is preselected, and changing the choice calls loadParams() on the page.
		selObj = AjaxElementFactory.select(views?CONNECTION_VIEWS_PARAM:CONNECTION_PROC_PARAM, null, businessClassVo.getBusClaView(), options);
		selObj.setOnChange("loadParams()");
		AjaxForm ajaxForm=new AjaxForm("");
		ajaxForm.addElement(selObj);
		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	public AjaxXml reloadClasses(HttpServletRequestResponse request){
		UserData userData = getUserData(request);
		AjaxXml xml=new AjaxXml();
		// The message reports whether BusClassFactory.destroyClasses returned true.
		boolean status =BusClassFactory.destroyClasses();
		String title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"titMen");
		String mensaje = (status?LabelManager.getName(userData, "msgClassesReloadedOk")
				:LabelManager.getName(userData, "msgClassesReloadedNOOk"));
		AjaxText txtFunction=new AjaxText(title, mensaje, true);
		txtFunction.setAddClass("modalMessage");
		xml = new AjaxXml(new AjaxLoad(txtFunction, true));
		generateXmlMessages(request, xml);
		return xml;
	}

	/**
	 * Tests the class described by the posted type, name and executable without saving it, and
	 * shows a success modal or the reported error. For rule engine classes the executable is
	 * RulesEngineClass and the message names the posted executable, which also becomes the
	 * object's name.
	 */
	public AjaxXml test(HttpServletRequestResponse request){
		UserData userData = getUserData(request);
		AjaxXml xml=new AjaxXml();
		String className = "";

		String exeName = this.getParameterAsString(request, "txtExe");
		businessClassVo.setBusClaType(this.getParameterAsString(request, "type"));
		businessClassVo.setBusClaNameCmp(this.getParameterAsString(request, "txtName"));

		if(businessClassVo.getBusClaType().equals(BusClassVo.TYPE_BUSINESS_RULE) && this.getParameterAsString(request, "cmbRuleEngine")!=null) {
			businessClassVo.setBusClaRulesEngine(this.getParameterAsString(request, "cmbRuleEngine"));
			businessClassVo.setBusClaRulesRulePath(this.getParameterAsString(request, "txtRulePath"));
			businessClassVo.setBusClaRulesInput(this.getParameterAsString(request, "txtRuleInput"));
			businessClassVo.setBusClaRulesOutput(this.getParameterAsString(request, "txtRuleOutput"));
			businessClassVo.setBusClaExecutableCmp("com.talvalor.busClass.RulesEngineClass");
		}else {
			businessClassVo.setBusClaExecutableCmp(exeName);
		}
		try {
			CoreFacade.getInstance().testBusinessClass(businessClassVo, businessClassVo.getBusClaExecutable());
			Collection<String> params = new ArrayList<String>();
			if(!BusClassVo.TYPE_BUSINESS_RULE.equals(businessClassVo.getBusClaType())){
				params.add(businessClassVo.getBusClaExecutable());
			}else{
				businessClassVo.setBusClaName(exeName);
				params.add(businessClassVo.getBusClaName());
			}
			String title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"titMen");
			String mensaje = StringUtil.parseMessage(LabelManager.getName(userData, "msgBusClaTstOk"), params);
			AjaxText txtFunction=new AjaxText(title, mensaje, true);
			txtFunction.setAddClass("modalMessage");
			xml = new AjaxXml(new AjaxLoad(txtFunction, true));
		} catch (DogmaException e) {
			processException(request, e);
			xml=new AjaxXml();
		}
		generateXmlMessages(request, xml);
		return xml;
	}

	public String getStrExe(){
		strExe=businessClassVo.getBusClaExecutable();
		// Drops an environment prefix from the executable: with environment "Dev Env" and
		// executable "Dev_Env_MyFunc", the name "MyFunc" is returned.
		if(strExe!=null&&businessClassVo.getEnvName()!=null&&strExe.startsWith(businessClassVo.getEnvName().replace(' ', '_'))){
			strExe=strExe.substring(businessClassVo.getEnvName().length()+1, strExe.length());
		}
		return strExe;
	}

	public StringBuffer getScript() {
		script = new StringBuffer();
		// Script classes with a function name read customScripts/<function>.js, or the
		// environment-prefixed file when the first is missing; other classes return the text
		// posted in txtJS.
		if(businessClassVo.hasFunctionName() && businessClassVo.getBusClaType().equals(BusClassVo.TYPE_JSCPT_PROGRAMMING)){
			try{
				File file=new File(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + businessClassVo.getFunctionName() + ".js");
				if(!file.exists()){
					file = new File(com.talvalor.Parameters.APP_PATH + File.separator + "customScripts" + File.separator + businessClassVo.getEnvName().replace(' ', '_') + "_" + businessClassVo.getFunctionName() + ".js");
				}
				FileInputStream fis = new FileInputStream(file.getAbsolutePath());
				InputStreamReader isr = new InputStreamReader(fis,com.talvalor.Parameters.APP_ENCODING);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				// Skip the two generated header lines.
				br.readLine(); br.readLine();
				// Lines that are exactly "} // END" or "return true; // END" are skipped; every
				// other line is kept with a newline.
				while((line = br.readLine()) != null){
					if("} // END".equals(line) || "return true; // END".equals(line)){
						continue;
					}
					script.append(line+"\n");
				}
				br.close();
				isr.close();
				fis.close();
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else if(jsScript!=null){
			script.append(jsScript);
		}
		return script;
	}

	public boolean isCanExplore() {
		// True unless the held class is a saved complex web service.
		canExplore = businessClassVo==null || (  businessClassVo.getBusClaId()==null || !BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(businessClassVo.getBusClaType()));
		return canExplore;
	}

	public AjaxXml exploreWSDL(HttpServletRequestResponse request){
		AjaxXml result=new AjaxXml();
		try {
			// The method list is fetched with the credentials as posted; basic authentication is
			// used when the checkbox value is "on".
			businessClassVo.setWsMethods(CoreFacade.getInstance().
					getBusClassWsMethods(this.getParameterAsString(request, "txtUrl"),
							"on".equals(this.getParameterAsString(request, CHK_BASIC_AUTH_PARAM)),
							this.getParameterAsString(request, TXT_AUTH_USR_PARAM), this.getParameterAsString(request, TXT_AUTH_PWD_PARAM)));

			Collection<AjaxOption> options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption("",""));
			for(String opt : businessClassVo.getWsMethods()){
				options.add(new AjaxOption(opt, opt));
			}
			AjaxElement selobj =AjaxElementFactory.select("cmbMetName", null, null, options);
			selobj.setOnChange("cmbMetName_change()");
			selobj.addProperty("class", "validate['required']");
			AjaxForm ajaxForm=new AjaxForm("");
			ajaxForm.addElement(selobj);
			result=new AjaxXml(new AjaxLoad(ajaxForm));
		} catch (DogmaException e) {
			this.processException(request, e);
			result=new AjaxXml();
		}
		this.generateXmlMessages(request, result);
		return result;
	}

	public String getWsMethod(){
		selectedWsMethod=null;
		// Returns the executable only when it is one of the methods loaded from the service
		// description, and null otherwise.
		if(businessClassVo!=null && CollectionUtil.notEmpty(businessClassVo.getWsMethods())){
			String custEx = businessClassVo.getBusClaExecutable();
			if(!StringUtil.isEmpty(custEx)){
				for(String exe : businessClassVo.getWsMethods()){
					if(custEx.equals(exe)){
						selectedWsMethod=exe;
						break;
					}
				}
			}
		}
		return selectedWsMethod;
	}

	/**
	 * Merges the parameters of the chosen service method into the class: parameters found by name
	 * and path are kept, new ones are added read-only, and those no longer offered are removed and
	 * listed in lblBusClaParDelete.
	 */
	public AjaxXml loadWSParams(HttpServletRequestResponse request, boolean replaceParams){
		AjaxXml result;
		try {
			if(replaceParams){
				this.businessClassVo.setBusClaParams(new ArrayList<BusClaParameterVo>());
			}
			businessClassVo.setBusClaType(BusClassVo.TYPE_COMPLEX_WEB_SERVICE);

			Collection<WsParameterVo> wsParams = CoreFacade.getInstance().getBusClassWsParams(this.getParameterAsString(request, "txtUrl"),
					this.getParameterAsString(request, "txtExe"),
					businessClassVo.getFlagValue(BusClassVo.FLAG_BASIC_AUTH), businessClassVo.getBusClaAuthUsr(), businessClassVo.getBusClaAuthPwd());

			HashMap<String,Integer> counterInput = new HashMap<String,Integer>();
			HashMap<String,Integer> counterOutput = new HashMap<String,Integer>();

			// Finds the highest numeric suffix per base name, separately for inputs and outputs;
			// "id·I#3" counts 3 for "id", and a name without the separator counts 1.
			for(BusClaParameterVo var : businessClassVo.getBusClaParams()){
				var.setChecked(false);

				String name = var.getBusClaParName();
				Integer counter = 1;
				if(name.indexOf(NAME_SEPARATOR)!=-1){
					counter = Integer.parseInt(name.substring(name.lastIndexOf("#")+1));
					name = name.substring(0, name.indexOf(NAME_SEPARATOR));
				}

				HashMap<String,Integer> tempMap = var.isInput()?counterInput:counterOutput;
				if(tempMap.containsKey(name)){
					counter = Math.max(counter, tempMap.get(name));
				}
				tempMap.put(name, counter);
			}

			for(WsParameterVo param : wsParams){
				BusClaParameterVo bvp = businessClassVo.findBusClaParameterByNameAndDesc(param.getParameterName(), param.getParameterPath());
				if(bvp==null){
					bvp = new BusClaParameterVo();
					bvp.setEnvId(businessClassVo.getEnvId());
					bvp.setBusClaId(businessClassVo.getBusClaId());
					bvp.setEntitySyncType(BasicVo.INSERT);
					bvp.setReadOnly(true);
					bvp.setParInOutReadOnly(true);
					bvp.setBusClaParDesc(param.getParameterPath());
					bvp.setFlagValue(BusClaParameterVo.FLAG_MULTIVALUATED, param.isMultivaluated());

					// A first input keeps its plain name unless an output of the same name exists,
					// which makes it "name·I#1"; later inputs of that name get the next number,
					// and outputs follow the same rule with "O#". With input "id" then output
					// "id", the names are "id" and "id·O#1".
					if(param.isInputParameter()){
						bvp.setBusClaParInOut("I");
						if(counterInput.containsKey(param.getParameterName())){
							Integer last = Integer.valueOf(counterInput.get(param.getParameterName())+1);
							counterInput.remove(param.getParameterName());
							counterInput.put(param.getParameterName(), last);
							bvp.setBusClaParName(param.getParameterName()+NAME_SEPARATOR+"I#"+counterInput.get(param.getParameterName()).toString());
						}else{
							counterInput.put(param.getParameterName(), 1);
							if(counterOutput.containsKey(param.getParameterName())){
								bvp.setBusClaParName(param.getParameterName()+NAME_SEPARATOR+"I#1");
							}else{
								bvp.setBusClaParName(param.getParameterName());
							}
						}
					}else{
						bvp.setBusClaParInOut("O");
						if(counterOutput.containsKey(param.getParameterName())){
							Integer last = Integer.valueOf(counterOutput.get(param.getParameterName())+1);
							counterOutput.remove(param.getParameterName());
							counterOutput.put(param.getParameterName(), last);
							bvp.setBusClaParName(param.getParameterName()+NAME_SEPARATOR+"O#"+counterOutput.get(param.getParameterName()).toString());
						}else{
							counterOutput.put(param.getParameterName(), 1);
							if(counterInput.containsKey(param.getParameterName())){
								bvp.setBusClaParName(param.getParameterName()+NAME_SEPARATOR+"O#1");
							}else{
								bvp.setBusClaParName(param.getParameterName());
							}
						}
					}
					// Service types S, N and D are kept and any other type becomes N.
					if(param.getParameterType().equals("S")){
						bvp.setBusClaParType("S");
					}else if(param.getParameterType().equals("N")){
						bvp.setBusClaParType("N");
					}else if(param.getParameterType().equals("D")){
						bvp.setBusClaParType("D");
					}else{
						bvp.setBusClaParType("N");
					}

					bvp.setChecked(true);
					businessClassVo.getBusClaParams().add(bvp);
				}else{
					bvp.setChecked(true);
				}
			}

			// Parameters left unchecked were not offered by the service method, so they are
			// collected and removed below.
			Collection<BusClaParameterVo> toDelete = new ArrayList<BusClaParameterVo>();
			for(BusClaParameterVo var : businessClassVo.getBusClaParams()){
				if(!var.isChecked()){
					toDelete.add(var);
				}
			}

			if(toDelete.size()>0){
				Collection<String> temp = new ArrayList<String>();
				for(BusClaParameterVo busClaParamVo : toDelete){
					businessClassVo.getBusClaParams().remove(busClaParamVo);
					temp.add(busClaParamVo.getBusClaParName() +" ("+busClaParamVo.getBusClaParDesc()+")<br>");
				}
				this.addMessage("lblBusClaParDelete", temp);
			}
			result=this.loadTableParams(request);
		} catch (DogmaException e) {
			this.processException(request, e);
			result=new AjaxXml();
			this.generateXmlMessages(request, result);
		}
		return result;
	}

	public AjaxXml loadTableParams(HttpServletRequestResponse request){
		UserData userData=getUserData(request);
		AjaxXml result=null;
		// Columns are reloaded from the database for a posted type "B" or "D", or for a held
		// database or procedure class; posted values win over held ones, and "5·Main" gives
		// connection 5.
		if((this.getParameterAsString(request, "type")!=null) &&  ("B".equals(this.getParameterAsString(request, "type"))
				|| "D".equals(this.getParameterAsString(request, "type")))
				|| BusClassVo.TYPE_DATA_BASE.equals(businessClassVo.getBusClaType()) || BusClassVo.TYPE_DATA_BASE_PROC.equals(businessClassVo.getBusClaType()) ) {
			try{
				String tempType = (this.getParameterAsString(request, "type")!=null ?this.getParameterAsString(request, "type"):businessClassVo.getBusClaType());
				String tempConnId = (this.getParameterAsString(request, "connId")!=null ? this.getParameterAsString(request, "connId"):String.valueOf(businessClassVo.getDbConId()));
				Integer connId=-1;
				if(tempConnId!=null && tempConnId.split(NAME_SEPARATOR).length>0){
					connId=Integer.parseInt(tempConnId.split(NAME_SEPARATOR)[0]);
				}
				String tempView = (this.getParameterAsString(request, "view")!=null?this.getParameterAsString(request, "view"):businessClassVo.getBusClaView());
				if(connId!=null && tempView!=null){
					businessClassVo.setDbConId(connId);
					businessClassVo.setBusClaView(tempView);
					businessClassVo.setBusClaType(tempType);
					// The boolean passed is whether the type is "B"; the current parameters are
					// passed along with it.
					businessClassVo.setBusClaParams(CoreFacade.getInstance().getBusClassViewProcColumns(userData.getEnvironmentId(),
							businessClassVo.getDbConId(),businessClassVo.getBusClaView(), tempType.equals("B"),
							businessClassVo.getBusClaParams(),""));
				}
			}catch(DogmaException ex){
				this.addMessage(ex);
			}
		}
		// The parameter table is rebuilt in every case, and the hidden input table follows it in
		// the same response.
		AjaxTable table = buildParamsTable(request);
		result=new AjaxXml(new AjaxLoad(table));
		result.addChild(null, this.paramsTable);
		return result;
	}

	public AjaxXml testList(HttpServletRequestResponse request){
		UserData userData=getUserData(request);
		AjaxXml xml=new AjaxXml();
		Collection<Integer> idsList=new ArrayList<Integer>();
		Collection<DogmaException> result=null;
		// Ids arrive joined by ";"; a null result gives msgBusNoClaFound, an empty result
		// msgBusAllClaTstOk, and otherwise each exception becomes a message built from its label
		// and parameters.
		String[] tempList = this.getParameterAsString(request,"ids").split(";");
		for(String id:tempList){
			idsList.add(Integer.parseInt(id));
		}
		try {
			result = CoreFacade.getInstance().testListBusinessClass(userData.getEnvironmentId(), userData, idsList);
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		if(result!=null){
			if(result.size()>0){
				for(DogmaException exc:result){
					Xml temp = new Xml("message");
					temp.addProperty("text",(Object) StringUtil.parseMessage(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),exc.getMessage()), exc.getParams()));
					xml.addChild("sysMessages", temp);
				}
			}else{
				this.addMessage("msgBusAllClaTstOk");
				this.generateXmlMessages(request, xml);
			}
		}else{
			this.addMessage("msgBusNoClaFound");
			this.generateXmlMessages(request, xml);
		}

		return xml;
	}

	/**
	 * Calls the REST service described by the posted form and returns its response as escaped text
	 * to the page's loadServiceRespose function; any exception becomes a message.
	 */
	public AjaxXml testRestService(HttpServletRequestResponse request){
		AjaxXml xml;
		if(businessClassVo==null)businessClassVo = new BusClassVo();
		businessClassVo.setBusClaUrlCmp(this.getParameterAsString(request, "txtUri"));
		businessClassVo.setBusClaTypeCmp(this.getParameterAsString(request, "cmbType"));
		businessClassVo.setFlagValue(BusClassVo.FLAG_REST_MEDIA_TYPE, "J".equals(this.getParameterAsString(request,"cmbRestTypeTag")));
		businessClassVo.setFlagValue(BusClassVo.FLAG_REST_HTTP_METHOD, "G".equals(this.getParameterAsString(request,"cmbRestHttpMetTag")));
		UserData user = getUserData(request);
		this.readBusClassParams(request, user);

		// Posted values are matched to parameters by position: the i-th value binds the i-th
		// parameter in list order, and fewer values than parameters ends in the exception handler.
		String[] params=this.getParameterAsArray(request, "txtParValue");
		int i=0;

		try {
			Collection<BusClaParameterVo> varParams= businessClassVo.getBusClaParams();
			for(Iterator<BusClaParameterVo> it1 = varParams.iterator() ; it1.hasNext();){
				BusClaParameterVo var= it1.next();

				BusClaParBindingVo varBindingBusClass= new BusClaParBindingVo();
				varBindingBusClass.setBusClaParBndType("V");

				if(params[i] != null ) {
					// Date values are parsed with the pattern dd/MM/yyyy; an empty date still gets
					// a binding but no value.
					if ("D".equals(var.getBusClaParType()) ) {
						if (!params[i].isEmpty()) {
							varBindingBusClass.setBusClaParBndValue(new SimpleDateFormat("dd/MM/yyyy").parse((params[i]).toString()));
						}
					} else {
						varBindingBusClass.setBusClaParBndValue((params[i]).toString());
					}
					var.setBusClaParBinding(varBindingBusClass);
				}
				i++;
			}

			RestWebServiceClass resClass = (RestWebServiceClass)BusClassFactory.createNewClass(null, null, businessClassVo, null, null, user);
			String filterPattern=null;
			// The response is filtered by filterPath only when cmbFilter is "Y".
			if("Y".equals(this.getParameterAsString(request, "cmbFilter"))){
				filterPattern = this.getParameterAsString(request, "filterPath");
			}
			Object response = resClass.invokeWebService();
			Object output = resClass.getServiceResponseFiltered(response, filterPattern);
			String outputString=null;
			// A map response is pretty-printed as JSON, a node list is written as XML, and
			// anything else uses toString.
			if(output!=null){
				if(output instanceof Map){
					JSONObject json = new JSONObject();
					json.putAll((Map)output);
					outputString = JsonFormatter.prettyPrint(json.toJSONString());
				}else if(output instanceof NodeList){
					outputString = XMLUtils.domListToString((NodeList)output);
				}else{
					outputString = output.toString();
				}
			}
			Xml result = new Xml("result");
			result.setMainTag(false);
			result.addChild(null, com.st.util.StringUtil.escapeXML2( outputString));

			AjaxFunction ajaxFunction= new AjaxFunction("loadServiceRespose");
			ajaxFunction.addChild(null, result);
			xml= new AjaxXml(new AjaxLoad(ajaxFunction));
		} catch (Exception e) {
			xml = new AjaxXml();
			this.addMessage(e.getMessage(), false );
		}
		generateXmlMessages(request, xml);
		return xml;
	}

	public String getStyleByModeInput(){
		String result="";
		// Returns "none;" in create mode; getStyleByModeCmb returns it in the other mode, so
		// exactly one of the two is non-empty.
		if(this.modeCreate){
			result="none;";
		}
		return result;
	}

	public String getStyleByModeCmb(){
		String result="";
		if(this.modeCreate==false){
			result="none;";
		}
		return result;
	}

	/**
	 * Shows the contact, email, creation date, notes and version of the BusClass annotation on the
	 * class named by exe, skipping empty fields; msgNoExeDataToShow appears when all are empty or
	 * the class has no annotations.
	 */
	public AjaxXml getClassInfo(HttpServletRequestResponse request){
		UserData userData = getUserData(request);
		AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData, "lblSrvrClssEx"));
		AjaxElement responsable=null;
		AjaxElement email=null;
		AjaxElement fecha=null;
		AjaxElement notas=null;
		AjaxElement version=null;
		String nombre = this.getParameterAsString(request, "exe");
		try{
			Class<?> clazz=BusClassFactory.loadClass(nombre);
			Annotation[] anotaciones=clazz.getAnnotations();
			if(anotaciones!=null && anotaciones.length>0 ){
				for(Annotation anot: anotaciones){
					if(anot instanceof BusClass  ){
						BusClass anotacion=(BusClass)anot;
						responsable = (anotacion.contactName().length()>0?AjaxElementFactory.columnText("<b>"+LabelManager.getName(userData, "lblClssResp")+"</b>: "+anotacion.contactName(), true ):null);
						email = (anotacion.contactEmail().length()>0?AjaxElementFactory.columnText("<b>"+LabelManager.getName(userData, "lblClssEmail")+"</b>: "+anotacion.contactEmail(), true ):null);
						fecha = (anotacion.creationDate().length()>0?AjaxElementFactory.columnText("<b>"+LabelManager.getName(userData, "lblClssDate")+"</b>: "+anotacion.creationDate(), true  ):null);
						notas = (anotacion.notes().length()>0?AjaxElementFactory.columnText("<b>"+LabelManager.getName(userData, "lblClssNotes")+"</b>: "+anotacion.notes(), true ):null);
						version = (anotacion.classVersion().length()>0?AjaxElementFactory.columnText("<b>"+LabelManager.getName(userData, "lblClssVrsn")+"</b>: "+anotacion.classVersion(), true ):null);
						if(responsable!=null) ajaxForm.addElement(responsable);
						if(email!=null) ajaxForm.addElement(email);
						if(fecha!=null) ajaxForm.addElement(fecha);
						if(notas!=null) ajaxForm.addElement(notas);
						if(version!=null) ajaxForm.addElement(version);
						if(responsable==null && email==null && fecha==null && notas==null && version == null)
							ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgNoExeDataToShow")));
					}
				}
			}else{
				ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgNoExeDataToShow")));
			}
		} catch (ClassNotFoundException e) {
			Collection<Object> params = new ArrayList<Object>();
			params.add(nombre);
			ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgBusClaNotFound", params)));
		}
		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	public String getName() {
		// Gives the type description of the class under edit.
		return getTypeTooltip(businessClassVo);
	}

	public BusClassVo getVo() {
		return businessClassVo;
	}

	public boolean isModeCreate() {
		return modeCreate;
	}

	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse request) {
		// Not needed.
	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
		// Not needed.
		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {
		// Not needed.
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {
		// Not needed.
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {
		// Not needed.
		return null;
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		// Not needed.
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo object) {
		return ((BusClassVo) object).getBusClaId();
	}

	@Override
	public String getObjectName(BasicVo object) {
		return ((BusClassVo) object).getBusClaName();
	}
}
