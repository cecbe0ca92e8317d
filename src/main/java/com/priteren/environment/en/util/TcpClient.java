/*
 * A process-wide singleton that owns at most one TCP socket. connect, disconnect and every frame
 * send are queued on one worker thread, so they run in call order. connect closes any earlier
 * socket, connects with a 10-second timeout and starts a reader thread for the new socket. That
 * reader posts every chunk it reads to the listener on the main thread, tagged with requestCode.
 * Connect results and write failures reach the listener through deliver.
 */
package com.priteren.environment.en.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads history read over BLE to the cloud's TCP port. One socket; connecting and sending run in
 * call order on one worker thread, and each reply read from the socket goes to the listener on the
 * main thread with the request code of the last send.
 */
public class TcpClient {

    public interface OnDataReceiveListener {
        void onConnectSuccess();

        void onConnectFail();

        void onDataReceive(byte[] bytes, int length, int requestCode);
    }

    public static TcpClient instance;

    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public OnDataReceiveListener listener;
    public Socket socket;
    /**
     * The worker writes this field just before a write and the reader thread reads it, hence
     * volatile. A reply is tagged with the code of the latest send that has started, which is not
     * necessarily the request it answers.
     */
    public volatile int requestCode;

    public static synchronized TcpClient getInstance() {
        if (instance == null) {
            instance = new TcpClient();
        }
        return instance;
    }

    public void setOnDataReceiveListener(OnDataReceiveListener listener) {
        this.listener = listener;
    }

    public void connect(final String host, final int port) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Closing the old socket first makes its reader's blocking read throw, which ends
                // that reader thread.
                close();
                try {
                    Socket connected = new Socket();
                    connected.connect(new InetSocketAddress(host, port), 10000);
                    // socket is set only after a successful connect, so sends queued behind a
                    // failed connect find null and are dropped.
                    socket = connected;
                    startReading(connected);
                    deliver(true);
                } catch (IOException e) {
                    deliver(false);
                }
            }
        });
    }

    public void disconnect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /**
     * Sends data record by record: each frame is head followed by oneDataLength bytes (the last
     * one may be shorter).
     */
    public void sendByteCmd(List<Byte> data, int requestCode, int oneDataLength, byte[] head) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        // Example: 10 bytes with oneDataLength 4 go out as three frames of 4, 4 and 2 bytes, each
        // after head. With oneDataLength 0 or less, everything goes in one frame. Math.max keeps
        // the step positive so the loop ends. Empty data sends nothing.
        int length = oneDataLength > 0 ? oneDataLength : Math.max(bytes.length, 1);
        for (int from = 0; from < bytes.length; from += length) {
            sendByteCmd(Arrays.copyOfRange(bytes, from, Math.min(from + length, bytes.length)), requestCode, head);
        }
    }

    /** Sends one frame: head followed by data. */
    public void sendByteCmd(byte[] data, final int requestCode, byte[] head) {
        // The frame is built on the caller's thread, so the caller may reuse head or data once
        // this returns.
        final byte[] frame = new byte[head.length + data.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(data, 0, frame, head.length, data.length);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // With no open socket (never connected, closed, or failed), the frame is dropped
                // without any callback.
                if (socket == null) {
                    return;
                }
                try {
                    TcpClient.this.requestCode = requestCode;
                    OutputStream out = socket.getOutputStream();
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    // A failed write closes the socket and is reported through onConnectFail, the
                    // same as a failed connect.
                    close();
                    deliver(false);
                }
            }
        });
    }

    public void startReading(final Socket connected) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    InputStream in = connected.getInputStream();
                    // read returns -1 at end of stream, which ends the loop; a close from the
                    // worker ends it through the exception below.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        // The copy is needed because buffer is overwritten by the next read before
                        // the posted runnable runs.
                        final byte[] bytes = Arrays.copyOf(buffer, n);
                        // The tag is captured at read time, so later sends cannot change it while
                        // the post is waiting on the main thread.
                        final int code = requestCode;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDataReceive(bytes, bytes.length, code);
                                }
                            }
                        });
                    }
                } catch (IOException ignored) {
                    // The socket was closed.
                }
            }
        }, "tcp-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The listener is read on the main thread when the post runs, so it is the listener set at
     * that moment that receives the call.
     */
    public void deliver(final boolean connected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFail();
                }
            }
        });
    }

    /**
     * Every shown call of close runs on the worker thread, so socket is only cleared there.
     */
    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
