package com.bumptech.glide.load;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.security.MessageDigest;

/**
 * Option values keyed by Option. Two instances are equal when their maps are equal.
 */
public final class b implements Key {
  private final ArrayMap<Option<?>, Object> a = new com.bumptech.glide.util.b<>();

  /**
   * Copies every entry from options; on a duplicate option the incoming value wins.
   */
  public void a(@NonNull b options) {
    a.putAll((SimpleArrayMap<? extends Option<?>, ?>) options.a);
  }

  @NonNull
  public <T> b a(@NonNull Option<T> option, @NonNull T value) {
    a.put(option, value);
    return this;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T a(@NonNull Option<T> option) {
    // An absent option falls back to option.a(), which may be null.
    return a.containsKey(option) ? (T) a.get(option) : option.a();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof b) {
      b other = (b) o;
      return a.equals(other.a);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return a.hashCode();
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Each entry is handed to its own Option, which writes into the digest.
    for (int i = 0; i < a.size(); i++) {
      @SuppressWarnings("unchecked")
      Option<Object> key = (Option<Object>) a.keyAt(i);
      Object value = a.valueAt(i);

      a(key, value, messageDigest);
    }
  }

  @Override
  public String toString() {
    return "Options{"
        + "values=" + a
        + '}';
  }

  /**
   * The cast holds because entries only enter through a(Option<T>, T) or by copying another
   * instance.
   */
  @SuppressWarnings("unchecked")
  private static <T> void a(@NonNull Option<T> key, @NonNull Object value,
      @NonNull MessageDigest messageDigest) {
    key.a((T) value, messageDigest);
  }
}
