/*
 * Lets the user write a comment on the swimming pool identified by SwimmingId, give it three 1–5
 * star marks and attach up to four photos, then post it. A photo comes from the camera or the
 * album and goes through the system crop activity; getImageToView copies the result to a
 * timestamped file. That file's path goes into listUrl, which also holds a "native" add-button
 * placeholder and is what MyGridViewAdapter draws. On submit, the method field picks the request.
 * When photos are attached, loadData uploads them first and notifyDataChanged collects the
 * returned URLs into afterUrls. When the last upload answers, it joins them into imgsUrl, switches
 * method to Commit and calls loadData again to post the comment.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.ExceptionConstant;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.utils.BitmapHelper;
import com.lanrevik.swimmingpool.utils.MassageUtils;
import com.lanrevik.swimmingpool.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSelfActivity extends BaseActivity {
	GridView gv_pic;
	MyGridViewAdapter gridViewAdapter = null;
	/**
	 * Local file paths of the chosen photos plus at most one "native" placeholder, kept last, that
	 * the grid shows as the add button.
	 */
	List<String> listUrl = new ArrayList<String>();
	/**
	 * URLs returned by the server for uploaded photos, filled one per successful "uploader"
	 * response.
	 */
	List<String> afterUrls = new ArrayList<String>();
	/**
	 * Semicolon-joined upload URLs sent as the comment's "image" field; stays "" when no photo is
	 * attached.
	 */
	String imgsUrl = "";
	/**
	 * Folder on external storage for the camera output and for the compressed copies written by
	 * getImageToView.
	 */
	private final String picDir = Environment.getExternalStorageDirectory() + "/automall";
	Bitmap photo = null; // 拍照
	/**
	 * Request codes 6, 7 and 8 let onActivityResult tell album, camera and crop results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 6; // 本地图库请求
	String[] title={"拍照","本地相册"};
	private static final int CAMERA_REQUEST_CODE = 7; // 拍照请求
	private static final int RESULT_REQUEST_CODE =  8; // 裁剪结果请求
	public static final String IMAGE_UNSPECIFIED = "image/*";	
	String Commit="Commit";
	/**
	 * Either "uploader" or the value of Commit; loadData and notifyDataChanged branch on it.
	 */
	String method="";
	String plateId="";
	boolean endUploadImg=false;	
	String typeId = "";
	String strTitle = "";		
	int page=1;
	int total=1;
	/**
	 * Marks stay 0 until a star is tapped, and 0 is what gets posted for an untouched row.
	 */
	int wMark = 0;//水质
	LinearLayout ll_qstar,ll_sstar,ll_wstar;
	private TextView tv_qmark,tv_smark,tv_wmark;
	int sMark = 0;//安全
	int qMark = 0;//卫生
	private EditText et_content;
	String SwimmingId="";
	private Uri uri=null;
	
	public PostSelfActivity() {
		activity_LayoutId=R.layout.postself_activitiy;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
	@Override
	protected void initView() {
		super.initView();
		setTitleText("评论");
		// Without extras SwimmingId stays "" and is posted as the pool id.
		if(getIntent().getExtras()!=null){
			SwimmingId=getIntent().getExtras().getString("SwimmingId");			
		}
		((Button)findViewById(R.id.btn_top_right)).setText("提交");
		ll_qstar = (LinearLayout) findViewById(R.id.ll_qstar);
		ll_sstar = (LinearLayout) findViewById(R.id.ll_sstar);
		ll_wstar = (LinearLayout) findViewById(R.id.ll_wstar);
		tv_qmark = (TextView) findViewById(R.id.tv_qmark);
		tv_smark = (TextView) findViewById(R.id.tv_smark);
		tv_wmark = (TextView) findViewById(R.id.tv_wmark);
		et_content=(EditText) findViewById(R.id.postself_content);
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		// The grid starts with only the placeholder, so the first tile is the add button.
		listUrl.add("native");
		gridViewAdapter = new MyGridViewAdapter();
		gv_pic.setAdapter(gridViewAdapter);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the placeholder opens the picker; tapping a photo tile does nothing here.
				if(listUrl.get(position).equals("native"))
				{
					new AlertDialog.Builder(PostSelfActivity.this).setTitle("请选择类型").
							setItems(title, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which)
								{
									// which is the index into title: 0 is the camera entry, 1 the
									// album entry.
									switch (which) {
										case 0:
											getPhotoByCamera();
											break;
										case 1:
											getPhotoFromAlbum();
											break;
										default:
											break;
									}
									dialog.dismiss();
								}
							}).show();
				}
			}
		});	
		
		creatStar(ll_qstar);
		creatStar(ll_sstar);
		creatStar(ll_wstar);
	}
	
	private void creatStar(final LinearLayout ll_star){
		// Each row gets five star views whose ids are their positions 0–4.
		for (int i = 0; i < 5; i++) {
			final View v = LayoutInflater.from(this).inflate(R.layout.postself_mark_item, null);
			final LinearLayout linear_item = (LinearLayout) v.findViewById(R.id.linear_item);
			// The id doubles as the star's index; the click handler compares ids to light stars
			// and derive the mark.
			v.setId(i);
			final Button bt_star = (Button) v.findViewById(R.id.bt_star);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(MassageUtils.dip2px(20),MassageUtils.dip2px(20));
			lp.setMargins(5,0,0,0);
			linear_item.setLayoutParams(lp);
			bt_star.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clicked) {
					// Lights every star up to the tapped one. Tapping id 2 lights ids 0, 1 and 2,
					// clears 3 and 4, and the switch below sets the mark to 3.
					for(int i = 0;i<ll_star.getChildCount();i++){
						View ll_v = ll_star.getChildAt(i);
						Button bt_star = (Button) ll_v.findViewById(R.id.bt_star);
						if(ll_v.getId()<=v.getId()){
							bt_star.setBackgroundResource(R.drawable.star_press);
						}else{
							bt_star.setBackgroundResource(R.drawable.star);	
						}
					}
					// The row's layout id decides which of the three marks and labels the tap
					// updates.
					switch (ll_star.getId()) {
					case R.id.ll_wstar:
						wMark = v.getId()+1;
						tv_wmark.setText(wMark+"分");
						break;
					case R.id.ll_sstar:
						sMark = v.getId()+1;
						tv_smark.setText(sMark+"分");
						break;
					case R.id.ll_qstar:
						qMark = v.getId()+1;
						tv_qmark.setText(qMark+"分");
						break;
					default:
						break;
					}
				}
			});
			ll_star.addView(v);
		}
	}

	/**
	 * 相册获取图片
	 */

	private void getPhotoFromAlbum()
	{
		// Picks any image from the shared media store; the result arrives with IMAGE_REQUEST_CODE.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}
	
	/**
	 * 照相获得图片，并保存至sdcard
	 */
	private void getPhotoByCamera()
	{
		// 如果存在SD卡，则将相机的照片保存到自己创建文件
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only with mounted storage does the camera write to picDir/massage_pic.jpg; that path is
		// kept in the application object so the later crop step can find it.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			File fileDir = new File(picDir);
			if (!fileDir.exists())
			{
				fileDir.mkdirs();
			}
			SwimmingpoolAppApplication.setPhotographpath(picDir + "/massage_pic.jpg");
			// 把文件地址转换成Uri格式
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					SwimmingpoolAppApplication.getPhotographpath())));
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}
	
	public void startPhotoZoom(Uri uri)
	{
		// Asks the system crop activity for a square 1000×1000 crop of the given image.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		// 裁剪好的图片回传
		intent.putExtra("output", Uri.fromFile(new File(SwimmingpoolAppApplication.getPhotographpath())));
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	
	private void getImageToView(Intent data){
		// data must carry extras, although the image itself is read from the file path, not from
		// the extras.
		Bundle extras = data.getExtras();
		if (extras != null) {
			// Loads the cropped file scaled for a 1000×1000 target; the copy below gets a new name
			// from the current millisecond time, so each attached photo has its own file.
			photo = BitmapHelper.getBitmapFromPath(SwimmingpoolAppApplication.getPhotographpath(),1000, 1000);
			SwimmingpoolAppApplication.setSheariamgepath(picDir + System.currentTimeMillis()+ "_massage_pic_yasuo.jpg");
			File file = new File(SwimmingpoolAppApplication.getSheariamgepath());						
			if (file.exists())
			{
				file.delete();
			}
			boolean isSave = BitmapHelper.writeBitmap2File(PostSelfActivity.this, photo,
					new File(SwimmingpoolAppApplication.getSheariamgepath()), "");
			if (!isSave)
			{
				Toast.makeText(PostSelfActivity.this, "未保存成功!", 1000).show();
			}
			else
			{
				// The placeholder is moved to the end, and it is added back only while three or
				// fewer photos are listed. Trace: [a, native] becomes [a, b, native]; with [a, b,
				// c, native] the fourth photo gives [a, b, c, d] with no add button.
				listUrl.remove("native");
				listUrl.add(SwimmingpoolAppApplication.getSheariamgepath());
				if(listUrl.size()<=3)
					listUrl.add("native");
				gridViewAdapter.notifyDataSetChanged();
				gv_pic.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or crop leaves everything unchanged.
		if (resultCode != RESULT_CANCELED)
		{
			String state = Environment.getExternalStorageState();
			switch (requestCode)
			{
				case IMAGE_REQUEST_CODE:
					if ((data != null))
					{
						uri = data.getData();
						// Album picks go straight to cropping; camera shots do the same below
						// using the file saved earlier.
						cropPickedPhoto(uri, IMAGE_REQUEST_CODE);
					}
					break;
				case CAMERA_REQUEST_CODE:
					if (state.equals(Environment.MEDIA_MOUNTED))
					{
						File tempFile = new File(SwimmingpoolAppApplication.getPhotographpath());
						startPhotoZoom(Uri.fromFile(tempFile));
					}
					break;
				case RESULT_REQUEST_CODE:
					// The crop result is used only with non-null data and mounted storage.
					if (data != null && state.equals(Environment.MEDIA_MOUNTED))
					{
						getImageToView(data);
					}
					break;
			}
		}
	}
	
	private void cropPickedPhoto(Uri uri, int requestCode)
	{
		// Tries the media store's file path first and falls back to the URI's own path; when both
		// are null nothing is cropped.
		String path = getRealPathFromURI(uri);
		if (path == null)
		{
			path = uri.getPath();
		}
		if (path != null)
		{
			SwimmingpoolAppApplication.setPhotographpath(path);
			File tempFile = new File(SwimmingpoolAppApplication.getPhotographpath());
			startPhotoZoom(Uri.fromFile(tempFile));
		}
	}
	
	public String getRealPathFromURI(Uri contentUri)
	{
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row; a null cursor yields null, which the caller
		// treats as "use uri.getPath()".
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null)
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}
	
	/**
	 * 右键 提交
	 */
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		if(TextUtils.isEmpty(et_content.getText().toString()))
		{
			Toast.makeText(this, "内容不能为空！", 2000).show();
		}
		else
		{
			// Size above 1 means at least one real photo besides the placeholder, so uploading has
			// to run before the comment is posted.
			if (listUrl.size() > 1) {
				method ="uploader";
			}else{
				method=Commit;
			}
			loadData();
		}
	}
	
	/**
	 * 发布评论
	 */
	@Override
	protected void loadData() {
		super.loadData();
		if(method.equals("uploader")){
			// Clears the previous round's results so a resubmit starts from an empty URL list.
			afterUrls.clear();
			imgsUrl = "";
			RequestParams qpParams = new RequestParams();
			qpParams.put("option", "uploader");
			for (int i = 0; i < listUrl.size(); i++) {
				try {
					// The placeholder is not a file and is skipped before any request is sent.
					if (listUrl.get(i).equals("native")) {
						continue;
					}
					qpParams.put("file", new File(listUrl.get(i)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// One "uploader" request is sent per photo; each answer arrives separately in
				// notifyDataChanged.
				client.postRequest("uploader", URL.HTTP_URL_updImg, qpParams, getActivityKey());
			}
		}else if(Commit.equals(method)){
			// Posts the comment with the three marks and imgsUrl, which must already be joined
			// when photos were uploaded.
			RequestParams rpParams = new RequestParams();
			rpParams.put("page", "1");
			rpParams.put("pageCount", "10");
			rpParams.put("description", et_content.getText().toString());
			rpParams.put("image", imgsUrl);
			rpParams.put("swimmingPoolId", SwimmingId);
			rpParams.put("waterQuality", wMark+"");
			rpParams.put("security", sMark+"");
			rpParams.put("hygiene", qMark+"");
			client.postRequest(Commit, URL.URL_insertComments, rpParams, getActivityKey());
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		JSONObject body;
		try {
			body = object.getJSONObject("body");
			String methodName = object.getString("method");
			// Responses whose body lacks Success=true are ignored, so neither phase moves on.
			if (body!=null && body.getBoolean("Success")){
				if(Commit.equals(methodName)){
					Toast.makeText(getApplicationContext(),"评论成功！", 2000).show();
					onBackPressed();
				}else if("uploader".equals(methodName)){
					// A failed upload only shows the server message and adds nothing to afterUrls,
					// so that response does not count toward the total checked below.
					if(body.optInt("ErrorCode") == ExceptionConstant.SUCCESS){
						String imgurl = body.optString("Data");
						afterUrls.add(imgurl);
					}else{
						Toast.makeText(this, body.optString("ErrorMsg"), Toast.LENGTH_LONG).show();
					}
					// All uploads are back when afterUrls matches the number of photos. Trace: [a,
					// b, native] has size 3, so two URLs are needed; [a, b, c, d] has no
					// placeholder, so four are needed.
					if(afterUrls.size() == listUrl.size() || (afterUrls.size() == (listUrl.size() -1) && listUrl.get(listUrl.size()-1).equals("native"))) {
						for (int j = 0; j < afterUrls.size(); j++) {
							// Joins with ";" and no trailing separator, e.g. "u1;u2".
							imgsUrl += afterUrls.get(j);
							if (j < afterUrls.size() - 1) {
								imgsUrl += ";";
							}
						}

						// Second phase: the same loadData now takes the Commit branch and posts
						// the comment.
						method = Commit;
						loadData();						
					}
				}							
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class	MyGridViewAdapter  extends BaseAdapter
	{
		@Override
		public int getCount() {
			// The count includes the placeholder, so there is always one tile more than the photos
			// when fewer than four are attached.
			return listUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new tile view is inflated for every call instead of reusing convertView.
			View v = LayoutInflater.from(PostSelfActivity.this).inflate(R.layout.write_pic, null);
			ImageView iv = (ImageView) v.findViewById(R.id.ivphoto) ;
			ImageView iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
			if(listUrl.get(position).equals("native"))
			{
				/** 添加图片按钮 **/					
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.getSceenWidth() / 4 - 5, Utils.getSceenWidth() / 4 - 5);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				layoutParams.setMargins(5, 5, 5, 5);
				iv.setLayoutParams(layoutParams);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(R.drawable.kkk_27);
				iv_delete.setVisibility(View.GONE);
			}else{
				iv_delete.setVisibility(View.VISIBLE);
				// Decodes the full saved file each time the tile is drawn.
				iv.setImageBitmap(BitmapFactory.decodeFile(listUrl.get(position)));
				RelativeLayout.LayoutParams imgvwDimens = new RelativeLayout.LayoutParams(Utils.getSceenWidth() / 4 - 5, Utils.getSceenWidth() / 4 - 5);
				imgvwDimens.setMargins(5, 5, 5, 5);
				iv.setLayoutParams(imgvwDimens);
				iv.setPadding(5, 0, 5, 0);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageView ivdelete=(ImageView) v.findViewById(R.id.iv_delete);
				ivdelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes by value; paths are unique because of their timestamp, so only
						// that photo goes.
						listUrl.remove(listUrl.get(position));
						// Deleting the fourth photo restores the add button at the end of the
						// list.
						if(!listUrl.contains("native"))
						{
							listUrl.add("native");	
						}
						gridViewAdapter.notifyDataSetChanged();							
					}
				});
			}	
			return v;
		}
	}
}
