/*
 * Tests SDLog4jProperties against the log4j root logger. Each test starts with the root's existing
 * appenders detached and ends with them, the root level and the system properties put back. The
 * config files written to the temp directory give the root a NullAppender named after the file, so
 * the appender names show which file was read.
 */
package de.lorsazo.sd.common.configuration;

import static de.lorsazo.sd.common.configuration.SDLog4jProperties.DEFAULT_LOG4J_CONFIG_SERVER;
import static de.lorsazo.sd.common.configuration.SDLog4jProperties.DEFAULT_LOG4J_NOGUI_CONFIG_SERVER;
import static de.lorsazo.sd.common.configuration.SDLog4jProperties.SD_LOG4J_CONFIG_SERVER;
import static de.lorsazo.sd.common.configuration.SDLog4jProperties.SD_LOG4J_NOGUI_CONFIG_SERVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SDLog4jPropertiesTest {
  @TempDir
  Path dir;
  private final ConfigTesting props = new ConfigTesting();
  private final Logger root = Logger.getRootLogger();
  private final Level level = root.getLevel();
  private List<Appender> found;

  @BeforeEach
  void detachAppenders() {
    // With the root bare, the tested load is not stopped by appenders already there, and names()
    // lists only what the loaded file added.
    found = appenders();
    found.forEach(root::removeAppender);
  }

  @AfterEach
  void restore() {
    root.removeAllAppenders();
    found.forEach(root::addAppender);
    root.setLevel(level);
    props.restore();
  }

  private List<Appender> appenders() {
    List<Appender> list = new ArrayList<>();
    for (Enumeration<?> e = root.getAllAppenders(); e.hasMoreElements();) {
      list.add((Appender) e.nextElement());
    }
    return list;
  }

  private String names() {
    return appenders().stream().map(Appender::getName).toList().toString();
  }

  /** A log4j file whose root logger gets the appender named (none for null). */
  private String config(String appender) throws Exception {
    String text = "log4j.rootLogger=INFO";
    if (appender != null) {
      text += ", " + appender + "\nlog4j.appender." + appender + "=org.apache.log4j.varia.NullAppender\n";
    }
    // With a null appender the file is null.properties and sets only the level, leaving the root
    // without appenders.
    return Files.writeString(dir.resolve(appender + ".properties"), text).toUri().toString();
  }

  /** log4j is configured from sd.log4j.config / sd.log4j.noguiconfig; a configured root logger is kept. */
  @Test
  void configuresFromProperties() throws Exception {
    props.set(SD_LOG4J_CONFIG_SERVER, config("GUI"));
    props.set(SD_LOG4J_NOGUI_CONFIG_SERVER, config("NOGUI"));
    SDLog4jProperties.load();
    assertEquals("[GUI]", names());
    // The root already has GUI, so loadNonGUI leaves it alone; only once the appenders are removed
    // does it read the NOGUI file.
    SDLog4jProperties.loadNonGUI();
    assertEquals("[GUI]", names());
    root.removeAllAppenders();
    SDLog4jProperties.loadNonGUI();
    assertEquals("[NOGUI]", names());
  }

  /** A bad URL, or a file that gives the root logger no appender, falls back to the default URL. */
  @Test
  void fallsBackToDefault() throws Throwable {
    // "nosuch:log4j" cannot be read, and the nogui file parses but adds no appender, so both loads
    // must fall back.
    props.set(SD_LOG4J_CONFIG_SERVER, "nosuch:log4j");
    props.set(SD_LOG4J_NOGUI_CONFIG_SERVER, config(null));
    // The fallback is reported on System.out, so the test captures that stream instead of looking
    // at the appenders.
    String out = ConfigTesting.output(false, () -> {
      SDLog4jProperties.load();
      SDLog4jProperties.loadNonGUI();
    });
    assertTrue(out.contains("Trying: " + DEFAULT_LOG4J_CONFIG_SERVER), out);
    assertTrue(out.contains("Trying: " + DEFAULT_LOG4J_NOGUI_CONFIG_SERVER), out);
  }
}
