/*
 * Runs each test in Robolectric's sandbox but keeps org.apache.http out of its instrumenting class
 * loader, so the tests and the SDK share one set of those classes.
 */
package com.pelvobex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with one version of org.apache.http: android-all carries a few old classes of that
 * package, so the sandbox leaves the whole package to httpclient 4.5.14 on the class path.
 */
public class SdkTestRunner extends RobolectricTestRunner {
    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the default configuration, so all other Robolectric settings stay as they are.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
