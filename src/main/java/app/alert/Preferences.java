package app.alert;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリの設定値 (SharedPreferences)
 */
public class Preferences {
    private static final String KEY_POLICY_ACCEPTED = "pref_policy_accepted";
    private static final String KEY_SOUND = "pref_sound";
    private static final String KEY_VIBRATION = "pref_vibration";
    private static final String KEY_FIRST_GACHA = "pref_first_gacha";
    private static final String KEY_FIRST_REQUEST = "pref_first_request";
    private static final String KEY_STAR_COUNT = "pref_star_count";
    private static final String KEY_STAR_REMAINDER = "pref_star_remainder";
    private static final String KEY_LAST_UPDATE_TIME = "pref_last_update_time";
    private static final String KEY_LAST_GACHA_TIME = "pref_last_gacha_time";
    private static final String KEY_LAST_REWARD_TIME = "pref_last_reward_time";
    private static final String KEY_BADGE = "pref_badge_visible";
    private static final String KEY_AUTO_ROTATION = "pref_auto_rotation";
    private static final String KEY_LOCAL_PUSH_COUNT = "pref_local_push_count";
    private static final String KEY_LAST_LOCAL_PUSH_TIME = "pref_last_local_push_time";
    private static final String KEY_BONUS_STAMP_IDS = "pref_bonus_stamp_ids";
    private static final String KEY_WIDGET_ITEM = "pref_widget_item_";

    private static Preferences instance = null;

    private final SharedPreferences prefs;

    protected Preferences(Context context) {
        prefs = context.getSharedPreferences("ossanbattery", Context.MODE_PRIVATE);
    }

    /** Application から呼ぶ */
    public static synchronized void init(Context context) {
        instance = new Preferences(context.getApplicationContext());
    }

    public static synchronized Preferences getInstance() {
        return instance;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isPolicyAccepted() {
        return getBoolean(KEY_POLICY_ACCEPTED, false);
    }

    public void setPolicyAccepted(boolean accepted) {
        putBoolean(KEY_POLICY_ACCEPTED, accepted);
    }

    public boolean isSoundEnabled() {
        return getBoolean(KEY_SOUND, true);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean(KEY_SOUND, enabled);
    }

    public boolean isVibrationEnabled() {
        return getBoolean(KEY_VIBRATION, true);
    }

    public void setVibrationEnabled(boolean enabled) {
        putBoolean(KEY_VIBRATION, enabled);
    }

    public boolean isFirstGachaPending() {
        return getBoolean(KEY_FIRST_GACHA, true);
    }

    public void setFirstGachaPending(boolean pending) {
        putBoolean(KEY_FIRST_GACHA, pending);
    }

    public boolean isFirstRequest() {
        return getBoolean(KEY_FIRST_REQUEST, true);
    }

    public void setFirstRequest(boolean first) {
        putBoolean(KEY_FIRST_REQUEST, first);
    }

    public int getStarCount() {
        return getInt(KEY_STAR_COUNT, 4);
    }

    public void setStarCount(int count) {
        putInt(KEY_STAR_COUNT, count);
    }

    public long getStarRemainder() {
        return getLong(KEY_STAR_REMAINDER, 0);
    }

    public void setStarRemainder(long remainder) {
        putLong(KEY_STAR_REMAINDER, remainder);
    }

    public long getLastUpdateTime() {
        return getLong(KEY_LAST_UPDATE_TIME, 0);
    }

    public void setLastUpdateTime(long time) {
        putLong(KEY_LAST_UPDATE_TIME, time);
    }

    public long getLastGachaTime() {
        return getLong(KEY_LAST_GACHA_TIME, 0);
    }

    public void setLastGachaTime(long time) {
        putLong(KEY_LAST_GACHA_TIME, time);
    }

    public long getLastRewardTime() {
        return getLong(KEY_LAST_REWARD_TIME, 0);
    }

    public void setLastRewardTime(long time) {
        putLong(KEY_LAST_REWARD_TIME, time);
    }

    public boolean isBadgeVisible() {
        return getBoolean(KEY_BADGE, false);
    }

    public void setBadgeVisible(boolean visible) {
        putBoolean(KEY_BADGE, visible);
    }

    public int getAutoRotation() {
        return getInt(KEY_AUTO_ROTATION, 0);
    }

    public void setAutoRotation(int autoRotation) {
        putInt(KEY_AUTO_ROTATION, autoRotation);
    }

    public int getLocalPushCount() {
        return getInt(KEY_LOCAL_PUSH_COUNT, 0);
    }

    public void setLocalPushCount(int count) {
        putInt(KEY_LOCAL_PUSH_COUNT, count);
    }

    /** ボーナスの日数はローカルプッシュの回数と同じ値 */
    public int getBonusDays() {
        return getLocalPushCount();
    }

    public long getLastLocalPushTime() {
        return getLong(KEY_LAST_LOCAL_PUSH_TIME, 0);
    }

    public void setLastLocalPushTime(long time) {
        putLong(KEY_LAST_LOCAL_PUSH_TIME, time);
    }

    public String getBonusStampIds() {
        return getString(KEY_BONUS_STAMP_IDS, "");
    }

    public void setBonusStampIds(String ids) {
        putString(KEY_BONUS_STAMP_IDS, ids);
    }

    public int getWidgetItem(int appWidgetId) {
        return getInt(KEY_WIDGET_ITEM + appWidgetId, 0);
    }

    public void setWidgetItem(int appWidgetId, int item) {
        putInt(KEY_WIDGET_ITEM + appWidgetId, item);
    }

    public boolean isWidgetItemEnabled(String key, boolean def) {
        return getBoolean(key, def);
    }

    public void setWidgetItemEnabled(String key, boolean enabled) {
        putBoolean(key, enabled);
    }
}
