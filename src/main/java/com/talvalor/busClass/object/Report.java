package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.RepParameterVo;
import com.talvalor.vo.ReportVo;
import com.st.db.dataAccess.DBConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p><B>Description: </B>Report Object. This object represents a Report, contains fields.</p>
 *
 */
public class Report extends BusClaObject{

	/**
	 * The type constants are file extensions. generateReport accepts only these three exact,
	 * case-sensitive strings.
	 */
	public static final String REPORT_TYPE_PDF = ".pdf";
    public static final String REPORT_TYPE_XLS = ".xls";
    public static final String REPORT_TYPE_HTML = ".html";
    
    public static final String NATIVE_USERS_PER_GROUP = "lblRepUsrsByGrpName";
    public static final String NATIVE_USERS_PER_PROFILE = "lblRepUsrsByPrfName";
    public static final String NATIVE_USERS_PER_ENVIRONMENT = "lblRepUsrsByEnvName";
    public static final String NATIVE_GROUPS_PER_ENVIRONMENT = "lblRepGrpsByEnvName";
    
	private DBConnection connection; 
    /** Visual Report Object */
    private ReportVo reportVo;  
    /** Paths of the temporary report files */
    private Collection tmpFiles;
    
    /**
     * Report Constructor
     */
    Report(DBConnection connection, String reportName, Integer envId, UserData userData) throws BusClassException {
    	super(userData);
    	this.connection = connection;
    	this.tmpFiles = new ArrayList();       
    	try{ 
    		reportVo = ApiFacade.getInstance().getReportByName(this.connection, envId, reportName);
    		// The definition path is registered at once, so clearTmpFiles removes it even if no
    		// report is ever generated.
    		tmpFiles.add(reportVo.getReportDefinitionPath());
    	}catch (DogmaException ce) {
    		throw new BusClassException(ce);
    	}
    }

    /**
     * This method generates the report in desired format (Excel, Pdf, Html) and returns 
     * the complete path of the resulting file
     * @param typeReport Report Type
     * @param colParams Collection of report parameters
     * @return This returns the path where the report was generated in desired type.
     * @throws BusClassException Error in business class layer.
     */
    private String generateReport(String typeReport, Collection<String> colParams) throws BusClassException{

		try {
			// A null or unknown type is rejected before the vo is changed.
			boolean isWellFormated = (typeReport != null && (REPORT_TYPE_HTML.equals(typeReport) ||
					REPORT_TYPE_PDF.equals(typeReport) || REPORT_TYPE_XLS.equals(typeReport)));
			if(!isWellFormated){
				throw new BusClassException(new DogmaException("msgWrnRepType"));
			}

			reportVo.setFileType(typeReport);
			
			Integer paramIndex = null;
			String paramTypeType = null;
			
			try{
			// If Report has parameters
				if ( reportVo.getRepParams() != null && reportVo.getRepParams().size() > 0) {
					// Must check that number of parameters match number of values
					if ( colParams == null || 
							colParams.size() < reportVo.getRepParams().size() ){
						// Fewer values than parameters is an error. Extra values are ignored
						// because the loop walks the parameters, not the values.
						ArrayList arrayTxtData = new ArrayList();
						arrayTxtData.add(reportVo.getRepName());
						throw new BusClassException(new DogmaException("msgRepMisPars",
								arrayTxtData));
					}        	
					// Parameter values by parameter name
					Map parameters = new HashMap();
					// Values are consumed in the order of the report's parameters, so colParams
					// must follow that order.
					Iterator values = colParams.iterator();        	

					for( Iterator repParams = reportVo.getRepParams().iterator(); repParams.hasNext();){
						RepParameterVo param = (RepParameterVo) repParams.next();
						// Index and type name are recorded before conversion, so a
						// NumberFormatException can name the parameter that failed.
						paramIndex = param.getRepParIndex();
						// A type other than S, I, N or D consumes no value, so the next parameter
						// receives the value meant for this one.
						if ( param.getRepParType().equals("S")){
							paramTypeType = "STRING";
							parameters.put(param.getRepParName(),
									values.next());
						}else if ( param.getRepParType().equals("I")){
							paramTypeType = "INTEGER";
							parameters.put(param.getRepParName(),
									Integer.valueOf((String)values.next()));
						}else if ( param.getRepParType().equals("N")){
							paramTypeType = "DOUBLE";
							parameters.put(param.getRepParName(),
									Double.valueOf((String) values.next()));
						}else if ( param.getRepParType().equals("D")){
							paramTypeType = "DATE";
							// Parsed with the Date(String) constructor. An unparsable value throws
							// IllegalArgumentException, which the catch below handles.
							parameters.put(param.getRepParName(),
									new Date((String)values.next()));
						}
					}
					reportVo.setParamValues(parameters);
				}
			}
			catch(IllegalArgumentException nfe){
				ArrayList arrayTxtData = new ArrayList();
				arrayTxtData.add(reportVo.getRepName());
				// Both are set once any parameter has been visited; otherwise a generic generation
				// error is raised.
				if (paramIndex != null && paramTypeType != null) {
					arrayTxtData.add(paramIndex);
					arrayTxtData.add(paramTypeType);
					throw new BusClassException(new DogmaException("msgWrngParType",
							arrayTxtData));
				}else {
					throw new BusClassException(new DogmaException("msgRepGenError",
					arrayTxtData));
				}
			}
			// Report is processed
			ApiFacade.getInstance().processReport(connection, reportVo);
			// Paths that must be erased are added to
			// a collection and then erased when the clearTmpFiles
			// method is called
			if (!tmpFiles.contains(reportVo.getReportDefinitionPath())) {
				tmpFiles.add(reportVo.getReportDefinitionPath());
			}
			// The collection must also contain the report output path
			if (!tmpFiles.contains(reportVo.getReportOutputPath())) {
				tmpFiles.add(reportVo.getReportOutputPath());
			}
			return reportVo.getReportOutputPath();
		} catch (DogmaException ce) {
			throw new BusClassException(ce);
		}

    }
    
