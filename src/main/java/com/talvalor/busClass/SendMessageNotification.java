/*
 * Sends a message notification to the groups named in GROUPS. It returns without sending when
 * MESSAGE is null or empty, when GROUPS yields null, or when no group was collected. Group names
 * come either as one comma-separated string or as a collection whose null and non-String elements
 * are skipped. Each name is resolved with getGroup.
 */
package com.talvalor.busClass;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class SendMessageNotification extends ApiaAbstractClass {


	@Override
	protected void executeClass() throws BusClassException {
		String message = getParameter("MESSAGE").getValuesAsString();
		
		Collection<?> groupNamesOrVos = getParameter("GROUPS").getValues();

		if (message == null || message.length() == 0) {
			return;
		}
		
		if(groupNamesOrVos==null){
			return;
		}
		Collection groups = new ArrayList();
		if (((Object) groupNamesOrVos) instanceof String) {
			String groupNameOrVo = (String) (Object) groupNamesOrVos;
			
			if (StringUtil.isEmpty(groupNameOrVo)) {
				return;
			} else {
				String groupNamesOrVos1[] = StringUtil.split(groupNameOrVo, ",", false);
				for (String nameOrVo : groupNamesOrVos1) {
					// Any empty entry the split yields is skipped rather than looked up as a
					// group.
					if (StringUtil.isEmpty(nameOrVo)) {
						continue;
					}
					groups.add(getGroup(nameOrVo));
				}
			}
		}else if (groupNamesOrVos instanceof Collection<?>) {
			Collection<?> groupNames = (Collection<?>) groupNamesOrVos;
			for (Object obj : groupNames) {
				if (obj == null) {
					continue;
				}
				if (!(obj instanceof String)) {
					continue;
				}
				groups.add(getGroup((String) obj));
			}
		}
		
		
		if (CollectionUtil.isEmpty(groups)) {
			return;
		}
		sendMessageNotification(groups, message);

	}

}
