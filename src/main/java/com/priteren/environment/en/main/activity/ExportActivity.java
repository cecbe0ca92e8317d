/*
 * Lists exported files and lets the user open, rename or delete each one. onCreate sets the
 * layout, binds views and calls initDataAndViews, which builds the row adapter, a two-button swipe
 * menu and the click handlers, then starts loader 0. The loader's result refills appModelList, the
 * one list shared by the adapter and every handler, so each change goes through that list and is
 * followed by notifyDataSetChanged. Each action first checks that the row's file still exists on
 * disk and shows an error toast if it does not.
 */
package com.priteren.environment.en.main.activity;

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

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.model.FileModel;
import com.priteren.environment.en.observer.ExportFileListLoader;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.widget.ContainsEmojiEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import unnamed.FileUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

public class ExportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<FileModel>> {

    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;
    @BindView(R.id.smlv_file)
    public SwipeMenuListView smlv_file;
    /**
     * The same list object is handed to the adapter and read by position in the handlers; the
     * loader callbacks clear and refill it in place rather than assigning a new list.
     */
    public List<FileModel> appModelList = new ArrayList<>();
    public CommonAdapter<FileModel> commonAdapter;

    /**
     * Converts dp to pixels for this screen's density and truncates toward zero; for example, 90
     * dp at density 2.0 gives 180 px, and at 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void initDataAndViews() {
        String local = getString(R.string.title_file);
        setTitle(tv_title, local, tv_back);

        commonAdapter = new CommonAdapter<FileModel>(ExportActivity.this, R.layout.layout_list_item_export, appModelList) {
            @Override
            public void convert(ViewHolder viewHolder, FileModel fileModel) {
                // The type is everything from the last dot onward, dot included, such as ".pdf" or
                // ".xls"; a path with no dot gives lastIndexOf -1 and substring throws.
                String fileType=fileModel.getPath().substring(fileModel.getPath().lastIndexOf("."));
                // Any extension containing "pdf" gets the PDF icon; every other extension gets the
                // spreadsheet icon.
                if (fileType.contains("pdf")){
                    viewHolder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_pdf);
                }else {
                    viewHolder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_excel);
                }

                // 文件名超过25个字符时使用小字体
                if(!TextUtils.isEmpty(fileModel.getName()) && fileModel.getName().length() > 25) {
                    viewHolder.setTextSize(R.id.tv_screenshot_name, 14);
                } else {
                    viewHolder.setTextSize(R.id.tv_screenshot_name, 16);
                }
                viewHolder.setText(R.id.tv_screenshot_name, fileModel.getName());
                // The size is formatted by FileUtil and inserted into a string resource, so the
                // wording comes from resources.
                viewHolder.setText(R.id.tv_screenshot_size, getString(R.string.label_file_size, FileUtil.formatSize(mInstance, fileModel.getSize())));
                // Language value 1 formats the time year first, as 2020-01-31 08:05:00 style; any
                // other value puts month first, as 01-31-2020 08:05:00.
                String timeStr = (mCurLang==1)?DateUtils.getDate("yyyy-MM-dd HH:mm:ss", fileModel.getLastModified()):DateUtils.getDate("MM-dd-yyyy HH:mm:ss", fileModel.getLastModified());
                viewHolder.setText(R.id.tv_screenshot_createTime, context.getString(R.string.file_export_time)+" "+timeStr);

            }
        };

        smlv_file.setAdapter(commonAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row gets the same two buttons in this order, which is why onMenuItemClick
            // treats index 0 as rename and index 1 as delete.
            @Override
            public void create(SwipeMenu menu) {
                // create "rename" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(R.color.gray_dark);
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle(getString(R.string.file_rename));
                // set item title fontsize
                openItem.setTitleSize(14);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.deepred);
                // set item width
                deleteItem.setWidth(dp2px(90));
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
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The model and its File are final so the dialog callbacks, which run after this
                // method returns, act on the row that was swiped.
                final FileModel appModel = appModelList.get(position);
                final File file = new File(appModel.getPath());
                // index is the button position in the swipe menu; values other than 0 and 1 match
                // no case and do nothing.
                switch (index) {
                    case 0:// 文件重命名
                        if (appModel.getPath() == null || !FileUtil.exists(file)) {
                            Toast.makeText(mInstance, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                            break;
                        }

                        MaterialDialog.Builder renameDialogBuilder = new MaterialDialog.Builder(mInstance);
                        renameDialogBuilder.title(R.string.dialog_title_file_rename);
                        renameDialogBuilder.content(R.string.dialog_content_file_rename);
                        renameDialogBuilder.inputType(InputType.TYPE_CLASS_TEXT);
                        // Limits the typed name to between 1 and 30 characters.
                        renameDialogBuilder.inputRange(1, 30);
                        // Both hint and prefill drop the last four characters of the name, which
                        // assumes a three-letter extension plus the dot; for example "report.xls"
                        // becomes "report".
                        renameDialogBuilder.input(appModel.getName().substring(0, appModel.getName().length() - 4),
                                appModel.getName().substring(0, appModel.getName().length() - 4),
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence sequ) 
                                    {
                                        String newName = sequ.toString();
                                        // Names containing emoji are refused with a toast before
                                        // anything is dismissed or renamed.
                                        if (ContainsEmojiEditText.containsEmoji(newName)) {
                                            Toast.makeText(mInstance, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        dialog.dismiss();

                                        // The old last four characters, for example ".xls", are
                                        // reused, so the user changes only the base name and the
                                        // file keeps its type.
                                        String ext = appModel.getName().substring(appModel.getName().length() - 4);
                                        // 如果新文件名与原文件名不同
                                        if (!appModel.getName().equals(newName + ext)) {
                                            // Keeps the old directory, up to and including the
                                            // last separator, then appends newName and the original
                                            // extension. For example, /a/b/old.xls renamed to new gives
                                            // /a/b/new.xls.
                                            String savePath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separatorChar) + 1) + newName + ext;
                                            FileUtil.rename(file.getAbsolutePath(), savePath);
                                            
                                            // The model is updated in place so later taps on this
                                            // row use the new name and path, and the row is
                                            // redrawn.
                                            appModel.setName(newName + ext);
                                            appModel.setPath(savePath);
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        renameDialogBuilder.positiveText(R.string.label_sure);
                        renameDialogBuilder.negativeText(R.string.label_cancel);
                        renameDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                        // With cancelable false, back presses and touches outside do not close the
                        // dialog; only its buttons do.
                        renameDialogBuilder.cancelable(false);
                        renameDialogBuilder.show();

                        break;
                    case 1:// 文件删除
                        if (appModel.getPath() == null || !FileUtil.exists(file)) {
                            Toast.makeText(mInstance, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                            break;
                        }

                        MaterialDialog.Builder deleteDialogBuilder = new MaterialDialog.Builder(mInstance);
                        deleteDialogBuilder.title(R.string.dialog_title_file_delete);
                        deleteDialogBuilder.content(R.string.dialog_content_file_delete);
                        deleteDialogBuilder.positiveText(R.string.label_sure);
                        deleteDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();

                                // Checked again at confirm time because the file may have
                                // disappeared while the dialog was open.
                                if (appModel.getPath() == null || !FileUtil.exists(file)) {
                                    Toast.makeText(mInstance, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                FileUtil.delete(file);
                                // Removes by the position captured when the row was swiped, so the
                                // list must not have been reloaded in between for this to remove
                                // the same row.
                                appModelList.remove(position);
                                commonAdapter.notifyDataSetChanged();
                            }
                        });
                        deleteDialogBuilder.negativeText(R.string.label_cancel);
                        deleteDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                        deleteDialogBuilder.cancelable(false);
                        deleteDialogBuilder.show();

                        break;
                }
                // Returning false lets the swipe menu close after a button tap.
                return false;
            }
        });
        
        smlv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileModel appModel = appModelList.get(position);
                File file = new File(appModel.getPath());

                // Opening is refused with a toast when the path is null or the file is missing.
                if (appModel.getPath() == null || !FileUtil.exists(file)) {
                    Toast.makeText(mInstance, R.string.logger_file_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                IntentUtil.toFileActivity(mInstance, appModel.getPath());
            }
        });

        // 加载数据
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        // Binding follows setContentView so the views exist, and comes before initDataAndViews,
        // which uses them.
        ButterKnife.bind(this);
        // 初始化
        initDataAndViews();
    }

    @Override
    public Loader<List<FileModel>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; each request makes a new ExportFileListLoader on this
        // activity.
        return new ExportFileListLoader(mInstance);
    }

    @Override
    public void onLoadFinished(Loader<List<FileModel>> loader, List<FileModel> data) {
        // Replaces the whole list with the loaded result; data must not be null, since addAll
        // throws on null.
        appModelList.clear();
        appModelList.addAll(data);
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<FileModel>> loader) {
        // On reset the list is emptied so the adapter stops showing files from the old result.
        appModelList.clear();
        commonAdapter.notifyDataSetChanged();
    }

}
