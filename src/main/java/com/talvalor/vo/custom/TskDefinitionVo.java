/*
 * Stores a task's notification setup on top of the inherited task data: recipient pools for each
 * event, generic notification settings for each recipient code, and messages for each event. The
 * bulk setTskNotPools sorts a flat pool list into nine collections by event code, and
 * getTskNotPools() merges them back into one list grouped by event. setTskNotGeneric and
 * setTskNotMessages first seed their maps with a default entry for each known key and then lay
 * supplied items over them, so later lookups by those keys find an entry. compareNotifications and
 * compareMessages then tag the stored entries with sync types by matching them against an incoming
 * list, so the seeding setters must run before them.
 */
package com.talvalor.vo.custom;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskDocEventsVo;
import com.talvalor.vo.TskDocFieldsVo;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotPoolVo;
import com.talvalor.vo.TskNotificationVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Implements IFlags by passing getFlags and setFlags through to the inherited task flag string, so
 * both views read and write the same value.
 */
public class TskDefinitionVo extends TaskVo implements IFlags {
	private static final long serialVersionUID = 7588312275409539757L;
	
	/**
	 * Holds one pool per notification event. Each pool is null until a pool setter runs, and the
	 * getters return the field itself, so changes a caller makes show up here.
	 */
	private Collection<TskNotPoolVo> tskNotPoolAsign;
	private Collection<TskNotPoolVo> tskNotPoolCompleat;
	private Collection<TskNotPoolVo> tskNotPoolAcquired;
	private Collection<TskNotPoolVo> tskNotPoolRelease;
	private Collection<TskNotPoolVo> tskNotPoolAlert;
	private Collection<TskNotPoolVo> tskNotPoolOverdue;
	private Collection<TskNotPoolVo> tskNotPoolReasign;
	private Collection<TskNotPoolVo> tskNotPoolElevate;
	private Collection<TskNotPoolVo> tskNotPoolDelegate;
		
	private Collection<TskDocEventsVo> tskDocEvents;
	private TskDocFieldsVo tskDocFields;
	/**
	 * Keyed by the recipient code from getTskNotTo. setTskNotGeneric seeds the keys U, P, E and T.
	 */
	private HashMap<String,TskNotificationVo> tskNotGeneric;
	/**
	 * Keyed by event code. It stays null until setTskNotMessages or setTskNotMessage runs, and
	 * getTskNotMessage and the default-message getters read it directly, so one of those setters
	 * must run first.
	 */
	private HashMap<String,TskNotMessageVo> tskNotMessages;
	
	
	public String getFlags(){
		return this.getTskFlags();
	}
	
	public void setFlags(String flg){
		this.setTskFlags(flg);
	}
	
	/**
	 * Replaces all nine pools with new empty lists before sorting, even when the argument is null,
	 * so earlier contents are discarded. Each item goes to the pool whose event code it matches,
	 * and an item that matches none of the nine codes is dropped. Example: items coded ALERT,
	 * ALERT and DELEGATE leave the alert pool with two entries, the delegate pool with one and the
	 * other seven empty.
	 */
	public void setTskNotPools(Collection<TskNotPoolVo> tsknotity){
		tskNotPoolAsign = new ArrayList<TskNotPoolVo>();
		tskNotPoolCompleat = new ArrayList<TskNotPoolVo>();
		tskNotPoolAlert = new ArrayList<TskNotPoolVo>();
		tskNotPoolOverdue = new ArrayList<TskNotPoolVo>();
		tskNotPoolRelease = new ArrayList<TskNotPoolVo>();
		tskNotPoolAcquired = new ArrayList<TskNotPoolVo>();
		tskNotPoolReasign = new ArrayList<TskNotPoolVo>();
		tskNotPoolElevate = new ArrayList<TskNotPoolVo>();
		tskNotPoolDelegate = new ArrayList<TskNotPoolVo>();
		
		// With null input the nine pools are left empty rather than null, so
		// getTskNotPools(String) then returns an empty list for any known event.
		if(tsknotity != null){
			for (TskNotPoolVo tskNotPoolVo : tsknotity) {
				if(TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolAcquired.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolAlert.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolCompleat.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_ASIGN.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolAsign.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolOverdue.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_RELEASE.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolRelease.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_REASIGN.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolReasign.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolElevate.add(tskNotPoolVo);
				}else if(TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE.equals(tskNotPoolVo.getTskNotEvent())){
					tskNotPoolDelegate.add(tskNotPoolVo);
				}
			}
		}
	}
	
