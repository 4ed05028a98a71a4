package com.evnotra.lib.bznettools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Retrofit @Body or @QueryName parameter whose object is flattened into form fields or
 * "&key=value" query text (see BaseFileConverterFactory).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface TEntity {
}
