/*
 * Builds and runs one parameterized autocomplete query over a table the caller names, and turns
 * each row into an AutoCompleteVo holding the key column name, the key and the display value. The
 * single shared instance holds no state, and the caller supplies the DBConnection. Each filter-map
 * entry becomes an equality condition. Duplicates by key can optionally be dropped in Java rather
 * than in SQL.
 */
package biz.lanrevik.apia.autocomplete;

import biz.lanrevik.apia.vo.AutoCompleteVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StatementUtil;
import com.st.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Manages auto complete search operations.
 */
public class AutoCompleteDao extends ConnectionDAO {

	private static AutoCompleteDao instance = new AutoCompleteDao();

	private AutoCompleteDao(){
		
	}

	public static AutoCompleteDao getInstance(){
		return instance;
	}

	/**
	 * Table, column and order text are spliced into the SQL as given, and only the search text and
	 * filter values are bound. For example, filterMap {env_id=3} with an empty orderType yields
	 * "SELECT * FROM t WHERE c LIKE ? AND env_id = ? ORDER BY c".
	 */
	public Collection<AutoCompleteVo> queryAutoComplete(DBConnection dbc, String tableName, String searchColumn, String keyColumn, String valueColumn, String searchText, HashMap<String, Object> filterMap, boolean useLike, String orderType, boolean bdistinct) throws DAOException{
		Connection con = ConnectionDAO.getDBConnection(dbc);
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ")
			.append(tableName)
			.append(" WHERE ")
			.append(searchColumn)
			.append(" LIKE ?");
		Collection<Object> filter = new ArrayList<Object>(0);
		if(CollectionUtil.notEmpty(filterMap)){
		    Entry<String, Object> et;
		    // Each entry adds one placeholder and stores its value in filter in the same
		    // iteration, so placeholders and values stay in the same order.
		    for(Iterator<Entry<String, Object>> it=filterMap.entrySet().iterator(); it.hasNext();){
		        et=it.next();
		        query.append(" AND ")
		             .append(et.getKey())
		             .append(" = ?");
		        filter.add(et.getValue());
		    }
		}
		if(!StringUtil.isEmpty(orderType)){
			query.append(" " + orderType + " ");
		}
		query.append(" ORDER BY ")
			 .append(searchColumn);
		// useLike wraps the text for a contains match ("ab" becomes "%ab%"); otherwise only a
		// trailing wildcard is added, giving a prefix match ("ab%"). A null search text gets no
		// wildcards and is bound as null.
		if(null!=searchText){
			searchText=useLike?"%" + searchText + "%":searchText + "%";
		}

		try{
			PreparedStatement ps = StatementFactory.getStatement(con, query.toString(), true);
			StatementUtil.set(ps, 1, searchText);
			// The filter values are passed as one collection starting at parameter index 2, right
			// after the LIKE placeholder.
			StatementUtil.set(ps, 2, filter);
			ResultSet rs = ps.executeQuery();
			
		    Collection<AutoCompleteVo> ret=new ArrayList<AutoCompleteVo>();
		    if(bdistinct){
		    	//se hace distinct con este metodo especial y no con el distinct del query
		    	Collection<String> keyList=new ArrayList<String>();
		    	while(rs.next()){
		    		if(!keyList.contains(rs.getString(keyColumn))){
		    			keyList.add(rs.getString(keyColumn));
				        ret.add(new AutoCompleteVo(keyColumn, rs.getString(keyColumn),  rs.getString(valueColumn)));
		    		}
		    	}
		    }else{
		    	while(rs.next()){
		    		ret.add(new AutoCompleteVo(keyColumn, rs.getString(keyColumn),  rs.getString(valueColumn)));
		    	}
		    }
		    return ret;
		}catch(SQLException e){
			throw new DAOException(e);
		}
	}

}
