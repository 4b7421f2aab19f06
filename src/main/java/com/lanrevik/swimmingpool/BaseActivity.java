/*
 * Sets up every screen of the app. onCreate locks portrait, hides the keyboard and registers the
 * activity with the application. It then inflates activity_LayoutId, wires the title bar in
 * initView, lays a full-screen loading overlay over the content frame and calls the loadData hook
 * for subclasses. Request results reach handleSuccessMessage or handleErrorMessage through the
 * SwimmingpoolContext interface. cancelDialog removes the overlay again. Swipe-back is attached
 * later from a posted runnable, and onDestroy clears the content frame and unregisters the
 * activity from the application.
 */
package com.lanrevik.swimmingpool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrevik.swimmingpool.utils.FileUtil;
import com.lanrevik.swimmingpool.utils.SwipeBackLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 基类 处理 公共动画 网络消息 基础ui等
 */
public class BaseActivity extends Activity implements SwimmingpoolContext {

	/**
	 * A subclass must assign this before super.onCreate runs, because onCreate passes it straight
	 * to setContentView. That layout must contain lay_content and lay_title, which initView uses
	 * without null checks.
	 */
	protected int activity_LayoutId = -1;//子类布局容器id
	protected Gson gson = FileUtil.getGson();//解析网络请求
	protected LayoutInflater inflater;//用来在java代码中加载layout布局
	protected int layout_top_bg = R.drawable.new_top_lay_bg;//顶部titlebar背景
	protected HttpClient client = HttpClient.instances();//网络请求工具类
	/**
	 * Each activity gets its own instance, and getRoyaHandler returns it.
	 */
	SwimmingpoolHandler xZhuangHandler = new SwimmingpoolHandler(this);//系统消息相应事件统一处理
	protected ArrayList<View> lockViewList = new ArrayList<View>();//默认被锁定view的容器

	/**
	 * Only runnableUi reads this, and runnableUi runs only after onCreate has returned, so a
	 * subclass may set it anywhere during its own onCreate or initView.
	 */
	protected boolean isSwipeBack = false;//侧滑返回
	protected boolean isShowMenu = false;//底部菜单
	/**
	 * Read once in onCreate, so changing it afterwards does not affect whether addActivity was
	 * called.
	 */
	protected boolean isAddActivity = true;//是否加入activity 栈

	protected View progressView;//progreess 加载view
	protected View footProgressView;//listview底部进度条
	protected FrameLayout contentView;//页面布局根部 framelayout
	protected View view_title;//页面顶部titlebar
	TextView txt_top_title;//titlebar 文字
	ImageView infoOperatingIV;//进度图
	ViewTreeObserver.OnPreDrawListener preDrawListener;//进度图的帧动画监听
	protected SwipeBackLayout layout;

	public Animation shake;//晃动动画
	LinearLayout linear_center_title;

	public LinearLayout getLinear_center_title() {
		return linear_center_title;
	}

	public SwipeBackLayout getLayout() {
		return layout;
	}

	public boolean isSwipeBack() {
		return isSwipeBack;
	}

	protected void setSwipeBack(boolean isSwipeBack) {
		this.isSwipeBack = isSwipeBack;
	}

	public boolean isShowMenu() {
		return isShowMenu;
	}

	protected void setShowMenu(boolean isShowMenu) {
		this.isShowMenu = isShowMenu;
	}

	protected boolean isAddActivity() {
		return isAddActivity;
	}

	protected void setAddActivity(boolean isAddActivity) {
		this.isAddActivity = isAddActivity;
	}

