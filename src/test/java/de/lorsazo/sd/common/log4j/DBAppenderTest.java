/*
 * Checks DBAppender against a MySQL test database. Every test starts from the loaded schema with
 * no appenders and no rows for its loggers; clean runs both before and after each test. One test
 * configures the appender through log4j properties and checks the level filter and the stored XML
 * event. The other checks, through TestDatabase's connection counter, that a persistent appender
 * keeps one connection and reconnects after that connection is closed.
 */
package de.lorsazo.sd.common.log4j;

import static de.lorsazo.sd.common.TestDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorsazo.sd.common.TestDatabase;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** DBAppender writing MessageLog rows (schema.sql) through the MySQL driver. */
class DBAppenderTest {

    /**
     * Also the prefix for the second logger; clean deletes rows whose logger starts with it.
     */
    private static final String NAME = "DBAppenderTest";

    @BeforeEach
    void table() throws Exception {
        TestDatabase.load(TestDatabase.SCHEMA);
        clean();
    }

    @AfterEach
    void clean() throws Exception {
        // Without this, an appender from one test would keep writing during the next.
        Logger.getLogger(NAME).removeAllAppenders();
        Logger.getLogger(NAME + ".persistent").removeAllAppenders();
        sql("DELETE FROM MessageLog WHERE logger LIKE ?", NAME + "%");
    }

    @Test
    void eventsAtOrAboveItsLevelBecomeMessageLogRows() throws Exception {
        Properties p = new Properties();
        p.setProperty("log4j.logger." + NAME, "ALL, db");
        // Turning off additivity keeps these events away from the root logger's appenders.
        p.setProperty("log4j.additivity." + NAME, "false");
        p.setProperty("log4j.appender.db", DBAppender.class.getName());
        p.setProperty("log4j.appender.db.url", "jdbc:mysql://127.0.0.1:3306/test");
        p.setProperty("log4j.appender.db.user", "root");
        p.setProperty("log4j.appender.db.password", "");
        // 30000 is log4j's integer for WARN, so info (20000) is dropped while warn and error
        // (40000) are stored.
        p.setProperty("log4j.appender.db.level", "30000");
        PropertyConfigurator.configure(p);

        Logger log = Logger.getLogger(NAME);
        log.info("below the level");
        log.warn("at the level");
        log.error("above the level", new IllegalStateException("cause"));
        // The expected text shows one line per row with "|" between the columns, ordered by level.
        assertEquals("30000|at the level\n40000|above the level",
                sql("SELECT level, message FROM MessageLog WHERE logger = ? ORDER BY level", NAME));
        String event = sql("SELECT event FROM MessageLog WHERE level = ? AND logger = ?", 40000, NAME);
        // The event column holds log4j's XML form of the event, including the exception's message.
        assertTrue(event.startsWith("<log4j:event logger=\"" + NAME + "\"") && event.contains("cause"), event);
    }

    @Test
    void persistentAppenderReopensALostConnection() throws Exception {
        DBAppender appender = new DBAppender();
        // TestDatabase.connects and TestDatabase.last are read below as a count of connections
        // opened and as the latest connection.
        appender.setUrl(TestDatabase.COUNTED + "log");
        appender.setPersistent(true);
        Logger log = Logger.getLogger(NAME + ".persistent");
        log.setAdditivity(false);
        log.addAppender(appender);

        int n = TestDatabase.connects.get();
        log.warn("one");
        log.warn("two");
        // Two events cost one connection, because a persistent appender keeps it open.
        assertEquals(n + 1, TestDatabase.connects.get());
        // The connection is closed behind the appender's back; the third message still arrives, so
        // the appender must reopen it.
        TestDatabase.last.close();
        log.warn("three");
        // Ordering by message sorts the rows alphabetically: one, three, two.
        assertEquals("one\nthree\ntwo",
                sql("SELECT message FROM MessageLog WHERE logger = ? ORDER BY message", NAME + ".persistent"));
    }
}
