/*
 * The host's side of a run here (tests and the start runner): what Android's runtime provides before
 * the app's own Application runs - the VM's name ("Dalvik", which the app's HTTP stack reads to deliver
 * on the main looper) and http.agent - plus the API stand-in server, started once per process, with
 * the setting todaybusiness.server pointing the app's hosts at it. Then the app's own init runs.
 */
package stub.start;

import com.sytalor.todaybusiness.global.TodayBusinessApplication;

import stub.server.ApiServer;

/**
 * Unlike on a device, where the runtime supplies them, java.vm.name and http.agent are set by hand
 * here, before the app's own init runs.
 */
public class HostApplication extends TodayBusinessApplication {

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        ApiServer.start();
        super.onCreate();
    }
}
