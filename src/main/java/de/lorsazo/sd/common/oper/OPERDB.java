package de.lorsazo.sd.common.oper;

import de.lorsazo.ora.OraKonstanten;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TimerTask;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * OPERDB interface. It is used to get data regarding all virtual accelerator entries in the
 * operator database for just now
 */
public class OPERDB implements OraKonstanten {
    
    public static String dbName = "accdbp1";
    public static String dbAddress = "db-b.example:1521";
    public static String dbUser = "dbreader";
    public static String dbPass = "<DB_PASSWORD>";

    /**
     * Counts failed connection attempts. It is reset only by the constructor and startAutoUpdate,
     * not by a successful connect.
     */
    private int failedCount;

    /**
     * GUI Timer for timed updates
     */
    private Timer updateTimer;
    /* Timer for non GUI timed updates */
    private java.util.Timer noGuiUpdateTimer;

    /**
     * DB connection
     */
    private Connection dbCon;
    /**
     * List of listeners
     */
    private EventListenerList listenerList = new EventListenerList();
    /**
     * Data object with the latest data
     */
    private ArrayList<VirtAccInfo> virtAccList = new ArrayList<>();
    /**
     * Delay between updates in ms
     */
    private int delay = 30000;

    // SQL statement
    private static final String STATEMENT = "SELECT "
            + "Operdb_aktinits.VIRTACC, Operdb_brhorecords.LADUNG, "
            + "Operdb_brhorecords.SORTKEY, " + "round(Operdb_brhorecords.ENERGIE,2) energie, "
            + "Operdb_isotope.MASSENZAHL, " + "Operdb_elemente.ELEMENTSYMBOL, "
            + "Operdb_strahlwege.VIA, " + "Operdb_strahlwege.ZIEL, " + "Operdb_isotope.ORDNUNGSID " + "FROM "
            + "OPERDB.AKTINITS Operdb_aktinits, " + "OPERDB.STRAHLWEGE Operdb_strahlwege, "
            + "OPERDB.BRHORECORDS Operdb_brhorecords, " + "OPERDB.ISOTOPE Operdb_isotope, "
            + "OPERDB.ELEMENTE Operdb_elemente " + "WHERE " + " (Operdb_aktinits.STRAHLWEGKEY = Operdb_strahlwege.STRAHLWEGKEY) AND "
            + " (Operdb_aktinits.INITID = Operdb_brhorecords.INITID) AND "
            + " (Operdb_isotope.ISOTOPID = Operdb_brhorecords.ISOTOPID) AND "
            + " (Operdb_elemente.ORDNUNGSID = Operdb_isotope.ORDNUNGSID) AND "
            + " ((Operdb_aktinits.PHYSACC = ?) AND " + " (Operdb_aktinits.GUELTIGKEIT = 'G') AND "
            + " Operdb_aktinits.BMODE IN " + "(1,11,3)" + ") " + "ORDER BY "
            + "Operdb_aktinits.VIRTACC, Operdb_brhorecords.SORTKEY";

    /**
     * Reference of the static instance
     */
    private static OPERDB staticInstance = null;

    /**
     * Is it used with GUI or not?
     */
    private static boolean gui = true;

    // Maximum number of allowed connection attempts
    private final static int MAX_RETRY = 10;

    private static final Log LOGGER = LogFactory.getLog(OPERDB.class);
    
    /**
     * Get the static instance of the class
     * 
     * @return static instance
     */
    public static OPERDB getInstance() {
        // Lazily creates the single instance. The constructor already starts the timer, and one
        // update runs right away here.
        if (OPERDB.staticInstance == null) {
            OPERDB.staticInstance = new OPERDB();
            staticInstance.update();
        }
        return OPERDB.staticInstance;
    }

    /**
     * Set if the OPERDB is used with or without GUI
     * 
     * @param gui
     *            use with gui
     */
    public static void setGUI(final boolean gui) {
        OPERDB.gui = gui;
    }

    /**
     * Add an listener to the object. Will be informed every time the data has been updated
     * 
     * @param l
     *            listener
     */
    public void addListener(final OPERDBListener l) {
        this.listenerList.add(OPERDBListener.class, l);
    }

    /**
     * Remove an listener to the object
     * 
     * @param l
     *            listener
     */
    public void removeListener(final OPERDBListener l) {
        this.listenerList.remove(OPERDBListener.class, l);
    }

    /**
     * Is the OPERDB still connected?
     * 
     * @return connected
     */
    public boolean isConnected() {
        return this.dbCon != null;
    }

