package com.talvalor.vo;

import com.st.util.StringUtil;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Report definition. In the connection type constants, negative codes select the platform database
 * or a business class, 0 means native execution, and positive codes name a database type.
 */
public class ReportVo extends com.talvalor.vo.gen.AbstractReportVo {

	private static final long serialVersionUID = -8691667830913139507L;

	/**
	 * Constant when using APIA database (dbdefault or dbenvironment)
	 */
	public static final int DB_CON_TYPE_APIA_DB=-1;
	/**
	 * Constant for natively execution using Pentaho (link)
	 */
	public static final int DB_CON_TYPE_NAT_REPORT=0;

    /**
     * Cosntant for execution using BusinessClass (dAccess: Customized Reports)
     */
    public static final int DB_CON_TYPE_REP_BUS_CLA=-2;
    
	/**
	 * One of database types supported by the platform
	 */
	public static final Integer DB_CON_TYPE_SQLSERVER=1;
	
	/**
	 * One of the database types supported by the platform
	 */
	public static final Integer DB_CON_TYPE_ORACLE=2;
	
	/**
	 * One of the database types supported by the platform
	 */
	public static final Integer DB_CON_TYPE_POSTGRES=3;
	
	/**
	 * One of the database types supported by the platform
	 */
	public static final Integer DB_CON_TYPE_MYSQL=4;

	/**
	 * One of the database types supported by the platform
	 */
	public static final Integer DB_CON_TYPE_DB2=5;
	
	/**
	 * Folder to save xml definition of reports for pentaho for default definitions (Excel user interface tab reports)
	 */
    public static final String DEFAULTS_REPORTS_LOCATION = File.separator + "defaultReports";
    
    /**
     * Constant to use pentaho as the source of the report as link platform
     */
    public static final String REP_SRC_PENTAHO = "P";
    
    /**
     * Constant to use bus classes as source of the report
     */
    public static final String REP_SRC_BUS_CLASS = "BC";
    
    /**
     * Constant used internally to manage report generation on business class
     */
    public static final String REP_FILE_NAME_BUS_CLASS="Generated with Business Class";
    /**
     * Location of the xml definition of the report*
     */
    private String reportDefinitionPath;
    
    /**
     * Path where report is generated
     */
    private String reportOutputPath;
    
    /**
     * Type of the output file
     */
    private String fileType;
    
    /**
     * List of parameters of the report
     */
    private Collection<RepParameterVo> repParams;
    
    /**
     * Map with the values to Pentaho or to xml report definition
     */
    private Map<String,Object> paramValues;
    
    private String repQuery;
    
    /**
     * AUXILIAR JAVA CLASS USED FOR REPORTS BUSINESS CLASS (dAccess: Reportes Personalizados)
     */
    private String tempBusClaPath;
    
	/**
	 * @return the repQuery
	 */
	public String getRepQuery() {
		return repQuery;
	}

	/**
	 * @param repQuery the repQuery to set
	 */
	public void setRepQuery(String repQuery) {
		this.repQuery = repQuery;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
     * List of parameters of the report
     * @return
     */
	public Collection<RepParameterVo> getRepParams() {
		return repParams;
	}

	/**
	 * List of parameters of the report
	 * @param repParams
	 */
	public void setRepParams(Collection<RepParameterVo> repParams) {
		this.repParams = repParams;
	}

	/**
	 * Map with the values to Pentaho or to xml report definition
	 * @return
	 */
	public Map<String, Object> getParamValues() {
		return paramValues;
	}

	/**
	 * Map with the values to Pentaho or to xml report definition
	 * @param paramValues
	 */
	public void setParamValues(Map<String, Object> paramValues) {
		this.paramValues = paramValues;
	}

	/**
	 * Location of the xml definition of the report
	 * @return
	 */
	public String getReportDefinitionPath() {
		return reportDefinitionPath;
	}

	/**
	 * Location of the xml definition of the report
	 * @param reportDefinitionPath
	 */
	public void setReportDefinitionPath(String reportDefinitionPath) {
		this.reportDefinitionPath = reportDefinitionPath;
	}

	/**
	 * Path where report is generated
	 * @return
	 */
	public String getReportOutputPath() {
		return reportOutputPath;
	}

	/**
	 * Path where report is generated
	 * @param reportOutputPath
	 */
	public void setReportOutputPath(String reportOutputPath) {
		this.reportOutputPath = reportOutputPath;
	}

	/**
	 * Indicates whether the report is generated with a business class
	 * 
	 * @return
	 */
	public boolean isReportBusClass(){
		// The null check must come first, because comparing against the int constant unboxes the
		// id. Only -2 counts as a business class report.
		return getDbConId()!=null && getDbConId()==DB_CON_TYPE_REP_BUS_CLA;
	}

	public String getTempBusClaPath() {
		return tempBusClaPath;
	}

	public void setTempBusClaPath(String tempBusClaPath) {
		this.tempBusClaPath = tempBusClaPath;
	}
	
	public String getFullImgPath(){
		// A null or empty image path falls back to the default icon, giving
		// "images/uploaded/fncReportes.gif".
		String imgPath = StringUtil.isEmpty(getRepImgPath())?"fncReportes.gif":getRepImgPath();
		return "images/uploaded/"+imgPath;
	}
}
