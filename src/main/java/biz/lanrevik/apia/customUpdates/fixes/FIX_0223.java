package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.sdk.db.StatementFactory;

import com.tortezo.core.CoreFacade;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.LanguageVo;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Fix que corrige las relaciones entre los idiomas y sus columnas de traducción.
 */
public class FIX_0223 extends CustomFix {
    /*************************************************
     * Private constants
     **************************************************/
    
    private static final I18N translationMappings = new I18N("properties.translationMappings"); 
    /**
     * Query to update the data in the trans_column attribute for the given language 
     */
    private static final String SQL_UPDATE_LANG_TRANS_COLUMN = "UPDATE language SET trans_column = ? WHERE lang_id_auto = ?";
    
    
    /**
     * Relink each language with its translation column.
     */
    @Override
    public FixResult executeFix() {
        PreparedStatement ps = null;
        
        // langidComb maps language id to translation column. dashLangs maps column index (1 to 10)
        // to language id.
        Map<Integer, Integer> langidComb = new HashMap<Integer, Integer>(); 
        Map<Integer, Integer> dashLangs = new HashMap<Integer, Integer>(); 
        
        // The first three languages map to themselves
        langidComb.put(1, 1);
        langidComb.put(2, 2);
        langidComb.put(3, 3);
        
        // The predefined languages 1001..1027 map to the columns 4..30
        for(int i = 1; i <= 27; i++) {
        	langidComb.put(1000 + i, 3 + i);
        }

        try {
            // Get all the languages
            Collection<Integer> idLangs = new ArrayList<Integer>(); 
            
            for (LanguageVo langVo : CoreFacade.getInstance().getAllLanguages()) { 
            	Integer lngId = langVo.getLangId();
            	// A language with no entry gets -1. That falls outside 1 to 10, so the language
            	// keeps its default mapping.
            	Integer index = I18N.getIntegerValue(translationMappings, lngId.toString(), -1, true);
            	
            	// Only the languages mapped to an index between 1 and 10 are relinked
            	if ((index >= 1) && (index <= 10)) dashLangs.put(index, lngId);
            	
            	// Every existing language is recorded, mapped or not, so map entries with no
            	// language row can be skipped later.
            	idLangs.add(lngId);
            }
            
            // If two languages share an index, dashLangs keeps the last one from getAllLanguages.
            for (Integer idx : dashLangs.keySet()) {
            	// Whatever language points at column idx loses it first, so each column from 1 to
            	// 10 ends with one language. Example: if 1005 maps to index 2, the entry 2->2 is
            	// removed and 1005->8 becomes 1005->2.
            	removeMappingsTo(langidComb, idx); 
            	
            	// Move the language to the new id
            	langidComb.put(dashLangs.get(idx), idx);
            }
            
            // Persist the results
            ps = StatementFactory.getStatement(conn, SQL_UPDATE_LANG_TRANS_COLUMN, false);
            
            int count = 0;
            
            // HashMap order is unspecified, so updates run in arbitrary order, but each id appears
            // only once.
            for (Integer id : langidComb.keySet()) {
                // Predefined ids with no language row are skipped.
                if (idLangs.contains(id)) {
                    // Set the lang trans column to re-link the translations
                    ps.setInt(1, langidComb.get(id));
                    ps.setInt(2, id);
 
                    ps.addBatch();
                    count++;

                    // Register the new id pair
                    EntityFormService.replaceIdPair(id, langidComb.get(id));
                }
            }
            
            if (count > 0)
            	ps.executeBatch();

            return new FixResult("EXEC_OK");
        } catch (Exception e) {
            LogHelper.logDebug(e.getMessage());
            
            return new FixResult("EXEC_NO_OK");
        } finally {
            try { if (ps != null) ps.close(); } catch (SQLException e) {}
        }
    }


    /**
     * Return if the fix need to be reexecuted if any problem occurs.    
     * @return If the fix can be reexecuted or not
     */
    @Override
    public boolean reexecuteOnError() {
        return true;
    }
    
    
    /******************************************************
     * PRIVATE
     ******************************************************/
    
    /**
     * Remove from the map all the mappings to the given id
     * @param map The map where the mappings must be removed
     * @param id The id to find all the mappings to 
     */
    private void removeMappingsTo(final Map<Integer, Integer> map, final Integer id) {
    	if (map == null) return;
    	
    	// Keys are collected first because removing inside the keySet loop would throw
    	// ConcurrentModificationException.
    	Collection<Integer> toRemove = new ArrayList<Integer>();
    	
    	for (Integer key : map.keySet()) {
    		if (map.get(key) == id) toRemove.add(key);
    	}
    	
    	for (Integer key : toRemove) {
    		map.remove(key);
    	}
    }
}
