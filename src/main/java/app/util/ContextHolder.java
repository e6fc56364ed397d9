/*
 * Lazily fills a process-wide static application context from CUtils and fails fast when none is
 * available.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.g.is.CUtils;

public class ContextHolder {

  public static Context context;

  public static void initContext() {
    // Only a call that finds the field null fetches; later calls keep the cached value.
    if (context == null) {
      Log.d("Devis", "SPUtil.context=" + context);
      context = CUtils.getApplicationContext();
      Log.d("Devis", "SPUtil.context2=" + (context == null ? "null" : context.hashCode()));
      if (context == null) {
        throw new RuntimeException("mContext is null，init() method is not execute");
      }
    }
  }
}
