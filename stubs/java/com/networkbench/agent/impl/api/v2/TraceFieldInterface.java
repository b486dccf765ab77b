// Stand-in for the APM agent (com.networkbench): the marker interface its build plugin adds to
// traced classes. It declares nothing.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
