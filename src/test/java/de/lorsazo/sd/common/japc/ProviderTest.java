package de.lorsazo.sd.common.japc;

import static de.lorsazo.sd.common.japc.StubDevices.param;
import static de.lorsazo.sd.common.japc.StubDevices.store;
import static org.junit.jupiter.api.Assertions.*;

import cern.japc.ParameterException;
import cern.japc.ValueType;
import cern.japc.spi.MapParameterValueImpl;
import cern.japc.spi.SimpleParameterValueImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The providers over the JAPC stand-in. */
class ProviderTest {

    /**
     * An empty public subclass with the implicit no-arg constructor, used to check that the
     * provider builds events from the configured property class.
     */
    public static class CamSetting extends GenericProperty {
    }

    /**
     * Its only constructor takes a name, so creating it without arguments fails; the fallback test
     * relies on that.
     */
    public static class NoDefaultConstructor extends GenericProperty {
        public NoDefaultConstructor(String name) {
            super(name);
        }
    }

    /**
     * The listener stays registered for the provider's whole life; nothing removes it.
     */
    private static List<ProviderEvent> listen(AbstractProvider provider) {
        List<ProviderEvent> events = new ArrayList<ProviderEvent>();
        provider.addListener(events::add);
        return events;
    }

    /** Generic property, and the connected event before the first value. */
    @Test
    void genericProviderSubscribesReadsAndWrites() throws Exception {
        MapParameterValueImpl value = new MapParameterValueImpl();
        value.setObject("gain", 2.5);
        // Only gain has limits (-1 to 10); roi has none.
        value.setLimits("gain", -1, 10);
        value.setObject("roi", new int[] {1, 2});
        param("PT_Gen", "Setting").setValue(null, value);

        GenericProvider provider = new GenericProvider("PT_Gen", "Setting", "SIS.USER.VACC_01");
        provider.setPropertyClass(CamSetting.class);
        List<ProviderEvent> events = listen(provider);
        // Subscribing must deliver both the reconnected event and the first value before it
        // returns, because the count is checked at once.
        provider.subscribe();
        assertTrue(provider.isSubscribed());
        assertEquals(2, events.size());
        assertEquals(ProviderEvent.TYPE_RECONNECTED, events.get(0).getType());
        assertEquals(ProviderEvent.TYPE_GENERIC, events.get(1).getType());
        CamSetting got = (CamSetting) events.get(1).getData();
        assertEquals("PT_Gen", got.getDevice());
        assertEquals("Setting", got.getName());
        assertEquals("SIS.USER.VACC_01", got.getCycleName());
        assertTrue(got.isConnected());
        assertTrue(got.getCycleStamp() > 0);
        assertEquals(2.5, got.getDouble("gain"));
        // The stored limits are returned; the default argument is used only when the field has
        // none, as with roi, which gives 99.
        assertEquals(-1, got.getMinimumFieldValue("gain", -9));
        assertEquals(10, got.getMaximumFieldValue("gain", 99));
        assertEquals(99, got.getMaximumFieldValue("roi", 99));
        assertEquals(ValueType.INT_ARRAY, got.getValueType("roi"));

        got.setFieldFromString("gain", "7.5");
        // The write comes back through the subscription as a third event that carries the new
        // value.
        provider.set(got);
        assertEquals(3, events.size());
        assertEquals(7.5, ((GenericProperty) events.get(2).getData()).getDouble("gain"));

        GenericProperty read = new GenericProperty();
        // A second provider with no cycle reads the same parameter. get(read) fills the given
        // object, and its cycle name stays null.
        new GenericProvider("PT_Gen", "Setting", null).get(read);
        assertEquals(7.5, read.getDouble("gain"));
        assertArrayEquals(new int[] {1, 2}, read.getInts("roi"));
        assertNull(read.getCycleName());

        assertTrue(provider.unsubscribe());
        assertFalse(provider.isSubscribed());
        // Once unsubscribed, a further set adds no event.
        provider.set(got);
        assertEquals(3, events.size());
    }