	/**
	 * Order matters here: the inflater must exist before showFullProgressView inflates the
	 * overlay, and initView must have found contentView before the overlay is added to it.
	 * loadData runs after both, so subclasses see the built screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if(isAddActivity){
			SwimmingpoolAppApplication.getContext().addActivity(this);
		}
		// Unlike addActivity above, this registration always happens.
		getDirApplication().addBaseActivty(this);
		inflater = LayoutInflater.from(this);
		setContentView(activity_LayoutId);
		initView();
		showFullProgressView();//初始化列表界面进度条
		loadData();//加载列表界面数据
		// Loaded after loadData, so shake is still null for anything loadData does synchronously.
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
	}
	/**
	 * 加载数据，由子类实现
	 */
	protected void loadData() {
	}
	/**
	 * 进度条
	 * 
	 * @return progressView
	 */
	protected View progressView() {
		// Inflated lazily and cached. cancelFullProgressView clears the cache, so the next call
		// builds a fresh view with a new listener.
		if (progressView != null) {
			return progressView;
		}
		progressView = inflater.inflate(R.layout.show_progress_lay_more, null);
		infoOperatingIV = (ImageView) progressView.findViewById(R.id.img_progress);
		final AnimationDrawable animDance = (AnimationDrawable) infoOperatingIV.getBackground();
		//当view树准备好绘制的时候启动帧动画，回调中返回true继续绘制
		infoOperatingIV.getViewTreeObserver().addOnPreDrawListener(preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Runs before every frame of the view tree. AnimationDrawable.start does nothing
				// while the animation is already running, and returning true lets the frame draw.
				animDance.start();
				return true;
			}
		});
		return progressView;
	}

	/**
	 * 刷新
	 *
	 * @return
	 */
	protected View footProgressView() {
		// Unlike progressView, this cache is never reset, so every showFootProgressView call
		// reuses the same footer and its pre-draw listener.
		if (footProgressView != null) {
			return footProgressView;
		}
		footProgressView = inflater.inflate(R.layout.show_progress_lay_more, null);
		//这是刷新中的动画
		final AnimationDrawable animDance = (AnimationDrawable) footProgressView.findViewById(R.id.img_progress)
				.getBackground();
		footProgressView.findViewById(R.id.img_progress).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				animDance.start();
				return true;
			}
		});

		return footProgressView;
	}

	protected void showFullProgressView() {
		// A FrameLayout draws later children on top, so this MATCH_PARENT overlay covers the whole
		// content frame until cancelFullProgressView removes it.
		contentView.addView(progressView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View buttonRight = findViewById(R.id.btn_top_right);
		if (buttonRight != null) {
			lockView(buttonRight);
		}
	}

	/**
	 * 锁定button
	 * @param view
	 */
	public void lockView(View view) {
	}

	/**
	 * dialog 退出 取消动画 取消锁定button
	 */
	protected void cancelFullProgressView(){
		unLockView();
		// A second call does nothing, because progressView is already null by then.
		if (contentView != null && progressView != null) {
			infoOperatingIV.clearAnimation();
			// The stored preDrawListener is the exact instance added in progressView, so removing
			// it stops the animation from being restarted on later draws.
			infoOperatingIV.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
			contentView.removeView(progressView);
			progressView = null;
		}
	}

	/**
	 * 处理 button 锁定点击
	 */
	public void unLockView() {
	}

	/**
	 * 初始化页面UI,处理滑动返回，默认标题是在中间
	 */
	protected void initView() {
		contentView = (FrameLayout) this.findViewById(R.id.lay_content);
		// The default background applies only while the application-wide layout_bg is -1.
		if (SwimmingpoolAppApplication.layout_bg == -1) {
			contentView.setBackgroundColor((getResources().getColor(R.color.bg_content)));
		}
		view_title = findViewById(R.id.lay_title);
		view_title.setBackgroundColor(getResources().getColor(R.color.title_bg));
		txt_top_title = (TextView) view_title.findViewById(R.id.txt_top_title);
		linear_center_title = (LinearLayout) view_title.findViewById(R.id.linear_center_title);
		
		//左侧按钮默认事件
		View buttonLeft = this.findViewById(R.id.btn_top_left);
		if (buttonLeft != null) {
			buttonLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					leftButton(v);
				}
			});	
		}
		
		View buttonRight = this.findViewById(R.id.btn_top_right);
		if (buttonRight != null) {
			buttonRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightButton(v);
				}
			});
		}

		// The thread only posts runnableUi to handler, which was created on the main thread. The
		// swipe-back setup therefore runs on the UI thread after the current onCreate call
		// finishes.
		new Thread(){
			public void run() {
				handler.post(runnableUi);
			}
		}.start();
	}

	Handler handler = new Handler();

	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			if (isSwipeBack){
				// The root of R.layout.base must be a SwipeBackLayout, because it is cast and then
				// attached around contentView.
				layout = (SwipeBackLayout)LayoutInflater.from(BaseActivity.this).inflate(R.layout.base, null);
				layout.attachToActivity(BaseActivity.this, contentView);
			}
		}
	};

	public void menuclick(View view) {

	}

	/**
	 * 设置页面标题
	 * @param title
	 */
	protected void setTitleText(String title) {
		txt_top_title.setText(title);
	}
	/**
	 * 左按钮事件
	 * @param btn
	 */
	protected void leftButton(View btn) {
		// This skips this class's onBackPressed override, but that override only delegates to
		// super, so the result is the same.
		super.onBackPressed();//返回
	}
	/**
	 * 右按钮事件
	 * @param btn
	 */
	protected void rightButton(View btn) {
		
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 没有动画启动activity
	 * 
	 * @param intent
	 */
	protected void startActivityNoAnim(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected SwimmingpoolAppApplication getDirApplication() {
		return (SwimmingpoolAppApplication) this.getApplication();
	}

	@Override
	public void cancelDialog() {
		// Called through SwimmingpoolContext to close the loading overlay once a request finishes.
		cancelFullProgressView();
	}


	/**
	 * 处理Activity/Fragment不需要处理的成功消息
	 * @param msg
	 * @return 返回0 表示没有处理，返回1表示已经处理
	 */
	@Override
	public int handleSuccessMessage(Message msg) {
		return 0;
	}

	/**
	 * 处理Activity/Fragment不需要处理的失败消息、如登录超时
	 * @param msg
	 * @return 返回0 表示没有处理,弹出服务器返回的message提示
	 */
	@Override
	public int handleErrorMessage(Message msg) {
		// msg.obj is expected to be a JSONObject that holds a body object. For example, ErrorCode
		// 402 (NO_NET) always toasts ErrorMsg, while any other code toasts it only when
		// optString("Success") is "false", which a boolean false also yields. Every path returns
		// 0.
		if(msg.obj!=null){
			JSONObject jobj = (JSONObject) msg.obj;
			JSONObject body=jobj.optJSONObject("body");
			if(body.optInt("ErrorCode")==ExceptionConstant.NO_NET){
				Toast.makeText(this, body.optString("ErrorMsg"), Toast.LENGTH_SHORT).show();
			}else{
				if("false".equals(body.optString("Success"))){
					Toast.makeText(this, body.optString("ErrorMsg"), Toast.LENGTH_SHORT).show();
				}
			}
		}
		return 0;
	}
	
	@Override
	public Context getActivity() {
		return this;
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		System.out.println(object.toString());
	}

	@Override
	public String getActivityKey() {
		return this.toString();
	}

	@Override
	protected void onDestroy() {
		if(contentView!=null){
			contentView.removeAllViews();
		}
		getDirApplication().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public SwimmingpoolHandler getRoyaHandler() {
		return xZhuangHandler;
	}

}
