package shoot.extreme.utilities;

/**
 * Told by NetworkSwitchDetector when the network connection comes or goes.
 */
public interface OnNetWorkStateChanged {
    void onNetWorkConnected();

    void onNetWorkDisconnected();
}
