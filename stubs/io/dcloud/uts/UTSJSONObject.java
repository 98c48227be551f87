// Stand-in for the uni-app runtime's UTS object (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.uts;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class UTSJSONObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /** A key that was set, else a property that an object-literal subclass declares, else null. */
    public Object get(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        for (Class<?> c = getClass(); c != UTSJSONObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(key);
                field.setAccessible(true);
                return field.get(this);
            } catch (NoSuchFieldException e) {
                // not declared at this level
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
