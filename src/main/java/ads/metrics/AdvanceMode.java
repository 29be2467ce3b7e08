/*
 * Three constants that PlaybackMetrics accepts through setAdvanceMode.
 */
package ads.metrics;

public enum AdvanceMode {

    DEFAULT, AUTO, TAP
}
