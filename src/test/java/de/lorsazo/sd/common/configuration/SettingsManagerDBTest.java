/*
 * Runs the database managers SettingsManagerDB and SettingsManagerXMLDB against TestDatabase's
 * schema. Before each test, rows saves and clears the six sd.settings keys, deletes this class's
 * rows and inserts two SD_Global rows for one property. After each test, restore deletes those
 * rows again and puts the keys back. newProgram reloads the SettingsManager classes in a child
 * loader, so their static setup reads the properties that the test has just set. Because the
 * manager types then differ from the ones this code sees, every manager method is reached through
 * call. Settings still casts, since it is loaded by the shared parent.
 */
package de.lorsazo.sd.common.configuration;

import static de.lorsazo.sd.common.TestDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorsazo.sd.common.TestDatabase;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The database settings managers, each chosen with sd.settings.manager as a new
 * program does, on the tables of schema.sql. */
class SettingsManagerDBTest {

    private static final String APP = "SettingsManagerDBTest";
    private static final String GLOBAL = "SettingsManagerDBTest.global";
    private static final String[] KEYS = {"sd.settings.manager", "sd.settings.default",
        "sd.settings.global.path", "sd.settings.db.url", "sd.settings.db.user", "sd.settings.db.pass"};
    /**
     * Holds each key's earlier value, or null where the key was unset.
     */
    private final Map<String, String> saved = new HashMap<>();

    @TempDir
    Path dir;

    @BeforeEach
    void rows() throws Exception {
        for (String k : KEYS) {
            saved.put(k, System.getProperty(k));
            System.clearProperty(k);
        }
        TestDatabase.load(TestDatabase.SCHEMA);
        clean();
        // Two rows for the same property; the managers join them into "g1@g2", as the global
        // checks expect.
        sql("INSERT INTO SD_Global VALUES (?, ?), (?, ?)", GLOBAL, "g1", GLOBAL, "g2");
    }

    @AfterEach
    void restore() throws Exception {
        clean();
        // A null value must be cleared, because System.setProperty rejects a null value.
        saved.forEach((k, v) -> {
            if (v == null) System.clearProperty(k); else System.setProperty(k, v);
        });
    }

    private static void clean() throws Exception {
        // The prefix covers every application this class uses (APP.db, APP.xmldb, APP.down).
        sql("DELETE FROM SD_Config WHERE application LIKE ?", APP + "%");
        sql("DELETE FROM SD_XMLConfig WHERE application LIKE ?", APP + "%");
        sql("DELETE FROM SD_Global WHERE property = ?", GLOBAL);
    }

