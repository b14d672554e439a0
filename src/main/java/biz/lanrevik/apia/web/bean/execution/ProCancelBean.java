/*
 * Backs a paged list of cancellable process instances for one business entity and one process,
 * plus a header with the process title, description and image. initFilter must run before
 * initProToCancel, which casts the filter to ProStartFilterVo to store the business entity id, and
 * initProToCancel must succeed before hasQry or getQryId, which read the loaded process.
 * getDataList turns the current page into a row range for ProcessInstanceService. getListColumns
 * gives each row an id made of the business entity instance and process instance joined by a dash,
 * and getAdditionalInfoColumns splits that id to load the instance's attribute values. The create,
 * update, clone, confirm and delete hooks return null or false.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.ProToCancelVo;
import com.talvalor.vo.filter.ProStartFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ProCancelBean extends BasicAdminBean<ProToCancelVo> {
	private static final long serialVersionUID = -8653252960803841822L;

	/**
	 * Process loaded by initProToCancel; null until then, so hasQry and getQryId depend on that
	 * call.
	 */
	private ProcessVo process;

	private Integer busEntId;
	private Integer proId;
	private String processTitle;
	private String processDesc;
	private String processImg;

	public ProCancelBean(String logClassName) {
		super(logClassName);
	}

	/**
	 * Returns false when the process is not found or the lookup throws, in which case the
	 * exception is added as a message.
	 */
	public boolean initProToCancel(HttpServletRequestResponse request) {
		try {
			busEntId = getParameterAsInteger(request, "busEntId");
			proId = getParameterAsInteger(request, "proId");
			((ProStartFilterVo) this.getFilter()).setBusEntId(busEntId);

			// The null third argument is passed where getAdditionalInfoColumns passes a version
			// id.
			process = CoreFacade.getInstance().getProcess(getUserData(request).getEnvironmentId(), proId, null);

			if (process == null) {
				return false;
			}

			this.processTitle = process.getProTitle();
			this.processDesc = process.getProDesc();
			this.processImg = "images/uploaded/" + process.getImgPath();

			return true;

		} catch (DogmaException ex) {
			this.addMessage(ex);
			return false;
		}
	}

	/**
	 * A process with a query id is reported as having a query.
	 */
	public boolean hasQry() {
		return process.getQryId() != null;
	}

	public Integer getQryId() {
		return process.getQryId();
	}

	/** Métodos heredados no usados en esta implementación */
	@Override
	public ProToCancelVo getEditionObject() {
		return null;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean restrict) {
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		return false;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		return false;
	}

	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		return false;
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// Pages below 1 are clamped to 1 so the computed range never starts at zero or below.
			if (this.currentPage.intValue() <= 0) {
				this.currentPage = 1;
			}

			final int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// For example, with 10 rows per page on page 3, this gives 30 and the next line gives
			// 21, so rows 21 to 30 are requested with the lower bound first.
			Integer toGetStart = this.currentPage.intValue() * rowsPerPage;
			Integer toGetEnd = toGetStart - rowsPerPage + 1;

			return ProcessInstanceService.getInstance().getPagedProToCancel2(toGetEnd, toGetStart, this.getUserData(request).getEnvironmentId(), this.busEntId, (ProStartFilterVo) this.filter);

		} catch (DogmaException ex) {
			this.processException(request, ex);
		}

		// Reached only after an exception, so the caller gets an empty navigation object instead
		// of null.
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		this.filter = new ProStartFilterVo();
		this.getFilter().init(request.getRequest());
	}

	@Override
	public AjaxRow getListColumns(BasicVo entity, HttpServletRequestResponse request) {
		final ProToCancelVo curr = (ProToCancelVo) entity;

		// Four cells in display order: identification, translated title, formatted creation date
		// and user name.
		final Collection<AjaxCell> cellList = new ArrayList<>();
		cellList.add(new AjaxCell(curr.getProcessIdentification()));
		cellList.add(new AjaxCell(TranslationManager.getProcTitle(curr.getProName(), curr.getProTitle(), getUserData(request).getEnvironmentId(), getUserData(request).getLangId())));
		cellList.add(new AjaxCell(DogmaUtil.dateToString(getUserData(request).getEnvironmentId(), curr.getProInstCreateDate())));
		cellList.add(new AjaxCell(curr.getProUserName()));

		final AjaxRow ret = new AjaxRow(cellList);
		// For example, entity instance 12 and process instance 345 give the id "12-345", which
		// getAdditionalInfoColumns parses back.
		ret.addProperty("id", (Object) (curr.getBusEntInstId() + "-" + curr.getProInstId()));

		return ret;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		final String[] keys = StringUtil.split(getParameterAsString(request, "id"), "-");
		// Only the part after the dash is used, so the business entity instance id is ignored
		// here.
		final Integer proInstId = Integer.valueOf(keys[1]);
		UserData user = getUserData(request);

		try {
			final ProInstanceVo instance = CoreFacade.getInstance().getProInstance(getUserData(request).getEnvironmentId(), proInstId, user);
			// The process is loaded for the instance's own version so that its attribute slots
			// match the instance values.
			final ProcessVo process = CoreFacade.getInstance().getProcess(getUserData(request).getEnvironmentId(), instance.getProId(), instance.getProVerId());
			final Collection<AjaxCell> cells = new ArrayList<>();
			AttributeVo att;
			String name;
			Object value;
			String printedVal;
			// The process has 24 attribute slots; empty slots are skipped and add no cell.
			for (int idx = 0; idx < 24; ++idx) {
				if (process.getAttByIndex(idx) == null) {
					continue;
				}

				att = CoreFacade.getInstance().getAttributeByIdForBI(process.getEnvId(), process.getAttByIndex(idx));
				att.setLanguage(user.getLangId());
				TranslationManager.setTranslationByNumber(att);
				name = att.getAttLabel();

				value = instance.getAttValue(idx);
				printedVal = "";
				// Slots 0 to 4 hold text, 5 to 7 numbers and 8 to 10 dates; any other slot keeps
				// an empty printed value but still gets a labelled cell.
				switch (idx) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					printedVal = (String) value;
					break;

				case 5:
				case 6:
				case 7:
					printedVal = DogmaUtil.doubleToString(att.getEnvId(), (Double) value);
					break;

				case 8:
				case 9:
				case 10:
					printedVal = DogmaUtil.dateToString(att.getEnvId(), (Date) value);
					break;
				}

				// Each cell carries the translated attribute label under the "name" property.
				cells.add(new AjaxCell(printedVal).addAProperty("name", name));
			}

			return new AjaxRow(cells);

		} catch (DogmaException ex) {
			this.processException(request, ex);
		}

		// Returned only after an exception has been processed.
		return null;
	}

	@Override
	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer newProId) {
		proId = newProId;
	}

	public String getCancelProcessTitle() {
		return this.processTitle;
	}

	public String getCancelProcessDesc() {
		return this.processDesc;
	}

	public String getCancelProcessImg() {
		return this.processImg;
	}

	@Override
	public Integer getObjectId() {
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo entity) {
		// The entity is cast to ProcessVo, so a different type here causes a ClassCastException.
		final ProcessVo real = (ProcessVo) entity;
		return real.getProId();
	}

	@Override
	public String getObjectName(BasicVo entity) {
		final ProcessVo real = (ProcessVo) entity;
		return real.getProName();
	}

}
