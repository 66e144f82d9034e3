/*
 * Checks SDProperties.load, which reads the properties file named by the SD_PROPERTIES system
 * property into the system properties. Each test sets its properties through props, and restore
 * runs after each test.
 */
package de.lorsazo.sd.common.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SDPropertiesTest {
  @TempDir
  Path dir;
  private final ConfigTesting props = new ConfigTesting();

  @AfterEach
  void restore() {
    props.restore();
  }

  /** The file at sd.config becomes system properties; properties already set win. */
  @Test
  void loadsConfiguredFile() throws Exception {
    Path file = Files.writeString(dir.resolve("SD.properties"), "sdpt.new=file\nsdpt.given=file\n");
    // Passing null leaves sdpt.new without a value before load, so the file is its only source;
    // sdpt.given already has a value, and that value must survive.
    props.set("sdpt.new", null);
    props.set("sdpt.given", "command line");
    props.set(SDProperties.SD_PROPERTIES, file.toUri().toString());
    SDProperties.load();
    assertEquals("file", System.getProperty("sdpt.new"));
    assertEquals("command line", System.getProperty("sdpt.given"));
  }

  /** A bad sd.config URL falls back to the default, which can't be reached here. */
  @Test
  void badUrlFallsBackToDefault() throws Exception {
    props.set(SDProperties.SD_PROPERTIES, dir.resolve("missing.properties").toUri().toString());
    // The missing file makes load fall back to DEFAULT_SD_PROPERTIES. The UnknownHostException's
    // message is that URL's host, which shows the fallback was tried.
    UnknownHostException e = assertThrows(UnknownHostException.class, SDProperties::load);
    assertEquals(new URL(SDProperties.DEFAULT_SD_PROPERTIES).getHost(), e.getMessage());
  }
}
