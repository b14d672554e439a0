/*
 * Reads the attributes of a named form in the current environment from the database and returns
 * them as rows of three strings: attribute name, a "true" or "false" file flag, and a type name.
 * Only records whose reg_status is 0 in the form, field and attribute tables count; no matching
 * row gives an empty list.
 */
package com.ixvono.form;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.dranenor.persistance.db.DBConnectionLocal;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FormAttributeReader {

	
	public static ArrayList<ArrayList<String>> getFormAttributes(ApiaAbstractClass busClass, String formName) throws BusClassException{
		ArrayList<ArrayList<String>> attributes = new ArrayList<ArrayList<String>>();
		String query = "select a.att_name, a.att_type, (select fld_typ_name from fld_type where fld_typ_id = fld_typ_id_auto) tipo" +
				" from form f, frm_field ff, attribute a" +
				" where f.frm_name = ?" +
				" and f.env_id = ?" +
				" and f.frm_id_auto = ff.frm_id" +
				" and ff.att_id = a.att_id_auto" +
				" and f.env_id = ff.env_id" +
				" and a.env_id = f.env_id" +
				" and a.reg_status = 0" +
				" and ff.reg_status = 0" +
				" and f.reg_status = 0";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = busClass.getCurrentConnection().prepareStatement(query);
			ps.setString(1, formName);
			ps.setInt(2, busClass.getCurrentEnvironmentId());
			rs = ps.executeQuery();
			while(rs.next()){
				ArrayList<String> attribute = new ArrayList<String>();
				attribute.add(rs.getString("att_name"));
				String type = rs.getString("att_type");
				// S, N and D map to string, double and date; any other code passes through
				// unchanged unless the FILE check below replaces it.
				if(type.equalsIgnoreCase("S")){
					type = "string";
				} else if (type.equalsIgnoreCase("N")) {
					type = "double";
				} else if (type.equalsIgnoreCase("D")) {
					type = "date";
				}
				String fldType = rs.getString("tipo");
				// A FILE field type forces the type to document, e.g. a row (PHOTO, S, FILE)
				// becomes [PHOTO, true, document].
				if(fldType!=null && fldType.equalsIgnoreCase("FILE")){
					attribute.add("true");
					type = "document";
				} else {
					attribute.add("false");
				}
				attribute.add(type);
				attributes.add(attribute);
			}
		} catch (SQLException e) {
			throw new BusClassException(e);
		} finally{
			// Runs on success and on SQLException, which is rethrown as BusClassException.
			DBConnectionLocal.closeRecursos(ps, null, null, rs);
		}
		return attributes;
	}

}
