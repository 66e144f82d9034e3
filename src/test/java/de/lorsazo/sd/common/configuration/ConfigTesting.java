package de.lorsazo.sd.common.configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.function.Executable;

/**
 * Test support: system properties set for one test and put back, captured output, and test bodies
 * run with this package's classes loaded afresh, so SettingsManager's static block reads the
 * properties the test set and its managers are the test's own.
 */
class ConfigTesting extends ClassLoader {
  private final Map<String, String> found = new HashMap<>();

  ConfigTesting() {
    super(ConfigTesting.class.getClassLoader());
  }

  /** Sets (or with null clears) a system property until restore. */
  void set(String key, String value) {
    if (!found.containsKey(key)) {
      found.put(key, System.getProperty(key));
    }
    put(key, value);
  }

  void restore() {
    found.forEach(ConfigTesting::put);
  }

  private static void put(String key, String value) {
    if (value == null) {
      System.clearProperty(key);
    } else {
      System.setProperty(key, value);
    }
  }

  /** Runs body and returns what it printed to System.err (err) or System.out. */
  static String output(boolean err, Executable body) throws Throwable {
    PrintStream old = err ? System.err : System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    PrintStream stream = new PrintStream(buffer, true);
    if (err) {
      System.setErr(stream);
    } else {
      System.setOut(stream);
    }
    try {
      body.execute();
    } finally {
      if (err) {
        System.setErr(old);
      } else {
        System.setOut(old);
      }
    }
    return buffer.toString();
  }

  /** Runs the public Runnable body with this package's classes loaded afresh. */
  static void fresh(Class<? extends Runnable> body) throws Exception {
    ((Runnable) new ConfigTesting().loadClass(body.getName()).getConstructor().newInstance()).run();
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (!name.startsWith(ConfigTesting.class.getPackageName() + ".")) {
      return super.loadClass(name, resolve);
    }
    synchronized (getClassLoadingLock(name)) {
      Class<?> c = findLoadedClass(name);
      if (c == null) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
          if (in == null) {
            throw new ClassNotFoundException(name);
          }
          byte[] b = in.readAllBytes();
          c = defineClass(name, b, 0, b.length);
        } catch (IOException e) {
          throw new ClassNotFoundException(name, e);
        }
      }
      return c;
    }
  }
}
