/*
 * Builds a printable documentation of one process as HTML in memory and converts it to a PDF file
 * in the temporary storage folder. generateDocumentation loads the process, its documentation
 * fields and its events. It then walks each task element and writes its documentation, executors,
 * successors, events and forms. Successors come from a fresh element graph built by
 * buildElementMap and walked by collectReachableElements, which mark the dependencies they pass
 * through. Forms are rendered by FormBean with sample values from collectFormFieldValues, using
 * this object as an event executer whose event methods do nothing. The finished HTML is turned
 * into XHTML by JTidy and parsed into the PDF by iText's XMLWorker.
 */
package com.tortezo.design;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.FrmDocEventsDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProDocEventsDAO;
import com.talvalor.dao.ProDocFieldsDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProEleDependencyDAO;
import com.talvalor.dao.ProEleFormDAO;
import com.talvalor.dao.ProElePoolDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskDocEventsDAO;
import com.talvalor.dao.TskDocFieldsDAO;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskDocEventsVo;
import com.talvalor.vo.TskDocFieldsVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.ExtProEleDepInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.MapElementVo;
import com.talvalor.vo.custom.MapElementVo.MapDependencyVo;
import com.talvalor.vo.gen.BasicVo;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.tidy.Tidy;

/**
 * Generate the documentation of the process.
 */
class ProcessDocumentationService extends DogmaAbstractBean implements EventExecuter{

	private static final long serialVersionUID = 1200456167537614313L;

	/**
	 * Created when the class loads, and getInstance hands out this one object, so state set on it,
	 * such as the environment id stored by generateDocumentation, is shared by every caller of
	 * getInstance.
	 */
	private static ProcessDocumentationService sharedInstance = new ProcessDocumentationService();

	/**
	 * Unordered list start tag
	 */
	public static String UL_START = "<UL>";

	/**
	 * Unordered list end  tag
	 */
	public static String UL_END = "</UL>";

	/**
	 * List item start tag
	 */
	public static String LI_START = "<LI>";

	/**
	 * List item end tag
	 */
	public static String LI_END = "</LI>";

	/**
	 * Constructor
	 */
	protected ProcessDocumentationService() {
		super();
	}

	/**
	 * Returns the shared instance of the ProcessDocumentationService class.
	 *
	 * @return ProcessDocumentationService: shared instance
	 */
	public static ProcessDocumentationService getInstance() {
		return sharedInstance;
	}
	
	/**
	 * Generates the documentation of a process as a PDF file.
	 *
	 * @param DBConnection: connection.
	 * @param Integer: envId
	 * @param Integer: proId.
	 * @param UserData: data.
	 * @param String: host used in the image and style links.
	 * @param String: port used in the image and style links.
	 * @param String: imageName of the process map image.
	 * @param int: imgHeight.
	 * @param int: imgWidth.
	 * @return String: path of the generated PDF file.
	 * @throws DogmaException: error
	 */
	public String generateDocumentation(
			DBConnection connection, 
			Integer envId, 
			Integer proId,
			UserData userData, 
			String host,
			String port, 
			String imageName,
			int imgHeight,
			int imgWidth) 
	throws DogmaException {		
		// Every exception thrown in the body, checked or not, is wrapped in a DogmaException by
		// the catch clauses at the end of the method.
		try {
			// The whole page is built in this buffer in reading order: head, header and footer,
			// title and map image, process fields, process events, then one section per task
			// element.
			StringBuffer output = new StringBuffer();
			
			ProcessVo processVo = null;
			
			// Stores the environment on this bean before any loading is done.
			setEnvironmentId(envId);
			
			// Prefers the last active version of the process; when that gives no process, the last
			// version regardless of state is loaded instead.
			processVo = ProcessDAO.getInstance().getProcessVo(connection, envId, proId, 
					ProcessDAO.getInstance().getLastActiveProVersion(connection, envId, proId));
			if (processVo == null) {
				//  Try to get the last version of the process.
				processVo = ProcessDAO.getInstance().getProcessVo(connection, envId, proId, ProcessDAO.getInstance().
						getLastProVersion(connection, envId, proId));
			}
			
			// Either result may be null: the fields block below is skipped when the fields are
			// null, and the events block is skipped when the collection is null.
			ProDocFieldsVo proDocFieldsVo = ProDocFieldsDAO.getInstance().
					getProDocFieldsVo(connection, envId, proId);
			
			Collection proDocEventsVo = ProDocEventsDAO.getInstance().
					getAllEventsForProcess(connection, envId, proId);
			
			output.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
			
			output.append("<head>");
			
			output.append("<title> </title>");

			// The stylesheet and every image are referenced by absolute HTTP URLs built from host,
			// port and the application root path, so the converter resolves them against that
			// address rather than the local disk.
			output.append("<link rel=\"stylesheet\" type=\"text/css\" " +
					"href=\"http://" + host+":"+port+Parameters.ROOT_PATH+"/css/doc.css\" media=\"print\"/>");
			
			output.append("</head>");
			
			output.append("<body>");
			
			// Stays empty unless the header-image flag is set and an image name exists; the header
			// div is written either way, with only the rule in it when there is no image.
			String image;
			image = "";
			
			if (processVo.getFlagValue(ProcessVo.FLAG_DOC_INCLUDE_HEADER_IMG)&& processVo.getProHeaderImage()!=null) {						
				image= "<img " +		
						" alt=\"\"" +
						" src=\"http://"+host+":"+port+Parameters.ROOT_PATH+"/images/uploaded/"+processVo.getProHeaderImage()+"\">";
			}			

			// The environment parameter prmtEnvFmtDate supplies the format for the current time,
			// which is printed in the footer.
			String dateFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");

			String date = ApiaTranslator.getDate(new Date(), dateFormat);
			
			output.append("<div id=\"header\" style=\"width:100%\">"+image+"<hr></div>");

			// Footer table: unique id and title on the left, the localized page label with
			// pagenumber and pagecount spans on the right, and the generation date on a second
			// row.
			output.append("<div id=\"footer\" style=\"width:100%\"><hr>" + 
				"<table style=\"width:100%\"><tr><td align=\"left\">");

			// Example: unique id P01 and title Sales give " P01 - Sales" in the footer; without a
			// unique id only the title is written.
			if (processVo.getProUniqueId()!=null) {
				output.append(" "+processVo.getProUniqueId()+ " - ");
			}

			output.append(processVo.getProTitle()+"</td><td align=\"right\">" + 
					LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPage") +" "+
					"<span id=\"pagenumber\"/>/<span id=\"pagecount\"/>"+
					"</td></tr><tr><td align=\"left\">" + 
					date + "</td><td align=\"right\">"+"</td></tr></table> </div>");			
			
			// The front image and the pageBreak marker after it are written only when the
			// front-image flag is set and an image name exists.
			if (processVo.getFlagValue(ProcessVo.FLAG_DOC_INCLUDE_FRONT_IMG) && processVo.getProFrontImage()!=null) {						
				output.append("<img " +			
						" alt=\"\"" +
						" src=\"http://"+host+":"+port+Parameters.ROOT_PATH+"/images/uploaded/"+processVo.getProFrontImage()+"\">"+
				"<br>");
				
				output.append("<div id=\"pageBreak\"></div>");
				
			}


			// Heading joins the unique id and title with a hyphen, e.g. P01-Sales, or shows the
			// title alone when there is no unique id.
			output.append("<h1 class='clsH1'>" +
					((processVo.getProUniqueId()!=null?processVo.getProUniqueId()+"-":"")+processVo.getProTitle())+
					"</h1><br>");
			
			// The process map is read from the tmp images folder as imageName plus .png and sized
			// with the given pixel height and width; the same imageName later becomes part of the
			// PDF file name.
			output.append("<img" +
			 		" src=\"http://"+host+":"+port+Parameters.ROOT_PATH+"/images/tmp/"+imageName+".png\" "+
			 		"height=\""+imgHeight+"px"+"\" "+
			 		"width=\""+imgWidth+"px"+"\" "+
			 		"alt=\"\""+
			 		"><br>");
			
			output.append("<div id=\"pageBreak\"></div>");

			// The objective needs only a non-empty value; each of the fifteen numbered fields is
			// written only when both its description, used as heading, and its value are
			// non-empty.
			if (proDocFieldsVo != null) {
				if (proDocFieldsVo.getProDocObj() != null &&
						proDocFieldsVo.getProDocObj().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocProObj") +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocObj());
					output.append("<br>");
				}

				if (proDocFieldsVo.getProDocField1Desc() != null &&
						proDocFieldsVo.getProDocField1() != null &&
						proDocFieldsVo.getProDocField1Desc().length() > 0 &&
						proDocFieldsVo.getProDocField1().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField1Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField1());
				}

				if (proDocFieldsVo.getProDocField2Desc() != null &&
						proDocFieldsVo.getProDocField2() != null &&
						proDocFieldsVo.getProDocField2Desc().length() > 0 &&
						proDocFieldsVo.getProDocField2().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField2Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField2());
				}

				if (proDocFieldsVo.getProDocField3Desc() != null &&
						proDocFieldsVo.getProDocField3() != null &&
						proDocFieldsVo.getProDocField3Desc().length() > 0 &&
						proDocFieldsVo.getProDocField3().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField3Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField3());
				}