	/**
	 * For every event, the given collection is stored as is, not copied. An unknown key
	 * leaves every pool unchanged.
	 */
	public void setTskNotPools(String key, Collection<TskNotPoolVo> tsknotify){
		// A null collection is stored as null, and getTskNotPools() skips null pools when merging.
		if(TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED.equals(key)){
			tskNotPoolAcquired = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(key)){
			tskNotPoolAlert = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT.equals(key)){
			tskNotPoolCompleat = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_ASIGN.equals(key)){
			tskNotPoolAsign = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(key)){
			tskNotPoolOverdue = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_RELEASE.equals(key)){
			tskNotPoolRelease = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_REASIGN.equals(key)){
			tskNotPoolReasign = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE.equals(key)){
			tskNotPoolElevate = tsknotify;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE.equals(key)){
			tskNotPoolDelegate = tsknotify;
		}
		
	}
	
	/**
	 * Returns null for an event with no entry.
	 */
	public TskNotMessageVo getTskNotMessage(String event){
		return tskNotMessages.get(event);
	}
	
	/**
	 * Returns the stored pool itself, not a copy. The result is null for an unknown event or for a
	 * pool that was never set.
	 */
	public Collection<TskNotPoolVo> getTskNotPools(String event){
		if(TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED.equals(event)){
			return tskNotPoolAcquired;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)){
			return tskNotPoolAlert;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT.equals(event)){
			return tskNotPoolCompleat;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_ASIGN.equals(event)){
			return tskNotPoolAsign;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)){
			return tskNotPoolOverdue;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_RELEASE.equals(event)){
			return tskNotPoolRelease;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_REASIGN.equals(event)){
			return tskNotPoolReasign;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE.equals(event)){
			return tskNotPoolElevate;
		}else if(TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE.equals(event)){
			return tskNotPoolDelegate;
		}
		return null;
	}
	
	/**
	 * Builds a new list by adding the pools in a fixed order: assign, complete, alert, overdue,
	 * release, acquired, reassign, elevate, delegate. Null pools are skipped. The result is
	 * grouped by event, not in the order items were first given, though items keep their order
	 * within each pool.
	 */
	public Collection<TskNotPoolVo> getTskNotPools(){
		Collection<TskNotPoolVo> list = new ArrayList<TskNotPoolVo>();
		
		if(tskNotPoolAsign != null){
			list.addAll(tskNotPoolAsign);
		}
		
		if(tskNotPoolCompleat != null){
			list.addAll(tskNotPoolCompleat);
		}
		
		if(tskNotPoolAlert != null){
			list.addAll(tskNotPoolAlert);
		}
		
		if(tskNotPoolOverdue != null){
			list.addAll(tskNotPoolOverdue);
		}
		
		if(tskNotPoolRelease != null){
			list.addAll(tskNotPoolRelease);
		}
		
		if(tskNotPoolAcquired != null){
			list.addAll(tskNotPoolAcquired);
		}
		
		if(tskNotPoolReasign != null){
			list.addAll(tskNotPoolReasign);
		}
		
		if(tskNotPoolElevate != null){
			list.addAll(tskNotPoolElevate);
		}
		
		if(tskNotPoolDelegate != null){
			list.addAll(tskNotPoolDelegate);
		}
		
		return list;
	}
	
	/**
	 * Rebuilds the map with one default entry for each of the recipient codes U, P, E and T, all
	 * built with the given type, then lays the supplied items over them by recipient code. A
	 * LinkedHashMap keeps insertion order, and replacing a default keeps its place, so
	 * getTskNotGenericCol lists U, P, E and T first. An item with another code is appended after
	 * them, and for duplicate codes the last item wins.
	 */
	public void setTskNotGeneric(Collection<TskNotificationVo> tskNotifyGen, Integer type){
		tskNotGeneric = new LinkedHashMap<String,TskNotificationVo>();
		tskNotGeneric.put("U", new TskNotificationVo("U", type));
		tskNotGeneric.put("P", new TskNotificationVo("P", type));
		tskNotGeneric.put("E", new TskNotificationVo("E", type));
		tskNotGeneric.put("T", new TskNotificationVo("T", type));
		if(tskNotifyGen != null){
			for (TskNotificationVo tskNotificationVo : tskNotifyGen) {
				tskNotGeneric.put(tskNotificationVo.getTskNotTo(), tskNotificationVo);
			}
		}
	}
	
	
	/**
	 * Seeds a default message for each of the nine events and for the on-close key, all built from
	 * the same three configuration values, then lays the supplied messages over them by event
	 * code. Later items with the same event replace earlier ones. After this runs, each known
	 * event has an entry for the getProNotDefaultMessage methods to read.
	 */
	public void setTskNotMessages(Collection<TskNotMessageVo> tsknotmessage, Integer tskConfigTp, Integer tskNotAssign, Integer tskNotRelease){
		tskNotMessages = new LinkedHashMap<String,TskNotMessageVo>();
		
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_ALERT ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ALERT , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE , tskConfigTp, tskNotAssign, tskNotRelease));
		tskNotMessages.put(TskNotMessageVo.NOTIFICATION_MESSAGE_ON_CLOSE ,new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_MESSAGE_ON_CLOSE , tskConfigTp, tskNotAssign, tskNotRelease));

		
		if(tsknotmessage != null){
			for (TskNotMessageVo tskNotMessageVo : tsknotmessage) {
				tskNotMessages.put(tskNotMessageVo.getTskNotEvent(), tskNotMessageVo);
			}
		}
	}
	
	
	/**
	 * Adds one message or replaces the one with the same event code, and ignores null input. If no
	 * map exists yet, it creates a plain HashMap, which does not keep insertion order, unlike the
	 * map built by setTskNotMessages.
	 */
	public void setTskNotMessage( TskNotMessageVo tskNotMessageVo){
		if(tskNotMessageVo != null){
			if(tskNotMessages == null){tskNotMessages = new HashMap<String,TskNotMessageVo>();}
			tskNotMessages.put(tskNotMessageVo.getTskNotEvent(), tskNotMessageVo);
		}
	}
	
	/**
	 * Copies the map values into a new list in map order. tskNotGeneric must already be set.
	 */
	public Collection<TskNotificationVo> getTskNotGenericCol(){
		Collection <TskNotificationVo> lst = new ArrayList<TskNotificationVo>(tskNotGeneric.size());
		lst.addAll(tskNotGeneric.values());
		return lst;
	}
	
	/**
	 * Tags stored generic notifications with a sync type by matching each incoming item to a
	 * stored one by recipient code. A stored entry must exist for every incoming code, which holds
	 * for U, P, E and T after setTskNotGeneric. Stored empty and incoming not empty gives
	 * addSyncType. Incoming empty and stored not empty gives delSyncType. Both empty, or isSame
	 * true, gives 0. Any other difference gives 3. Stored entries that no incoming item matches
	 * keep their previous sync type.
	 */
	public void compareNotifications(Collection<TskNotificationVo> notifyLst, int delSyncType, int addSyncType){
		if(notifyLst != null && notifyLst.size() > 0){
			for (TskNotificationVo notificationVo : notifyLst) {
				TskNotificationVo notBase = tskNotGeneric.get(notificationVo.getTskNotTo());

                    if(notBase.isEmpty() && !notificationVo.isEmpty()){
						notBase.setEntitySyncType(addSyncType);
					}else if(notificationVo.isEmpty() && !notBase.isEmpty()){
						notBase.setEntitySyncType(delSyncType);

					}else if(notificationVo.isEmpty() && notBase.isEmpty()){
						notBase.setEntitySyncType(0);
					}else if(!notBase.isSame(notificationVo)){
						notBase.setEntitySyncType(3);
					}else{
						notBase.setEntitySyncType(0);
					}

			}
		}else{
			// A null or empty incoming list tags every stored entry: non-empty entries get
			// delSyncType and empty ones get addSyncType.
			for (TskNotificationVo notBase : tskNotGeneric.values()) {

                if(!notBase.isEmpty() ){

					notBase.setEntitySyncType(delSyncType);
				}else{
					notBase.setEntitySyncType(addSyncType);
				}

			}
		}
	}
	
	
	/**
	 * Applies the same comparison as compareNotifications to the message map, keyed by event code.
	 * It first tags every non-empty stored message with 2, so a non-empty message that no incoming
	 * item matches ends up with 2 rather than its earlier value.
	 */
	public void compareMessages(Collection<TskNotMessageVo> msgLst, int delSyncType, int addSyncType){
		if(tskNotMessages != null && tskNotMessages.keySet() != null){
			for (TskNotMessageVo messageVo : tskNotMessages.values()) {
				if(!messageVo.isEmpty()){
					messageVo.setEntitySyncType(2);
				}
			}
		}
		
		if(msgLst != null && msgLst.size() > 0){
			for (TskNotMessageVo tskNotMessageVo : msgLst) {
				// A stored message must exist for every incoming event code. setTskNotMessages
				// provides the nine events and the on-close key.
				TskNotMessageVo msgBase = tskNotMessages.get(tskNotMessageVo.getTskNotEvent());

                    if(msgBase.isEmpty() && !tskNotMessageVo.isEmpty()){
						msgBase.setEntitySyncType(addSyncType);
					}else if(tskNotMessageVo.isEmpty() && !msgBase.isEmpty()){
						msgBase.setEntitySyncType(delSyncType);

					}else if(tskNotMessageVo.isEmpty() && msgBase.isEmpty()){
						msgBase.setEntitySyncType(0);
					}else if(!msgBase.isSame(tskNotMessageVo)){
						msgBase.setEntitySyncType(3);
					}else{
						msgBase.setEntitySyncType(0);
					}

			}
		}else{
			// With a null or empty list, this overwrites the 2 set above: non-empty messages get
			// delSyncType and empty ones get addSyncType. The message map must not be null here.
			for (TskNotMessageVo msgBase : tskNotMessages.values()) {

                    if(!msgBase.isEmpty()){
						msgBase.setEntitySyncType(delSyncType);
					}else{
						msgBase.setEntitySyncType(addSyncType);
					}

			}
		}
	}

	/**
	 * @return the tskNotGeneric
	 */
	public HashMap<String, TskNotificationVo> getTskNotGeneric() {
		// Returns the stored map itself, not a copy.
		return tskNotGeneric;
	}

	/**
	 * @param tskNotGeneric the tskNotGeneric to set
	 */
	public void setTskNotGeneric(HashMap<String, TskNotificationVo> tskNotGeneric) {
		// Replaces the map outright, so the U, P, E and T defaults exist afterwards only if the
		// given map has them, and compareNotifications needs entries for whatever codes it
		// receives.
		this.tskNotGeneric = tskNotGeneric;
	}

	/**
	 * @return the tskNotMessages
	 */
	public HashMap<String, TskNotMessageVo> getTskNotMessages() {
		return tskNotMessages;
	}

	/**
	 * @param tskNotMessages the tskNotMessages to set
	 */
	public void setTskNotMessages(HashMap<String, TskNotMessageVo> tskNotMessages) {
		// Replaces the map outright, so the per-event defaults that the getProNotDefaultMessage
		// methods read exist only if the given map holds them.
		this.tskNotMessages = tskNotMessages;
	}

	/**
	 * @return the tskNotPoolAcquired
	 */
	public Collection<TskNotPoolVo> getTskNotPoolAcquired() {
		return tskNotPoolAcquired;
	}

	/**
	 * @param tskNotPoolAcquired the tskNotPoolAcquired to set
	 */
	public void setTskNotPoolAcquired(
			Collection<TskNotPoolVo> tskNotPoolAcquired) {
		this.tskNotPoolAcquired = tskNotPoolAcquired;
	}

	/**
	 * @return the tskNotPoolAlert
	 */
	public Collection<TskNotPoolVo> getTskNotPoolAlert() {
		return tskNotPoolAlert;
	}

	/**
	 * @param tskNotPoolAlert the tskNotPoolAlert to set
	 */
	public void setTskNotPoolAlert(Collection<TskNotPoolVo> tskNotPoolAlert) {
		this.tskNotPoolAlert = tskNotPoolAlert;
	}

	/**
	 * @return the tskNotPoolAsign
	 */
	public Collection<TskNotPoolVo> getTskNotPoolAsign() {
		return tskNotPoolAsign;
	}

	/**
	 * @param tskNotPoolAsign the tskNotPoolAsign to set
	 */
	public void setTskNotPoolAsign(Collection<TskNotPoolVo> tskNotPoolAsign) {
		this.tskNotPoolAsign = tskNotPoolAsign;
	}

	/**
	 * @return the tskNotPoolCompleat
	 */
	public Collection<TskNotPoolVo> getTskNotPoolCompleat() {
		return tskNotPoolCompleat;
	}

	/**
	 * @param tskNotPoolCompleat the tskNotPoolCompleat to set
	 */
	public void setTskNotPoolCompleat(Collection<TskNotPoolVo> tskNotPoolCompleat) {
		this.tskNotPoolCompleat = tskNotPoolCompleat;
	}

	/**
	 * @return the tskNotPoolOverdue
	 */
	public Collection<TskNotPoolVo> getTskNotPoolOverdue() {
		return tskNotPoolOverdue;
	}

	/**
	 * @param tskNotPoolOverdue the tskNotPoolOverdue to set
	 */
	public void setTskNotPoolOverdue(Collection<TskNotPoolVo> tskNotPoolOverdue) {
		this.tskNotPoolOverdue = tskNotPoolOverdue;
	}

	/**
	 * @return the tskNotPoolRelease
	 */
	public Collection<TskNotPoolVo> getTskNotPoolRelease() {
		return tskNotPoolRelease;
	}

	/**
	 * @param tskNotPoolRelease the tskNotPoolRelease to set
	 */
	public void setTskNotPoolRelease(Collection<TskNotPoolVo> tskNotPoolRelease) {
		this.tskNotPoolRelease = tskNotPoolRelease;
	}

	/**
	 * @return the tskNotPoolDelegate
	 */
	public Collection<TskNotPoolVo> getTskNotPoolDelegate() {
		return tskNotPoolDelegate;
	}

	/**
	 * @param tskNotPoolDelegate the tskNotPoolDelegate to set
	 */
	public void setTskNotPoolDelegate(Collection<TskNotPoolVo> tskNotPoolDelegate) {
		this.tskNotPoolDelegate = tskNotPoolDelegate;
	}


	/**
	 * @return the tskNotPoolElevate
	 */
	public Collection<TskNotPoolVo> getTskNotPoolElevate() {
		return tskNotPoolElevate;
	}


	/**
	 * @param tskNotPoolElevate the tskNotPoolElevate to set
	 */
	public void setTskNotPoolElevate(Collection<TskNotPoolVo> tskNotPoolElevate) {
		this.tskNotPoolElevate = tskNotPoolElevate;
	}


	/**
	 * @return the tskNotPoolReasign
	 */
	public Collection<TskNotPoolVo> getTskNotPoolReasign() {
		return tskNotPoolReasign;
	}


	/**
	 * @param tskNotPoolReasign the tskNotPoolReasign to set
	 */
	public void setTskNotPoolReasign(Collection<TskNotPoolVo> tskNotPoolReasign) {
		this.tskNotPoolReasign = tskNotPoolReasign;
	}
	
	
	
	/**
	 * @return the tskDocEvents
	 */
	public Collection<TskDocEventsVo> getTskDocEvents() {
		return tskDocEvents;
	}

	/**
	 * @param tskDocEvents the tskDocEvents to set
	 */
	public void setTskDocEvents(Collection<TskDocEventsVo> tskDocEvents) {
		this.tskDocEvents = tskDocEvents;
	}

	/**
	 * @return the tskDocFields
	 */
	public TskDocFieldsVo getTskDocFields() {
		return tskDocFields;
	}

	/**
	 * @param tskDocFields the tskDocFields to set
	 */
	public void setTskDocFields(TskDocFieldsVo tskDocFields) {
		this.tskDocFields = tskDocFields;
	}

	/**
	 * Looks up the assign message and asks it for its default text, passing its own label set and
	 * language. This needs the message map set and an assign entry present, which
	 * setTskNotMessages ensures.
	 */
	public String getProNotDefaultMessageAsign(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}
	
	/**
	 * Follows the same lookup as the assign variant but for the complete event, and has the same
	 * need for a seeded map.
	 */
	public String getProNotDefaultMessageCompleat(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}

	public String getProNotDefaultMessageAcquired(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}
	
	public String getProNotDefaultMessageRelease(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}

	public String getProNotDefaultMessageAlert(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ALERT);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}
	
	public String getProNotDefaultMessageOverdue(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}
	
	public String getProNotDefaultMessageReasign(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}
	
	public String getProNotDefaultMessageElevate(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}
	
	/**
	 * The last of the nine default-message getters, each of which differs from the others only in
	 * the event key it reads.
	 */
	public String getProNotDefaultMessageDelegate(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE);
		return msg.getDefaultMessage(msg.getLblSet(), msg.getLangId());
	}
	
	/**
	 * Goes through getTskNotDefaultSubject, so the subject does not depend on any stored message.
	 */
	public String getTskNotDefaultSubjectAsign(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN);
	}
	
	public String getTskNotDefaultSubjectCompleat(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT);
	}

	public String getTskNotDefaultSubjectAcquired(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED);
	}
	
	public String getTskNotDefaultSubjectRelease(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE);
	}

	public String getTskNotDefaultSubjectAlert(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_ALERT);
	}
	
	public String getTskNotDefaultSubjectOverdue(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
	}
	
	public String getTskNotDefaultSubjectReasign(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN);
	}
	
	public String getTskNotDefaultSubjectElevate(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE);
	}
	
	public String getTskNotDefaultSubjectDelegate(){
		return getTskNotDefaultSubject(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE);
	}
	
	/**
	 * Passes null for the first two arguments of the static lookup and gives only the event code,
	 * so this object's state plays no part in the subject.
	 */
	public String getTskNotDefaultSubject(String event){
		return TskNotMessageVo.getDefaultSubjectStatic(null, null, event);
	}


	/**
	 * Returns null when the on-close key has no entry or the entry's text is null.
	 * getTskNotMessages() must not return null.
	 */
	public String getCustomOnCloseMessage(){
		TskNotMessageVo msg = getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_MESSAGE_ON_CLOSE);
		if(msg != null){
			return msg.getTskNotMessage();
		}
		return null;
	}

	// 0: flag off, 1: custom on-close message set, 2: flag on without custom message
	public Integer getOnTskCloseOpt(){
		// Example: flag 9 set and an on-close entry with text gives 1. Flag 9 set but no entry, or
		// null text, gives 2. Flag 9 clear gives 0, whatever the messages hold.
		if(!this.getFlagValue(9)){
			return 0;
		}else if(this.getCustomOnCloseMessage() == null){
			return 2;
		}
		return 1;
	}
}
