// Stand-in for the IM SDK (in-memory hub): told of the connection to the hub (onConnected on login).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
