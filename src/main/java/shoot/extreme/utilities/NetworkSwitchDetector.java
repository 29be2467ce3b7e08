/*
 * Receives connectivity-change broadcasts and turns them into connected or disconnected calls on a
 * listener given at construction. onReceive accepts only the connectivity action.
 * handleBroadcastNetWorkStateChanged reads the NetworkInfo extra and goes on only when the strict
 * connected test differs from the stored state. NetWorkStateChanged then stores the new state and
 * calls the matching handler. The stored flag starts false, so the first broadcast showing a
 * connected network fires onNetWorkConnected, while a first broadcast showing no connection fires
 * nothing.
 */
package shoot.extreme.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.nortarix.global_module.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkSwitchDetector extends BroadcastReceiver
{
    private final String CLASS_NAME = "NetworkSwitchDetector";
    /**
     * Last state passed to the listener; it starts false, so disconnected is the assumed initial
     * state.
     */
    private final AtomicBoolean mIsConnectedToNetWork = new AtomicBoolean();
    private final OnNetWorkStateChanged mOnNetWorkStateChangeListener;
    /**
     * Action string of the system connectivity broadcast that onReceive accepts.
     */
    public static final String NETWORK_INTENT_ACTIONS = "android.net.conn.CONNECTIVITY_CHANGE";


    public NetworkSwitchDetector(OnNetWorkStateChanged onNetWorkStateChangeListener)
    {
        mOnNetWorkStateChangeListener = onNetWorkStateChangeListener;
    }

    private void NetWorkStateChanged(NetworkInfo networkInfo)
    {
        Logger.logmsg("netWorkbr","isAvailable = %b , isConnected = %b DetailedState %s getTypeName %s", networkInfo.isAvailable() ,networkInfo.isConnected(),  networkInfo.getDetailedState().toString(), networkInfo.getTypeName());
        // True only when all three hold: connected, available and a detailed state of CONNECTED;
        // e.g. a network in CONNECTING counts as disconnected.
        final boolean isWell = networkInfo.isConnected() && networkInfo.isAvailable() && networkInfo.getDetailedState()==NetworkInfo.DetailedState.CONNECTED;

        // Stored before the handler runs, so the next broadcast compares against this state.
        mIsConnectedToNetWork.set(isWell);
        if (mIsConnectedToNetWork.get())
        {
           handleNetWorkConnected();
        }
        else
        {
            handleNetWorkDisConnected();
        }
    }

    private void handleBroadcastNetWorkStateChanged(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
            // Read through the untyped Bundle.get and cast; a missing extra gives null, which is
            // logged below and otherwise ignored.
            final NetworkInfo networkInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null)
            {
                // Compared with the same strict test that gives the stored value above, so only a
                // change of that state reaches the listener.
                if (mIsConnectedToNetWork.get() != (networkInfo.isConnected() && networkInfo.isAvailable()
                        && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED))
                {
                    NetWorkStateChanged(networkInfo);
                }
            }
            else
            {
                Logger.logmsg("netWorkbr","%s network info received is NULL", CLASS_NAME   );
            }
        }
        else
        {
            Logger.logmsg("netWorkbr","%s Intent had no extras", CLASS_NAME   );
        }
    }

    private void handleNetWorkConnected()
    {
        Logger.logmsg("netWorkbr","%s NetWork Connected " ,CLASS_NAME );
        // Called synchronously from onReceive with no null check on the listener.
        mOnNetWorkStateChangeListener.onNetWorkConnected();
    }

    private void handleNetWorkDisConnected()
    {
        Logger.logmsg("netWorkbr","%s NetWork Disconnected ", CLASS_NAME);
        mOnNetWorkStateChangeListener.onNetWorkDisconnected();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent, an empty action or a different action is only logged; the stored state
        // stays as it was.
        if (intent != null)
        {
            final String intentAction = intent.getAction();
           if  (!TextUtils.isEmpty(intentAction))
           {
               // Tests contains, not equals: any action that is a substring of the constant
               // passes, e.g. "CONNECTIVITY_CHANGE" on its own would also match.
               if ( NETWORK_INTENT_ACTIONS.contains(intentAction) )
               {
                   handleBroadcastNetWorkStateChanged(intent);
               }
               else
               {
                   Logger.logmsg("netWorkbr","%s intent action received is %s. Not good for NetWork detection", CLASS_NAME, intentAction );
               }
           }
           else
           {
               Logger.logmsg("netWorkbr","%s intent has no action at all!!!",  CLASS_NAME );
           }
        }
        else
        {
            Logger.logmsg("netWorkbr","%s intent is NULL!!!",  CLASS_NAME );
        }

    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }
}
