package de.lorsazo.sd.common.configuration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.event.EventListenerList;

/**
 * <H1>Typed key/value settings with change notification.</H1>
 * 
 */
public class Settings
{
   /**
    * the separator for list values
    */
   public final static String listSeparator = "@";
   /**
    * container specific configure parameters
    */
   protected HashMap<String, Object> settings = new HashMap<String, Object>();

   /**
    * The listeners
    */
   private EventListenerList listenerList = new EventListenerList();

   /**
    * The adjusting flag
    */
   private boolean adjusting;

   /**
    * The modified flag
    */
   private boolean modified;

   /**
    * Constructs a settings object.
    */
   public Settings()
   {
   }

   /**
    * Constructs a settings object sharing the state of another one.
    */
   public Settings(Settings s)
   {
      // Shares the same map and listener list, so values and listeners are common to both objects
      // until fromStringMap or fromProperties assigns a new map to one of them.
      settings = s.settings;
      listenerList = s.listenerList;
      // The flags are copied by value and change independently afterwards.
      adjusting = s.adjusting;
      modified = s.modified;
   }

   public void addListener(SettingsListener l)
   {
      listenerList.add(SettingsListener.class, l);
   }

   public void removeListener(SettingsListener l)
   {
      listenerList.remove(SettingsListener.class, l);
   }

   /**
 * Returns TRUE if any property has changed since the last call to
 * {@link #setModified(boolean)}
 * @return true for modified settings
 */
   public boolean isModified()
   {
      return modified;
   }

   /**
 * setter for setting the modification flag.
 * @param modified the new value of the modification flag
 */
   public void setModified(boolean modified)
   {
      this.modified = modified;
   }

   public void setObject(String key, Object value)
   {
      settings.put(key, value);
      // Storing null makes every getter treat the key as missing and return its default.
      fireChangeEvent(key);
   }

   /**
    * @param key the property key name
    */
   public Object getObject(String key, Object defaultValue)
   {
      Object value = settings.get(key);

      if (value == null)
      {
         return defaultValue;
      }

      return value;
   }

   /**
    * @param key the property key name
    */
   public Object getObject(String key)
   {
      return getObject(key, null);
   }

   /**
 * setter for a boolean property.
 * @param key property name
 * @param value property value
 */
   public void setBoolean(String key, boolean value)
   {
      // Booleans are stored as Integer 1 or 0. getBoolean treats any nonzero value as true, and a
      // string such as "true" throws NumberFormatException.
      setInt(key, value ? 1 : 0);
   }

   /**
 * getter for a boolean property.
 * @param key property name
 * @param defaultValue default value if property is not found
 * @return property value
 */
   public boolean getBoolean(String key, boolean defaultValue)
   {
      int value = getInt(key, defaultValue ? 1 : 0);

      return value != 0;
   }

   /**
 * getter for a boolean property.
 * Returns false if property is not found
 * @param key property name
 * @return property value
 */
   public boolean getBoolean(String key)
   {
      return getBoolean(key, false);
   }

   /**
 * setter for a short property.
 * @param key property name
 * @param value property value
 */
   public void setShort(String key, short value)
   {
      settings.put(key, new Short(value));
      fireChangeEvent(key);
   }

   /**
 * getter for a short property.
 * @param key property name
 * @param defaultValue default value if property is not found
 * @return property value
 */
   public short getShort(String key, short defaultValue)
   {
      Object value = settings.get(key);

      if (value == null)
      {
         return defaultValue;
      }

      // Numbers are narrowed, e.g. an Integer of 70000 reads back as 4464.
      if (value instanceof Number)
      {
         return ((Number) settings.get(key)).shortValue();
      }
      else
      {
         // Strings, such as values loaded through fromStringMap, are parsed and throw
         // NumberFormatException if not numeric.
         return Short.parseShort(value.toString());
      }
   }

   /**
 * getter for a short property.
 * Returns 0 if property is not found
 * @param key property name
 * @return property value
 */
   public short getShort(String key)
   {
      return getShort(key, (short) 0);
   }

