package de.lorsazo.sd.common.math;

/**
 * Holder for mathematical constants; currently empty.
 * 
 */
public interface Constants {
}
