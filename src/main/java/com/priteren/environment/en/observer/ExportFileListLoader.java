package com.priteren.environment.en.observer;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.priteren.environment.en.model.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.FileUtil;

/**
 * 加载本地导出目录下所有文件列表，并传递结果；在onContentChanged事件响应时，重新加载本地导出目录文件并传递结果。
 */
public class ExportFileListLoader extends AsyncTaskLoader<List<FileModel>> {

    private String dirPath;
    private List<FileModel> results;
    private ExportFileObserver observer;

    /**
     * dirPath stays null when external storage is unavailable; the observer is created with that
     * path regardless.
     */
    public ExportFileListLoader(Context context) {
        super(context);
        File externalFilesDir = getContext().getExternalFilesDir(null);
        if (null != externalFilesDir) {
            dirPath = externalFilesDir.getPath() + "/Export";
            Log.i("ExportFileListLoader", "generate file dir :" + dirPath);
        }
        observer = new ExportFileObserver(dirPath, this);
        // Watching starts at construction, so changes can flag the loader before its first load.
        observer.startWatching();//开始监听
    }

    @Override
    public void deliverResult(List<FileModel> data) {
        // After reset the loader is not started, so this data is stored but never delivered.
        if (isReset()) { // 已调用reset，则释放待传递的data
            if (data != null) { // 待传递数据可能是非one-off类型的数据，所以这里要释放掉；比如Cursor类型数据，Framework不会释放。
                releaseResults(data);
            }
        }
        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        List<FileModel> oldResults = results;
        // The new list is held before delivery so the old one can be released only afterwards.
        this.results = data;
        if (isStarted()) {// 当前loader已start，所以deliverResult；否则只是保存deliver的数据；再次start，就不用再次reload数据
            // If the Loader is in a started state, deliver the results to the client.
            // The superclass method does this for us.
            super.deliverResult(data);
        }
        // Invalidate the old data as we don't need it any more.
        if (oldResults != null) {
            // 可能oldResults为并不需要释放的ArrayList<T>，但为了兼容所有One-off类型数据，所以也在这里释放。
            releaseResults(oldResults);
        }
    }

    @Override
    public List<FileModel> loadInBackground() {
        // Only PDF, XLS and XLSX files are listed; a null file list gives an empty list, never
        // null.
        List<File> files = FileUtil.getFilesByExtensions(dirPath, "PDF", "XLS", "XLSX");
        List<FileModel> models = new ArrayList<FileModel>();
        if (files != null) {
            // 按最后修改时间倒序排列
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    if (file.lastModified() > file2.lastModified()) {
                        return -1;
                    } else if (file.lastModified() < file2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (File file : files) {
                // lastModified is copied, while createDate and fileType are left unset.
                models.add(new FileModel(file.getName(), file.length(), file.getAbsolutePath(), file.lastModified()));
            }
        }
        return models;
    }

    @Override
    public void onCanceled(List<FileModel> apps) {
        // releaseResults is a no-op, so a cancelled list is simply dropped.
        super.onCanceled(apps);
        // At this point we can release the resources associated with 'apps' if needed.
        releaseResults(apps);
    }

    @Override
    protected void onReset() {
        // Clears the cached list so the next start forces a reload, and drops the observer so that
        // start recreates it.
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
        // 看情况主动释放资源.如Cursor
        if (results != null) {
            releaseResults(results);
            results = null;
        }
        // 停止监听导出目录
        if (null != observer) {
            observer.stopWatching();
            observer = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (results != null) {
            // 若是上次的数据还在，则先deliverResult传递，再看情况是否需要reload数据
            // Deliver any previously loaded data immediately.
            deliverResult(results);
        }
        if (observer == null) {// 被reset后再次start，重新创建observer
            // Recreated on the same dirPath, which may be null.
            observer = new ExportFileObserver(dirPath, this);
            observer.startWatching();
        }
        // takeContentChanged clears the flag, so one batch of file events triggers one reload.
        if (takeContentChanged() || results == null) {
            // 若文件列表变化，或者还没加载过数据，则再次加载列表；
            // When the observer detects a change, it should call onContentChanged() on the Loader, which will cause the next call to takeContentChanged() to return true.
            // If this is ever the case (or if the current data is null), we force a new load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The Loader is in a stopped state, so we should attempt to cancel the current load (if there is one).
        cancelLoad();
        // Note that we leave the observer as is. Loaders in a stopped state should still monitor the data source for changes so that
        // the Loader will know to force a new load if it is ever started again.
    }

    /**
     * The lists are plain ArrayLists, so there is nothing to free here.
     */
    protected void releaseResults(List<FileModel> results2) {
        // Do Nothing. Applications/Activitys, which uses this ExportFileListLoader ,should release data themselves.
    }
}
