package com.mimevan.android.colors;

import android.text.TextUtils;

public final class AvatarColors {
  private static final int[] palette = new int[] {
      0xFF00C182, 0xFF009E69, 0xFF2EE09E, 0xFF10A493, 0xFF2088A4, 0xFF3D8BD8,
      0xFF306BB5, 0xFF4AABFA, 0xFF69BCFD, 0xFFE85252, 0xFFD02424, 0xFFDE3331
  };

  // Picks a palette color from a djb2 hash of the alias, or from defaultValue when the alias is empty.
  public static int colorFor(String alias, int defaultValue) {
    // defaultValue picks the color only when the alias is empty; it is reduced modulo the 12-entry
    // palette, so 14 selects index 2.
    int index = defaultValue % palette.length;
    if (!TextUtils.isEmpty(alias)) {
      long hash = 5381L;
      final int strlen = alias.length();
      for (int i = 0; i < strlen; i++) {
        hash = ((hash * 33L) + alias.charAt(i));
      }
      // For the alias "A": 5381 * 33 + 65 = 177638, and 177638 % 12 = 2.
      index = (int) (Math.abs(hash) % palette.length);
    }
    return palette[index];
  }
}
