package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProjectVo;

import java.util.Collection;

/**
 * Value object class.
 */
public class ProjectVo extends AbstractProjectVo {

	/** Serial version. */
	private static final long serialVersionUID = 2074002073874735613L;

	/**
	 * Raw collection, so element types are not checked at compile time.
	 */
	private Collection globalFunctionalities;

	/** Project environments. */
	private Collection environments;

	/** Project language. */
	private Integer language;

	/**
	 * Retrieves the environments.
	 * @return Collection
	 */
	public Collection getEnvironments() {
		return environments;
	}

	/**
	 * Sets the environments.
	 * @param environments The environments to set.
	 */
	public void setEnvironments(final Collection environments) {
		this.environments = environments;
	}

	/**
	 * Retrieves the globalFunctionalities.
	 * @return Collection
	 */
	public Collection getGlobalFunctionalities() {
		return globalFunctionalities;
	}

	/**
	 * Sets the globalFunctionalities.
	 * @param globalFunctionalities The globalFunctionalities to set.
	 */
	public void setGlobalFunctionalities(final Collection globalFunctionalities) {
		this.globalFunctionalities = globalFunctionalities;
	}

	/**
	 * Language is kept apart from the inherited fields and stays null until set.
	 */
	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}

	
}
