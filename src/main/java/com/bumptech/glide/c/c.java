package com.bumptech.glide.c;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.i;

import java.security.MessageDigest;

/**
 * A key around any object. Equality and hash delegate to it, and the disk key is its toString.
 */
public final class c implements Key {
  private final Object a;

  public c(@NonNull Object object) {
    this.a = i.a(object);
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object=" + a
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof c) {
      c other = (c) o;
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
    // Objects with equal toString give the same disk key even when equals differs.
    messageDigest.update(a.toString().getBytes(CHARSET));
  }
}
