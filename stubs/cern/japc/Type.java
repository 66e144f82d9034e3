// Stand-in for JAPC (cern.japc), which can't be had here: the kind of a parameter value.
package cern.japc;

public enum Type {
    MAP, SIMPLE
}
