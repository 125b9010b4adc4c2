/*
 * Declares callbacks for setup, start and stop, resume and pause, received codes, status changes
 * and teardown; no call order is enforced.
 */
package app.events;

import android.content.Context;

public interface AppStateListener {

    void initialize(Context context);
    void initializeWithIds(Context context, String identifier, String interstitialAdUnitId, String rewardedAdUnitId);
    void onCodeReceived(int code, Context context);
    void onStart(Context context);
    void onStop(Context context);
    /**
     * Unlike onStart and onStop, these receive no Context.
     */
    void onResume();
    void onPause();
    void onStatusChanged(int status);
    void release();
    void dispose();
}
