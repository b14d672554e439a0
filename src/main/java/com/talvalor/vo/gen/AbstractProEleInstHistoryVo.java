package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object for a history entry. equals and isSame compare different sets of fields, so two
 * entries can be equal yet not the same. Each field has a plain setter that only assigns and a Cmp
 * setter that also sets sync type 3 on a real change.
 */
public abstract class AbstractProEleInstHistoryVo extends BasicVo {

	private Date	htyDate;
	private String	htyEvent;
	private String	usrLogin;
	private Integer	envId;
	private Integer	proInstId;
	private Integer	proEleInstId;
	private Integer	proId;
	private Integer	proVerId;
	private Integer	proEleId;
	private Integer	poolId;
	private Integer	proEleInstIndex;

	public Date getHtyDate() {
		return htyDate;
	}

	/**
	 * Plain setters never touch the sync status. Use the Cmp variant when the change must be
	 * recorded for synchronisation.
	 */
	public void setHtyDate(Date htyDate) {
		this.htyDate = htyDate;
	}

	/**
	 * Sets sync type 3 only on a real change, compared by Date.equals on millisecond time. Both
	 * null leaves everything as is. Clearing a set date to null counts as a change.
	 */
	public void setHtyDateCmp(Date htyDate) {
		if (this.htyDate != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.htyDate.equals(htyDate)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.htyDate = htyDate;
				this.setEntitySyncType(3);
			}
		} else if (htyDate != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.htyDate = htyDate;
			this.setEntitySyncType(3);
		}
	}

	public String getHtyEvent() {
		return htyEvent;
	}

	public void setHtyEvent(String htyEvent) {
		this.htyEvent = htyEvent;
	}

	/**
	 * Same rule as the other Cmp setters: setting the text that is already stored marks nothing,
	 * while setting null over a stored text sets sync type 3.
	 */
	public void setHtyEventCmp(String htyEvent) {
		if (this.htyEvent != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.htyEvent.equals(htyEvent)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.htyEvent = htyEvent;
				this.setEntitySyncType(3);
			}
		} else if (htyEvent != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.htyEvent = htyEvent;
			this.setEntitySyncType(3);
		}
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}

	public void setUsrLoginCmp(String usrLogin) {
		if (this.usrLogin != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.usrLogin.equals(usrLogin)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.usrLogin = usrLogin;
				this.setEntitySyncType(3);
			}
		} else if (usrLogin != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.usrLogin = usrLogin;
			this.setEntitySyncType(3);
		}
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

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

	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}

	public void setProIdCmp(Integer proId) {
		if (this.proId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.proId.equals(proId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.proId = proId;
				this.setEntitySyncType(3);
			}
		} else if (proId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.proId = proId;
			this.setEntitySyncType(3);
		}
	}

	public Integer getProVerId() {
		return proVerId;
	}

	public void setProVerId(Integer proVerId) {
		this.proVerId = proVerId;
	}

	public void setProVerIdCmp(Integer proVerId) {
		if (this.proVerId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.proVerId.equals(proVerId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.proVerId = proVerId;
				this.setEntitySyncType(3);
			}
		} else if (proVerId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.proVerId = proVerId;
			this.setEntitySyncType(3);
		}
	}

	public Integer getProEleId() {
		return proEleId;
	}

	public void setProEleId(Integer proEleId) {
		this.proEleId = proEleId;
	}

	public void setProEleIdCmp(Integer proEleId) {
		if (this.proEleId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.proEleId.equals(proEleId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.proEleId = proEleId;
				this.setEntitySyncType(3);
			}
		} else if (proEleId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.proEleId = proEleId;
			this.setEntitySyncType(3);
		}
	}

	public Integer getPoolId() {
		return poolId;
	}

	public void setPoolId(Integer poolId) {
		this.poolId = poolId;
	}

	public void setPoolIdCmp(Integer poolId) {
		if (this.poolId != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.poolId.equals(poolId)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.poolId = poolId;
				this.setEntitySyncType(3);
			}
		} else if (poolId != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.poolId = poolId;
			this.setEntitySyncType(3);
		}
	}

	public Integer getProEleInstIndex() {
		return proEleInstIndex;
	}

	public void setProEleInstIndex(Integer proEleInstIndex) {
		this.proEleInstIndex = proEleInstIndex;
	}

	public void setProEleInstIndexCmp(Integer proEleInstIndex) {
		if (this.proEleInstIndex != null) {
			// Si l'ancienne valeur existe, comparaison
			if (!this.proEleInstIndex.equals(proEleInstIndex)) {
				// Si les valeurs sont différentes, mise à jour de la valeur
				// et du statut de synchronisation
				this.proEleInstIndex = proEleInstIndex;
				this.setEntitySyncType(3);
			}
		} else if (proEleInstIndex != null) {
			// Si l'ancienne valeur n'existe pas et que la nouvelle existe,
			// mise à jour de la valeur et du statut
			// de synchronisation
			this.proEleInstIndex = proEleInstIndex;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Compares envId, proInstId, proEleInstId, htyDate and htyEvent only. usrLogin, proId,
	 * proVerId, proEleId, poolId and proEleInstIndex are ignored. So two entries for the same ids,
	 * at the same millisecond and with the same event text, are equal even if logged by different
	 * users or with different indexes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractProEleInstHistoryVo)) {
			return false;
		}
		// The cast cannot fail after the instanceof test. That test is false for null, so
		// equals(null) returns false. Subclass instances compare equal when these fields match.
		AbstractProEleInstHistoryVo compared = (AbstractProEleInstHistoryVo) obj;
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
		if (!(this.getHtyDate() == compared.getHtyDate() || (this
				.getHtyDate() != null && compared
				.getHtyDate() != null && this
				.getHtyDate()
				.equals(compared.getHtyDate())))) {
			return false;
		}
		if (!(this.getHtyEvent() == compared.getHtyEvent() || (this
				.getHtyEvent() != null && compared
				.getHtyEvent() != null && this
				.getHtyEvent()
				.equals(compared.getHtyEvent())))) {
			return false;
		}
		// Retour des résultats de la comparaison
		return true;
	}

	/**
	 * Compares all eleven fields, unlike equals. The order only decides which mismatch returns
	 * first, not the result. In each test, == lets two nulls match, while a null against a set
	 * value never does.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (!(obj instanceof AbstractProEleInstHistoryVo)) {
			return false;
		}
		// htyDate and htyEvent come first. Any difference in date or event text ends the
		// comparison before the id fields are read.
		AbstractProEleInstHistoryVo compared = (AbstractProEleInstHistoryVo) obj;
		// Comparaison des champs
		if (!(this.getHtyDate() == compared.getHtyDate() || (this
				.getHtyDate() != null && compared
				.getHtyDate() != null && this
				.getHtyDate()
				.equals(compared.getHtyDate())))) {
			return false;
		}
		if (!(this.getHtyEvent() == compared.getHtyEvent() || (this
				.getHtyEvent() != null && compared
				.getHtyEvent() != null && this
				.getHtyEvent()
				.equals(compared.getHtyEvent())))) {
			return false;
		}
		if (!(this.getUsrLogin() == compared.getUsrLogin() || (this.getUsrLogin() != null
				&& compared.getUsrLogin() != null && this
				.getUsrLogin().equals(compared.getUsrLogin())))) {
			return false;
		}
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
		if (!(this.getProId() == compared.getProId() || (this.getProId() != null && compared.getProId() != null && this
				.getProId().equals(compared.getProId())))) {
			return false;
		}
		if (!(this.getProVerId() == compared.getProVerId() || (this.getProVerId() != null
				&& compared.getProVerId() != null && this
				.getProVerId().equals(compared.getProVerId())))) {
			return false;
		}
		if (!(this.getProEleId() == compared.getProEleId() || (this.getProEleId() != null
				&& compared.getProEleId() != null && this
				.getProEleId().equals(compared.getProEleId())))) {
			return false;
		}
		if (!(this.getPoolId() == compared.getPoolId() || (this.getPoolId() != null
				&& compared.getPoolId() != null && this
				.getPoolId().equals(compared.getPoolId())))) {
			return false;
		}
		if (!(this.getProEleInstIndex() == compared.getProEleInstIndex() || (this
				.getProEleInstIndex() != null && compared
				.getProEleInstIndex() != null && this.getProEleInstIndex()
				.equals(compared.getProEleInstIndex())))) {
			return false;
		}
		// Retour des résultats de la comparaison
		return true;
	}

}
