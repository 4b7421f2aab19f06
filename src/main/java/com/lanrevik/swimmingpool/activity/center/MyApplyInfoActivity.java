/*
 * Shows the details of one training-course enrollment, taken from the ApplyMode passed in the
 * "mode" extra, without making any network request. initView looks up the views, formats the
 * course's date range and time range, and then copies the price, head count, coach, student,
 * guardian and status fields into them.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.mode.ApplyMode;
import com.lanrevik.swimmingpool.mode.Train;
import com.lanrevik.swimmingpool.mode.TrainingCourse;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 功能：我的报名详细信息
 */
public class MyApplyInfoActivity extends BaseActivity {

	TextView tv_date, tv_time, tv_price, tv_coachname, tv_name, tv_gName,
			tv_height, tv_age, tv_gRef, tv_phone, tv_nums, tv_tips;
	ImageView iv_sex;
	ImageView iv_teach;
	Train train = new Train();
	TrainingCourse course = new TrainingCourse();
	ApplyMode mode = new ApplyMode();

	/**
	 * sdf reads the server's date strings; dateSdf prints the month and day with Chinese suffixes,
	 * and timeSdf prints hours and minutes.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateSdf = new SimpleDateFormat("MM月dd号");
	SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");

	public MyApplyInfoActivity() {
		activity_LayoutId = R.layout.activity_myapplyinfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("报名详情");
		// Without extras, the screen keeps the default empty ApplyMode created with the field.
		if (getIntent().getExtras() != null) {
			mode = (ApplyMode) getIntent().getExtras().get("mode");
		}
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_coachname = (TextView) findViewById(R.id.tv_caochname);
		tv_name = (TextView) findViewById(R.id.tv_studentname);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_gName = (TextView) findViewById(R.id.tv_gname);
		tv_nums = (TextView) findViewById(R.id.tv_nums);
		tv_gRef = (TextView) findViewById(R.id.tv_gRef);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_teach = (ImageView) findViewById(R.id.iv_teacher);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		// All four parses share one try block. If OpenTime fails, the date range is already set
		// and only the time range is skipped; if OpenDate or EndDate fails, both ranges are
		// skipped.
		try {
			tv_date.setText(dateSdf.format(sdf.parse(mode.getOpenDate()))
					+ "-" + dateSdf.format(sdf.parse(mode.getEndDate())));
			tv_time.setText(timeSdf.format(sdf.parse(mode.getOpenTime())) + "-"
					+ timeSdf.format(sdf.parse(mode.getEndTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_price.setText(mode.getPrice());
		// The participant count gets the suffix "人" (people), and the height below gets "cm".
		tv_nums.setText(mode.getPersons() + "人");
		tv_coachname.setText(mode.getCoachName());
		tv_name.setText(mode.getStudentName());
		tv_height.setText(mode.getHeight() + "cm");
		// Sex "1" picks x_07; any other value, including an empty string, picks x_09.
		if (mode.getStudentSex().equals("1"))
			iv_sex.setImageResource(R.drawable.x_07);
		else
			iv_sex.setImageResource(R.drawable.x_09);
		tv_age.setText(mode.getStudentAge());
		tv_gName.setText(mode.getGuardian());
		tv_gRef.setText(mode.getRelationship());
		tv_phone.setText(mode.getPhone());
		// These are the same status codes as in the list rows: -1 means the enrollment is still
		// being verified, 0 means the course is full, and 1 means the enrollment succeeded.
		if (mode.getApplyStatus().equals("-1")) {
			tv_tips.setText("报名信息核实中，敬请等待...");
		} else if (mode.getApplyStatus().equals("0")) {
			tv_tips.setText("名额已满！");
		} else if (mode.getApplyStatus().equals("1"))
			tv_tips.setText("报名成功！");
	}

}
