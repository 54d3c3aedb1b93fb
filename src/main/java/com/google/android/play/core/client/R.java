package com.google.android.play.core.client;

public final class R {

  private R() {}

  /**
   * The style resources of the Play Core library.
   */
  public static final class style {
    public static final int Theme_PlayCore_Transparent = 2131886542;

    private style() {}
  }
}
