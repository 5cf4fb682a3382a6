package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/** The level as digits, the background by level group, charging, the character. */
public class BatteryDisplayTest extends AppTestBase {

    @Test
    public void batteryBroadcastRedrawsDigitsBackgroundAndCloud() throws Exception {
        Activity main = startMain(null);

        main.sendBroadcast(battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.ImageNumber100).getVisibility());
        assertEquals(R.drawable.img_num_5, drawableOf(main.findViewById(R.id.ImageNumber10)));
        assertEquals(R.drawable.img_num_7, drawableOf(main.findViewById(R.id.ImageNumber1)));
        assertEquals(R.drawable.img_num_back03, drawableOf(main.findViewById(R.id.ImageBattery)));
        assertEquals(View.GONE, main.findViewById(R.id.LayoutCloud).getVisibility());

        main.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageNumber100).getVisibility());
        assertEquals(R.drawable.img_num_0, drawableOf(main.findViewById(R.id.ImageNumber10)));
        assertEquals(R.drawable.img_num_0, drawableOf(main.findViewById(R.id.ImageNumber1)));
        assertEquals(R.drawable.img_num_back04, drawableOf(main.findViewById(R.id.ImageBattery)));

        main.sendBroadcast(battery(8, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.ImageNumber10).getVisibility());
        assertEquals(R.drawable.img_num_8, drawableOf(main.findViewById(R.id.ImageNumber1)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.LayoutCloud).getVisibility());
        assertEquals(R.drawable.img_charging, drawableOf(main.findViewById(R.id.ImageBattery)));

        main.sendBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.LayoutCloud).getVisibility());
        assertEquals(R.drawable.img_num_back02, drawableOf(main.findViewById(R.id.ImageBattery)));
    }

    @Test
    public void touchingTheCharacterSwapsItsImageAndPlaysItsSound() throws Exception {
        Activity main = startMain(null);
        View icon = main.findViewById(R.id.ImageMainIcon);
        int normal = drawableOf(icon);

        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        int touched = drawableOf(icon);
        assertNotEquals(normal, touched);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(normal, drawableOf(icon));
        assertSoundsReleased();
    }
}
