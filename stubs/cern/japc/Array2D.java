// Stand-in for JAPC (cern.japc), which can't be had here: a two-dimensional array field value.
package cern.japc;

public interface Array2D {

    /** Returns the type of the elements, e.g. ValueType.INT. */
    ValueType getInternalComponentType();
}
