/*
 * PathClassLoader subclass whose loadClass first loads the named class normally. With filtering
 * off, that class is returned unchanged. With filtering on, a class assignable to any allowed
 * superclass is also returned as is. Otherwise the first mapping whose key is a supertype of it
 * supplies a different class to return, and a class that matches nothing comes back unchanged.
 */
package com.garsadex.classloaderhook;

import com.garsadex.bugreport.logger.Log;

import dalvik.system.PathClassLoader;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HookedClassLoader extends PathClassLoader {

    private boolean filterEnabled;
    private Map classMappings;
    private List allowedSuperclasses;

    public void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
    }

    @Override
    public Class loadClass(String className) throws ClassNotFoundException {
        Log.debug("EasyApp.HookedClassLoader", "loading: " + className);
        Class clazz = super.loadClass(className);
        if (!this.filterEnabled) {
            return clazz;
        }

        for (Class allowed : (List<Class>) this.allowedSuperclasses) {
            if (allowed.isAssignableFrom(clazz)) {
                return clazz;
            }
        }

        // Replace subclasses of a mapped type with the mapped class
        for (Map.Entry<Class, Class> entry : (Set<Map.Entry<Class, Class>>) this.classMappings.entrySet()) {
            // When several keys match, the map's iteration order decides which mapped class wins.
            if (entry.getKey().isAssignableFrom(clazz)) {
                return entry.getValue();
            }
        }
        return clazz;
    }

    protected HookedClassLoader() {
        super(null, null);
    }
}
