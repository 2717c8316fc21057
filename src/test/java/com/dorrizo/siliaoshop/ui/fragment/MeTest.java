/*
 * Robolectric tests that drive the app's Me tab and the profile screens behind it as a member or a
 * distributor account, checking what is shown and what the server ends up storing. openMe logs in
 * through AppTest's launchAs and taps the Me tab, and most tests start from it. serverUser reads
 * the profile back over HTTP with the voucher the app holds, so a test can compare the server's
 * copy before and after a submit. The edits made here change the server's data for the accounts
 * used.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.ui.activity.MainActivity;
import com.dorrizo.siliaoshop.ui.activity.PersonalDataActivity;
import com.dorrizo.siliaoshop.ui.activity.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MeTest extends AppTest {

    /** Stands in for the system's media store, which Robolectric lacks: a file it scans keeps its file uri. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Whatever method is named and whatever extras are passed, the answer carries
         * Uri.fromFile(arg) under EXTRA_STREAM, so a caller that hands over a file path gets a
         * file uri for that same path back.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining overrides store nothing: query, getType and insert give null, and delete
         * and update report 0 rows.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns the MainActivity after the Me tab has been tapped, so its views can be read straight
     * away.
     */
    private MainActivity openMe(String phone, String password) {
        MainActivity main = launchAs(phone, password);
        click(main, R.id.main_me);
        return main;
    }

    /** Drags the view down by a finger, far enough to release into a refresh. */
    private void pullDown(View v) {
        // Every event uses the same time t for both down time and event time. The finger starts at
        // y=100 and moves in 40-pixel steps from 120 to 1000, which is 23 moves, then lifts at
        // 1000, a drag of 900 pixels.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1000; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The main looper is advanced by one second so delayed work started by the release runs
        // before settle is called.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        settle();
    }

    /** The logged-in user as the server hands it out. */
    private JSONObject serverUser() throws Exception {
        // The Voucher header carries UserRelated.voucher, so the answer describes whichever
        // account the app is logged in as at that moment.
        Request request = new Request.Builder().url("https://app.shop.example/api/User/GetUserInfo")
                .header("Voucher", UserRelated.voucher).build();
        // try-with-resources closes the response once the body has been read. Only the Data object
        // of the JSON answer is returned.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("Data");
        }
    }

    @Test
    public void memberSeesVipBlockAndEditedDataAfterPullDown() {
        MainActivity main = openMe(MEMBER, MEMBER_PASSWORD);
        // For a member, only the VIP block is visible, and both the distributor layout and the
        // memder layout are gone.
        assertEquals("VIP会员", text(main, R.id.me_icon_taye));
        assertEquals("张三", text(main, R.id.me_icon_name));
        assertEquals("1000.0", text(main, R.id.me_icon_vip_amount_moeny));
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_icon_vip_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.me_icon_distributor_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.me_icon_memder_layout).getVisibility());

        click(main, R.id.me_icon_mypage_layot);
        PersonalDataActivity data = next(main, PersonalDataActivity.class);
        assertEquals("广东深圳南山区", text(data, R.id.personal_address_et));
        // An empty stock number is the first check to fail, so the toast names that field.
        type(data, R.id.personal_number_et, "");
        click(data, R.id.personal_edit_submit);
        assertEquals("请输入存栏量", toast());
        type(data, R.id.personal_types_et, "养牛");
        type(data, R.id.personal_address_et, "湖南衡阳");
        type(data, R.id.personal_number_et, "350");
        click(data, R.id.personal_edit_submit);
        assertEquals("请输入银行名称", toast()); // the member has no bank data yet
        type(data, R.id.personal_bankname_et, "中国银行");
        type(data, R.id.personal_banchname_et, "衡阳支行");
        type(data, R.id.personal_banknumber_et, "6216600000000000001");
        click(data, R.id.personal_edit_submit);
        assertEquals("修改成功", toast());
        // After a successful save, the form closes itself.
        assertTrue(data.isFinishing());

        // Me still shows the old location at this point. Only the pull-down refresh brings in the
        // saved address.
        assertEquals("广东深圳南山区", text(main, R.id.me_icon_location));
        pullDown(main.findViewById(R.id.me_scrollview));
        assertEquals("湖南衡阳", text(main, R.id.me_icon_location));

        // Back on Me, which refreshes; the form opened again shows what was saved.
        backTo(main);
        click(main, R.id.me_icon_mypage_layot);
        data = next(main, PersonalDataActivity.class);
        assertEquals("养牛", text(data, R.id.personal_types_et));
        assertEquals("湖南衡阳", text(data, R.id.personal_address_et));
        assertEquals("350", text(data, R.id.personal_number_et));
    }

    @Test
    public void distributorSeesDistributorBlockAndWithdrawRow() {
        MainActivity main = openMe(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // For a distributor, the distributor block and the memder layout are visible, and the VIP
        // block is hidden.
        assertEquals("VIP服务商", text(main, R.id.me_icon_taye));
        assertEquals("李四", text(main, R.id.me_icon_name));
        assertEquals("520.0", text(main, R.id.me_icon_amount_moeny));
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_icon_distributor_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.me_icon_vip_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_icon_memder_layout).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and encodes the pictures for real
    public void photoOrAlbumPictureIsCroppedShownAndUploaded() throws Exception {
        MainActivity main = openMe(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(main, R.id.me_icon_layout);
        PersonalDataActivity data = next(main, PersonalDataActivity.class);
        // The camera writes its photo where asked; the cropper is started on it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        click(data, R.id.personal_photo);
        Intent photo = shadowOf(data).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // The camera result comes back with no data intent. The cropper must then be started on
        // the uri the capture intent named as EXTRA_OUTPUT, which the next assertion checks.
        shadowOf(data).receiveResult(photo, Activity.RESULT_OK, null);
        // getNextStartedActivity consumes the cropper intent from the camera path, so the album
        // tap that follows finds the pick intent next in line.
        assertEquals(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(data).getNextStartedActivity().getData());
        click(data, R.id.personal_albnm);
        Intent pick = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a picture, then the cropper writes a large square where asked and returns no data.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(data).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropper's EXTRA_OUTPUT is a file uri. A blank 1000x1000 JPEG is written to its path
        // before the result is delivered.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        // No data intent comes back, so the activity has to read the picture from that file. The
        // 1000-pixel width checked below shows it was loaded at full size.
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
        ImageView icon = (ImageView) data.findViewById(R.id.personal_icon);
        assertEquals(1000, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // The userImg from before the submit is kept, so the check after the submit can prove it
        // changed to a new /UpLoadHead/ path.
        String before = serverUser().getString("userImg");
        click(data, R.id.personal_edit_submit);
        assertEquals("修改成功", toast());
        String userImg = serverUser().getString("userImg");
        assertTrue(userImg, !userImg.equals(before) && userImg.contains("/UpLoadHead/"));
        assertEquals(500, ImageIO.read(new URL(userImg)).getWidth()); // scaled to at most 480 wide, by 2

        // Back on Me, the avatar is the uploaded square, not the 64-pixel seed picture.
        backTo(main);
        // The variable is final so the anonymous Callable below can read it.
        final ImageView avatar = (ImageView) main.findViewById(R.id.me_icon_img);
        // The avatar only counts as loaded once it holds a bitmap exactly 500 pixels wide, the
        // width of the uploaded file read above.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Picasso clears the view while it loads
                return avatar.getDrawable() != null && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 500;
            }
        });
    }

    @Test
    public void shareOffersTitleTextAndLinkThroughTheChooser() {
        MainActivity main = openMe(MEMBER, MEMBER_PASSWORD);
        click(main, R.id.me_share);
        // The share tap starts a chooser. The ACTION_SEND intent it offers sits under EXTRA_INTENT
        // and carries the title as subject, and the text and link joined by one space as its text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("畜牧通", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("点击下载应用 http://share.shop.example/APP/index.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userInfoSubmitsTheProfileItLoaded() throws Exception {
        // Only the login is used here. UserInfoActivity is then built directly, and setup() runs
        // it through create, start and resume.
        launchAs(MEMBER, MEMBER_PASSWORD);
        String before = serverUser().toString();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle();
        // The form is submitted without any edits. The server's profile must therefore come back
        // exactly as it was before, compared as whole JSON text.
        click(info, R.id.userinfo_submit);
        assertEquals(before, serverUser().toString());
    }
}