    @Test
    void connectsToComparesTheCycleOnlyWhenBothSidesHaveOne() {
        // The device and the property must match. The cycle is compared only when both sides name
        // one, so null on either side matches any cycle.
        GenericProvider withCycle = new GenericProvider("PT_Con", "Acq", "C1");
        assertTrue(withCycle.connectsTo("PT_Con", "Acq", "C1"));
        assertTrue(withCycle.connectsTo("PT_Con", "Acq", null));
        assertFalse(withCycle.connectsTo("PT_Con", "Acq", "C2"));
        assertFalse(withCycle.connectsTo("PT_Con", "Status", "C1"));
        assertTrue(new GenericProvider("PT_Con", "Acq", null).connectsTo("PT_Con", "Acq", "C2"));
    }

    @Test
    void propertyClassWithoutNoArgConstructorFallsBackToGenericProperty() throws Exception {
        store("PT_Fallback", "Acq", "x", 1);
        GenericProvider provider = new GenericProvider("PT_Fallback", "Acq", null);
        provider.setPropertyClass(NoDefaultConstructor.class);
        List<ProviderEvent> events = listen(provider);
        // Creating the subclass fails, so the event carries exactly GenericProperty, not a
        // subclass.
        provider.get();
        assertEquals(GenericProperty.class, events.get(0).getData().getClass());
    }

    /** Device status. */
    @Test
    void statusValuesBecomeStatusEvents() throws Exception {
        // The error arrays are parallel. Entry 1 has code 0 and empty texts, so it is dropped:
        // three entries give two errors, and index 1 of the result is code 9.
        store("PT_Stat", "Status", "mode", 3, "status", 2, "detailed_status", 5,
                "error_codes", new int[] {7, 0, 9},
                "error_cycle_names", new String[] {"C7", "", "C9"},
                "error_timestamps", new String[] {"T7", "", "T9"},
                "error_messages", new String[] {"M7", "", "M9"});
        // ExpertStatus fields are merged into the StatusProperty, as the temperature read below
        // shows.
        store("PT_Stat", "ExpertStatus", "temperature", 41.5);
        StatusProvider provider = new StatusProvider("PT_Stat");
        List<ProviderEvent> events = listen(provider);
        provider.subscribe();
        // The last event is taken because other events, such as the reconnected one, come first.
        ProviderEvent event = events.get(events.size() - 1);
        assertEquals(ProviderEvent.TYPE_STATUS, event.getType());
        StatusProperty status = (StatusProperty) event.getData();
        // Mode 3 is "Standby" and status 2 is "WARNING", per the tables in
        // modeAndStatusCodesMapToTexts.
        assertEquals("Standby", status.getModeString());
        assertEquals("WARNING", status.getStatusString());
        assertEquals(5, status.getDetailedStatus());
        assertEquals(2, status.getErrors().size());
        StatusProperty.GSIError error = status.getErrors().get(1);
        assertEquals(9, error.getErrorCode());
        assertEquals("T9", error.getTimeStamp());
        assertEquals("C9", error.getCycleName());
        assertEquals("M9", error.getErrorMessage());
        assertEquals(41.5, status.getDouble("temperature"));
        provider.unsubscribe();

        // get(property), from a device without ExpertStatus
        store("PT_Stat2", "Status", "mode", 2, "status", 3, "detailed_status", 0);
        StatusProperty read = new StatusProperty();
        new StatusProvider("PT_Stat2").get(read);
        assertEquals("Off", read.getModeString());
        assertEquals("ERROR", read.getStatusString());
        assertFalse(read.isOn());
        // Without error arrays the error list is empty.
        assertTrue(read.getErrors().isEmpty());
        assertTrue(read.getKeys().isEmpty());
    }

