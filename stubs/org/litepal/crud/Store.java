/*
 * Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): the one SQLite
 * database of the models. It is opened in the running application's files on first use; the
 * optional asset litepal.xml names it (<dbname value="..."/>) and lists the model classes
 * (<list><mapping class="..."/></list>) whose tables are made at once, so that raw SQL can read a
 * table before its first row is saved. Other tables are made when their class is first used.
 */
package org.litepal.crud;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Store {
    private static final String TAG = "LitePal";
    private static final String DEFAULT_NAME = "smarthome";

    private static Application openedFor;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    private Store() {
    }

    /** The database, reopened when the running application changes (as between Robolectric tests). */
    static synchronized SQLiteDatabase db() {
        // Finds the running application through ActivityThread, whereas LitePal needs
        // LitePal.initialize(context) or its LitePalApplication before the first use.
        Application app = currentApplication();
        if (database == null || app != openedFor) {
            if (database != null) {
                database.close();
            }
            created.clear();
            List<String> mappings = new ArrayList<>();
            String name = readConfig(app, mappings);
            database = app.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            openedFor = app;
            for (String className : mappings) {
                try {
                    table(Class.forName(className, true, Store.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "litepal.xml maps a missing class " + className);
                }
            }
        }
        return database;
    }

    /** The table of a model class, made in the database if it is not there yet. */
    static synchronized ModelTable table(Class<?> type) {
        // Any class gets its table on first use here, whereas LitePal makes tables only for the
        // classes listed in litepal.xml.
        SQLiteDatabase db = db();
        ModelTable table = ModelTable.of(type);
        if (created.add(type)) {
            table.create(db);
        }
        return table;
    }

    /**
     * Reads no version element, which LitePal uses to decide when to upgrade tables, and a missing
     * litepal.xml gives the default name here, while LitePal throws.
     */
    private static String readConfig(Context context, List<String> mappings) {
        String name = DEFAULT_NAME;
        InputStream in;
        try {
            in = context.getAssets().open("litepal.xml");
        } catch (IOException e) {
            return name;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                } else if ("mapping".equals(parser.getName())) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml cannot be read", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more to read
            }
        }
        return name.endsWith(".db") ? name.substring(0, name.length() - 3) : name;
    }

    private static Application currentApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("no application is running");
            }
            return app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
