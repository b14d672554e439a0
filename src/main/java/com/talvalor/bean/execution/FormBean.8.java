package com.talvalor.bean.execution;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.DocumentService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class FormBean extends DogmaAbstractBean implements EventExecuter,
		java.lang.Comparable<FormBean> {

	private FormVo formDef;
	private HashMap fieldValues;
	private HashMap documentMaps = new HashMap();

	private DocumentVo document;
	private DogmaAbstractBean parentBean;

	private boolean closed = false;
	private int gridIndex = 0;

	private Collection<String> inputNames = new ArrayList<>();
	private Collection<String> inputIds = new ArrayList<>();
	private UserData userData;
	private boolean multiplied = false;
	public Integer populatePagedGrid = null;
	private boolean preview = false;

	private Integer envId;
	public FrmFieldVo getSourceForModal (String strAttId, String strFireIndex)
	{
		Integer intFieldAtributeId = null;
		if (strAttId != null && strAttId.length()>0 && !"null".equals(strAttId))
			intFieldAtributeId = Integer.valueOf(strAttId);
		int intFireIndex = 0;
		if (strFireIndex != null && !"null".equals(strFireIndex) && !"undefined".equals(strFireIndex))
			intFireIndex = Integer.parseInt(strFireIndex);
		FrmFieldVo fAux = getFormFieldByAttribute(intFieldAtributeId);
		fAux.setFireIndex(intFireIndex);
		fAux.setFieldOwner(getParentBeanDesc());
		return fAux;
	}

	public void fireFieldEvent(HttpServletRequest request) {
		clearUserMessages(request);
		try {
            parentBean.setRequestData(request);
			if ("onAddRow".equals(request.getParameter("action"))) {
				addNewIndex(request);
			}
			Integer evtId = Integer.valueOf(request.getParameter("evtId"));
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			int fireIndex = 0;
			if (request.getParameter("index") != null && !"null".equals(request.getParameter("index")) && !"undefined".equals(request.getParameter("index")))
				fireIndex = Integer.parseInt(request
						.getParameter("index"));
			FrmFieldVo fAux;
			Integer intAttId = null;
			if (request.getParameter("attId") != null && request.getParameter("attId").length() > 0 && !"null".equals(request.getParameter("attId")))
				intAttId = Integer.valueOf(request.getParameter("attId"));
			if (intAttId != null) {
				fAux = getFormFieldByAttribute(intAttId);
			} else {
				fAux = getFormFieldById(fldId);
			}
			if (fAux.getFrmFldIdFather() != null) {
				fireIndex--;
			}
			if (multiplied) {
				fAux.setFireIndex(getMultipliedIndex() - 1);
			} else if (fAux.getFrmFldIdFather() != null) {
				FrmFieldVo fGrid = getFormFieldById(fAux.getFrmFldIdFather());
				// 55: paged grid property
				if (fGrid.hasProperty(55)) {
					// Valor por defecto de 5
					int rowsPerPage = 5;
					// 56: rows per page property
					FrmFldPropertyVo prp = fGrid
							.getProperty(56);
					if (prp != null && prp.getFrmFldPrpNumValue()!=null) {
						rowsPerPage = prp.getFrmFldPrpNumValue().intValue();
					}
					Integer gridPage = (Integer) getGridPages().get(
							this.getFormId().toString() + "-"
									+ fGrid.getFrmFldId().toString());
					int page = 1;
					if (gridPage != null)
						page = gridPage;
					fAux.setFireIndex(rowsPerPage * page - rowsPerPage
							+ fireIndex);
				} else {
					fAux.setFireIndex(fireIndex);
				}
			} else {
				fAux.setFireIndex(fireIndex);
			}

			fAux.setQuery(null);
			EventVo evt = new EventVo();
			evt.setEvtId(evtId);
			// 65: child grid changed event
			if (65 == evtId.intValue()) {
				Integer fldSrcId = Integer.valueOf(request
						.getParameter("firingField"));
				FrmFieldVo firingField = getFormFieldById(fldSrcId);
				firingField.setFireIndex(Integer.valueOf("-1"));
				fAux.setChildEvtSource(firingField);
			}
			evt.setEvtSource(fAux);
			fAux.setFormBean(this);
			fAux.setOwnerVo(getFormDef());
            fAux.setFieldOwner(getParentBeanDesc());
            evt.setEvtFrmOwner(getParentBeanDesc());
			this.setAjaxSubmit("true".equals(request.getParameter("ajax")));
			fireEvent(evt, getUserData(request), getAttributes());
		} catch (DogmaException e) {
            addMessage(e);
		}
	}

	public void fireFormEvent(HttpServletRequest request) {
		clearUserMessages(request);
		try {
            parentBean.setRequestData(request);
			Integer evtId = Integer.valueOf(request.getParameter("evtId"));
			EventVo evt = new EventVo();
			evt.setEvtId(evtId);
            formDef.setParentBeanDesc(getParentBeanDesc());
			evt.setEvtSource(formDef);
            
			fireEvent(evt, getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	@Override
	public void fireEvent(EventVo evtVo, UserData ud) throws DogmaException {
		formHasBeenDrawed(false);
		evtVo.setPreview(this.preview);
		if (parentBean != null)
			((EventExecuter) parentBean).fireEvent(evtVo, ud);

	}

	@Override
	public void fireEvent(EventVo evtVo, UserData ud, HashMap values)
			throws DogmaException {
		formHasBeenDrawed(false);
		evtVo.setPreview(this.preview);		
		if (parentBean != null)
			((EventExecuter) parentBean).fireEvent(evtVo, ud, values);

	}

	@Override
	public BasicVo getEventData() {
		return null;
	}

	@Override
	public void setEventData(BasicVo evtData) {

	}

	public String getParentBeanDesc () {
		if (parentBean instanceof ProInstanceBean) 
			return "P";
		else 
			return "E";
	}
	
	public DogmaAbstractBean getParentBean () {
		return parentBean;
	}
	
	public String getAttValsForGridModal() {
		StringBuffer sb = new StringBuffer();
		sb.append("var arrRet = new Array();\n");
		sb.append("var arrAux = new Array();\n");
		if (inputNames != null) {
			Iterator it = inputNames.iterator();
			Iterator it2 = inputIds.iterator();
			String inputName = null;
			String inputId = null;
			String[] arr = null;
			FrmFieldVo fieldVo = null;
			FrmFldPropertyVo frmFldProVo = null;
			boolean populateByDefault = false;
			boolean hasReaderOnlyProperty = false;
			while (it.hasNext() && it2.hasNext()) {
				inputName = (String) it.next();
				inputId = (String) it2.next();
				if (inputName.indexOf("btn") == -1
						&& inputName.indexOf("tit") == -1
						&& inputName.indexOf("img") == -1
						&& inputName.indexOf("lbl") == -1) {
					populateByDefault = false;
					hasReaderOnlyProperty = false;
					arr = StringUtil.decodeString(inputName, "_");
					fieldVo = getFormFieldByAttribute(Integer.valueOf(arr[3]));
					if (fieldVo != null
							&& fieldVo.getFormFieldsProperties() != null) {
						frmFldProVo = null;
						for (Iterator props = fieldVo
								.getFormFieldsProperties().iterator(); props
								.hasNext();) {
							frmFldProVo = (FrmFldPropertyVo) props.next();
							// 10: default value property
							if (10 == frmFldProVo.getPrpId().intValue()
									&& "T".equals(frmFldProVo.getFrmFldPrpStrValue())) {
								populateByDefault = true;
							}
							// propiedad=solo lectura
							if (2 == frmFldProVo.getPrpId().intValue()
									&& "T".equals(frmFldProVo.getFrmFldPrpStrValue())) {
								hasReaderOnlyProperty = true;
							}
						}
					}
					sb.append("arrAux.push(\"" + arr[3] + "\");");
					int fieldType = Integer.parseInt(arr[5]);
					// 2: list field type
					if (hasReaderOnlyProperty && 2 == fieldType) {
						FrmFldValueVo attVals = (FrmFldValueVo) getAttributes()
								.get(fieldVo.getAttId());
						if (attVals == null) {
							sb.append("arrAux.push(\"\");\n");
						} else 
						{
							if (this.getMultipliedIndex() > 0) {
								String value = attVals.getValue(this
										.getMultipliedIndex() - 1) != null ? attVals
										.getValue(this.getMultipliedIndex() - 1)
										.toString()
										: "";
								sb.append("arrAux.push(\"" + escapeJsString(value) + "\");\n");
							} else {
								String value = attVals.getValue() != null ? attVals
										.getValue().toString()
										: "";
								sb.append("arrAux.push(\"" + escapeJsString(value) + "\");\n");
							}
						}
						sb.append("arrRet.push(arrAux);\n");
					} else if (populateByDefault && !isPopulateGrid()) {
						sb.append("arrAux.push(document.getElementById(\""
								+ inputId + "\").value);\n");
						sb.append("arrRet.push(arrAux);\n");
					} else {
						sb.append("arrAux.push(document.getElementById(\""
								+ inputId + "\").value);\n");
						sb.append("arrRet.push(arrAux);\n");
					}
					sb.append("arrAux = new Array();");
				}
			}
		}
		return sb.toString();
	}

	private static String escapeJsString(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '/' || c == '\u2028'
					|| c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public boolean isFormReadonly() {
		return closed;
	}

	public void setFormReadonly(boolean b) {
		closed = b;
	}

	public boolean isHTMLFormReadOnly() {
		if (getFormDef().getFormProperties() != null) {
			FrmPropertyVo frmProp = null;
			for (Iterator it = getFormDef().getFormProperties().iterator(); it
					.hasNext();) {
				frmProp = (FrmPropertyVo) it.next();
				// 2: read-only form property
				if (frmProp.getPrpId().intValue() == 2
						&& ("T".equals(frmProp.getFrmPrpStrValue()) || "true".equals(frmProp
								.getFrmPrpStrValue()))) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * @return the attributes
	 */
	public HashMap getAttributes() {
		return fieldValues;
	}

	/**
	 * @return the documents
	 */
	public HashMap getDocuments() {
		return documentMaps;

	}

	/**
	 * @param docMap
	 *            the document map to set
	 */
	public void setDocuments(HashMap docMap) {
		this.documentMaps = docMap;
	}

	/**
	 * @return the userData
	 */
	public UserData getUserData() {
		return userData;
	}

	/**
	 * @param userData
	 *            the userData to set
	 */
	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public Integer getFormStepId() {
		return formDef.getFrmStepId();
	}

	public int getMultipliedIndex() {
		return gridIndex;
	}

	public void setMultipliedIndex(int value) {
		gridIndex = value;
	}

	public boolean hasBeenMultiplied() {
		return multiplied;
	}

	public void setHasBeenMultiplied(boolean b) {
		multiplied = b;
	}

	public void setPopulatePagedGrid(Integer page) {
		populatePagedGrid = page;
	}

	public void insertIndexForPopulate(Integer intIndex) {
		Collection fields = formDef.getFormFields();
		if (fields != null) {
			for (Iterator it = fields.iterator(); it.hasNext();) {
				FrmFieldVo field = (FrmFieldVo) it.next();
				FrmFldValueVo conVals = null;
				if (field.getAttId() != null) {
					conVals = (FrmFldValueVo) fieldValues.get(field.getAttId());
					if (conVals != null) {
						conVals.setDirty(true);
						if (conVals.getValues() == null) {
							conVals.setValues(new ArrayList());
						}
						int diff = intIndex.intValue()
								- conVals.getValues().size();
						for (int i = 0; i < diff; i++) {
							conVals.getValues().add(null);
						}
						if (conVals.getRowIds() == null)
							conVals.setRowIds(new ArrayList());
						diff = intIndex.intValue() - conVals.getRowIds().size();
						for (int i = 0; i < diff; i++) {
							conVals.getRowIds().add(null);
						}
						conVals.getValues().add(intIndex.intValue(), null);
						// New rows get a temporary negative id
						conVals
								.getRowIds()
								.add(
										intIndex.intValue(),
										Integer
												.valueOf("-"
														+ String
																.valueOf(
																		System
																				.currentTimeMillis())
																.substring(7)));
					}
				}
			}
		}
	}

	private boolean docInsertMode = false;
	private int rowIndex =-1;

	public void initializeForInsertDoc() {
		docInsertMode = true;
		this.document = new DocumentVo();
		this.document.setEntitySyncType(1);
		this.document.setEnvId(envId);
		this.document.setDocAllowAll("M");
		this.document.setTmpDocId(rowIndex--);
	}

	public void initializeForUpdateDoc(HttpServletRequest request) {
		docInsertMode = false;
		if (request.getParameter("docId") != null) {
			try {
				this.document = DocumentService.getInstance().getDocument(
						envId, getParInt(request, "docId"), getUserData());
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
	}

	public void lockFile(HttpServletRequest request) {
		if (request.getParameter("docId") != null) {
			try {
				DocumentService.getInstance().setDocumentLock(envId,
						Integer.valueOf(request.getParameter("docId")),
						getUserData(),
						request.getParameter("lock").compareTo("false") != 0);
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
	}

	private void checkDocNameLength(String docName)
			throws com.talvalor.document.DocumentException {
		if (docName.length() > DogmaConstants.MAX_DOC_NAME_LENGTH) {
			throw new com.talvalor.document.DocumentException("msgDocNameTooLong");
		}
	}

	public void synchronizeDocument(HttpServletRequest request) {

		if (docInsertMode == true) {
			initializeForInsertDoc();
		} else {
			initializeForUpdateDoc(request);
		}
		try {
			Integer fireIndex = Integer.valueOf(request.getParameter("index"));
			Integer intAttId = Integer.valueOf(request.getParameter("attId"));
			UploadDataX up = FileUpload.upload(request, "fileName",
					Parameters.TMP_FILE_STORAGE);
			Map fields = up.getFields();
			if (checkExtensions(request, up.getFileName())) {
				DocumentVo document = this.document;

				document.setEnvId(envId);
				document.setDocDescCmp(getParStr(((String)up.getFields().get("txtDesc"))));

				if (up.getFileName() != null) {
					checkDocNameLength(up.getFileName());
					document.setNewVersion(true);
					document.setDocNameCmp(getParStr(up
							.getFileName()));
					document.setDocPath("PATH");

					document.setTmpFilePath(up.getUploadedFilePath());
					document.setDocSizeCmp(up.getFileSize());
				}
				if (fields.get("chkAllowModify") != null) {
					document.setDocAllowAllCmp("M");
				} else if (fields.get("chkAllowRead") != null) {
					document.setDocAllowAllCmp("R");
				} else {
					document.setDocAllowAllCmp("-");
				}

				Collection perms = null;
				String att = null;
				Iterator keys = fields.keySet().iterator();
				String[] arrAux = null;
				DocPermissionVo docPer = null;
				while (keys.hasNext()) {
					att = (String) keys.next();
					if ((att.indexOf("usu") == 0) || (att.indexOf("grp") == 0)) {
						String perm = (String) fields.get(att);

						docPer = new DocPermissionVo();
						docPer.setEnvId(envId);
						docPer.setDocId(this.document.getDocId());
						docPer.setDocPerType(perm.substring(0, 1));

						if (att.indexOf("usu") == 0) {
							arrAux = StringUtil.decodeString(perm.substring(1));
							docPer.setUsrLogin(arrAux[0]);
							docPer.setUsrName(arrAux[1]);
						}
						else {
							arrAux = StringUtil.decodeString(perm.substring(1));
							docPer.setPoolId(Integer.valueOf(arrAux[0]));
							docPer.setPoolName(arrAux[1]);
						}
						if (perms == null)
							perms = new ArrayList();
						perms.add(docPer);
					}

				}
				this.document.setDocPermissions(
						DogmaUtil.compareCollections(perms, this.document.getDocPermissions()));
				HashMap docMap = (HashMap) this.documentMaps.get(Integer.valueOf(request.getParameter("attId")));
				if (docMap == null) {
					docMap = new HashMap();
				}
				docMap.put(fireIndex, document);
				documentMaps.put(Integer.valueOf(request.getParameter("attId")), docMap);
				FrmFldValueVo conVals = (FrmFldValueVo) fieldValues.get(
						Integer.valueOf(request.getParameter("attId")));
				if (conVals == null) {
					conVals = new FrmFldValueVo();
					FrmFieldVo field = getFormFieldByAttribute(Integer.valueOf(request.getParameter("attId")));
					if (field != null) {
						conVals.setAttLabel(field.getLabel());
						conVals.setAttMask(field.getMask());
						conVals.setAttType(field.getAttType());
						conVals.setAttName(field.getAttName());
					}
					conVals.setAttId(Integer.valueOf(request.getParameter("attId")));
					conVals.setValues(new ArrayList());
					fieldValues.put(Integer.valueOf(request.getParameter("attId")), conVals);
				}
				conVals.setDirty(true);
				addDocumentValueAt (conVals, fireIndex.intValue(), document);
				fieldValues.put(Integer.valueOf(request.getParameter("attId")),
						conVals);
				boolean fireRemoteValidations = true;
				if (!docInsertMode) {
					try {
						if (getParentBeanDesc().equals("P")) {
							ProInstAttributeVo pia = new ProInstAttributeVo();
							pia.setEnvId(getEnvironmentId());
							pia.setAttId(intAttId);
							pia.setProInstId(((ProInstanceBean) getParentBean()).getProInstId());
							Integer docId = DocumentService.getInstance().saveDocument(document, pia, getUserData());
							document.setDocId(docId);
							document.setNewVersion(false);
							document.setDocInserted(true);
							
						} else {
							BusEntInstAttributeVo bia = new BusEntInstAttributeVo();
							bia.setEnvId(getEnvironmentId());
							bia.setAttId(intAttId);
							bia.setBusEntInstId(((EntInstanceBean) getParentBean()).getBusEntInstId());
							Integer docId = DocumentService.getInstance().saveDocument(document, bia, getUserData());
							document.setDocId(docId);
							document.setNewVersion(false);
							document.setDocInserted(true);
						}
						
					} catch (DogmaException e) {
						fireRemoteValidations = false;
						addMessage(e);
					}
				}
			
				if (fireRemoteValidations) {
					EventVo evt = null;
					FrmFieldVo field = getFormFieldByAttribute(intAttId);
					if (multiplied) {
						field.setFireIndex(getMultipliedIndex() - 1);
					} else if (field.getFrmFldIdFather() != null) {
						FrmFieldVo fatherField = getFormFieldById(field.getFrmFldIdFather());
						// 55: paged grid property
						if (fatherField.hasProperty(55)) {
							int rowsPerPage = 5;
							// 56: rows per page property
							FrmFldPropertyVo rowsYaVo = fatherField.getProperty(56);
							if (rowsYaVo!=null && rowsYaVo.getFrmFldPrpNumValue()!=null) {
								rowsPerPage = rowsYaVo.getFrmFldPrpNumValue().intValue();
							}

							Integer page = (Integer) getGridPages().get(this.getFormId().toString() + "-" + fatherField.getFrmFldId().toString());
							int iPage = 1;
							if (page != null)
								iPage = page;
							field.setFireIndex(rowsPerPage * iPage
									- rowsPerPage + fireIndex.intValue());

						} else {
							field.setFireIndex(fireIndex);
						}
					} else {
						field.setFireIndex(fireIndex);
					}

					field.setQuery(null);
					evt = new EventVo();
					// 1: value changed event
					evt.setEvtId(1);
					evt.setEvtSource(field);
					field.setFormBean(this);
					field.setOwnerVo(getFormDef());
		            field.setFieldOwner(getParentBeanDesc());
		            evt.setEvtFrmOwner(getParentBeanDesc());
					this.setAjaxSubmit("true".equals(request.getParameter("ajax")));
					fireEvent(evt, getUserData(request), getAttributes());
				}

			} else {
				parentBean.addMessage("msgBadFileFormat");
			}
		} catch (com.talvalor.document.DocumentException de) {
			parentBean.addMessage(de);
		} catch (DogmaException de) {
			parentBean.addMessage(de);
		} catch (Exception e) {
			parentBean.addMessage(new DogmaException(e));
		}
	}
}
