/*
 * Holds one mutable int level, set by the constructor or setLeve and read by getLevel.
 */
package com.talvalor.vo.custom;

public class CurrentLevel {
	
	private int level;

	public CurrentLevel(int level) {
		this.level = level;
	}
	
	public void setLeve(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return this.level;
	}
}
