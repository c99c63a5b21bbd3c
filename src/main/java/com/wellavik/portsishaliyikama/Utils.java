package com.wellavik.portsishaliyikama;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stands in for the missing Utils class: decodeBitmap turns a bitmap into the ESC/POS raster
 * bit image command (GS v 0) that the screens' logoYaz() sends to a plain ESC/POS printer.
 */
public class Utils {

    /**
     * GS v 0 0 xL xH yL yH d1...dk: one bit per pixel, 8 pixels a byte, most significant bit
     * leftmost; a pixel prints (bit 1) when it is opaque and dark.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int genislik = bmp.getWidth();
        int yukseklik = bmp.getHeight();
        int satirBayt = (genislik + 7) / 8;

        byte[] komut = new byte[8 + satirBayt * yukseklik];
        komut[0] = 0x1D;
        komut[1] = 0x76;
        komut[2] = 0x30;
        komut[3] = 0x00;
        komut[4] = (byte) (satirBayt & 0xFF);
        komut[5] = (byte) ((satirBayt >> 8) & 0xFF);
        komut[6] = (byte) (yukseklik & 0xFF);
        komut[7] = (byte) ((yukseklik >> 8) & 0xFF);

        int[] satir = new int[genislik];
        for (int y = 0; y < yukseklik; y++) {
            bmp.getPixels(satir, 0, genislik, 0, y, genislik, 1);
            for (int x = 0; x < genislik; x++) {
                int renk = satir[x];
                int parlaklik = (Color.red(renk) * 299 + Color.green(renk) * 587 + Color.blue(renk) * 114) / 1000;
                if (Color.alpha(renk) > 127 && parlaklik < 128) {
                    komut[8 + y * satirBayt + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return komut;
    }
}
