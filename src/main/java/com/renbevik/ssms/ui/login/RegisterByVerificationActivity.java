/*
 * Account setup after verification: it collects a password, a nickname and an optional portrait
 * for the number and code passed by intent. With no portrait it starts
 * VerificationCodeCheckThread; otherwise it uploads the portrait through PortraitUtils, and
 * PortraitUploadCallback continues from there. The portrait flow is request 1 for a picked image
 * Uri or request 2 for a photo written to portraitUri, each followed by a CropImage request 3. The
 * result of request 3 is shown as a circular bitmap and stored in portraitPath. Form fields are
 * static, saved in onPause and restored in onStart, while the camera Uri is carried through
 * onSaveInstanceState.
 */
package com.renbevik.ssms.ui.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.changliao.utils.DateFormatUtils;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.cropimage.CropImage;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.storage.FolderType;
import com.renbevik.ssms.storage.NoSdCardException;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.IOException;

public class RegisterByVerificationActivity extends BaseActivity
{
	/**
	 * Shared by all instances; portraitPath and pendingValue are reset only in clearInputs.
	 */
	static String number = "";
	static String password = "";
	static String code = "";
	static String nickname = "";
	static String portraitPath = "";
	static String portraitUrl = "";
	static String pendingValue = "";
	
	/**
	 * Output location of the camera photo, set by setPortraitUri; it must survive recreation
	 * because request 2 reads it when the camera returns.
	 */
	private Uri portraitUri = null;
	
	private EditText passwordEdit;
	private EditText nicknameEdit;
	private ImageView portraitView;

	NonDismissProgressDialog progressDialog;
	
	AccountManager accountManager;
	
	Logger logger = new Logger("RegisterGetVerificationActivity", true);
	
	private final int zeroCode = 0;
	private final int oneCode = 1;
	private final int twoCode = 2;
	private final int threeCode = 3;
	private final int fourCode = 4;
	
	public static boolean inForeground = false;
	
