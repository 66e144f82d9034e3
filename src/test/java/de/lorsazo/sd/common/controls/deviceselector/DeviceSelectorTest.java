/*
 * Tests the device selector: one button per device sorted by name, each border coloured from the
 * device's stubbed status fields, and retries for a device with no value at startup. It also
 * covers selection events, single selection and building the selector from an XML device list.
 * Values go into the JAPC stub through store, and await polls a condition, since colours change
 * asynchronously. The last test starts DeviceStatusProvider's main in a separate JVM with its own
 * settings and log files, and watches the log for its subscriptions.
 */
package de.lorsazo.sd.common.controls.deviceselector;

import static de.lorsazo.sd.common.japc.StubDevices.await;
import static de.lorsazo.sd.common.japc.StubDevices.store;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.border.EtchedBorder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** The device selector and its status provider. */
class DeviceSelectorTest {

    /**
     * Pure colours that border highlights are compared against; standby and the not-yet-stored
     * device are checked against Color.YELLOW.
     */
    private static final Color GREEN = new Color(0, 255, 0);
    private static final Color RED = new Color(255, 0, 0);
    private static final Color BLUE = new Color(0, 0, 255);

    private static List<String> names(DeviceSelector selector) {
        List<String> names = new ArrayList<String>();
        for (Component c : selector.getComponents()) {
            // Takes every child to be a DeviceButton labelled with its device name.
            names.add(((DeviceButton) c).getText());
        }
        return names;
    }

    private static DeviceButton button(DeviceSelector selector, String name) {
        return (DeviceButton) selector.getComponent(names(selector).indexOf(name));
    }

