package app.alert;

/**
 * 最後に受け取ったバッテリーの状態
 */
public class BatteryState {
    /** 残量 0 - 100 */
    public static int level = 0;
    /** BatteryManager.BATTERY_STATUS_* */
    public static int status = 0;
}
