/*
 * Opens a local file named by the intent. On each intent it broadcasts a stop request for the
 * download service, cancels the notification given by notifyId, then shows the file in an embedded
 * TbsReaderView when its extension is supported. Unsupported files get a toast and are passed to
 * FileUtils.openFile; a missing file only gets a toast; both cases close the screen. A new intent
 * stops the current reader and reopens the screen with the new extras.
 */
package com.prirarix.whistle.module.browser.view;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.DisplayUtils;
import com.prirarix.whistle.common.utils.FileUtils;
import com.prirarix.whistle.common.utils.LogUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件预览Activity
 *
 */
public class OpenFileActivity extends IphoneTitleBarActivity implements TbsReaderView.ReaderCallback {
    private TbsReaderView readerView;
	private String filePath;
	private String fileType;
	private static List supportedTypes = new ArrayList();

	static {
        supportedTypes.add("DOCX");
        supportedTypes.add("PPTX");
        supportedTypes.add("XLSX");
        supportedTypes.add("DOC");
        supportedTypes.add("PPT");
        supportedTypes.add("XLS");
        supportedTypes.add("PDF");
        supportedTypes.add("TXT");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIphoneTitle("文件预览");
		setContentView(R.layout.activity_open_file);
		openFromIntent();
	}

	@Override
	protected View createRightView() {
		View rightView = IphoneTitleBar.createIconView(this, WhistleIconFont.Icon.ico_menu_more_big, 20,
				R.color.select_gray_to_theme);
		rightView.setPadding(DisplayUtils.dpToPx(16.0F, this), 0, DisplayUtils.dpToPx(16.0F, this), 0);
		rightView.setOnClickListener(new ContinuousClickListener(500) {
			@Override
			public final void onContinuousClick(View view) {
				if (!TextUtils.isEmpty(filePath)) {
					FileUtils.openFile(OpenFileActivity.this, new File(filePath));
				}
			}
		});
		return rightView;
	}

	private void openFromIntent() {
		int notifyId = getIntent().getIntExtra("notifyId", -1);
		Bundle bundle = new Bundle();
		bundle.putInt("notifyId", notifyId);
		// Sent on every call, with -1 as notifyId when the extra is missing; only a real ID also
		// cancels its notification.
		BroadcastUtils.sendBroadcast("com.prirarix.whistle.action_stop_download_service", bundle);
		if (notifyId != -1) {
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(notifyId);
		}
		filePath = getIntent().getStringExtra("filePath");
		// Requires a non-empty path to an existing file; otherwise a toast is shown and the screen
		// finishes.
		if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			// 取文件扩展名
			String path = filePath;
			String extension = "";
			if (TextUtils.isEmpty(path)) {
				LogUtils.debug("OpenFileActivity", "paramString---->null");
			} else {
				LogUtils.debug("OpenFileActivity", "paramString:" + path);
				// The extension is the text after the last dot, e.g. "/sdcard/Download/plan.xlsx"
				// gives "xlsx", matched as "XLSX"; a name without a dot gives "" and counts as
				// unsupported.
				int lastIndexOf = path.lastIndexOf('.');
				if (lastIndexOf < 0) {
					LogUtils.debug("OpenFileActivity", "i <= -1");
				} else {
					extension = path.substring(lastIndexOf + 1);
					LogUtils.debug("OpenFileActivity", "paramString.substring(i + 1)------>" + extension);
				}
			}
			fileType = extension;
			LogUtils.info("OpenFileActivity", "      file type: " + fileType + "       file path: " + filePath);
			if (!TextUtils.isEmpty(fileType) && supportedTypes.contains(fileType.toUpperCase())) {
				FrameLayout rootView = findViewById(R.id.root_view);
				// The previous file's reader, stopped in onNewIntent, makes way for the new one.
				rootView.removeView(readerView);
				readerView = new TbsReaderView(this, this);
				rootView.addView(readerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				Bundle fileBundle = new Bundle();
				fileBundle.putString("filePath", filePath);
				fileBundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
				// openFile runs only when preOpen accepts the type; tempPath is the external
				// storage root.
				if (readerView.preOpen(fileType, false)) {
					readerView.openFile(fileBundle);
				}
			} else {
				WhistleToast.showText("暂不支持预览此格式文件");
				FileUtils.openFile(this, new File(filePath));
				finish();
			}
		} else {
			WhistleToast.showText("文件不存在");
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The reader is stopped first and the intent replaced so openFromIntent reads the new
		// extras.
		stopReader();
		setIntent(intent);
		openFromIntent();
	}

	@Override
	protected View createLeftView() {
		return generateDefaultLeftView();
	}

	@Override
	protected void onDestroy() {
		stopReader();
		super.onDestroy();
	}

	private void stopReader() {
		if (readerView != null) {
			readerView.onStop();
		}
	}

	@Override
	public void onCallBackAction(Integer actionType, Object args, Object result) {
		LogUtils.debug("tbsTest", "int --> " + actionType + args.toString() + result.toString());
	}
}
