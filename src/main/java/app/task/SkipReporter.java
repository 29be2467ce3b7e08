/*
 * Sends an analytics event when an ad is skipped, attaching the skip reason's string form.
 */
package app.task;

import com.snap.adkit.internal.b2_2;
import com.snap.adkit.internal.x_2;

public final class SkipReporter {
  public final AnalyticsTracker reporter;

  public SkipReporter(AnalyticsTracker reporter) {
    this.reporter = reporter;
  }

  public final void reportSkip(b2_2 skipReason) {
    // The parsing-error event gets a skip_reason attribute before it goes to track with the
    // default arguments shown.
    AnalyticsTracker.DefaultImpls.track(
        reporter,
        x_2.AD_RENDER_DATA_PARSING_ERROR
            .a("skip_reason", skipReason.toString()),
        0L,
        2,
        null);
  }
}
