/*
 * Base for an app's Glide module: applyOptions does nothing, and manifest parsing stays on unless
 * overridden.
 */
package glide.config;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class AppGlideModule extends LibraryGlideModule {
  public void applyOptions(Context context, GlideBuilder builder) {
  }

  public boolean isManifestParsingEnabled() {
    return true;
  }
}
