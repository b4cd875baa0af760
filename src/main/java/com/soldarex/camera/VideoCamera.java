package com.soldarex.camera;

import com.renbevik.ssms.ui.camera.CameraActivity;

/**
 * The video recorder opened from the file chooser: the app's camera screen, which returns the
 * recorded file's Uri as the result data.
 */
public class VideoCamera extends CameraActivity {
}
