/*
 * Runs the main battery screen: it draws the battery percentage as digit images, a character icon
 * and a background picked by level band and charging state, and keeps a star counter of at most
 * four that refills over time and is spent to open the gacha screen. Star counts, timestamps, the
 * badge flag and the rotation value live in the Preferences singleton, and the level and status
 * come from the static BatteryState. onCreate either sends the user to the policy screen or builds
 * the views and runs any launch action. onResume recomputes stars, redraws, registers the battery
 * receiver and prepares the reward-ad button, and onPause unregisters the receiver.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.promo.AdBannerLoader;
import app.promo.InterstitialAd;
import app.promo.PromoNotifier;
import app.promo.RewardedAdManager;

import app.alert.BatteryEventHandler;
import app.alert.BatteryState;
import app.alert.LocalPushScheduler;
import app.alert.NotificationScheduler;
import app.alert.Preferences;
import app.alert.SoundPlayer;
import app.alert.UpgradeDialogLauncher;
import app.alert.WidgetItemRegistry;

import common.AlertDialogBuilder;
import common.Analytics;
import common.AppHelper;
import common.AppInitializer;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import org.garvivo.android.ossanbattery.R;
import org.garvivo.android.ossanbattery.calc.Calculator;
import org.garvivo.android.ossanbattery.utils.ArtsPinAppWidgetUtils;

public class MainActivity extends BaseActivity {

    /**
     * Indexed directly by a decimal digit 0 to 9, so entry n is the image for digit n.
     */
    private static final int[] digitImageIds = {
            R.drawable.img_num_0,
            R.drawable.img_num_1,
            R.drawable.img_num_2,
            R.drawable.img_num_3,
            R.drawable.img_num_4,
            R.drawable.img_num_5,
            R.drawable.img_num_6,
            R.drawable.img_num_7,
            R.drawable.img_num_8,
            R.drawable.img_num_9
    };
    /**
     * One row per character: column 0 is the idle image and column 1 the pressed image shown while
     * the icon is touched. Its length of 13 is the range for characterIndex.
     */
    private static final int[][] characterImageIds = {
            {R.drawable.img_char_01_1, R.drawable.img_char_01_2},
            {R.drawable.img_char_02_1, R.drawable.img_char_02_2},
            {R.drawable.img_char_03_1, R.drawable.img_char_03_2},
            {R.drawable.img_char_04_1, R.drawable.img_char_04_2},
            {R.drawable.img_char_05_1, R.drawable.img_char_05_2},
            {R.drawable.img_char_06_1, R.drawable.img_char_06_2},
            {R.drawable.img_char_07_1, R.drawable.img_char_07_2},
            {R.drawable.img_char_08_1, R.drawable.img_char_08_2},
            {R.drawable.img_char_09_1, R.drawable.img_char_09_2},
            {R.drawable.img_char_10_1, R.drawable.img_char_10_2},
            {R.drawable.img_char_11_1, R.drawable.img_char_11_2},
            {R.drawable.img_char_12_1, R.drawable.img_char_12_2},
            {R.drawable.img_char_13_1, R.drawable.img_char_13_2}
    };

    /**
     * Indexed by characterIndex like characterImageIds, so it keeps the same 13 entries; a shorter
     * array would throw when a high index is picked.
     */
    private static final int[] batteryRawIds = {
            R.raw.battery_lv_01,
            R.raw.battery_lv_02,
            R.raw.battery_lv_03,
            R.raw.battery_lv_04,
            R.raw.battery_lv_05,
            R.raw.battery_lv_01,
            R.raw.battery_lv_02,
            R.raw.battery_lv_03,
            R.raw.battery_lv_04,
            R.raw.battery_lv_05,
            R.raw.battery_lv_01,
            R.raw.battery_lv_02,
            R.raw.battery_lv_03
    };


    /**
     * Four width and height pairs, each 400 by 400.
     */
    public static final int[][] widgetSizes = {
            {400, 400},
            {400, 400},
            {400, 400},
            {400, 400}
    };


    /**
     * Assigned in setupMainIconTouch; updateCharacterIcon and the touch listener both depend on
     * that having run first.
     */
    private ImageView mainIcon = null;
    private ImageView hundredsDigit = null;
    private ImageView tensDigit = null;
    private ImageView onesDigit = null;

    // キャラクター
    private int batteryGroup = 0;
    /**
     * Chosen again on each onResume from the row count of characterImageIds; it indexes both that
     * table and batteryRawIds.
     */
    private int characterIndex = 0;

    // 外部との制御用
    private int widgetId = 0;
    /**
     * Filled from the "is_big" extra by readWidgetIntent and forwarded to the widget design screen
     * along with widgetId.
     */
    private boolean isBigWidget = false;
    /**
     * Once onNewIntent has run, onResume stops re-reading getIntent(). That intent is still the
     * first launch intent and would overwrite the widget values just read from the newer one.
     * Nothing shown here sets the flag back to false.
     */
    private boolean hasNewIntent = false;


    /**
     * Registered in onResume and unregistered in onPause, so it only redraws while the screen is
     * in the foreground.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only adds ACTION_BATTERY_CHANGED; the check still skips any other action
            // delivered here.
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                BatteryEventHandler.handleBatteryChanged(context, intent);
                // Runs after the shared handler has seen this intent, so the redraw reads
                // BatteryState and the current characterIndex after that call.
                refreshBatteryState();
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        // Until the policy is accepted, none of the views, ads or schedules are set up. The
        // activity hands off to PolicyActivity and closes.
        if (Preferences.getInstance().isPolicyAccepted()) {
            // 初期化
            initViews();

            // アプリの初期化
            AppInitializer.initialize(this);

            // 広告のセットアップ（外部インスタンス）
            initAds();

            // 画面の設定の同期
            syncAutoRotationSetting();

            // 外部からの起動の時 (作り直しの時は済んでいる)
            if (savedInstanceState == null) {
                // A recreated activity has a saved state and has already handled its launch
                // action, so this runs only on a fresh start. Otherwise a rotation would repeat a
                // gacha or open a screen again.
                handleLaunchAction(getIntent());
            }

            // 音量をMUSICにする
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // 時間をスケジューリング
            NotificationScheduler.schedule(this);
        } else {
            // すぐに規約ダイアログを出す
            Intent intent = new Intent(getApplicationContext(), PolicyActivity.class);
            startActivity(intent);
            // Finishing keeps this unready screen out of the back stack behind the policy screen.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The launch action runs before the widget extras are read, so actions that open screens
        // use the widgetId and isBigWidget left from before.
        this.handleLaunchAction(intent);
        readWidgetIntent(intent);
        hasNewIntent = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with registerBatteryReceiver in onResume; unregistering a receiver that is not
        // registered throws, so the two must stay balanced.
        unregisterBatteryReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getIntent() is not replaced by onNewIntent here, so it is read only while no newer
        // intent has arrived.
        if (!hasNewIntent) {
            readWidgetIntent(getIntent());
        }

        // pick character
        this.characterIndex = AppHelper.pickIndex(characterImageIds.length, -1);

        //「星」の更新
        updateStarsByElapsedTime();


        // バッジ
        updateBadgeVisibility();
        // 状態更新
        refreshBatteryState();

        // The battery broadcast is sticky, so registering usually delivers the current state at
        // once and redraws the screen again.
        registerBatteryReceiver();
        loadRewardAd();

	    // Runs after the ad button setup so that a reward earned while away is announced on
	    // return, once.
	    showRewardEarnedDialog();
    }


	/**
	 * One listener is shared by the nine menu views that initViews wires up, and it dispatches on
	 * view id. Each branch plays the click sound before acting, and an unknown id does nothing.
	 */
	private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.LayoutSetting) {
                playClickSound();

                openSettings();
            } else if (id == R.id.LayoutAlarm) {
                playClickSound();

                openAlarm();
            } else if (id == R.id.LayoutUserData) {
                playClickSound();

                openUserData();
            } else if (id == R.id.LayoutSystem) {
                playClickSound();

                showSystemDialog();
            } else if (id == R.id.LayoutWidget) {
                playClickSound();

                openWidgetDesign();
            } else if (id == R.id.LayoutTools) {
                playClickSound();

                showToolsDialog();
            } else if (id == R.id.LayoutGame) {
                playClickSound();

                openGame();
            } else if (id == R.id.LayoutGacha) {
                playClickSound();

                onGachaClick();
            } else if (id == R.id.LayoutPinAppWidget) {
                playClickSound();

                ArtsPinAppWidgetUtils.requestPinAppWidget(MainActivity.this);
            }
        }
    }


    /**
     * Ready state: the drawable id is stored as the view tag because onGachaClick reads the tag,
     * not the image, to decide what a tap does.
     */
    private void setGachaButtonReady() {
        ImageView buttonImage = findViewById(R.id.ImageGacha);
        buttonImage.setImageResource(R.drawable.btn_gachya);
        buttonImage.setTag(R.drawable.btn_gachya);

        TextView textView = findViewById(R.id.TextGacha);
        textView.setText(R.string.activity_main_btn_gacha);
    }

    /* 星が0で、前回のリワードから3時間以上経っていればリワードを出せる
     * */
    private boolean isRewardAdAvailable() {
        // Reward ads are offered only when no stars remain and more than 10800000 ms have passed
        // since the last reward. For example, a reward 2 hours ago (7200000 ms) keeps this false.
        // The absolute difference means a clock set backwards still counts as elapsed time.
        if (Preferences.getInstance().getStarCount() == 0
                && Math.abs(System.currentTimeMillis() - Preferences.getInstance().getLastRewardTime())
                > 10800000L) {
            return true;
        }
        return false;

    }


    private void initAds() {
        // Ad Banners
        new AdBannerLoader(this).loadBanner();

        // 広報通知チェック
        new PromoNotifier().checkNotification(this);

        // The final false argument and the two views go to the interstitial binder; the ad image
        // and recommend text are shown in those views.
        InterstitialAd interstitialAd = new InterstitialAd();
        // appList（広告枠）の場所にイメージを出す
        interstitialAd.bind(this,
                findViewById(R.id.ImageAdIcon),
                findViewById(R.id.TextRecommend),
                false);
    }


    private void openAlarm() {
        AppHelper.openAlarmClock(this);
    }

    private void openApp() {
        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        startActivity(intent);
    }

    private void openBrightness() {
        Intent intent = new Intent(getApplicationContext(), BrightnessActivity.class);
        startActivity(intent);
    }



    private void openCalculator() {
        Intent intent = new Intent(getApplicationContext(), Calculator.class);
        startActivity(intent);
    }

    private void openFlashlight() {
        Intent intent = new Intent(getApplicationContext(), FlashLightActivity.class);
        startActivity(intent);
    }

    /**
     * Acts on the button state stored in the ImageGacha tag: btn_reward shows the rewarded ad,
     * btn_reward_disable means an ad is still loading and the tap is ignored, and any other value
     * spends a star.
     */
    private void onGachaClick() {
        Object tag = findViewById(R.id.ImageGacha).getTag();
        int buttonDrawableId = 0;
        if (tag != null) {
            // With no tag set, the id stays 0 and the tap falls through to spending a star.
            buttonDrawableId = (Integer) tag;
        }
        if (buttonDrawableId == R.drawable.btn_reward) {
            RewardedAdManager.getInstance().show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // This flag makes showRewardEarnedDialog show its message on the next
                    // onResume. The new star count appears on screen when updateStarsByElapsedTime
                    // next redraws.
                    RewardedAdManager.getInstance().setRewardEarned();

                    // A reward fills the counter to its maximum of 4. Recording the reward time
                    // starts the 3 hour wait in isRewardAdAvailable again.
                    Preferences.getInstance().setStarCount(4);
                    Preferences.getInstance().setLastRewardTime(System.currentTimeMillis());
                }
            });

        } else if (buttonDrawableId == R.drawable.btn_reward_disable) {
            // 読み込み中は何もしない
        } else {
            consumeStarForGacha();
        }
    }

    /**
     * Used by launch actions: nothing happens unless at least one star is held, so a notification
     * or quick action never leads to the not-enough-stars dialog.
     */
    private void tryGacha() {
        if (Preferences.getInstance().getStarCount() > 0) {
            onGachaClick();
        }
    }

    private void openGame() {
        AppHelper.openGameApp(this);
    }

    private void openMemo() {
        // If the memo package is missing, the user is offered its store page instead of getting a
        // failed launch.
        if (AppHelper.isAppInstalled(getApplicationContext(), "org.garvivo.android.ossanmemo")) {
            AppHelper.openApp(getApplicationContext(), "org.garvivo.android.ossanmemo");
        } else {
            // インストール促進
            showMemoInstallDialog("org.garvivo.android.ossanmemo");
        }
    }

    private void openNetwork() {
        Intent intent = new Intent(getApplicationContext(), NetworkActivity.class);
        startActivity(intent);
    }


    private void openSettings() {
        Intent intent = new Intent(getApplicationContext(), PrefActivity.class);
        startActivity(intent);
    }


    /**
     * Builds the system dialog each time it is opened. Volume and network close it after
     * launching. Brightness closes it only when the write-settings permission is held. The
     * rotation item toggles in place and leaves the dialog open.
     */
    @SuppressLint("InflateParams")
    private void showSystemDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View subView = layoutInflater.inflate(R.layout.dialog_battery_system, null);
        // Dialog
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(subView);

        subView.findViewById(R.id.LayoutVolume).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        openVolume();


                        dialog.cancel();
                    }
                });

        subView.findViewById(R.id.LayoutBrightness).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        // Without permission, checkWriteSettingsPermission has already sent the
                        // user to the grant screen; returning keeps the dialog open for when they
                        // come back.
                        if (!checkWriteSettingsPermission()) {
                            return;
                        }

                        openBrightness();

                        dialog.cancel();
                    }
                });
        subView.findViewById(R.id.LayoutNetwork).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        openNetwork();

                        dialog.cancel();
                    }
                });

        // 回転
        final ImageView autoRotationIcon = subView.findViewById(R.id.ImageAutoRotation);
        final TextView autoRotationText = subView.findViewById(R.id.TextAutoRotation);

        // ACCELEROMETER_ROTATION is 0 when rotation is locked and 1 when auto-rotate is on, so 0
        // shows the portrait icon.
        if (getAutoRotationSetting() == 0) {
            autoRotationIcon.setImageResource(R.drawable.btn_portrait);
            autoRotationText.setText(R.string.activity_main_btn_portrait);
        } else {
            autoRotationIcon.setImageResource(R.drawable.btn_auto_rotate);
            autoRotationText.setText(R.string.activity_main_btn_auto_rotation);
        }
        subView.findViewById(R.id.LayoutAutoRotation).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        if (!checkWriteSettingsPermission()) {
                            return;
                        }

                        // The icon and label flip before the system value is written, and the next
                        // tap reads the system value again. The toggle therefore follows the real
                        // setting even if it changed elsewhere.
                        if (getAutoRotationSetting() == 0) {
                            autoRotationIcon.setImageResource(R.drawable.btn_auto_rotate);
                            autoRotationText.setText(R.string.activity_main_btn_auto_rotation);
                            setAutoRotationSetting(1);
                        } else {
                            autoRotationIcon.setImageResource(R.drawable.btn_portrait);
                            autoRotationText.setText(R.string.activity_main_btn_portrait);
                            setAutoRotationSetting(0);
                        }
                    }
                });
        dialog.show();
    }




    /**
     * Tools dialog: each item plays the click sound, opens its target and closes the dialog. Memo
     * may show an install prompt instead of opening an app.
     */
    @SuppressLint("InflateParams")
    private void showToolsDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View subView = layoutInflater.inflate(R.layout.dialog_battery_tools, null);
        // Dialog
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(subView);

        subView.findViewById(R.id.LayoutApp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        openApp();

                        dialog.cancel();
                    }
                });

        subView.findViewById(R.id.LayoutFlashLight).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        openFlashlight();

                        dialog.cancel();
                    }
                });

        subView.findViewById(R.id.LayoutCalc).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        openCalculator();
                        dialog.cancel();
                    }
                });

        subView.findViewById(R.id.LayoutMemo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        // メモを開く
                        openMemo();

                        dialog.cancel();

                    }
                });
        dialog.show();
    }

    private void openUserData() {
        String url;
        // The language decides which of the two policy pages opens; all non-Japanese locales get
        // the English one.
        if (AppHelper.isJapanese()) {
            url = "https://policy.example/privacy/userdata_policy_ja.html";
        } else {
            url = "https://policy.example/privacy/userdata_policy_en.html";
        }

        // WebActivity gets the page through the "extra_url" and "extra_url_title" extras, so those
        // keys must match what it reads.
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_url_title", getString(R.string.userdate_policy));

        startActivity(intent);
    }




    private void openVolume() {
        Intent intent = new Intent(getApplicationContext(), VolumeActivity.class);
        startActivity(intent);
    }

    /**
     * Opening the widget design screen counts as seeing the badge. The flag is cleared both on
     * screen and in Preferences so updateBadgeVisibility keeps it hidden on later resumes.
     */
    private void openWidgetDesign() {
        // widgetをOpenした時はバッジを消す
        View badgeView = findViewById(R.id.ImageBadgeWidget);
        if (badgeView.getVisibility() == View.VISIBLE) {
            badgeView.setVisibility(View.GONE);
            // Badgeをけす
            Preferences.getInstance().setBadgeVisible(false);
        }

        Intent intent = new Intent(getApplicationContext(), WidgetDesginActivity.class);
        // widgetId is 0 unless the launching intent carried a data URI with an id, as parsed in
        // readWidgetIntent.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("is_big", isBigWidget);

        startActivity(intent);
    }

    private void openBatteryGacha() {
        Intent intent = new Intent(getApplicationContext(), BatteryGachaActivity.class);
        startActivity(intent);
    }

    /**
     * Spends one star and opens the gacha, except the very first time, when only the intro dialog
     * is shown and no star is used. The pending flag is cleared first, so the next call goes down
     * the normal path.
     */
    private void consumeStarForGacha() {
        if (Preferences.getInstance().isFirstGachaPending()) {
            Preferences.getInstance().setFirstGachaPending(false);
            showFirstGachaDialog();
        } else {
            int starCount = Preferences.getInstance().getStarCount();
            // At zero or fewer stars, the not-enough-stars dialog is shown and nothing is saved.
            if (starCount <= 0) {
                showNotEnoughStarDialog();
            } else {
                // For example, 3 stars become 2; the new count is saved and redrawn before the
                // gacha screen opens.
                --starCount;

                // 現状を更新
                Preferences.getInstance().setStarCount(starCount);
                // Only the gacha time is recorded. The regeneration clock in lastUpdateTime is
                // left alone, so time already gathered toward the next star is kept.
                Preferences.getInstance().setLastGachaTime(System.currentTimeMillis());
                updateStarImages(starCount);

                // ガチャを開く
                openBatteryGacha();
            }
        }
    }

    private void registerBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // API level TIRAMISU and above takes an explicit export flag. The receiver is marked not
        // exported because the battery broadcast comes from the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    /**
     * Takes the widget size from the "is_big" extra, defaulting to false, and the widget id from
     * the last path segment of the data URI. widgetId drops to 0 when there is no intent or no
     * URI.
     */
    private void readWidgetIntent(Intent intent) {
        if (intent != null) {
            this.isBigWidget = intent.getBooleanExtra("is_big", false);
            Uri inputUri = intent.getData();
            if (inputUri != null) {
                // parseId returns a long and the cast keeps only its low 32 bits, which holds for
                // any id that fits in an int.
                this.widgetId = (int)ContentUris.parseId(inputUri);
            } else {
                this.widgetId = 0;
            }
        } else {
            this.widgetId = 0;
        }
    }

    /**
     * Turns BatteryState.level into up to three digit images. The digit indexing assumes the level
     * is from 0 to 100.
     */
    private void updateNumberDisplay() {
        int batteryLevel = BatteryState.level;
        // 100 is the only three-digit case: the hundreds image is shown and the other two digits
        // are set to 0.
        if (batteryLevel == 100) {
            hundredsDigit.setVisibility(View.VISIBLE);
            tensDigit.setVisibility(View.VISIBLE);
            onesDigit.setVisibility(View.VISIBLE);

            // The hundreds view's image is never set in code; it only switches between visible and
            // gone.
            tensDigit.setImageResource(digitImageIds[0]);
            onesDigit.setImageResource(digitImageIds[0]);
        } else {
            hundredsDigit.setVisibility(View.GONE);

            // For example, 57 gives tens 5 and ones 7. 7 gives tens 0, so the tens view is hidden
            // and only a single 7 shows.
            int tens = batteryLevel / 10;
            int ones = batteryLevel % 10;
            if (tens == 0) {
                tensDigit.setVisibility(View.GONE);
            } else {
                tensDigit.setVisibility(View.VISIBLE);
                tensDigit.setImageResource(digitImageIds[tens]);
            }
            onesDigit.setImageResource(digitImageIds[ones]);
        }
    }

    /**
     * While charging, the cloud layout and the charging image are shown. Otherwise a background is
     * picked by the batteryGroup that refreshBatteryState has just computed.
     */
    private void updateBatteryImage(boolean isCharging) {
        int batteryResId;
        ImageView imageBattery = findViewById(R.id.ImageBattery);

        if (isCharging) {
            findViewById(R.id.LayoutCloud).setVisibility(View.VISIBLE);
            batteryResId = R.drawable.img_charging;
        } else {
            findViewById(R.id.LayoutCloud).setVisibility(View.GONE);
            // Groups 0 to 2 map to back01 to back03, and any other value, including 3, maps to
            // back04.
            if (batteryGroup == 0) {
                batteryResId = R.drawable.img_num_back01;
            } else if (batteryGroup == 1) {
                batteryResId = R.drawable.img_num_back02;
            } else if (batteryGroup == 2) {
                batteryResId = R.drawable.img_num_back03;
            } else {
                batteryResId = R.drawable.img_num_back04;
            }
        }
        imageBattery.setImageResource(batteryResId);
    }

    /**
     * Shows the first n of the four star views. For example, 2 shows star1 and star2 and hides
     * star3 and star4. Counts above 4 show all four, and a negative count returns without changing
     * anything.
     */
    private void updateStarImages(int starCount) {
        ImageView star1 = findViewById(R.id.ImageStar1);
        ImageView star2 = findViewById(R.id.ImageStar2);
        ImageView star3 = findViewById(R.id.ImageStar3);
        ImageView star4 = findViewById(R.id.ImageStar4);

        // 最大4
        if (starCount == 0) {
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
        } else if (starCount == 1) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
        } else if (starCount == 2) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.GONE);
        } else if (starCount == 3) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
        } else if (starCount >= 4) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);

            // Four or more stars return here so star4 stays visible and is not hidden by the
            // shared line below.
            return;
        } else {
            return;
        }
        // Reached only for 0 to 3 stars, none of which show the fourth star.
        star4.setVisibility(View.GONE);
    }

    /**
     * Sets the idle frame; refreshBatteryState calls this, so a new characterIndex shows on the
     * next battery redraw.
     */
    private void updateCharacterIcon() {
        mainIcon.setImageResource(characterImageIds[this.characterIndex][0]);
    }



    /**
     * Splits a level into four bands of 25: 0 to 24 gives 0, 25 to 49 gives 1, 50 to 74 gives 2.
     * For example, 30 gives 1, which updateBatteryImage turns into img_num_back02.
     */
    private static int toBatteryGroup(int batteryLevel) {
        int batteryGroup;
        if (batteryLevel >= 0 && batteryLevel <= 24) {
            batteryGroup = 0;
        } else if (batteryLevel >= 25 && batteryLevel <= 49) {
            batteryGroup = 1;
        } else if (batteryLevel >= 50 && batteryLevel <= 74) {
            batteryGroup = 2;
        } else {
            // Levels of 75 and up, and also any negative value, since it fails all three range
            // checks, land here.
            batteryGroup = 3;
        }
        return batteryGroup;
    }


    /**
     * Makes the character icon react to touch: it shows the pressed frame and plays that
     * character's sound on press, and goes back to the idle frame when the touch ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupMainIconTouch() {
        mainIcon = findViewById(R.id.ImageMainIcon);
        mainIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playClickSound();
                        // The frame and sound are read from characterIndex at touch time, so they
                        // follow the character picked in the latest onResume.
                        mainIcon.setImageResource(characterImageIds[characterIndex][1]);

                        // The click sound plays every time, but the character sound plays only
                        // when the sound preference is on.
                        if (Preferences.getInstance().isSoundEnabled()) {
                            SoundPlayer.getInstance().playSound(
                                    getApplicationContext(),
                                    batteryRawIds[characterIndex]);
                        }

                        return true;
                    // Cancel and outside are handled like a release, so the icon never stays stuck
                    // on the pressed frame.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        mainIcon.setImageResource(characterImageIds[characterIndex][0]);
                        return true;
                }
                // Other actions, such as moves, are not consumed.
                return false;
            }
        });
    }

    /**
     * Maps a custom intent action from a notification, widget or shortcut to a screen or dialog. A
     * null intent, a null action or an unknown action does nothing. It is called from onCreate on
     * a fresh start and from every onNewIntent.
     */
    private void handleLaunchAction(Intent startIntent) {
        if (startIntent == null) {
            return;
        }
        String action = startIntent.getAction();
        if ("action_gacha_battery_charge".equals(action)) {
            tryGacha();
        } else if ("action_pref_battery_charge".equals(action)) {
            openSettings();
        } else if ("action_upgrade_notify".equals(action)) {
            UpgradeDialogLauncher.showUpgradeDialog(this);
        } else if ("action_quick_battery".equals(action)) {
            // do nothing
        } else if ("action_quick_gacha".equals(action)
                || "action_quick_gacha_badge".equals(action)) {
            tryGacha();
        } else if ("action_quick_flashlight".equals(action)) {
            openFlashlight();
        } else if ("action_quick_calc".equals(action)) {
            openCalculator();
        } else if ("action_quick_memo".equals(action)) {
            openMemo();
        } else if ("action_local_push_bouns".equals(action)) {
            // Bonus stamps from the local push are loaded, the first one is granted, and the bonus
            // dialog is shown.
            handleDailyBonus();
        }
    }



    /**
     * Must run before refreshBatteryState and updateStarImages, since they use the digit views,
     * mainIcon and the layout ids set up here.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);

        // 数字
        this.hundredsDigit = findViewById(R.id.ImageNumber100);
        this.tensDigit= findViewById(R.id.ImageNumber10);
        this.onesDigit = findViewById(R.id.ImageNumber1);

        // All nine menu areas use the same listener instance; adding a new area needs both a line
        // here and a branch in MenuClickListener.
        MenuClickListener menuClickListener = new MenuClickListener();
        findViewById(R.id.LayoutSetting).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutAlarm).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutUserData).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutSystem).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutWidget).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutTools).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutGame).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutGacha).setOnClickListener(menuClickListener);
        findViewById(R.id.LayoutPinAppWidget).setOnClickListener(menuClickListener);

        // This also assigns mainIcon, which updateCharacterIcon uses later.
        setupMainIconTouch();
    }



    /* Permission Check
     *
     * */

    private boolean checkWriteSettingsPermission() {
        // On API level M and above, writing system settings needs a per-app grant checked by
        // canWrite. Older versions return true at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Without the grant, the system page for this package is opened and a toast explains
            // why. Returning false tells callers to stop without writing.
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(this, R.string.permission_request, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }


    private int getAutoRotationSetting() {
        int result = 0;
        try {
            result = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is logged and read as 0, so the dialog then shows the locked,
            // portrait state.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Callers check checkWriteSettingsPermission first, because the write needs that grant on API
     * level M and above.
     */
    private void setAutoRotationSetting(int autoRotation) {
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotation);
    }


    /**
     * Only the preference is updated, to match the system value; the system setting itself is
     * never changed here.
     */
    private void syncAutoRotationSetting() {
        // 設定値を読んで同期
        int prefSetting = Preferences.getInstance().getAutoRotation();
        // The value is read through AppHelper, not getAutoRotationSetting, and compared with the
        // stored one.
        int systemSetting = AppHelper.readAutoRotation(getApplicationContext());
        if (prefSetting != systemSetting) {
            Preferences.getInstance().setAutoRotation(systemSetting);
        }
    }


    /* Dialogs
     *
     * */



    @SuppressLint("InflateParams")
    private void showFirstGachaDialog() {
        // Shown once, from consumeStarForGacha, when the first-gacha flag is still set. It cannot
        // be dismissed by back or outside taps, only by its close button.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View subView = layoutInflater.inflate(R.layout.dialog_gacha_first, null);

        // Dialog
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(subView);
        // With cancelling off, the close button below is the only way out, so its listener must
        // stay attached.
        dialog.setCancelable(false);
        // ダイアログを出す
        dialog.show();

        // close button
        subView.findViewById(R.id.ButtonClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        playClickSound();

                    }
                });
    }

    /**
     * Offers the store page for the given package. No closes the dialog, and Yes logs the event,
     * opens the store and then closes.
     */
    private void showMemoInstallDialog(final String packageName) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View subView = layoutInflater.inflate(R.layout.dialog_install_memo_agree, null);

        // Dialog
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(subView);
        dialog.setCancelable(false);
        // ダイアログを出す
        dialog.show();

        // はい、いいえボタン
        subView.findViewById(R.id.ButtonNo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        dialog.cancel();
                    }
                });
        subView.findViewById(R.id.ButtonYes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playClickSound();

                        // The event is logged before the store launch is tried, so it counts taps
                        // even when no store is installed.
                        Analytics.getInstance().logEvent("button", "memo_dl");

                        // The referrer parameter from AppHelper is appended to the store URI, and
                        // NEW_TASK opens the store in its own task.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id=" + packageName + "&referrer=" + AppHelper.getReferrerParam(getApplicationContext())));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            // Reached only if startActivity did not throw; without a store app the
                            // exception is swallowed and the dialog stays open.
                            dialog.cancel();


                        } catch (ActivityNotFoundException anfe) {
                            // ストアが無い場合は何もしない
                        }
                    }
                });
    }



    /**
     * Shown by consumeStarForGacha when a spend is tried with no stars left.
     */
    @SuppressLint("InflateParams")
    private void showNotEnoughStarDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View subView = layoutInflater.inflate(R.layout.dialog_not_enogh_star, null);

        // Dialog
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(subView);
        // ダイアログを出す
        dialog.show();

        // close button
        subView.findViewById(R.id.ButtonClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        playClickSound();
                    }
                });
    }


    /* Reward Ad のロード
     *
     * */
    private void loadRewardAd() {

        // Runs on each onResume and sets the gacha button state. If no reward is possible, the
        // button is plain ready. Otherwise it shows the loading state until the ad loads or fails.
        if (!isRewardAdAvailable()) {
            // ボタンをreadyにする
            setGachaButtonReady();

        } else {
            // ボタンをloadingにする
            setGachaButtonLoading();

            // The callback moves the button to its next state: failure goes back to ready, which
            // spends stars, and a loaded ad switches to the reward button.
            RewardedAdManager.RewardedAdCallback cb =
                    new RewardedAdManager.RewardedAdCallback() {
                        @Override
                        public void onAdFailed() {
                            setGachaButtonReady();
                        }

                        @Override
                        public void onAdLoaded() {
                            showRewardGachaButton();
                        }
                    };
            RewardedAdManager.getInstance().load(this, cb);
        }
    }



    /**
     * Loading state: the disabled reward image and its tag make onGachaClick ignore taps until a
     * callback replaces them.
     */
    private void setGachaButtonLoading() {
        ImageView buttonImage = findViewById(R.id.ImageGacha);
	buttonImage.setImageResource(R.drawable.btn_reward_disable);
        buttonImage.setTag(R.drawable.btn_reward_disable);

        TextView textView = findViewById(R.id.TextGacha);
        textView.setText(R.string.reward_loaded);
    }

    /**
     * Only the image and tag change here; the label keeps the text set by setGachaButtonLoading.
     */
    private void showRewardGachaButton() {
        ImageView buttonImage = findViewById(R.id.ImageGacha);
        buttonImage.setImageResource(R.drawable.btn_reward);
        buttonImage.setTag(R.drawable.btn_reward);
    }

   @SuppressLint("InflateParams")
    private void showRewardEarnedDialog() {

	// The earned flag is cleared right after the check, so the message appears once per reward
	// even if onResume runs again.
	if (!RewardedAdManager.getInstance().isRewardEarned()) {
            return;
        }
        // The flag is set in the reward listener in onGachaClick and cleared here before the
        // dialog is built.
        RewardedAdManager.getInstance().clearRewardEarned();

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);

        View subView = layoutInflater.inflate(R.layout.dialog_message_1button, null);
        dialog.setView(subView);
        TextView textMessage = subView.findViewById(R.id.TextMessage);
        textMessage.setText(R.string.reward_rewarded_meesage);

        Button buttonPositive = subView.findViewById(R.id.ButtonPositive);
        buttonPositive.setText(R.string.reward_dialog_close);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /* Battery
     * */
    private void unregisterBatteryReceiver() {
        // Must only run after registerBatteryReceiver in onResume; the onPause and onResume
        // pairing keeps that order.
        unregisterReceiver(batteryReceiver);
    }

    /**
     * Recomputes the level band and redraws the digits, character and background from the static
     * BatteryState. It runs on each onResume and on each battery broadcast.
     */
    private void refreshBatteryState() {
        // update battery
        this.batteryGroup = toBatteryGroup(BatteryState.level);

        // batteryGroup is set on the line above and read by updateBatteryImage, so that assignment
        // must come before these calls.
        updateNumberDisplay();
        updateCharacterIcon();
        updateBatteryImage(BatteryState.status == BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /**
     * Adds one star for each full 300000 ms since the last update, plus any saved remainder. It
     * caps the count at 4 and saves the leftover time for the next resume.
     */
    private void updateStarsByElapsedTime() {
        // 経過時間を計算
        long now = System.currentTimeMillis();


        // Already at the maximum, time does not build up. Clearing the remainder and moving the
        // update time to now makes the wait for the next star start only after one is spent.
        int starCount = Preferences.getInstance().getStarCount();
        if (starCount == 4) {
            // 最大なら余りを0にして終了
            Preferences.getInstance().setStarRemainder(0);

            // save
            Preferences.getInstance().setLastUpdateTime(now);
            updateStarImages(starCount);
            return;
        }

        // If no update time has been saved before, whatever value Preferences returns here becomes
        // the base for the elapsed time.
        long lastUpdateTime = Preferences.getInstance().getLastUpdateTime();


        // For example, 1 star, a remainder of 120000 and 500000 elapsed give 620000. That is 2 new
        // stars for a total of 3, with 20000 carried forward.
        long diffTime = Preferences.getInstance().getStarRemainder() + Math.abs(now - lastUpdateTime);

        // diff / 5min = add count
        int addedCount = (int) (diffTime / 300000L);
        starCount += addedCount;
        // Any stars beyond the cap are dropped, and the remainder is zeroed since no more can be
        // gained while full.
        if (starCount >= 4) {
            starCount = 4;
            diffTime = 0;
            // 最大なので0
            Preferences.getInstance().setStarRemainder(diffTime);
        } else {
            // 次の周期のための時間
            Preferences.getInstance().setStarRemainder(diffTime % 300000L);
        }

        // save
        Preferences.getInstance().setStarCount(starCount);
        Preferences.getInstance().setLastUpdateTime(now);

        updateStarImages(starCount);
    }

    /**
     * Shows the widget badge from the saved flag. handleDailyBonus sets the flag, and
     * openWidgetDesign clears it.
     */
    private void updateBadgeVisibility() {
        // Badge
        if (Preferences.getInstance().isBadgeVisible()) {
            findViewById(R.id.ImageBadgeWidget).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ImageBadgeWidget).setVisibility(View.GONE);
        }
    }

    /* Alerts
     *
     * */
    @SuppressLint("InflateParams")
    private void showBonusDialog(List<Integer> stampList) {
        // Builds the daily bonus dialog from the stamp list. Only the first stamp's icon is shown,
        // and the title changes when the bonus day count is exactly 1.
        int days = Preferences.getInstance().getBonusDays();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View subView = layoutInflater.inflate(R.layout.dialog_1bouns_widget, null);
        final ImageView stamp01 = subView.findViewById(R.id.ImageStamp01);
        // The stamp id is turned into an icon through WidgetItemRegistry; handleDailyBonus has
        // already enabled that same id.
        stamp01.setImageResource(WidgetItemRegistry.getInstance().getIconId(stampList.get(0)));

        // Dialog
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(subView);


        ((TextView) subView.findViewById(R.id.TextBonusTitle)).setText(
                days == 1 ? R.string.dialog_bouns_1day_title : R.string.dialog_bouns_title);

        // Close only dismisses; no star is spent.
        subView.findViewById(R.id.ButtonClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        // The gacha button goes through the normal spend path, so it can still show the
        // first-gacha or not-enough-stars dialog instead of opening the gacha.
        subView.findViewById(R.id.ButtonGacha).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        consumeStarForGacha();

                        dialog.cancel();
                    }
                });

        // Outside taps do not dismiss the dialog, so the user must choose close or gacha.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // プッシュのログ記録
        LocalPushScheduler.logDialogPush(days);
    }



    /**
     * Handles the bonus push launch action. A missing stamp list or one without exactly 4 entries
     * is ignored. Otherwise the first stamp is enabled, the badge flag is set and the dialog is
     * shown.
     */
    private void handleDailyBonus() {
        List<Integer> stampList = LocalPushScheduler.loadBonusStamps();

        // The size check comes before any get, so the later stampList.get(0) cannot fail on a
        // short list.
        if (stampList == null ||  stampList.size() != 4) {
            return;
        }
        // Widgetを有効にする
        WidgetItemRegistry.getInstance().enable(stampList.get(0));

        // Circle Badge
        Preferences.getInstance().setBadgeVisible(true);

        // Only the saved badge flag has changed so far; the badge view is redrawn on the next
        // updateBadgeVisibility in onResume.
        showBonusDialog(stampList);
    }
}
