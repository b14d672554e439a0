/*
 * Accumulates the outcome of a delete operation. It tracks a count of deleted items, lists of
 * items that could not be deleted grouped by reason, and the ids of deleted and not-deleted
 * records. Callers add entries while processing items, then read the collections and flags to
 * report the result. The string lists start empty in the constructor, while the two id lists stay
 * null until their first id is added.
 */
package biz.lanrevik.apia.vo;

import biz.lanrevik.sdk.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;

public class DeleteResultVo {

	private Collection<String> cantDeleteDeps;
	private Collection<String> cantDeletePerm;
	private Collection<String> cantDeleteOther;
	/**
	 * Parallel to cantDeleteOther: addCantDeleteOther appends to both, so index i of one pairs
	 * with index i of the other.
	 */
	private Collection<String> cantDeleteOtherMsg;
	private Collection<String> cantDeleteOtherWithTOK;
	/**
	 * Parallel to cantDeleteOtherWithTOK in the same way, with both filled together by
	 * addCantDeleteOtherWithTOK.
	 */
	private Collection<String> cantDeleteOtherWithTOKMsg;

	private Collection<String> cantDeleteOtherMsgException;

	/**
	 * Raised by one in incDeleted or by any amount in incAmountDeleted, and replaced outright by
	 * setAmountDeleted; plain int arithmetic wraps on overflow.
	 */
	private int amountDeleted;
	/**
	 * Only setDoneOk changes this, so it stays false unless a caller sets it.
	 */
	private boolean doneOk = false;

	private boolean cantDeleteLoggedEnv;

	// ids
	private Collection<Integer> notDeletedIds;
	private Collection<Integer> deletedIds;

	public DeleteResultVo() {
		this.cantDeleteDeps = new ArrayList<String>();
		this.cantDeletePerm = new ArrayList<String>();
		this.cantDeleteOther = new ArrayList<String>();
		this.cantDeleteOtherMsg = new ArrayList<String>();
		this.cantDeleteOtherWithTOK = new ArrayList<String>();
		this.cantDeleteOtherWithTOKMsg = new ArrayList<String>();
		this.cantDeleteOtherMsgException = new ArrayList<String>();
		this.amountDeleted = 0;

		this.cantDeleteLoggedEnv = false;
	}

	public void incDeleted() {
		this.amountDeleted++;
	}

	public void addCantDeleteDeps(String item) {
		this.cantDeleteDeps.add(item);
	}

	public void addCantDeletePerm(String item) {
		this.cantDeletePerm.add(item);
	}

	public void addCantDeleteOther(String item, String message) {
		this.cantDeleteOther.add(item);
		this.cantDeleteOtherMsg.add(message);
	}

	public void addCantDeleteOtherWithTOK(String item, String message) {
		this.cantDeleteOtherWithTOK.add(item);
		this.cantDeleteOtherWithTOKMsg.add(message);
	}

	public void addCantDeleteOtherMsgException(String item) {
		this.cantDeleteOtherMsgException.add(item);
	}

	public void setAmountDeleted(int amountDeleted) {
		this.amountDeleted = amountDeleted;
	}

	public void incAmountDeleted(int toSum) {
		this.amountDeleted += toSum;
	}

	@SuppressWarnings("unchecked")
	public void addCantDeleteDeps(Collection<?> cantDeleteDeps) {
		CollectionUtil.addAll(this.cantDeleteDeps, (Collection<String>) cantDeleteDeps);
	}

	@SuppressWarnings("unchecked")
	public void addCantDeletePerm(Collection<?> cantDeletePerm) {
		CollectionUtil.addAll(this.cantDeletePerm, (Collection<String>) cantDeletePerm);
	}

	/**
	 * Both id lists are created lazily, so their getters return null, not an empty list, until an
	 * id has been added.
	 */
	public void addNotDeletedId(Integer id) {
		if (this.notDeletedIds == null) {
			this.notDeletedIds = new ArrayList<Integer>(1);
		}
		this.notDeletedIds.add(id);
	}

	public void addDeletedId(Integer id) {
		if (this.deletedIds == null) {
			this.deletedIds = new ArrayList<Integer>(1);
		}
		this.deletedIds.add(id);
	}

	public Collection<String> getCantDeleteDeps() {
		return this.cantDeleteDeps;
	}

	public Collection<String> getCantDeletePerm() {
		return this.cantDeletePerm;
	}

	public Collection<String> getCantDeleteOther() {
		return this.cantDeleteOther;
	}

	public Collection<String> getCantDeleteOtherMsg() {
		return this.cantDeleteOtherMsg;
	}

	public Collection<String> getCantDeleteOtherWithTOK() {
		return this.cantDeleteOtherWithTOK;
	}

	public Collection<String> getCantDeleteOtherWithTOKMsg() {
		return this.cantDeleteOtherWithTOKMsg;
	}

	public Collection<String> getCantDeleteOtherMsgException() {
		return this.cantDeleteOtherMsgException;
	}

	public int getAmountDeleted() {
		return this.amountDeleted;
	}

	/**
	 * @return the doneOk
	 */
	public boolean isDoneOk() {
		return this.doneOk;
	}

	/**
	 * @param doneOk
	 *            the doneOk to set
	 */
	public void setDoneOk(boolean doneOk) {
		this.doneOk = doneOk;
	}

	public Collection<Integer> getNotDeletedIds() {
		return this.notDeletedIds;
	}

	/**
	 * Replacing the list with null makes the next addNotDeletedId create a new one.
	 */
	public void setNotDeletedIds(Collection<Integer> notDeletedIds) {
		this.notDeletedIds = notDeletedIds;
	}

	public Collection<Integer> getDeletedIds() {
		return this.deletedIds;
	}

	public void setDeletedIds(Collection<Integer> deletedIds) {
		this.deletedIds = deletedIds;
	}

	/**
	 * Repeated calls leave the flag true; nothing in this class resets it.
	 */
	public void addCantDeleteLogedEnv() {
		this.cantDeleteLoggedEnv = true;
	}

	public boolean getCantDeleteLoggedEnv() {
		return this.cantDeleteLoggedEnv;
	}

}
