/*
 * Service entry point for autocomplete searches. It opens an Apia database connection, optionally
 * narrows the search to the user's environment, hands the query to AutoCompleteDao and closes the
 * connection in a finally block. It also holds one prebuilt result whose single entry has null key
 * fields and a grey HTML notice as its value.
 */
package biz.lanrevik.apia.service;

import biz.lanrevik.apia.autocomplete.AutoCompleteDao;
import biz.lanrevik.apia.vo.AutoCompleteVo;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AutoCompleteService {

	private Collection<AutoCompleteVo> emptyResult;

	private static AutoCompleteService instance = new AutoCompleteService();

	private AutoCompleteService(){
		emptyResult=new ArrayList<AutoCompleteVo>(1);
		// Built once in the constructor; every getEmptyResult call returns this same collection.
		emptyResult.add(new AutoCompleteVo(null, null,  "<span style=\"color:grey\">No hay datos para seleccionar</span>"));
	}

	public static AutoCompleteService getInstance(){
		return instance;
	}

	public Collection<AutoCompleteVo> search(String tableName, String searchColumn, String keyColumn, String valueColumn, String searchText, HashMap<String, Object> filterMap, boolean useLike, boolean addEnvIdFilter, UserData ud, String orderType, boolean bdistinct) throws DogmaException{
		DBConnection dbc = DBManagerUtil.getApiaConnection();
		try{
			// Writes env_id into the caller's map, so filterMap must be non-null here and still
			// holds the entry after the call; the DAO turns it into "AND env_id = ?".
			if(addEnvIdFilter){
				filterMap.put("env_id", ud.getEnvironmentId());
			}
			return AutoCompleteDao.getInstance().queryAutoComplete(dbc, tableName, searchColumn, keyColumn, valueColumn, searchText, filterMap, useLike, orderType, bdistinct);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(dbc);
		}
	}

	public Collection<AutoCompleteVo> getEmptyResult() {
		return emptyResult;
	}

}
