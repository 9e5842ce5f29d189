/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose stored keys without a matching setter are ignored when it is read. The
 * stand-in ignores such keys for every class, so this annotation is informational.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
