// Working replacement, written for this project, of the part of LitePal that the app calls; the
// real library is not served here.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks how a field of a DataSupport subclass is stored: an ignored field is not stored, a unique
 * one gets a UNIQUE column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean ignore() default false;

    boolean unique() default false;
}
