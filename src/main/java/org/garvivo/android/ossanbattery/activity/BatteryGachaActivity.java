package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.Preferences;
import app.alert.SoundPlayer;
import app.alert.WidgetItemRegistry;
import app.promo.InlineBannerAd;

import common.AppHelper;

import org.garvivo.android.ossanbattery.R;

/**
 * ガチャ: ウィジェットのデザインを1つ引く
 */
public class BatteryGachaActivity extends BaseActivity {

    private void setupViews(int stamp) {
        setContentView(R.layout.activity_battery_gacha);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                finish();
            }
        });

        TextView title = findViewById(R.id.TextGachaResult);
        ImageView image = findViewById(R.id.ImageGachaResult);
        View share = findViewById(R.id.ButtonShare);
        if (stamp < 0) {
            // はずれ
            title.setText(R.string.gacha_miss);
            image.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        } else {
            WidgetItemRegistry registry = WidgetItemRegistry.getInstance();
            title.setText(registry.getTitleId(stamp));
            image.setImageResource(registry.getShareIconId(stamp));
            share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playClickSound();
                    AppHelper.shareApp(BatteryGachaActivity.this);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 抽選して、当たりなら解放する
        int stamp = WidgetItemRegistry.getInstance().pickRandomStamp();
        if (stamp >= 0) {
            WidgetItemRegistry.getInstance().enable(stamp);
        }
        setupViews(stamp);

        if (Preferences.getInstance().isSoundEnabled()) {
            SoundPlayer.getInstance().startGachaSound(getApplicationContext());
        }

        InlineBannerAd ad = new InlineBannerAd(this);
        ad.load();
        ad.attach(findViewById(R.id.LayoutAd));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundPlayer.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 次に戻ったときは最初から鳴らす
        SoundPlayer.getInstance().restartGachaSound(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        SoundPlayer.getInstance().release();
        super.onDestroy();
    }
}
