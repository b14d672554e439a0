package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object whose identity, as seen by equals, is envId, proInstId, proEleInstId and attId.
 * Each field has two setters: a plain one that only assigns, and a Cmp one that also marks the
 * entity with sync type 3 when the value really changes.
 */
public abstract class AbstractProEleInstAttributeVo extends BasicVo {

	private Integer	envId;
	private Integer	proInstId;
	private Integer	proEleInstId;
	private Integer	attId;
	private Double	tskInstAttNumValue;
	private String	tskInstAttStrValue;
	private Date	tskInstAttDteValue;
	private String	regUser;
	private Integer	regStatus;
	private Date	regDate;

	public Integer getEnvId() {
		return envId;
	}

	/**
	 * Plain setters never touch the sync status. Use the Cmp variant when the change must be
	 * recorded for synchronisation.
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Sets sync type 3 only on a real change. Old and new both null leaves everything as it is.
	 * Clearing a set value to null counts as a change, because equals(null) is false. Passing the
	 * same value twice marks nothing the second time.
	 */
	public void setEnvIdCmp(Integer envId) {
		if (this.envId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.envId.equals(envId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		} else if (envId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.envId = envId;
			this.setEntitySyncType(3);
		}
	}

	public Integer getProInstId() {
		return proInstId;
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}

	public void setProInstIdCmp(Integer proInstId) {
		if (this.proInstId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.proInstId.equals(proInstId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.proInstId = proInstId;
				this.setEntitySyncType(3);
			}
		} else if (proInstId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.proInstId = proInstId;
			this.setEntitySyncType(3);
		}
	}

	public Integer getProEleInstId() {
		return proEleInstId;
	}

	public void setProEleInstId(Integer proEleInstId) {
		this.proEleInstId = proEleInstId;
	}

	public void setProEleInstIdCmp(Integer proEleInstId) {
		if (this.proEleInstId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.proEleInstId.equals(proEleInstId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.proEleInstId = proEleInstId;
				this.setEntitySyncType(3);
			}
		} else if (proEleInstId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.proEleInstId = proEleInstId;
			this.setEntitySyncType(3);
		}
	}

	public Integer getAttId() {
		return attId;
	}

	public void setAttId(Integer attId) {
		this.attId = attId;
	}

	public void setAttIdCmp(Integer attId) {
		if (this.attId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.attId.equals(attId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.attId = attId;
				this.setEntitySyncType(3);
			}
		} else if (attId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.attId = attId;
			this.setEntitySyncType(3);
		}
	}

	public Double getTskInstAttNumValue() {
		return tskInstAttNumValue;
	}

	public void setTskInstAttNumValue(Double tskInstAttNumValue) {
		this.tskInstAttNumValue = tskInstAttNumValue;
	}

	/**
	 * Double.equals compares bit patterns, so going from 0.0 to -0.0 counts as a change and sets
	 * sync type 3, while NaN replacing NaN does not.
	 */
	public void setTskInstAttNumValueCmp(Double tskInstAttNumValue) {
		if (this.tskInstAttNumValue != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.tskInstAttNumValue.equals(tskInstAttNumValue)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.tskInstAttNumValue = tskInstAttNumValue;
				this.setEntitySyncType(3);
			}
		} else if (tskInstAttNumValue != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.tskInstAttNumValue = tskInstAttNumValue;
			this.setEntitySyncType(3);
		}
	}

	public String getTskInstAttStrValue() {
		return tskInstAttStrValue;
	}

	public void setTskInstAttStrValue(String tskInstAttStrValue) {
		this.tskInstAttStrValue = tskInstAttStrValue;
	}

