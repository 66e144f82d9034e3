/*
 * Marker annotation with no members, kept at run time so it can be found through reflection.
 */
package de.lorsazo.sd.common.controls;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Updatable {

}
