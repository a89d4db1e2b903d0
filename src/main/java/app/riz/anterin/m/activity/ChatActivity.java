/*
 * Shows one chat thread, keyed by idtrans, between the logged-in merchant and a driver, and lets
 * the merchant send text or a photo taken from the gallery or the camera. The thread's identity
 * (idtrans, driver id, name, photo and push token) comes from the launch intent, and later from
 * local "Chat" broadcasts received between onResume and onStop. Blank extras never overwrite
 * stored values, and ids still missing are filled from the latest fetched message. Each successful
 * send asks the server to notify the driver (for photos, only when a setting allows it) and then
 * refetches the whole thread through getdata. Threads whose idtrans starts with "ADM-" are
 * read-only. Five seconds after onCreate, the OneSignal device id is sent to the server.
 */
package app.riz.anterin.m.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.R;
import app.riz.anterin.m.constants.BaseApp;
import app.riz.anterin.m.constants.Constants;
import app.riz.anterin.m.item.ChatItem;
import app.riz.anterin.m.json.ChatRequestJson;
import app.riz.anterin.m.json.ChatResponseJson;
import app.riz.anterin.m.json.FcmResponse;
import app.riz.anterin.m.json.SendFcmRequest;
import app.riz.anterin.m.json.UpdateTokenRequest;
import app.riz.anterin.m.json.UpdateTokenResponse;
import app.riz.anterin.m.models.ChatModel;
import app.riz.anterin.m.models.Notif;
import app.riz.anterin.m.models.User;
import app.riz.anterin.m.utils.SettingPreference;
import app.riz.anterin.m.utils.api.ServiceGenerator;
import app.riz.anterin.m.utils.api.service.MerchantService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.onesignal.OSDeviceState;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OSSubscriptionObserver so that OneSignal calls onOSSubscriptionChanged when this
 * device's push subscription changes; onCreate registers this activity as the observer.
 */
public class ChatActivity extends AppCompatActivity implements OSSubscriptionObserver {

    private RecyclerView rvChat;
    private Toolbar mtoolbar;
    /**
     * datachat is the message list from the last GetChat response. Each successful fetch replaces
     * it, and ensureChatIdentityFromMessages treats its last element as the latest message.
     */
    private Window window;private List<ChatModel> datachat;
    private ImageView imgdriver;
    private TextView namadriver;
    private TextView tanggal;
    private ImageView detailfoto,btnclose;
    private ImageView uploadimg,takecamea;
    private CardView carddetail;
    private ChatItem chatItem;
    private EditText txtpesan;
    private ImageView btnkirim;
    /**
     * idtrans keys every GetChat and KirimChat request, iddriver is the recipient, and tokendriver
     * is the push target passed to kirimnotif. Only applyChatIntentData and
     * ensureChatIdentityFromMessages assign these ids, and neither assigns a blank value.
     */
    String iddriver,tokendriver,idtrans,setnamadriver,fotodriver;
    private File file;
    /**
     * decoded holds the outgoing image after rotation and one JPEG pass at quality 20.
     * getStringImage compresses it a second time before encoding, so the image that is sent has
     * gone through JPEG twice.
     */
    Bitmap decoded;
    /**
     * Holds the JPEG bytes most recently produced by KirimGambar or getStringImage; each of them
     * overwrites it.
     */
    byte[] imageByteArray;
    private SettingPreference sp;

    /**
     * onCreate requests these all at once with request code 200. The gallery path does not rely on
     * this and checks read permission itself in check_ReadStoragepermission.
     */
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.CAMERA"};
    /**
     * Request code for the camera. The gallery uses the literal 2, and onActivityResult tells the
     * two apart by these codes.
     */
    private static final int CAMERA_PHOTO = 111;
    /**
     * The file Uri handed to the camera app as EXTRA_OUTPUT. onActivityResult reads the captured
     * photo from this field, not from the result Intent.
     */
    private Uri imageToUploadUri;
    /**
     * Set to 1 by BukaGaleri and to 0 by BukaKamera. After a successful upload, KirimGambar
     * deletes the local file only when this is 0, so picked gallery images are kept.
     */
    private int isgaleri = 0;
    /**
     * Makes registering and unregistering idempotent; without it, onStop followed by onDestroy
     * would unregister twice.
     */
    private boolean isChatReceiverRegistered = false;
    /**
     * The broadcast's extras are merged before the refetch, so getdata already uses an idtrans
     * that the broadcast may have changed.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyChatIntentData(intent);
            getdata();
        }
    };
    /**
     * Admin threads are recognised only by the case-sensitive prefix "ADM-" on idtrans. A null
     * idtrans counts as a normal thread.
     */
    private boolean isAdminThread() {
        return idtrans != null && idtrans.startsWith("ADM-");
    }

