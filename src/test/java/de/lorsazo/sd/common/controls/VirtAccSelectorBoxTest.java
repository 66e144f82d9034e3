/*
 * Tests that the selector lists the SIS cycles held in OPERDB and keeps its selection across list
 * changes. It checks selection by accelerator number or case-insensitive cycle name. Change events
 * must fire for user choices and forced fallbacks, but not for programmatic selections that
 * succeed. Each test points sd.operdb.url and the OPERDB credentials at the test database and
 * seeds rows; stop restores the saved values and empties the rows.
 */
package de.lorsazo.sd.common.controls;

import static de.lorsazo.sd.common.TestDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.lorsazo.sd.common.TestDatabase;
import de.lorsazo.sd.common.oper.OPERDB;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** VirtAccSelectorBox with the SIS cycles of OPERDB on the operator database stand-in. */
class VirtAccSelectorBoxTest {

    /**
     * Read when the test instance is created, before start changes them, so stop can restore them.
     */
    private final String url = System.getProperty("sd.operdb.url");
    private final String user = OPERDB.dbUser;
    private final String pass = OPERDB.dbPass;
    private int changes;

    @BeforeEach
    void start() throws Exception {
        TestDatabase.forgetOPERDB();
        System.setProperty("sd.operdb.url", TestDatabase.URL);
        OPERDB.dbUser = "root";
        OPERDB.dbPass = "";
        // Only the two rows with S in the second field appear, as VACC_03 and VACC_07 from the
        // third field; the U row is left out.
        TestDatabase.operdb(new Object[] {1, "S", 3, 1, 28, 300.0}, new Object[] {2, "S", 7, 1, 28, 300.0},
                new Object[] {3, "U", 4, 1, 28, 11.4});
    }

    @AfterEach
    void stop() throws Exception {
        TestDatabase.forgetOPERDB();
        OPERDB.dbUser = user;
        OPERDB.dbPass = pass;
        if (url == null) System.clearProperty("sd.operdb.url"); else System.setProperty("sd.operdb.url", url);
        TestDatabase.operdb();
    }

    private static JComboBox<?> combo(VirtAccSelectorBox box) {
        // The combo box is the selector's first child.
        return (JComboBox<?>) box.getComponent(0);
    }

    private static String[] items(VirtAccSelectorBox box) {
        String[] items = new String[combo(box).getItemCount()];
        for (int i = 0; i < items.length; i++) items[i] = combo(box).getItemAt(i).toString();
        return items;
    }

    @Test
    void listsTheSisCyclesOfOPERDBAndKeepsTheSelectionOverChanges() throws Exception {
        VirtAccSelectorBox box = new VirtAccSelectorBox();
        // All comes first, then the cycle names in ascending order.
        assertArrayEquals(new String[] {"All", "SIS.USER.VACC_03", "SIS.USER.VACC_07"}, items(box));
        combo(box).setSelectedIndex(2);
        box.addChangeListener(e -> changes++);

        // Row 1 moves from 3 to 9; VACC_07 stays in the list, so the selection survives and no
        // event fires.
        sql("UPDATE OPERDB.AKTINITS SET VIRTACC = ? WHERE INITID = ?", 9, 1);
        OPERDB.getInstance().update();
        assertArrayEquals(new String[] {"All", "SIS.USER.VACC_07", "SIS.USER.VACC_09"}, items(box));
        assertEquals("SIS.USER.VACC_07", box.getSelectedCycleName());
        assertEquals(0, changes);

        // Row 2 moves from 7 to 1, removing the selected VACC_07: the selection drops to no cycle,
        // and one event fires.
        sql("UPDATE OPERDB.AKTINITS SET VIRTACC = ? WHERE INITID = ?", 1, 2);
        OPERDB.getInstance().update();
        assertArrayEquals(new String[] {"All", "SIS.USER.VACC_01", "SIS.USER.VACC_09"}, items(box));
        assertNull(box.getSelectedCycleName());
        assertEquals(-1, box.getSelectedAccelerator());
        assertEquals(1, changes);
    }

    @Test
    void selectsByAcceleratorOrCycleNameAndTellsListenersOfUserChoicesAndFallbacks() {
        VirtAccSelectorBox box = new VirtAccSelectorBox();
        box.addChangeListener(e -> changes++);
        // Both succeed without an event; the name matches despite its lower case.
        box.setSelectedAccelerator((short) 7);
        assertEquals("SIS.USER.VACC_07", box.getSelectedCycleName());
        box.setSelectedCycleName("sis.user.vacc_03");
        assertEquals(3, box.getSelectedAccelerator());
        assertEquals(0, changes);

        // A number or name not in the list leaves no cycle selected and fires one event each.
        box.setSelectedAccelerator((short) 5);
        assertEquals(-1, box.getSelectedAccelerator());
        assertEquals(1, changes);
        box.setSelectedCycleName("ESR.USER.VACC_07");
        assertNull(box.getSelectedCycleName());
        assertEquals(2, changes);

        // A choice made on the combo itself counts as a user choice and fires.
        combo(box).setSelectedIndex(2);
        assertEquals(7, box.getSelectedAccelerator());
        assertEquals(3, changes);

        box.setCycleNameList(new String[] {"SIS.USER.MD", "SIS.USER.VACC_07"});
        box.setSelectedCycleName("SIS.USER.MD");
        assertEquals(-1, box.getSelectedAccelerator(), "a name without a number has no id");
        // A new list that still holds the selected name keeps it selected.
        box.setCycleNameList(new String[] {"SIS.USER.MD"});
        assertEquals("SIS.USER.MD", box.getSelectedCycleName());
    }

    @Test
    void allcyclesListsAllSixteenWithoutOPERDB() throws Exception {
        // The property only has to hold while the selector is built, so it is restored right
        // after.
        String old = System.setProperty("allcycles", "true");
        VirtAccSelectorBox box;
        try {
            box = new VirtAccSelectorBox();
        } finally {
            if (old == null) System.clearProperty("allcycles"); else System.setProperty("allcycles", old);
        }
        // An update with seeded rows leaves the full list: All plus sixteen cycles ending at
        // VACC_15.
        OPERDB.getInstance().update();
        String[] items = items(box);
        assertEquals(17, items.length);
        assertEquals("All", items[0]);
        assertEquals("SIS.USER.VACC_15", items[16]);
    }
}
