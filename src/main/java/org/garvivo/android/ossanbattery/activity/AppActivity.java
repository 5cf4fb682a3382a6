package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.promo.AdBannerLoader;

import org.garvivo.android.ossanbattery.R;

/**
 * 起動できるアプリの一覧。タップでそのアプリの情報画面を開く
 */
public class AppActivity extends BaseActivity {
    private final List<String> packageNames = new ArrayList<>();

    private void setupViews() {
        setContentView(R.layout.activity_app);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                finish();
            }
        });

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            packageNames.add(info.activityInfo.packageName);
            labels.add(String.valueOf(info.loadLabel(pm)));
        }

        ListView list = findViewById(R.id.ListApp);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playClickSound();

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageNames.get(position), null));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

        new AdBannerLoader(this).loadBanner();
    }
}
