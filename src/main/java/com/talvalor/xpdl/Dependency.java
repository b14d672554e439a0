/*
 * Records one link of an imported XPDL process as a mutable holder. Id, ends and the marked flag
 * can be read back, while name, condition, direction and the wizard, loopback and association
 * flags can only be set here.
 */
package com.talvalor.xpdl;

/**
 * A transition or association between two activities of an XPDL process: its ends, condition and
 * how it is drawn.
 */
public class Dependency {

	private String depId;
	private String from;
	private String to;
	private String name;
	private String condition;
	private String direction;
	private boolean wizard;
	private boolean loopback;
	private boolean isAssociation;
	/**
	 * marked starts false and only setMarked changes it; it is the one flag of this class that has
	 * a getter.
	 */
	private boolean marked;

	public String getDepId() {
		return depId;
	}

	public void setDepId(String depId) {
		this.depId = depId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setWizard(boolean wizard) {
		this.wizard = wizard;
	}

	public void setLoopback(boolean loopback) {
		this.loopback = loopback;
	}

	public void setIsAssociation(boolean isAssociation) {
		this.isAssociation = isAssociation;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
