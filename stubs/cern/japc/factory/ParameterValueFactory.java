// Stand-in for JAPC (cern.japc.factory), which can't be had here: makes selectors and values.
package cern.japc.factory;

import cern.japc.MapParameterValue;
import cern.japc.Selector;
import cern.japc.spi.MapParameterValueImpl;

public class ParameterValueFactory {

    private ParameterValueFactory() {
    }

    /** Returns a selector for the given cycle name (null: no cycle). */
    public static Selector newSelector(String id) {
        return new Selector(id);
    }

    /** Returns an empty map value. */
    public static MapParameterValue newParameterValue() {
        return new MapParameterValueImpl();
    }
}
