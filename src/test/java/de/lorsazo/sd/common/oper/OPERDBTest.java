/*
 * Runs OPERDB against a test database that TestDatabase fills with four rows, and runs OPERDBData
 * on hand-built lists. The tests change JVM-wide state: the static OPERDB.dbUser, dbPass and GUI
 * flag, the system property sd.operdb.url, and TestDatabase.down, connects and last. start sets
 * this state and stop restores it, so tests don't leak into each other. A shared listener puts
 * each update into a blocking queue and records its thread; next and nextFull wait on that queue
 * with five-second limits.
 */
package de.lorsazo.sd.common.oper;

import static de.lorsazo.sd.common.oper.VirtAccInfo.ESR;
import static de.lorsazo.sd.common.oper.VirtAccInfo.SIS;
import static de.lorsazo.sd.common.oper.VirtAccInfo.UNILAC;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorsazo.sd.common.TestDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** OPERDB on the operator database stand-in (stubs/operdb.sql), and OPERDBData. */
class OPERDBTest {

    /**
     * These hold the values found before the tests, so stop can put them back.
     */
    private final String url = System.getProperty("sd.operdb.url");
    private final String user = OPERDB.dbUser;
    private final String pass = OPERDB.dbPass;
    private final BlockingQueue<OPERDBData> events = new LinkedBlockingQueue<>();
    /**
     * The listener writes this on an update thread and the test reads it, so it is volatile.
     */
    private volatile boolean onEdt;
    private final OPERDBListener listener = e -> {
        onEdt = SwingUtilities.isEventDispatchThread();
        events.add(e.getData());
    };

    @BeforeEach
    void start() throws Exception {
        TestDatabase.forgetOPERDB();
        OPERDB.dbUser = "root";
        OPERDB.dbPass = "";
        // From the assertions, a row holds id, machine letter, vacc, sort key, charge and energy.
        // Rows 2 and 3 both are SIS vacc 5, with sort keys 1 and 3.
        TestDatabase.operdb(new Object[] {1, "U", 2, 1, 10, 11.4}, new Object[] {2, "S", 5, 1, 28, 300.0},
                new Object[] {3, "S", 5, 3, 73, 1000.0}, new Object[] {4, "E", 1, 2, 92, 400.0});
    }

    @AfterEach
    void stop() throws Exception {
        TestDatabase.forgetOPERDB();
        TestDatabase.down = false;
        OPERDB.setGUI(true);
        OPERDB.dbUser = user;
        OPERDB.dbPass = pass;
        // setProperty rejects a null value, so a property that was not set before is cleared
        // instead.
        if (url == null) System.clearProperty("sd.operdb.url"); else System.setProperty("sd.operdb.url", url);
        TestDatabase.operdb();
    }

