/*
 * Callback handed one PlaybackMetrics object on each call.
 */
package ads.metrics;

public interface MetricsListener {

    void onMetrics(PlaybackMetrics playbackMetrics);
}
