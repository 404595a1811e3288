package com.oblafen.gjump;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