    /** SettingsManager as a program started now loads it: its classes loaded anew (its static
     * state is read once), the system properties set now, oracle.properties from dir. */
    private Class<?> newProgram(String manager) throws Exception {
        // The manager is named by its full class name, for example the package followed by
        // ".SettingsManagerDB".
        System.setProperty("sd.settings.manager", SettingsManager.class.getPackageName() + "." + manager);
        ClassLoader parent = getClass().getClassLoader();
        // Having dir on the loader's path makes files written there, such as oracle.properties,
        // reachable as resources of the new program.
        return new URLClassLoader(new URL[] {dir.toUri().toURL()}, parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only SettingsManager and classes whose names start with its name
                // (SettingsManagerDB, SettingsManagerXMLDB, nested classes) are defined anew here,
                // from the parent's class bytes. Everything else is delegated, so Settings and the
                // other types stay shared with this test.
                if (!name.startsWith(SettingsManager.class.getName())) return super.loadClass(name, resolve);
                // Defining the same name twice in one loader fails, so a class that is already
                // defined is returned instead.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c != null) return c;
                    try {
                        byte[] b = parent.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
                        return defineClass(name, b, 0, b.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        }.loadClass(SettingsManager.class.getName());
    }

    /** Calls the public method of that name and number of arguments (static if o is a class). */
    private static Object call(Object o, String name, Object... args) throws Exception {
        // Matches by name and argument count only, takes the first such method from getMethods,
        // and passes a null receiver when o is a Class.
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(o instanceof Class ? null : o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void dbManagerKeepsOneRowPerPropertyInSDConfig() throws Exception {
        String app = APP + ".db";
        // Two rows for property k in configuration Start; after a write they come back as the
        // single row k|a@b.
        sql("INSERT INTO SD_Config VALUES (?, ?, ?, ?), (?, ?, ?, ?)", "Start", app, "k", "a", "Start", app, "k", "b");
        System.setProperty("sd.settings.default", "Start");
        System.setProperty("sd.settings.db.url", TestDatabase.URL);
        System.setProperty("sd.settings.db.user", "root");
        System.setProperty("sd.settings.db.pass", "");
        Class<?> program = newProgram("SettingsManagerDB");

        Object m = call(program, "getInstance", app);
        // getInstance keeps one manager per application name.
        assertSame(m, call(program, "getInstance", app));
        assertEquals("SettingsManagerDB", m.getClass().getSimpleName());
        assertEquals("g1@g2", ((Settings) call(program, "getGlobalSettings")).getString(GLOBAL));
        Settings s = (Settings) call(m, "getSettings");
        assertArrayEquals(new String[] {"a", "b"}, s.getStrings("k"));

        // n=5 then n=6 on B: the second write replaces the row, so only n|6 remains.
        s.setInt("n", 5);
        call(m, "writeSettings", "B");
        s.setInt("n", 6);
        call(m, "writeSettings", "B");
        s.setInt("n", 7);
        // The 5000-character value makes the third write fail. Neither n=7 nor "long" reaches the
        // table, and the settings stay modified.
        s.setString("long", "x".repeat(5000));
        call(m, "writeSettings", "B");
        assertTrue(s.isModified(), "a failed write leaves the settings modified");
        // Rows are compared as property|value joined with newlines, in property order.
        assertEquals("k|a@b\nn|6", sql("SELECT property, value FROM SD_Config WHERE application = ? "
                + "AND config_name = ? ORDER BY property", app, "B"));
        // The expected list puts B before Start.
        assertArrayEquals(new String[] {"B", "Start"}, (String[]) call(m, "listSettings"));

        // Reading Start replaces the settings, so n, which was written only to B, is gone.
        call(m, "readSettings", "Start");
        assertNull(((Settings) call(m, "getSettings")).getString("n"));
        call(m, "readSettings", "B");
        assertEquals(6, ((Settings) call(m, "getSettings")).getInt("n"));
        assertEquals("B", call(m, "getSettingsName"));
    }

    @Test
    void xmlDbManagerKeepsOneClobPerConfigurationInSDXMLConfig() throws Exception {
        // rows cleared the connection properties, so this manager must find the URL, user and
        // password in dir's oracle.properties.
        Files.writeString(dir.resolve("oracle.properties"), "sd.settings.db.url=" + TestDatabase.URL
                + "\nsd.settings.db.user=root\nsd.settings.db.pass=\n");
        Class<?> program = newProgram("SettingsManagerXMLDB");
        Object m = call(program, "getInstance", APP + ".xmldb");
        assertEquals("SettingsManagerXMLDB", m.getClass().getSimpleName());
        assertEquals("g1@g2", ((Settings) call(program, "getGlobalSettings")).getString(GLOBAL));

        Settings s = (Settings) call(m, "getSettings");
        s.setStrings("list", new String[] {"p", "q"});
        s.setString("x", "1");
        // C is written twice and A once, which must give one row per configuration.
        call(m, "writeSettings", "C");
        s.setString("x", "2");
        call(m, "writeSettings", "C");
        call(m, "writeSettings", "A");
        s.setString("y", "1");
        // A 300-character name makes this write fail: no third row appears, and the flag stays
        // set.
        call(m, "writeSettings", "N".repeat(300));
        assertTrue(s.isModified(), "a failed write leaves the settings modified");
        assertEquals("2", sql("SELECT COUNT(*) FROM SD_XMLConfig WHERE application = ?", APP + ".xmldb"));
        assertArrayEquals(new String[] {"A", "C"}, (String[]) call(m, "listSettings"));

        // Reading C back gives the later x=2, and the list comes back whole as an array.
        call(m, "readSettings", "C");
        s = (Settings) call(m, "getSettings");
        assertEquals("2", s.getString("x"));
        assertArrayEquals(new String[] {"p", "q"}, s.getStrings("list"));
    }

    @Test
    void unreachableDatabaseLeavesEmptySettingsAndTheDefaultName() throws Exception {
        // No driver handles this URL, so every database access fails.
        System.setProperty("sd.settings.db.url", "jdbc:none:settings");
        Class<?> program = newProgram("SettingsManagerDB");
        Object m = call(program, "getInstance", APP + ".down");
        assertNull(((Settings) call(program, "getGlobalSettings")).getString(GLOBAL));
        // With no database, the list holds only "Default". The write of W then fails, leaving the
        // settings name null.
        assertArrayEquals(new String[] {"Default"}, (String[]) call(m, "listSettings"));
        call(m, "writeSettings", "W");
        assertNull(call(m, "getSettingsName"));
    }
}
