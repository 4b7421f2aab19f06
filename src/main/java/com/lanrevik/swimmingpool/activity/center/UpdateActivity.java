/*
 * Edits one profile field, chosen by the "update" extra, and hands the new value back to the
 * caller as result code 1001. initView sets the title and hint for that field. For "phone" it
 * shows a second layout with a phone field, a code field and a button that sends a checkUser
 * request. notifyDataChanged reads the reply and starts a 120-second countdown on the button when
 * the number is accepted. sureClick packs the entered value under a key named for the field and
 * closes the screen, and onDestroy stops the countdown.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.utils.LoadingDialog;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launching intent must carry an "update" extra, because initView and sureClick both compare
 * it without a null check; an unknown value leaves the default title and returns no data.
 */
public class UpdateActivity extends BaseActivity{

	EditText ed_update;
	EditText update_phone;
	EditText update_code;
	String update = "";
	Button code_submit;
	/**
	 * Created only in phone mode, so in every other mode it stays null; onDestroy checks for that.
	 */
	private TimeCount time;
	public UpdateActivity() {
		super();
		activity_LayoutId = R.layout.update_lay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		ed_update = (EditText)findViewById(R.id.ed_update);
		update = getIntent().getExtras().getString("update");
		// Each key sets a title and a hint on the single text field; only "phone" switches to the
		// separate phone-and-code layout.
		if(update.equals("nickname")){
			setTitleText("修改昵称");
			ed_update.setHint("请输入昵称");
		}else if(update.equals("email")){
			setTitleText("修改邮箱");
			ed_update.setHint("请输入邮箱");
		}else if(update.equals("addressname")){
			setTitleText("修改联系地址");
			ed_update.setHint("请输入联系地址");
		}else if(update.equals("workunit")){
			setTitleText("修改单位名称");
			ed_update.setHint("请输入单位名称");
		}else if(update.equals("post")){
			setTitleText("修改职务");
			ed_update.setHint("请输入职务");
		}else if(update.equals("phone")){
			findViewById(R.id.ll_update1).setVisibility(View.GONE);
			findViewById(R.id.ll_update2).setVisibility(View.VISIBLE);
			update_phone = (EditText)findViewById(R.id.update_phone);
			update_code = (EditText)findViewById(R.id.update_code);
			// Runs for 120000 ms with a tick every 1000 ms, so the button counts down from about
			// 120 seconds and re-enables when it finishes.
			time = new TimeCount(120000, 1000);
			code_submit = (Button)findViewById(R.id.bt_code);
			code_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// An empty number only shakes the field, and an invalid one only shows a
					// toast; no request is sent in either case.
					if(TextUtils.isEmpty(update_phone.getText().toString())){
						update_phone.startAnimation(shake);// 给登陆手机号添加抖动效果
					}else if(!MassageUtils.matchPhone(update_phone.getText().toString())){
						Toast.makeText(UpdateActivity.this, "手机号码不正确!", Toast.LENGTH_LONG).show();
					}else{
						RequestParams rpParams = new RequestParams();
						rpParams.put("option", "checkUser");
						rpParams.put("username", update_phone.getText().toString());
						rpParams.put("regtype", "Phone");
						// The name "checkUser" is the method that notifyDataChanged compares
						// against; the countdown starts only from that reply, not from this click.
						client.getRequest("checkUser", URL.URL_RegisterAndLogin, rpParams, getActivityKey());
					}
				}
			});
		}
	}
	
	public void sureClick(View v){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The nickname goes back under the key "alias"; every other text field uses its own mode
		// name as the key.
		if(update.equals("nickname")){
			bundle.putString("alias",ed_update.getText().toString());
			intent.putExtras(bundle);
			setResult(1001, intent);
		}else if(update.equals("email")){
			bundle.putString("email",ed_update.getText().toString());
			intent.putExtras(bundle);
			setResult(1001, intent);
		}else if(update.equals("addressname")){
			bundle.putString("addressname",ed_update.getText().toString());
			intent.putExtras(bundle);
			setResult(1001, intent);
		}else if(update.equals("workunit")){
			bundle.putString("workunit",ed_update.getText().toString());
			intent.putExtras(bundle);
			setResult(1001, intent);
		}else if(update.equals("post")){
			bundle.putString("post",ed_update.getText().toString());
			intent.putExtras(bundle);
			setResult(1001, intent);
		}else if(update.equals("phone")){
			// A phone result is set only when the code is filled in and the number is non-empty
			// and passes matchPhone; the trimmed code goes under "verif".
			if(!update_code.getText().toString().equals("")&&!update_phone.getText().toString().equals("")&&MassageUtils.matchPhone(update_phone.getText().toString())){
				bundle.putString("phone",update_phone.getText().toString());
				bundle.putString("verif",update_code.getText().toString().trim());
				intent.putExtras(bundle);
				setResult(1001, intent);
			}
		}
		// Runs in every branch, so a phone entry that fails the check closes the screen without a
		// 1001 result.
		onBackPressed();
	}
	
	@Override
	public void notifyDataChanged(JSONObject object) {
		// The loading dialog is dismissed before parsing, so it closes even when the body is not
		// valid JSON.
		LoadingDialog.DissLoading(UpdateActivity.this);
		try {
			JSONObject body = new JSONObject(object.optString("body"));
			String method = object.optString("method", "");
			if(body != null){
				if("checkUser".equals(method)){
					// "0" starts the countdown. 5003 and 5001 show their message and clear the
					// number so it must be entered again. Any other code does nothing.
					if(body.optString("ErrorCode").equals("0")){
						time.start();
					}else if(body.optString("ErrorCode").equals("5003")){
						Toast.makeText(UpdateActivity.this, "该用户正在审核中", Toast.LENGTH_LONG).show();
						update_phone.setText("");
					}else if(body.optString("ErrorCode").equals("5001")){
						Toast.makeText(UpdateActivity.this, "该用户已存在", Toast.LENGTH_LONG).show();
						update_phone.setText("");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called after the try block, so the base class sees every reply, including ones that
		// failed to parse.
		super.notifyDataChanged(object);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from changing the button after the screen is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			code_submit.setText("重新验证");
			code_submit.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Turned off on every tick and back on only in onFinish, so the code can't be
			// requested twice while the countdown runs; for example, 119500 ms left shows as
			// "119秒".
			code_submit.setClickable(false);
			code_submit.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