    private static void awaitColour(DeviceSelector selector, String name, Color colour) throws Exception {
        Color[] seen = new Color[1];
        // The border is read on the event thread; invokeAndWait's checked exceptions are wrapped
        // so the lambda fits await.
        await(() -> {
            try {
                EventQueue.invokeAndWait(() -> seen[0] =
                        ((EtchedBorder) button(selector, name).getBorder()).getHighlightColor());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return colour.equals(seen[0]);
        });
    }

    private static boolean threadRunning(String name) {
        // True if any live thread has exactly the device's name.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals(name) && t.isAlive());
    }

    /** Sorted buttons, status colours, a late device, selection events. */
    @Test
    void selectorShowsStatusRetriesAndReportsSelection() throws Exception {
        String delay = System.getProperty("deviceSelectorDelay");
        // A 20 ms delay keeps the retry check short; the previous value is restored in finally.
        System.setProperty("deviceSelectorDelay", "20");
        try {
            // From the colours asserted below: mode 1 with status 1 is green, mode 2 red, status 3
            // blue, mode 3 yellow. DST_Late has no stored value.
            store("DST_On", "Status", "mode", 1, "status", 1);
            store("DST_Off", "Status", "mode", 2, "status", 1);
            store("DST_Err", "Status", "mode", 1, "status", 3);
            store("DST_Stby", "Status", "mode", 3, "status", 1);
            DeviceSelector selector =
                    new DeviceSelector(new String[] {"DST_Stby", "DST_On", "DST_Late", "DST_Off", "DST_Err"});
            // Sorted by name, with DST_Late listed although it has no value yet.
            assertEquals(List.of("DST_Err", "DST_Late", "DST_Off", "DST_On", "DST_Stby"), names(selector));
            awaitColour(selector, "DST_On", GREEN);
            awaitColour(selector, "DST_Off", RED);
            awaitColour(selector, "DST_Err", BLUE);
            awaitColour(selector, "DST_Stby", Color.YELLOW);

            // DST_Late was unreachable at startup; the retry picks up its value once stored
            await(() -> !threadRunning("DST_Late"));
            awaitColour(selector, "DST_Late", Color.YELLOW);
            long stored = System.currentTimeMillis();
            store("DST_Late", "Status", "mode", 2, "status", 1);
            awaitColour(selector, "DST_Late", RED);
            // Arriving within 2 s of the store shows the retry keeps running at the short delay.
            assertTrue(System.currentTimeMillis() - stored < 2000, "retried every deviceSelectorDelay ms");

            List<String> events = new ArrayList<String>();
            // Clicks toggle a device and report its name and new state; by default several can be
            // selected at once.
            selector.setDeviceSelectorListener((name, selected) -> events.add(name + "=" + selected));
            button(selector, "DST_On").doClick(0);
            button(selector, "DST_Off").doClick(0);
            assertTrue(selector.isSelected("DST_On") && selector.isSelected("DST_Off"));
            button(selector, "DST_On").doClick(0);
            assertEquals(List.of("DST_On=true", "DST_Off=true", "DST_On=false"), events);

            selector.setSelected("DST_Off", false);
            // In single-select mode selecting one device clears the other, whether by click or by
            // setSelected.
            selector.setSingleSelect(true);
            button(selector, "DST_On").doClick(0);
            button(selector, "DST_Err").doClick(0);
            assertFalse(selector.isSelected("DST_On"));
            assertTrue(selector.isSelected("DST_Err"));
            selector.setSelected("DST_Off", true);
            assertFalse(selector.isSelected("DST_Err"));
            selector.setSelected("DST_Off", false);
            assertFalse(selector.isSelected("DST_Off"));
        } finally {
            if (delay == null) {
                System.clearProperty("deviceSelectorDelay");
            } else {
                System.setProperty("deviceSelectorDelay", delay);
            }
        }
    }

    /** The selector from an XML list, watching a property of the caller's choice. */
    @Test
    void xmlListAndElementWithOwnStatusProperty(@TempDir Path dir) throws Exception {
        File xml = dir.resolve("devices.xml").toFile();
        // Devices come from every DeviceList at any depth, the nameless Device is skipped, and the
        // buttons are again sorted.
        Files.writeString(xml.toPath(), "<Setup><Group><DeviceList><Device name='DSX_B'/><Device/>"
                + "<Device name='DSX_A'/></DeviceList></Group><DeviceList><Device name='DSX_C'/></DeviceList></Setup>");
        store("DSX_A", "Acq", "mode", 1, "status", 1);
        store("DSX_B", "Acq", "mode", 2, "status", 1);
        store("DSX_C", "Acq", "mode", 1, "status", 3);
        DeviceSelector selector = new DeviceSelector(xml.toURI().toString(), "Acq");
        assertEquals(List.of("DSX_A", "DSX_B", "DSX_C"), names(selector));
        awaitColour(selector, "DSX_A", GREEN);
        awaitColour(selector, "DSX_B", RED);
        awaitColour(selector, "DSX_C", BLUE);

        // item(1) is the second DeviceList in document order, the top-level one that holds only
        // DSX_C.
        Element list = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                .getElementsByTagName("DeviceList").item(1);
        assertEquals(List.of("DSX_C"), names(new DeviceSelector(list, "Acq")));
    }

    /** main in its own JVM, as a user starts it; its timer thread keeps it running. */
    @Test
    void mainLoadsItsSettingsAndSubscribesToItsDevices(@TempDir Path dir) throws Exception {
        // main gets no device arguments, so these are the devices the test expects its own
        // settings to name; each is stubbed with mode 1 and status 1.
        String[] devices = {"UEye_devhost01_1", "UEye_devhost01_2", "Falcon_devhost02_1"};
        StringBuilder values = new StringBuilder();
        for (String device : devices) {
            values.append(device).append("/Status#mode=1\n").append(device).append("/Status#status=1\n");
        }
        Path valueFile = Files.writeString(dir.resolve("japc.properties"), values);
        // sd.config names this file, which points the JAPC stub at the values file.
        Path site = Files.writeString(dir.resolve("SD.properties"), "japc.stub.values=" + valueFile + "\n");
        Path log = dir.resolve("main.log");
        // INFO and above go to main.log, the file the loop below reads.
        Path log4j = Files.writeString(dir.resolve("log4j.properties"), "log4j.rootLogger=INFO, F\n"
                + "log4j.appender.F=org.apache.log4j.FileAppender\nlog4j.appender.F.File=" + log + "\n"
                + "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n");
        // The child JVM uses the test's java binary and classpath; its merged output goes to
        // out.txt for the failure message.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dsd.config=" + site.toUri(),
                "-Dsd.log4j.config=" + log4j.toUri(), DeviceStatusProvider.class.getName())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        try {
            long end = System.currentTimeMillis() + 20000;
            String text = "";
            // Polls every 50 ms for up to 20 s, failing early if the child dies, until all three
            // subscriptions are logged.
            while (!text.contains("Subscribed to device: " + devices[0])
                    || !text.contains("Subscribed to device: " + devices[1])
                    || !text.contains("Subscribed to device: " + devices[2])) {
                assertTrue(System.currentTimeMillis() < end && process.isAlive(), "log so far: " + text
                        + "\nout: " + Files.readString(dir.resolve("out.txt")));
                Thread.sleep(50);
                text = Files.exists(log) ? Files.readString(log) : "";
            }
        } finally {
            // Waiting after the kill makes sure the child has exited before the temporary
            // directory is deleted.
            process.destroyForcibly().waitFor();
        }
    }
}