   /**
 * setter for integer property.
 * @param key property name
 * @param value property value
 */
   public void setInt(String key, int value)
   {
      settings.put(key, new Integer(value));
      fireChangeEvent(key);
   }

   /**
 * getter for private integer property.
 * @param key property name
 * @param defaultValue default value if property is not found
 * @return property value
 */
   public int getInt(String key, int defaultValue)
   {
      Object value = settings.get(key);

      if (value == null)
      {
         return defaultValue;
      }

      if (value instanceof Number)
      {
         // A stored Double of 2.9 reads back as 2, but the string "2.9" throws below.
         return ((Number) settings.get(key)).intValue();
      }
      else
      {
         return Integer.parseInt(value.toString());
      }
   }

   /**
 * getter for private integer property.
 * Returns 0 if property is not found
 * @param key property name
 * @return property value
 */
   public int getInt(String key)
   {
      return getInt(key, 0);
   }

   /**
 * setter for long property.
 * @param key property name
 * @param value property value
 */
   public void setLong(String key, long value)
   {
      settings.put(key, new Long(value));
      fireChangeEvent(key);
   }

   /**
 * getter for private long property.
 * @param key property name
 * @param defaultValue default value if property is not found
 * @return property value
 */
   public long getLong(String key, long defaultValue)
   {
      Object value = settings.get(key);

      if (value == null)
      {
         return defaultValue;
      }

      if (value instanceof Number)
      {
         return ((Number) settings.get(key)).longValue();
      }
      else
      {
         return Long.parseLong(value.toString());
      }
   }

   /**
 * getter for private long property.
 * Returns 0 if property is not found
 * @param key property name
 * @return property value
 */
   public long getLong(String key)
   {
      return getLong(key, 0);
   }

   /**
 * setter for private double property.
 * @param key property name
 * @param value property value
 */
   public void setDouble(String key, double value)
   {
      settings.put(key, new Double(value));
      fireChangeEvent(key);
   }

   /**
 * getter for a double property.
 * @param key property name
 * @param defaultValue default value if property is not found
 * @return property value
 */
   public double getDouble(String key, double defaultValue)
   {
      Object value = settings.get(key);

      if (value == null)
      {
         return defaultValue;
      }

      if (value instanceof Number)
      {
         return ((Number) settings.get(key)).doubleValue();
      }
      else
      {
         return Double.parseDouble(value.toString());
      }
   }

   /**
 * getter for a double property.
 * Returns 0.0 if property is not found
 * @param key property name
 * @return property value
 */
   public double getDouble(String key)
   {
      return getDouble(key, 0.0);
   }

   /**
 * setter for string property.
 * @param key property name
 * @param value property value
 */
   public void setString(String key, String value)
   {
      settings.put(key, value);
      fireChangeEvent(key);
   }

   /**
 * getter for a string property.
 * Returns the default value if property is not found
 * @param key property name
 * @return property value
 */
   public String getString(String key, String defaultValue)
   {
      Object value = settings.get(key);

      if (value == null)
      {
         return defaultValue;
      }

      return value.toString();
   }

   /**
 * getter for a string property.
 * Returns null if property is not found
 * @param key property name
 * @return property value
 */
   public String getString(String key)
   {
      return getString(key, null);
   }

   /**
 * setter for string vector property.
 * @param key property name
 * @param value property value
 */
   public void setStrings(String key, String[] value)
   {
      if ((value == null) || (value.length == 0))
      {
         // A null or empty array is stored as "", which getStrings returns as a one-element array
         // holding "".
         setString(key, "");
      }
      else
      {
         String s = value[0];
         // Joins elements, e.g. {"a","b"} becomes "a@b". Elements containing "@" come back split
         // apart.
         for (int i = 1; i < value.length; i++)
            s += listSeparator + value[i];

         setString(key, s);
      }
   }

