/*
 * Base for library Glide modules, whose registerComponents hook does nothing unless overridden.
 */
package glide.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class LibraryGlideModule {
  public void registerComponents(Context context, Glide glide, Registry registry) {
  }
}
