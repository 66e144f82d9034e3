/*
 * Checks AbstractMainPanel's dispatch. setData and setStatus reach the panel's own update methods
 * and each @Updatable component below it or associated with it, by argument type. Data turns
 * visual feedback on, and it turns off later. GUI events fired deep down reach the panel's
 * listeners, findPanel searches the tree, and set and get reach nested SDPanels. A second test
 * feeds a StatusProvider over a stub device into an ErrorMessagePanel.
 */
package de.lorsazo.sd.common.controls;

import static de.lorsazo.sd.common.japc.StubDevices.await;
import static de.lorsazo.sd.common.japc.StubDevices.store;
import static org.junit.jupiter.api.Assertions.*;

import de.lorsazo.sd.common.japc.StatusProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** Data and status dispatch of the main panel, nested SDPanels. */
class AbstractMainPanelTest {

    @Updatable
    public static class Gauge extends JPanel implements VisualFeedback {
        final List<String> got = new ArrayList<String>();
        /**
         * Turned off away from the test thread and polled by await, so reads must see the latest
         * write.
         */
        volatile boolean lit;

        public void updateData(Number n) {
            got.add("data " + n);
        }

        public void updateStatus(String s) {
            got.add("status " + s);
        }

        public void visualFeedbackOn() {
            lit = true;
        }

        public void visualFeedbackOff() {
            lit = false;
        }
    }

    /** Not annotated itself: the annotation is not inherited. */
    public static class Unmarked extends Gauge {
    }

    public static class Main extends AbstractMainPanel {
        final List<String> got = new ArrayList<String>();

        /**
         * Takes Integer while Gauge takes Number, so one setData(7) reaches both, by type.
         */
        public void updateData(Integer i) {
            got.add("data " + i);
        }

        public void updateStatus(Object o) {
            got.add("status " + o);
        }
    }

    public static class Inner extends SDPanel {
        final List<Object> got = new ArrayList<Object>();

        @Override
        public void set(Object o) {
            got.add("set " + o);
            super.set(o);
        }

        @Override
        public void get(Object o) {
            got.add("get " + o);
            super.get(o);
        }
    }

    /** Nested SDPanels. */
    @Test
    void dataStatusEventsAndSearchReachNestedParts() throws Exception {
        Main main = new Main();
        JPanel plain = new JPanel();
        Gauge gauge = new Gauge();
        Unmarked unmarked = new Unmarked();
        Inner inner = new Inner();
        Inner deeper = new Inner();
        plain.add(gauge);
        plain.add(unmarked);
        plain.add(inner);
        inner.add(deeper);
        main.add(plain);
        Gauge associated = new Gauge();
        Gauge associatedChild = new Gauge();
        associated.add(associatedChild);
        main.associate(associated);

        main.setData(7);
        assertTrue(gauge.lit);
        main.setStatus("on");
        // A null value is delivered to no one: every list still holds two entries.
        main.setData(null);
        assertEquals(List.of("data 7", "status on"), main.got);
        for (Gauge g : new Gauge[] {gauge, associated, associatedChild}) {
            assertEquals(List.of("data 7", "status on"), g.got);
        }
        assertTrue(unmarked.got.isEmpty());
        // Waits until the feedback turned on by setData(7) goes off again.
        await(() -> !gauge.lit);

        main.dissociate(associated);
        main.setData(8);
        // After dissociate, associated gets no further data: it keeps its two entries.
        assertEquals(2, associated.got.size());

        List<GUIEvent> events = new ArrayList<GUIEvent>();
        GUIListener listener = events::add;
        main.addListener(listener);
        // Fired two levels down, inside inner; the listener on main still receives it, with deeper
        // as its source.
        deeper.fireEvent(GUIEvent.SET, "x");
        assertEquals(1, events.size());
        assertSame(deeper, events.get(0).getSource());
        assertEquals(GUIEvent.SET, events.get(0).getCmd());
        assertEquals("x", events.get(0).getData());
        main.removeListener(listener);
        deeper.fireEvent(GUIEvent.GET);
        assertEquals(1, events.size());

        assertSame(main, main.findPanel(Main.class));
        assertSame(inner, main.findPanel(Inner.class));
        // Inner is an SDPanel, yet SDPanel.class finds nothing, so findPanel matches the exact
        // class only.
        assertNull(main.findPanel(SDPanel.class));

        main.set("cfg");
        main.get("cfg");
        assertEquals(List.of("set cfg", "get cfg"), inner.got);
        assertEquals(List.of("set cfg", "get cfg"), deeper.got);
    }

    /** A program hands its status events to the main panel. */
    @Test
    void statusFromProviderFillsErrorTable() throws Exception {
        // The stub device has three error slots; the slot with code 0 is empty and gives no row.
        store("AMP_Dev", "Status", "mode", 1, "status", 3, "detailed_status", 0,
                "error_codes", new int[] {5, 0, 8},
                "error_cycle_names", new String[] {"c5", "", "c8"},
                "error_timestamps", new String[] {"t5", "", "t8"},
                "error_messages", new String[] {"m5", "", "m8"});
        Main main = new Main();
        ErrorMessagePanel errors = new ErrorMessagePanel();
        JPanel plain = new JPanel();
        plain.add(errors);
        main.add(plain);
        StatusProvider provider = new StatusProvider("AMP_Dev");
        provider.addListener(event -> main.setStatus(event.getData()));
        // By the time unsubscribe returns, the status has already reached the table, as the checks
        // right after show.
        provider.subscribe();
        provider.unsubscribe();

        JTable table = (JTable) ((JScrollPane) errors.getComponent(0)).getViewport().getView();
        TableModel model = table.getModel();
        assertEquals(2, model.getRowCount());
        assertEquals(4, model.getColumnCount());
        // Row 1 is code 8. The columns are timestamp, cycle name, code and message.
        assertEquals(List.of("t8", "c8", 8, "m8"), List.of(model.getValueAt(1, 0),
                model.getValueAt(1, 1), model.getValueAt(1, 2), model.getValueAt(1, 3)));
    }
}
