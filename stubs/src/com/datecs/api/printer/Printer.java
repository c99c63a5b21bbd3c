// Stand-in for com.datecs.api.printer.Printer (Datecs printer SDK, vendor jar not available here):
// a small working replacement written from the app's callers.
package com.datecs.api.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes what the app prints to the OutputStream it was given, as plain UTF-8: tagged text as
 * written (tags kept), an image as the line "[IMAGE wxh]", a paper feed as one "\n" per unit.
 * Nothing is read back from the device.
 */
public class Printer {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private final OutputStream mOut;
    private boolean mReleased;

    public Printer(InputStream in, OutputStream out) {
        mOut = out;
    }

    public void reset() throws IOException {
        checkOpen();
    }

    public void printTaggedText(String text) throws IOException {
        write(text);
    }

    public void printImage(int[] argb, int width, int height, int align, boolean dither) throws IOException {
        write("[IMAGE " + width + "x" + height + "]\n");
    }

    public void feedPaper(int lines) throws IOException {
        StringBuilder feed = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            feed.append('\n');
        }
        write(feed.toString());
    }

    public void flush() throws IOException {
        checkOpen();
        mOut.flush();
    }

    public PrinterInformation getInformation() throws IOException {
        checkOpen();
        return new PrinterInformation("Datecs printer SDK stand-in");
    }

    /** Ends use of this printer; later calls throw IOException. The streams are left to their owner. */
    public void release() {
        mReleased = true;
    }

    private void write(String text) throws IOException {
        checkOpen();
        mOut.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private void checkOpen() throws IOException {
        if (mReleased) {
            throw new IOException("Printer released");
        }
    }
}
