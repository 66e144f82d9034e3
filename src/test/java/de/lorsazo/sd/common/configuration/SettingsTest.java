/*
 * Checks Settings on its own: typed setters and getters with change events and the modified flag,
 * then round trips through Properties and string maps.
 */
package de.lorsazo.sd.common.configuration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SettingsTest {

  /** Typed values, '@' lists, change events (none while adjusting) and the modified flag. */
  @Test
  void typedValuesAndEvents() {
    Settings s = new Settings();
    List<String> keys = new ArrayList<>();
    s.addListener(e -> keys.add(e.getKey()));
    s.setBoolean("on", true);
    s.setShort("short", (short) 7);
    // 1L << 40 = 1099511627776 is beyond int range, so the long must be kept whole.
    s.setLong("long", 1L << 40);
    s.setDouble("double", 2.5);
    s.setStrings("list", new String[] {"a", "b"});
    // While adjusting, a set fires no event but still stores its value: "int" is missing from
    // keys, yet getInt gives 3.
    s.setAdjusting(true);
    s.setInt("int", 3);
    s.setAdjusting(false);
    assertEquals(List.of("on", "short", "long", "double", "list"), keys);
    assertTrue(s.isModified());
    assertTrue(s.getBoolean("on"));
    assertEquals(7, s.getShort("short"));
    assertEquals(1L << 40, s.getLong("long"));
    assertEquals(2.5, s.getDouble("double"));
    assertEquals(3, s.getInt("int"));
    // A missing key returns the given default.
    assertEquals(-1, s.getInt("none", -1));
    assertEquals("a@b", s.getString("list"));
    assertArrayEquals(new String[] {"a", "b"}, s.getStrings("list"));
  }

  /**
   * Through Properties and string maps arrays are joined with '@', values come back as strings the
   * typed getters parse, keys not in the source are dropped, and one event tells of the load.
   */
  @Test
  void propertiesAndStringMaps() {
    Settings s = new Settings();
    s.setObject("array", new String[] {"x", "y"});
    s.setDouble("double", 2.5);
    s.setBoolean("on", true);
    Properties p = s.toProperties();
    assertEquals("x@y", p.getProperty("array"));

    Settings t = new Settings();
    t.setString("old", "dropped");
    t.setModified(false);
    List<String> keys = new ArrayList<>();
    t.addListener(e -> keys.add(e.getKey()));
    t.fromProperties(p);
    // One event with a null key. Arrays.asList is used because List.of rejects null elements.
    assertEquals(Arrays.asList((String) null), keys);
    assertTrue(t.isModified());
    assertNull(t.getString("old"));
    assertEquals(2.5, t.getDouble("double"));
    assertTrue(t.getBoolean("on"));
    assertArrayEquals(new String[] {"x", "y"}, t.getStrings("array"));

    Settings u = new Settings();
    u.fromStringMap(s.toStringMap());
    // Both routes, through Properties and through a string map, must end in the same string map.
    assertEquals(t.toStringMap(), u.toStringMap());
  }
}