    /**
     * Only locks controls: for admin threads it disables the input and hides the send, gallery and
     * camera buttons, and nothing in this class shows them again. The null checks allow calls
     * before the views are bound.
     */
    private void applyAdminChatUiState() {
        if (!isAdminThread()) {
            return;
        }

        if (txtpesan != null) {
            txtpesan.setEnabled(false);
            txtpesan.setHint("Chat admin bersifat read-only");
        }
        if (btnkirim != null) btnkirim.setVisibility(View.GONE);
        if (uploadimg != null) uploadimg.setVisibility(View.GONE);
        if (takecamea != null) takecamea.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is captured before super.onCreate. Passing 0 clears all system UI visibility
        // flags on the decor view.
        window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        sp = new SettingPreference(this);
        // A builder with no detections set installs an empty VM policy, which replaces any
        // VM-level StrictMode checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
        try {
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OneSignal gets the context before the app id. It then prompts for push permission and
        // registers this activity as subscription observer.
        OneSignal.initWithContext(this);
        OneSignal.unsubscribeWhenNotificationsAreDisabled(false);
        OneSignal.setAppId(Constants.ONESIGNAL_APP_ID);
        OneSignal.promptForPushNotifications();
        OneSignal.addSubscriptionObserver(this);
        OneSignal.setLanguage("en");
        OneSignal.provideUserConsent(true);

        // After a fixed 5000 ms on the main looper, reads the OneSignal user id, sends it to the
        // server through UpdateOSToken and stores it with sp.updateDevice. The value is passed on
        // exactly as the SDK returns it at that moment.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                OSDeviceState device = OneSignal.getDeviceState();
                device.isSubscribed();
                String deviceid = device.getUserId();
                device.getPushToken();
                Log.d("CekDeviceSignal", "" + deviceid);
                UpdateOSToken(deviceid);
                sp.updateDevice(deviceid);
            }
        }, 5000);

        mtoolbar = findViewById(R.id.toolbar);
        txtpesan = findViewById(R.id.txtpesan);
        btnkirim = findViewById(R.id.btnkirim);
        rvChat = findViewById(R.id.inboxlist);
        imgdriver = findViewById(R.id.imgdriver);
        namadriver = findViewById(R.id.namadriver);
        tanggal = findViewById(R.id.tanggal);
        uploadimg = findViewById(R.id.uploadimg);
        takecamea = findViewById(R.id.takecamea);
        carddetail = findViewById(R.id.carddetail);
        detailfoto = findViewById(R.id.detailfoto);
        btnclose = findViewById(R.id.btnclose);
        window.setStatusBarColor(getResources().getColor(R.color.greenchat));
        btnkirim.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.greenchat)));

        // Intent data must be applied before getdata, which reads idtrans, and before the Glide
        // load below, which reads fotodriver.
        applyChatIntentData(getIntent());
        applyAdminChatUiState();

        rvChat.setHasFixedSize(true);
        rvChat.setNestedScrollingEnabled(false);
        // A GridLayoutManager with a span count of 1 lays the messages out as a single vertical
        // list.
        rvChat.setLayoutManager(new GridLayoutManager(this, 1));
        getdata();

        uploadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BukaGaleri();
            }
        });

        takecamea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BukaKamera();
            }
        });

        txtpesan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    // Enter is always consumed, even when the text is empty, so the key never
                    // inserts a newline. While a text send is pending, the button is disabled
                    // and Enter sends nothing.
                    if (!btnkirim.isEnabled()) {
                        return true;
                    }
                    // The two checks are equivalent, because only the empty string equals ""
                    // ignoring case. Text made only of whitespace passes here, and SendChat then
                    // rejects it after trimming.
                    if (!txtpesan.getText().toString().isEmpty() && !txtpesan.getText().toString().equalsIgnoreCase("")) {
                        SendChat();
                    } else {
                        Toast.makeText(ChatActivity.this, "Pesan Tidak Boleh Kosong", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // Unlike the Enter handler, this does not test btnkirim.isEnabled(); while SendChat has
        // the button disabled, the view itself does not deliver clicks.
        btnkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtpesan.getText().toString().isEmpty() && !txtpesan.getText().toString().equalsIgnoreCase("")) {
                    SendChat();
                } else {
                    Toast.makeText(ChatActivity.this, "Pesan Tidak Boleh Kosong", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Loads the driver photo by appending fotodriver to a fixed base path; with no "foto"
        // extra the text "null" is appended. A new time-based signature together with
        // skipMemoryCache makes each load miss the caches. The image is decoded at most 512x512
        // and circle-cropped. Both listener callbacks return false, so Glide goes on with its
        // normal placeholder and target handling.
        Glide.with(this)
                .asBitmap()
                .load("https://media.example/images/fotodriver/"+fotodriver)
                .circleCrop()
                .apply(RequestOptions
                        .skipMemoryCacheOf(true)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .override(512,512))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(new RequestOptions().placeholderOf(R.drawable.nopicture))
                .apply(new RequestOptions()
                        .skipMemoryCacheOf(true)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(imgdriver);

        // The header shows the driver name and the current date and time, as day, full Indonesian
        // month name and year followed by 24-hour HH:mm. When the thread has no messages,
        // getdata's response arrives after onCreate returns and replaces this text.
        namadriver.setText(setnamadriver);
        Locale locale = new Locale("id","ID");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy",locale);
        String currentDate = dateFormat.format(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",locale);
        String time = simpleDateFormat.format(new Date());

        tanggal.setText(currentDate+" "+time);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The registration lasts from onResume to onStop, so only "Chat" broadcasts sent while the
        // activity is in that state reach messageReceiver.
        registerChatReceiverIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterChatReceiverIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the unregister done in onStop; the flag makes this second call a no-op.
        unregisterChatReceiverIfNeeded();
    }

    /**
     * When read permission is missing, this only requests it and returns, so the user has to tap
     * again after granting. Request code 2 is matched in onActivityResult.
     */
    private void BukaGaleri() {
        if (isAdminThread()) {
            Toast.makeText(this, "Chat admin bersifat read-only.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (check_ReadStoragepermission()) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // Set before the picker starts, so that KirimGambar later keeps the picked file
            // instead of deleting it.
            isgaleri = 1;
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 2);
        }
    }

    private void BukaKamera() {
        if (isAdminThread()) {
            Toast.makeText(this, "Chat admin bersifat read-only.", Toast.LENGTH_SHORT).show();
            return;
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        isgaleri = 0;
        // Builds a 20-letter lowercase name. nextFloat() lies in [0,1), and multiplying by 26 and
        // truncating gives 0..25, which is added to 97. For example, 0.5f gives 97 + 13 = 110,
        // which is 'n'.
        int leftLimit = 97; // 'a'
        int rightLimit = 122; // 'z'
        int targetStringLength = 20;
        Random random = new Random();
        StringBuilder buffer = new StringBuilder(targetStringLength);
        for (int i = 0; i < targetStringLength; i++) {
            int randomLimitedInt = leftLimit + (int)
                    (random.nextFloat() * (rightLimit - leftLimit + 1));
            buffer.append((char) randomLimitedInt);
        }
        String generatedString = buffer.toString();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The assignment inside the call also stores the target in file. The camera app writes the
        // photo to this DCIM path, and KirimGambar deletes it after a successful upload because
        // isgaleri is 0.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile( file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), generatedString+".jpg")));
        imageToUploadUri = Uri.fromFile(file);
        startActivityForResult(intent,CAMERA_PHOTO);
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it requests it with
     * Constants.permission_Read_data and returns false at once, without waiting for the answer.
     * Any exception from requestPermissions is printed and then rethrown.
     */
    private boolean check_ReadStoragepermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            try {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.permission_Read_data);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            return false;
        }
    }

    /**
     * A file Uri, as a camera capture has, is its own path. Otherwise it returns "Not found" when
     * the query yields no row or a null value. The ExifInterface
     * constructor then throws an IOException, which KirimGambar catches, so the image is sent
     * without rotation.
     */
    public String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if(cursor != null){
            // Only the first row is read. A missing row or a null DATA value leaves result null,
            // which falls through to the "Not found" branch.
            if ( cursor.moveToFirst() ) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        if(result == null) {
            result = "Not found";
        }
        return result;
    }

    /**
     * Overwrites imageByteArray as a side effect. The JPEG quality is fixed at 20, and
     * Base64.DEFAULT wraps the output into lines.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG,20, baos);
        imageByteArray = baos.toByteArray();
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Decodes the full image, rotates it according to its EXIF orientation, re-encodes it, and
     * sends it through KirimChat with an empty pesan. The thread identity and merchant checks run
     * only after all this image work, so a failed check discards the processed bitmap.
     */
    private void KirimGambar(Uri selectedImage) {
        if (isAdminThread()) {
            Toast.makeText(this, "Chat admin bersifat read-only.", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap imagebitmap = null;
        InputStream imageStream = null;
        try {
            // A FileNotFoundException is only printed. The null-bitmap check below then ends the
            // send with a toast.
            imageStream = getContentResolver().openInputStream(Objects.requireNonNull(selectedImage));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        imagebitmap = BitmapFactory.decodeStream(imageStream);
        if (imageStream != null) {
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (imagebitmap == null) {
            Toast.makeText(ChatActivity.this, "Gagal mengirim pesan.", Toast.LENGTH_SHORT).show();
            return;
        }
        String imagePath = getPath(selectedImage);
        Matrix matrix = new Matrix();
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the 90, 180 and 270 degree orientations add a rotation; mirrored or unknown
            // values keep the identity matrix. For example, ROTATE_90 on a 4000x3000 bitmap makes
            // createBitmap return a 3000x4000 bitmap.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap rotatedBitmap = Bitmap.createBitmap(imagebitmap, 0, 0, imagebitmap.getWidth(), imagebitmap.getHeight(), matrix, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG,20, baos);
        imageByteArray = baos.toByteArray();
        // decoded is read back from the quality-20 bytes, so what getStringImage encodes is the
        // already-compressed image.
        decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

        User getData = BaseApp.getInstance(this).getLoginUser();
        if (getData == null) {
            Toast.makeText(ChatActivity.this, "Sesi login tidak valid.", Toast.LENGTH_SHORT).show();
            return;
        }
        String idMerchant = resolveMerchantId(getData);
        if (idMerchant == null || idMerchant.trim().isEmpty()) {
            Toast.makeText(ChatActivity.this, "ID merchant tidak ditemukan.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Before giving up, fills a blank idtrans or iddriver from the latest loaded message.
        ensureChatIdentityFromMessages();
        if (isNullOrEmpty(idtrans) || isNullOrEmpty(iddriver)) {
            Toast.makeText(ChatActivity.this, "Data chat tidak lengkap.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each request builds its service with the login phone number and password.
        MerchantService svc = ServiceGenerator.createService(MerchantService.class, getData.getNoTelepon(), getData.getPassword());
        ChatRequestJson param = new ChatRequestJson();
        param.setIdtrans(idtrans);
        param.setIddriver(iddriver);
        param.setIdmerchant(idMerchant);
        // An empty pesan marks a photo message. getdata's click handler uses the same rule and
        // opens the photo overlay only for messages with an empty pesan. Level "0" and type "101"
        // are the same for text and photo sends.
        param.setPesan("");
        param.setLevel("0");
        param.setFotochat(getStringImage(decoded));
        param.setTitle(getData.getNamamerchant());
        param.setType("101");
        svc.KirimChat(param).enqueue(new Callback<ChatResponseJson>() {
            @Override
            public void onResponse(Call<ChatResponseJson> call, Response<ChatResponseJson> response) {
                if (response.isSuccessful()) {
                    // For photo sends, the driver is notified only when slot 12 of sp.getSetting()
                    // equals "Firebase" ignoring case. Text sends in SendChat always notify.
                    if (sp.getSetting()[12].equalsIgnoreCase("Firebase")) {
                        Notif n = new Notif();
                        n.message = "Ada Pesan Dari Merchant";
                        n.title = "Pesan";
                        n.type = 100;
                        kirimnotif(tokendriver, n);
                    }
                    Log.d("SendChat", response.body().getMessage());
                    txtpesan.setText("");
                    txtpesan.clearFocus();
                    getdata();
                    // For a camera capture, selectedImage is a file Uri, so getPath() returns a
                    // plain filesystem path and HapusFile takes its File branch. A failed upload
                    // keeps the file and only logs.
                    if (isgaleri == 0) {
                        HapusFile(selectedImage.getPath());
                    }
                }
            }
            @Override
            public void onFailure(Call<ChatResponseJson> call, Throwable t) {
                Log.e("SendChat", t.getMessage());
            }
        });
    }

    public void HapusFile(String stringImageUrl) {
        if (stringImageUrl.startsWith("content://")) {
            ContentResolver ct = getContentResolver();
            ct.delete(Uri.parse(stringImageUrl),null,null);
        } else {
            File fileToDelete = new File(stringImageUrl);
            if (fileToDelete.exists()) {
                if (fileToDelete.delete()) {
                    Log.e("HapusFile","File deleted.");
                } else {
                    Log.e("HapusFile","Failed to delete file!");
                }
            } else {
                Log.e("HapusFile","File not exist!");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request checks are independent, and results other than RESULT_OK are ignored.
        // The gallery Uri comes from the result Intent.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            KirimGambar(data.getData());
        }

        if(requestCode == CAMERA_PHOTO && resultCode == RESULT_OK){
            if(imageToUploadUri != null){
                // The camera photo is read from the Uri that BukaKamera stored before launching
                // the capture.
                KirimGambar(imageToUploadUri);
            }else{
                Toast.makeText(this,"Error while capturing Image",Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Checks run in this order: admin thread, login, non-blank trimmed text, thread identity,
     * merchant id. The text is trimmed before sending, so "  hi " goes out as "hi".
     */
    private void SendChat() {
        if (isAdminThread()) {
            Toast.makeText(this, "Chat admin bersifat read-only.", Toast.LENGTH_SHORT).show();
            return;
        }
        User getData = BaseApp.getInstance(this).getLoginUser();
        if (getData == null) {
            Toast.makeText(ChatActivity.this, "Sesi login tidak valid.", Toast.LENGTH_SHORT).show();
            return;
        }
        String idMerchant = resolveMerchantId(getData);
        final String message=txtpesan.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(ChatActivity.this, "Pesan Tidak Boleh Kosong", Toast.LENGTH_SHORT).show();
            return;
        }

        ensureChatIdentityFromMessages();
        if (isNullOrEmpty(idtrans) || isNullOrEmpty(iddriver)) {
            Toast.makeText(ChatActivity.this, "Data chat tidak lengkap.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (idMerchant == null || idMerchant.trim().isEmpty()) {
            Toast.makeText(ChatActivity.this, "ID merchant tidak ditemukan.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled only after every check has passed and re-enabled in both callbacks. Until the
        // server answers, clicks are not delivered and Enter is swallowed.
        btnkirim.setEnabled(false);
        MerchantService svc = ServiceGenerator.createService(MerchantService.class, getData.getNoTelepon(), getData.getPassword());
        ChatRequestJson param = new ChatRequestJson();
        param.setIdtrans(idtrans);
        param.setIddriver(iddriver);
        param.setIdmerchant(idMerchant);
        param.setPesan(message);
        param.setLevel("0");
        param.setFotochat("0");
        param.setTitle(getData.getNamamerchant());
        param.setType("101");
        svc.KirimChat(param).enqueue(new Callback<ChatResponseJson>() {
            @Override
            public void onResponse(Call<ChatResponseJson> call, Response<ChatResponseJson> response) {
                btnkirim.setEnabled(true);
                if (response.isSuccessful()) {
                // Text sends always notify the driver, and the message itself becomes the
                // notification text.
                Notif n = new Notif();
                n.message = message;
                n.title = "Pesan";
                n.type = 100;
                kirimnotif(tokendriver, n);
                Log.d("SendChat", response.body().getMessage());
                txtpesan.setText("");
                txtpesan.clearFocus();
                getdata();
                } else {
                    Toast.makeText(ChatActivity.this, "Gagal mengirim pesan.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ChatResponseJson> call, Throwable t) {
                btnkirim.setEnabled(true);
                Log.e("SendChat", t.getMessage());
                Toast.makeText(ChatActivity.this, "Gagal mengirim pesan.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prefers id_merchant, falls back to id, and otherwise returns an empty string; values made
     * only of whitespace count as missing. Callers treat the empty result as "not found".
     */
    private String resolveMerchantId(User user) {
        if (user == null) {
            return "";
        }
        if (user.getId_merchant() != null && !user.getId_merchant().trim().isEmpty()) {
            return user.getId_merchant();
        }
        if (user.getId() != null && !user.getId().trim().isEmpty()) {
            return user.getId();
        }
        return "";
    }

    /**
     * Whitespace counts as empty; for example, "  " returns true.
     */
    private boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Merges extras into the current identity. Each non-blank extra overwrites its field, and a
     * missing or blank one keeps the old value, so a broadcast that carries only idtrans keeps the
     * driver name and token. The driver id is read from "id", falling back to "iddriver".
     * fotodriver is only stored here, because the avatar is loaded only in onCreate.
     */
    private void applyChatIntentData(Intent intent) {
        if (intent == null) {
            return;
        }

        String newIdTrans = intent.getStringExtra("idtrans");
        String newIdDriver = intent.getStringExtra("id");
        if (isNullOrEmpty(newIdDriver)) {
            newIdDriver = intent.getStringExtra("iddriver");
        }
        String newNamaDriver = intent.getStringExtra("nama");
        String newFotoDriver = intent.getStringExtra("foto");
        String newTokenDriver = intent.getStringExtra("token");

        if (!isNullOrEmpty(newIdTrans)) {
            idtrans = newIdTrans;
        }
        if (!isNullOrEmpty(newIdDriver)) {
            iddriver = newIdDriver;
        }
        if (!isNullOrEmpty(newNamaDriver)) {
            setnamadriver = newNamaDriver;
            if (namadriver != null) {
                namadriver.setText(newNamaDriver);
            }
        }
        if (!isNullOrEmpty(newFotoDriver)) {
            fotodriver = newFotoDriver;
        }
        if (!isNullOrEmpty(newTokenDriver)) {
            tokendriver = newTokenDriver;
        }
        applyAdminChatUiState();
    }

    /**
     * Only fills fields that are blank and never replaces an id that is already set.
     */
    private void ensureChatIdentityFromMessages() {
        if (datachat == null || datachat.isEmpty()) {
            return;
        }
        ChatModel latest = datachat.get(datachat.size() - 1);
        if (latest == null) {
            return;
        }

        if (isNullOrEmpty(idtrans) && !isNullOrEmpty(latest.getIdtrans())) {
            idtrans = latest.getIdtrans();
        }
        if (isNullOrEmpty(iddriver) && !isNullOrEmpty(latest.getIddriver())) {
            iddriver = latest.getIddriver();
        }
    }

    private void registerChatReceiverIfNeeded() {
        if (isChatReceiverRegistered) {
            return;
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("Chat"));
        isChatReceiverRegistered = true;
    }

    private void unregisterChatReceiverIfNeeded() {
        if (!isChatReceiverRegistered) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        isChatReceiverRegistered = false;
    }

    /**
     * Fetches the whole thread for idtrans and builds a new adapter on every success. A logged-in
     * user is required, because its phone number and password are read directly.
     */
    private void getdata(){
        MerchantService svc = ServiceGenerator.createService(MerchantService.class,BaseApp.getInstance(this).getLoginUser().getNoTelepon(),BaseApp.getInstance(this).getLoginUser().getPassword());
        ChatRequestJson param = new ChatRequestJson();
        param.setIdtrans(idtrans);
        svc.GetChat(param)
                .enqueue(new Callback<ChatResponseJson>() {
                    @Override
                    public void onResponse(Call<ChatResponseJson> call, final Response<ChatResponseJson> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // A null data list sets datachat to null and returns, leaving the
                                // screen unchanged.
                                datachat = response.body().getData();
                                if (datachat == null) return;
                                Log.d("GetChat",idtrans);
                                // Runs after every fetch, so a screen opened without ids can still
                                // send once any message has loaded.
                                ensureChatIdentityFromMessages();
                                // An empty thread hides the list and replaces the header date with
                                // a notice.
                                if(datachat.isEmpty()){
                                    rvChat.setVisibility(View.GONE);
                                    tanggal.setText("Tidak Ada Chat Terbaru");
                                }else{
                                    rvChat.setVisibility(View.VISIBLE);
                                    chatItem = new ChatItem(ChatActivity.this, datachat, R.layout.list_chat, new ChatItem.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(ChatModel chatdata) {

                                            // Both checks test for an empty pesan, which marks a
                                            // photo message; only those messages open the overlay.
                                            // The close listener is attached again on each such
                                            // click.
                                            if (chatdata.getPesan().equalsIgnoreCase("") || chatdata.getPesan().isEmpty()) {
                                                carddetail.setVisibility(View.VISIBLE);
                                                Glide.with(ChatActivity.this)
                                                        .asBitmap()
                                                        .load("https://media.example/images/chat/" + chatdata.getFotochat())
                                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                                                        .apply(new RequestOptions().placeholderOf(R.drawable.nopicture))
                                                        .into(detailfoto);

                                                btnclose.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        carddetail.setVisibility(View.GONE);
                                                    }
                                                });
                                            }

                                            Log.d("klikChat", chatdata.getFotochat());
                                        }
                                    });
                                    // setHasStableIds has to come before setAdapter, since it
                                    // cannot change once an adapter has observers; this order
                                    // respects that.
                                    chatItem.setHasStableIds(true);
                                    rvChat.setAdapter(chatItem);
                                    chatItem.notifyDataSetChanged();
                                    // Scrolls toward the end of the list so that the latest
                                    // message is shown.
                                    rvChat.smoothScrollToPosition(chatItem.getItemCount());
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ChatResponseJson> call, Throwable t) {
                        Log.e("GetChat", t.getMessage());
                    }
                });
    }

    /**
     * Asks the server through chatnotif to push notif to regIDTujuan. The request carries
     * notif.message again as notifikasi, along with the merchant name, photo, id and idtrans. It
     * does nothing without a login user, and results are only logged.
     */
    private void kirimnotif(String regIDTujuan, Notif notif) {
        User getData = BaseApp.getInstance(this).getLoginUser();
        if (getData != null) {
            MerchantService svc = ServiceGenerator.createService(MerchantService.class, getData.getNoTelepon(), getData.getPassword());
            SendFcmRequest param = new SendFcmRequest();
            param.setId(getData.getId());
            param.setIdtrans(idtrans);
            param.setToken(regIDTujuan);
            param.setData(notif);
            param.setTitle("Pesan");
            param.setNotifikasi(notif.message);
            param.setNama(getData.getNamamerchant());
            param.setFoto(getData.getFoto_merchant());
            // Tipe "100" is the same value that callers set in notif.type.
            param.setTipe("100");
            svc.chatnotif(param)
                    .enqueue(new Callback<FcmResponse>() {
                        @Override
                        public void onResponse(Call<FcmResponse> call, Response<FcmResponse> response) {
                            if (response.isSuccessful()) {
                                Log.d("ResultFCM", response.body().getMessage());
                            }
                        }
                        @Override
                        public void onFailure(Call<FcmResponse> call, Throwable t) {
                            Log.e("ResultFCM", t.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges){
        // Only logs: a change from unsubscribed to subscribed logs a success line, and every
        // change logs the full state.
        if (!stateChanges.getFrom().isSubscribed() &&
                stateChanges.getTo().isSubscribed()) {
            // get player ID
            stateChanges.getTo().getUserId();
            Log.d("Cekuserid","You've successfully subscribed to push notifications!");

        }
        Log.i("Debug", "onOSSubscriptionChanged: " + stateChanges);
    }

    /**
     * Sends the device id with the login user's getId_merchant(), without resolveMerchantId's
     * fallback to getId(). A login user is required, and the outcome is only logged.
     */
    private void UpdateOSToken(final String token) {
        MerchantService userService = ServiceGenerator.createService(MerchantService.class, BaseApp.getInstance(this).getLoginUser().getNoTelepon(), BaseApp.getInstance(this).getLoginUser().getPassword());
        UpdateTokenRequest param = new UpdateTokenRequest();
        param.setId(BaseApp.getInstance(this).getLoginUser().getId_merchant());
        param.setToken(token);

        userService.updateostoken(param)
                .enqueue(new Callback<UpdateTokenResponse>() {
                    @Override
                    public void onResponse(Call<UpdateTokenResponse> call, Response<UpdateTokenResponse> response) {
                        if (response.isSuccessful()) {

                            Log.d("UpdateOSToken",response.body().getMessage()+","+token);
                        }
                    }
                    @Override
                    public void onFailure(Call<UpdateTokenResponse> call, Throwable t) {

                        Log.e("UpdateOSToken",t.getMessage());
                    }
                });
    }

}