    /**
     * Generates the report and returns the path of the resulting file
     * @param typeReport Type of file (Xls, Pdf, Html )
     * @param colParams Collection of parameters.
     * @return This returns the path where the report was generated in desired type.
     * @throws BusClassException Error in business class layer.
     */
    public String getPathForDownload(String typeReport,
    		Collection<String> colParams) throws BusClassException{
    	String temPath=generateReport(typeReport,colParams);
    	return temPath;
    }
    
    public String getUrlForDownload(String typeReport,
    		Collection<String> colParams) throws BusClassException{
    	String temPath=generateReport(typeReport,colParams);
    	// Gives ROOT_PATH +
    	// "/page/execution/downloadReportAnywhere.jsp?name=<repName>&type=.pdf&path=<output
    	// path>", with the values appended as they are.
    	temPath = Parameters.ROOT_PATH + 
    	"/page/execution/downloadReportAnywhere.jsp?name="+
    	this.reportVo.getRepName()+"&type="+ 
    	typeReport +"&path="+
    	temPath;	
    	return temPath;
    }
    
    /**
     * This method is called by any client class when the file generated after the execution of the report
     * is not required anymore and can be deleted.
     * @return Number of references that were erased.
     * @throws BusClassException Error in business class layer.
     */
    public int clearTmpFiles() throws BusClassException{
    	int delFiles=0; 
    	// Every registered path is counted whether or not File.delete succeeded, so the result is
    	// the number of paths processed.
    	for( Iterator fileNames = tmpFiles.iterator(); fileNames.hasNext(); ){
    		String fileName = (String) fileNames.next();
    		File deleteFile=new File(fileName);
    		deleteFile.delete();
    		delFiles++;
    	}
    	// Reset along with the vo paths, so a later generation registers only its own files.
    	tmpFiles=new ArrayList();
        reportVo.setReportDefinitionPath(null);
        reportVo.setReportOutputPath(null);   
        return delFiles;
    }
    
    /**
     * This method returns the Create User of the report
     */
    public String getCreateUser() {
        return this.reportVo.getRegUser();
    }
    
	protected ReportVo getReportVo() {
		return reportVo;
	}
}
