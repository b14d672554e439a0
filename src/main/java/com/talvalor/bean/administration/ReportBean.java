/*
 * Backs the report administration screens: it pages through a filtered report list, loads a
 * selected report, saves a report built from a multipart form, clones, removes and runs reports.
 * Several calls share state through fields. getReport fills reportVo, storedParams and
 * colPermissions, which confirm later reads when it updates that report. processReport and
 * getReportFile raise endProcess, and isEndProcess reports it once. Rows chosen on the list page
 * arrive as numbered chkSel and hidRepId request parameters, scanned up to rowsPerPage.
 * DogmaException from CoreFacade is mostly caught and recorded with addMessage, and the method
 * then returns false, null, "NOK" or an empty result.
 */
package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBean;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.RepParameterVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ReportBean extends DogmaAbstractNavigationBean 
{
	
	/**
	 * Criteria and ordering used by gotoPage; initEnv fills it from the request, and setFilter and
	 * setOrderBy update it.
	 */
	private ReportFilterVo filter = new ReportFilterVo();
	private ReportVo reportVo = new ReportVo();
	/**
	 * Parameters of the report as loaded by getReport; fillReportFromRequest passes them to
	 * compareCollections when an existing report is edited.
	 */
	private Collection<RepParameterVo> storedParams;
	/**
	 * Filled only by calculateDependencies and read by exportDepsTxt; stays null until a
	 * dependency check runs.
	 */
	private Collection dependencies = null;
	private Collection dbConnections;
	/**
	 * Set to true in the finally blocks of processReport and getReportFile; isEndProcess reads it
	 * and clears it.
	 */
	private boolean endProcess = false;
	/**
	 * Pool access rows sent with insert or update; loaded by getReport and rebuilt by
	 * fillReportFromRequest.
	 */
	private Collection<ObjAccessVo> colPermissions;
	public Collection getDbConnections() {
		return dbConnections;
	}

	public void setDbConnections(Collection dbConnections) {
		this.dbConnections = dbConnections;
	}

	public ReportVo getReportVo() {
		return reportVo;
	}
	
	/**
	 * Resets the permissions together with the report, so a new report does not inherit the access
	 * rows of the last one edited.
	 */
	public void clearReportVo() {
		reportVo=new ReportVo();
		colPermissions=new ArrayList<ObjAccessVo>();
	}
	
	
 
	public void setFilter(HttpServletRequest request)
	{
		filter.setFilter(request);
	}
 
	public void setOrderBy(HttpServletRequest request)
	{
		filter.setOrderBy(request);
	}	
 

  
 
 
	/**
	 * The parent setup runs before the filter reads the request.
	 */
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		filter.init(request);
	}

	 
 
	/**
	 * Turns a page number into an inclusive 1-based row range. For example, page 3 with 10 rows
	 * per page gives start 30 and end 21, passed as (21, 30). On failure the message is recorded
	 * and an empty list is returned, and totalRecords keeps its old value.
	 */
	public Collection gotoPage(int page, HttpServletRequest request) {
		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer start = (page * rowsPerPage);
			Integer end = ((start - rowsPerPage) + 1);
 
			NavigationVo lists = CoreFacade.getInstance().getReportList(end,
					start, filter);
			
			totalRecords = lists.getMaxCount();
			fakedPage = false;
			return (Collection) lists.getData();
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return new ArrayList();
	}

	 
 
	/**
	 * A null repId means a new report, which is inserted with sync type 1. An existing repId is
	 * updated with sync type 3. If the form cannot be read, nothing is sent to the core, and
	 * setOperationComplete runs only after a successful save.
	 */
	public boolean confirm(HttpServletRequest request) {
		try {
			if (reportVo.getRepId() != null) {
				if (fillReportFromRequest(request)) {
					reportVo.setEntitySyncType(3);					
					CoreFacade.getInstance().updateReport(reportVo,this.colPermissions, getUserData(request));
				} else {
					return false;
				}
			} else {
				if (fillReportFromRequest(request)) {
					reportVo.setEntitySyncType(1);
					CoreFacade.getInstance().insertReport(reportVo,this.colPermissions, getUserData(request));
				} else {
					return false;
				}
			}
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}

	/**
	 * Parses the multipart request, whose upload field is "fileName", and copies its fields into
	 * reportVo. Any exception, such as a missing repName or a non-numeric conxSel, is recorded as
	 * a message and yields false. In that case reportVo may already be partly overwritten.
	 */
	private boolean fillReportFromRequest(HttpServletRequest request) {
		try {
			UploadDataX uploadData = FileUpload.upload(request, "fileName",
					Parameters.TMP_FILE_STORAGE);

			Map fields = uploadData.getFields();
			
			String repName = (String) fields.get("repName");
			reportVo.setRepName(repName.toUpperCase());

			String repTitle = (String) fields.get("repTitle");
			reportVo.setRepTitle(repTitle);
			
			if (fields.get("repDesc") != null) {
				String repDesc = (String)fields.get("repDesc");
				reportVo.setRepDesc(repDesc);
			}
			
			// Keeps the current file name so it can be restored if the upload gives an empty name.
			String fName = reportVo.getFileName();
			// loadReportData also returns true for an empty or absent upload. The uploaded name is
			// therefore taken even when no bytes were read, and the check below falls back to the
			// old name.
			if (loadReportData(uploadData.getUploadedFilePath())) {
				reportVo.setFileName(uploadData.getFileName());
			}

			if ("".equals(reportVo.getFileName())) {
				reportVo.setFileName(fName);
			}

			reportVo.setEnvId(getEnvId(request));

			// A connection id of 0 skips the query name and query text, so the existing values in
			// reportVo stay as they are.
			reportVo.setDbConId(Integer.valueOf((String) fields.get("conxSel")));

			if (reportVo.getDbConId().intValue() != 0) {
				reportVo.setQueryName((String) fields.get("repQryName"));
				reportVo.setRepQuery((String) fields.get("repQuery"));
			}

			Collection parameters = new ArrayList();
			ArrayList parNames = null;
			ArrayList parDescs = null;
			Object obj = null;

			// A multipart field holds a String when one input with that name was sent and an
			// ArrayList when several were sent. Both cases are normalised to a list.
			if (fields.get("txtParName") != null) {
				obj = fields.get("txtParName");
				if (obj != null) {
					if (obj instanceof String) {
						parNames = new ArrayList();
						parNames.add((String) fields.get("txtParName"));
					} else {
						parNames = (ArrayList) fields.get("txtParName");
					}
				}
			}

			if (fields.get("txtParDesc") != null) {
				obj = fields.get("txtParDesc");
				if (obj != null) {
					if (obj instanceof String) {
						parDescs = new ArrayList();
						parDescs.add((String) fields.get("txtParDesc"));
					} else {
						parDescs = (ArrayList) fields.get("txtParDesc");
					}
				}
			}

			// Builds one parameter per submitted name, with i matching the row suffix of the
			// cmbParType, cmbParValue, txtParValue and parReq fields. parDescs is read at the same
			// index, so it must have at least as many entries as parNames.
			for (int i = 0; (parNames != null) && (i < parNames.size()); i++) {
				RepParameterVo paramVo = new RepParameterVo();

				paramVo.setRepParIndex(new Integer(i));
				paramVo.setRepParName((String) parNames.get(i));
				paramVo.setRepParDesc((String) parDescs.get(i));
				paramVo.setRepParType((String) fields.get("cmbParType" + i));
				Integer inum = new Integer((String) fields.get("cmbParValue" + i));
				String txtParValue = (String) fields
						.get("txtParValue" + i);
				// Default-value code 0 with no text becomes -1, meaning the value is asked for at
				// run time. Code 0 with text keeps that text as a fixed value. Any other code is
				// stored as is. buildParamValues acts on these codes.
				if (inum.intValue() == 0
						&& (txtParValue == null || "".equals(txtParValue))) {
					paramVo.setRepParDefValue(new Integer(-1));
				} else {
					paramVo.setRepParDefValue(inum);
					if (paramVo.getRepParDefValue().intValue() == 0) {
						paramVo.setRepParValue(txtParValue);
					}
				}

				// The required flag is 1 when the checkbox value is the row index or "on", and 0
				// when the field is absent. Any other value leaves the flag unset.
				if (fields.get("parReq" + i) != null) {
					if (new Integer(i).toString().equals(
							(String) fields.get("parReq" + i))
							|| "on".equals((String) fields.get("parReq" + i))) {
						paramVo.setRepParReq(new Integer(1));
					}
				} else {
					paramVo.setRepParReq(new Integer(0));
				}

				paramVo.setEnvId(reportVo.getEnvId());
				paramVo.setRepId(reportVo.getRepId());

				parameters.add(paramVo);
			}

			// For an existing report the new list is compared against the parameters captured by
			// getReport. A new report is compared against null.
			if (reportVo.getRepId() != null) {
				reportVo.setRepParams(DogmaUtil.compareCollections(parameters,
						storedParams));
			} else {
				reportVo.setRepParams(DogmaUtil
				.compareCollections(parameters, null));
			}

			// Permissions are rebuilt on every submit. Pool rows are read only when hidPoolId
			// arrives as a list; otherwise the collection stays empty.
			this.colPermissions=new ArrayList<ObjAccessVo>();
			ArrayList poolIds = new ArrayList(), read = new ArrayList(), mod = new ArrayList();
			if (fields.get("hidPoolId") instanceof ArrayList){
				poolIds = ((ArrayList) fields.get("hidPoolId"));
				read = ((ArrayList) fields.get("hidRead"));
				mod = ((ArrayList) fields.get("hidMod"));
			}
			// hidRead and hidMod are read at the same index as hidPoolId. Each row is flagged as a
			// report object with sync type 2.
			for (int i=0; i < poolIds.size(); i++){				
				ObjAccessVo access = new ObjAccessVo();				
				access.setEnvId(getEnvId(request));
				access.setObjAccId(reportVo.getRepId());
				access.setFlagValue(ObjAccessVo.FLAG_REPORT,true);
				access.setPoolId(Integer.valueOf((String)poolIds.get(i)));
				access.setObjAccReadOnly(Integer.valueOf((String)read.get(i)));
				access.setObjAccReadWrite(Integer.valueOf((String)mod.get(i)));
				access.setEntitySyncType(2);
				this.colPermissions.add(access);
			}
			
		} catch (DogmaException e) {
			this.addMessage(e.getMessage());
			return false;
		} catch (Exception e) {
			this.addMessage(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Reads the whole file into one array with a single read call and stores it as repData. A
	 * zero-length file leaves repData untouched and still returns true. A missing or unreadable
	 * file returns false.
	 */
	private boolean loadReportData(String path) {
		try {
			byte[] reportData;
			File inputFile = new File(path);
			
			if (inputFile.length() > 0) {
				reportData = new byte[(int) inputFile.length()];
				FileInputStream fis = new FileInputStream(inputFile);
				fis.read(reportData);
				fis.close();
				reportVo.setRepData(reportData);
			}
		} catch (FileNotFoundException e1) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	
	 
	/**
	 * Scans the checked rows of the current page. When several rows are checked, the last one
	 * overwrites both dependencies and the id.
	 */
	public void calculateDependencies(HttpServletRequest request) {
		try {
			for (int i = 0; i < rowsPerPage; i++) {
				String chk = request.getParameter("chkSel" + i);
				if ((chk != null) && (chk.equals("on"))) {
					dependencies = CoreFacade.getInstance()
							.getReportDependencies(Integer.valueOf(request.getParameter("hidRepId" + i)));
					setId(request.getParameter("hidRepId" + i));
				}
			}
		} catch (DogmaException e) {
			this.addMessage(e);
		}
	}

	
	 
	/**
	 * For each checked row, the full ReportVo is taken from the current list when its id is found
	 * there; otherwise only the id is set. Reports above 1000 are sent to the core for removal.
	 * The rest are collected so their labelled names can be reported in one msgCantDelNativeReport
	 * message.
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection coll = new ArrayList();
			Collection<ReportVo> collNoDel = new ArrayList<ReportVo>();
			for (int i = 0; i < rowsPerPage; i++) {
				String chk = request.getParameter("chkSel" + i);
				if ((chk != null) && (chk.equals("on"))) {
					ReportVo rep = new ReportVo();
					rep.setRepId(Integer.valueOf(request.getParameter("hidRepId"
							+ i)));
					Collection repCol = getList();
					if (repCol != null) {
						Iterator repColIt = repCol.iterator();
						while (repColIt.hasNext()) {
							ReportVo repIt = (ReportVo) repColIt.next();
							if (repIt.getRepId().equals(rep.getRepId())) {
								rep = repIt;
							}
						}
					}
					// reports with ids up to 1000 are native and are not removed
					if (rep.getRepId().intValue() > 1000) {
						coll.add(rep);
					} else {
						collNoDel.add(rep);
					}
				}
			}
			// processMessages turns the core's result collection into user messages, using the
			// given keys for success, failure, dependencies and missing permission.
			Collection<Object> res = CoreFacade.getInstance().removeReport(coll, getUserId(request));

			this.processMessages(res, 
					"msgOpOk", 
					"msgRepListCantDeleted", 
					"msgRepHasDeps",
					"msgRepListNoBorNoPerms");

			// Builds a comma-separated list of the translated names of the native reports that
			// were skipped, fetching each one again from the core.
			String noRepsStr = "";
			if (collNoDel != null) {
				for(ReportVo rep:collNoDel){
					ReportVo repIterator = CoreFacade.getInstance().getReport(getEnvId(request),rep.getRepId());
					if ("".equals(noRepsStr))
						noRepsStr = LabelManager.getName(getUserData(request).getLabelSetId(),getUserData(request).getLangId(), repIterator.getRepName());
					else
						noRepsStr = noRepsStr + ", " + LabelManager.getName(getUserData(request).getLabelSetId(),getUserData(request).getLangId(), repIterator.getRepName());
				}
				Collection<String> parameters = new ArrayList<String>();
				if (!"".equals(noRepsStr)){
					parameters.add(noRepsStr);
					addMessage(new DogmaException("msgCantDelNativeReport", parameters));
				}				
			}
			else
				setOperationComplete();
		} catch (DogmaException e) {
			this.addMessage(e);
		}
	}

	/**
	 * Returns null when the environment cannot be read; the cause is recorded as a message.
	 */
	public String getEnvName(Integer envId) {
		try {
			return CoreFacade.getInstance().getEnvironment(envId).getEnvName();
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return null;
	}

	/**
	 * Takes the last checked row. If none is checked, the core is asked for a null id. On success
	 * it also captures storedParams and the report's permissions, using object type 16. A null
	 * result marks the operation as not allowed and returns false.
	 */
	public boolean getReport(HttpServletRequest request) {
		try {
			ReportVo report = new ReportVo();
			for (int i = 0; i < rowsPerPage; i++) {
				String chk = request.getParameter("chkSel" + i);
				if ((chk != null) && (chk.equals("on"))) {
					report.setRepId(Integer.valueOf(request.getParameter("hidRepId"+ i)));
					setId(request.getParameter("hidRepId" + i));
				}
			}
			reportVo = CoreFacade.getInstance().getReport(getEnvId(request),report.getRepId());
			
			if ( reportVo != null ) {
				storedParams = reportVo.getRepParams();
				this.colPermissions=CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),report.getRepId(),16);
			} else {
				this.setOperationNotAllow();
			}
			
			return reportVo != null;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}

    /**
     * Reads repId directly from the request. A missing or non-numeric value is caught by the
     * generic handler and recorded as a message.
     */
    public void getReportToOpen(HttpServletRequest request) {
        try {
            reportVo = CoreFacade.getInstance().getReport(getEnvId(request),Integer.valueOf(request.getParameter("repId")));            
        } catch (DogmaException e) {
            this.addMessage(e);
        } catch (Exception e) {
            this.addMessage(e.getMessage());
        }
    }	

	public ReportFilterVo getFilter() {
		return this.filter;
	}

	public Collection getDependencies() {
		return dependencies;
	}

	/**
	 * Applies the new name, in upper case, and the new title to the loaded report, then clones it
	 * from its current repId. For ids below 1000 the report bytes are first read from the default
	 * reports folder under the application path. The boolean result of that read is not checked.
	 */
	public boolean clone(HttpServletRequest request) {
		try {
			reportVo.setRepName(request.getParameter("txtName").toUpperCase());
			reportVo.setRepTitle(request.getParameter("txtTitle"));
			reportVo.setEnvId(this.getEnvId(request));
			
			// native reports take their data from the default reports location
			if (reportVo.getRepId().intValue() < 1000) {
				loadReportData(Parameters.APP_PATH + 
						ReportVo.DEFAULTS_REPORTS_LOCATION + 
						File.separator + 
						reportVo.getFileName());
			}
			
			CoreFacade.getInstance().cloneReport(reportVo.getRepId(),reportVo,getUserData(request));
			
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}

	private boolean buildParamValues(HttpServletRequest request) {
		if (reportVo.getRepParams() != null) {
			Map paramValues = new HashMap();

			try {
				for (RepParameterVo parameter : reportVo.getRepParams() ) {
					if ((parameter.getRepParDefValue() == null)
							|| (parameter.getRepParDefValue().intValue() == -1)) {
						if ((request.getParameter(parameter.getRepParName()) == null)
								|| "".equals(request.getParameter(parameter
										.getRepParName()))) {
							if (parameter.getRepParReq().intValue() == 1) {
								return false;
							} else {
								continue;
							}
						}
						
						if (parameter.getRepParType().equals("S"))
							paramValues.put(parameter.getRepParName(), request.getParameter(parameter.getRepParName()));
						else if (parameter.getRepParType().equals("I")) {
							paramValues.put(parameter.getRepParName(), 
									Integer.valueOf(request.getParameter(parameter.getRepParName())));
						} else if (parameter.getRepParType().equals("N")) {
							paramValues.put(parameter.getRepParName(), 
									Double.valueOf(request.getParameter(parameter.getRepParName())));
						} else if (parameter.getRepParType().equals("D")) {
							String envDateFormat=EnvParameters.getEnvParameter(getEnvId(request),"prmtEnvFmtDate");
							Date date = ApiaTranslator.strToDate(request.getParameter(parameter.getRepParName()),envDateFormat);
							paramValues.put(parameter.getRepParName(), date);
						} else {
							return false;
						}
					} else if ((parameter.getRepParDefValue() != null)
							&& (parameter.getRepParDefValue().intValue() == 0)) {
						if (parameter.getRepParType().equals("S"))
							paramValues.put(parameter.getRepParName(), parameter.getRepParValue());
						else if (parameter.getRepParType().equals("I"))
							paramValues.put(parameter.getRepParName(), Integer.valueOf(parameter.getRepParValue()));
						else if (parameter.getRepParType().equals("N"))
							paramValues.put(parameter.getRepParName(), Double.valueOf(parameter.getRepParValue()));
						else if (parameter.getRepParType().equals("D")) {
							// Fixed date values are parsed as day-month-year after slashes are
							// replaced by dashes, so both separators are accepted.
							SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
							try {
								java.util.Date date = df.parse(parameter.getRepParValue().replace("/", "-"));
								paramValues.put(parameter.getRepParName(), date);
							} catch (ParseException e) {
								this.addMessage(e.getMessage());
								return false;
							}
						} else {
							return false;
						}
					} else if ((parameter.getRepParDefValue() != null)
                            && (parameter.getRepParDefValue().intValue() == 1)) {
					    paramValues.put(parameter.getRepParName(),getUserId(request));
                    } else if ((parameter.getRepParDefValue() != null)
                            && (parameter.getRepParDefValue().intValue() == 2)) {
                        paramValues.put(parameter.getRepParName(),getUserData(request).getUserName());
                    } else if ((parameter.getRepParDefValue() != null)
                            && (parameter.getRepParDefValue().intValue() == 3)) {
                        paramValues.put(parameter.getRepParName(),getEnvId(request));
                    } else if ((parameter.getRepParDefValue() != null)
                            && (parameter.getRepParDefValue().intValue() == 4)) {
                        paramValues.put(parameter.getRepParName(),this.getEnvName(this.getEnvId(request)));
                    }

				}
			} catch (NumberFormatException exc) {
				this.addMessage(exc.getMessage());
				return false;
			}
			reportVo.setParamValues(paramValues);
		}
		return true;
	}

	/**
	 * The output format is set before the parameters are built. endProcess is raised in finally,
	 * so it is set whether the run succeeds or fails.
	 */
	public boolean processReport(HttpServletRequest request) {
		try {
			reportVo.setFileType(request.getParameter("format"));
			
			if (!buildParamValues(request))
				return false;
			
			CoreFacade.getInstance().processReport(reportVo);
			
			return true;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		} finally {
			endProcess = true;
		}
	}

	/**
	 * Asks the core to build the definition file for the current reportVo. endProcess is raised in
	 * every case.
	 */
	public boolean getReportFile() {
		try {
			CoreFacade.getInstance().createReportDefinitionFile(reportVo);			
			return true;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		} finally {
			this.endProcess = true;
		}
	}	
	
    /**
     * Lists only ProfileVo dependencies: a CRLF-wrapped header is written once before the first
     * profile, then one " - name" line per profile. The result is empty when there are none.
     */
    public String exportDepsTxt(HttpServletRequest request, String labelSetId) 
    {
        StringBuffer sb = new StringBuffer();

        Collection deps = this.getDependencies();

        if (deps != null && deps.size() > 0) {
        	boolean separatorPrf=true;
            for (Object dep: deps){
            	if (dep instanceof ProfileVo) {
            		if (separatorPrf) {
            			sb.append("\r\n");
            			sb.append(LabelManager.getName(labelSetId,"sbtDepConPrf") + ":");
            			separatorPrf=false;
            			sb.append("\r\n");
            		}
            		String name = ((ProfileVo)dep).getPrfName();
            		sb.append(" - " + name);
            		sb.append("\r\n");
            	}
            }
        }

        return sb.toString();
    }
	
    /**
     * The reply starts with a fixed entry for the native connection, labelled lblConNatReport, and
     * appends ";id;name" for each connection. Because the return is in finally, a failed lookup
     * still returns that first entry.
     */
    public String loadDbConnections(HttpServletRequest request) {
		String respuesta = "-1;ApiaDB;0;" + LabelManager.getName("lblConNatReport");
		try {
			dbConnections = CoreFacade.getInstance().getDbConnectionList(getEnvId(request));
			
			if (dbConnections != null && dbConnections.size() > 0) {
				for (DbConnectionVo con : (Collection<DbConnectionVo>)dbConnections) 
					respuesta += ";" + con.getDbConId().intValue() + ";" + con.getDbConName();
			} 			
		} catch (DogmaException e) {
			this.addMessage(e);
		} finally {
			return respuesta;
		}	
	}
    
    /**
     * Returns "NOK" for empty SQL or a core error; otherwise it returns the core's test result
     * string.
     */
    public String testSQL(HttpServletRequest request) 
    {
    	try {
	    	String sql = request.getParameter("sql");
	    	Integer dbConId = Integer.valueOf(request.getParameter("dbConId"));
	    
	    	if ((sql == null || "".equals(sql)) || dbConId == null) {
	    			return "NOK";
	    	}
	    	else {
	    		return CoreFacade.getInstance().testSql(dbConId, sql, this.getUserData(request));
	    	}
    	} catch(DogmaException e) {
    		this.addMessage(e);    		
    		return "NOK";
		}	
    }  

	/**
	 * Static lookup by objId in the environment of the session user. Any failure, including a
	 * missing or non-numeric objId, yields an empty ReportVo instead of an exception.
	 */
	public static ReportVo getReportInfo(HttpServletRequest request) {
		ReportVo report = null;
		try 
		{
			Integer envId = BasicBean.getUserDataStatic(request).getEnvironmentId();
			Integer objId = new Integer(request.getParameter("objId"));
			report = CoreFacade.getInstance().getReport(envId, objId); 			
		} 
		catch (Exception e) 
		{
			report = new ReportVo();						
		}
		return report;
	}
	
	/**
	 * One-shot check: it returns true once after a run has ended and clears the flag, so the next
	 * call returns false until another run ends.
	 */
	public boolean isEndProcess() 
	{
		if (this.endProcess){
			this.endProcess=false;
			return true;
		}else
			return false;
	}

	public void setEndProcess(boolean endProcess) {
		this.endProcess = endProcess;
	}

	public Collection<ObjAccessVo> getColPermissions() {
		return colPermissions;
	}

	public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
		this.colPermissions = colPermissions;
	}

    public String getActualUser(HttpServletRequest request) 
    {
        return this.getUserId(request);
    }
    /**
     * Checks read access for object type 16, the same type getReport uses for permissions. A core
     * error is recorded and counts as no access.
     */
    public boolean hasReadPermission(HttpServletRequest request, Integer objId, String usrKey)
    {
        Integer envId = this.getUserData(request).getEnvironmentId();
        try {
            boolean readOnly = CoreFacade.getInstance().checkUsrCanRead(envId, objId, null, 16, usrKey);            
            return readOnly;
        } catch (DogmaException e) {
            this.addMessage(e);
            return false;
        }        
    } 
    
    /**
     * Same as hasReadPermission, but for write access. A core error returns false.
     */
    public boolean hasWritePermission(HttpServletRequest request, Integer objId, String usrKey)
    {
        Integer envId = this.getUserData(request).getEnvironmentId();
        try {
            boolean write = CoreFacade.getInstance().checkUsrCanWrite(envId, objId, null, 16, usrKey);            
            return write;
        } catch (DogmaException e) {
            this.addMessage(e);
            return false;
        }        
    }
}
