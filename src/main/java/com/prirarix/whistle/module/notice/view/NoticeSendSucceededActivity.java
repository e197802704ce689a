/*
 * Shows the result screen after a notice is sent, offering to share it, copy its link, send
 * another notice or save its receivers as a group. onCreate reads the NoticeBean extra, whose
 * title and share URL feed shareToPlatform and the copy action, and the save-receiver flag that
 * decides whether the save button and receiver JSON are used. onClick routes each button by view
 * id.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.LogUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;

public class NoticeSendSucceededActivity extends IphoneTitleBarActivity implements View.OnClickListener {

	private Context context;
	private String logTag = NoticeSendSucceededActivity.class.getSimpleName();
	private String shareMsgId;
	private String noticeTitle;
	private String shareText;
	private String imagePath;

	private NoticeBean notice;

	private String shareUrl;

	private final String platformQq = "QQ";
	private final String platformWechat = "Wechat";
	private final String platformWechatMoments = "WechatMoments";

	private View saveReceiverButton;
	private boolean canSaveReceiver;
	/**
	 * 接受者json串
	 */
	private String receiverJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		getIphoneTitleView().setVisibility(View.GONE);

		setContentView(R.layout.notice_send_succed_activity_layout);

		findViewById(R.id.btn_right).setOnClickListener(this);
		findViewById(R.id.btn_send_once_more).setOnClickListener(this);
		findViewById(R.id.btn_share_to_qq).setOnClickListener(this);
		findViewById(R.id.btn_share_to_wechat).setOnClickListener(this);
		findViewById(R.id.btn_share_to_cfriends).setOnClickListener(this);
		findViewById(R.id.btn_share_to_link).setOnClickListener(this);
		saveReceiverButton = findViewById(R.id.btn_save_receiver);
		saveReceiverButton.setOnClickListener(this);

		// The notice extra is required: its title and msg id are read right away with no null
		// check, and getNoticeShareUrl turns the msg id into the link kept in shareMsgId.
		notice = (NoticeBean) getIntent().getSerializableExtra("notice");
		noticeTitle = notice.getTitle();
		shareMsgId = WhistleUtils.getNoticeShareUrl(notice.getMsg_id());

		imagePath = getIntent().getStringExtra("");
		// The save button is made visible, and receiverJson read, only when this flag is true;
		// otherwise receiverJson stays null.
		canSaveReceiver = getIntent().getBooleanExtra("INTENT_CAN_SAVE_RECEIVER", false);
		if (canSaveReceiver) {
			saveReceiverButton.setVisibility(View.VISIBLE);
			receiverJson = getIntent().getStringExtra("INTENT_JSON_RECEIVER");
		}
		LogUtils.debug(logTag, "set image path : " + imagePath);

		shareText = getString(R.string.share_text);

		LogUtils.debug(logTag, "constructor shareUrl : " + imagePath);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_right) {
			finish();
		} else if (id == R.id.btn_send_once_more) {
			// Opens a new publish screen and finishes this one, so going back from it does not
			// return to this success page.
			Intent intent = new Intent(context, NoticePublishActivity.class);
			context.startActivity(intent);
			finish();
		} else if (id == R.id.btn_share_to_qq) {
			shareToPlatform(platformQq);
		} else if (id == R.id.btn_share_to_wechat) {
			shareToPlatform(platformWechat);
		} else if (id == R.id.btn_share_to_cfriends) {
			shareToPlatform(platformWechatMoments);
		} else if (id == R.id.btn_share_to_link) {
			// Copies the share URL held in shareMsgId, the same link passed to the share
			// platforms.
			WhistleUtils.copyToClipboard(context, shareMsgId);
			WhistleToast.showResText(context, R.string.copy_succeed);
		} else if (id == R.id.btn_save_receiver) {
			// The dialog gets receiverJson, which is set only when INTENT_CAN_SAVE_RECEIVER was
			// true.
			SaveGroupDialogFragment saveGroupDialogFragment = new SaveGroupDialogFragment(receiverJson);
			saveGroupDialogFragment.show(this.getFragmentManager(), "saveGroup");
		}
	}

	/**
	 * Passes the notice title, share link, share text, image path and platform name to
	 * WhistleUtils.share; the listener only logs completion, error and cancel, so this screen
	 * shows the user no share result.
	 */
	private void shareToPlatform(String platform) {
		PlatformActionListener listener = new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				LogUtils.debug("zzzz", "zzzzzzzzone key share complete");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// It shows share failure
				LogUtils.debug("zzzz", "zzzzzzzzone key share error + platform" + platform + "  throwable--"
						+ t);
				t.printStackTrace();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// It shows share has been canceled
				LogUtils.debug("zzzz", "zzzzzzzzone key share cancel");
			}
		};

		WhistleUtils.share(context, noticeTitle, shareMsgId, shareText, imagePath, shareUrl, listener, platform);
	}
}
