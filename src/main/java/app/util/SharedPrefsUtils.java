/*
 * Reads, writes and removes values in a single private preferences file named "userInfo". put and
 * get choose the typed accessor from the runtime type of the value or default, and writes go
 * through EditorCompat, which prefers apply and falls back to commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SharedPrefsUtils {

    /**
     * 存数据
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {// 其他类型
            // Any other type is stored as its toString text, so get can only read it back with a
            // String default; a null object reaches this branch and throws NullPointerException.
            editor.putString(key, object.toString());
        }

        EditorCompat.apply(editor);
    }

    /**
     * 取数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);
        // The default's type picks the getter; if the stored value has a different type,
        // SharedPreferences throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {// 其它类型
            // A null or unsupported default returns null without reading the file.
            return null;
        }
    }

    /**
     * 删除
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);
        EditorCompat.apply(editor);
    }

    private static abstract class EditorCompat {
        /**
         * Looked up once, when the class loads; null if Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();
        public static void apply(final SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply updates memory at once and writes to disk in the background without
                    // reporting the result.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // Fall through
            } catch (IllegalAccessException e) {
                // Fall through
            } catch (InvocationTargetException e) {
                // Fall through
            }
            // Reached when apply is missing or its reflective call fails; commit writes
            // synchronously.
            editor.commit();
        }
        private static Method findApplyMethod() {
            try {
                final Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }
    }
}