    /**
     * Polls every 5 ms and fails once 5 seconds pass without the condition holding.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    private OPERDBData next() throws InterruptedException {
        OPERDBData d = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(d, "no update");
        return d;
    }

    /** The next update that read all rows after at least the given number of connections. */
    private OPERDBData nextFull(int connects) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        OPERDBData d;
        // Updates made before the reconnect, or read while rows were missing, are skipped. This
        // goes on until one has both the UNILAC vacc 2 and the ESR vacc 1 rows, or until time runs
        // out.
        do {
            assertTrue(System.currentTimeMillis() < end, "no full update");
            d = next();
        } while (TestDatabase.connects.get() < connects || d.getInfo(UNILAC, (short) 2) == null
                || d.getInfo(ESR, (short) 1) == null);
        return d;
    }

    @Test
    void readsTheVirtualAcceleratorsAndUpdatesOnTheGuiTimer() throws Exception {
        System.setProperty("sd.operdb.url", TestDatabase.URL);
        OPERDB db = OPERDB.getInstance();
        // getInstance hands out one shared instance.
        assertSame(db, OPERDB.getInstance());
        OPERDBData d = db.getData();
        assertEquals(10, d.getCharge(UNILAC, (short) 2));
        assertEquals(400.0, d.getEnergy(ESR, (short) 1));
        // Row 3 (sort key 3) wins over row 2 (sort key 1), so the charge is 73.
        VirtAccInfo sis = d.getInfo("SIS.USER.VACC_05");
        assertEquals(3, sis.getSortKey());
        assertEquals(73, sis.getCharge());
        assertEquals("U", sis.getElement());
        assertEquals(238, sis.getIsotope());
        assertEquals(92, sis.getNuclearCharge());
        assertEquals("TK-SIS", sis.getPath());
        // Only row 4 is an ESR row, so there is one cycle name, with the vacc padded to two
        // digits.
        assertArrayEquals(new String[] {"ESR.USER.VACC_01"}, d.getCycleNameList(ESR));

        db.addListener(listener);
        // The listener is registered before the row changes. The timer set up on the next line
        // then reports charge 74.
        TestDatabase.sql("UPDATE OPERDB.BRHORECORDS SET LADUNG = ? WHERE INITID = ?", 74, 3);
        db.setUpdateDelay(20);
        assertEquals(74, next().getCharge(SIS, (short) 5));
        // In GUI mode the update reaches the listener on the event dispatch thread.
        assertTrue(onEdt);
    }

    @Test
    void updatesWithoutGuiAndReconnectsAfterALostConnection() throws Exception {
        // From its use here, this URL counts connections in TestDatabase.connects and keeps the
        // latest in TestDatabase.last.
        System.setProperty("sd.operdb.url", TestDatabase.COUNTED + "operdb");
        OPERDB.setGUI(false);
        OPERDB db = OPERDB.getInstance();
        db.addListener(listener);
        db.setUpdateDelay(20);
        assertEquals(10, nextFull(0).getCharge(UNILAC, (short) 2));
        // With the GUI off, updates reach the listener on a thread other than the event dispatch
        // thread.
        assertFalse(onEdt);

        int n = TestDatabase.connects.get();
        // Closing the live connection makes the next update reconnect. Exactly one new connection
        // is expected.
        TestDatabase.last.close();
        nextFull(n + 1);
        assertEquals(n + 1, TestDatabase.connects.get());
        assertTrue(db.isConnected());
    }

    @Test
    void updateAndGetDataWaitForARunningUpdate() throws Exception {
        System.setProperty("sd.operdb.url", TestDatabase.URL);
        OPERDB db = OPERDB.getInstance();
        // Both threads are started from inside the listener while db.update is still running.
        // After 200 ms each one is recorded as still alive, which means it is blocked waiting.
        Thread[] others = {new Thread(db::update), new Thread(db::getData)};
        List<Boolean> waited = new CopyOnWriteArrayList<>();
        db.addListener(e -> {
            for (Thread t : others) {
                // Later events return at once, so each thread starts only once.
                if (t.getState() != Thread.State.NEW) return;
                t.start();
                try {
                    t.join(200);
                } catch (InterruptedException ex) {
                    throw new IllegalStateException(ex);
                }
                waited.add(t.isAlive());
            }
        });
        db.update();
        // Both calls were still blocked after 200 ms, so update and getData wait for the running
        // update.
        assertEquals(List.of(true, true), waited);
    }

    @Test
    void stopsAfterTenFailedConnectionsUntilRestarted() throws Exception {
        System.setProperty("sd.operdb.url", TestDatabase.COUNTED + "down");
        // While down is set, connection attempts fail.
        TestDatabase.down = true;
        int n = TestDatabase.connects.get();
        OPERDB db = OPERDB.getInstance();
        assertFalse(db.isConnected());
        // With no connection, getData gives empty data, not null.
        assertEquals(0, db.getData().getInfoList(SIS).length);
        db.addListener(listener);
        db.setUpdateDelay(5);
        await(() -> TestDatabase.connects.get() >= n + 10);
        // With a 5 ms delay, further attempts would show within 100 ms. Exactly ten means the
        // retries stopped.
        Thread.sleep(100);
        assertEquals(n + 10, TestDatabase.connects.get());

        TestDatabase.down = false;
        // Only startAutoUpdate resumes the updates once the database is reachable again.
        db.startAutoUpdate();
        assertEquals(73, next().getCharge(SIS, (short) 5));
    }

    @Test
    void aLostConnectionThatCannotReconnectOnlyCountsTowardTheLimitInARow() throws Exception {
        System.setProperty("sd.operdb.url", TestDatabase.COUNTED + "flaky");
        OPERDB db = OPERDB.getInstance();
        db.addListener(listener);
        db.setUpdateDelay(50);
        // Each round has one failed reconnect followed by a successful update. Ten rounds reach
        // the limit only if failures were counted across rounds, not only in a row.
        for (int i = 0; i < 10; i++) {
            TestDatabase.down = true;
            TestDatabase.last.close();
            db.update();
            assertFalse(db.isConnected());
            TestDatabase.down = false;
            db.update();
        }
        // Updates from the manual calls are dropped, so the next one must come from the timer.
        events.clear();
        assertEquals(73, next().getCharge(SIS, (short) 5));
    }

    private static VirtAccInfo info(short machine, int vacc, int sortKey, String element) {
        VirtAccInfo i = new VirtAccInfo();
        i.setMachine(machine);
        i.setVacc((short) vacc);
        i.setSortKey((short) sortKey);
        i.setElement(element);
        return i;
    }

    @Test
    void dataAnswersByMachineAndVaccOrCycleNameWithTheHighestSortKey() {
        // SIS vacc 5 has two entries with the top sort key 7. The test expects B, the earlier of
        // the two.
        ArrayList<VirtAccInfo> list = new ArrayList<>(Arrays.asList(info(SIS, 5, 2, "A"), info(SIS, 5, 7, "B"),
                info(SIS, 5, 7, "C"), info(SIS, 12, 1, "D"), info(ESR, 5, 1, "E"), info(UNILAC, 5, 9, "F")));
        OPERDBData d = new OPERDBData(list);
        // Clearing the list after construction shows that OPERDBData keeps its own entries.
        list.clear();
        assertEquals("B", d.getElement(SIS, (short) 5));
        assertEquals("D", d.getInfo("SIS.USER.VACC_12").getElement());
        assertEquals("E", d.getInfo("ESR.USER.VACC_05").getElement());
        // UNILAC names start with "UNI" and take the vacc without padding, unlike SIS and ESR.
        assertEquals("F", d.getInfo("UNI.USER.VACC_5").getElement());
        // A name without a vacc number, or a vacc with no entry, gives null.
        assertNull(d.getInfo("SIS.USER.VACC"));
        assertNull(d.getInfo(SIS, (short) 3));
        assertEquals(2, d.getInfo(SIS, (short) 5).getVaccList().length);
        String[] names = d.getCycleNameList(SIS);
        Arrays.sort(names);
        assertArrayEquals(new String[] {"SIS.USER.VACC_05", "SIS.USER.VACC_12"}, names);
        // Index 15 holds VACC_15, so the full list is indexed by vacc number. The SIS list has 16
        // names.
        assertEquals("ESR.USER.VACC_15", OPERDBData.getAllCycleNameList(ESR)[15]);
        assertEquals(16, OPERDBData.getAllCycleNameList(SIS).length);
        // Two infos that differ only in element count as one set member, so equals and hashCode
        // ignore the element.
        assertEquals(1, new java.util.HashSet<>(List.of(info(SIS, 5, 7, "B"), info(SIS, 5, 7, "C"))).size());
    }
}
