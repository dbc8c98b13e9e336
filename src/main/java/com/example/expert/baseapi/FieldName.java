/*
 * Marks a field as a request parameter and gives its encoded name. Runtime retention lets
 * getAnnotation find it.
 */
package com.example.expert.baseapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
// can use on fields only.
public @interface FieldName {
	String parameter();
}
