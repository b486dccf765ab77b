// Stand-in for the APM agent (com.networkbench): click, item-click, page-selected and lifecycle
// event tracing. No agent runs here, so every call does nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object source) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object source) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object source) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onPostCreateEvent(String name) {
    }

    public static void onPostResumeEvent(String name) {
    }
}
