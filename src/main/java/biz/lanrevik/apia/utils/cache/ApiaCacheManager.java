/*
 * Keeps one shared instance that configures the JCS cache from in-code properties when the class
 * loads, then stores objects in the "Apia" region by string key. The constructor runs during class
 * initialisation, so configuration is done before any method reached through getInstance() calls
 * JCS.getInstance. Each cache method looks the region up by name on every call instead of holding
 * it.
 */
package biz.lanrevik.apia.utils.cache;

import java.util.Properties;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;
import org.apache.commons.jcs.engine.behavior.IElementAttributes;
import org.apache.commons.jcs.engine.control.CompositeCacheManager;

public class ApiaCacheManager {

    private static ApiaCacheManager instance = new ApiaCacheManager();

    public static ApiaCacheManager getInstance() {
        return instance;
    }

    private ApiaCacheManager() {

        Properties props = new Properties();

        // The default region holds up to 1000 objects in LRU order. Its shrinker runs every 30
        // seconds and drops items idle for 7200 seconds, and items live at most 600 seconds.
        props.put("jcs.default", "");
        props.put("jcs.default.cacheattributes", "org.apache.commons.jcs.engine.CompositeCacheAttributes");
        props.put("jcs.default.cacheattributes.MaxObjects", "1000");
        props.put("jcs.default.cacheattributes.MemoryCacheName", "org.apache.commons.jcs.engine.memory.lru.LRUMemoryCache");
        props.put("jcs.default.cacheattributes.UseMemoryShrinker", "true");
        props.put("jcs.default.cacheattributes.MaxMemoryIdleTime", "7200");
        props.put("jcs.default.cacheattributes.ShrinkerInterval", "30");
        props.put("jcs.default.elementattributes", "org.apache.commons.jcs.engine.ElementAttributes");
        props.put("jcs.default.elementattributes.IsEternal", "false");
        props.put("jcs.default.elementattributes.MaxLife", "600");

        // The Apia region uses the same rules but has room for 10000 objects before the least
        // recently used are evicted.
        props.put("jcs.region.Apia", "");
        props.put("jcs.region.Apia.cacheattributes", "org.apache.commons.jcs.engine.CompositeCacheAttributes");
        props.put("jcs.region.Apia.cacheattributes.MaxObjects", "10000");
        props.put("jcs.region.Apia.cacheattributes.MemoryCacheName", "org.apache.commons.jcs.engine.memory.lru.LRUMemoryCache");
        props.put("jcs.region.Apia.cacheattributes.UseMemoryShrinker", "true");
        props.put("jcs.region.Apia.cacheattributes.MaxMemoryIdleTime", "7200");
        props.put("jcs.region.Apia.cacheattributes.ShrinkerInterval", "30");
        props.put("jcs.region.Apia.elementattributes", "org.apache.commons.jcs.engine.ElementAttributes");
        props.put("jcs.region.Apia.elementattributes.MaxLife", "600");
        props.put("jcs.region.Apia.elementattributes.IsEternal", "false");

        CompositeCacheManager.getUnconfiguredInstance().configure(props);
    }

    public void put(String strKey, Object objValue) {

        CacheAccess cacheApia = JCS.getInstance("Apia");
        cacheApia.getDefaultElementAttributes();
        IElementAttributes elmAttributes = cacheApia.getDefaultElementAttributes();
        elmAttributes.setIsEternal(false);
        // Matches the region's configured MaxLife of 600, so entries expire after ten minutes
        // whether or not they are read.
        elmAttributes.setMaxLife(600l);

        cacheApia.put(strKey, objValue, elmAttributes);
    }

    public void put(String strKey, long maxLife, Object objValue) {

        CacheAccess cacheApia = JCS.getInstance("Apia");
        cacheApia.getDefaultElementAttributes();
        IElementAttributes elmAttributes = cacheApia.getDefaultElementAttributes();
        elmAttributes.setIsEternal(false);
        // maxLife uses the same unit as the configured MaxLife; for example, 60 lets the entry
        // live a tenth as long as the default put.
        elmAttributes.setMaxLife(maxLife);

        cacheApia.put(strKey, objValue, elmAttributes);
    }

    public Object get(String strKey) {
        CacheAccess cacheApia = JCS.getInstance("Apia");
        // Returns null for a key that was never stored, was removed or has expired.
        return cacheApia.get(strKey);
    }

    public void clear(String strKey) {
        CacheAccess cacheApia = JCS.getInstance("Apia");
        cacheApia.remove(strKey);
    }

    public void clear() {
        CacheAccess cacheApia = JCS.getInstance("Apia");
        cacheApia.clear();
    }
}
