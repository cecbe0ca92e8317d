/*
 * Watches the export directory through the platform FileObserver. On any create, modify, delete or
 * move event it calls onContentChanged on the owning ExportFileListLoader, so the loader reloads
 * while started or on its next start. The loader creates, starts and stops this observer. Events
 * arrive on the observer's own thread and are posted to the main looper before the loader is told.
 */
package com.priteren.environment.en.observer;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 本地导出列表文件变化监听，只响应文件增删改操作；
 */

public class ExportFileObserver extends FileObserver{


    /**
     * Set once in the constructor and never replaced; after a reset the loader builds a new
     * observer instead.
     */
    private ExportFileListLoader loader;

    public ExportFileObserver(String path, ExportFileListLoader loader) {
        super(path);
        this.loader = loader;
    }

    @Override
    public void onEvent(int event, String path) {
        event &= FileObserver.ALL_EVENTS;//掩码&0xfff；忽略high-bit的非FS事件bits以及IN_ISDIR事件bit
        Log.i("ExportFileObserver", "onEvent event:" + event + " path:" + path);
        switch (event) {
            case FileObserver.MODIFY://2
            case FileObserver.DELETE_SELF://1024
            case FileObserver.DELETE://512
            case FileObserver.MOVED_FROM://128
            case FileObserver.MOVED_TO://256
            case FileObserver.CREATE://64
            case FileObserver.MOVE_SELF://2048
                // 本地文件变化 (events come on the observer's thread; a Loader is told on the main thread)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loader.onContentChanged();
                    }
                });
                break;
            // Open, access, close and attribute events fall through here and cause no reload.
            default:
                break;
        }
    }
}
