package com.bumptech.glide.load.model.a;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.i;

import java.io.InputStream;
import java.net.URL;

/**
 * Adapts java.net.URL by wrapping it in the URL model and delegating.
 */
public class e implements ModelLoader {
  private final ModelLoader<com.bumptech.glide.load.model.c, InputStream> a;

  @Override
  public ModelLoader.a buildLoadData(@NonNull Object model, int width, int height,
      @NonNull com.bumptech.glide.load.b options) {
    // model must be a URL, or the cast throws.
    return a((URL) model, width, height, options);
  }

  @Override
  public boolean handles(@NonNull Object model) {
    return a((URL) model);
  }

  public e(ModelLoader<com.bumptech.glide.load.model.c, InputStream> streamLoader) {
    this.a = streamLoader;
  }

  public ModelLoader.a<InputStream> a(@NonNull URL url, int width, int height,
      @NonNull com.bumptech.glide.load.b options) {
    // Wraps the URL object itself, where the Uri loader passes a string.
    return a.buildLoadData(new com.bumptech.glide.load.model.c(url), width, height, options);
  }

  /**
   * Accepts every URL, whatever its protocol.
   */
  public boolean a(@NonNull URL url) {
    return true;
  }

  public static class a implements ModelLoaderFactory<URL, InputStream> {

    @NonNull
    @Override
    public ModelLoader<URL, InputStream> build(i multiFactory) {
      return new e(multiFactory.b(com.bumptech.glide.load.model.c.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
