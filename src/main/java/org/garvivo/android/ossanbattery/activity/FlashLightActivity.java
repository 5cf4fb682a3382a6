/*
 * Turns the camera flash into a torch controlled by a single button. onClick checks the camera
 * permission on every press, then toggles flashOn and the button image: switching on opens the
 * camera, starts a preview on an off-screen SurfaceTexture and sets torch mode, and switching off
 * stops the preview and releases the camera and texture. onPause performs the same teardown and
 * resets the flag and image whenever a camera is held, so the torch goes off when the activity is
 * left.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import app.alert.Preferences;
import app.alert.SoundPlayer;

import app.promo.LargeBannerAd;

import util.PermissionHelper;

import java.io.IOException;

import org.garvivo.android.ossanbattery.R;

@SuppressWarnings("deprecation")
public class FlashLightActivity extends BaseActivity implements OnClickListener {
    private ImageView flashButton;

    private boolean flashOn = false;
    /**
     * Held only while the torch is on; null means closed, and both onClick and onPause test it
     * before use.
     */
    private Camera camera;
    /**
     * Preview target created together with the camera and released together with it.
     */
    private SurfaceTexture texture;
    
    /**
     * Returns true only when CAMERA is already granted. The first time, it shows the system
     * request and clears the first-request flag; later, if the system would not show a rationale,
     * it opens the app settings page with a toast, otherwise it requests again. Both requests use
     * request code 100.
     */
    private boolean checkCameraPermission() {
    	if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
    		return true;
    	}
    	if (Preferences.getInstance().isFirstRequest()) {
            Preferences.getInstance().setFirstRequest(false);
            PermissionHelper.requestPermission(
                    this, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.CAMERA)) {
            	PermissionHelper.openAppSettings(this);
            	Toast.makeText(this, R.string.permission_request, Toast.LENGTH_LONG).show();
            } else {
            	PermissionHelper.requestPermission(
                        this, new String[]{Manifest.permission.CAMERA}, 100);
            }
        }
    	return false;
    }

    private void setupViews() {
        setContentView(R.layout.activity_flash_light);
        
        findViewById(R.id.ImageBack).setOnClickListener(new OnClickListener() {
            public void onClick(View button) {
                finish();
            }
        });
       
        this.flashButton = findViewById(R.id.ImageFlashLight);
        this.flashButton.setOnClickListener(this);
        this.flashButton.setBackgroundResource(R.drawable.btn_flash_switch_off);
    }
    
    private void refresh() {
    }

	public void onClick(View v) {
		if (v.getId() == R.id.ImageFlashLight) {
			// Without permission a press only triggers the request, so the user has to press again
			// after granting.
			if (!checkCameraPermission()) {
				return;
			}
			if (!flashOn) {
				flashOn = true;
		        
				this.flashButton.setBackgroundResource(R.drawable.btn_flash_switch_on);
		        
		        if (Preferences.getInstance().isSoundEnabled()) {
		        	SoundPlayer.playSwitchOnSound(getApplicationContext());
		        }
		        
		        // Camera.open may throw RuntimeException or return null when no camera can be
		        // opened; either way the on state and button image are undone before returning.
		        if (camera == null) {
		        	try {
		        		camera = Camera.open();
		        	} catch (RuntimeException e) {
		        	}
		        	if (camera == null) {
		        		flashOn = false;
		        		this.flashButton.setBackgroundResource(R.drawable.btn_flash_switch_off);
		        		return;
		        	}
		        	try {
		        		// The preview needs a surface to draw into even though nothing is shown;
		        		// an IOException here is ignored and the preview is started anyway.
		        		camera.setPreviewTexture(texture = new SurfaceTexture(0));
		        	} catch (IOException e) {
		        	}
		    		camera.startPreview();
		    	}
		        
		        // Torch mode is set on every switch-on, after the camera is open and its preview
		        // has started.
		        Parameters params = camera.getParameters();
		        
		        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		        camera.setParameters(params);
			} else {
		        flashOn = false;
		        
		        this.flashButton.setBackgroundResource(R.drawable.btn_flash_switch_off);

		        if (Preferences.getInstance().isSoundEnabled()) {
		        	SoundPlayer.playSwitchOffSound(getApplicationContext());
		        }
		        
		        // Teardown order is stop preview, release camera, clear the reference, then
		        // release the texture.
		        if (camera != null) {
		        	camera.stopPreview();
		        	camera.release();
		        	camera = null;
		        	texture.release();
		        }
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
        
    	LargeBannerAd ad = new LargeBannerAd(this);
    	ad.reload();
    }

    /**
     * Leaving the activity with the torch on switches it off and resets flag and image, so the
     * screen returns in the off state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        if (camera != null) {
        	camera.stopPreview();
        	camera.release();
        	camera = null;
        	texture.release();
        	flashOn = false;
        	this.flashButton.setBackgroundResource(R.drawable.btn_flash_switch_off);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refresh();
    }
}
