/*
 * Lets the user edit their profile (business type, region, livestock count, bank name, branch and
 * card number) and replace their avatar. initView pre-fills the fields from static UserRelated
 * values. A submit click validates six fields and posts them as JSON. If a cropped image was
 * chosen, the submit click also downsamples it, JPEG-compresses it, Base64-encodes it and posts it
 * to a separate endpoint. Picking an image goes through ImageUtils, and the results come back to
 * onActivityResult as request codes 5001 or 5002 and then 5003 for the crop. The crop step stores
 * the shared uri field that the submit click reads.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.CircleTransform;
import com.dorrizo.siliaoshop.utils.ImageUtils;
import com.dorrizo.siliaoshop.utils.MyToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click listeners are registered as this and the posts pass mLoading, so View.OnClickListener
 * handling and mLoading come from BaseActivity.
 */
public class PersonalDataActivity extends BaseActivity {

	private TextView mOk;
	private ImageView mBack,mIcon;
	private EditText mType, mAddress, mNumber, mBankName/* 银行名称 */,
			mBranchName/* 银行支行 */, mBankNumber/* 银行卡号 */,username;
	private Button mPhoto, mAlbum;
	/**
	 * Bank and username strings start as empty text, while the other three stay null until
	 * postdata or a text watcher fills them.
	 */
	private String mType_str,mAddress_str,mNumber_str,mBankName_str="",mBranchName_str="",mBankNumber_str="",mUserName=""/*用户名*/;
	/**
	 * Set only by a successful crop result (request 5003); while it is null, submit sends the
	 * profile without any avatar upload.
	 */
	private Uri uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_personal);
		
		
		initView();
	}

	private void initView() {
		mOk = (TextView) findViewById(R.id.personal_edit_submit);
		mBack = (ImageView) findViewById(R.id.personal_back);
		mPhoto = (Button) findViewById(R.id.personal_photo);
		mAlbum = (Button) findViewById(R.id.personal_albnm);
		mType = (EditText) findViewById(R.id.personal_types_et);
		mType.setText(UserRelated.manageType);
		mAddress = (EditText) findViewById(R.id.personal_address_et);
		mAddress.setText(UserRelated.address);
		mNumber = (EditText) findViewById(R.id.personal_number_et);
		// A missing count can arrive as null or as the literal text "null"; in both cases the
		// field stays empty and only the hint is shown.
		if(UserRelated.liveNumber!=null && !UserRelated.liveNumber.equals("null"))
			mNumber.setText(UserRelated.liveNumber);
		else
			mNumber.setHint("请输入存栏量");
		mBankName = (EditText) findViewById(R.id.personal_bankname_et);
		mBankName.setText(UserRelated.BankName);
		mBranchName = (EditText) findViewById(R.id.personal_banchname_et);
		mBranchName.setText(UserRelated.BranchName);
		mBankNumber = (EditText) findViewById(R.id.personal_banknumber_et);
		mBankNumber.setText(UserRelated.BankNumber);
		username = (EditText) findViewById(R.id.personal_username_et);
		username.setText(UserRelated.userName);
	
		mIcon = (ImageView) findViewById(R.id.personal_icon);
		// Only a value containing "http" is loaded, as a 350x350 circle-cropped image; otherwise
		// the layout's default icon stays.
		if(UserRelated.userImg.contains("http"))
			Picasso.with(this).load(UserRelated.userImg).resize(350, 350).transform(new CircleTransform()).into(mIcon);
		
		mOk.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mAlbum.setOnClickListener(this);
		mIcon.setOnClickListener(this);
	}

	/**
	 * Each watcher copies the trimmed field text into its matching _str field after every edit;
	 * postdata reads the fields directly anyway, so it does not depend on these copies.
	 */
	private void setTextListener()
	{
		mType.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				mType_str = mType.getText().toString().trim();
			}
			
		});
		
		mAddress.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				mAddress_str = mAddress.getText().toString().trim();
			}
			
		});
		mBankName.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				mBankName_str = mBankName.getText().toString().trim();
			}
			
		});
		
		mBranchName.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				mBranchName_str = mBranchName.getText().toString().trim();
			}
			
		});
		
		mBankNumber.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				mBankNumber_str = mBankNumber.getText().toString().trim();
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_back:
			finish();
			break;
			
		// The avatar upload does not depend on postdata's validation outcome: it runs whenever a
		// crop result was stored, even if postdata stopped at a prompt.
		case R.id.personal_edit_submit:
			postdata();//提交数据
			if(uri!=null && !uri.equals(""))
			outimg(uri);
			break;
			
		// Tapping the icon and the album button both open the gallery picker, whose result arrives
		// as request code 5002.
		case R.id.personal_icon:
			ImageUtils.openLocalImage(this);
			break;
		case R.id.personal_photo:
			ImageUtils.openCameraImage(this);
			break;
		case R.id.personal_albnm:
			ImageUtils.openLocalImage(this);
			break;
		default:
			break;
		}
	}
	

	private void postimg(String img)
	{
		// The image travels as {"Data": base64}; the response is only logged and failures are
		// ignored.
		String url = "https://app.feedshop.example/api/User/UpdateHead";
		String json="";
		try {
			JSONObject body = new JSONObject();
			body.put("Data", img);
			json = body.toString();
			Log.e("icon_json", json);
		} catch (JSONException e1) {
		}
		OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
			
			@Override
			public void success(String data) {
				Log.e("icon", data);
			}
			
			@Override
			public void fail(Request request, Exception e) {
				
			}
		}, mLoading, true);
	}
	
	private void postdata()
	{
		// Reads every field fresh at submit time, so the result does not rely on the text
		// watchers.
		mType_str = mType.getText().toString().trim();//经营类型
		mAddress_str = mAddress.getText().toString().trim();//所在地区
		mNumber_str = mNumber.getText().toString().trim();//存栏量
		mBankName_str = mBankName.getText().toString().trim();//银行名
		mBankNumber_str = mBankNumber.getText().toString().trim();//银行卡号
		mBranchName_str = mBranchName.getText().toString().trim();//开户支行
		// Fields are checked in a fixed order, and the first empty or "null" one shows its prompt
		// and stops; for example, a filled type with an empty address shows only the address
		// prompt and sends no request.
		if(mType_str == null || mType_str.equals("null") || mType_str.equals(""))
		{
			MyToast.showMsg("请输入经营类型");
		}
		else
		{
			if(mAddress_str == null || mAddress_str.equals("null") || mAddress_str.equals(""))
			{
				MyToast.showMsg("请输入地址");
			}
			else
			{
				if(mNumber_str == null || mNumber_str.equals("null") || mNumber_str.equals(""))
				{
					MyToast.showMsg("请输入存栏量");
				}
				else
				{
					if(mBankName_str == null || mBankName_str.equals("null") || mBankName_str.equals(""))
					{
						MyToast.showMsg("请输入银行名称");
					}
					else
					{
						if(mBankNumber_str == null || mBankNumber_str.equals("null") || mBankNumber_str.equals(""))
						{
							MyToast.showMsg("请输入银行卡号");
						}
						else
						{
							if(mBranchName_str == null || mBranchName_str.equals("null") || mBranchName_str.equals(""))
							{
								MyToast.showMsg("请输入分行名称");
							}
							else
							{
								String url = "https://app.feedshop.example/api/User/UpdateUser";
								String json="";
								try {
									JSONObject obj = new JSONObject();
									// userImg is always sent empty here because the avatar goes
									// through the separate head-upload endpoint, and Username
									// comes from UserRelated rather than from the username field.
									obj.put("userImg", "");
									obj.put("Username", UserRelated.userName);
									obj.put("manageType", mType_str);
									obj.put("address", mAddress_str);
									obj.put("liveStockNumber", mNumber_str);
									obj.put("BankName", mBankName_str);
									obj.put("BranchName", mBranchName_str);
									obj.put("BankCardNo", mBankNumber_str);
								
									
									json = obj.toString();
								} catch (JSONException e1) {
								}
								OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
									
									@Override
									public void success(String data) {
										Log.e("userupdata", data);
										try {
											JSONObject obj = new JSONObject(data);
											// String.valueOf makes this accept either a JSON
											// boolean true or the string "true"; success closes
											// the screen, and a parse failure is silently ignored.
											String res  = String.valueOf(obj.get("Result"));
											if(res.equals("true"))
											{
												MyToast.showMsg("修改成功");
												finish();
											}
											else
											{
												MyToast.showMsg(getResources().getString(R.string.network_error));
											}
										} catch (JSONException e1) {
										}
									}
									
									@Override
									public void fail(Request request, Exception e) {
										MyToast.showMsg(getResources().getString(R.string.network_error));
									}
								}, mLoading, true);
							}
						}
					}
					
				}
				
			}
			
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or crop leaves uri and the preview unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {// 如果取消，该Uri为空
			return;
		}
		switch (requestCode) {
		case 5001:// 拍照
			// The camera writes to ImageUtils.imageUriFromCamera, so that URI, not the returned
			// intent, is passed to the cropper.
			ImageUtils.cropImage(PersonalDataActivity.this, ImageUtils.imageUriFromCamera);// 裁剪图片
			break;

		case 5002:// 相册选图
			if (data == null) {
				break;
			}
			if (data.getData() != null) {// 裁剪图片
				ImageUtils.cropImage(PersonalDataActivity.this, data.getData());
			}
			break;

		case 5003:// 裁剪图片
			if (ImageUtils.cropImageUri != null) {
				// Stored for the next submit; the preview shows the crop immediately, but nothing
				// is uploaded until submit.
				uri = ImageUtils.cropImageUri;
				
				mIcon.setImageURI(ImageUtils.cropImageUri);
			}
			break;

		}
		
	}
	
	/*
	 * uri 转 byte[]
	 */
	private void outimg(Uri uri)
	{
		//uri 转文件路径: 裁剪后的文件
		String img_path = uri.getPath();
		// The crop URI's path is used directly as a file path.
		File file = new File(img_path);
		
		Bitmap bmp = getimage(file.toString());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// getimage has already quality-reduced the pixels, and this re-encodes them at quality 100
		// for the upload; Base64.DEFAULT wraps the text into lines.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// The bitmap is no longer needed once its bytes are in output, so its pixel memory is
		// released before the upload.
		bmp.recycle();
		byte[] result = output.toByteArray();
		String img = Base64.encodeToString(result, Base64.DEFAULT);
		Log.e("icon_byte[]", img);
		postimg(img);
		try {
			output.close();
		} catch (Exception e) {
		}
	}
	
	
	/** 
	 * 把原图按比例压缩 
	 *  
	 * @param srcPath 
	 *            原图的路径 
	 * @return 压缩后的图片 
	 */
	public Bitmap getimage(String srcPath) {
		// Two decodes are used: the first, with inJustDecodeBounds set, reads only the dimensions
		// into outWidth and outHeight and returns no bitmap.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
	
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float maxHeight = 800f;// 这里设置高度为800f
		float maxWidth = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int sampleSize = 1;// sampleSize=1表示不缩放
		// The longer side picks the divisor, truncated to an int. For example, 3000x2000 gives
		// 3000/480 = 6.25, so 6, and 1080x1920 gives 1920/800 = 2.4, so 2. BitmapFactory may round
		// the divisor down to a power of two.
		if (w >= h && w > maxWidth) {// 如果宽度不小于高度(含正方形)根据宽度固定大小缩放
			sampleSize = (int) (newOpts.outWidth / maxWidth);
		} else if (w < h && h > maxHeight) {// 如果高度高的话根据高度固定大小缩放
			sampleSize = (int) (newOpts.outHeight / maxHeight);
		}
		// Keeps the divisor at least 1 even when neither branch applied (small images, or
		// unreadable bounds).
		if (sampleSize <= 0)
			sampleSize = 1;
		
		newOpts.inSampleSize = sampleSize;// 设置缩放比例
	
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}
	
	//对图片进行压缩
	private Bitmap compressImage(Bitmap image) {
		// Lowers JPEG quality in steps of 10 until the encoded size, in whole KB, is 100 or less.
		// The first pass in the loop re-encodes at 100, so a 350 KB image is tried at 100, 90, 80
		// and so on. The result is decoded back to a Bitmap, so only the quality loss carries
		// over, not the byte size.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩		
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;//每次都减少10
		}
		ByteArrayInputStream input = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(input, null, null);//把ByteArrayInputStream数据生成图片
	}
}
