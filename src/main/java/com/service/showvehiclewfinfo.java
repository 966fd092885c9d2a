/*
 * Activity opened by tapping a new-violation notification. onCreate builds a title bar with exit,
 * help and open-main buttons. Each time the activity becomes visible, showinfo cancels the
 * originating notification by the id in the intent and rebuilds the content area from the single
 * serialized record passed under "wfinfo".
 */
package com.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pub.system;
import com.pub.vehwfs;
import com.pub.wfinfo;
import com.wz.mainact;
import com.wz.newb;
import com.wz.openurl;
import com.zzwz.R;

import java.util.ArrayList;
import java.util.List;

public class showvehiclewfinfo extends Activity{
	private LinearLayout container = null;
	/**
	 * Fills the width with weight 1 and a 4-pixel margin on each side, set in onCreate.
	 */
	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	private Activity act = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lpLineAdd.setMargins(4, 4, 4, 4);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicleadd);
		container = (LinearLayout) findViewById(R.id.lnvehicleadd);
		init();// 初始化
	}
	public void init() {

		{// 标题栏
			RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlvehicleaddmaintitle);
			// 为标题栏添加按钮
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					new system().getScreenWidth(act) / 4,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			final newb newbback = new newb(act,"退出",1);
			rltitle.addView(newbback, rlp);
			newbback.setOnClickListener(new onclickexit());

			// 为标题栏添加右边按钮
			RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(
					new system().getScreenWidth(act) / 4,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			final newb newbhelp = new newb(act,"帮助",2);
			rltitle.addView(newbhelp, rlpright);
			newbhelp.setOnClickListener(new onclickhelp());

			// 为标题栏中间标题
			RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(
					new system().getScreenWidth(act) / 2,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
			final newb buttoncenter = new newb(act,"打开主界面",3);
			rltitle.addView(buttoncenter, rlpcenter);
			buttoncenter.setOnClickListener(new onclickmain());
		}
	}
	class onclickexit implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
            showvehiclewfinfo.this.finish();
		}
	}
	class onclickhelp implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(act,openurl.class);
			act.startActivityForResult(intent, 1);
		}
	}
	class onclickmain implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(act,mainact.class);
			act.startActivityForResult(intent, 1);
			// Finishes after launching mainact, so this viewer is not left behind it.
			showvehiclewfinfo.this.finish();
		}
		
	}
	
	private void showinfo(){
		NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = act.getIntent();
		// An id of 0 is treated as absent; notice always hands out ids of at least 1.
		if (it.getIntExtra("noticeid", 0) != 0) {
			int noticeid = it.getIntExtra("noticeid", 0);
			notiManager.cancel(noticeid);// 取消消息	
		}
		if(it.getStringExtra("wfinfo") != null){
			String s = it.getStringExtra("wfinfo");
			wfinfo info = new wfinfo();
			info.setvalue(s);
			List<wfinfo> bswfs = new ArrayList<wfinfo>();
			bswfs.add(info);
			vehwfs v = new vehwfs(act,"1");
			v.Add(bswfs,"");
			// Clears the container before adding, so repeated calls leave exactly one record view.
			container.removeAllViews();
			container.addView(v);
		}			
	}
	@Override
	protected void onStart() {
		showinfo();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// On a restart Android calls onRestart and then onStart, so showinfo runs twice; clearing
		// the container keeps that harmless.
		showinfo();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
