/*
 * Four constants that PlaybackMetrics accepts through setIntentType.
 */
package ads.metrics;

public enum IntentType {

    INTENT_TO_FIRST_DISPLAYED, INTENT_TO_NEXT_DISPLAYED, INTENT_TO_FIRST_ABANDONED, INTENT_TO_NEXT_ABANDONED
}
