/*
 * Adds two package exclusions on top of Robolectric's default instrumentation setup; every other
 * class is loaded as the sandbox normally does.
 */
package com.qf.notee;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * OpenCV's native library binds to one class loader, so every Robolectric sandbox takes OpenCV's
 * and JavaCPP's classes from the test's own class loader instead of loading them again.
 */
public class OpenCvConfigurer extends AndroidConfigurer {

    public OpenCvConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // super runs first so the default exclusions stay in place.
        super.configure(builder, interceptors);
        // Each prefix ends in a dot, so only these packages and their subpackages match, not other
        // packages whose names merely begin the same way.
        builder.doNotAcquirePackage("org.bytedeco.");
        builder.doNotAcquirePackage("org.opencv.");
    }
}
