/*
 * Renders text as a barcode bitmap with ZXing. encodeAsBitmap asks guessAppropriateEncoding for a
 * character set, encodes the text into a BitMatrix with MultiFormatWriter, then maps each module
 * to an opaque black or white ARGB pixel and loads the pixel array into an Android Bitmap. Null
 * contents, or contents the writer rejects with IllegalArgumentException, give null instead of a
 * bitmap, while WriterException propagates to the caller.
 */
package com.ps.coupon.model.barcodes;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarCodeHelper {

    /**
     * Both colors have alpha 0xFF, so the bitmap is fully opaque.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;


    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Null contents return null before any encoding work starts.
        if (contents == null) {
            return null;
        }
        // Hints stay null unless a charset is needed, which leaves the writer to its own default.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;

        try {
            result = writer.encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        // Uses the matrix's own size rather than the requested width and height, so the bitmap
        // matches whatever the writer produced.
        int matrixWidth = result.getWidth();
        int matrixHeight = result.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            // Row-major layout: pixel (x, y) sits at y * matrixWidth + x, e.g. (3, 2) in a 10-wide
            // matrix is index 23.
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        // The stride equals matrixWidth because rows are packed with no padding.
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * Returns UTF-8 as soon as any char is above 0xFF, and null otherwise. For example, "é" (0xE9)
     * gives null, a Hebrew letter gives UTF-8, and an empty string gives null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

}
