/*
 * Configures log4j from a properties URL, taken from a system property when that is set and from a
 * built-in default otherwise. load serves the GUI case and loadNonGUI the non-GUI case, and both
 * go through load(String). Because load(String) only configures while the root logger has no
 * appenders, the first configuration that yields an appender wins and later calls do nothing.
 */
package de.lorsazo.sd.common.configuration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class SDLog4jProperties
{
   public static final String SD_LOG4J_CONFIG_SERVER = "sd.log4j.config";
   public static final String SD_LOG4J_NOGUI_CONFIG_SERVER = "sd.log4j.noguiconfig";

  public static final String DEFAULT_LOG4J_CONFIG_SERVER = "http://config-server.example/config/log4j.properties";
  public static final String DEFAULT_LOG4J_NOGUI_CONFIG_SERVER = "http://config-server.example/config/log4j_nogui.properties";

  public SDLog4jProperties()
   {
   }

   public static void load() throws MalformedURLException, IOException
   {
      String configSrv = System.getProperty(SD_LOG4J_CONFIG_SERVER);

      if (configSrv != null) {
         try {
            load(configSrv);
            Enumeration<Appender> v = Logger.getRootLogger().getAllAppenders();
            // An override that loads but adds no appender counts as a failure, so the default is
            // tried next.
            if (v.hasMoreElements()) return;
         } catch (Exception e) {
            // Appenders left by a failed override are cleared so that load(String) will still
            // apply the default.
            Logger.getRootLogger().removeAllAppenders();
         }
      }

      load(DEFAULT_LOG4J_CONFIG_SERVER);
   }

  public static void loadNonGUI() throws MalformedURLException, IOException
  {
    String configSrv = System.getProperty(SD_LOG4J_NOGUI_CONFIG_SERVER);

    if (configSrv != null) {
      try {
        load(configSrv);
        Enumeration<Appender> v = Logger.getRootLogger().getAllAppenders();
        if (v.hasMoreElements()) return;
      } catch (Exception e) {
        Logger.getRootLogger().removeAllAppenders();
      }
    }

    load(DEFAULT_LOG4J_NOGUI_CONFIG_SERVER);
  }

  public static void load(String configSrv) throws MalformedURLException
  {
    System.out.println("Trying: " + configSrv);

    Enumeration<Appender> v = Logger.getRootLogger().getAllAppenders();
    // Any existing appender makes this call a no-op, so repeated loads never reconfigure.
    if (!v.hasMoreElements()) {
    URL url = new URL(configSrv);
    PropertyConfigurator.configure(url);
    }
  }
}
