/*
 * Reads and writes the system screen brightness, its automatic mode and the screen-off timeout
 * through Settings.System, and shows them on one screen. setupViews builds everything once from
 * onCreate. The seek bar shows the stored brightness shifted down by 30, saves it back only when
 * the user lifts the finger, and also applies it to this window so the change is visible at once.
 * The auto-brightness check box switches the mode and enables the seek bar only in manual mode.
 * The sleep-timeout button opens a dialog of fixed timeouts, and each choice writes the setting
 * and then refreshes the label from the stored value.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import app.promo.AdBannerLoader;

import common.AlertDialogBuilder;

import org.garvivo.android.ossanbattery.R;

public class BrightnessActivity extends BaseActivity {
    /**
     * Returns the stored brightness, or 0 when the setting does not exist; setupViews subtracts 30
     * from it to position the seek bar.
     */
    private int readBrightness() {
        int nBrightness = 0;
        try {
            nBrightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nBrightness;
    }

    /**
     * A missing mode setting leaves mode at 0, and only an exact match with the automatic constant
     * counts as automatic, so anything else is reported as not automatic.
     */
    private boolean isAutoBrightness() {
        boolean automatic = false;
        int mode = 0;
        try {
            mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            automatic = true;
        }

        return automatic;
    }
    
    /**
     * Shows the timeout chooser with the radio button for current preselected; current is in
     * milliseconds, with -1 meaning never. Each row click checks its button, stores its timeout,
     * refreshes the label on this activity and closes the dialog, while the back button closes it
     * without storing anything.
     */
    @SuppressLint("InflateParams")
    private void showSleepTimeoutDialog(int current) {
    	final View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_sleep_timeout, null);
    	
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(dialogView);
        dialog.show();
        
        // The case values are the same milliseconds the row listeners write, so reopening the
        // dialog marks the last choice, e.g. 60000 checks RadioButton4; a stored value outside
        // these nine, such as 90000, leaves every button unchecked.
        switch (current) {
        case -1:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton9))).setChecked(true);        	
            break;
        case 15000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton1))).setChecked(true);        	
            break;
        case 30000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton2))).setChecked(true);        	
            break;
        case 45000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton3))).setChecked(true);        	
            break;
        case 60000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton4))).setChecked(true);        	
            break;
        case 120000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton5))).setChecked(true);        	
            break;
        case 180000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton6))).setChecked(true);        	
            break;
        case 300000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton7))).setChecked(true);
            break;
        case 600000:
        	((RadioButton)(dialogView.findViewById(R.id.RadioButton8))).setChecked(true);        	
            break;
        }
        
        // The listeners are set on the whole row layouts rather than on the radio buttons, and
        // each checks its own button by hand before storing.
        dialogView.findViewById(R.id.LayoutItem01).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton1))).setChecked(true);
            	setScreenOffTimeout(15000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });

        dialogView.findViewById(R.id.LayoutItem02).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton2))).setChecked(true);
            	setScreenOffTimeout(30000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        dialogView.findViewById(R.id.LayoutItem03).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton3))).setChecked(true);
            	setScreenOffTimeout(45000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        dialogView.findViewById(R.id.LayoutItem04).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton4))).setChecked(true);
            	setScreenOffTimeout(60000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        dialogView.findViewById(R.id.LayoutItem05).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton5))).setChecked(true);
            	setScreenOffTimeout(120000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        dialogView.findViewById(R.id.LayoutItem06).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton6))).setChecked(true);
            	setScreenOffTimeout(180000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        dialogView.findViewById(R.id.LayoutItem07).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton7))).setChecked(true);
            	setScreenOffTimeout(300000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        dialogView.findViewById(R.id.LayoutItem08).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton8))).setChecked(true);
            	setScreenOffTimeout(600000);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        // This row stores -1, which both this dialog and updateSleepTimeoutText treat as never.
        dialogView.findViewById(R.id.LayoutItem09).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	((RadioButton)(dialogView.findViewById(R.id.RadioButton9))).setChecked(true);
            	setScreenOffTimeout(-1);
            	updateSleepTimeoutText();
            	dialog.cancel();
            }
        });
        
        dialogView.findViewById(R.id.ButtonBack).setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		playClickSound();
        		dialog.cancel();
        	}
        });      
    }
    
    /**
     * Callers pass seek bar progress plus 30, so with progress in 0..225 the stored value falls in
     * 30..255.
     */
    private void saveBrightness(int nBrightness) {
        Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,nBrightness);
    }
    
    /**
     * Writes one of the two mode constants, never a raw boolean.
     */
    private void setAutoBrightness(boolean automatic) {
		Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,automatic? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
    
    /**
     * Any exception from the write is printed and dropped, so the caller still refreshes the
     * label, which then shows whatever value is actually stored.
     */
    private void setScreenOffTimeout(int timeout) {
        try {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void setupViews() {
        setContentView(R.layout.activity_brightness);
        
        findViewById(R.id.ImageBack).setOnClickListener(new OnClickListener() {
            public void onClick(View button) {
                finish();
            }
        });
        
        final CheckBox checkAutoBrightness = findViewById(R.id.CheckAutoBrightness);
        final SeekBar seekBarBrightness = findViewById(R.id.SeekBarBrightness);
        int nBrightness = readBrightness();
        
        // Positions 0..225 stand for brightness 30..255, so brightness = progress + 30: a stored
        // 130 puts the thumb at 100, and the far right end writes 255.
        seekBarBrightness.setMax(225);
        seekBarBrightness.setProgress(nBrightness - 30);
        seekBarBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
        	// Starts from the thumb position set above, so lifting the finger without moving
        	// writes the same brightness back.
        	private int progress = seekBarBrightness.getProgress();
			// Only records the position; nothing is saved or applied while dragging.
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				progress = value;
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Saves the brightness to the system setting and applies it to this window, whose
			// screenBrightness takes a 0..1 fraction: progress 100 gives 130 / 255, about 0.51.
			public void onStopTrackingTouch(SeekBar seekBar) {
				saveBrightness(progress + 30);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
				
                lp.screenBrightness = (float) (progress + 30) / 255;

				getWindow().setAttributes(lp);
			}
		});
        
        // The check box is set before its listener is attached below, so this initial state does
        // not write the mode setting; in automatic mode the seek bar is disabled so manual values
        // cannot be changed.
        if (isAutoBrightness()) {
        	seekBarBrightness.setEnabled(false);
        	checkAutoBrightness.setChecked(true);
        } else {
        	seekBarBrightness.setEnabled(true);
        	checkAutoBrightness.setChecked(false);
        }

        // Turning auto off re-enables the seek bar and sets this window to the stored brightness
        // read back and divided by 255, e.g. 255 gives 1.0; turning it on only changes the mode
        // setting and disables the bar.
        checkAutoBrightness.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setAutoBrightness(true);
					seekBarBrightness.setEnabled(false);
				} else {
					setAutoBrightness(false);
					seekBarBrightness.setEnabled(true);
			        WindowManager.LayoutParams lp = getWindow().getAttributes();
					
			        lp.screenBrightness = (float) readBrightness() / 255;

					getWindow().setAttributes(lp);
				}
			}
		});
        
        findViewById(R.id.ButtonSleepTimeout).setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		playClickSound();
        		// -1 is the fallback when the timeout setting is absent, matching the never row of
        		// the dialog.
        		final int current = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
                showSleepTimeoutDialog(current);
        	}
        });
        
        // Fills the label once at startup; later updates come from the dialog rows.
        updateSleepTimeoutText();
    }

    /**
     * Reads the timeout in milliseconds and shows -1 as never, otherwise whole seconds by integer
     * division, e.g. 120000 becomes 120 and 1500 would become 1.
     */
    private void updateSleepTimeoutText() {
		int current = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        final TextView textSleepTimeout = findViewById(R.id.TextSleepTimeout);
        if (current == -1) {
        	textSleepTimeout.setText(R.string.sleep_timeout_never);
        } else {
        	textSleepTimeout.setText(String.format(getString(R.string.sleep_timeout_sec), current / 1000));
        }
	}

	private void refresh() {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
