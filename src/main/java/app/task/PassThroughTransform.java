/*
 * MapTransform singleton whose transform returns the given map unchanged and ignores the request
 * argument.
 */
package app.task;

import com.snap.adkit.internal.l5_2;
import java.util.Map;

public final class PassThroughTransform implements MapTransform {

  public static final PassThroughTransform INSTANCE = new PassThroughTransform();

  @Override
  public Map<String, String> transform(Map<String, String> map, l5_2 request) {
    return map;
  }
}