   /**
 * getter for a string vector property.
 * Returns the default value if property is not found
 * @param key property name
 * @return property value
 */
   public String[] getStrings(String key, String[] defaultValue)
   {
      Object value = settings.get(key);

      if (value == null)
      {
         return defaultValue;
      }

      if (value instanceof String[])
      {
         // An array stored through setObject is returned as the same object.
         return (String[]) value;
      }
      else
      {
         // split drops trailing empty strings, e.g. "a@" reads back as {"a"}.
         return value.toString().split(listSeparator);
      }
   }

   /**
 * getter for a string vector property.
 * Returns null if property is not found
 * @param key property name
 * @return property value
 */
   public String[] getStrings(String key)
   {
      return getStrings(key, null);
   }

   /**
    * Sets the adjusting flag; while it is set no change events are fired.
    */
   public void setAdjusting(boolean adjusting)
   {
      // Suppresses only notification; fireChangeEvent still sets the modified flag.
      this.adjusting = adjusting;
   }

   public boolean isAdjusting()
   {
      return adjusting;
   }

   public Map<String, String> toStringMap()
   {
      HashMap<String, String> map = new HashMap<String, String>();

      for (Iterator<String> iter = settings.keySet().iterator(); iter.hasNext();)
      {
         String key = iter.next();
         // Arrays are joined with listSeparator, and null values are left out of the map.
         if (settings.get(key) instanceof Object[])
         {
            Object list[] = (Object[]) settings.get(key);
            String value = "";
            for (int i = 0; i < list.length; i++)
            {
               if (i > 0)
               {
                  value += listSeparator;
               }
               value += list[i].toString();
            }
            map.put(key, value);
         }
         else
         {
            if (settings.get(key) != null)
               map.put(key, settings.get(key).toString());
         }
      }

      return map;
   }

   public void fromStringMap(Map<String, String> map)
   {
      // Suppresses one event per key; a single event follows the bulk load.
      setAdjusting(true);

      // Replaces the map instead of merging into it, so keys absent from the input are dropped.
      settings = new HashMap<String, Object>();
      for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext();)
      {
         String key = iter.next();
         // Every value is stored as a String, so typed getters must parse it.
         setString(key, map.get(key));
      }

      // Resets adjusting to false even if it was set before this call.
      setAdjusting(false);

      fireChangeEvent(null);
   }

   public Properties toProperties()
   {
      Properties map = new Properties();

      for (Iterator<String> iter = settings.keySet().iterator(); iter.hasNext();)
      {
         String key = iter.next();
         if (settings.get(key) instanceof Object[])
         {
            Object list[] = (Object[]) settings.get(key);
            String value = "";
            for (int i = 0; i < list.length; i++)
            {
               if (i > 0)
               {
                  value += listSeparator;
               }
               value += list[i].toString();
            }
            map.setProperty(key, value);
         }
         else
         {
            if (settings.get(key) != null)
               map.setProperty(key, settings.get(key).toString());
         }
      }

      return map;
   }

   public void fromProperties(Properties map)
   {
      setAdjusting(true);

      settings = new HashMap<String, Object>();
      for (Iterator<Object> iter = map.keySet().iterator(); iter.hasNext();)
      {
         String key = iter.next().toString();
         // Properties.getProperty returns null for non-String values, which then read as missing.
         setString(key, map.getProperty(key));
      }

      setAdjusting(false);

      fireChangeEvent(null);
   }

   /**
 * Fires a SettingsChangeEvent
 * @param key the name of the changed property
 */
   public void fireChangeEvent(String key)
   {
      // Set before the adjusting check so bulk loads still mark the settings as modified.
      modified = true;

      if (adjusting)
      {
         return;
      }

      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();

      // Process the listeners last to first, notifying
      // those that are interested in this event
      SettingsChangeEvent event = new SettingsChangeEvent(this, key);
      // The listener array holds class and listener pairs, hence the step of 2. The most recently
      // added listener is notified first.
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == SettingsListener.class)
         {
            ((SettingsListener) listeners[i + 1]).handleSettingsChanged(event);
         }
      }
   }
}
