/*
 * Holds one parameter of a message-model action: its type and data source ids, origin and
 * destination names, datatype and an output flag. The flag is stored as an integer and read back
 * as a boolean, and getJSONObject exports these fields for the owning action's JSON.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMesModActionParameterVo;

import org.json.JSONException;
import org.json.JSONObject;

public class MesModActionParameterVo extends AbstractMesModActionParameterVo {

	private static final long serialVersionUID = 2974371638230658146L;

	public MesModActionParameterVo() {

	}

	public MesModActionParameterVo(Integer envId, Integer mesModActParId, Integer mesModActId, Integer mesModParTypeId,
			String mesModActParNameDest, Integer mesModDatSrcId, String mesModActParNameOri, Boolean mesModActParIsOut,
			String mesModActParDatatype) {
		super();
		setEnvId(envId);
		setMesModActParId(mesModActParId);
		setMesModActionId(mesModActId);
		setMesModParTypeId(mesModParTypeId);
		setMesModActParNameDest(mesModActParNameDest);
		setMesModDatSrcId(mesModDatSrcId);
		setMesModActParNameOri(mesModActParNameOri);
		setMesModActParDatatype(mesModActParDatatype);
		// The Boolean is stored as 1 for output and 0 otherwise, which is the form
		// mesModActParIsOut reads back.
		if (mesModActParIsOut) {
			setMesModActParIsOut(1);
		} else {
			setMesModActParIsOut(0);
		}

		// Sync type 1 is set only when no parameter id is given.
		if (mesModActParId == null) {
			setEntitySyncType(1);
		}
	}

	/**
	 * A null or any stored value other than 1 reads as false.
	 */
	public boolean mesModActParIsOut() {
		return getMesModActParIsOut() != null && getMesModActParIsOut().compareTo(1) == 0;
	}

	public JSONObject getJSONObject() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("paramType", getMesModParTypeId());
		result.put("paramDataSource", getMesModDatSrcId());
		result.put("paramOri", getMesModActParNameOri());
		result.put("paramDatatype", getMesModActParDatatype());
		result.put("paramDest", getMesModActParNameDest());
		result.put("paramIsOut", mesModActParIsOut());
		return result;
	}

}
