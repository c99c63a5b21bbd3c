// Stand-in for com.datecs.api.printer.ProtocolAdapter (Datecs printer SDK, vendor jar not available
// here): a small working replacement written from the app's callers.
package com.datecs.api.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the connection streams. The stand-in speaks no framed protocol, so isProtocolEnabled()
 * is false and printing goes to the raw streams; a channel, if asked for, uses the same streams
 * and has no events to deliver.
 */
public class ProtocolAdapter {
    public static final int CHANNEL_PRINTER = 1;

    /** Device events of a channel. */
    public interface ChannelListener {
        void onReadBarcode();

        void onReadCard();

        void onReadEncryptedCard();

        void onPaperReady(boolean state);

        void onOverHeated(boolean state);

        void onLowBattery(boolean state);
    }

    /** One logical channel over the adapter's streams. */
    public class Channel {
        private ChannelListener mListener;

        public InputStream getInputStream() {
            return mIn;
        }

        public OutputStream getOutputStream() {
            return mOut;
        }

        public void setListener(ChannelListener listener) {
            mListener = listener;
        }

        /** Delivers pending events to the listener (the stand-in has none); throws once released. */
        public void pullEvent() throws IOException {
            if (mReleased) {
                throw new IOException("ProtocolAdapter released");
            }
        }
    }

    private final InputStream mIn;
    private final OutputStream mOut;
    private volatile boolean mReleased;

    public ProtocolAdapter(InputStream in, OutputStream out) throws IOException {
        mIn = in;
        mOut = out;
    }

    public boolean isProtocolEnabled() {
        return false;
    }

    public Channel getChannel(int channel) throws IOException {
        return new Channel();
    }

    public InputStream getRawInputStream() {
        return mIn;
    }

    public OutputStream getRawOutputStream() {
        return mOut;
    }

    /** Ends use of the adapter; channel pullEvent then throws. The streams are left to their owner. */
    public void release() {
        mReleased = true;
    }
}