    /**
     * Get the DB data object
     * 
     * @return data object
     */
    public synchronized OPERDBData getData() {
        return new OPERDBData(this.virtAccList);
    }

    /**
     * Update all the data from the operator db
     */
    public synchronized void update() {
        // The list is emptied before connecting, so getData() returns no entries while the
        // connection is down.
        this.virtAccList.clear();
        if (!this.isConnected()) {
            this.connect();
        }
        if (this.isConnected()) {
            // All results are appended to the same list.
            this.getData(VirtAccInfo.UNILAC);
            this.getData(VirtAccInfo.SIS);
            this.getData(VirtAccInfo.ESR);
            // The event carries an array copy of the list, so the next update's clear() does not
            // alter it.
            LOGGER.debug("Updated info from OperDB");
            // Gather data and fire event
            this.fireEvent(new OPERDBData(this.virtAccList));
        } else {
            LOGGER.warn("Failed connection to OperDB.");
        }
    }

    /**
     * Get the delay of the timer in milliseconds
     * 
     * @return delay
     */
    public int getUpdateDelay() {
        return this.delay;
    }

    /**
     * Set the delay of the timer in milliseconds
     * 
     * @param value
     *            delay
     */
    public void setUpdateDelay(final int value) {
        // Restarts whichever timer this instance uses, with the new period.
        this.delay = value;
        if (this.updateTimer != null) {
            this.updateTimer.stop();
            this.updateTimer.setDelay(this.delay);
            this.updateTimer.setInitialDelay(this.delay);
            this.updateTimer.start();
        } else {
            // No gui mode
            if (this.noGuiUpdateTimer != null) {
                this.noGuiUpdateTimer.cancel();
            }
            // A cancelled java.util.Timer cannot be rescheduled, so a fresh one is made. Delay 0
            // runs an update at once and then every delay ms.
            this.noGuiUpdateTimer = new java.util.Timer();
            this.noGuiUpdateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    OPERDB.this.update();
                }
            }, 0, this.delay);
        }
    }

    /**
     * Stop the automatic update
     */
    public void stopAutoUpdate() {
        // The Swing timer is kept for a later restart. The java.util.Timer is dropped because a
        // cancelled one cannot run again.
        if (this.updateTimer != null) {
            this.updateTimer.stop();
        } else if (this.noGuiUpdateTimer != null) {
            this.noGuiUpdateTimer.cancel();
            this.noGuiUpdateTimer = null;
        }
    }

    /**
     * Start the automatic update
     */
    public void startAutoUpdate() {
        // Gives connect() a fresh MAX_RETRY attempts before auto-update stops itself again.
        this.failedCount = 0;
        if (this.updateTimer != null) {
            this.updateTimer.stop();
            this.updateTimer.setDelay(this.delay);
            this.updateTimer.start();
        } else {
            // No gui mode
            if (this.noGuiUpdateTimer != null) {
                this.noGuiUpdateTimer.cancel();
            }
            this.noGuiUpdateTimer = new java.util.Timer();
            this.noGuiUpdateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    OPERDB.this.update();
                }
            }, 0, this.delay);
        }
    }

    /**
     * Constructor which establishes connection to DB and starts the automatic updates
     */
    private OPERDB() {
        // A failed first connect only counts toward failedCount. The timers still start and retry
        // on each tick.
        this.failedCount = 0;
        // Try to establish connection
        this.connect();

        // Start timed auto fetch
        if (OPERDB.gui) {
            // javax.swing.Timer fires on the event dispatch thread, the first time after one full
            // delay.
            this.updateTimer = new Timer(this.delay, new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent evnt) {
                    OPERDB.this.update();
                }
            });
            this.updateTimer.start();
        } else {
            // Without a GUI, updates run on the timer's own thread, starting immediately.
            this.noGuiUpdateTimer = new java.util.Timer();
            this.noGuiUpdateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    OPERDB.this.update();
                }
            }, 0, this.delay);
        }
    }

    /**
     * Establish connection to the operator db
     * 
     * @return success: true
     */
    private boolean connect() {
        // Does nothing while a connection exists. Callers set dbCon to null to force a reconnect.
        if (this.dbCon == null) {
            // Try to connect
            System.out.println("Try to connect to OPERDB");
            // If the driver class is missing, getConnection below throws SQLException and the
            // attempt counts as failed.
            try {
                // Load Oracle driver
                Class.forName("oracle.jdbc.driver.OracleDriver");
            } catch (final ClassNotFoundException ex) {
                // Ignore for the moment
            }
            final String url = System.getProperty("sd.operdb.url", "jdbc:oracle:thin:@" + "(DESCRIPTION="
                    + "(FAILOVER=ON)"+"(ADDRESS_LIST=(LOAD_BALANCE=ON)"+ "(ADDRESS=(PROTOCOL=TCP)(HOST=db-a.example)(PORT=1521))"
                    + "(ADDRESS=(PROTOCOL=TCP)(HOST=db-b.example)(PORT=1521))" + ")" // End address list
            + "(CONNECT_DATA=(SERVICE_NAME=db-service.example))" + ")"); // End Description
            System.out.println(url);
            try {
                this.dbCon = DriverManager.getConnection(url, OPERDB.dbUser, OPERDB.dbPass);
            } catch (final SQLException e) {
                LOGGER.error("Connection to OPERDB failed", e);
            }
            if (this.dbCon == null) {
                // Connection failed
                this.failedCount++;
                // After MAX_RETRY (10) failures in a row, the periodic updates stop.
                // startAutoUpdate resumes them.
                if (this.failedCount >= OPERDB.MAX_RETRY) {
                    this.stopAutoUpdate();
                }
                return false;
            }
            this.failedCount = 0;
        }
        return true;
    }

    /**
     * Is the VirtAccInfo inside the list of infos
     * 
     * @param info
     *            info to check
     * @return contained
     */
    private boolean isVirtAccInfoInList(final VirtAccInfo info) {
        // Uses VirtAccInfo.equals, so only machine, vacc and sortKey decide whether an entry is a
        // duplicate.
        for (final VirtAccInfo i : this.virtAccList) {
            if (i.equals(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the information for the given machine and add it to the virt acc list
     * 
     * @param machine
     *            machine type
     */
    public void getData(final short machine) {
        // Needs an open connection; without one (e.g. a failed reconnect below) nothing is read.
        if (!this.isConnected()) {
            return;
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

            pstmt = this.dbCon.prepareStatement(OPERDB.STATEMENT);

            // Binds the PHYSACC letter. For any other machine value, parameter 1 stays unbound,
            // executeQuery throws, and the catch below resets the connection.
            switch (machine) {
                case VirtAccInfo.UNILAC:
                    pstmt.setString(1, "U");
                    break;
                case VirtAccInfo.SIS:
                    pstmt.setString(1, "S");
                    break;

                case VirtAccInfo.ESR:
                    pstmt.setString(1, "E");
                    break;
                default:
                    break;
            }

            rs = pstmt.executeQuery();
            while (rs.next()) {
                final VirtAccInfo info = new VirtAccInfo();
                info.setMachine(machine);
                info.setVacc(rs.getShort(1));
                // Update information of current sort key
                info.setCharge(rs.getShort(2));
                info.setSortKey(rs.getShort(3));
                info.setEnergy(rs.getDouble(4));
                info.setIsotope(rs.getShort(5));
                info.setElement(rs.getString(6));
                // Path is VIA and ZIEL joined with '-'. A null column appears as the text null.
                info.setPath(rs.getString(7) + "-" + rs.getString(8));
                info.setNuclearCharge(rs.getShort(9));
                // Rows repeating machine, vacc and sortKey are dropped, and the first one is kept.
                // The query orders rows by VIRTACC and then SORTKEY.
                if (!this.isVirtAccInfoInList(info)) {
                    this.virtAccList.add(info);
                }
            }
        } catch (final SQLException e) {
            // Any SQL error drops the connection and reconnects at once. A failed reconnect counts
            // toward MAX_RETRY.
            LOGGER.error("Error getting virtual accelerator data", e);
            // reset connection
            try {
                this.dbCon.close();
            } catch (final SQLException ex) {
                LOGGER.warn("Error closing connection", ex);
            }
            this.dbCon = null;
            this.connect();
        } finally {

            // The result set is closed before its statement. A close failure is only logged.
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException ex) {
                    LOGGER.warn("Error closing result set", ex);
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (final SQLException ex) {
                    LOGGER.warn("Error closing prepared statement", ex);
                }
            }

        }

    }

    /**
     * Fire that the data has changed
     * 
     * @param data
     *            data
     */
    private synchronized void fireEvent(final OPERDBData data) {

        // Get listeners
        final Object[] listeners = this.listenerList.getListenerList();
        // Recreate the event object
        final OPERDBEvent event = new OPERDBEvent(this, data);
        // process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The array holds (class, listener) pairs. Walking it backwards notifies the most
            // recently added listener first. The array is a copy, so listeners may remove
            // themselves during dispatch.
            if (listeners[i] == OPERDBListener.class) {
                ((OPERDBListener) listeners[i + 1]).handleOPERDBEvent(event);
            }
        }

    }

}
