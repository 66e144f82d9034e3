package de.lorsazo.sd.common;

import de.lorsazo.sd.common.oper.OPERDB;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * The MariaDB database test of this machine for the database tests: the shipped schema files,
 * rows, and the URL prefix jdbc:sdtest: that reaches the same database while counting the
 * connections, handing out the last one and failing while {@link #down} is set.
 */
public class TestDatabase implements Driver {

    public static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";
    public static final String SCHEMA = "src/main/resources/de/lorsazo/sd/common/sql/schema.sql";
    public static final String COUNTED = "jdbc:sdtest:";
    public static final AtomicInteger connects = new AtomicInteger();
    public static volatile boolean down;
    public static volatile Connection last;

    static {
        try {
            DriverManager.registerDriver(new TestDatabase());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Runs the statements of a schema file (split on ';'), e.g. "stubs/operdb.sql". */
    public static void load(String file) throws Exception {
        for (String s : Files.readString(Path.of(file)).replaceAll("--.*", "").split(";")) {
            if (!s.isBlank()) sql(s);
        }
    }

    /** Runs one statement with the given values as parameters; returns the rows it selects,
     * columns joined with '|' and rows with '\n', or else the update count. */
    public static String sql(String statement, Object... values) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "root", "");
                PreparedStatement s = c.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            if (!s.execute()) return String.valueOf(s.getUpdateCount());
            StringJoiner rows = new StringJoiner("\n");
            for (ResultSet r = s.getResultSet(); r.next();) {
                StringJoiner row = new StringJoiner("|");
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) row.add(r.getString(i));
                rows.add(row.toString());
            }
            return rows.toString();
        }
    }

    /** Empties the operator database stand-in and fills it with the given virtual accelerators
     * {initId, "U"|"S"|"E", vacc, sortKey, charge, energy}, all with path TK-SIS and 238U. */
    public static void operdb(Object[]... vaccs) throws Exception {
        load("stubs/operdb.sql");
        for (String t : new String[] {"AKTINITS", "STRAHLWEGE", "BRHORECORDS", "ISOTOPE", "ELEMENTE"}) {
            sql("DELETE FROM OPERDB." + t);
        }
        if (vaccs.length == 0) return;
        sql("INSERT INTO OPERDB.STRAHLWEGE VALUES (?, ?, ?)", 1, "TK", "SIS");
        sql("INSERT INTO OPERDB.ISOTOPE VALUES (?, ?, ?)", 1, 92, 238);
        sql("INSERT INTO OPERDB.ELEMENTE VALUES (?, ?)", 92, "U");
        for (Object[] v : vaccs) {
            sql("INSERT INTO OPERDB.AKTINITS VALUES (?, ?, ?, ?, ?, ?)", v[0], v[1], v[2], 1, "G", 1);
            sql("INSERT INTO OPERDB.BRHORECORDS VALUES (?, ?, ?, ?, ?)", v[0], v[3], 1, v[4], v[5]);
        }
    }

    /** Stops the timers of the OPERDB instance and forgets it, so that the next
     * OPERDB.getInstance() starts anew, as in a new program. */
    public static void forgetOPERDB() throws Exception {
        Field f = OPERDB.class.getDeclaredField("staticInstance");
        f.setAccessible(true);
        if (f.get(null) != null) ((OPERDB) f.get(null)).stopAutoUpdate();
        f.set(null, null);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        connects.incrementAndGet();
        if (down) throw new SQLException("database down");
        return last = DriverManager.getConnection(URL, "root", "");
    }

    @Override
    public boolean acceptsURL(String url) {
        return url.startsWith(COUNTED);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return null;
    }
}
