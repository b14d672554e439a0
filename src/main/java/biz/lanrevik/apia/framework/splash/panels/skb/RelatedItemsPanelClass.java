/*
 * Lists the business entity instances linked by associations to the instance whose id arrives in
 * the dashboard parameter busEntInstId, so results depend on that parameter being set. init reads
 * the administration parameters for amount, association name and direction, and a user-level
 * amount overrides the administrative one. getItems fetches the outgoing or incoming associations,
 * keeps those matching the configured name, stops after amount matches, and loads each related
 * instance with its knowledge-base information. refresh passes a non-empty result to the parent's
 * rendering, and getPossibleValues supplies the two direction choices for PARAM_RELATED_DIRECTION.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Panel that shows related items to the one that
 * is being shown.
 */
public class RelatedItemsPanelClass extends GenericItemsPanel{
	private static final long serialVersionUID = 1739807356749622924L;
	private String associationName;
	/**
	 * These values are what PARAM_RELATED_DIRECTION holds as text and what getPossibleValues
	 * offers; outgoing is used when the parameter is absent.
	 */
	private final static int DIRECTION_OUTGOING = 0;
	private final static int DIRECTION_INCOMING = 1;
	private int direction = DIRECTION_OUTGOING;

	@Override
	public void init()
	{
		setFocusable(true);

		// amount starts at zero, so with no PARAM_AMOUNT from either source getItems breaks on the
		// first matching association and returns an empty list.
		this.amount = 0;
		final DshPnlParameterVo qtyPanelParam = getAdminsitrationParameterValue("PARAM_AMOUNT");
		if (qtyPanelParam != null && qtyPanelParam.getDshPnlParValue() != null)
			amount = qtyPanelParam.getDshPnlVarValueNum();

		final DshPnlParameterVo asocPanelParam = getAdminsitrationParameterValue("PARAM_ASOCIATION");
		if (asocPanelParam != null && asocPanelParam.getDshPnlParValue() != null)
			associationName = asocPanelParam.getDshPnlParValue();

		if (getOwner().getParams() != null)
		{
			// The user's value, found through the owner's unique parameter id, is read after the
			// administration value so it wins when present.
			final UsrDshPnlParameterVo qtyUsrPanelParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_AMOUNT"));
			if (qtyUsrPanelParam != null && qtyUsrPanelParam.getUsrDshPnlVarValueNum() != null)
				amount = qtyUsrPanelParam.getUsrDshPnlVarValueNum();
		}

		final DshPnlParameterVo directionPanelParam = getAdminsitrationParameterValue("PARAM_RELATED_DIRECTION");
		if(directionPanelParam != null && directionPanelParam.getDshPnlParValue() != null)
			direction = Integer.parseInt(directionPanelParam.getDshPnlParValue());
	}

	@Override
	public AjaxFunction refresh(boolean xmlRequest)
	{
		final Collection<BusEntInstanceVo> items = getItems();
		// Null or empty results give a null function instead of rendering an empty list.
		if(CollectionUtil.notEmpty(items))
			return super.refresh(items);
		return null;
	}

	@Override
	Collection<BusEntInstanceVo> getItems() {
		Collection<BusEntInstAsociationVo> associations = null;
		Collection<BusEntInstanceVo>items = new ArrayList<BusEntInstanceVo>();
		getConnectionApia();
		final UserData userData = getUserData();
		final int envId = userData.getEnvironmentId();

		try
		{
			// Only the first value is used as the source instance id; without the parameter an
			// empty list is returned.
			final ArrayList<String> values = (ArrayList<String>) getDashboardParameter("busEntInstId");
			if (values == null)
				return items;

			final Integer busEntInstId = Integer.parseInt(values.get(0));

			if(direction == DIRECTION_INCOMING)
				associations = CoreFacade.getInstance().getBusEntInstIncomingAsociations(envId, busEntInstId);
			else
				associations = CoreFacade.getInstance().getEntInstAsociations(envId, busEntInstId);

			// With amount 2 and five associations of which the second, third and fourth match, qty
			// goes 2, 1, 0 across the matches and the loop breaks on the fourth, returning the
			// second and third.
			int qty = amount;
			for(BusEntInstAsociationVo association : associations)
			{
				// A null or empty association name lets every association through.
				if(associationName != null && !associationName.isEmpty() && !association.getBusEntInstAsocName().equals(associationName))
					continue;

				// The counter drops only for associations that pass the name filter. A negative
				// amount never reaches zero, so it sets no limit.
				if(qty-- == 0)
					break;

				int relatedItemId;

				// The related instance is taken from side A of incoming associations and from side
				// B of outgoing ones.
				if(direction == DIRECTION_INCOMING)
					relatedItemId = association.getBusEntInstIdA();
				else
					relatedItemId = association.getBusEntInstIdB();

				items.add(CoreFacade.getInstance().getBusEntInstanceWithKBInfo(envId, relatedItemId, userData.getUserId(), userData.getLangId()));
			}


		} catch (DogmaException e) {
			// The instances gathered before the exception are still returned.
			e.printStackTrace();
		}
		return items;
	}

	@Override
	public Collection<PossibleValue> getPossibleValues(UserData userData, String name) {

		Collection<PossibleValue> values = null;
		// Any other parameter name yields null; the two labels come from LabelManager for the
		// given user.
		if("PARAM_RELATED_DIRECTION".equals(name)){

			values = new ArrayList<PossibleValue>(2);
			values.add(new PossibleValue(DIRECTION_OUTGOING, LabelManager.getName(userData,"lblPnlParOutgoing")));
			values.add(new PossibleValue(DIRECTION_INCOMING, LabelManager.getName(userData,"lblPnlParIncoming")));

		}
		return values;
	}
}
