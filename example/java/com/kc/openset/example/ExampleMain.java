/*
 * Runs one JUnit test method of ExampleHost, named by the first argument, then prints each
 * failure's trace and a passed/failed count.
 */
package com.kc.openset.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs one job of the example host: {@code ExampleMain <method>}.
 */
public class ExampleMain {
    public static void main(String[] args) {
        // A missing or empty first argument falls back to the method "init".
        String job = args.length > 0 && !args[0].isEmpty() ? args[0] : "init";
        Result result = new JUnitCore().run(Request.method(ExampleHost.class, job));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        int failed = result.getFailureCount();
        System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
        // The exit code is 1 also when the run count is zero, so a run that executed nothing is
        // not reported as success.
        System.exit(failed == 0 && result.getRunCount() > 0 ? 0 : 1);
    }
}
