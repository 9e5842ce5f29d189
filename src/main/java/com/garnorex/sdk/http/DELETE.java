package com.garnorex.sdk.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

/**
 * Retrofit does not have `DELETE` annotations with Body data parsing.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@RestMethod(value = "DELETE", hasBody = true)
public @interface DELETE {
    /**
     * The request path for the annotated method, with the same form as Retrofit's own method
     * annotations; hasBody lets a DELETE carry a body.
     */
    String value();
}
