/*
 * Lets the user pick one of 17 item designs for one home-screen widget, whose id and is_big flag
 * come from the launching intent. onCreate loads the saved item for that id from Preferences and
 * the WidgetItemRegistry instance. setupViews then binds the 17 tiles by index, showing each
 * enabled item's icon and img_wgt_key for the rest. Tapping a tile passes its index to selectItem.
 * An enabled item with a valid widget id moves the highlight, saves the choice and broadcasts it
 * to a widget provider; any other case shows a dialog instead.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.AlertDialogBuilder;

import app.alert.Preferences;
import app.alert.WidgetItemRegistry;
import app.promo.AdBannerLoader;

import org.garvivo.android.ossanbattery.R;
import org.garvivo.android.ossanbattery.provider.BatteryWidgetProvider1_1;
import org.garvivo.android.ossanbattery.provider.BatteryWidgetProvider2_2;

public class WidgetDesginActivity extends BaseActivity {
    /**
     * Parallel to imageWidgetIds: entry i of each belongs to tile i, and i is also the item number
     * used with WidgetItemRegistry and Preferences. setupViews loops over this array's length and
     * indexes both arrays, so the two must keep the same length and order.
     */
    private static final int layoutWidgetIds[] = {
            R.id.LayoutWidgetItem01,
            R.id.LayoutWidgetItem02,
            R.id.LayoutWidgetItem03,
            R.id.LayoutWidgetItem04,
            R.id.LayoutWidgetItem05,
            R.id.LayoutWidgetItem06,
            R.id.LayoutWidgetItem07,
            R.id.LayoutWidgetItem08,
            R.id.LayoutWidgetItem09,
            R.id.LayoutWidgetItem10,
            R.id.LayoutWidgetItem11,
            R.id.LayoutWidgetItem12,
            R.id.LayoutWidgetItem13,
            R.id.LayoutWidgetItem14,
            R.id.LayoutWidgetItem15,
            R.id.LayoutWidgetItem16,
            R.id.LayoutWidgetItem17
    };

    private static final int imageWidgetIds[] = {
            R.id.ImageWidgetItem01,
            R.id.ImageWidgetItem02,
            R.id.ImageWidgetItem03,
            R.id.ImageWidgetItem04,
            R.id.ImageWidgetItem05,
            R.id.ImageWidgetItem06,
            R.id.ImageWidgetItem07,
            R.id.ImageWidgetItem08,
            R.id.ImageWidgetItem09,
            R.id.ImageWidgetItem10,
            R.id.ImageWidgetItem11,
            R.id.ImageWidgetItem12,
            R.id.ImageWidgetItem13,
            R.id.ImageWidgetItem14,
            R.id.ImageWidgetItem15,
            R.id.ImageWidgetItem16,
            R.id.ImageWidgetItem17
    };

    private WidgetItemRegistry widgetStore;

    /**
     * Stays INVALID_APPWIDGET_ID when the intent lacks the extra; then no highlight is drawn, and
     * selecting an enabled item only shows the error dialog.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private int selectedItem = 0;
    /**
     * Chooses which provider class sendPrefChangedBroadcast addresses.
     */
    private boolean isBigWidget = false;

    private LinearLayout[] itemLayouts = new LinearLayout[layoutWidgetIds.length];
    private ImageView[] itemImages = new ImageView[imageWidgetIds.length];

    private void setupViews() {
        setContentView(R.layout.activity_widget_design);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        for (int i = 0; i < layoutWidgetIds.length; i++) {
            itemLayouts[i] = findViewById(layoutWidgetIds[i]);
            // The tag carries the tile index, so each listener can recover the tapped item from
            // the view passed to onClick; e.g. the third tile has tag 2.
            itemLayouts[i].setTag(i);
            itemLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playClickSound();
                    selectItem((Integer) v.getTag());
                }
            });

            itemImages[i] = itemLayouts[i].findViewById(imageWidgetIds[i]);

            // Relies on widgetStore, which onCreate assigns before calling setupViews.
            if (widgetStore.isEnabled(i)) {
                itemImages[i].setImageResource(widgetStore.getIconId(i));
            } else {
                itemImages[i].setImageResource(R.drawable.img_wgt_key);
            }
        }

        highlightItem(selectedItem);
    }

    @SuppressLint("InflateParams")
    private void selectItem(int itemNum) {
        if (widgetStore.isEnabled(itemNum)) {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                //先ほどの選択枠を外す
                clearItemBackgrounds();

                //選択されたアイテムのデザインを枠でくくって表示
                selectedItem = itemNum;
                // The choice is stored under appWidgetId before the broadcast goes out, and the
                // broadcast carries the same id, so the receiver knows which widget changed.
                highlightItem(itemNum);

                // SharedPreference の更新
                Preferences.getInstance().setWidgetItem(appWidgetId, selectedItem);

                // ウィジェットに反映(変更イベントブロードキャスト)
                sendPrefChangedBroadcast();
            } else {
                // ウィジェットIDが無効なのでエラーダイアログを表示
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated with no parent, which is why the InflateParams lint check is
                // suppressed; the layout's ButtonBack closes the dialog by calling cancel on the
                // same builder.
                final View layout = inflater.inflate(R.layout.widget_desgin_error_dialog, null);
                final AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setView(layout);
                builder.show();

                View button = layout.findViewById(R.id.ButtonBack);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playClickSound();
                        builder.cancel();
                    }
                });
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View layout = inflater.inflate(R.layout.dialog_cannot_select_widet_item, null);
            final AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setView(layout);
            builder.show();

            View button = layout.findViewById(R.id.ButtonBack);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playClickSound();
                    builder.cancel();
                }
            });
        }
    }

    private void refresh() {
	}

    private void sendPrefChangedBroadcast() {
        Intent intent;
        // The intent is explicit, so only the chosen provider class receives ACTION_PREF_CHANGED
        // with the widget id extra.
        if (isBigWidget) {
            intent = new Intent(this, BatteryWidgetProvider1_1.class);
        } else {
            intent = new Intent(this, BatteryWidgetProvider2_2.class);
        }
        intent.setAction(BatteryWidgetProvider2_2.ACTION_PREF_CHANGED);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent);
    }

    /**
     * Resets every tile rather than only the previous one, so no record of the old index is
     * needed.
     */
    private void clearItemBackgrounds() {
        for (int i = 0; i < itemLayouts.length; i++) {
            itemLayouts[i].setBackgroundResource(R.drawable.dummy);
        }
    }

    /**
     * Draws the focus frame only when the widget id is valid; itemNum must lie within 0..16, the
     * bounds of itemLayouts.
     */
    private void highlightItem(int itemNum) {
        //選択されたアイテムのデザインを枠でくくる
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            itemLayouts[itemNum].setBackgroundResource(R.drawable.img_focus);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            isBigWidget = intent.getBooleanExtra("is_big", false);
        }

        // Read before setupViews, which highlights this index.
        selectedItem = Preferences.getInstance().getWidgetItem(appWidgetId);
        widgetStore = WidgetItemRegistry.getInstance();

        setupViews();

        new AdBannerLoader(this).loadBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }
}
