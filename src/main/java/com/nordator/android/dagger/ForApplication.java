/*
 * Qualifier tagging the application-scoped Context binding, retained at runtime for Dagger.
 */
package com.nordator.android.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForApplication {}
