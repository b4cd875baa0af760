/*
 * Lets the signed-in user view and edit their own profile: portrait, nickname and number, with
 * shortcuts to their QR code and to sending their profile as a contact card. onCreate loads the
 * number from the account store, the nickname from the matching CardRecord and the portrait id
 * from the application, then fills the views. A portrait change runs as a chain of activity
 * results: a gallery pick or camera shot (requests 1 and 2) produces a file path, which is passed
 * to CropImage (request 3). The cropped file is then shown and handed to PortraitUtils for upload.
 * The title bar's right button toggles a popup menu whose only wired item starts sendContactCard.
 */
package com.renbevik.ssms.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarex.changliao.utils.DateFormatUtils;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.cropimage.CropImage;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.storage.FolderType;
import com.renbevik.ssms.storage.NoSdCardException;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.mine.MineQRCodeActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every row in the layout and for the popup menu item,
 * then sends each click to its handler by view id.
 */
public class SettingsInformateActivity extends BaseActivity implements View.OnClickListener {

    Logger logger = new Logger("SettingsInformateActivity", true);

    ImageView portraitView;
    TextView nickNameView;
    private TextView numberView;

    /**
     * Stays empty when no CardRecord exists for the account number, so the nickname view and the
     * sent card both carry an empty name.
     */
    String nickName = "";
    String number = "";
    private String portraitId = "";

    private PopupWindow popMenu;

    /**
     * File Uri the camera was told to write into. The request-2 branch of onActivityResult reads
     * its path, so it must be set through setCameraUri before that result arrives. It is saved and
     * restored across recreation.
     */
    private Uri cameraUri = null;
    private boolean cropping = false;

    private void showPhotoSourceDialog() {
        // InformateClickListener receives this activity, so the item chosen in the dialog can call
        // back into pickImageFromGallery or takePhoto.
        DialogHelper.showItemsDialog("选取照片方式", new String[] { "从照片库中选取", "拍摄" }, new InformateClickListener(this),
                SettingsInformateActivity.this);
    }

    /**
     * Lets code outside this class, such as the photo-source listener, store the Uri that
     * takePhoto returns.
     */
    void setCameraUri(Uri uri) {
        cameraUri = uri;
    }

