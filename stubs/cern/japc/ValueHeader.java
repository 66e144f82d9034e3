// Stand-in for JAPC (cern.japc), which can't be had here: the header of an acquired value.
package cern.japc;

public class ValueHeader {

    private final Selector selector;
    private final long cycleStamp;

    public ValueHeader(Selector selector, long cycleStamp) {
        this.selector = selector;
        this.cycleStamp = cycleStamp;
    }

    /** Returns the selector the value was asked with. */
    public Selector getSelector() {
        return selector;
    }

    /** Returns the time the value was stored, in milliseconds since 1970. */
    public long getCycleStamp() {
        return cycleStamp;
    }
}
