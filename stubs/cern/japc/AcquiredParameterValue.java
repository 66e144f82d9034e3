// Stand-in for JAPC (cern.japc), which can't be had here: a value read from a device, with its header.
package cern.japc;

public class AcquiredParameterValue {

    private final ParameterValue value;
    private final ValueHeader header;

    public AcquiredParameterValue(ParameterValue value, ValueHeader header) {
        this.value = value;
        this.header = header;
    }

    public ParameterValue getValue() {
        return value;
    }

    public ValueHeader getHeader() {
        return header;
    }
}
