/*
 * Main screen that hosts five tab fragments under a radio-button bar, creating each fragment on
 * first use and afterwards only hiding and showing it. Choosing a tab saves its index in the
 * main_intoType preferences, and onResume reads that index back to recheck the same button. While
 * UserRelated.user_login is false, the collection, cart and profile tabs open LoginActivity for a
 * result. A cancelled login returns the bar to the home or category tab recorded in location. At
 * startup it also fetches the server's version code to offer an update, and once external-storage
 * access is available it checks for and queries the area database kept there.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseFragmentActivity;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.server.DownloadappService;
import com.dorrizo.siliaoshop.ui.fragment.Classify;
import com.dorrizo.siliaoshop.ui.fragment.Collection;
import com.dorrizo.siliaoshop.ui.fragment.HomePage;
import com.dorrizo.siliaoshop.ui.fragment.Me;
import com.dorrizo.siliaoshop.ui.fragment.Shopping;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "MainActivity";
    private RadioButton myHomePage, myClassIfy, myCollection, myShopping, myMe;
    private FragmentManager fragmentManager;
    /**
     * Static, so it is shared by every instance; exitBy2Click holds it true for two seconds to
     * detect a second press.
     */
    private static boolean isExit = false;
    private RadioGroup myRadioAll;
    private LinearLayout MyLinearAll;
    private HomePage MyHomePage;//首页
    private Classify MyClassify;//分类
    private Collection MyCollection;//收藏
    private Shopping MyShopping;//购物车
    private Me MyMe;//我的
    /**
     * Only the update prompt is kept here; onKeyDown checks it to choose between exiting and
     * showing the exit prompt.
     */
    private AlertDialog dialog;
    /**
     * Replaced by a newly opened handle before each area lookup in setAddressId.
     */
    private SQLiteDatabase db = null;
    /**
     * Tab index read back from preferences in onResume: 0 is home, 1 category, 2 collection, 3
     * cart, 4 profile.
     */
    private int showLocation=0;
    /**
     * Last public tab shown, 1 for home and 2 for category; the login-required tabs leave it
     * unchanged so a cancelled login can return to it.
     */
    private int location=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // initView selects the home tab first, so a fragment is on screen while the version
        // request and permission prompt run.
        initView();
        getversion();

        // Below Android 6.0 permissions are granted at install, so the database steps run at once;
        // on newer versions they wait for write access, because the database lives on external
        // storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 123 is matched in onRequestPermissionsResult, which then runs
                // checkDb and setAddressId.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.CAMERA},
                        123);
            } else {
                checkDb();
                setAddressId();
            }
        } else {
            checkDb();
            setAddressId();
        }
    }

    private void getversion() {
        final String url= "https://app.feedshop.example/api/handler/GetVersion?";
        // The GET runs asynchronously; failures and unparseable replies are ignored, so no prompt
        // appears and startup carries on.
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("main_version",data);
                try {
                    JSONObject json=new JSONObject(data);
                    // Result is turned into a string before comparing, so both a JSON boolean true
                    // and the string "true" pass.
                    String result=String.valueOf(json.get("Result"));
                    Log.e("versionCode",result);
                    if (result.equals("true")){
                        // Data is stringified the same way, so a numeric 12 becomes "12" for the
                        // comparison in updata.
                        String versionCode=String.valueOf(json.get("Data"));
                        updata(versionCode);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail(Request request, Exception e) {
            }
        },mLoading,false);

    }

    private void updata(String latestVersion) {
        int versionCode=getVersionCode(MainActivity.this);
        // Any difference counts, not only a higher number: with version code 12 installed, a
        // server value of "12" shows nothing, while "13" or "11" both show the prompt.
        if (!latestVersion.equals(String.valueOf(versionCode))){
            // setCancelable(false) keeps back and outside taps from dismissing the prompt;
            // confirming starts DownloadappService, and cancelling ends the whole process through
            // System.exit.
            dialog=new AlertDialog.Builder(this).setTitle("畜牧通").setMessage("发现最新版本，是否更新？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            startService(new Intent(MainActivity.this, DownloadappService.class));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                            System.gc();
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    public static int getVersionCode(Context context) {
        // Stays 0 when the package manager cannot find this package.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 动态获取权限返回值
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 123:
                // Only the first entry is checked, which is WRITE_EXTERNAL_STORAGE in the array
                // requested from onCreate; an empty array, as delivered when the request is
                // interrupted, does nothing.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                        checkDb();
                        setAddressId();
                    } else {
                        // On denial the database steps are skipped for this launch.
                        MyToast.showMsg("已拒绝访问");
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        myRadioAll = (RadioGroup) findViewById(R.id.main_all);
        myHomePage = (RadioButton) findViewById(R.id.main_homepage);
        myClassIfy = (RadioButton) findViewById(R.id.main_classify);
        myCollection = (RadioButton) findViewById(R.id.main_collection);
        myShopping = (RadioButton) findViewById(R.id.main_shopping);
        myMe = (RadioButton) findViewById(R.id.main_me);

        setRadioButtonDrawable();
        myHomePage.setOnCheckedChangeListener(this);
        myClassIfy.setOnCheckedChangeListener(this);
        myCollection.setOnCheckedChangeListener(this);
        myShopping.setOnCheckedChangeListener(this);
        myMe.setOnCheckedChangeListener(this);
        // If this check changes the button's state, onCheckedChanged already calls
        // setTabSelection(0); the explicit call is harmless because a fragment is created only
        // while its field is null, so a repeat just shows the existing HomePage.
        myHomePage.setChecked(true);
        setTabSelection(0);
    }

    private void setRadioButtonDrawable() {
        int iconWidth = 26;
        int iconHeight = 26;
        // Density is cast to int, so fractional densities truncate: at 1.5 the icons come out 26
        // pixels square, at 3.0 they come out 78 (26 * 3 + 0.5, truncated).
        int scale = (int) getResources().getDisplayMetrics().density;

        //首页
        Drawable home_top = getResources().getDrawable(R.drawable.icon_img1);
        // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable already has.
        home_top.setBounds(0, 0, (int) (iconWidth * scale + 0.5f),
                (int) (iconHeight * scale + 0.5f));   //设置边界
        myHomePage.setCompoundDrawables(null, home_top, null, null);//画在上边

        //分类
        Drawable ClassIfy_top = getResources().getDrawable(R.drawable.icon_img2);
        ClassIfy_top.setBounds(0, 0, (int) (iconWidth * scale + 0.5f),
                (int) (iconHeight * scale + 0.5f));   //设置边界
        myClassIfy.setCompoundDrawables(null, ClassIfy_top, null, null);

        //收藏
        Drawable Collection_top = getResources().getDrawable(R.drawable.icon_img3);
        Collection_top.setBounds(0, 0, (int) (iconWidth * scale + 0.5f),
                (int) (iconHeight * scale + 0.5f));   //设置边界
        myCollection.setCompoundDrawables(null, Collection_top, null, null);

        //购物车
        Drawable Shopping_top = getResources().getDrawable(R.drawable.icon_img4);
        Shopping_top.setBounds(0, 0, (int) (iconWidth * scale + 0.5f),
                (int) (iconHeight * scale + 0.5f));   //设置边界
        myShopping.setCompoundDrawables(null, Shopping_top, null, null);

        //我的
        Drawable Me_top = getResources().getDrawable(R.drawable.icon_img5);
        Me_top.setBounds(0, 0, (int) (iconWidth * scale + 0.5f),
                (int) (iconHeight * scale + 0.5f));   //设置边界
        myMe.setCompoundDrawables(null, Me_top, null, null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置TAB选择
     *
     * @param index
     */
    public void setTabSelection(int index) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();//开启事务
        // Every existing tab fragment is hidden first, so only the chosen tab's fragment stays
        // visible.
        hideFragment(transaction);//隐藏事务
        switch (index) {
            case 0://首页
                // Each fragment is created and added once, then kept in its field and only shown
                // afterwards, so its views and state survive tab switches.
                if (MyHomePage == null) {
                    MyHomePage = new HomePage();
                    transaction.add(R.id.main_linear, MyHomePage);

                } else {
                    transaction.show(MyHomePage);
                }
                // Only home and category record location, because these are the tabs a cancelled
                // login falls back to.
                location=1;
                break;
            case 1:
                if (MyClassify == null) {
                    MyClassify = new Classify();
                    transaction.add(R.id.main_linear, MyClassify);

                } else {
                    transaction.show(MyClassify);
                }
                location=2;
                break;
            case 2:
                // Without a login the tab's fragment is still shown behind the login screen, and
                // LoginActivity is started with the tab index as request code so onActivityResult
                // can react.
                if (!UserRelated.user_login) {
                    if (MyCollection == null) {
                        MyCollection = new Collection();
                        transaction.add(R.id.main_linear, MyCollection);
                    } else {
                        transaction.show(MyCollection);
                    }
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    if (MyCollection == null) {
                        MyCollection = new Collection();
                        transaction.add(R.id.main_linear, MyCollection);
                    } else {
                        transaction.show(MyCollection);
                    }
                }
                break;
            case 3:
                if (!UserRelated.user_login) {
                    if (MyShopping == null) {
                        MyShopping = new Shopping();
                        transaction.add(R.id.main_linear, MyShopping);
                    } else {
                        transaction.show(MyShopping);
                    }
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    if (MyShopping == null) {
                        MyShopping = new Shopping();
                        transaction.add(R.id.main_linear, MyShopping);
                    } else {
                        transaction.show(MyShopping);
                    }
                }
                break;
            case 4:
                if (!UserRelated.user_login) {
                    if (MyMe == null) {
                        MyMe = new Me();
                        transaction.add(R.id.main_linear, MyMe);
                    } else {
                        transaction.show(MyMe);
                    }
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 4);
                } else {
                    if (MyMe == null) {
                        MyMe = new Me();
                        transaction.add(R.id.main_linear, MyMe);
                    } else {
                        transaction.show(MyMe);
                    }
                }
                break;
        }
        // commitAllowingStateLoss lets this run after the activity state has been saved, as from
        // onActivityResult, at the cost that the change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragement
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Tabs never opened have null fields and are skipped, since only added fragments can be
        // hidden.
        if (MyHomePage != null) {
            transaction.hide(MyHomePage);
        }
        if (MyClassify != null) {
            transaction.hide(MyClassify);
        }
        if (MyCollection != null) {
            transaction.hide(MyCollection);
        }
        if (MyShopping != null) {
            transaction.hide(MyShopping);
        }
        if (MyMe != null) {
            transaction.hide(MyMe);
        }
    }

    /**
     * 设置地区ID
     */
    private void setAddressId() {
        // The path sits under the external storage root, so it needs storage permission;
        // openOrCreateDatabase creates the database file when it is absent.
        String dbPath = Environment.getExternalStorageDirectory() + "/LuLuTong/Database/xumutong.db";
        db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        // A new handle is opened before each of the three Utils lookups, each replacing the last
        // in the db field.
        new Utils().selectCityDataOfArea("1", db);
        db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        new Utils().selectCityDataOfArea("2", db);
        db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        new Utils().selectCityDataOfArea("52", db);
    }






    /**
     * 检查SD卡里面是否存在数据库
     */
    private void checkDb() {
        // Only logs whether external storage is mounted and whether Utils.hasDb reports the
        // database; nothing in this method depends on the result.
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Log.e("hasSDCard", hasSDCard + "");
        if (hasSDCard) {
            boolean dbExists = new Utils().hasDb(MainActivity.this, "xumutong.db");
            Log.e("xumutong.db", dbExists + "");
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored so only the button that became checked switches tabs.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.main_homepage:
                    setTabSelection(0);
                    // The index is saved for onResume; apply writes to disk in the background but
                    // updates the in-memory value at once, so a read straight after sees it.
                    SharedPreferences sp = getSharedPreferences("main_intoType",MODE_PRIVATE);
                    SharedPreferences.Editor edit=sp.edit();
                    edit.putInt("showLocation",0).apply();
                    break;
                case R.id.main_classify:
                    setTabSelection(1);
                    SharedPreferences sp1 = getSharedPreferences("main_intoType",MODE_PRIVATE);
                    SharedPreferences.Editor edit1=sp1.edit();
                    edit1.putInt("showLocation",1).apply();
                    break;
                case R.id.main_collection:
                    setTabSelection(2);
                    SharedPreferences sp2 = getSharedPreferences("main_intoType",MODE_PRIVATE);
                    SharedPreferences.Editor edit2=sp2.edit();
                    edit2.putInt("showLocation",2).apply();
                    break;
                case R.id.main_shopping:
                    setTabSelection(3);
                    SharedPreferences sp3 = getSharedPreferences("main_intoType",MODE_PRIVATE);
                    SharedPreferences.Editor edit3=sp3.edit();
                    edit3.putInt("showLocation",3).apply();
                    break;
                case R.id.main_me:
                    setTabSelection(4);
                    SharedPreferences sp4 = getSharedPreferences("main_intoType",MODE_PRIVATE);
                    SharedPreferences.Editor edit4=sp4.edit();
                    edit4.putInt("showLocation",4).apply();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the process at once while the update prompt is showing; otherwise it opens the
        // exit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null && dialog.isShowing()) {
                System.exit(0);
            } else {
                showdialog();
            }
        }
        // False is returned for every key without calling the superclass.
        return false;
    }

    /**
     * 弹出退出提示
     */
    private void showdialog() {
        new AlertDialog.Builder(this).setTitle("是否退出")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming only finishes this activity; the cancel button just
                                // closes the dialog.
                                finish();
                                System.gc();
                            }
                        }).show();
    }

    /**
     * 退出程序
     */
    private void exitBy2Click() {
        Timer tExit;
        // The first call sets the flag and a Timer clears it after 2000 ms on the Timer's own
        // thread; a second call inside that window finishes the activity.
        if (!isExit) {
            isExit = true; // 准备退出
            MyToast.showMsg("再按一次退出程序");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false; // 取消退出

                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            finish();
            System.gc();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() returned: ");
        SharedPreferences sp = getSharedPreferences("main_intoType",MODE_PRIVATE);
        // Defaults to home when nothing is saved; checking a button that is already checked fires
        // no listener, so an unchanged tab is not rebuilt.
        showLocation=sp.getInt("showLocation",0);
        // onActivityResult runs before this: from category, tapping cart saves 3, and if that
        // login is cancelled, rechecking category saves 1 before this read, so category stays
        // selected.
        switch (showLocation) {
            case 0:
                myHomePage.setChecked(true);
                break;
            case 1:
                myClassIfy.setChecked(true);
                break;
            case 2:
                myCollection.setChecked(true);
                break;
            case 3:
                myShopping.setChecked(true);
                break;
            case 4:
                myMe.setChecked(true);
                break;
        }
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases 2, 3 and 4 fall through to one branch, so a cancelled login from the collection,
        // cart or profile tab rechecks home or category according to location, which swaps the
        // fragment through onCheckedChanged.
        if (resultCode == RESULT_CANCELED){
            switch (requestCode) {
                case 2:
                    //我的收藏
                case 3:
                    //购物车
                case 4:
                    //我的
                    switch (location){
                        case 1:
                            myHomePage.setChecked(true);
                            break;
                        case 2:
                            myClassIfy.setChecked(true);
                            break;
                    }
                    break;
            }
        }
        // Request code 999 with RESULT_OK selects the cart tab; RESULT_OK for codes 2 to 4 matches
        // nothing here, leaving the protected tab shown.
        switch (requestCode) {
            case 999:
                switch (resultCode) {
                    case RESULT_OK:
                        myShopping.setChecked(true);
                        break;
                    case RESULT_CANCELED:
                        break;
                }
                break;

        }
    }
}
