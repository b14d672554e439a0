package com.talvalor.bean.execution;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.formHelpers.HTMLGrid;
import com.talvalor.bean.execution.formHelpers.HTMLTag;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class FormBean extends DogmaAbstractBean implements EventExecuter, Comparable<FormBean> {
	private Integer envId;
	private FormVo formDef;
	private DogmaAbstractBean parentBean;

	private HTMLTag[][] fieldGrid;
	HashMap gridPages = new HashMap();
	private HashMap fieldValues;
	private HashMap documentMaps = new HashMap();
	private UserData userData;

	private byte[] binaryData;

	public void downRowOrder(HttpServletRequest request) {
		parentBean.setRequestData(request);
		String pagedGrid = request.getParameter("pagedGrid");
		if ("true".equals(pagedGrid)) {
			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);

			FrmFldPropertyVo prop = field.getProperty(56);
			int pageSize = 5;
			if (prop != null && prop.getFrmFldPrpNumValue() != null)
				pageSize = prop.getFrmFldPrpNumValue().intValue();

			Integer page = (Integer) getGridPages().get(
					getFormId().toString() + "-" + fldId.toString());
			int pageNum = 1;
			if (page != null)
				pageNum = page.intValue();

			int pageOffset = (pageNum * pageSize) - pageSize;

			Collection children = field.getFormFieldChilds();

			if (children != null) {
				Iterator it = children.iterator();
				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());

						if (value != null) {
							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1 + pageOffset;

							if (value.isDocument() && valueMap != null) {
								swapDocuments(valueMap, idx, idx + 1);
							}

							Collections.swap(value.getValues(), idx, idx + 1);

							if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx && idx >= 0) {
								value.getChangedIndexes().add(value.getRowIds().get(idx));
								value.getChangedIndexes().add(value.getRowIds().get(idx + 1));
								Collections.swap(value.getRowIds(), idx, idx + 1);
							}

						}
					}
				}
			}
		} else {

			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);
			Collection children = field.getFormFieldChilds();

			if (children != null) {
				Iterator it = children.iterator();
				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());
						if (value != null) {
							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1;
							if (value.getValues() != null && value.getValues().size() > idx && idx >= 0) {

								if (value.isDocument() && valueMap != null) {
									swapDocuments(valueMap, idx, idx + 1);
								}
								Collections.swap(value.getValues(), idx, idx + 1);

								if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx
										&& idx >= 0) {
									value.getChangedIndexes().add(value.getRowIds().get(idx));
									value.getChangedIndexes().add(value.getRowIds().get(idx + 1));
									Collections.swap(value.getRowIds(), idx, idx + 1);
								}

							}
						}
					}
				}
			}

		}

	}

	public void upPageOrder(HttpServletRequest request) {
		parentBean.setRequestData(request);
		String pagedGrid = request.getParameter("pagedGrid");
		if ("true".equals(pagedGrid)) {

			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo prop = field.getProperty(56);
			int pageSize = 5;
			if (prop != null && prop.getFrmFldPrpNumValue() != null)
				pageSize = prop.getFrmFldPrpNumValue().intValue();

			Integer page = (Integer) getGridPages().get(
					getFormId().toString() + "-" + fldId.toString());
			int pageNum = 1;
			if (page != null)
				pageNum = page.intValue();

			int pageOffset = (pageNum * pageSize) - pageSize;

			Collection children = field.getFormFieldChilds();
			int maxRows = 0;

			if (children != null) {
				Iterator it = children.iterator();
				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());

						if (value != null) {
							if (value.getValues() != null && maxRows < value.getValues().size())
								maxRows = value.getValues().size();

							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1 + pageOffset;

							if (idx > 0 && !value.isDocument()) {

								if (value.getValues().size() <= idx) {
									value.getValues().add("");
								}
								Object obj = value.getValue(idx);
								value.getValues().remove(obj);

								if (idx - pageSize > 0) {
									value.getValues().add(idx - pageSize, obj);
								} else {
									value.getValues().add(0, obj);
								}

								if (value.getRowIds().size() > idx) {
									Object obj2 = value.getRowIds().get(idx);
									value.getChangedIndexes().add((Integer) obj2);
									value.getRowIds().remove(obj2);
									if (idx - pageSize > 0
											&& value.getRowIds().size() > idx - pageSize)
										((ArrayList<Integer>) value.getRowIds()).add(idx
												- pageSize, (Integer) obj2);
									else
										((ArrayList<Integer>) value.getRowIds()).add(0,
												(Integer) obj2);
								}
							}
						}
					}
				}

				Iterator it2 = children.iterator();
				while (it2.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it2.next();

					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());
						if (value != null && value.isDocument()) {

							int idx = Integer.parseInt(index) - 1 + pageOffset;

							Object obj = value.getValue(idx);
							value.getValues().remove(idx);

							if (idx - pageSize > 0) {
								moveDocumentUp(valueMap, idx, pageSize);
								value.getValues().add(idx - pageSize, obj);
							} else {
								moveDocumentUp(valueMap, idx, pageSize);
								value.getValues().add(0, obj);
							}

							if (value.getRowIds().size() > idx) {
								Object obj2 = value.getRowIds().get(idx);
								value.getChangedIndexes().add((Integer) obj2);
								value.getRowIds().remove(obj2);
								if (idx - pageSize > 0
										&& value.getRowIds().size() > idx - pageSize)
									((ArrayList<Integer>) value.getRowIds()).add(idx - pageSize,
											(Integer) obj2);
								else
									((ArrayList<Integer>) value.getRowIds()).add(0,
											(Integer) obj2);
							}
						}
					}
				}
			}
		}
	}

	// Moves the document at idx forward by pageSize positions, shifting the ones in between back
	private void moveDocumentDown(HashMap documentMap, int idx, int pageSize) {
		if (documentMap == null)
			return;

		DocumentVo doc = (DocumentVo) documentMap.get(idx);
		documentMap.remove(idx);

		for (int i = idx + 1; i <= idx + pageSize; i++) {
			DocumentVo doc2 = (DocumentVo) documentMap.get(i);
			documentMap.remove(i);

			if (doc2 != null)
				documentMap.put(i - 1, doc2);
		}

		if (doc != null)
			documentMap.put(idx + pageSize, doc);

	}

	public void downPageOrder(HttpServletRequest request) {
		parentBean.setRequestData(request);
		String pagedGrid = request.getParameter("pagedGrid");
		if ("true".equals(pagedGrid)) {

			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo prop = field.getProperty(56);
			int pageSize = 5;
			if (prop != null && prop.getFrmFldPrpNumValue() != null)
				pageSize = prop.getFrmFldPrpNumValue().intValue();

			Integer page = (Integer) getGridPages().get(
					getFormId().toString() + "-" + fldId.toString());
			int pageNum = 1;
			if (page != null)
				pageNum = page.intValue();

			int pageOffset = (pageNum * pageSize) - pageSize;

			Collection children = field.getFormFieldChilds();
			int maxRows = 0;

			if (children != null) {
				Iterator it = children.iterator();

				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());

						if (value != null) {
							if (value.getValues() != null && maxRows < value.getValues().size())
								maxRows = value.getValues().size();

							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1 + pageOffset;

							if (!value.isDocument()) {

								Object obj = value.getValue(idx);
								value.getValues().remove(obj);

								if (value.getValues().size() > idx + pageSize) {
									value.getValues().add(idx + pageSize, obj);
								} else {
									value.getValues().add(obj);
								}

								if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx
										&& idx >= 0) {
									Object obj2 = value.getRowIds().get(idx);
									value.getRowIds().remove(obj2);
									value.getChangedIndexes().add((Integer) obj2);

									if (value.getRowIds().size() > idx + pageSize)
										((ArrayList<Integer>) value.getRowIds()).add(idx
												+ pageSize, (Integer) obj2);
									else
										((ArrayList<Integer>) value.getRowIds()).add(
												(Integer) obj2);
								}
							}
						}
					}
				}

				Iterator it2 = children.iterator();
				while (it2.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it2.next();

					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());
						if (value != null && value.isDocument()) {

							int idx = Integer.parseInt(index) - 1 + pageOffset;

							Object obj = value.getValue(idx);
							value.getValues().remove(idx);

							if (value.getValues().size() > idx + pageSize) {
								moveDocumentDown(valueMap, idx, pageSize);
								value.getValues().add(idx + pageSize, obj);
							} else {
								moveDocumentDown(valueMap, idx, maxRows - idx - 1);

								int size = value.getValues().size();
								for (int i = size; i < maxRows - 1; i++) {
									value.getValues().add(null);
								}

								value.getValues().add(obj);
							}

							if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx
									&& idx >= 0) {
								Object obj2 = value.getRowIds().get(idx);
								value.getChangedIndexes().add((Integer) obj2);
								value.getRowIds().remove(idx);

								if (value.getRowIds().size() > maxRows)
									((ArrayList<Integer>) value.getRowIds()).add(maxRows,
											(Integer) obj2);
								else {

									int size = value.getRowIds().size();
									for (int i = size; i < maxRows - 1; i++) {
										value.getRowIds().add(null);
									}
									((ArrayList<Integer>) value.getRowIds()).add((Integer) obj2);
								}
							}
						}
					}
				}
			}
		}
	}

	// Moves the document at idx back by pageSize positions (not below 0), shifting the ones in between forward
	private void moveDocumentUp(HashMap documentMap, int idx, int pageSize) {
		if (documentMap == null)
			return;

		DocumentVo doc = (DocumentVo) documentMap.get(idx);
		documentMap.remove(idx);

		for (int i = idx - 1; i >= idx - pageSize && i >= 0; i--) {
			DocumentVo doc2 = (DocumentVo) documentMap.get(i);
			documentMap.remove(i);
			if (doc2 != null)
				documentMap.put(i + 1, doc2);
		}

		if (doc != null) {
			if (idx - pageSize > 0)
				documentMap.put(idx - pageSize, doc);
			else
				documentMap.put(0, doc);
		}
	}

	public void navFirst(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navFirst();
	}

	public void navPrev(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navPrev();
	}

	public void navNext(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navNext();
	}

	public void navLast(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navLast();
	}

	public void gotoPage(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		try {
			int page = Integer.parseInt(request.getParameter("pageNum"));
			HTMLGrid grid = getGrid(fldId);

			grid.setCurrentPage(page);
		} catch (NumberFormatException nfe) {

		}
	}

	public HashMap getGridPages() {
		return gridPages;
	}

	public void setGridPages(HashMap gridPages) {
		this.gridPages = gridPages;
	}

	public HTMLGrid getGrid(Integer fldId) {
		HTMLGrid grid = null;
		if (fieldGrid != null) {
			int rowCount = countFormRows(formDef.getFormFields());
			// cols is constant

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < 4; j++) {
					HTMLTag tag = fieldGrid[i][j];
					if (tag != null && tag.getFldId().intValue() == fldId.intValue()) {
						return (HTMLGrid) tag;
					}
				}
			}
		}
		return grid;
	}

	public void signForm(HttpServletRequest request) {
		try {
			String userPhrase = request.getParameter("usrPhrase");

			String data = prepareFormDataToSign();
			if (getParentBean() instanceof ProInstanceBean) {
				UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
						getUserId(request), userPhrase, data,
						"P", getFormId(), true,
						getUserId(request));
				ProInstanceBean bean = (ProInstanceBean) getParentBean();
				bean.addUserSignature(sign);
			} else {
				UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
						getUserId(request), userPhrase, data,
						"E", getFormId(), true,
						getUserId(request));
				EntInstanceBean bean = (EntInstanceBean) getParentBean();
				bean.addUserSignature(sign);
			}
			setSigned(true);
			this.setOperationComplete();
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public void signField(HttpServletRequest request) {
		try {
			String userPhrase = request.getParameter("usrPhrase");

			String data = prepareFieldDataToSign(request);
			FrmFieldVo fld = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
			int index = Integer.parseInt(request.getParameter("index"));

			DocumentVo doc = null;
			if (value.getValue(index) instanceof DocumentVo) {
				doc = (DocumentVo) value.getValue(index);
			} else {
				doc = DocumentService.getInstance().getDocument(envId,
						Integer.valueOf((String) value.getValue(index)), getUserData());
			}

			Integer id = null;
			if (doc.getDocId() != null && doc.getDocId().intValue() >= 1000) {
				id = doc.getDocId();
			} else {
				// tmp doc
				id = doc.getTmpDocId();
			}

			if (!Parameters.DIGITAL_SIGN_IN_CLIENT) {
				if (getParentBean() instanceof ProInstanceBean) {
					UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
							getUserId(request), userPhrase, data,
							"P", id, false,
							getUserId(request));
					ProInstanceBean bean = (ProInstanceBean) getParentBean();
					bean.addUserSignature(sign);
				} else {
					UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
							getUserId(request), userPhrase, data,
							"E", id, false,
							getUserId(request));

					EntInstanceBean bean = (EntInstanceBean) getParentBean();
					bean.addUserSignature(sign);
				}
			} else {
				doc.setHashData(data);
				doc.setMarkedToSign(true);
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public String prepareFormDataToSign() {
		try {
			HashMap data = new HashMap();
			Collection fieldIds = EntityFormService.getInstance().getFormAttributeIds(
					getEnvironmentId(), getFormId());
			if (fieldIds != null) {
				Iterator it = fieldIds.iterator();
				while (it.hasNext()) {
					Integer id = (Integer) it.next();
					data.put(id, this.fieldValues.get(id));
				}
			}
			return SignServices.prepareFormData(data, userData);
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	public String prepareFieldDataToSign(HttpServletRequest request) {
		try {
			DocumentVo doc = null;
			FrmFieldVo fld = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
			int index = Integer.parseInt(request.getParameter("index"));
			if (value.getValue(index) instanceof DocumentVo) {
				doc = (DocumentVo) value.getValue(index);
			} else {
				doc = DocumentService.getInstance().getDocument(envId,
						Integer.valueOf((String) value.getValue(index)), getUserData());
			}
			return SignServices.prepareDocumentData(doc, getUserData());
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	public byte[] getPcks7() {
		return binaryData;
	}

	public void downloadPKCS7(HttpServletRequest request) {
		try {
			binaryData = SignServices.getInstance().downloadPKCS7(getEnvId(request),
					Integer.valueOf(request.getParameter("signId")));
		} catch (DogmaException de) {
			Log.error(de.getMessage());
		}
	}

	public int verifySignature(HttpServletRequest request) {
		try {
			String data = prepareFormDataToSign();
			int status = SignServices.getInstance().verifySignature(getEnvId(request),
					Integer.valueOf(request.getParameter("signId")), data);
			return status;

		} catch (DogmaException e) {
			return 2;
		}
	}

	public int verifyFieldSignature(HttpServletRequest request) {
		try {
			String data = prepareFieldDataToSign(request);
			int status = SignServices.getInstance().verifySignature(getEnvId(request),
					Integer.valueOf(request.getParameter("signId")), data);
			return status;

		} catch (DogmaException e) {
			return 2;
		}
	}

	public Collection getFormSignatures(HttpServletRequest request) {
		return getFormSignatures();
	}

	public Collection getFormSignatures() {
		try {
			if (getParentBean() instanceof ProInstanceBean) {
				ProInstanceBean bean = (ProInstanceBean) getParentBean();
				if (bean.getProInstId() != null) {
					return SignServices.getInstance().getFormSignatures(envId,
							bean.getProInstId(), getFormId(),
							"P");
				}
			} else {
				EntInstanceBean bean = (EntInstanceBean) getParentBean();
				if (bean.getBusEntInstId() != null) {
					return SignServices.getInstance().getFormSignatures(envId,
							bean.getBusEntInstId(), getFormId(),
							"E");
				}
			}
			return new ArrayList();
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList();
		}
	}

}