    @Test
    void modeAndStatusCodesMapToTexts() {
        // Indexes 0 to 6 are the codes themselves; the last index tests code 9, which has no name
        // and shows as "9". Only 0 (Unknown) and 2 (Off) count as not on, so 9 counts as on.
        String[] modes = {"Unknown", "On", "Off", "Standby", "PowerDown", "PowerUp", "Interlock", "9"};
        String[] states = {"Unknown", "OK", "WARNING", "ERROR", "9"};
        StatusProperty status = new StatusProperty();
        for (int i = 0; i < modes.length; i++) {
            status.setMode(i == 7 ? 9 : i);
            assertEquals(modes[i], status.getModeString());
            assertEquals(i != 0 && i != 2, status.isOn());
        }
        for (int i = 0; i < states.length; i++) {
            status.setStatus(i == 4 ? 9 : i);
            assertEquals(states[i], status.getStatusString());
        }
    }

    /** Power. */
    @Test
    void powerIsSwitchedReadAndSubscribed() throws Exception {
        // Switching off before subscribing stores 2, which the subscription delivers as event 1
        // after the reconnected event; powerOn then adds 1 as event 2.
        PowerSettingProvider.powerOff("PT_Pow");
        PowerSettingProvider provider = new PowerSettingProvider("PT_Pow", null);
        List<ProviderEvent> events = listen(provider);
        provider.subscribe();
        PowerSettingProvider.powerOn("PT_Pow");
        assertEquals(1, PowerSettingProvider.getPower("PT_Pow"));
        assertEquals(3, events.size());
        assertEquals(ProviderEvent.TYPE_POWER, events.get(1).getType());
        assertEquals(2, events.get(1).getData());
        assertEquals(1, events.get(2).getData());
        provider.unsubscribe();

        // getPower also accepts a plain scalar value, not just a map.
        param("PT_PowSimple", "Power").setValue(null, new SimpleParameterValueImpl(2));
        assertEquals(2, PowerSettingProvider.getPower("PT_PowSimple"));
    }

    /** Commands. */
    @Test
    void commandsAreWrittenAndAnEmptyDeviceIsRefused() throws Exception {
        ControlProvider.reset("PT_Ctl");
        ControlProvider.init("PT_Ctl");
        // Only the presence of a written value is checked, not its content.
        assertNotNull(param("PT_Ctl", "Reset").getValue(null));
        assertNotNull(param("PT_Ctl", "Init").getValue(null));
        ControlProvider.powerOn("PT_Ctl");
        assertEquals(1, ControlProvider.getPower("PT_Ctl"));
        ControlProvider.powerOff("PT_Ctl");
        assertEquals(2, ControlProvider.getPower("PT_Ctl"));

        // An empty or null device name is refused with ParameterException.
        assertThrows(ParameterException.class, () -> ControlProvider.reset(""));
        assertThrows(ParameterException.class, () -> ControlProvider.init(null));
        assertThrows(ParameterException.class, () -> ControlProvider.powerOn(""));
        assertThrows(ParameterException.class, () -> PowerSettingProvider.getPower(null));
    }

    /** Provider basics. */
    @Test
    void getDeliversWithoutConnectedEventAndUnreachableThrows() throws Exception {
        store("PT_Get", "Acq", "x", 4);
        GenericProvider provider = new GenericProvider("PT_Get", "Acq", null);
        List<ProviderEvent> events = listen(provider);
        // Unlike subscribe, get delivers only the value event, without a reconnected event.
        provider.get();
        assertEquals(1, events.size());
        assertEquals(4, ((GenericProperty) events.get(0).getData()).getInt("x"));

        GenericProvider missing = new GenericProvider("PT_Missing", "Acq", null);
        // Nothing is stored for PT_Missing, so both calls throw and no subscription is left
        // behind.
        assertThrows(ParameterException.class, missing::get);
        assertThrows(ParameterException.class, missing::subscribe);
        assertFalse(missing.isSubscribed());

        // The VACC number is zero-padded to at least two digits: 3 gives 03, while 123 stays as it
        // is.
        assertEquals("SIS.USER.VACC_03", AbstractProvider.vaccToCycleName(3));
        assertEquals("SIS.USER.VACC_123", AbstractProvider.vaccToCycleName(123));
    }
}
