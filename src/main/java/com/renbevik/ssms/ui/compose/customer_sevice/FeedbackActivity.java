/*
 * Collects feedback text and up to five images and submits them to the service server in two
 * stages on a worker thread. Picked images are copied into a temporary directory and their copy
 * paths are kept in selectedImagePaths. ImageGridAdapter shows them, and onDestroy deletes the
 * copies still listed. submitFeedback resets uploadedImageIds and starts SubmitFeedbackTask, which
 * calls uploadImage per path, each success adding a server file id, then postFeedback, which sends
 * the text with those ids. The task reports through handler with message 0 for success and 1 for
 * failure.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.soldarex.http.CountingMultipartEntity;
import com.soldarex.http.MimeUtils;
import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//===================意见反馈界面的处理====================================
public class FeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText contentEdit;
    private GridView imageGrid;
    Button confirmButton;
    ImageGridAdapter imageAdapter;

    /**
     * User id read once in onCreate; it is part of both request URLs and is sent as the proposer.
     */
    private String account;
    private final int successWhat = 0;
    private final int failureWhat = 1;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread, and messages sent from the worker thread are handled there.
     */
    Handler handler = new FeedbackHandler(this);
    private NonDismissProgressDialog progressDialog;
    /**
     * One client built lazily by initHttpClient and reused by every upload and by the final post.
     */
    private DefaultHttpClient httpClient;

    /**
     * Raw list holding String paths of the temporary image copies; the grid, the delete listener
     * and the submit task all read or change it, and the grid stops offering an add slot once it
     * holds five.
     */
    ArrayList selectedImagePaths = new ArrayList();
    private int pickImageRequestCode = 0;

    /**
     * Server file ids of the images uploaded for the current submission, filled by uploadImage and
     * sent by postFeedback.
     */
    private JSONArray uploadedImageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mx_feedback);
        this.setRightBtnVisibility(View.INVISIBLE);
        this.setTitleText("意见反馈");
        contentEdit = (EditText) findViewById(R.id.mx_feedback_content_et);
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        imageGrid = (GridView) findViewById(R.id.mx_feedback_img_gv);
        imageAdapter = new ImageGridAdapter(this, this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);

        confirmButton = (Button) this.findViewById(R.id.mx_feedback_confirm_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        account = SMMSManager.instance.getAccountStore().getUserId();
        progressDialog = new NonDismissProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary copies still listed, whether or not the feedback was sent.
        for (String path : (ArrayList<String>) selectedImagePaths) {
            FileUtils.deleteFile(path);
        }
    }

    private void submitFeedback() {
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        String content = contentEdit.getText().toString();
        // Reset before the task starts so that ids from an earlier failed attempt are not sent
        // again.
        uploadedImageIds = new JSONArray();
        // Network calls run on a new thread; the result comes back through handler.
        new Thread(new SubmitFeedbackTask(this, content)).start();
    }

    final boolean uploadImage(String location) {
        boolean result = false;
        this.initHttpClient();
        try {
            // e.g. account "42" gives the service server URL followed by "42/feedback/img".
            String url = ServerUrls.getServiceServerUrl() + account + "/feedback/img";
            Log.e("feedback", "upload file url:" + url);
            HttpPost httpPost = new HttpPost(url);
            String mimeType = MimeUtils.getMimeType(location);
            File file = new File(location);
            // The file is sent as a single multipart part named "file" with its detected MIME
            // type, and the entity is given that part's length as its total.
            CountingMultipartEntity entity = new CountingMultipartEntity(null);
            FileBody fileBody = new FileBody(file, mimeType);
            entity.addPart("file", fileBody);
            entity.setTotalLength(fileBody.getContentLength());
            Log.e("feedback", "upload file length:" + file.length());
            httpPost.setHeader("Authorization", SSMSApplication.getMediaKey());
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.e("feedback", "getLocationRequest() ----> code:" + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(response.getEntity());
                Log.e("feedback", "getLocationRequest() ----> entity:" + resultString);
                JSONObject jobj = new JSONObject(resultString);
                // Success needs HTTP 200 and a JSON reply whose status is "ok" with a non-null
                // file-id; that id is appended to uploadedImageIds for postFeedback to send.
                if (jobj.getString("status").equals("ok") && !jobj.isNull("file-id")) {
                    uploadedImageIds.put(jobj.getString("file-id"));
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, is reported to the push manager as a
            // network error and yields false, so the task stops and reports failure.
            SMMSManager.instance.getPushManager().handleNetworkError();
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    final boolean postFeedback(String content) {
        boolean result = false;
        this.initHttpClient();
        // Same base URL and account as the image upload, without the /img suffix.
        HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl() + account + "/feedback");
        Log.e("feedback", httpPost.getURI().toString());
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("proposer", account);
            jobject.put("content", content);
            // The id array is added in its string form, so img holds text such as ["a","b"] rather
            // than a nested JSON array; with no images it is "[]".
            jobject.put("img", uploadedImageIds.toString());
            // Joins the OS release and the device model with a space.
            jobject.put("system_model", Build.VERSION.RELEASE + " " + Build.MODEL);
            jobject.put("client_version", SSMSApplication.getAppVersionName());

            httpPost.setHeader("Authorization", SSMSApplication.getMediaKey());
            httpPost.setEntity(new StringEntity(jobject.toString(), "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.e("feedback", "getLocationRequest() ----> code:" + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(response.getEntity());
                Log.e("feedback", "getLocationRequest() ----> entity:" + resultString);
                // True only for HTTP 200 whose JSON status is "ok"; any other status code, reply
                // or caught exception leaves result false.
                if (new JSONObject(resultString).getString("status").equals("ok")) {
                    result = true;
                    return result;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the shared client on first use only; later calls keep the existing one.
     */
    private void initHttpClient() {
        if (httpClient == null) {
            if (httpClient == null) {
                httpClient = new DefaultHttpClient();

                try {
                    SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), SSMSApplication.instance.getTrustStore(),
                            new DomainCertVerifier(SSMSApplication.instance.getTrustStore()));
                    // HTTPS connections use a socket factory built from the application's trust
                    // store with a domain certificate verifier, registered for port 2007; if
                    // building it throws, the exception is printed and the client is kept without
                    // this scheme.
                    httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, 2007));
                    // Turns off Expect: 100-continue so request bodies are sent without waiting
                    // for an interim reply.
                    HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the image-pick request code is handled; cancelling the
        // picker changes nothing.
        if (resultCode == RESULT_OK && requestCode == pickImageRequestCode) {
            if (null != data) {
                Uri contentUri = data.getData();
                String path = FileUtils.getPathFromUri(this, contentUri);
                // An empty path shows a pick-failed toast, and the marker value "type_not_support"
                // shows an unsupported-type toast; only other paths are kept.
                if (StringUtils.isEmpty(path)) {
                    showToast(getString(R.string.type_pick_photo_failed));
                } else {
                    if (path.equals("type_not_support")) {
                        showToast(getString(R.string.type_not_support));
                    } else {
                        // The picked image is copied into the temporary directory and the copy's
                        // path is stored, then the grid is refreshed so the new thumbnail and the
                        // add slot appear.
                        selectedImagePaths.add(SDCardManager.copyImageTo(path, SDCardManager.tempDir));
                        this.imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the confirm button is handled here after the base class; other views are left to
        // BaseActivity.
        switch (v.getId()) {
            case R.id.mx_feedback_confirm_btn:
                this.submitFeedback();
                break;
        }
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With five images there is no add slot, so every position opens that image in a viewer
        // chosen by its MIME type.
        if (selectedImagePaths.size() == 5) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(Uri.fromFile(new File((String) selectedImagePaths.get(position))), FileUtils.getMimeType((String) selectedImagePaths.get(position)));
            startActivity(intent);
        } else if (position == selectedImagePaths.size()) {
            // 获取系统的Photo应用
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // 设置类型
            intent.setType("image/*");
            // The trailing add slot, whose position equals the list size, opens the gallery
            // picker; its result returns to onActivityResult with request code 0.
            startActivityForResult(intent, this.pickImageRequestCode);
        } else {
            // Any other position is an existing image and is opened for viewing.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(Uri.fromFile(new File((String) selectedImagePaths.get(position))), FileUtils.getMimeType((String) selectedImagePaths.get(position)));
            startActivity(intent);
        }
    }
}
