/*
 * Web bean that loads one report by the id in the request, lists that report's parameter
 * definitions as XML for the page, then converts the submitted parameter values by type and runs
 * the report. The `report` field links the calls: `loadReport` must fill it before
 * `loadParameters` or `generateReport`, because `applyParameters` reads it without a null check.
 * On success, `generateReport` answers with an AJAX load that calls the client's `startDownload`
 * function. `init` caches the user data that `getReportName` uses for label lookup.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.RepParameterVo;
import com.talvalor.vo.ReportVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GenerateReportBean extends BasicFavoriteBean {
	private static final long serialVersionUID = 8011118557012708626L;
	private static final String PARAMETERS_TAG = "parameters";
	private static final String PARAMETER_TAG = "parameter";
	private static final String NAME_ATTR = "name";
	private static final String VALUE_ATTR = "value";
	private static final String REQUIRED_ATTR = "required";
	private static final String TYPE_ATTR = "type";
	private static final String DEF_VALUE_ATTR = "defValue";
	private static final String DESCRIPTION_ATTR = "description";
	private static final String START_DOWNLOAD_FUNCTION = "startDownload";
	
	private ReportVo report;
	private UserData userData; 
	
	/**
	 * Linear search by exact, case-sensitive name. It returns null when no report is loaded, the
	 * report has no parameters, or no name matches, and callers then skip that entry.
	 */
	private RepParameterVo findRepParameter(String parName) {
		if (report != null && CollectionUtil.notEmpty(report.getRepParams())) {
			for (RepParameterVo par : report.getRepParams()) {
				if (par.getRepParName().equals(parName)) {
					return par;
				}
			}
		}
		return null;
	}

	/**
	 * Business-class reports get an empty value map. Otherwise `txtParams` holds entries split on
	 * ";", each holding a name and a value split on "·". For example, "count·5;label·abc" gives
	 * Integer 5 for an "I" parameter named count and the string "abc" for an "S" parameter named
	 * label.
	 */
	private void applyParameters(HttpServletRequestResponse reqRes) {
		UserData userData = this.getUserData(reqRes);
		// The export file type from `radRepExp` is set only for reports that are not
		// business-class.
		if (!report.isReportBusClass()) {
			String strFileType = getParameterAsString(reqRes, "radRepExp");
			report.setFileType(strFileType);		
		}
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		if (!report.isReportBusClass()) {
			String[] tmpParams = StringUtil.split(getParameterAsString(reqRes, "txtParams"), ";");
			if (tmpParams != null && tmpParams.length > 0) {
				for (String param : tmpParams) {
					String[] vals = StringUtil.split(param, "·");
					RepParameterVo par = findRepParameter(vals[0]);
					if (par != null) {
						// A null or -1 default kind means the submitted text is used. An empty
						// value, or an unknown type code, leaves the parameter out of the map.
						if (par.getRepParDefValue() == null || par.getRepParDefValue() == -1) {
							if (vals.length > 1 && StringUtil.notEmpty(vals[1])) {
								if (par.getRepParType().equals("S")) {
									hmParams.put(par.getRepParName(), vals[1]);
								} else if (par.getRepParType().equals("I")) {
									// Non-numeric text throws NumberFormatException here, which
									// `generateReport` catches before the report runs.
									hmParams.put(par.getRepParName(), Integer.valueOf(vals[1]));
								} else if (par.getRepParType().equals("N")) {
									hmParams.put(par.getRepParName(), Double.valueOf(vals[1]));
								} else if (par.getRepParType().equals("D")) {
									// Submitted dates follow the environment's `prmtEnvFmtDate`
									// format, unlike stored defaults below.
									String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
									Date value = ApiaTranslator.strToDate(vals[1], dateFormat);
									hmParams.put(par.getRepParName(), value);
								}
							}
						} else {
							// Default value kinds: 0 stored value, 1 user id, 2 user name, 3 environment id, 4 environment name
							if (par.getRepParDefValue() != null  && par.getRepParDefValue() == 0) {
								if (par.getRepParType().equals("S")) {
									hmParams.put(par.getRepParName(), par.getRepParValue());
								} else if (par.getRepParType().equals("I")) {
									hmParams.put(par.getRepParName(), Integer.valueOf(par.getRepParValue()));
								} else if (par.getRepParType().equals("N")) {
									hmParams.put(par.getRepParName(), Double.valueOf(par.getRepParValue()));
								} else if (par.getRepParType().equals("D")) {
									// Slashes are replaced with dashes, so a stored value written
									// with either separator parses with this fixed day-month-year
									// pattern.
									SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
									Date value;
									try {
										value = formatter.parse(par.getRepParValue().replace("/", "-"));
										hmParams.put(par.getRepParName(), value);
									} catch (ParseException e) {
										// A parse failure is reported and the parameter is
										// omitted, but the report still runs with the remaining
										// values.
										this.processException(reqRes, e);
									}
								}								
							} else if (par.getRepParDefValue() != null  && par.getRepParDefValue() == 1) {
								hmParams.put(par.getRepParName(), userData.getUserId());
							} else if (par.getRepParDefValue() != null  && par.getRepParDefValue() == 2) {
								hmParams.put(par.getRepParName(), userData.getUserName());								
							} else if (par.getRepParDefValue() != null  && par.getRepParDefValue() == 3) {
								hmParams.put(par.getRepParName(), userData.getEnvironmentId());
							} else if (par.getRepParDefValue() != null  && par.getRepParDefValue() == 4) {
								hmParams.put(par.getRepParName(), getEnvironmentName(reqRes, userData.getEnvironmentId()));
							}
						}
					}	
				}
			}
		}
		// Each call replaces the previous value map rather than merging into it.
		report.setParamValues(hmParams);
	}

	/**
	 * Returns an empty string after reporting the error when the environment lookup fails.
	 */
	private String getEnvironmentName(HttpServletRequestResponse reqRes, Integer idEnv) {
		try {
			return CoreFacade.getInstance().getEnvironment(idEnv).getEnvName();
		} catch (DogmaException e) {
			this.processException(reqRes, e);
		}
		return "";
	}
	
	@Override
	public void init(HttpServletRequestResponse reqRes){
		super.init(reqRes);
		userData = this.getUserData(reqRes);
	}
	
	/**
	 * When `repId` is absent, the previously loaded report is kept, so this can still return true.
	 */
	public boolean loadReport(HttpServletRequestResponse reqRes){
		try {
			Integer idRep = getParameterAsInteger(reqRes, "repId");
			if (idRep != null) {
				report = CoreFacade.getInstance().getReport(getUserData(reqRes).getEnvironmentId(), idRep);
			}
			return report != null;
		} catch (DogmaException e) {
			this.processException(reqRes, e);
			return false;
		}
	}
	
	/**
	 * The result is placed in the request attribute `ajaxXml` rather than returned.
	 */
	public void loadParameters(HttpServletRequestResponse reqRes) {
		Xml xml = new Xml(PARAMETERS_TAG);
		xml.setMainTag(true);
		if (report != null && CollectionUtil.notEmpty(report.getRepParams())) {
			for (RepParameterVo par : report.getRepParams()) {
				Xml parXml = new Xml(PARAMETER_TAG);
				parXml.addProperty(NAME_ATTR, (Object) par.getRepParName());
				parXml.addProperty(VALUE_ATTR, (Object) par.getRepParValue());
				parXml.addProperty(REQUIRED_ATTR, par.getRepParReq());
				parXml.addProperty(TYPE_ATTR, (Object) par.getRepParType());
				// `defValue` is true only for default kind 0 (stored value). The user and
				// environment kinds show as false.
				parXml.addProperty(DEF_VALUE_ATTR, Boolean.valueOf(par.getRepParDefValue() != null && 0==par.getRepParDefValue()));		
				parXml.addProperty(DESCRIPTION_ATTR, (Object) par.getRepParDesc());
				xml.addChild(parXml);
			}
		}
		reqRes.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * On an exception the returned XML stays empty apart from the messages added by
	 * `generateXmlMessages`, so the download is triggered only after `processReport` succeeds.
	 */
	public AjaxXml generateReport(HttpServletRequestResponse reqRes){
		AjaxXml ajaxXml = new AjaxXml();
		try {
			applyParameters(reqRes);
			CoreFacade.getInstance().processReport(report);
			AjaxFunction fncCnf = new AjaxFunction(START_DOWNLOAD_FUNCTION);
			ajaxXml = new AjaxXml(new AjaxLoad(fncCnf));
		} catch (DogmaException e) {
			this.processException(reqRes, e);
		} catch (NumberFormatException e) {
			this.processException(reqRes, e);
		}
		this.generateXmlMessages(reqRes, ajaxXml);
		return ajaxXml;
	}

	public ReportVo getReportVo() {
		return report;
	}

	public String getReportName() {
		if (report != null) {
			// Reports with ids below 1000 have their name resolved through `LabelManager` for the
			// cached user. Other ids show the stored name as is.
			if (report.getRepId().intValue() < 1000)
				return LabelManager.getName(userData, report.getRepName());
			return report.getRepName();
		}
		return "";
	}

	public boolean getIsRepBusClass() {
		return report != null ? report.isReportBusClass() : false;
	}

	public String getRepFileExtension() {
		String fileExt = "";
		if (report != null && StringUtil.notEmpty(report.getReportOutputPath())) {
			// The extension keeps its dot, so an output path "out/rep.pdf" yields ".pdf".
			fileExt = report.getReportOutputPath().substring(report.getReportOutputPath().lastIndexOf("."));
		}
		return fileExt;
	}
	
	public String getImgFullPath() {
		if (report == null) {
			// Fallback icon returned when no report has been loaded.
			return "images/uploaded/fncReportes.gif";
		}
		return report.getFullImgPath();
	}
	
}
