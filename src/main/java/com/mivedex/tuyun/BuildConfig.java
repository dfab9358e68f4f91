package com.mivedex.tuyun;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
