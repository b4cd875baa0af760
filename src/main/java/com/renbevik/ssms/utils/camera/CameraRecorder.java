/*
 * Drives a camera preview and video recording on a SurfaceView. The constructor registers this
 * object as the surface callback. surfaceCreated opens the camera and starts the preview.
 * startRecordingTo sets the output path and size limit, starts a one-second duration timer and
 * begins a MediaRecorder segment. pauseRecording ends that segment and hands the camera back.
 * stopRecording either finishes through RecordingStopper on a new thread or, when surfaceDestroyed
 * asks for it, discards the segment files. State is kept as a RecorderState ordinal in a public
 * int that DurationTask and RecordingStopper read and write from other threads.
 */
package com.renbevik.ssms.utils.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class CameraRecorder implements OnErrorListener,OnInfoListener,
	SurfaceHolder.Callback{
	private Logger logger = new Logger("MyCamera", true);
	
	/**
	 * Open camera, or null once releaseCamera has run; startRecording and pauseRecording assume it
	 * is set.
	 */
	public Camera camera = null;
	/**
	 * Created lazily by startRecording and set back to null by pauseRecording or a failed start,
	 * so non-null means a segment is running.
	 */
	MediaRecorder recorder = null;
	
	SurfaceView surfaceView = null;
	/**
	 * Assigned only in surfaceCreated; both the preview and the recorder draw to it.
	 */
	SurfaceHolder surfaceHolder = null;
	
	Context context = null;
	
	Timer timer = null;
	/**
	 * Seconds counted by DurationTask while RECORDING; startTimer and stopTimer reset it to 0.
	 */
	int duration = 0;
	
	/**
	 * Parent folder of outputPath, created by startRecordingTo if missing.
	 */
	String directory = null;
	public String outputPath = null;
	
	byte[] buffer = null;
	
	long maxFileSize = 0;
	/**
	 * Segment paths added by pauseRecording, one per ended segment; stopRecording deletes them
	 * when stopRequested is set.
	 */
	ArrayList segments = null;
	String currentFile = null;
	
	/**
	 * RecorderState ordinal, shared with the timer thread and the stopper thread.
	 */
	public int state = RecorderState.IDLE.ordinal();
	public int facing = CameraFacing.REAR.ordinal();
	public boolean started = false;
	/**
	 * Selects the front camera in openCameraById and the two-argument profile in
	 * configureRecorderProfile.
	 */
	public boolean useFrontCamera = false;
	/**
	 * When true, surfaceDestroyed keeps the output file after STOP; openAndStartPreview resets it
	 * to false.
	 */
	public boolean keepOutput = false;
	
	/**
	 * Set by surfaceDestroyed so that stopRecording deletes the segments instead of finishing
	 * them.
	 */
	boolean stopRequested = false;
	
	RecorderListener listener = null;
	
	/**
	 * Nothing opens the camera here; that waits for surfaceCreated. Push-buffer surfaces are the
	 * type older platforms need for a camera preview.
	 */
	public CameraRecorder(Context context, SurfaceView surfaceView) {
		this.context = context;
		this.surfaceView = surfaceView;
		this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.surfaceView.getHolder().addCallback(this);
	}
	
	/**
	 * The returned value is that of the last delete only; an empty list yields true.
	 */
	private boolean deleteFiles(List files) {
		boolean ret = true;
		for(Iterator iter = files.iterator();iter.hasNext();) {
			String file = (String)iter.next();
			ret = new File(file).delete();
		}
		return ret;
	}
	
	/**
	 * Camera.setDisplayOrientation exists from API 8, so on API 7 and below it is reached by
	 * reflection; both paths rotate the preview by 90 degrees.
	 */
	private void applyCameraOrientation(Camera camera) {
		if(Build.VERSION.SDK_INT <= 7) {
			setOrientationLegacy(camera);
		} else {
			setOrientationModern(camera);
		}
	}
	
	/**
	 * Must run after the audio and video sources are set. API 7 and below set format and encoders
	 * one by one; newer levels apply a QUALITY_HIGH CamcorderProfile, which sets them together.
	 */
	private void applyRecorderOrientation(MediaRecorder recorder) {
		if(Build.VERSION.SDK_INT <= 7) {
			configureLegacyRecorder(recorder);
		} else {
			configureRecorderProfile(recorder);
		}
	}
	
	private void setOrientationLegacy(Camera camera) {
		logger.debug("camera set api < 8 ");
		try {
			// setDisplayOrientation is looked up by reflection on API levels below 8
			Method setDispOrientation = camera.getClass().getMethod( "setDisplayOrientation", int.class);
			// Any lookup or invoke failure falls to the empty catch, and the preview keeps its
			// default orientation.
			if(setDispOrientation != null){
			  setDispOrientation.invoke(camera, 90);
			}
		} catch (Exception e) {
		}
	}
	
	private void configureLegacyRecorder(MediaRecorder recorder) {
		logger.debug("mediarecorder set api < 8 ");
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO) 
	private void setOrientationModern(Camera camera) {
		logger.debug("camera set api >= 8 ");
		camera.setDisplayOrientation(90);
	}	
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void configureRecorderProfile(MediaRecorder recorder) {
		logger.debug("mediarecorder set api >= 8 ");
		recorder.setProfile(useFrontCamera? CamcorderProfile.get(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_HIGH):CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
	}

	/**
	 * setOrientationHint exists from API 9; at API 8 and below no rotation hint is written to the
	 * file.
	 */
	private void applyRecorderHint(MediaRecorder recorder) {
		if(Build.VERSION.SDK_INT <= 8) {
			applyLegacyHint(recorder);
		} else {
			setRecorderOrientationHint(recorder);			
		}
	}
	
	private void applyLegacyHint(MediaRecorder recorder) {
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setRecorderOrientationHint(MediaRecorder recorder) {
		recorder.setOrientationHint(90);
	}
	
	/**
	 * All four combinations of the two camera features are covered, so the listener is always
	 * called here and must be set before the surface is created. With neither feature a toast is
	 * shown as well.
	 */
	private void detectCameras() {
		if(!hasBackCamera() && !hasFrontCamera()) {
			SSMSApplication.showToast(R.string.camera_not_found);
			facing = CameraFacing.NONE.ordinal();
			listener.onFacingChanged(facing);
		} else if(hasBackCamera() && !hasFrontCamera()) {
			facing = CameraFacing.REAR.ordinal();
			listener.onFacingChanged(facing);
		} else if(!hasBackCamera() && hasFrontCamera()) {
			facing = CameraFacing.FRONT.ordinal();
			listener.onFacingChanged(facing);
		} else if(hasBackCamera() && hasFrontCamera()) {
			facing = CameraFacing.BOTH.ordinal();
			listener.onFacingChanged(facing);
		}
	}

	/**
	 * Opens the camera and starts its preview, returning true on success. It proceeds only for
	 * REAR or BOTH, that is when the back-camera feature exists; a device reporting only FRONT or
	 * NONE gets false and no camera is opened.
	 */
	private boolean openAndStartPreview() {
		boolean ret = false;
		detectCameras();
		
		if(facing != CameraFacing.NONE.ordinal() && facing != CameraFacing.FRONT.ordinal()) {
			state = RecorderState.IDLE.ordinal();
			keepOutput = false;
			
			openCamera();
			// openCamera's return value is not checked; a null camera shows the init-failure
			// toast.
			if(camera != null) {
				try {
					applyCameraOrientation(camera);
					// If setPreviewDisplay throws, the toast is shown and false is returned while
					// the camera stays open.
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();
					state = RecorderState.IDLE.ordinal();
					ret = true;
				} catch (IOException e) {
					e.printStackTrace();
					SSMSApplication.showToast(R.string.camera_init_failure);
				}
			} else {
				SSMSApplication.showToast(R.string.camera_init_failure);
			}
		}
		return ret;
	}
	
	/**
	 * Camera.open(int) and CameraInfo exist from API 9, so API 8 and below open the default camera
	 * and ignore useFrontCamera.
	 */
	private boolean openCamera() {
		if(Build.VERSION.SDK_INT <= 8) {
			return openDefaultCamera();
		} else {
			return openCameraById();
		}
	}
	
	private boolean openDefaultCamera() {
		boolean ret = true;
		try {
			camera = Camera.open();
		} catch(Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean openCameraById() {
		boolean ret = true;
		try {
			if(useFrontCamera) {
				camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
			} else {
				camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));	
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Returns the index of the first camera whose facing matches, or -1 when none does.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findCameraId(int cameraFacing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for(int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if(info.facing == cameraFacing) {
				return i;
			}
		}
		return -1;
	}
	
	private boolean hasBackCamera() {
		if(context.getPackageManager().hasSystemFeature(
				  PackageManager.FEATURE_CAMERA)) {
			logger.debug("back camera true");
			return true;
		}
		
		logger.debug("back camera false");
		return false;
	}
	
	private boolean hasFrontCamera() {
		if(context.getPackageManager().hasSystemFeature(
				  PackageManager.FEATURE_CAMERA_FRONT)) {
			logger.debug("front camera true");
			return true;
		}
		logger.debug("front camera false");
		return false;
	}
	
	/**
	 * A missing file counts as success.
	 */
	private boolean deleteOutputFile() {
		boolean ret = true;
		File file = new File(outputPath);
		if(file.exists()) {
			ret = file.delete();
		}
		return ret;
	}
	
	/**
	 * A cancelled Timer cannot be rescheduled, so each start builds a new one; ticks come every
	 * 1000 ms, starting at once.
	 */
	private void startTimer() {
		timer = new Timer();
		duration = 0;
		timer.schedule(new DurationTask(this), 0, 1000);
	}
	
	private void stopTimer() {
		timer.cancel();
		duration = 0;
	}
	
	public void setListener(RecorderListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Starts one segment and needs an open camera and a surfaceHolder. The camera is unlocked so
	 * MediaRecorder can take it. If prepare or start fails, the recorder is released and the
	 * camera relocked so the preview can continue, and false is returned.
	 */
	public boolean startRecording() {
		boolean ret = true;
		
		if(segments == null) {
			segments = new ArrayList();
		}
		
		if(recorder == null) {
			recorder = new MediaRecorder();/* Create MediaRecorder */
		}
		
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.unlock();

		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		recorder.setCamera(camera);
		
		// The size limit is applied only when starting from IDLE; a start from any other state
		// records without it.
		if(state == RecorderState.IDLE.ordinal()) {
			recorder.setMaxFileSize(maxFileSize);
		}
		recorder.setOnErrorListener(this);
		recorder.setOnInfoListener(this);
		
		// Sources come before the format or profile set in applyRecorderOrientation, and the
		// output file and prepare come after, as the MediaRecorder call order requires.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		
		applyRecorderOrientation(recorder);
		applyRecorderHint(recorder);
		
		// currentFile is a name such as directory/<millis>.mp4 that pauseRecording puts into
		// segments; the recorder itself writes to outputPath.
		currentFile =  directory + File.separator + System.currentTimeMillis() + ".mp4";
		recorder.setOutputFile(outputPath);
		recorder.setPreviewDisplay(surfaceHolder.getSurface());
		
		try {
			recorder.prepare();
			recorder.start();   // Recording is now started
			
			// State becomes RECORDING only after start succeeds, so DurationTask starts counting
			// from here.
			state = RecorderState.RECORDING.ordinal();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			camera.lock();
			recorder = null;
			ret = false;
		} catch (IOException e) {
			recorder.release();
			camera.lock();
			recorder = null;
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Only the immediate parent folder is created, since mkdir makes a single level. If recording
	 * fails to start, the timer started just before is cancelled.
	 */
	public boolean startRecordingTo(String path, long maxSize) {
		
		this.outputPath = path;

		directory = new File(path).getParent();
		File dir = new File(directory);
		if(!dir.exists()) {
			dir.mkdir();
		}
			
		this.maxFileSize = maxSize;
		
		startTimer();
		boolean ret = startRecording();
		if(!ret) {
			stopTimer();
		}
		return ret;
	}
	
	/**
	 * Stops, resets and frees the recorder, detaches and relocks the camera, sets PAUSE and stores
	 * currentFile in segments. With no recorder it does nothing; if an exception occurs, it is
	 * printed and the remaining steps are skipped.
	 */
	public void pauseRecording() {
		try {
			if(recorder != null) {
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;  

				camera.takePicture(null, null, null);
				camera.setPreviewDisplay(null);
				camera.lock();
				
				state = RecorderState.PAUSE.ordinal();
				segments.add(currentFile);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Expects the timer from startRecordingTo and a listener. Without stopRequested, it ends any
	 * running segment, reports PROCESSING and leaves the rest to RecordingStopper. With
	 * stopRequested, it ends the segment, sets STOP and deletes the segment files.
	 */
	public void stopRecording() {	
		try {
			stopTimer();
			
			if(!stopRequested) {
				if(recorder != null) {
					pauseRecording();
					state = RecorderState.RECORDING.ordinal();
				}			
				state = RecorderState.PROCESSING.ordinal();
				listener.onStateChanged(state);
				// finish the recording on a separate thread
				new Thread(new RecordingStopper(this)).start();
			} else {
				if(recorder != null) {
					pauseRecording();
					state = RecorderState.STOP.ordinal();
					deleteFiles(segments);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Locking first takes the camera back from MediaRecorder before stopPreview and release; with
	 * no open camera it does nothing.
	 */
	public void releaseCamera() {		
		if (camera != null){
			camera.lock();
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * The current camera must be released before another can be opened, because a held camera
	 * cannot be opened again.
	 */
	public boolean switchToFrontCamera() {
		releaseCamera();
		useFrontCamera = true;
		return openAndStartPreview();
	}
	
	public boolean switchToBackCamera() {
		releaseCamera();
		useFrontCamera = false;
		return openAndStartPreview();
	}
	
	/**
	 * Deletes the output file, then reopens the preview, which resets state to IDLE and keepOutput
	 * to false.
	 */
	public void resetCamera() {
		deleteOutputFile();
		releaseCamera();
		openAndStartPreview();
	}
	
	@Override
	public void onError(MediaRecorder r, int what, int extra) {
		logger.debug("onInfo : what "+ what + " extra " + extra);
	}


	/**
	 * Only the max-file-size notice is acted on; onMaxDurationReached is how a caller learns that
	 * the limit from startRecordingTo was reached.
	 */
	@Override
	public void onInfo(MediaRecorder r, int what, int extra) {
		logger.debug("onInfo : what "+ what + " extra " + extra );
		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			// this is the maximum file size specified
			if(listener != null) {
				listener.onMaxDurationReached(CameraRecorder.this);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {		
	}

	/**
	 * Camera setup waits for this callback because the preview needs an existing surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		started = openAndStartPreview();
		logger.debug("surfaceCreated");
	}

	/**
	 * A recording in RECORDING or PAUSE is stopped with stopRequested set; from RECORDING this
	 * deletes the segments and reaches STOP. The output file is then deleted unless keepOutput is
	 * true, and the camera is released in every case.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(state != RecorderState.IDLE.ordinal()) {
			if(state == RecorderState.RECORDING.ordinal()) {
				stopRequested = true;
				stopRecording();
			}
		}
		
		if(state == RecorderState.PAUSE.ordinal()) {
			stopRequested = true;
			stopRecording();
		}
		
		if(state == RecorderState.STOP.ordinal() && !keepOutput) {
			deleteOutputFile();
		}
		
		releaseCamera();
		logger.debug("surfaceDestroyed");
	}
}
