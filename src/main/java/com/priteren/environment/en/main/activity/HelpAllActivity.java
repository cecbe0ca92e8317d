/*
 * Help index. Row titles come from a string array resource, and a parallel array holds the HTML
 * file names. A tap sends the file name at the same position to HelpActivity as the "fileName"
 * extra.
 */
package com.priteren.environment.en.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助列表: one row per help page; a tap opens it in HelpActivity.
 */
public class HelpAllActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_all);
        initDataAndViews();
    }

    @Override
    public void initDataAndViews() {
        setTitle((TextView) findViewById(R.id.tv_title), getString(R.string.title_user_help), (TextView) findViewById(R.id.tv_back));
        // Rows match R.array.help_all_titles: the general page (Chinese when that language is set), Wi-Fi monitors, hosts.
        final String[] fileNames = {mCurLang == 1 ? "help_ch.html" : "help_en.html", "help_en_m15.html", "help_en_m100.html"};
        ListView lv_help = (ListView) findViewById(R.id.lv_help);
        lv_help.setAdapter(new ArrayAdapter<>(mInstance, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.help_all_titles)));
        lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> params = new HashMap<>();
                // position indexes fileNames, so help_all_titles must not have more rows than the
                // three names here, or a tap on a later row throws.
                params.put("fileName", fileNames[position]);
                IntentUtil.startActivity(mInstance, HelpActivity.class, params);
            }
        });
    }
}
