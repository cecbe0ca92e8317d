/*
 * Shows the exported files in a swipeable list and lets the user open, rename or delete each one.
 * A loader supplies the FileModel list through onLoadFinished, which refills the shared files list
 * that the adapter renders. The swipe menu and row click handlers look entries up by position in
 * that same list. Rename and delete change the disk first through FileUtils, then update the
 * matching FileModel or remove its entry and notify the adapter, so list and disk stay in step
 * without a reload. The loader is started only after the adapter exists, because its callbacks
 * notify it.
 */
package com.priteren.environment.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.core.util.FileUtils;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.common.CommonAdapter;
import com.priteren.environment.common.ViewHolder;
import com.priteren.environment.en.R;
import com.priteren.environment.model.FileModel;
import com.priteren.environment.observer.ExportFileListLoader;
import com.priteren.environment.util.DateUtils;
import com.priteren.environment.util.IntentUtil;
import com.priteren.environment.widget.ContainsEmojiEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出文件列表
 */
public class ExportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<FileModel>> {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.smlv_file)
    SwipeMenuListView smlv_file;

    /**
     * Rows for the adapter, and the list every click handler indexes by position. It is refilled
     * in place and never reassigned, so the adapter built from this object keeps seeing the
     * changes.
     */
    private List<FileModel> files = new ArrayList<>();

    /**
     * Created in initView. onLoadFinished and onLoaderReset call it, so it must exist before the
     * loader starts.
     */
    private CommonAdapter<FileModel> fileAdapter;

    /**
     * Converts dp to pixels with the screen density and truncates the result. For example, 90 dp
     * at density 2.0 gives 180 px. It sets the width of both swipe menu buttons.
     */
    private int dipToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The layout must be set before ButterKnife.bind, which looks the bound views up in it, and
     * initView then uses those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);

        ButterKnife.bind(this);

        initView();
    }

    protected void initView() {
        String title = getString(R.string.title_file);
        setTitleWithBackButton(tv_title, title, tv_back);

        // Each row shows a type icon, the name, the formatted size and the last-modified time, all
        // taken from its FileModel.
        fileAdapter = new CommonAdapter<FileModel>(this, R.layout.layout_list_item_export, files) {
            @Override
            public void convert(ViewHolder holder, FileModel file) {
                String path = file.getPath();
                // Takes the extension from the last dot. For "/a/b/report.pdf" that is ".pdf",
                // which picks the PDF icon; any other extension gets the spreadsheet icon.
                int start = path.lastIndexOf(".");
                String fileTypte = path.substring(start);
                if (fileTypte.contains("pdf")) {
                    holder.setImageResource2(R.id.iv_fileType, R.mipmap.ic_file_pdf);
                } else {
                    holder.setImageResource2(R.id.iv_fileType, R.mipmap.ic_file_excel);
                }
                // 文件导出名称如果过长，需要将字号调小
                if (!TextUtils.isEmpty(file.getName()) && file.getName().length() > 25) {
                    // Names longer than 25 characters get size 14, and shorter or empty names get
                    // 16, so a 26-character name drops to 14.
                    holder.setTextSize2(R.id.tv_screenshot_name, 14);
                } else {
                    holder.setTextSize2(R.id.tv_screenshot_name, 16);
                }
                holder.setText2(R.id.tv_screenshot_name, file.getName());
                holder.setText2(R.id.tv_screenshot_size, getString(R.string.label_file_size, FileUtils.formatFileSize(ExportActivity.this.context, file.getSize())));
                String time = "";
                // Language type 1, inherited from the base activity, shows the time year first;
                // every other value shows it month first.
                if (languageType == 1) {
                    time = DateUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss", file.getLastModified()); // 导出的时间格式
                } else {
                    time = DateUtils.formatTimestamp("MM-dd-yyyy HH:mm:ss", file.getLastModified()); // 导出的时间格式
                }
                holder.setText2(R.id.tv_screenshot_createTime, context.getString(R.string.file_export_time) + " " + time);
            }
        };
        smlv_file.setAdapter(fileAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds the same two buttons for every row. Index 0 is rename and index 1 is delete,
            // the order that the switch in onMenuItemClick relies on.
            @Override
            public void create(SwipeMenu menu) {
                // create "rename" item
                SwipeMenuItem renameItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                renameItem.setBackground(R.color.gray_dark);
                // set item width
                renameItem.setWidth(dipToPx(90));
                // set item title
                renameItem.setTitle(getString(R.string.file_rename));
                // set item title fontsize
                renameItem.setTitleSize(14);
                // set item title font color
                renameItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(renameItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.deepred);
                // set item width
                deleteItem.setWidth(dipToPx(90));
                // set item title
                deleteItem.setTitle(getString(R.string.file_delete));
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        smlv_file.setMenuCreator(creator);

        // step 2. listener item click event
        smlv_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // position picks the FileModel from files, and index is the button order set in
            // create. Each branch stops with an error toast when the file is not on disk and
            // otherwise opens a dialog. The actual rename or delete happens in that dialog's
            // callback.
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final FileModel fileModel = files.get(position);
                final File file = new File(fileModel.getPath());
                switch (index) {
                    case 0:
                        // rename
                        if (fileModel.getPath() == null || !FileUtils.isFileExist(file)) {
                            Toast.makeText(context, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // autoDismiss(false) keeps the dialog open after a button press, so the
                        // input callback decides. It closes the dialog on acceptable input and
                        // leaves it open with a toast when the text has emoji. inputRange limits
                        // the new name to 1–30 characters.
                        new MaterialDialog.Builder(context).title(R.string.dialog_title_file_rename)
                                .content(R.string.dialog_content_file_rename)
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .inputRange(1, 30)
                                .input(fileModel.getName().substring(0, fileModel.getName().length() - 4), fileModel.getName().substring(0, fileModel.getName().length() - 4), new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        String newName = input.toString();
                                        if (!ContainsEmojiEditText.containsEmoji(newName)) {
                                            dialog.dismiss();
                                            if (!fileModel.getName().equals(newName)) {
                                                // Keeps the original directory and extension.
                                                // Renaming "/x/report.pdf" to "summary" gives
                                                // "/x/summary.pdf".
                                                String ext = file.getName().substring(file.getName().lastIndexOf('.'));
                                                String rename = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separatorChar) + 1) + newName + ext;
                                                FileUtils.renameFile(file.getAbsolutePath(), rename);
                                                // Updates the model in place with the new name,
                                                // including its extension, and the new path. Later
                                                // taps on this row then act on the renamed file.
                                                fileModel.setName(newName + ext);
                                                fileModel.setPath(rename);
                                                fileAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            Toast.makeText(context, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .positiveText(R.string.label_sure)
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Needed because autoDismiss is off; without it, cancel
                                        // would leave the dialog showing.
                                        dialog.dismiss();
                                    }
                                })
                                .autoDismiss(false).show();
                        break;
                    case 1:
                        // delete
                        if (fileModel.getPath() == null || !FileUtils.isFileExist(file)) {
                            Toast.makeText(context, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        new MaterialDialog.Builder(context)
                                .title(R.string.dialog_title_file_delete)
                                .content(R.string.dialog_content_file_delete)
                                .positiveText(R.string.label_sure)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Checks again because the file may have vanished between
                                        // opening the dialog and confirming.
                                        if (fileModel.getPath() == null || !FileUtils.isFileExist(file)) {
                                            Toast.makeText(context, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        FileUtils.deleteFile(file);
                                        // Removes the row by the position captured when the menu
                                        // was tapped, and only after the file is deleted, so the
                                        // list matches the disk.
                                        files.remove(position);
                                        fileAdapter.notifyDataSetChanged();
                                    }
                                }).negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .autoDismiss(false).show();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // Tapping a row opens its file through IntentUtil. A file that no longer exists shows an
        // error toast instead.
        smlv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileModel fileModel = files.get(position);
                File file = new File(fileModel.getPath());
                if (fileModel.getPath() == null || !FileUtils.isFileExist(file)) {
                    Toast.makeText(context, R.string.logger_file_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                IntentUtil.openFile(context, fileModel.getPath());
            }
        });

        // Loader id 0, with no arguments and this activity as the callbacks. It is started last
        // because its callbacks use fileAdapter, which exists by now.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<FileModel>> onCreateLoader(int i, Bundle bundle) {
        // The id and bundle are ignored; the file list always comes from ExportFileListLoader.
        return new ExportFileListLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<FileModel>> listLoader, List<FileModel> fileModels) {
        // Replaces the contents rather than the list object, so local edits are overwritten by the
        // loader's fresh data.
        files.clear();
        files.addAll(fileModels);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<FileModel>> listLoader) {
        // Empties the rows when the loader's data is no longer valid, so the adapter keeps no
        // stale entries.
        files.clear();
        fileAdapter.notifyDataSetChanged();
    }
}
