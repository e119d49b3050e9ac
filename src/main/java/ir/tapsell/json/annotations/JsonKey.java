/*
 * Only fields can carry this annotation, as @Target allows; value gives the key, which may differ
 * from the Java field's name.
 */
package ir.tapsell.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON key a field is read from. Kept at run time for the reflective reader.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value();
}
