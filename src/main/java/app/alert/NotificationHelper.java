/*
 * Builds the app's notifications: two silent channels, an ongoing quick-launch panel and a one-off
 * bonus notification. The quick-launch panel reads the static BatteryState level and status and
 * the last gacha time from Preferences, fills custom RemoteViews and wires each tile to a
 * PendingIntent. It posts under id 1, so each call replaces the previous panel. The bonus
 * notification posts under id 300 on the high-importance channel. For the panel, S and later get
 * separate collapsed and expanded views with activity clicks, and older versions get one view with
 * broadcast clicks.
 */
package app.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import org.garvivo.android.ossanbattery.R;
import org.garvivo.android.ossanbattery.activity.MainActivity;
import org.garvivo.android.ossanbattery.receiver.QuickLaunchReceiver;

public class NotificationHelper {

    /**
     * Indexed directly by battery level, so it holds 101 entries for 0 through 100; a level
     * outside that range would index past the array.
     */
    private static int[] levelIcons = {
        R.drawable.st_00,
        R.drawable.st_01,
        R.drawable.st_02,
        R.drawable.st_03,
        R.drawable.st_04,
        R.drawable.st_05,
        R.drawable.st_06,
        R.drawable.st_07,
        R.drawable.st_08,
        R.drawable.st_09,
        R.drawable.st_10,
        R.drawable.st_11,
        R.drawable.st_12,
        R.drawable.st_13,
        R.drawable.st_14,
        R.drawable.st_15,
        R.drawable.st_16,
        R.drawable.st_17,
        R.drawable.st_18,
        R.drawable.st_19,
        R.drawable.st_20,
        R.drawable.st_21,
        R.drawable.st_22,
        R.drawable.st_23,
        R.drawable.st_24,
        R.drawable.st_25,
        R.drawable.st_26,
        R.drawable.st_27,
        R.drawable.st_28,
        R.drawable.st_29,
        R.drawable.st_30,
        R.drawable.st_31,
        R.drawable.st_32,
        R.drawable.st_33,
        R.drawable.st_34,
        R.drawable.st_35,
        R.drawable.st_36,
        R.drawable.st_37,
        R.drawable.st_38,
        R.drawable.st_39,
        R.drawable.st_40,
        R.drawable.st_41,
        R.drawable.st_42,
        R.drawable.st_43,
        R.drawable.st_44,
        R.drawable.st_45,
        R.drawable.st_46,
        R.drawable.st_47,
        R.drawable.st_48,
        R.drawable.st_49,
        R.drawable.st_50,
        R.drawable.st_51,
        R.drawable.st_52,
        R.drawable.st_53,
        R.drawable.st_54,
        R.drawable.st_55,
        R.drawable.st_56,
        R.drawable.st_57,
        R.drawable.st_58,
        R.drawable.st_59,
        R.drawable.st_60,
        R.drawable.st_61,
        R.drawable.st_62,
        R.drawable.st_63,
        R.drawable.st_64,
        R.drawable.st_65,
        R.drawable.st_66,
        R.drawable.st_67,
        R.drawable.st_68,
        R.drawable.st_69,
        R.drawable.st_70,
        R.drawable.st_71,
        R.drawable.st_72,
        R.drawable.st_73,
        R.drawable.st_74,
        R.drawable.st_75,
        R.drawable.st_76,
        R.drawable.st_77,
        R.drawable.st_78,
        R.drawable.st_79,
        R.drawable.st_80,
        R.drawable.st_81,
        R.drawable.st_82,
        R.drawable.st_83,
        R.drawable.st_84,
        R.drawable.st_85,
        R.drawable.st_86,
        R.drawable.st_87,
        R.drawable.st_88,
        R.drawable.st_89,
        R.drawable.st_90,
        R.drawable.st_91,
        R.drawable.st_92,
        R.drawable.st_93,
        R.drawable.st_94,
        R.drawable.st_95,
        R.drawable.st_96,
        R.drawable.st_97,
        R.drawable.st_98,
        R.drawable.st_99,
        R.drawable.st_100,
    };

