package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.DocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean,
		IDocTypePermittedBean {
	private ProDefinitionVo proDefinition = null;

	private Collection<MonProFormVo> monProForms;

	private boolean firstLoad = true;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private SchBusClaActivityVo activity = null;

	/**
	 * Copies the submitted process form onto proDefinition, which must already be set. It creates
	 * any missing notification, pool, message and association objects along the way, so the same
	 * definition can be refilled on every submit.
	 */
	private void fillFromRequest(HttpServletRequestResponse request, boolean filterTree) {
		UserData user = getUserData(request);
		proDefinition.setEnvId(user.getEnvironmentId());
		proDefinition.setPrjIdCmp(getParameterAsInteger(request, "cmbProject"));
		// The process name is always stored upper-cased, whatever case was typed.
		proDefinition.setProNameCmp(getParameterAsString(request, "txtName").toUpperCase());
		proDefinition.setProTitleCmp(getParameterAsString(request, "txtTitle"));
		proDefinition.setProDescCmp(getParameterAsString(request, "txtDesc"));

		if (!StringUtil.isEmpty(getParameterAsString(request, "cmbEntAsoc"))) {

			BusEntProcessVo busEntProPivot = proDefinition.getEntityProcessVo();
			if (busEntProPivot != null) {
				if (busEntProPivot.getBusEntId().toString().equals(getParameterAsString(request, "cmbEntAsoc"))) {
					busEntProPivot.setBusEntIdCmp(Integer.valueOf(getParameterAsString(request, "cmbEntAsoc")));
					busEntProPivot.setBusEntProBeginEntStaId(null);
					busEntProPivot.setBusEntProEndEntStaId(null);

				}
			} else {
				// A new entity association is created only when the definition has none yet. It
				// starts with sync type 1 and the submitted entity id.
				BusEntProcessVo currentBusEntPro = new BusEntProcessVo();
				currentBusEntPro.setEntitySyncType(1);
				currentBusEntPro.setEnvId(user.getEnvironmentId());
				currentBusEntPro.setBusEntId(Integer.valueOf(getParameterAsString(request, "cmbEntAsoc")));
				proDefinition.setEntityProcessVo(currentBusEntPro);
			}

		}

		proDefinition.setQryIdCmp(getParameterAsInteger(request, "cmbQryAsoc"));
		proDefinition.setClaTreIdCmp(getParameterAsInteger(request, "txtCla"));
		proDefinition.setProActionCmp(getParameterAsString(request, "cmbAction"));

		proDefinition.setCalendarIdCmp(getParameterAsInteger(request, "cmbCalendar"));
		// A typed template path takes precedence over the combo selection. The combo is used only
		// when the text field is empty.
		if (!StringUtil.isEmpty(getParameterAsString(request, "txtTemplate"))) {
			proDefinition.setProExeTemplateCmp(getParameterAsString(request, "txtTemplate"));
		} else {
			proDefinition.setProExeTemplateCmp(getParameterAsString(request, "cmbTemplate"));
		}
		proDefinition.setImgPathCmp(getParameterAsString(request, "txtPathImg"));
		proDefinition.setFlagValueCmp(13, getParameterAsBoolean(request, "flagNotAllowCal"));
		proDefinition.setFlagValueCmp(3, getParameterAsBoolean(request, "flagNotShowMenu"));
		proDefinition.setFlagValueCmp(4, getParameterAsBoolean(request, "flagAllowDel"));
		proDefinition.setFlagValueCmp(12, getParameterAsBoolean(request, "chkCreFnc"));
		proDefinition.setFlagValueCmp(9, getParameterAsBoolean(request, "flagMsgProCre"));
		proDefinition.setFlagValueCmp(10, getParameterAsBoolean(request, "flagMsgEntCre"));
		proDefinition.setFlagValueCmp(11, getParameterAsBoolean(request, "flagMsgCustCre"));

		proDefinition.setFlagValueCmp(14, getParameterAsBoolean(request, "flagPubRSS"));
		// flagEmbedSignature maps to two flags: "" turns both 15 and 16 off, "1" turns both on,
		// and "2" turns 15 on and 16 off. Any other value leaves both flags as they were.
		String embedSig = getParameterAsString(request, "flagEmbedSignature");
		if ("".equals(embedSig)) {
			proDefinition.setFlagValueCmp(15, false);
			proDefinition.setFlagValueCmp(16, false);
		} else if ("1".equals(embedSig)) {
			proDefinition.setFlagValueCmp(15, true);
			proDefinition.setFlagValueCmp(16, true);
		} else if ("2".equals(embedSig)) {
			proDefinition.setFlagValueCmp(15, true);
			proDefinition.setFlagValueCmp(16, false);
		}

		// Flag 17 is stored inverted, so a checked flagEnableSocial box writes false.
		proDefinition.setFlagValueCmp(17, !getParameterAsBoolean(request, "flagEnableSocial"));
		proDefinition.setCustomMsgCmp(getParameterAsString(request, "flagMsgCustCreTxt"));
		proDefinition.setFlagValueCmp(14, getParameterAsBoolean(request, "flagPubRSS"));
		// Identifier prefix and suffix settings are only taken from the form while the process has
		// no instances. Once instances exist, the stored values are kept. The numbering setting
		// below is always updated.
		if (!proDefinition.getHasInstance()) {
			proDefinition.setProIdePreCmp(getParameterAsString(request, "radIdePre"));
			proDefinition.setProIdePreFixCmp(getParameterAsString(request, "txtIdePre"));
			proDefinition.setProIdePosCmp(getParameterAsString(request, "radIdePos"));
			proDefinition.setProIdePosFixCmp(getParameterAsString(request, "txtIdePos"));
		}
		proDefinition.setProIdeNumCmp(getParameterAsString(request, "radIdeNum"));

		proDefinition.setAttId1Cmp(getParameterAsInteger(request, "hidAttId1"));
		proDefinition.setAttId2Cmp(getParameterAsInteger(request, "hidAttId2"));
		proDefinition.setAttId3Cmp(getParameterAsInteger(request, "hidAttId3"));
		proDefinition.setAttId4Cmp(getParameterAsInteger(request, "hidAttId4"));
		proDefinition.setAttId5Cmp(getParameterAsInteger(request, "hidAttId5"));

		proDefinition.setAttIdNum1Cmp(getParameterAsInteger(request, "hidAttIdNum1"));
		proDefinition.setAttIdNum2Cmp(getParameterAsInteger(request, "hidAttIdNum2"));
		proDefinition.setAttIdNum3Cmp(getParameterAsInteger(request, "hidAttIdNum3"));

		proDefinition.setAttIdDte1Cmp(getParameterAsInteger(request, "hidAttIdDte1"));
		proDefinition.setAttIdDte2Cmp(getParameterAsInteger(request, "hidAttIdDte2"));
		proDefinition.setAttIdDte3Cmp(getParameterAsInteger(request, "hidAttIdDte3"));

		// Only attribute slots with an id produce an entry, in slot order: five general, then
		// three numeric, then three date. If no slot is filled, an empty collection replaces the
		// previous attributes.
		Collection<AttributeVo> customAttrs = new ArrayList<AttributeVo>();
		AttributeVo att = null;

		if (proDefinition.getAttId1() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId1());
			att.setAttName(getParameterAsString(request, "txtAttName1"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel1"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId2() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId2());
			att.setAttName(getParameterAsString(request, "txtAttName2"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel2"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId3() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId3());
			att.setAttName(getParameterAsString(request, "txtAttName3"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel3"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId4() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId4());
			att.setAttName(getParameterAsString(request, "txtAttName4"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel4"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId5() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId5());
			att.setAttName(getParameterAsString(request, "txtAttName5"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel5"));
			customAttrs.add(att);
		} 
		if (proDefinition.getAttIdNum1() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdNum1());
			att.setAttName(getParameterAsString(request, "txtAttNameNum1"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelNum1"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdNum2() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdNum2());
			att.setAttName(getParameterAsString(request, "txtAttNameNum2"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelNum2"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdNum3() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdNum3());
			att.setAttName(getParameterAsString(request, "txtAttNameNum3"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelNum3"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdDte1() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdDte1());
			att.setAttName(getParameterAsString(request, "txtAttNameDte1"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelDte1"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdDte2() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdDte2());
			att.setAttName(getParameterAsString(request, "txtAttNameDte2"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelDte2"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdDte3() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdDte3());
			att.setAttName(getParameterAsString(request, "txtAttNameDte3"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelDte3"));
			customAttrs.add(att);
		}
		proDefinition.setProAttributes(customAttrs);
		proDefinition.setProDefinitionXml(getParameterAsString(request, "txtMap"));

		// Durations are kept in hours, and a missing day or hour field counts as 0. For example, 2
		// days and 5 hours gives 2*24+5 = 53.
		Integer days = getParameterAsInteger(request, "iniAtrDay");
		if (days == null) {
			days = 0;
		}
		Integer hours = getParameterAsInteger(request, "iniAtrHour");
		if (hours == null) {
			hours = 0;
		}
		proDefinition.setProMaxDurationCmp((days * 24) + hours);
		days = getParameterAsInteger(request, "iniAlertDay");
		if (days == null) {
			days = 0;
		}
		hours = getParameterAsInteger(request, "iniAlertHour");
		if (hours == null) {
			hours = 0;
		}
		proDefinition.setProAlertDurationCmp((days * 24) + hours);

		boolean notifMail = getParameterAsBoolean(request, "chkNotifEmail");
		boolean notifMsg = getParameterAsBoolean(request, "chkNotifMsg");
		boolean notifChat = getParameterAsBoolean(request, "chkNotifChat");

		// The alert type is derived from the three channel checkboxes together, not from one
		// field.
		proDefinition.calculateProAlertType(notifMail, notifMsg, notifChat);
		proDefinition.setFlagValueCmp(6, getParameterAsBoolean(request, "chkRelTsk"));
		// The reassignment pool is kept only while chkReaPool is checked. Unchecking it writes
		// null.
		proDefinition.setProGruReasignCmp(getParameterAsBoolean(request, "chkReaPool") ? getParameterAsInteger(request,
				"cmbReaPool") : null);

		// proNotAdd becomes true as soon as one recipient group's notification is non-empty.
		// Together with the pool lists, it decides flag 5.
		boolean proNotAdd = false;
		// There is one notification object per recipient code ("U", "P", "E", "A", "T") in the
		// generic map. It is created and registered on first use and reused on later submits, so
		// only its event values and ids are rewritten.
		ProNotificationVo proNot = (ProNotificationVo) proDefinition.getProNotGeneric().get("U");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("U", proNot);
			proNot.setProNotTo("U");
			proNot.setEnvId(user.getEnvironmentId());
		}

		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		// Checkbox events are encoded as -2 when checked and -1 when not.
		proNot.setProNotOnEnd(getParameterAsBoolean(request, "chkUE") ? -2 : -1);
		proNot.setProNotOnAlert(getParameterAsBoolean(request, "chkUA") ? -2 : -1);
		proNot.setProNotOnOverdue(getParameterAsBoolean(request, "chkUO") ? -2 : -1);
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = (ProNotificationVo) proDefinition.getProNotGeneric().get("P");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("P", proNot);
			proNot.setProNotTo("P");
			proNot.setEnvId(user.getEnvironmentId());
		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		// A combo value of 0 means the level is taken from the matching levX combo instead. cmbPE,
		// cmbPA and cmbPO must always be sent, because equals is called on the parsed value.
		proNot.setProNotOnEnd(getParameterAsInteger(request, "cmbPE").equals(0) ? getParameterAsInteger(request,
				"levXcmbPE") : getParameterAsInteger(request, "cmbPE"));
		proNot.setProNotOnAlert(getParameterAsInteger(request, "cmbPA").equals(0) ? getParameterAsInteger(request,
				"levXcmbPA") : getParameterAsInteger(request, "cmbPA"));
		proNot.setProNotOnOverdue(getParameterAsInteger(request, "cmbPO").equals(0) ? getParameterAsInteger(request,
				"levXcmbPO") : getParameterAsInteger(request, "cmbPO"));
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = (ProNotificationVo) proDefinition.getProNotGeneric().get("E");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("E", proNot);
			proNot.setProNotTo("E");
			proNot.setEnvId(user.getEnvironmentId());
		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		proNot.setProNotOnCreate(getParameterAsBoolean(request, "chkEC") ? -2 : -1);
		proNot.setProNotOnEnd(getParameterAsBoolean(request, "chkEE") ? -2 : -1);
		proNot.setProNotOnAlert(getParameterAsBoolean(request, "chkEA") ? -2 : -1);
		proNot.setProNotOnOverdue(getParameterAsBoolean(request, "chkEO") ? -2 : -1);
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = (ProNotificationVo) proDefinition.getProNotGeneric().get("A");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("A", proNot);
			proNot.setProNotTo("A");
			proNot.setEnvId(user.getEnvironmentId());

		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());
		proNot.setProNotOnAlert(getParameterAsBoolean(request, "chkAA") ? -2 : -1);
		proNot.setProNotOnOverdue(getParameterAsBoolean(request, "chkAO") ? -2 : -1);
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = (ProNotificationVo) proDefinition.getProNotGeneric().get("T");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("T", proNot);
			proNot.setProNotTo("T");
			proNot.setEnvId(user.getEnvironmentId());
		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		// The "T" group is filled the same way but is not checked for proNotAdd.
		proNot.setProNotOnAlert(getParameterAsInteger(request, "cmbTA").equals(0) ? getParameterAsInteger(request,
				"levXcmbTA") : getParameterAsInteger(request, "cmbTA"));
		proNot.setProNotOnOverdue(getParameterAsInteger(request, "cmbTO").equals(0) ? getParameterAsInteger(request,
				"levXcmbTO") : getParameterAsInteger(request, "cmbTO"));

		// checkedPoolAdd becomes true once any of the four pool lists below is non-empty.
		boolean checkedPoolAdd = false;
		Collection<ProNotPoolVo> proNotPool = new ArrayList<ProNotPoolVo>();

		// The pool list format is entries separated by ";", each written as "id·name". For
		// example, "12·Sales;15·Support" gives pools 12 and 15. Each entry must contain the
		// separator and a numeric id, or parsing fails.
		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdC"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdC"), ";");
			if (pools != null) {
				String[] poolPara = null;
				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					poolPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(poolPara[0]));
					pool.setPoolName(poolPara[1]);
					// Create-event pools also carry the process id, version and sync type 2.
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_CREATE);
					pool.setProId(proDefinition.getProId());
					pool.setProVerId(proDefinition.getProVerId());
					pool.setEntitySyncType(2);
					proNotPool.add(pool);
				}
			}
		}

		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		// Each event's pool list is rebuilt from scratch, so pools left out of the form are
		// dropped.
		proDefinition.setProNotPoolCreate(proNotPool);

		proNotPool = new ArrayList<ProNotPoolVo>();
		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdE"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdE"), ";");
			if (pools != null) {
				String[] poolPara = null;
				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					poolPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(poolPara[0]));
					pool.setPoolName(poolPara[1]);
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_END);
					proNotPool.add(pool);
				}
			}
		}
		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		proDefinition.setProNotPoolEnd(proNotPool);

		proNotPool = new ArrayList<ProNotPoolVo>();

		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdA"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdA"), ";");
			if (pools != null) {
				String[] poolPara = null;
				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					poolPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(poolPara[0]));
					pool.setPoolName(poolPara[1]);
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_ALERT);
					proNotPool.add(pool);
				}
			}
		}

		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		proDefinition.setProNotPoolAlert(proNotPool);

		proNotPool = new ArrayList<ProNotPoolVo>();

		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdO"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdO"), ";");
			if (pools != null) {
				String[] pholPara = null;

				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					pholPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(pholPara[0]));
					pool.setPoolName(pholPara[1]);
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE);
					proNotPool.add(pool);
				}
			}
		}

		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		proDefinition.setProNotPoolOverdue(proNotPool);

		// Flag 5 is set only when an alert type exists and at least one notification or pool was
		// configured.
		proDefinition.setFlagValueCmp(5, proDefinition.getProAlertType() != null
				&& ((checkedPoolAdd || proNotAdd) ? true : false));

		// An empty message map is created when missing and then read back. This makes the puts
		// below land in the map held by proDefinition.
		HashMap<String, ProNotMessageVo> proNotMes = proDefinition.getProNotMessages();
		if (proNotMes == null) {
			proDefinition.setProNotMessages(new ArrayList<ProNotMessageVo>(), user.getEnvironmentId(),
					user.getLabelSetId(), user.getLangId());
			proNotMes = proDefinition.getProNotMessages();
		}
		// There is one message per event, created once with the user's environment, language and
		// label set, then reused. Only its text, subject and ids are refreshed here.
		ProNotMessageVo proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_CREATE, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());

		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextC"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubC"));

		proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_END);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_END);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_END, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());
		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextE"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubE"));

		proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_ALERT, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());
		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextA"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubA"));

		proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());
		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextO"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubO"));

		// Unchecked boxes are not sent at all, and checked ones arrive as "on", so anything else
		// counts as false.
		proDefinition.setFlagValue(20, ("on").equals(getParameterAsString(request, "chckShowMeta", false)));
		proDefinition.setFlagValue(19, ("on").equals(getParameterAsString(request, "chckShowPerm", false)));
		proDefinition.setFlagValue(23, ("on").equals(getParameterAsString(request, "chckShowColPerm", false)));
		proDefinition.setFlagValue(25, ("on").equals(getParameterAsString(request, "chckShowColMeta", false)));
		proDefinition.setFlagValue(24, ("on").equals(getParameterAsString(request, "chckShowColFldStrc", false)));
		proDefinition.setFlagStringValue(22, getParameterAsString(request, "showFldBttn", false));
		proDefinition.setFlagStringValue(21, getParameterAsString(request, "showFldStrc", false));
		proDefinition.setFlagStringValue(18, getParameterAsString(request, "showMonDoc", false));
		proDefinition.setCusDocMonId(getParameterAsInteger(request, "cusMonSelect"));

		// Forms are ordered by their position in txtFormsId, starting at 1. For example, "3·A;7·B"
		// gives form 3 order 1 and form 7 order 2. An empty field clears the list.
		Collection<MonProFormVo> proMonForm = new ArrayList<MonProFormVo>();

		if (!StringUtil.isEmpty(getParameterAsString(request, "txtFormsId"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "txtFormsId"), ";");
			if (pools != null) {
				String[] pholPara = null;
				int posicion = 1;
				MonProFormVo pool = null;
				for (String varPool : pools) {
					pholPara = StringUtil.split(varPool, "·");
					pool = new MonProFormVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setFrmId(Integer.valueOf(pholPara[0]));
					pool.setFrmName(pholPara[1]);
					pool.setProId(proDefinition.getProId());
					pool.setProVerId(proDefinition.getProVerId());
					pool.setProFrmOrder(posicion);
					posicion++;
					proMonForm.add(pool);
				}
			}
		}
		proDefinition.setMonProForms(proMonForm);
		// The bean keeps the same collection instance that was handed to proDefinition.
		this.monProForms = proMonForm;
		// Only an isBpmn value of exactly 1 counts as deletable. A null value or any other number
		// does not.
		boolean canBeDeleted = Integer.valueOf(1).equals(proDefinition.getIsBpmn());
		Integer supportedObjects = resolveFlag(canBeDeleted);
		PermissionBean.getInstance().processHttp(request, this, supportedObjects);

		// Cube changes are ignored on the first load and handled only when the page reports
		// cubeChanged.
		if (!firstLoad) {
			boolean cubeChanged = getParameterAsBoolean(request, "cubeChanged");
			if (cubeChanged) {
				boolean createNewCube = getParameterAsBoolean(request, "chkCreCube");
				if (createNewCube) {
					// Creating a new cube takes priority over deleting the current one.
					buildCubeFromRequest(request);
				} else if (this.cube != null) {
					// The cube id and the cached schema, cube and activity are cleared only after
					// the schema data was deleted. On failure they are kept and an error message
					// is added instead.
					if (deleteSchemaData(request, user.getUserId())) {
						proDefinition.setCubeId(null);
						schema = null;
						cube = null;
						activity = null;
					} else {
						addMessage("Error al eliminar el cubo");
					}
				}
			}
		}

		// Document type permissions are processed last, after all process fields have been filled.
		new DocTypePermittedBean().processHttp(request, this);
	}
}
