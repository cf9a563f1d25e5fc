/*
 * Field annotation read at runtime by ObjectHelper, which parses the named JSON object recursively
 * into the field's declared type.
 */
package cn.vallatia.common.framework.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a nested bean field and names the JSON object key it is read from. An empty key means the
 * field is not filled from JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ObjectFrom {
    /**
     * When the value under this key is not a JSON object, the field is left as it is.
     */
    String dataKey();
}
