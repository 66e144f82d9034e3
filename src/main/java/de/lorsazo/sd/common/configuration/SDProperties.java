/*
 * Loads a properties file from a URL into the JVM system properties, using the location in system
 * property sd.config when set and a built-in default otherwise. load() picks the URL, load(String)
 * opens the stream and load(InputStream) copies the keys. Keys already set as system properties
 * keep their values, so anything set before loading wins over the file.
 */
package de.lorsazo.sd.common.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Set;

public class SDProperties
{
   public static final String SD_PROPERTIES = "sd.config";

   public static final String SD_HELP_SERVER = "sd.helpserver";

   public static final String DEFAULT_CONFIG_SERVER = "http://config-server.example/config";

   public static final String DEFAULT_SD_PROPERTIES = SDProperties.DEFAULT_CONFIG_SERVER + "/SD.properties";

   public static final String DEFAULT_HELP_SERVER = "http://config-server.example/";

   public SDProperties()
   {
   }

   public static void load() throws MalformedURLException, IOException
   {
      String configSrv = System.getProperty(SD_PROPERTIES);

      if (configSrv != null) {
         // Any failure of the override, including a malformed URL, falls through to the default
         // instead of propagating.
         try {
            load(configSrv);
            return;
         } catch (Exception e) {
            // fall back to the default properties
         }
      }

      load(DEFAULT_SD_PROPERTIES);
   }


  public static void load(String configSrv) throws MalformedURLException, IOException
  {
    URL url = new URL(configSrv);
    InputStream input = url.openStream();
    try {
      load(input);
    } catch (IOException e) {
      throw e;
    } finally {
      // The stream is closed whether parsing succeeds or throws.
      input.close();
    }
  }

   public static void load(InputStream input) throws IOException
   {
      Properties p = new Properties();

      p.load(input);

      Set<String> keys = p.stringPropertyNames();

      // system properties already set take precedence
      for(String key: keys) {
         if (System.getProperty(key) == null)
            System.setProperty(key, p.getProperty(key));
      }
   }
}
