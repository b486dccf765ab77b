// Stand-in for the APM agent (com.networkbench): page tracing. No agent runs here, so it does
// nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
