/*
 * Exercises the network receiver that launching BubbleShooterOriginal registers, under
 * Robolectric, and judges its reactions only by counting Android log lines. Setup builds the
 * activity, finds the registered NetworkSwitchDetector and clears the log. Each test then
 * broadcasts a Wi-Fi NetworkInfo, or calls onReceive directly, before counting lines under the
 * receiver's, the activity's and the ad's tags.
 */
package shoot.extreme.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nortarix.global_module.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import shoot.extreme.main.BubbleShooterOriginal;

@RunWith(RobolectricTestRunner.class)
public class NetworkSwitchDetectorTest {
    private static final String TAG = "netWorkbr";
    private Application application;
    private BroadcastReceiver receiver;

    @Before
    public void startGame() {
        // Switched on before the activity is built, since every assertion counts log lines.
        Logger.setJavaLogFlagEnable(true);
        Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        application = RuntimeEnvironment.getApplication();
        // Keeps the last matching receiver; if none is registered, receiver stays null and the
        // direct onReceive calls would throw.
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetworkSwitchDetector) {
                receiver = wrapper.broadcastReceiver;
            }
        }
        // Drops what launching the activity logged, so each count starts from zero.
        ShadowLog.clear();
    }

    /**
     * Counts messages under tag that contain part, e.g. two lines holding "NetWork Connected" give
     * 2; a tag with no lines gives 0.
     */
    private static int count(String tag, String part) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                count++;
            }
        }
        return count;
    }

    private void broadcast(NetworkInfo.DetailedState detailedState, boolean connected) {
        Intent intent = new Intent(NetworkSwitchDetector.NETWORK_INTENT_ACTIONS);
        // The arguments are detailed state, Wi-Fi type, subtype 0, available, and connected, so
        // the connected flag can disagree with the detailed state.
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                detailedState, ConnectivityManager.TYPE_WIFI, 0, true, connected));
        application.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling runs the receiver and
        // whatever it posts there before the counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedAndDisconnectedReachTheListenerOnce() {
        broadcast(NetworkInfo.DetailedState.CONNECTED, true);
        assertEquals(1, count(TAG, "NetWork Connected"));
        // The listener has the app-open manager fetch an ad.
        assertEquals(1, count("nortarix_app_open_ad", "Loading ad"));

        // A repeated CONNECTED broadcast must not log again, so the count stays 1.
        broadcast(NetworkInfo.DetailedState.CONNECTED, true);
        assertEquals(1, count(TAG, "NetWork Connected"));

        broadcast(NetworkInfo.DetailedState.DISCONNECTED, false);
        assertEquals(1, count(TAG, "NetWork Disconnected"));
        assertEquals(1, count("BubbleShooterOriginal", "Network disconnected"));
    }

    @Test
    public void connectedButNotInDetailedStateConnectedIsToldAsDisconnected() {
        broadcast(NetworkInfo.DetailedState.CONNECTED, true);
        ShadowLog.clear();
        // Connected is true but the detailed state is not CONNECTED; the activity must still be
        // told of a disconnect, with no ad fetch.
        broadcast(NetworkInfo.DetailedState.VERIFYING_POOR_LINK, true);
        assertEquals(1, count("BubbleShooterOriginal", "Network disconnected"));
        assertEquals(0, count("nortarix_app_open_ad", "Calling to fetch ad"));
    }

    @Test
    public void incompleteIntentsAreOnlyLogged() {
        // Each call trips a different check in turn: null intent, no action, a foreign action, no
        // extras, extras without network info.
        receiver.onReceive(application, null);
        receiver.onReceive(application, new Intent());
        receiver.onReceive(application, new Intent(Intent.ACTION_BATTERY_LOW));
        receiver.onReceive(application, new Intent(NetworkSwitchDetector.NETWORK_INTENT_ACTIONS));
        receiver.onReceive(application, new Intent(NetworkSwitchDetector.NETWORK_INTENT_ACTIONS).putExtra("other", 1));
        assertEquals(1, count(TAG, "intent is NULL"));
        assertEquals(1, count(TAG, "intent has no action at all"));
        assertEquals(1, count(TAG, "Not good for NetWork detection"));
        assertEquals(1, count(TAG, "Intent had no extras"));
        assertEquals(1, count(TAG, "network info received is NULL"));
        assertEquals(0, count("BubbleShooterOriginal", "Network disconnected"));
        assertEquals(0, count("nortarix_app_open_ad", "Calling to fetch ad"));
    }
}