	public void setTskInstAttStrValueCmp(String tskInstAttStrValue) {
		if (this.tskInstAttStrValue != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.tskInstAttStrValue.equals(tskInstAttStrValue)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.tskInstAttStrValue = tskInstAttStrValue;
				this.setEntitySyncType(3);
			}
		} else if (tskInstAttStrValue != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.tskInstAttStrValue = tskInstAttStrValue;
			this.setEntitySyncType(3);
		}
	}

	public Date getTskInstAttDteValue() {
		return tskInstAttDteValue;
	}

	public void setTskInstAttDteValue(Date tskInstAttDteValue) {
		this.tskInstAttDteValue = tskInstAttDteValue;
	}

	/**
	 * Date.equals compares millisecond times, so a distinct Date object for the same instant is
	 * not a change and leaves the sync status alone.
	 */
	public void setTskInstAttDteValueCmp(Date tskInstAttDteValue) {
		if (this.tskInstAttDteValue != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.tskInstAttDteValue.equals(tskInstAttDteValue)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.tskInstAttDteValue = tskInstAttDteValue;
				this.setEntitySyncType(3);
			}
		} else if (tskInstAttDteValue != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.tskInstAttDteValue = tskInstAttDteValue;
			this.setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public void setRegUserCmp(String regUser) {
		if (this.regUser != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.regUser.equals(regUser)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		} else if (regUser != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.regUser = regUser;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * This getter is also declared in BasicVo. The field here is what backs it.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}

	public void setRegStatusCmp(Integer regStatus) {
		if (this.regStatus != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.regStatus.equals(regStatus)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		} else if (regStatus != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.regStatus = regStatus;
			this.setEntitySyncType(3);
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public void setRegDateCmp(Date regDate) {
		if (this.regDate != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.regDate.equals(regDate)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		} else if (regDate != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.regDate = regDate;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Equality rests on the four key fields only. Two objects with different values or different
	 * registration data are still equal. Use isSame when the values matter too.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractProEleInstAttributeVo)) {
			return false;
		}
		// The cast cannot fail after the instanceof test. That test is also false for null, so
		// equals(null) returns false. Any subclass instance with the same keys compares equal.
		AbstractProEleInstAttributeVo compared = (AbstractProEleInstAttributeVo) obj;
		// Comparaison des champs
		if (!(this.getEnvId() == compared.getEnvId() || (this.getEnvId() != null && compared.getEnvId() != null && this
				.getEnvId().equals(compared.getEnvId())))) {
			return false;
		}
		if (!(this.getProInstId() == compared.getProInstId() || (this.getProInstId() != null
				&& compared.getProInstId() != null && this
				.getProInstId().equals(compared.getProInstId())))) {
			return false;
		}
		if (!(this.getProEleInstId() == compared.getProEleInstId() || (this.getProEleInstId() != null
				&& compared.getProEleInstId() != null && this
				.getProEleInstId().equals(compared.getProEleInstId())))) {
			return false;
		}
		if (!(this.getAttId() == compared.getAttId() || (this.getAttId() != null
				&& compared.getAttId() != null && this
				.getAttId().equals(compared.getAttId())))) {
			return false;
		}
		// Retour des résultats de la comparaison
		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.getEnvId() == null ? 0 : this.getEnvId().hashCode());
		result = 31 * result + (this.getProInstId() == null ? 0 : this.getProInstId().hashCode());
		result = 31 * result + (this.getProEleInstId() == null ? 0 : this.getProEleInstId().hashCode());
		result = 31 * result + (this.getAttId() == null ? 0 : this.getAttId().hashCode());
		return result;
	}

	/**
	 * Compares the same keys as equals, plus the numeric, string and date values. regUser,
	 * regStatus and regDate are still ignored, so objects differing only in those count as the
	 * same. In each field test, == lets two nulls match, but one null against a set value never
	 * matches.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (!(obj instanceof AbstractProEleInstAttributeVo)) {
			return false;
		}
		AbstractProEleInstAttributeVo compared = (AbstractProEleInstAttributeVo) obj;
		// Comparaison des champs
		if (!(this.getEnvId() == compared.getEnvId() || (this.getEnvId() != null && compared.getEnvId() != null && this
				.getEnvId().equals(compared.getEnvId())))) {
			return false;
		}
		if (!(this.getProInstId() == compared.getProInstId() || (this.getProInstId() != null
				&& compared.getProInstId() != null && this
				.getProInstId().equals(compared.getProInstId())))) {
			return false;
		}
		if (!(this.getProEleInstId() == compared.getProEleInstId() || (this.getProEleInstId() != null
				&& compared.getProEleInstId() != null && this
				.getProEleInstId().equals(compared.getProEleInstId())))) {
			return false;
		}
		if (!(this.getAttId() == compared.getAttId() || (this.getAttId() != null
				&& compared.getAttId() != null && this
				.getAttId().equals(compared.getAttId())))) {
			return false;
		}
		if (!(this.getTskInstAttNumValue() == compared.getTskInstAttNumValue() || (this
				.getTskInstAttNumValue() != null && compared
				.getTskInstAttNumValue() != null && this.getTskInstAttNumValue()
				.equals(compared.getTskInstAttNumValue())))) {
			return false;
		}
		if (!(this.getTskInstAttStrValue() == compared.getTskInstAttStrValue() || (this
				.getTskInstAttStrValue() != null && compared
				.getTskInstAttStrValue() != null && this.getTskInstAttStrValue()
				.equals(compared.getTskInstAttStrValue())))) {
			return false;
		}
		if (!(this.getTskInstAttDteValue() == compared.getTskInstAttDteValue() || (this
				.getTskInstAttDteValue() != null && compared
				.getTskInstAttDteValue() != null && this.getTskInstAttDteValue()
				.equals(compared.getTskInstAttDteValue())))) {
			return false;
		}
		// Retour des résultats de la comparaison
		return true;
	}

}
