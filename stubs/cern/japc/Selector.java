// Stand-in for JAPC (cern.japc), which can't be had here: names the cycle a value is asked for.
package cern.japc;

public class Selector {

    private final String id;

    public Selector(String id) {
        this.id = id;
    }

    /** Returns the cycle name, null when the selector is not bound to a cycle. */
    public String getId() {
        return id;
    }
}
