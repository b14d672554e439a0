/*
 * Presents the business entity type behind a CompleteEntityVo, loading missing type details from
 * the database on demand. Each getter checks whether the type name and the nested entity VO's name
 * are present; if either is missing it calls loadEntityVo, which resolves the entity id, replaces
 * the nested entity VO and copies its name into the type name before the value is read.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

public class EntityType extends BusClaObject {

	private DBConnection con;
	private CompleteEntityVo entityVo;

	EntityType(DBConnection connection, CompleteEntityVo evo, UserData ud) {
		super(ud);
		this.entityVo = evo;
		this.con = connection;
	}

	public String getName() throws BusClassException {
		if (entityVo.getBusEntTypeName() == null || !isEntityNameLoaded()) loadEntityVo();
		return this.entityVo.getBusEntTypeName();
	}

	public String getTitle() throws BusClassException {
		if (entityVo.getBusEntTypeName() == null || !isEntityNameLoaded()) loadEntityVo();
		return this.entityVo.getEntityVo().getBusEntTitle();
	}

	public Integer getId() throws BusClassException {
		if (entityVo.getBusEntTypeName() == null || !isEntityNameLoaded()) loadEntityVo();
		return this.entityVo.getEntityVo().getBusEntId();
	}

	/**
	 * True only when the nested entity VO exists and carries a name.
	 */
	private boolean isEntityNameLoaded() {
		return this.entityVo.getEntityVo() != null && this.entityVo.getEntityVo().getBusEntName() != null;
	}

	private void loadEntityVo() throws BusClassException {
		try {
			Integer busEntId = null;
			// The entity id comes from the instance VO first, then the nested entity VO, then from
			// the instance record read by instance id; if none is present busEntId stays null and
			// is passed on as null.
			if (this.entityVo.getEntInstanceVo() != null && this.entityVo.getEntInstanceVo().getBusEntId() != null) {
				busEntId = this.entityVo.getEntInstanceVo().getBusEntId();
			} else if (this.entityVo.getEntityVo() != null && this.entityVo.getEntityVo().getBusEntId() != null) {
				busEntId = this.entityVo.getEntityVo().getBusEntId();
			} else if (this.entityVo.getBusEntInstId() != null) {
				BusEntInstanceDAO entInsDAO = BusEntInstanceDAO.getInstance();
				busEntId = entInsDAO.getBusEntInstanceVo(this.con, this.entityVo.getEnvId(), this.entityVo.getBusEntInstId()).getBusEntId();
			}

			BusEntityDAO entDAO = BusEntityDAO.getInstance();
			// The light lookup replaces the nested VO, and its name is copied into the type name
			// so later getter calls skip the reload.
			this.entityVo.setEntityVo(entDAO.getBusEntityVoLight(this.con, this.entityVo.getEnvId(), busEntId, false));
			this.entityVo.setBusEntTypeName(this.entityVo.getEntityVo().getBusEntName());

		} catch (DAOException e) {
			// DAO failures become BusClassException with code 0.
			throw new BusClassException(0, e);
		}
	}


}
