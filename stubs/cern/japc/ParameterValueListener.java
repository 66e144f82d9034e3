// Stand-in for JAPC (cern.japc), which can't be had here: receives the values of a subscription.
package cern.japc;

public interface ParameterValueListener {

    void valueReceived(String parameterName, AcquiredParameterValue value);

    void exceptionOccured(String parameterName, String description, ParameterException exception);
}