    private void showPopMenu(View anchor) {
        // The popup is built once and then reused; later calls only show or hide it.
        if (popMenu == null) {
            LayoutInflater inflater = getLayoutInflater();
            View contentView = inflater.inflate(R.layout.mx_settings_informate_popmenu, null, false);

            View recoveryCenter = contentView.findViewById(R.id.settings_informate_send_card_tv);
            recoveryCenter.setOnClickListener(this);

            popMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            popMenu.setOutsideTouchable(true);
            popMenu.setTouchable(true);
            // Giving the PopupWindow a background is what lets outside touches and the back key
            // dismiss it on older Android releases.
            popMenu.setBackgroundDrawable(new BitmapDrawable());
        }

        // Each press of the right title button toggles the menu, so a second press closes it.
        if (popMenu.isShowing()) {
            dismissPopMenu();
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Places the menu at the top-right of the screen, inset by the padding dimension. Its
            // vertical position is the anchor's screen y plus the title height, so an anchor at
            // y=50 with a 48px title puts the menu top at 98.
            popMenu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                    getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right),
                    location[1]+getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
        }
    }

    private void uploadPortrait(String portrait) {
        // The callback receives the local portrait path along with this activity.
        PortraitUtils.uploadAccountPortrait(portrait, new PortraitUploadCallback(this, this, portrait));
    }

    private String getPathFromUri(Uri uri) {
        String path = "";
        if (!uri.toString().matches("^content:.*")) {
            path = uri.getPath();
        } else {

            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
                return null;
            }
            path = actualimagecursor.getString(actual_image_column_index);
        }

        return path;
    }

    private void dismissPopMenu() {
        if (popMenu != null && popMenu.isShowing()) {
            logger.debug("popMenu dismiss");
            popMenu.dismiss();
        }
    }

    private void sendContactCard() {
        // A JSONException is only printed, so the card may then be sent with just the fields that
        // were set before the failure.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("portraitId", portraitId);
            jObj.put("number", number);
            jObj.put("name", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent in = new Intent(SettingsInformateActivity.this, PickContactsActivity.class);
        // Mode 1, together with the forward_message list holding a single CONTACT attachment,
        // makes the contact picker forward this card to the contacts the user chooses.
        in.putExtra("mode", 1);
        ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
        list.add(new AttachmentInfo(jObj.toString(), MessageType.CONTACT.ordinal()));
        in.putExtra("forward_message", list);
        startActivity(in);
    }

    private void showNickDialog() {
        DialogHelper
                .showEditDialog("设置昵称", "昵称", "确定", new NicknameInputListener(SettingsInformateActivity.this), "取消",
                        new DismissDialogListener(SettingsInformateActivity.this), SettingsInformateActivity.this);
    }

    /**
     * The request code is chosen by the caller and must be 1 so that onActivityResult treats the
     * result as a gallery pick.
     */
    public void pickImageFromGallery(int request) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        cropping = false;
        startActivityForResult(intent, request);
    }

    /**
     * Creates a timestamp-named .jpg in the photo folder and asks the camera app to write into it.
     * Returns that file's Uri, or null after a storage error, a missing SD card or a missing
     * camera app. In those cases no activity is started.
     */
    public Uri takePhoto(int request) {
        long now = System.currentTimeMillis();
        String dateTime = DateFormatUtils.getDateWithoutSeperator(now);
        String filename = String.format("%s.jpg", dateTime);
        try {
            SDCardManager manager = new SDCardManager(this);
            manager.createFile(FolderType.PHOTO, filename);
            Uri imageUri = Uri.fromFile(manager.getCurrentFile());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
            cropping = false;
            startActivityForResult(intent, request);
            return imageUri;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSdCardException e) {
            Toast.makeText(SettingsInformateActivity.this, "未发现存储卡，无法拍摄照片", Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SettingsInformateActivity.this, "未发现照相机，无法拍摄照片", Toast.LENGTH_LONG).show();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any step stop the chain here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // request codes: 1 = picked from gallery, 2 = taken by camera, 3 = cropped image
        if (requestCode == 3) {
            // The crop screen returns the cropped file's path in the Intent action string rather
            // than as data.
            String cropedPath = data.getAction();
            logger.debug("cropped file path: " + cropedPath);
            portraitView.setImageURI(Uri.fromFile(new File(cropedPath)));
            uploadPortrait(cropedPath);
        } else if (requestCode == 1 || requestCode == 2) {
            String path = null;
            if (requestCode == 1) {
                Uri uri = data.getData();
                // A file-scheme Uri already holds a usable path; any other scheme goes through the
                // MediaStore lookup.
                if (uri.getScheme().equalsIgnoreCase("file")) {
                    path = uri.getPath();
                } else {
                    path = getPathFromUri(uri);
                }
                if (path == null) {
                    Toast.makeText(SettingsInformateActivity.this, "无法加载图片", Toast.LENGTH_LONG).show();
                    return;
                }
                // Copies the picked image into a new timestamp-named file in the app's photo
                // folder, so the crop step always works on a file of its own rather than on the
                // gallery original.
                long now = System.currentTimeMillis();
                String dateTime = DateFormatUtils.getDateWithoutSeperator(now);
                String filename = String.format("%s.jpg", dateTime);
                try {
                    SDCardManager manager = new SDCardManager(this);
                    manager.createFile(FolderType.PHOTO, filename);
                    if (!SDCardManager.copyFile(path, manager.getCurrentFile().getAbsolutePath())) {
                        Toast.makeText(SettingsInformateActivity.this, "无法加载图片", Toast.LENGTH_LONG).show();
                        return;
                    }
                    path = manager.getCurrentFile().getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(SettingsInformateActivity.this, "读写存储卡异常，无法处理头像", Toast.LENGTH_LONG).show();
                    return;
                } catch (NoSdCardException e) {
                    e.printStackTrace();
                    Toast.makeText(SettingsInformateActivity.this, "未发现存储卡，无法处理头像", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // For a camera shot the image is already in the file created by takePhoto, so no
                // copy is made.
                path = cameraUri.getPath();
            }

            Intent intent = new Intent(this, CropImage.class);

            intent.putExtra("image-path", path);
            intent.putExtra("scale", true);
            // A 1:1 aspect ratio with 640x640 output makes every portrait square and the same
            // size.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
            intent.putExtra("scale", true);
            logger.debug("crop file path: " + path);
            cropping = true;
            // The cropped result comes back as request 3, which shows the new portrait and starts
            // the upload.
            startActivityForResult(intent, 3);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first, before this screen's own handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settings_informate_portrait_layout:
                showPhotoSourceDialog();
                break;
            case R.id.settings_informate_nick_layout:
                showNickDialog();
                break;
            case R.id.mx_settings_informate_qr_code_tv:
                startActivity(new Intent(SettingsInformateActivity.this, MineQRCodeActivity.class));
                break;
            case R.id.mx_settings_informate_sign_layout:
                // This row has no action yet beyond a placeholder toast.
                showToast("developing...");
                break;
            case R.id.settings_informate_send_card_tv:
                sendContactCard();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before anything else, so a camera result delivered to a recreated activity
            // can still find the photo file.
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        setContentView(R.layout.mx_settings_informate);
        setTitleText("个人信息");
        setRightBtnSrc(R.drawable.mx_title_more_btn);

        number = SMMSManager.instance.getAccountStore().getUserId();
        CardRecord record = CardRecord.findByNumber(number);
        if (record != null) {
            nickName = record.getNick();
        }
        portraitId = SSMSApplication.getPortrait();

        findViewById(R.id.settings_informate_portrait_layout).setOnClickListener(this);
        findViewById(R.id.mx_settings_informate_qr_code_tv).setOnClickListener(this);
        findViewById(R.id.settings_informate_nick_layout).setOnClickListener(this);
        findViewById(R.id.mx_settings_informate_sign_layout).setOnClickListener(this);

        portraitView = (ImageView) findViewById(R.id.settings_informate_portrait_iv);
        nickNameView = (TextView) findViewById(R.id.settings_informate_nick_tv);
        numberView = (TextView) findViewById(R.id.settings_informate_number_tv);

        // A portrait is drawn only when an id is stored and its file exists on disk; otherwise the
        // layout's default image stays.
        if (!StringUtils.isEmpty(portraitId)) {
            String path = PortraitUtils.portraitFilePath(SMMSManager.instance.getAccountStore().getUserId(), portraitId);
            logger.debug("portrait file path: " + path);

            if (new File(path).exists()) {
                portraitView.setImageURI(Uri.fromFile(new File(path)));
            }
        }
        nickNameView.setText(nickName);
        numberView.setText(number);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the pending camera file survives if the system destroys this activity
        // while the camera app is open.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // The title bar's right button is the popup's anchor, which sets the menu's vertical
        // position.
        showPopMenu(findViewById(R.id.mx_title_right_ib));
    }
}