    /**
     * Both builders below name these channel ids, so on O and later this must run before they
     * post. Repeated calls with the same ids do not add further channels.
     */
    public static void createNotificationChannels(Context context) {
        // Channels exist only from Android O; below it this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id";
            String channelName = context.getString(R.string.notification_channel_name);

            // The general channel uses default importance and carries the quick-launch panel.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            channel.setShowBadge(true);

            String channelIdWidget = "channel_id_widget";
            String channelNameWidget = context.getString(R.string.notification_channel_name_widget);
            // High importance for the channel that carries bonus notifications. Both channels turn
            // off sound, vibration and lights and allow a badge.
            NotificationChannel channelWidget = new NotificationChannel(channelIdWidget, channelNameWidget, NotificationManager.IMPORTANCE_HIGH);
            channelWidget.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelWidget.enableVibration(false);
            channelWidget.enableLights(false);
            channelWidget.setSound(null, null);
            channelWidget.setShowBadge(true);

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
            manager.createNotificationChannel(channelWidget);
        }
    }

    /**
     * A charging status wins over the level. Otherwise the level falls into quarters: 0–24, 25–49,
     * 50–74, and anything else, including values above 100 or below 0, gives the fourth icon. For
     * example, 60 gives battery_3.
     */
    private static int batteryIconFor(int level) {
        int icon;

        if (BatteryState.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            icon = R.drawable.img_quick_launch_battery_charge;
        }
        else {
            if (level >= 0 && level <= 24) {
                icon = R.drawable.img_quick_launch_battery_1;
            }
            else if (level >= 25 && level <= 49) {
                icon = R.drawable.img_quick_launch_battery_2;
            }
            else if (level >= 50 && level <= 74) {
                icon = R.drawable.img_quick_launch_battery_3;
            }
            else {
                icon = R.drawable.img_quick_launch_battery_4;
            }
        }

        return icon;
    }

    public static void showQuickLaunchNotification(Context context) {
        // The small icon relies on BatteryState.level being 0 to 100 (see levelIcons). Priority
        // only matters before O, since from O the channel importance decides.
        Notification.Builder builder = new Notification.Builder(context, "channel_id");
        // 通知アイコンのセット
        builder.setSmallIcon(levelIcons[BatteryState.level]);
        // 優先度の設定
        builder.setPriority(Notification.PRIORITY_HIGH);
        // 表示時刻のセット
        builder.setWhen(0L);
        // スワイプで消せないようにする
        builder.setOngoing(true);

        long now = System.currentTimeMillis();
        // The last gacha time drives the badge. When more than 86,400,000 ms (one day) separate it
        // from now in either direction, the badge shows and the gacha tile sends the badge action
        // instead.
        long prevTime = Preferences.getInstance().getLastGachaTime();

        // From S, tiles open MainActivity directly through activity PendingIntents. The collapsed
        // layout wires no memo tile; only the expanded one does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.notification_quick_launch_collapsed);
            RemoteViews layoutExpanded = new RemoteViews(context.getPackageName(), R.layout.notification_quick_launch_expanded);

            // All click intents use request code 0 but differ by action, and the action counts
            // when PendingIntents are matched, so each tile gets its own PendingIntent rather than
            // sharing one.
            setActivityClick(context, layout, R.id.LayoutBattery, "action_quick_battery");
            setActivityClick(context, layout, R.id.LayoutFlashLight, "action_quick_flashlight");
            setActivityClick(context, layout, R.id.LayoutCalc, "action_quick_calc");

            setActivityClick(context, layoutExpanded, R.id.LayoutBattery, "action_quick_battery");
            setActivityClick(context, layoutExpanded, R.id.LayoutFlashLight, "action_quick_flashlight");
            setActivityClick(context, layoutExpanded, R.id.LayoutCalc, "action_quick_calc");
            setActivityClick(context, layoutExpanded, R.id.LayoutMemo, "action_quick_memo");
            if (Math.abs(now - prevTime) > 24 * 60 * 60 * 1000) {
                // 前回ガチャをまわしてから24時間以上経過している
                // バッジを表示
                layout.setViewVisibility(R.id.ImageBadge, View.VISIBLE);
                layoutExpanded.setViewVisibility(R.id.ImageBadge, View.VISIBLE);
                setActivityClick(context, layout, R.id.LayoutGacha, "action_quick_gacha_badge");
                setActivityClick(context, layoutExpanded, R.id.LayoutGacha, "action_quick_gacha_badge");
            } else  {
                layout.setViewVisibility(R.id.ImageBadge, View.GONE);
                layoutExpanded.setViewVisibility(R.id.ImageBadge, View.GONE);
                setActivityClick(context, layout, R.id.LayoutGacha, "action_quick_gacha");
                setActivityClick(context, layoutExpanded, R.id.LayoutGacha, "action_quick_gacha");
            }

            // The same level text and icon go into both layouts so the collapsed and expanded
            // views agree.
            layout.setTextViewText(R.id.TextBattery, BatteryState.level + "%");
            layoutExpanded.setTextViewText(R.id.TextBattery, BatteryState.level + "%");

            layout.setImageViewResource(R.id.ImageBattery, batteryIconFor(BatteryState.level));
            layoutExpanded.setImageViewResource(R.id.ImageBattery, batteryIconFor(BatteryState.level));

            builder.setCustomContentView(layout);
            builder.setCustomBigContentView(layoutExpanded);

            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1 is fixed, so each call replaces the panel posted earlier instead of adding
            // another.
            manager.notify(1, notification);
        }
        else {
            // Before S, one layout serves as the content view, and each tile broadcasts to
            // QuickLaunchReceiver instead of opening the activity.
            RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.notification_quick_launch);

            setBroadcastClick(context, layout, R.id.LayoutBattery, "action_quick_battery");
            setBroadcastClick(context, layout, R.id.LayoutFlashLight, "action_quick_flashlight");
            setBroadcastClick(context, layout, R.id.LayoutCalc, "action_quick_calc");
            setBroadcastClick(context, layout, R.id.LayoutMemo, "action_quick_memo");
            if (Math.abs(now - prevTime) > 24 * 60 * 60 * 1000) {
                // 前回ガチャをまわしてから24時間以上経過している
                // バッジを表示
                layout.setViewVisibility(R.id.ImageBadge, View.VISIBLE);
                setBroadcastClick(context, layout, R.id.LayoutGacha, "action_quick_gacha_badge");
            } else  {
                layout.setViewVisibility(R.id.ImageBadge, View.GONE);
                setBroadcastClick(context, layout, R.id.LayoutGacha, "action_quick_gacha");
            }

            layout.setTextViewText(R.id.TextBattery, BatteryState.level + "%");
            layout.setImageViewResource(R.id.ImageBattery, batteryIconFor(BatteryState.level));

            builder.setCustomContentView(layout);

            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, notification);
        }
    }

    /**
     * Opens MainActivity with the given action when tapped and then dismisses itself. Only
     * icons.get(0) is shown, so the list must hold at least one id; sendBonusNotification passes
     * four.
     */
    public static void showBonusNotification(Context context, String action, int title_id, int text_id,
                                             List<Integer> icons) {

        Intent pushIntent = new Intent(context, MainActivity.class);
        pushIntent.setAction(action);
        pushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same intent so that the new
        // one is used. CLEAR_TOP closes activities above an existing MainActivity in its task
        // rather than stacking another on top.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pushIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Posted on the high-importance channel; the small icon, the launcher image and setWhen(0)
        // are the same on every version.
        Notification.Builder builder = new Notification.Builder(context, "channel_id_widget");
        // 通知アイコンのセット
        builder.setSmallIcon(R.drawable.img_upgrade_notification);
        builder.setContentIntent(contentIntent);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(largeIcon);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(0L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From S the collapsed view shows only the stamp and the title, and the expanded view
            // adds the text.
            RemoteViews minimalLayout = new RemoteViews(context.getPackageName(), R.layout.notification_1bonus_push_collapsed);
            minimalLayout.setImageViewResource(R.id.ImageStamp01, icons.get(0));
            minimalLayout.setTextViewText(R.id.TextTitle, context.getString(title_id));

            RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.notification_1bonus_push_expanded);
            layout.setImageViewResource(R.id.ImageStamp01, icons.get(0));
            layout.setTextViewText(R.id.TextTitle, context.getString(title_id));
            layout.setTextViewText(R.id.TextText, context.getString(text_id));
            builder.setCustomBigContentView(layout);
            builder.setCustomContentView(minimalLayout);

            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 300 is fixed, so a new bonus notification replaces an earlier one still showing.
            manager.notify(300, notification);
        }
        else {
            RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.notification_1bonus_push);
            layout.setImageViewResource(R.id.ImageStamp01, icons.get(0));

            layout.setTextViewText(R.id.TextTitle, context.getString(title_id));
            layout.setTextViewText(R.id.TextText, context.getString(text_id));

            // From N through O the single layout goes in as the big content view; on the other
            // versions below S it becomes the content view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                builder.setCustomBigContentView(layout);
            } else {
                builder.setCustomContentView(layout);
            }

            Notification notification = builder.build();
            // Below N the layout is also set directly on the built notification's bigContentView
            // field, so it shows when expanded there too.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                notification.bigContentView = layout;
            }
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(300, notification);

        }
    }

    /**
     * A broadcast click to QuickLaunchReceiver carrying only the action, used for the layout
     * before S.
     */
    private static void setBroadcastClick(Context context, RemoteViews layout, int id, String action) {
        Intent intent = new Intent(context, QuickLaunchReceiver.class);
        intent.setAction(action);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        layout.setOnClickPendingIntent(id, pending);
    }

    /**
     * An activity click to MainActivity carrying only the action, used for the layouts from S.
     */
    private static void setActivityClick(Context context, RemoteViews layout, int id, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        layout.setOnClickPendingIntent(id, pending);
    }
}