				if (proDocFieldsVo.getProDocField4Desc() != null &&
						proDocFieldsVo.getProDocField4() != null &&
						proDocFieldsVo.getProDocField4Desc().length() > 0 &&
						proDocFieldsVo.getProDocField4().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField4Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField4());
				}

				if (proDocFieldsVo.getProDocField5Desc() != null &&
						proDocFieldsVo.getProDocField5() != null &&
						proDocFieldsVo.getProDocField5Desc().length() > 0 &&
						proDocFieldsVo.getProDocField5().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField5Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField5());
				}

				if (proDocFieldsVo.getProDocField6Desc() != null &&
						proDocFieldsVo.getProDocField6() != null &&
						proDocFieldsVo.getProDocField6Desc().length() > 0 &&
						proDocFieldsVo.getProDocField6().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField6Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField6());
				}

				if (proDocFieldsVo.getProDocField7Desc() != null &&
						proDocFieldsVo.getProDocField7() != null &&
						proDocFieldsVo.getProDocField7Desc().length() > 0 &&
						proDocFieldsVo.getProDocField7().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField7Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField7());
				}

				if (proDocFieldsVo.getProDocField8Desc() != null &&
						proDocFieldsVo.getProDocField8() != null &&
						proDocFieldsVo.getProDocField8Desc().length() > 0 &&
						proDocFieldsVo.getProDocField8().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField8Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField8());
				}

				if (proDocFieldsVo.getProDocField9Desc() != null &&
						proDocFieldsVo.getProDocField9() != null &&
						proDocFieldsVo.getProDocField9Desc().length() > 0 &&
						proDocFieldsVo.getProDocField9().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField9Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField9());
				}

				if (proDocFieldsVo.getProDocField10Desc() != null &&
						proDocFieldsVo.getProDocField10() != null &&
						proDocFieldsVo.getProDocField10Desc().length() > 0 &&
						proDocFieldsVo.getProDocField10().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField10Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField10());
				}
				
				if (proDocFieldsVo.getProDocField11Desc() != null &&
						proDocFieldsVo.getProDocField11() != null &&
						proDocFieldsVo.getProDocField11Desc().length() > 0 &&
						proDocFieldsVo.getProDocField11().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField11Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField11());
				}
				
				if (proDocFieldsVo.getProDocField12Desc() != null &&
						proDocFieldsVo.getProDocField12() != null &&
						proDocFieldsVo.getProDocField12Desc().length() > 0 &&
						proDocFieldsVo.getProDocField12().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField12Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField12());
				}
				
				if (proDocFieldsVo.getProDocField13Desc() != null &&
						proDocFieldsVo.getProDocField13() != null &&
						proDocFieldsVo.getProDocField13Desc().length() > 0 &&
						proDocFieldsVo.getProDocField13().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField13Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField13());
				}
				
				if (proDocFieldsVo.getProDocField14Desc() != null &&
						proDocFieldsVo.getProDocField14() != null &&
						proDocFieldsVo.getProDocField14Desc().length() > 0 &&
						proDocFieldsVo.getProDocField14().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField14Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField14());
				}
				
				if (proDocFieldsVo.getProDocField15Desc() != null &&
						proDocFieldsVo.getProDocField15() != null &&
						proDocFieldsVo.getProDocField15Desc().length() > 0 &&
						proDocFieldsVo.getProDocField15().length() > 0) {
					output.append("<h3 class='clsH3'>" +
							proDocFieldsVo.getProDocField15Desc() +
							":</h3><br>");
					output.append(proDocFieldsVo.getProDocField15());
				}
			}

			// Events go into a separate buffer so the heading and list are written only when at
			// least one event has non-blank documentation; otherwise the buffer, holding an empty
			// list, is dropped.
			Iterator<ProDocEventsVo> proDocEventsIter;
			ProDocEventsVo proDocEventsActVo;
			StringBuffer proEvtBuffer = new StringBuffer();
			boolean hasEvt = false;

			if (proDocEventsVo != null) {
				proEvtBuffer.append(UL_START);

				for (proDocEventsIter = proDocEventsVo.iterator();proDocEventsIter.hasNext();) {
					proDocEventsActVo = proDocEventsIter.next();
					if (proDocEventsActVo.getEvtDoc() != null &&
							proDocEventsActVo.getEvtDoc().trim().length() > 0) {
						// Event ids not handled by getProcessEventLabel give an empty label, so
						// only the bold colon precedes the documentation.
						proEvtBuffer.append(LI_START + "<B>" + getProcessEventLabel(proDocEventsActVo.getEvtId(), userData) + ":</B>" +
								proDocEventsActVo.getEvtDoc() + LI_END);
						hasEvt = true;
					}
				}

				proEvtBuffer.append(UL_END);
			}

			if (hasEvt) {
				output.append("<h3 class='clsH3'>" +
						LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtProEvt") +
						":</h3><br>");
				output.append(proEvtBuffer.toString());
			}
			
			// The order of this query decides the order of the task sections; elements without a
			// task id add nothing to the page.
			Collection elements = ProElementDAO.getInstance().
					getProcessElements(connection, envId, proId, processVo.getProVerId(), false);
			Iterator<ProElementVo> elemIter;
			ProElementVo actElemVo;

			Collection proElePoolCol;
			ProElePoolVo actElePoolVo;
			PoolVo poolVo;
			
			TaskVo tskVo;
			TskDocFieldsVo tskDocVo;
			Collection tskEvtVo;
			TskDocEventsVo tskEvtActVo;
			Iterator<TskDocEventsVo> tskEvtIter;

			RoleVo roleVo;
			// Puts one pageBreak marker before the first task section; later task sections follow
			// the markers written at the end of each section.
			boolean taskFirst = true;

			if (elements != null) {
				for (elemIter = elements.iterator();elemIter.hasNext();) {
					actElemVo = elemIter.next();
					if (actElemVo.getTskId() != null) {
						// Task row, documentation fields and events are loaded per element; only
						// the documentation fields and the event collection are checked for null
						// below.
						tskVo = TaskDAO.getInstance().
								getTaskVo(connection, envId, actElemVo.getTskId());

						tskDocVo = TskDocFieldsDAO.getInstance().
								getTskDocFieldsVo(connection, envId, actElemVo.getTskId());

						tskEvtVo = TskDocEventsDAO.getInstance().
								getAllEventsForTask(connection, envId, actElemVo.getTskId());
						
						if (taskFirst) {
							output.append("<div id=\"pageBreak\"></div>");
							
							taskFirst = false;
						}

						output.append("<br><h3 class='clsH3'>" +
								LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTask") +
								": " + ((tskVo.getTskUniqueId()!=null?tskVo.getTskUniqueId()+"-":"")+tskVo.getTskTitle())+
								"</h3><br>");

						if (tskDocVo != null && tskDocVo.getTskDocDesc() != null &&
								tskDocVo.getTskDocDesc().length() > 0) {
							output.append("<h3 class='clsH3'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocDescGen") +
									":</h3><br>");
							output.append(tskDocVo.getTskDocDesc());
						}

						// The basic-flow group heading appears when any of its three fields has
						// text; each field then gets its own sub-heading only when it has text
						// itself.
						if ((tskDocVo != null && tskDocVo.getTskDocActMan() != null &&
								tskDocVo.getTskDocActMan().length() > 0) ||
								(tskDocVo != null && tskDocVo.getTskDocActTar() != null &&
								tskDocVo.getTskDocActTar().length() > 0) ||
								(tskDocVo != null && tskDocVo.getTskDocActManPos() != null &&
								tskDocVo.getTskDocActManPos().length() > 0)) {
							output.append("<h3 class='clsH3'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocTskCurBas") +
									":</h3><br>");
						}

						if (tskDocVo != null && tskDocVo.getTskDocActMan() != null &&
								tskDocVo.getTskDocActMan().length() > 0) {
							output.append("<h4 class='clsH4'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocActMan") +
									":</h4><br>");
							output.append(tskDocVo.getTskDocActMan());
						}

						if (tskDocVo != null && tskDocVo.getTskDocActTar() != null &&
								tskDocVo.getTskDocActTar().length() > 0) {
							output.append("<h4 class='clsH4'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocActTar") +
									":</h4><br>");
							output.append(tskDocVo.getTskDocActTar());
						}

						if (tskDocVo != null && tskDocVo.getTskDocActManPos() != null &&
								tskDocVo.getTskDocActManPos().length() > 0) {
							output.append("<h4 class='clsH4'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocActManPos") +
									":</h4><br>");
							output.append(tskDocVo.getTskDocActManPos());
						}

						// Same rule as the basic-flow group: the alternative-flow heading appears
						// when any of its three fields has text.
						if ((tskDocVo != null && tskDocVo.getTskDocActManAnt() != null &&
								tskDocVo.getTskDocActManAnt().length() > 0) ||
								(tskDocVo != null && tskDocVo.getTskDocActTarAlt() != null &&
								tskDocVo.getTskDocActTarAlt().length() > 0) ||
								(tskDocVo != null && tskDocVo.getTskDocActManPosAlt() != null &&
								tskDocVo.getTskDocActManPosAlt().length() > 0)) {
							output.append("<h3 class='clsH3'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocTskCurAlt") +
									":</h3><br>");
						}

						if (tskDocVo != null && tskDocVo.getTskDocActManAnt() != null &&
								tskDocVo.getTskDocActManAnt().length() > 0) {
							output.append("<h4 class='clsH4'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocActManAnt") +
									":</h4><br>");
							output.append(tskDocVo.getTskDocActManAnt());
						}

						if (tskDocVo != null && tskDocVo.getTskDocActTarAlt() != null &&
								tskDocVo.getTskDocActTarAlt().length() > 0) {
							output.append("<h4 class='clsH4'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocActTarAlt") +
									":</h4><br>");
							output.append(tskDocVo.getTskDocActTarAlt());
						}

						if (tskDocVo != null && tskDocVo.getTskDocActManPosAlt() != null &&
								tskDocVo.getTskDocActManPosAlt().length() > 0) {
							output.append("<h4 class='clsH4'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocActManPosAlt") +
									":</h4><br>");
							output.append(tskDocVo.getTskDocActManPosAlt());
						}

						output.append("<h3 class='clsH3'>" +
								LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocTskEjec") +
								":</h3><br>");
						// Executors: when the element has a pool collection, each pool is listed
						// with its optional documentation after a colon. A role is shown only when
						// that collection is null, so an empty collection gives an empty list and
						// no role.
						proElePoolCol = ProElePoolDAO.getInstance().
								getAllProElePools(connection, envId, proId, actElemVo.getProEleId());
						if (proElePoolCol != null) {
							output.append(UL_START);
						
							for (Iterator propools = proElePoolCol.iterator();
							propools.hasNext();) {
								
								actElePoolVo = (ProElePoolVo)propools.next();
								poolVo = PoolDAO.getInstance().
										getPoolVo(connection, actElePoolVo.getPoolId());

								output.append(LI_START);
							
								// Pool name comes from a separate lookup by pool id for each
								// entry.
								output.append(poolVo.getPoolName());
								if (actElePoolVo.getProElePoolDoc() != null &&
										actElePoolVo.getProElePoolDoc().length() > 0) {
									output.append(": " + actElePoolVo.getProElePoolDoc());
								}
								
								output.append(LI_END);
							}

							output.append(UL_END);
						} else if (actElemVo.getRolId() != null) {
							roleVo = RoleDAO.getInstance().
									getRoleVo(connection, envId, actElemVo.getRolId());
							
							output.append(UL_START);
							
							// Role description is preferred; the role name is used when the
							// description is null.
							output.append(LI_START + 
									"(" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblRole") + ") " +
									(roleVo.getRolDesc() != null ? roleVo.getRolDesc() : roleVo.getRolName()) +
									LI_END);
							
							output.append(UL_END);
						}
						
						// The successors heading is always written, even when no successor is
						// found below.
						output.append("<h3 class='clsH3'>" +
								LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocTskSuc") +
								":</h3><br>");

						// Obtengo el flujo completo
						HashMap<Integer, MapElementVo> eleMap = buildElementMap(
								connection, 
								envId, 
								proId, 
								processVo.getProVerId());

						// Aquí realizo manualmente el salto
						MapElementVo eleDep = eleMap.get(actElemVo.getProEleId());						
						
						// The graph is rebuilt for every task because the walk marks dependencies
						// on its objects; reusing one map would carry marks from earlier tasks
						// into this task's successor list.
						MapDependencyVo depAux,depAux2;
						// Only the first outgoing dependency is followed. It is marked, eleDep
						// moves to its target, and the target's incoming dependency from this task
						// is marked too, so a task target is listed by the loop over marked
						// incoming dependencies.
						depAux = eleDep.getOutDeps().get(0);
						depAux.markToDelete();
						eleDep = (eleMap.get(depAux.getNextId()));
						depAux2 = eleDep.getIncDep(depAux.getDepVo().getProEleIdFrom());
						depAux2.markToDelete();
						
						// Ahora obtengo todos aquellos nodos que sean alcanzables 
						// desde ese punto
						
						Collection<MapElementVo> elesToShow = collectReachableElements(eleMap, eleDep.getEleVo().getProEleId());
						// Aquí pinto la dependencia
						if (elesToShow != null && elesToShow.size()>0){
							// From that target, collectReachableElements returns the target alone
							// when it is not an operator, or the non-operator elements behind
							// operators. Example: task A to operator O to tasks B and C gives [B,
							// C], each with its incoming dependency from O marked.
							MapElementVo actEleVo2;
							Collection<MapDependencyVo> eleDeps;
							Iterator<MapDependencyVo> eleDepsIter;
							MapDependencyVo eleDepVo;
							// Three parallel lists, one entry per marked incoming dependency of a
							// shown element: the element name, the dependency name or empty text,
							// and the dependency documentation in parentheses or empty text. Index
							// i refers to the same dependency in all three lists.
							ArrayList<String> names = new ArrayList<String>();
							ArrayList<String> depNames = new ArrayList<String>();
							ArrayList<String> depDocs=new ArrayList<String>();
						
							
							// Ahora pinto todos las dependencias
							for (Iterator<MapElementVo> elesIter = elesToShow.iterator();elesIter.hasNext();){
							
								actEleVo2 = elesIter.next();
								
								eleDeps = actEleVo2.getIncDeps();
								if (eleDeps != null && eleDeps.size() > 0) {
									for (eleDepsIter = eleDeps.iterator();eleDepsIter.hasNext();) {
										eleDepVo = eleDepsIter.next();
										if (eleDepVo.isMarkedToDelete()){

											// Name is the task name, else the element's process
											// name, else the literal FIN for an element with
											// neither.
											if (actEleVo2.getEleVo().getTskName() != null) {
												names.add(actEleVo2.getEleVo().getTskName());									
											} else if (actEleVo2.getEleVo().getProEleProName() != null) {
												names.add(actEleVo2.getEleVo().getProEleProName());
											} else {
												names.add("FIN");
											}

											if (eleDepVo.getDepVo().getProEleDependency().
													getProEleDepName() != null &&
													eleDepVo.getDepVo().getProEleDependency().getProEleDepName().length() > 0) {
												depNames.add(eleDepVo.getDepVo().getProEleDependency().
														getProEleDepName());										
											} else {
												depNames.add("");
											}

											if (eleDepVo.getDepVo().getProEleDependency().
													getProEleDepDoc() != null &&
													eleDepVo.getDepVo().getProEleDependency().
													getProEleDepDoc().length() > 0) {
												depDocs.add("(" +
														eleDepVo.getDepVo().getProEleDependency().
														getProEleDepDoc() + ")");										
											} else {
												depDocs.add("");
											}
										}
									}
								}
							}
							String value;
							// Entries are deduplicated by element name plus dependency name.
							// Example: B reached by two unnamed marked dependencies gives key B-
							// once, and the second dependency's documentation is not shown.
							Collection uniqueValues = new ArrayList();
							output.append(UL_START);							
							for (int i = 0; i < names.size(); i++) {
								value = names.get(i);
								

								if (!uniqueValues.contains(value + "-" + depNames.get(i))) {
									uniqueValues.add(value + "-" + depNames.get(i));
									
									output.append(LI_START);
									
									output.append("<B>" + names.get(i) + "</B>");
									// The bold colon is written only when a dependency name
									// exists, e.g. B with Approved prints B: Approved, otherwise B
									// is followed directly by any documentation.
									if(!"".equals(depNames.get(i))){
										output.append("<B>:</B> ");
										
									}
									output.append(depNames.get(i));								

									output.append(depDocs.get(i));

									output.append(LI_END);
								}
							}
							output.append(UL_END);
						
						}
							
						// The events heading is written at the first event with non-blank
						// documentation; events without documentation are skipped entirely.
						boolean tskEvtFirst = true;
						if (tskEvtVo != null) {
							output.append(UL_START);
							
							for (tskEvtIter = tskEvtVo.iterator();tskEvtIter.hasNext();) {
								tskEvtActVo = tskEvtIter.next();
								if (tskEvtActVo.getEvtDoc() != null &&
										tskEvtActVo.getEvtDoc().trim().length() > 0) {
									if (tskEvtFirst) {
										output.append("<h3 class='clsH3'>" +
												LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtProEvt") +
												":</h3><br>");
										tskEvtFirst = false;
									}
									
									output.append(LI_START);
									
									// Task event ids not handled by getTargetEventLabel give an
									// empty label.
									output.append("<B>" + getTargetEventLabel(tskEvtActVo.getEvtId(), userData) + ":</B>");
						
									output.append(tskEvtActVo.getEvtDoc());
									
									output.append(LI_END);
								}
							}
							output.append(UL_END);
						}

						// Marks the end of the task body, before its forms.
						output.append("<div id=\"pageBreak\"></div>");
							
                        // Función que recoge los formularios y les prepara
						// Formularios de Proceso de Entidad

						Collection formVo = null;
						boolean frmFirst = true;

						// One sample value map serves every form of this task, keyed by attribute
						// id; values put for an earlier form stay in it while later forms are
						// rendered.
						HashMap valuesBnd = new HashMap();
						// Entity forms are loaded only when the process is linked to a business
						// entity. Process-element forms are always appended after them, so entity
						// forms come first in the output.
						BusEntProcessVo busEntProVo = BusEntProcessDAO.
								getInstance().getBusEntityByProcess(
										connection, 
										processVo.getEnvId(),
										processVo.getProId(), 
										processVo.getProVerId());
						if ((busEntProVo!=null)&&(busEntProVo.getBusEntId() != null)){
							formVo = EntityFormService.getInstance().
								getCompleteFormsByIds(
										processVo.getEnvId(), 
										busEntProVo.getBusEntId(), 
										processVo.getProId(), 
										processVo.getProVerId(),
										actElemVo.getProEleId(), 
										"ENT_ELE");
						}

						// Formularios de Proceso de Proceso				
						if (formVo == null) {
							// Starts an empty list when no entity forms were loaded, so the
							// process-element forms can be added to it.
							formVo = new ArrayList();
						}
						formVo.addAll(EntityFormService.getInstance().
										getCompleteFormsByIdsCached(
												processVo.getEnvId(),
												processVo.getProId(), 
												processVo.getProVerId(),
												actElemVo.getProEleId(),
												"PRO_ELE"));
						if (formVo != null && formVo.size() > 0) {
							output.append("<h3 class='clsH3'>" +
									LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titFor") +
									":</h3><br>");
						
							for (Iterator<FormVo> fis = formVo.iterator();fis.hasNext();) {
								FormVo f = fis.next();
								if (frmFirst == false) {
									output.append("<div id=\"pageBreak\"></div>");
									
									frmFirst = false;
								}

								output.append("<h3 class='clsH4'>" +
										(f.getFrmUniqueId() != null ? f.getFrmUniqueId() + "-" : "") +
										f.getFrmTitle() +
										"</h3><br>");
								
								// Entity form documentation is looked up only when the process has
								// a business entity; it and the element form documentation are
								// each written as h4 when present.
								ProEleBusEntFormVo proEleEntFrmVo = (busEntProVo == null || busEntProVo.getBusEntId() == null) ? null :
										ProEleBusEntFormDAO.getInstance().
										getElementEntityForm(
												connection, 
												processVo.getEnvId(),
												busEntProVo.getBusEntId(),
												processVo.getProId(), 
												processVo.getProVerId(), 
												actElemVo.getProEleId(),
												f.getFrmId());
								if (proEleEntFrmVo != null &&
										proEleEntFrmVo.getProEleBusEntFrmDoc() != null) {
									
									output.append("<h4 >" + proEleEntFrmVo.
											getProEleBusEntFrmDoc() + "</h4><br>");

								}
								
								ProEleFormVo proEleFrmVo = ProEleFormDAO.getInstance().
										getProcessElementForm(
												connection, processVo.getEnvId(), 
												processVo.getProId(), 
												processVo.getProVerId(),
												actElemVo.getProEleId(),
												f.getFrmId());
								if (proEleFrmVo != null &&
										proEleFrmVo.getProEleFrmDoc() != null) {
									
									output.append("<h4 >" + proEleFrmVo.getProEleFrmDoc() + "</h4><br>");
									
								}

								// Event and bind lists on the form are replaced by empty lists
								// before rendering.
								f.setEventsBnd(new ArrayList());
								f.setFormEvents(new ArrayList());
								f.setFormEventsClasses(new ArrayList());
								f.setFormFieldsEvents(new ArrayList());
								f.setFormFieldBinds(new ArrayList());

								// Fills valuesBnd with sample values for this form's fields;
								// FormBean reads them when it renders the form.
								collectFormFieldValues(f,valuesBnd);
                                
								// The bean receives this service as its event executer, whose
								// fireEvent methods do nothing and whose getEventData returns
								// null.
								FormBean formBean = new FormBean(this, f,
       								valuesBnd, true, userData);
								output.append("<BR>");
								output.append(formBean.getFormForDocumentation());
								
								// These events are read by form id, so the same form shows the
								// same events under every task that uses it; only events with
								// non-blank documentation become list items.
								Collection frmDocEventsCol = FrmDocEventsDAO.getInstance().
										getFrmDocEvents(connection, envId,  f.getFrmId());
								if (frmDocEventsCol != null && frmDocEventsCol.size() > 0) {
									output.append("<h4 class='clsH4'>"+
											LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtFrmEvt") +
											":</h3><br>");

									output.append(UL_START);
									
									for (Iterator frmEvtIt = frmDocEventsCol.iterator();
									frmEvtIt.hasNext();) {
										FrmDocEventsVo frmDodEvtVo = (FrmDocEventsVo)frmEvtIt.next();

										if (frmDodEvtVo.getEvtDoc()!=null && frmDodEvtVo.getEvtDoc().trim().length()>0){

											output.append(LI_START);

											// A numeric object id refers to the form itself
											String formParam = frmDodEvtVo.getObjId();
											// Example: object id 15 parses as a number and prints
											// the localized form label; a non-numeric id such as
											// ABC is printed as it is.
											try {
												Integer.valueOf(formParam);
												formParam = LabelManager.getName(userData.getLabelSetId(),
														userData.getLangId(), "lblForm");
												output.append(formParam);
											} catch (NumberFormatException nfe) {
												output.append(formParam);
											}
											
											output.append(": ");	
											// Form event ids not handled by getFormEventName give
											// an empty name.
											output.append(getFormEventName(frmDodEvtVo.getEvtId(), userData));											
											if(!"".equals(frmDodEvtVo.getEvtDoc())){
												output.append(" - ");
												output.append(frmDodEvtVo.getEvtDoc());											
											}
											output.append(LI_END);
										}
									}
																		
									output.append(UL_END);
								}
                                
								output.append("<div id=\"pageBreak\"></div>");
							}
						}
					}
				}
			}
			
			output.append("</body>");
			
			output.append("</html>");
			
			// The file name is PRO_DOC_PDF followed by imageName. Both paths are made canonical,
			// and the target's parent must equal the storage folder, so a name that resolves
			// elsewhere, e.g. one with ../ in it, is rejected with an IOException before any file
			// is created.
			String pdfPath = Parameters.TMP_FILE_STORAGE + File.separator +"PRO_DOC_PDF"+imageName+".pdf";
			File pdfFile = new File(pdfPath);
			File pdfFolder = new File(
					Parameters.TMP_FILE_STORAGE + File.separator + "PRO_DOC_PDF.pdf").getCanonicalFile().getParentFile();
			File pdfParent = pdfFile.getCanonicalFile().getParentFile();
			if (pdfFolder == null || !pdfFolder.equals(pdfParent)) {
				throw new IOException("Invalid documentation file name: " + imageName);
			}
			
			// Opening the stream creates or truncates the file; the iText writer writes through it
			// while the XHTML is parsed.
			FileOutputStream fos = new FileOutputStream(pdfFile);
			
			// Prints the full generated HTML to standard output between start and end markers.
			System.out.println("\n\n\n\n\n DOCUMENTATION HTML: \n\n");
			System.out.println(output.toString());
			System.out.println("\n\n\n\n\n END DOCUMENTATION HTML \n\n");
			
			// the page is HTML (<hr>, <br>, <img> unclosed): JTidy makes it the XHTML that XMLWorker parses
			Tidy tidy = new Tidy();
			// UTF-8 on both sides matches the bytes taken from the buffer and the charset passed
			// to XMLWorker below.
			tidy.setXHTML(true);
			tidy.setInputEncoding("UTF-8");
			tidy.setOutputEncoding("UTF-8");
			ByteArrayOutputStream xhtml = new ByteArrayOutputStream();
			tidy.parse(new ByteArrayInputStream(output.toString().getBytes("UTF-8")), xhtml);
			ByteArrayInputStream myInputStream = new ByteArrayInputStream(xhtml.toByteArray());
			
			// Default iText page settings are used; open must come before parsing, and close
			// finishes the PDF.
			Document document = new Document();
	        PdfWriter writer =PdfWriter.getInstance(document, fos);
	        document.open();
	        
	        // Set the XHTML data to be parsed into the PDF
	        XMLWorkerHelper.getInstance().
	            parseXHtml(writer, document, myInputStream, java.nio.charset.Charset.forName("UTF-8"));
			document.close();
			
			// Returns the full path of the written file under TMP_FILE_STORAGE.
			return pdfPath;
			
		} catch (FileNotFoundException e) {
			throw new DogmaException(e);
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (DocumentException e) {
			throw new DogmaException(e);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (Exception e) {
			throw new DogmaException(e);
		}		
	}
	
	/**
	 * Gets a form and puts its attributes with sample values in the
	 * map.
	 *
	 * @param FormVo: form.
	 * @param HashMap: valuesBnd.
	 */		 
	private void collectFormFieldValues(FormVo form, HashMap<Integer, FrmFldValueVo> valuesBnd) {
		FrmFieldVo childFieldVo;
		Iterator<FrmFieldVo> fieldsIt;
		FrmFieldVo fieldFormVo;
		FrmFldValueVo frmFldValueVo;
		ArrayList<Object> attValues;
		FrmFldValueVo frmFldChildVo;
		ArrayList<Object> attValuesChild;
		DocumentVo document;

		// Each top-level field gets an entry keyed by its attribute id: text areas get the text
		// TextArea and other fields an empty list. A later put with the same attribute id replaces
		// the earlier entry.
		Collection<FrmFieldVo> fields = form.getFormFields();
		//  Goes through all the attributes and sets sample values for them.
		if (fields != null) {
			for (fieldsIt = fields.iterator();fieldsIt.hasNext();) {
				fieldFormVo = fieldsIt.next();
				frmFldValueVo = new FrmFldValueVo();
				attValues = new ArrayList<Object>();
				if  (fieldFormVo.getFldTypId().equals(IFldType.TYPE_AREA)){
					attValues.add("TextArea");
				}
				frmFldValueVo.setAttId(fieldFormVo.getAttId());
				frmFldValueVo.setValues(attValues);
				valuesBnd.put(fieldFormVo.getAttId(), frmFldValueVo);

				//  Check if this element has child fields.
				if (fieldFormVo.getFormFieldChilds() != null) {
					Collection<FrmFieldVo> chields = fieldFormVo.getFormFieldChilds();
					for (Iterator childs=chields.iterator();childs.hasNext();){
						childFieldVo = (FrmFieldVo)childs.next();
						frmFldChildVo = new FrmFldValueVo();
						attValuesChild = new ArrayList<Object>();
						// For a file-type child, a document named Doc.txt is added to the parent
						// field's value list, while the child's own list stays empty.
						if (childFieldVo.getFldTypId().intValue() == IFldType.TYPE_FILE) {
							document = new DocumentVo();
							document.setDocName("Doc.txt");
							attValues.add(document);
						} else {
							if(AttributeVo.TYPE_STRING.equals(childFieldVo.getAttType())){
								attValuesChild.add("abc");
							} else if (AttributeVo.TYPE_NUMERIC.equals(childFieldVo.getAttType())){
								attValuesChild.add(Double.valueOf("1234"));
							} else if (AttributeVo.TYPE_DATE.equals(childFieldVo.getAttType())){
								attValuesChild.add(new Date(100000000));
							}
						}
						frmFldChildVo.setAttId(childFieldVo.getAttId());
						frmFldChildVo.setValues(attValuesChild);
						valuesBnd.put(childFieldVo.getAttId(), frmFldChildVo);
					}
				}
			}
		}
	}

	/**
	 * Returns the label to the user to each one of the
	 * process events.
	 * @param Integer: evtId.
	 * @param UserData: userData.
	 * @return String: label.
	 */
	private String getProcessEventLabel(Integer evtId, UserData userData) {
		String label = "";

		// Maps process event ids to localized labels; any id not listed here, such as a task or
		// form event id, gives an empty string.
		switch (evtId.intValue()) {
			case EventVo.EVENT_PRO_CREATE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtCre");
				break;

			case EventVo.EVENT_PRO_COMPLETE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtFin");
				break;

			case EventVo.EVENT_PRO_CANCEL:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtCan");
				break;

			case EventVo.EVENT_PRO_ONWARNING:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtAtr");
				break;

			case EventVo.EVENT_PRO_ONOVERDUE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtVen");
				break;

			case EventVo.EVENT_MONITOR_PROCESS_VIEW_DETAILS:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtDet");
				break;

			case EventVo.EVENT_PRO_SUSPEND:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtSus");
				break;

			case EventVo.EVENT_PRO_RESUME:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtRea");
				break;

			case EventVo.EVENT_PRO_ROLLBACK:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEvtRol");
				break;

			default:
				break;
		}

		return label;
	}

	/**
	 * Returns the label to the user to each one of the
	 * task events.
	 * @param Integer: evtId.
	 * @param UserData: userData.
	 * @return String: label.
	 */
	private String getTargetEventLabel(Integer evtId, UserData userData) {
		String label = "";

		// Maps task event ids to localized labels; any id not listed here gives an empty string.
		switch (evtId.intValue()) {
			case EventVo.EVENT_TSK_ONWARNING:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtAtr");
				break;

			case EventVo.EVENT_TSK_ONOVERDUE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtVen");
				break;

			case EventVo.EVENT_TSK_ACQUIRE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtAdq");
				break;

			case EventVo.EVENT_TSK_RELEASE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtLib");
				break;

			case EventVo.EVENT_TSK_COMPLETE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtCom");
				break;

			case EventVo.EVENT_TSK_SAVE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtSav");
				break;

			case EventVo.EVENT_TSK_STEPCHG:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtStep");
				break;

			case EventVo.EVENT_TSK_REASIGN:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtAsi");
				break;

			case EventVo.EVENT_TSK_ELEVATE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtEle");
				break;

			case EventVo.EVENT_TSK_DELEGATE:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtDel");
				break;

			case EventVo.EVENT_TSK_WORK:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtTra");
				break;

			case EventVo.EVENT_TSK_ROLLBACK:
				label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTarEvtRol");
				break;

			default:
				break;
		}

		return label;
	}

	/**
	 * Returns the name to the form event.
	 * @param Integer: evtId.
	 * @param UserData: userData.
	 * @return String: label
	 */
	private String getFormEventName(Integer evtId, UserData userData) {
		String label = "";

		// Form events get fixed upper-case names rather than localized labels, so userData is not
		// used; ids not listed give an empty string.
		switch (evtId.intValue()) {
			case EventVo.EVENT_FLD_ONCHANGE:
				label = "ONCHANGE";
				break;

			case EventVo.EVENT_FRM_ONLOAD:
				label = "ONLOAD";
				break;

			case EventVo.EVENT_FRM_ONSUBMIT:
				label = "ONSUBMIT";
				break;

			case EventVo.EVENT_FLD_ONCLICK:
				label = "ONCLICK";
				break;

			case EventVo.EVENT_FLD_POPULATE:
				label = "ONPOPULATE";
				break;

			case EventVo.EVENT_FRM_ONRELOAD:
				label = "ONRELOAD";
				break;

			case EventVo.EVENT_FLD_ONMODALRETURN:
				label = "ONMODALRETURN";
				break;

			case EventVo.EVENT_FLD_GRID_ADD:
				label = "GRIDADD";
				break;

			case EventVo.EVENT_FLD_GRID_DEL:
				label = "GRIDDEL";
				break;

			case EventVo.EVENT_FLD_GRID_SORT:
				label = "GRIDSORT";
				break;

			case EventVo.EVENT_FRM_ONBEFORE_PRINT:
				label = "ONAFTERPRONT";
				break;

			case EventVo.EVENT_FRM_ONAFTER_PRINT:
				label = "ONAFTERPRINT";
				break;

			default:
				break;
		}

		return label;
	}

	/**
	 * Collects the elements reachable from a node, passing through operators
	 * and marking the traversed dependencies to delete.
	 * @param eleMap: map of the process elements.
	 * @param nodeId: id of the starting node.
	 * @return Collection<MapElementVo>: reachable non operator elements.
	 */
	private Collection<MapElementVo> collectReachableElements(
			HashMap<Integer, MapElementVo> eleMap, Integer nodeId) {
		// Base case: an element with no operator id is returned alone, and nothing is marked.
		MapElementVo elemVo = eleMap.get(nodeId);
		MapElementVo childElemVo;
		ArrayList<MapElementVo> retValue = new ArrayList<MapElementVo>();

		if (elemVo.getEleVo().getOpeId() == null) {
			retValue.add(elemVo);
		} else {
			Collection<MapDependencyVo> outDeps = elemVo.getOutDeps();
			if (outDeps != null) {
				Iterator outDepsIter;
				MapDependencyVo outDepVo;
				Collection childRetValue;
				Iterator childElemIter;
				MapDependencyVo depVo;
				for (outDepsIter = outDeps.iterator();outDepsIter.hasNext();) {
					outDepVo = (MapDependencyVo)outDepsIter.next();
					// Loop-back dependencies are skipped, so cycles closed by them are not
					// followed, and the recursion stops at non-operator elements.
					if (!outDepVo.isLoopBack) {
						// Marco los borrados.
						outDepVo.markToDelete();
						childRetValue = collectReachableElements(eleMap, 
								outDepVo.getNextId());
						// Marco también las dependencias entrantes desde este nodo.
						for (childElemIter = childRetValue.iterator();
						childElemIter.hasNext();) {
							childElemVo = (MapElementVo)childElemIter.next();
							// For each element returned by the recursion, its incoming dependency
							// from this operator is marked when it exists. The null check covers
							// returned elements with no such dependency, such as those found
							// behind a nested operator.
							depVo = childElemVo.getIncDep(outDepVo.getDepVo().getProEleIdFrom());
							if (depVo != null) {
								depVo.markToDelete();
							}
						}
						retValue.addAll(childRetValue);
					}
				}
			}
		}
		
		// Depth-first order follows the outgoing dependency order; an element reached by two paths
		// appears twice, which the caller's name-based deduplication absorbs.
		return retValue;
	}

	/**
	 * Creates a HashMap which represents the process flow, with each
	 * process element keyed by its id and linked by its dependencies.
	 * @param connection: connection
	 * @param envId: environment id
	 * @param proId: process id
	 * @param proVerId: process version.
	 * @return HashMap<Integer, MapElementVo>: MapElementVo objects which have the
	 * necessary information to traverse the whole process flow.
	 * @throws DogmaException: error
	 * @throws DAOException: error
	 */
	private HashMap<Integer, MapElementVo> buildElementMap(
			DBConnection connection, Integer envId,
			Integer proId, Integer proVerId) 
	throws DogmaException, DAOException {
		HashMap<Integer, MapElementVo> elements = null;
		
		Collection processElements = ProElementDAO.getInstance().
				getProcessElements(connection, envId, proId, proVerId);

		ProEleInstanceVo proEleInstVo;
		ProElementVo actProEleVo;
		MapElementVo actMapEleVo;
		Iterator<ProElementVo> peIt;

		// Each element gets a new, empty instance object; the map stays null when the element
		// query returns null.
		if (processElements != null) {
			// Inicializo el mapa de elementos del proceso.
			elements = new HashMap<Integer, MapElementVo>();

			for (peIt = processElements.iterator();peIt.hasNext();) {
				actProEleVo = peIt.next();
				actMapEleVo = new MapElementVo(actProEleVo);
				proEleInstVo = new ProEleInstanceVo();
				actMapEleVo.setEleInstVo(proEleInstVo);
				elements.put(actProEleVo.getProEleId(), actMapEleVo);
			}
		}

		// Each dependency is registered on both ends, as outgoing on its source and incoming on
		// its target, with one shared instance object. The loop-back flag is true when the
		// dependency type equals DEP_TYPE_LOOP_BACK.
		Collection processDependencies = ProEleDependencyDAO.getInstance().
				getProcessDependencies(connection, envId, proId, proVerId);
		if (processDependencies != null) {
			Iterator pdIt;
			ProEleDependencyVo proEleDepVo;
			ExtProEleDepInstanceVo actProEleDepInstVo;
			for (pdIt = processDependencies.iterator();pdIt.hasNext();) {
				proEleDepVo = (ProEleDependencyVo)pdIt.next();
				actProEleDepInstVo = new ExtProEleDepInstanceVo(proEleDepVo);
		
				elements.get(proEleDepVo.getProEleIdFrom()).
						addOutDep(
								proEleDepVo.getProEleIdTo(), 
								ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(proEleDepVo.getProEleDepType()),
								actProEleDepInstVo);
				elements.get(proEleDepVo.getProEleIdTo()).
						addIncDep(
								proEleDepVo.getProEleIdFrom(), 
								ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(proEleDepVo.getProEleDepType()),
								actProEleDepInstVo);							
			} 
		}

		return elements;
	}

	/**
	 * The EventExecuter methods have empty bodies, so events fired while FormBean renders
	 * documentation forms have no effect, and getEventData returns null.
	 */
	@Override
	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException {
	}

	@Override
	public void fireEvent(EventVo eventVo, UserData userData, HashMap<Integer, FrmFldValueVo> values)
			throws DogmaException {
	}

	@Override
	public BasicVo getEventData() {
		return null;
	}

	@Override
	public void setEventData(BasicVo eventData) {
	}
	
	/**
	 * Standalone entry point that converts a fixed local HTML file to a PDF with XMLWorker. It
	 * reads the HTML through readFileContents, skips the JTidy step and prints the stack trace of
	 * any failure.
	 */
	public static void main(String[] par) {
		try {
			FileOutputStream file = new FileOutputStream(new File("c:/coco.pdf"));
			new Tidy();
			String coco = readFileContents("c:\\a.html");
			
			Document document = new Document();
			ByteArrayInputStream myInputStream = new ByteArrayInputStream(coco.getBytes());
			PdfWriter writer = PdfWriter.getInstance(document, file);
			document.open();
			XMLWorkerHelper.getInstance().parseXHtml(writer, document, myInputStream);
			document.close();
			
		} catch (IOException e) {

			e.printStackTrace();
		}
		catch (DocumentException de) {
			de.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		
	}

	/**
	 * Reads the whole content of a text file.
	 * @param String: filePath.
	 * @return String: content of the file.
	 * @throws IOException: error
	 */
	private static String readFileContents(String filePath) throws IOException {
		// Reads in chunks of 1024 characters until read returns -1; FileReader decodes with the
		// platform default charset.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, numRead));
			buf = new char[1024];
		}
		reader.close();
		return fileData.toString();
	}

}