	Handler handler = new VerificationRegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mx_register);
		
		if (savedInstanceState != null)
		{
			portraitUri = savedInstanceState.getParcelable("portraitUri");
		}
		
		setTitleText("\u8bbe\u7f6e\u8d26\u53f7");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		
		passwordEdit = (EditText)findViewById(R.id.register_passwd_et);
		nicknameEdit = (EditText)findViewById(R.id.register_nick_et);
		portraitView = (ImageView) findViewById(R.id.register_portrait_iv);
		portraitView.setOnClickListener(this);
		
		accountManager = SMMSManager.instance.getAccountStore();
		accountManager.addHandler(handler);
		
		// Keys are fully qualified; an empty or missing extra keeps the previous static value.
		String numberStr = getIntent().getStringExtra("com.renbevik.ssms.ui.login.RegisterByVerificationActivity.number");
		if (!StringUtils.isEmpty(numberStr)) 
		{
			number = numberStr;
		}

		String codeStr = getIntent().getStringExtra("com.renbevik.ssms.ui.login.RegisterByVerificationActivity.code");
		if (!StringUtils.isEmpty(codeStr)) 
		{
			code = codeStr;
		}
		
		// Redisplays a portrait cropped by an earlier instance by decoding the file again.
		if (!StringUtils.isEmpty(portraitPath))
		{
			Bitmap portrait = BitmapFactory.decodeFile(portraitPath);
			portrait = SmileyUtils.toCircleBitmap(portrait);			
			portraitView.setImageBitmap(portrait);
		}
		
		startService(new Intent(this, SipService.class));
	}
	
	protected void onStart()
	{
		super.onStart();
		checkLoginFailed();
		inForeground = true;
		
		passwordEdit.setText(password);
		nicknameEdit.setText(nickname);
	}
	
	protected void onPause()
	{
		super.onPause();
		saveInputs();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("portraitUri", portraitUri);
	}
	
	protected void onStop()
	{
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		accountManager.removeHandler(handler);
	}
	
	void setPortraitUri(Uri uri)
	{
		portraitUri = uri;
	}
	
	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column. It returns null
	 * when the query yields no cursor or no row, and returns Uri.getPath for any other scheme.
	 */
	private String getRealPath(Uri selectedImage)
	{
		String path;
		if (selectedImage.toString().matches("^content:.*"))
		{
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity's lifecycle, which is why it is not
			// closed here.
			Cursor cursor = managedQuery(selectedImage, projection, null, null,
					null);
			if (cursor == null)
			{
				return null;
			}
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToFirst())
			{
				return null;
			}
			path = cursor.getString(column_index);
		}
		else
		{
			path = selectedImage.getPath();
		}

		return path;
	}
	
	void uploadPortrait(String path)
	{
		new VerificationCodeSubmitThread(this, path).start();
	}
	
	/**
	 * Same failed-login check as the second registration step; it overwrites the static number and
	 * password with the account manager's stored values.
	 */
	final void checkLoginFailed()
	{
		if (SSMSApplication.isRegisterLoginFailed())
		{	
			number = accountManager.getUserId();
			password = accountManager.getPassword();
			
			logger.info("number register and login failed:" + number);
			DialogHelper.showMessageDialog("\u63d0\u9192", "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", "\u767b\u5f55", new VerificationLoginClickListener(this), new VerificationBlockKeyListener(this), this);
		}
	}
	
	private void registerWithoutPortrait()
	{
		new VerificationCodeCheckThread(this).start();
	}
	
	private void saveInputs()
	{
		password = passwordEdit.getText().toString();
		nickname = nicknameEdit.getText().toString();
	}
	
	final void clearInputs()
	{
		passwordEdit.setText("");
		nicknameEdit.setText("");
		// Statics that are not backed by a view are emptied directly; password and nickname become
		// empty when onPause saves the cleared fields.
		portraitPath = "";
		pendingValue = "";
	}
	
    private void showPickerDialog()
   {
    	// The two items go to PhotoSourceClickListener, which decides which request is started.
    	DialogHelper.showItemsDialog("\u9009\u53d6\u7167\u7247\u65b9\u5f0f", new String[] {"\u4ece\u7167\u7247\u5e93\u4e2d\u9009\u53d6", "\u62cd\u6444"}, new PhotoSourceClickListener(this), this);
    	
    }
	
    public void pickPortrait(int requestCode)
    {
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Creates a timestamped .jpg in the PHOTO folder and passes its file Uri as EXTRA_OUTPUT, so
     * the camera writes there. It returns that Uri, or null after a toast or stack trace if the SD
     * card is missing, creation fails or no camera activity exists.
     */
    public Uri takePhoto(int requestCode)
    {
    	Uri uri = null;
        String timeStamp = DateFormatUtils.getDateWithoutSeperator(System.currentTimeMillis());
        String photoFileName = new StringBuilder().append(timeStamp).append(".jpg").toString();
        try
        {
        	SDCardManager sdManager = new SDCardManager(this);
        	sdManager.createFile(FolderType.PHOTO, photoFileName);
        	uri = Uri.fromFile(sdManager.getCurrentFile());
            
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, requestCode);
            return uri;
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
        catch (NoSdCardException e)
        {
        	Toast.makeText(this, "\u672a\u53d1\u73b0\u5b58\u50a8\u5361\uff0c\u65e0\u6cd5\u62cd\u6444\u7167\u7247", Toast.LENGTH_LONG).show();
        }
        catch (ActivityNotFoundException e)
        {
        	Toast.makeText(this, "\u672a\u53d1\u73b0\u7167\u76f8\u673a\uff0c\u65e0\u6cd5\u62cd\u6444\u7167\u7247", Toast.LENGTH_LONG).show();
        }
        
        return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Cancelled or failed results are ignored.
    	if(resultCode != RESULT_OK)		return;
    	
		// The crop result carries its file path in the returned Intent's action string, not in
		// getData.
		if (requestCode == 3)
		{
			String path = data.getAction();

			Bitmap photo = BitmapFactory.decodeFile(path);
			photo = SmileyUtils.toCircleBitmap(photo);
			portraitView.setImageBitmap(photo);
			
			portraitPath = path;
		}
    	
    	// Both sources end with a local file path that is handed to the cropper.
    	if(requestCode == 1 || requestCode == 2)
	    {
	    	String filePath = null;
	    	if (requestCode == 1)
	    	{
		    	Uri uri = data.getData();
				// A file Uri already holds a path; other schemes go through the MediaStore lookup.
				if (uri.getScheme().equalsIgnoreCase("file")) 
				{
					filePath = uri.getPath();
				}
				else
				{
					filePath = getRealPath(uri);
				}
				
				if (filePath == null)
				{
					Toast.makeText(this, "\u65e0\u6cd5\u52a0\u8f7d\u56fe\u7247", Toast.LENGTH_LONG).show();
					return;
				}
				
		        // The picked image is copied into the app's PHOTO folder, and the copy becomes the
		        // crop input; a failed copy or storage error aborts with a toast.
		        String timeStamp = DateFormatUtils.getDateWithoutSeperator(System.currentTimeMillis());
		        String photoFileName = new StringBuilder().append(timeStamp).append(".jpg").toString();
		        
		        boolean copyResult = false;
				try {
					SDCardManager sdManager = new SDCardManager(this);
					sdManager.createFile(FolderType.PHOTO, photoFileName);
					copyResult = SDCardManager.copyFile(filePath, sdManager.getCurrentFile().getAbsolutePath());
					
					if (copyResult) {
						filePath = sdManager.getCurrentFile().getAbsolutePath();
					}
					else {
						Toast.makeText(this, "\u65e0\u6cd5\u52a0\u8f7d\u56fe\u7247", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "\u8bfb\u5199\u5b58\u50a8\u5361\u5f02\u5e38\uff0c\u65e0\u6cd5\u5904\u7406\u5934\u50cf", Toast.LENGTH_LONG)
							.show();
					return;
				} catch (NoSdCardException e) {
					e.printStackTrace();
					Toast.makeText(this, "\u672a\u53d1\u73b0\u5b58\u50a8\u5361\uff0c\u65e0\u6cd5\u5904\u7406\u5934\u50cf", Toast.LENGTH_LONG).show();
					return;
				}
	    	}
	    	else
	    	{
	    		// For the camera path, the photo is already in the file named by portraitUri,
	    		// because takePhoto set that as EXTRA_OUTPUT.
	    		filePath = portraitUri.getPath();
	    	}
	   
			// Requests a square 1:1 crop scaled to 160 by 160; its result returns as request 3,
			// handled above.
			Intent intent2 = new Intent(this, CropImage.class);
			intent2.putExtra("image-path", filePath);

			intent2.putExtra("scale", true);
			intent2.putExtra("aspectX", 1);
			intent2.putExtra("aspectY", 1);
			intent2.putExtra("outputX", 160);
			intent2.putExtra("outputY", 160);
			intent2.putExtra("scale", true);
			startActivityForResult(intent2, 3);
		}
    }
    
	@Override
	protected void onLeftBtnClick() 
	{
		super.onLeftBtnClick();
		onBackPressed();
	}

	@Override
	protected void onRightBtnClick()
	{
		super.onRightBtnClick();
		
		if (StringUtils.isEmpty(number))
		{
			showToast(R.string.register_error2);
			return;
		}
		
		if (StringUtils.isEmpty(number))
		{
			showToast(R.string.register_error2);
			return;
		}
		
		password = passwordEdit.getText().toString();
		
		if (StringUtils.isEmpty(password))
		{
			showToast(R.string.register_error3);
			return;
		}
		
		// Same 6-to-15-character rule as the other registration step.
		if (password.length() > 15 || password.length() < 6)
		{
			showToast(R.string.register_error5);
			return;
		}
		
		nickname = nicknameEdit.getText().toString();
		
	    if (progressDialog == null)
	    {
	    	progressDialog = new NonDismissProgressDialog(this);
	    }
	    progressDialog.show();
	    progressDialog.setMessage("\u6b63\u5728\u6ce8\u518c...");
	    
	    // An empty portraitPath means no cropped portrait exists, so registration skips the upload
	    // step.
	    if (StringUtils.isEmpty(portraitPath))
	    {
	    	registerWithoutPortrait();
	    }
	    else
	    {
	    	logger.info("portrait:" + portraitPath);
	    	PortraitUtils.uploadRegisterPortrait(code, number, portraitPath, new PortraitUploadCallback(this, this));
	    }
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
		clearInputs();
		inForeground = false;
	}
	

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		// Only the portrait view is handled here; other clicks are left to BaseActivity.
		switch (view.getId()) 
		{
		case R.id.register_portrait_iv:
			showPickerDialog();
			break;
		}
	}
}
