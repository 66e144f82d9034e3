// Stand-in for JAPC (cern.japc), which can't be had here: the exception of a failed device access,
// e.g. a parameter that holds no value.
package cern.japc;

public class ParameterException extends Exception {

    public ParameterException(String message) {
        super(message);
    }
}
