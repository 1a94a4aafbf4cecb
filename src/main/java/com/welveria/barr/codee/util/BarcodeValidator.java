package com.welveria.barr.codee.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Check-digit rules of the EAN and UPC formats, the QR code drawing and the colour lists.
 */
public final class BarcodeValidator {
    private static final int QR_SIZE = 400;

    private BarcodeValidator() {
    }

    /** 12 digits, or 13 whose last is the check digit of the first 12. */
    public static boolean checkEan13(String code) {
        return checkWithDigit(code, 12);
    }

    /** 7 digits, or 8 whose last is the check digit of the first 7. */
    public static boolean checkEan8(String code) {
        return checkWithDigit(code, 7);
    }

    /**
     * 7 or 8 digits with number system 0 or 1; an 8th digit is the check digit of the code's
     * UPC-A expansion.
     */
    public static boolean checkUpcE(String code) {
        // A first digit above 1 is rejected, since only number systems 0 and 1 pass.
        if (!isDigits(code) || (code.length() != 7 && code.length() != 8) || code.charAt(0) > '1') {
            return false;
        }
        // expandUpcE reads only the first 7 digits, so the 8th is compared and never expanded.
        return code.length() == 7 || checkDigit(expandUpcE(code)) == code.charAt(7) - '0';
    }

    private static boolean checkWithDigit(String code, int length) {
        if (!isDigits(code) || (code.length() != length && code.length() != length + 1)) {
            return false;
        }
        // The check digit is computed over the first length digits only.
        return code.length() == length || checkDigit(code.substring(0, length)) == code.charAt(length) - '0';
    }

    private static boolean isDigits(String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) < '0' || code.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** The EAN/UPC check digit: weights 3 and 1 from the rightmost digit. */
    private static int checkDigit(String digits) {
        int sum = 0;
        // The weight alternates 3, 1, 3 from the rightmost digit, because 4 - 3 = 1 and 4 - 1 = 3.
        for (int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (digits.charAt(i) - '0') * weight;
        }
        // The outer % 10 maps a sum that is a multiple of 10 to 0. Example: 400638133393 sums to
        // 89, so the check digit is (10 - 9) % 10 = 1.
        return (10 - sum % 10) % 10;
    }

    /** The 11 digits of the UPC-A code that a 7-digit UPC-E code stands for. */
    private static String expandUpcE(String code) {
        // These are the six digits after the number system. Example: 0123456 ends in 6, so the
        // default case gives 12345 + 0000 + 6, and the result is 01234500006.
        String d = code.substring(1, 7);
        String body;
        switch (d.charAt(5)) {
            case '0':
            case '1':
            case '2':
                body = d.substring(0, 2) + d.charAt(5) + "0000" + d.substring(2, 5);
                break;
            case '3':
                body = d.substring(0, 3) + "00000" + d.substring(3, 5);
                break;
            case '4':
                body = d.substring(0, 4) + "00000" + d.charAt(4);
                break;
            default:
                body = d.substring(0, 5) + "0000" + d.charAt(5);
        }
        return code.charAt(0) + body;
    }

    /**
     * Draws the QR code of the content in color on colorBg, with the logo, when given, at the centre.
     */
    public static Bitmap createQrCode(String content, int color, int colorBg, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone is one module wide, not the writer's default of four.
        hints.put(EncodeHintType.MARGIN, 1);
        // The logo hides the centre modules, so it needs the highest error correction.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.L : ErrorCorrectionLevel.H);
        // The writer scales the modules to the requested 400 pixels, and width and height are read
        // back from the matrix.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row at y * width + x, as setPixels with a stride of
                // width expects.
                pixels[y * width + x] = matrix.get(x, y) ? color : colorBg;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo is stretched to a square a fifth of the width. At 400 px that is 80 px,
            // from 160 to 240 on each axis.
            int size = width / 5;
            new Canvas(bitmap).drawBitmap(logo, null,
                    new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2), null);
        }
        return bitmap;
    }

    /**
     * The swatches of the QR colour screen: position 0 is the custom-colour entry, then two rows of
     * nine in all, black (the foreground default) first and white (the background default) second.
     */
    public static List<Integer> getPickerColors() {
        // Each call returns a new list, so a caller may change it freely.
        return new ArrayList<>(Arrays.asList(0xFF9E9E9E, Color.BLACK, Color.WHITE,
                0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
                0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
                0xFFFFEB3B, 0xFFFF9800, 0xFF795548));
    }

    /** The text colours of the caption screen, black first. */
    public static List<Integer> getFilterColors() {
        return new ArrayList<>(Arrays.asList(Color.BLACK, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
                0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, Color.WHITE));
    }
}
