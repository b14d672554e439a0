package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles business entities.
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean,
        IDocumentBean, IDocTypePermittedBean {

	/**
	 * The tree methods dereference busEntity, so it must be set before any of them is called.
	 */
	private BusEntityVo busEntity = null;
	/**
	 * These maps and collections are per-bean caches filled lazily by the tree methods. They stay
	 * null until first use.
	 */
	HashMap hashProcessTask = null;
	HashMap hashSubProcess = null;
	HashMap hashFormAtts = null;
	HashMap hashAtts = null;
	HashMap hashEntityForms = null;
	Collection redundantAttributes = null;
	Collection entityForms = null;
	Collection entityProcess = null;

	/*
	 * 
	 * 
	 * ENTITY ATTRIBUTES BEANS CONFIGURATION
	 * 
	 * 
	 */

	/**
	 * Gets the xml data to fill entity attributes for adding document
	 * dimensions dialog
	 */
	public String getTreeXMLForAddAttDim(HttpServletRequestResponse request) {

		// An unknown opt value, or a DogmaException, returns an empty string rather than an XML
		// rowset. The exception is reported through addMessage instead of being rethrown.
		String retVal = "";
		try {

			String opt = getParameterAsString(request, "opt");

			// 1. redundant att - entity tree
			if ("1".equals(opt)) {

				retVal = getRedAttsForTreeXML(request);

			}
			// 2. attribute forms - entity tree
			else if ("2".equals(opt)) {

				retVal = getEntFormsForTreeXML(request);

			}
			// 3. task forms - entity tree
			else if ("3".equals(opt)) {

				Integer proId = getParameterAsInteger(request, "proId");
				Integer proEleId = getParameterAsInteger(request, "proEleId");

				retVal = getTskEntFormsForTreeXML(proId, proEleId, request);

			}
			// 6. attributes for form - entity tree
			else if ("6".equals(opt)) {

				Integer entFrmId = getParameterAsInteger(request, "frmId");

				retVal = getAttsForTreeXML(entFrmId, request);

			}
			// 7. attributes for entity form - entity tree
			else if ("7".equals(opt)) {

				Integer entFrmId = getParameterAsInteger(request, "frmId");

				retVal = getEntFormAttsForTreeXML(entFrmId, request);

			}
			// 8. processes without father - process tree
			else if ("8".equals(opt)) {

				retVal = getProFathersForTreeXML(request);

			}
			// 9. subprocesses + tasks for process - process tree
			else if ("9".equals(opt)) {

				Integer proId = getParameterAsInteger(request, "proId");

				retVal = getSubProAndTskForTreeXML(proId, request);

			}

		} catch (DogmaException e) {
			addMessage(e);
		}

		return retVal;

	}

	/**
	 * Gets entity redundant atts for tree xml
	 */
	public String getRedAttsForTreeXML(HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// An empty cached collection counts as not loaded, so an entity with no redundant
		// attributes is queried again on every call.
		if (redundantAttributes == null || redundantAttributes.size() == 0) {

			redundantAttributes = CoreFacade.getInstance().getBusEntityRedundantAttributes(busEntity.getEnvId(),
			        busEntity.getBusEntId());

		}

		if (redundantAttributes != null && redundantAttributes.size() > 0) {

			Iterator itRedAtts = redundantAttributes.iterator();

			while (itRedAtts.hasNext()) {

				AttributeVo att = (AttributeVo) itRedAtts.next();
				if (att != null) {
					retVal.append("<ROW>");
					retVal.append("<ATT_ID>");
					retVal.append(att.getAttId().intValue());
					retVal.append("</ATT_ID>");
					retVal.append("<ATT_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttName()));
					retVal.append("</ATT_NAME>");
					retVal.append("<ATT_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttDesc()));
					retVal.append("</ATT_DESC>");
					retVal.append("<ATT_LABEL>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttLabel()));
					retVal.append("</ATT_LABEL>");
					retVal.append("<ATT_TYPE>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttType()));
					retVal.append("</ATT_TYPE>");
					retVal.append("<ATT_OBLIG>");
					// Redundant attributes are always reported as not obligatory and with an empty
					// entity-map tag, so their rows have the same shape as form attribute rows.
					retVal.append(false);
					retVal.append("</ATT_OBLIG>");
					retVal.append("<ATT_ENTMAPID>");
					retVal.append("</ATT_ENTMAPID>");
					retVal.append("</ROW>");
				}
			}

		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets entity forms for tree xml
	 */
	public String getEntFormsForTreeXML(HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		if (entityForms == null || entityForms.size() == 0) {

			entityForms = CoreFacade.getInstance()
			        .getBusEntityForms(busEntity.getEnvId(), busEntity.getBusEntId());
		}

		if (entityForms != null && entityForms.size() > 0) {

			Iterator itEntityForms = entityForms.iterator();

			while (itEntityForms.hasNext()) {

				BusEntFormVo entityForm = (BusEntFormVo) itEntityForms.next();

				FormVo frm = CoreFacade.getInstance().getForm(entityForm.getEnvId(), entityForm.getFrmId());
				// Entity forms whose form cannot be found are skipped without writing a row.
				if (frm != null) {
					retVal.append("<ROW>");
					retVal.append("<FORM_ID>");
					retVal.append(frm.getFrmId().intValue());
					retVal.append("</FORM_ID>");
					retVal.append("<FORM_NAME>");
					retVal.append(frm.getFrmName());
					retVal.append("</FORM_NAME>");
					retVal.append("<FORM_DESC>");
					retVal.append(frm.getFrmDesc());
					retVal.append("</FORM_DESC>");
					retVal.append("<FORM_TITLE>");
					retVal.append(frm.getFrmTitle());
					retVal.append("</FORM_TITLE>");
					retVal.append("</ROW>");
				}
			}

		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets task entity forms for tree xml
	 */
	public String getTskEntFormsForTreeXML(Integer proId, Integer proEleId, HttpServletRequestResponse request)
	        throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap with task - entity forms
		if (hashEntityForms == null) {

			hashEntityForms = new HashMap();
		}
		Collection auxEntForms = null;

		// The cache key joins environment, process and process element ids, for example "1_10_3"
		// for environment 1, process 10 and element 3. proId and proEleId must be non-null because
		// toString is called on them.
		if (hashEntityForms.get(busEntity.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString()) != null) {

			auxEntForms = (Collection) hashEntityForms.get(busEntity.getEnvId().toString() + "_" + proId.toString()
			        + "_" + proEleId.toString());

		} else {

			auxEntForms = CoreFacade.getInstance()
			        .getAllTaskEntityForms(busEntity.getEnvId(), proId, proEleId);

			// put to hashmap
			hashEntityForms.put(
			        busEntity.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString(), auxEntForms);

		}

		// Tracks the form ids already written so a form linked to the task more than once appears
		// in only one row.
		Collection cFormIds = new ArrayList();
		if (auxEntForms != null && auxEntForms.size() > 0) {

			Iterator itEntityForms = auxEntForms.iterator();

			// skip forms already added
			while (itEntityForms.hasNext()) {

				ProEleBusEntFormVo entityForm = (ProEleBusEntFormVo) itEntityForms.next();

				// add every form
				if (entityForm.getFrmId() != null) {
					FormVo frm = CoreFacade.getInstance().getForm(busEntity.getEnvId(), entityForm.getFrmId());
					if (!cFormIds.contains(frm.getFrmId())) {

						cFormIds.add(frm.getFrmId());
						retVal.append("<ROW>");
						retVal.append("<FORM_ID>");
						retVal.append(frm.getFrmId().intValue());
						retVal.append("</FORM_ID>");
						retVal.append("<FORM_NAME>");
						retVal.append(frm.getFrmName());
						retVal.append("</FORM_NAME>");
						retVal.append("<FORM_DESC>");
						retVal.append(frm.getFrmDesc());
						retVal.append("</FORM_DESC>");
						retVal.append("<FORM_TITLE>");
						retVal.append(frm.getFrmTitle());
						retVal.append("</FORM_TITLE>");
						retVal.append("</ROW>");
					}
				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets attributes for entityform for tree xml
	 */
	public String getAttsForTreeXML(Integer entFrmId, HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap with form - attributes infos
		if (hashFormAtts == null) {

			hashFormAtts = new HashMap();
		}
		Collection auxAtts = null;

		// hashFormAtts is keyed by form id and shared with getEntFormAttsForTreeXML, so whichever
		// of the two runs first fills the cache for both.
		if (hashFormAtts.get(entFrmId) != null) {

			auxAtts = (Collection) hashFormAtts.get(entFrmId);

		} else {

			auxAtts = CoreFacade.getInstance().getFormAttsInfo(busEntity.getEnvId(), entFrmId);

			// put to hashmap
			hashFormAtts.put(entFrmId, auxAtts);

		}

		if (auxAtts != null && auxAtts.size() > 0) {

			Iterator itAtts = auxAtts.iterator();

			while (itAtts.hasNext()) {

				BusEntAttsInfoVo att = (BusEntAttsInfoVo) itAtts.next();

				// gets attributes infos for task - forms entity atts
				if (hashAtts == null) {

					hashAtts = new HashMap();
				}

				// Keeps the first info seen for each attribute id. Later forms sharing that
				// attribute do not overwrite it.
				if (hashAtts.get(att.getAttId()) == null) {

					hashAtts.put(att.getAttId(), att);
				}

				// add attribute
				if (att != null) {
					retVal.append("<ROW>");
					retVal.append("<ATT_ID>");
					retVal.append(att.getAttId().intValue());
					retVal.append("</ATT_ID>");
					retVal.append("<ATT_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttName()));
					retVal.append("</ATT_NAME>");
					retVal.append("<ATT_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttDesc()));
					retVal.append("</ATT_DESC>");
					retVal.append("<ATT_LABEL>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttLabel()));
					retVal.append("</ATT_LABEL>");
					retVal.append("<ATT_TYPE>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttType()));
					retVal.append("</ATT_TYPE>");
					retVal.append("<ATT_OBLIG>");
					retVal.append(att.isObligatory());
					retVal.append("</ATT_OBLIG>");
					// This tag is ATT_ENTMAP, while getEntFormAttsForTreeXML writes the same value
					// under ATT_ENTMAPID; the client reading each tree expects its own tag name.
					retVal.append("<ATT_ENTMAP>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getMapEntity()));
					retVal.append("</ATT_ENTMAP>");
					retVal.append("</ROW>");
				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets attributes for entityform for tree xml
	 */
	public String getEntFormAttsForTreeXML(Integer entFrmId, HttpServletRequestResponse request)
	        throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap with form - attributes infos
		if (hashFormAtts == null) {

			hashFormAtts = new HashMap();
		}
		Collection auxAtts = null;

		if (hashFormAtts.get(entFrmId) != null) {

			auxAtts = (Collection) hashFormAtts.get(entFrmId);

		} else {

			auxAtts = CoreFacade.getInstance().getFormAttsInfo(busEntity.getEnvId(), entFrmId);

			// put to hashmap
			hashFormAtts.put(entFrmId, auxAtts);

		}

		if (auxAtts != null && auxAtts.size() > 0) {

			Iterator itAtts = auxAtts.iterator();

			while (itAtts.hasNext()) {

				BusEntAttsInfoVo att = (BusEntAttsInfoVo) itAtts.next();

				// gets attributes infos for task - forms entity atts
				if (hashAtts == null) {

					hashAtts = new HashMap();
				}

				if (hashAtts.get(att.getAttId()) == null) {

					hashAtts.put(att.getAttId(), att);
				}

				// add attribute
				if (att != null) {
					retVal.append("<ROW>");
					retVal.append("<ATT_ID>");
					retVal.append(att.getAttId().intValue());
					retVal.append("</ATT_ID>");
					retVal.append("<ATT_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttName()));
					retVal.append("</ATT_NAME>");
					retVal.append("<ATT_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttDesc()));
					retVal.append("</ATT_DESC>");
					retVal.append("<ATT_LABEL>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttLabel()));
					retVal.append("</ATT_LABEL>");
					retVal.append("<ATT_TYPE>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttType()));
					retVal.append("</ATT_TYPE>");
					retVal.append("<ATT_OBLIG>");
					retVal.append(att.isObligatory());
					retVal.append("</ATT_OBLIG>");
					retVal.append("<ATT_ENTMAPID>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getMapEntity()));
					retVal.append("</ATT_ENTMAPID>");
					retVal.append("</ROW>");
				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets processes without father for tree xml
	 */
	public String getProFathersForTreeXML(HttpServletRequestResponse request) throws DogmaException {

		// update user from session
		UserData userData = getUserData(request);
		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// The process list is built once and reused on later calls. It is rebuilt only while it is
		// still null or empty.
		if (entityProcess == null || entityProcess.size() == 0) {

			// get entity processes
			Collection entPros = CoreFacade.getInstance().getBusEntityProcesses(busEntity.getEnvId(),
			        busEntity.getBusEntId());
			if (entPros != null && entPros.size() > 0) {

				Iterator itEntProcess = entPros.iterator();
				while (itEntProcess.hasNext()) {

					// The list is created only when the entity has at least one process. If there
					// are none, entityProcess stays null and the rowset is empty.
					if (entityProcess == null) {

						entityProcess = new ArrayList();
					}

					// get process vo
					BusEntProcessVo entProcess = (BusEntProcessVo) itEntProcess.next();
					// Processes are loaded with the session user's environment id, while the
					// entity's own processes are listed by the entity's environment id.
					ProcessVo pro = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(),
					        entProcess.getProId(), null);

					// add to map process list
					if (!entityProcess.contains(pro)) {

						entityProcess.add(pro);

					}
				}

			}

		}

		if (entityProcess != null && entityProcess.size() > 0) {

			Iterator itEntityProc = entityProcess.iterator();

			while (itEntityProc.hasNext()) {

				ProcessVo proc = (ProcessVo) itEntityProc.next();
				if (proc != null) {

					// Processes found as cached subprocesses are left out, so only top-level
					// processes show as roots of the process tree.
					if (!isSubProcess(proc.getProId())) {

						retVal.append("<ROW>");
						retVal.append("<PRO_ID>");
						retVal.append(proc.getProId().intValue());
						retVal.append("</PRO_ID>");
						retVal.append("<PRO_NAME>");
						retVal.append(proc.getProName());
						retVal.append("</PRO_NAME>");
						retVal.append("<PRO_DESC>");
						retVal.append(com.st.util.StringUtil.escapeHTML(proc.getProDesc()));
						retVal.append("</PRO_DESC>");
						retVal.append("<PRO_TITLE>");
						retVal.append(com.st.util.StringUtil.escapeHTML(proc.getProTitle()));
						retVal.append("</PRO_TITLE>");
						retVal.append("<PRO_SUBPRO>");
						retVal.append(false);
						retVal.append("</PRO_SUBPRO>");
						retVal.append("</ROW>");

					}
				}
			}

		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Only looks at subprocess lists already cached by getSubProAndTskForTreeXML. Before any
	 * process has been expanded with option 9, the cache is empty and this always returns false.
	 */
	private boolean isSubProcess(Integer proId) {

		boolean found = false;
		if (hashSubProcess != null && hashSubProcess.size() > 0) {

			Iterator itSubPro = hashSubProcess.keySet().iterator();

			while (!found && itSubPro.hasNext()) {

				Integer proIdAux = (Integer) itSubPro.next();

				// gets cached subprocesses
				Collection subprocesses = (Collection) hashSubProcess.get(proIdAux);
				if (subprocesses.contains(proId)) {

					found = true;
				}

			}

		}

		return found;
	}

	/**
	 * Gets subprocesses and tasks for process for tree xml
	 */
	public String getSubProAndTskForTreeXML(Integer proId, HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap subprocesses
		if (hashSubProcess == null) {

			hashSubProcess = new HashMap();
		}
		Collection auxAtts = null;

		// Subprocesses and process elements are cached per process id for the life of this bean.
		// Nothing shown clears these caches, so later changes to a process are not picked up.
		if (hashSubProcess.get(proId) != null) {

			auxAtts = (Collection) hashSubProcess.get(proId);

		} else {

			auxAtts = CoreFacade.getInstance().getProcessLastVerSubProcessess(busEntity.getEnvId(), proId);

			// put to hashmap
			hashSubProcess.put(proId, auxAtts);

		}

		// Subprocess rows come before task rows in the same rowset. PRO_SUBPRO is true only on
		// subprocess rows, and task rows carry TASK_ID instead.
		if (auxAtts != null && auxAtts.size() > 0) {

			Iterator itSubPro = auxAtts.iterator();

			while (itSubPro.hasNext()) {

				ProcessVo procAux = (ProcessVo) itSubPro.next();

				// add subpro
				if (procAux != null) {
					retVal.append("<ROW>");
					retVal.append("<PRO_ID>");
					retVal.append(procAux.getProId().intValue());
					retVal.append("</PRO_ID>");
					retVal.append("<PRO_NAME>");
					retVal.append(procAux.getProName());
					retVal.append("</PRO_NAME>");
					retVal.append("<PRO_DESC>");
					retVal.append(com.st.util.StringUtil.escapeHTML(procAux.getProDesc()));
					retVal.append("</PRO_DESC>");
					retVal.append("<PRO_TITLE>");
					retVal.append(com.st.util.StringUtil.escapeHTML(procAux.getProTitle()));
					retVal.append("</PRO_TITLE>");
					retVal.append("<PRO_SUBPRO>");
					retVal.append(true);
					retVal.append("</PRO_SUBPRO>");
					retVal.append("</ROW>");
				}
			}
		}

		// now get tasks for this process
		if (hashProcessTask == null) {

			hashProcessTask = new HashMap();
		}
		Collection proElements = null;

		if (hashProcessTask.get(proId) != null) {

			proElements = (Collection) hashProcessTask.get(proId);

		} else {

			proElements = CoreFacade.getInstance().getProcessElements(busEntity.getEnvId(), proId);

			// put to hashmap
			hashProcessTask.put(proId, proElements);

		}
		if (proElements != null) {

			Iterator itTskEle = proElements.iterator();

			while (itTskEle.hasNext()) {

				ProElementVo proEleAux = (ProElementVo) itTskEle.next();

				// check if it is a task element!
				if (proEleAux.getTskId() != null) {

					TaskVo tskAux = CoreFacade.getInstance().getTask(busEntity.getEnvId(), proEleAux.getTskId());

					retVal.append("<ROW>");
					retVal.append("<TASK_ID>");
					retVal.append(tskAux.getTskId().intValue());
					retVal.append("</TASK_ID>");
					retVal.append("<TASK_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(tskAux.getTskName()));
					retVal.append("</TASK_NAME>");
					retVal.append("<TASK_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(tskAux.getTskDesc()));
					retVal.append("</TASK_DESC>");
					retVal.append("<TASK_TITLE>");
					retVal.append(com.st.util.StringUtil.escapeXML(tskAux.getTskTitle()));
					retVal.append("</TASK_TITLE>");
					retVal.append("<PRO_ELE_ID>");
					retVal.append(proEleAux.getProEleId().intValue());
					retVal.append("</PRO_ELE_ID>");
					retVal.append("<PRO_ID>");
					retVal.append(proEleAux.getProId().intValue());
					retVal.append("</PRO_ID>");
					retVal.append("</ROW>");

				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets a xml based layout for dimensions/measures
	 */
	public AjaxXml getAttsInfo(HttpServletRequestResponse request) {

		// Only the exact string "true" turns either flag on. When both flags are true, the measure
		// function replaces the dimension one, because it is assigned second.
		boolean forDimensions = "true".equals(getParameterAsString(request, "forDimensions"));
		boolean forMeasures = "true".equals(getParameterAsString(request, "forMeasures"));

		AjaxFunction ajxFn = null;
		if (forDimensions) ajxFn = new AjaxFunction("drawDimension");

		if (forMeasures) ajxFn = new AjaxFunction("drawMeasure");

		// get info for all parameters
		String attDesc = loadSelectedAttIds(request, forDimensions, forMeasures);

		// creating AjaxFunction
		ajxFn.addChild("html", attDesc);

		return new AjaxXml(new AjaxLoad(ajxFn));
	}

	/**
	 * Gets a string with the attributes information (for multiple attributes)
	 * with format [attId,attName,attLabel,attType,entMapId,attMapEntName].
	 * Depending on the boolean parameters each attribute is added as a
	 * dimension or as a measure.
	 */
	public String loadSelectedAttIds(HttpServletRequestResponse request, boolean forDimensions,
	        boolean forMeasures) {

		// Builds one flat comma list with six values per attribute: id, name, label, type, map id
		// and map entity name. For example, attribute 5 named AMOUNT with an empty label, type N
		// and no entity map gives "5,AMOUNT,null,N,null,null". A second attribute continues the
		// same list after a comma.
		String retVal = "";

		// update user from session
		UserData userData = getUserData(request);

		// get att data
		String[] atts = getParameterAsArray(request, "attId");
		if (atts != null) {

			for (int i = 0; i < atts.length; i++) {
				if (atts[i] != null) {

					// A non-numeric id makes Integer.valueOf throw NumberFormatException, and
					// nothing here catches it.
					Integer attId = Integer.valueOf(atts[i]);
					EntityDwColumnVo dwcol = null;
					// Dimensions are checked first, so when both flags are true each attribute is
					// added as a dimension.
					if (forDimensions) {
						dwcol = addAttToDwCols(attId, true, false, userData.getEnvironmentId());
					} else if (forMeasures) {
						dwcol = addAttToDwCols(attId, false, true, userData.getEnvironmentId());
					}

					// The first entry has no leading comma, and every later entry starts with one,
					// so the list never begins with a separator.
					if ("".equals(retVal)) retVal = dwcol.getAttId().toString();
					else retVal += "," + dwcol.getAttId().toString();

					retVal += "," + dwcol.getAttName();

					// An empty label is written as the literal text "null" so the entry still has
					// six positions.
					if (!"".equals(dwcol.getAttLabel()))
						retVal += "," + dwcol.getAttLabel();
					else
						retVal += ",null";

					retVal += "," + dwcol.getAttType();

					// if it is an entity map data, add complementary info
					if (dwcol.getEntMapId() != null) {

						retVal += "," + dwcol.getEntMapId().toString();
						retVal += "," + dwcol.getAttMapEntName();
					} else
						retVal += ",null,null";

				} else {

					// A null array element is written as "skip" followed by the element text,
					// instead of six attribute values.
					if ("".equals(retVal))
						retVal = "skip," + atts[i];
					else
						retVal += ",skip," + atts[i];
				}
			}
		}
		return retVal;
	}

}
