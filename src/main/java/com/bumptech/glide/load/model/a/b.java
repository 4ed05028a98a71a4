package com.bumptech.glide.load.model.a;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.i;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads http and https Uris by giving their string form to the loader for the URL model.
 */
public class b implements ModelLoader {
  /**
   * The match is exact and case-sensitive: "HTTP" or a null scheme isn't handled.
   */
  private static final Set<String> a =
      Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
  private final ModelLoader<com.bumptech.glide.load.model.c, InputStream> b;

  @Override
  public ModelLoader.a buildLoadData(@NonNull Object model, int width, int height,
      @NonNull com.bumptech.glide.load.b options) {
    // model must be a Uri, or the cast throws.
    return a((Uri) model, width, height, options);
  }

  @Override
  public boolean handles(@NonNull Object model) {
    return a((Uri) model);
  }

  public b(ModelLoader<com.bumptech.glide.load.model.c, InputStream> urlLoader) {
    this.b = urlLoader;
  }

  public ModelLoader.a<InputStream> a(@NonNull Uri uri, int width, int height,
      @NonNull com.bumptech.glide.load.b options) {
    // The delegate loads URL models, so the uri is wrapped by its string form.
    return b.buildLoadData(new com.bumptech.glide.load.model.c(uri.toString()), width, height, options);
  }

  public boolean a(@NonNull Uri uri) {
    return a.contains(uri.getScheme());
  }

  public static class a implements ModelLoaderFactory<Uri, InputStream> {

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(i multiFactory) {
      // Reuses whatever loader the registry holds for the URL model to InputStream.
      return new b(multiFactory.b(com.bumptech.glide.load.model.c.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
