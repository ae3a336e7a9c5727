package com.velderel.iwant;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
