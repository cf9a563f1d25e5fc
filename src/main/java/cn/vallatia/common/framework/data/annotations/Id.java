/*
 * Field annotation read at runtime by ObjectHelper, which fills the field from the named key just
 * as it fills a @ValueFrom field.
 */
package cn.vallatia.common.framework.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that holds the bean's id and names the JSON key it is read from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    String dataKey();
}
