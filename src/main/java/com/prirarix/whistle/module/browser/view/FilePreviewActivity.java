/*
 * Shows a file either from a local path or from a server URL. A local path with a supported
 * extension opens in an embedded TbsReaderView. Other local files go to FileUtils.openFile and the
 * screen closes. A server URL is loaded in a WebView whose download listener reports the new
 * download ID through FilePreviewDownloadIdListener into downloadId and downloadFinished. A
 * ContentObserver on the downloads provider then reads that download's row on each change and
 * updates the progress bar, name and size, and on success it opens the downloaded file the same
 * way as a local path.
 */
package com.prirarix.whistle.module.browser.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.DisplayUtils;
import com.prirarix.whistle.common.utils.DownloadHelper;
import com.prirarix.whistle.common.utils.FileDownloadListener;
import com.prirarix.whistle.common.utils.FileUtils;
import com.prirarix.whistle.common.utils.FileWebViewClient;
import com.prirarix.whistle.common.utils.LogUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.utils.BrowserUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件预览Activity
 *
 */
public class FilePreviewActivity extends IphoneTitleBarActivity implements TbsReaderView.ReaderCallback {
    private TbsReaderView readerView;
	private String fileServerPath;
	private String filePath;
	/**
	 * Upper-case extensions the embedded reader is asked to open; openDocument and the download
	 * callback upper-case the file's extension before looking it up, so "report.pdf" matches
	 * "PDF".
	 */
	public static List supportedTypes = new ArrayList();
	//文件名称
	private TextView fileNameView;
	//文件大小
	private TextView fileSizeView;
	//进度条
	private ProgressBar progressBar;
	private FrameLayout rootView;
	private View rightView;
	//下载
	long    downloadId=-1;
	/**
	 * Per download ID, false once the ID is reported and true after its finished file has been
	 * handled, so repeated success notifications for the same download open the file only once.
	 */
	Map<Long,Boolean> downloadFinished=new LinkedHashMap<>();
	/**观察下载的状态*/
	FilePreviewActivity.DownloadObserver    downloadObserver;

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
		setContentView(R.layout.activity_preview_file);
		openFromIntent();
		downloadObserver = new DownloadObserver(new Handler());
		// Registered with descendants included so changes to a single download's row reach the
		// observer; the Handler is built here on the main thread, which lets onChange update views
		// directly. It is unregistered in onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
	}

	@Override
	protected View createRightView() {
		rightView = IphoneTitleBar.createIconView(this, WhistleIconFont.Icon.ico_menu_more_big, 20,
				R.color.select_gray_to_theme);
		rightView.setPadding(DisplayUtils.dpToPx(16.0F, this), 0, DisplayUtils.dpToPx(16.0F, this), 0);
		rightView.setOnClickListener(new ContinuousClickListener(500) {
			@Override
			public final void onContinuousClick(View view) {
				if (!TextUtils.isEmpty(filePath)) {
					FileUtils.openFile(FilePreviewActivity.this, new File(filePath));
				}
			}
		});
		// Hidden until openDocument shows a file in the reader; clicking it hands the current
		// filePath to FileUtils.openFile.
		rightView.setVisibility(View.GONE);
		return rightView;
	}

	private void openFromIntent() {
		fileServerPath = getIntent().getStringExtra("fileServerPath");
		filePath = getIntent().getStringExtra("filePath");
		// At least one of the two extras is needed; when both are given, filePath wins, both for
		// the icon and for choosing the local reader over the WebView.
		if (TextUtils.isEmpty(fileServerPath) && TextUtils.isEmpty(filePath)) {
			showToast("文件不存在");
			finish();
		} else {
			rootView = findViewById(R.id.root_view);
			progressBar = findViewById(R.id.progress_bar_download);
			fileSizeView = findViewById(R.id.iv_file_size);
			fileNameView = findViewById(R.id.iv_file_name);
			ImageView fileIconView = findViewById(R.id.iv_file_icon);
			//图标
			String type = FileUtils.getFileExtension(TextUtils.isEmpty(filePath) ? fileServerPath : filePath).toLowerCase();
			int imageRes = FileUtils.getFileIconRes(type);
			fileIconView.setImageResource(imageRes);
			if (!TextUtils.isEmpty(filePath)) {
				openDocument();
			} else {
				WebView webView = new WebView(this);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				StringBuilder stringBuilder = new StringBuilder(webSettings.getUserAgentString());
				String versionName = WhistleUtils.getVersionName(this);
				stringBuilder.append(" weishao");
				stringBuilder.append("(");
				stringBuilder.append(versionName);
				stringBuilder.append(")");
				String ua = stringBuilder.toString();
				// The user agent ends up as the WebView default followed by " weishao(<version
				// name>) wsi18n(<app language>)".
				ua = ua + " wsi18n(" + WhistleApplication.getInstance().getLanguage() + ")";
				// 添加ua标识 ---------------------------------
				webView.getSettings().setUserAgentString(ua);
				LogUtils.debug("wangchen", " webview  ua is :      " + ua);
				// --------------------------------------------
				WebChromeClient webChromeClient = new WebChromeClient();
				webView.setWebChromeClient(webChromeClient);
				webView.setWebViewClient(new FileWebViewClient());
				// The ID listener writes the download ID into downloadId and downloadFinished,
				// which is what makes the observer start tracking this download.
				webView.setDownloadListener(new FileDownloadListener(this, new FilePreviewDownloadIdListener(this)));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptThirdPartyCookies(webView, true);
				}
				// Runs before loadUrl so whatever it sets up for this URL is in place for the
				// first request.
				BrowserUtils.syncCookie(fileServerPath);
				webView.loadUrl(fileServerPath);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The current reader is stopped and the new intent swapped in first, because
		// openFromIntent reads its extras through getIntent.
		stopReader();
		setIntent(intent);
		openFromIntent();
	}

	@Override
	protected View createLeftView() {
		return generateDefaultLeftView();
	}

	private void openDocument() {
		String extension = FileUtils.getFileExtension(filePath);
		// Supported extensions open in a new TbsReaderView filling rootView; anything else,
		// including a path without an extension, is passed to FileUtils.openFile and this screen
		// finishes.
		if (!TextUtils.isEmpty(extension) && supportedTypes.contains(extension.toUpperCase())) {
			// Earlier readers, e.g. from a previous intent, are stopped and removed so only one
			// reader sits in rootView.
			removeReaderViews();
			readerView = new TbsReaderView(this, this);
			rootView.addView(readerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			Bundle bundle = new Bundle();
			bundle.putString("filePath", filePath);
			bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
			// openFile runs only if preOpen accepts the extension; the bundle gives the file path
			// and the external storage root as tempPath.
			if (readerView.preOpen(extension, false)) {
				readerView.openFile(bundle);
			}
			rightView.setVisibility(View.VISIBLE);
		} else {
			FileUtils.openFile(this, new File(filePath));
			finish();
		}
	}

	private void removeReaderViews() {
		// Matching children are collected first and removed afterwards, since removing inside the
		// index loop would shift later children down and skip one.
		List<View> removeList = new ArrayList<>();
		for (int i = 0; i < rootView.getChildCount(); i++) {
			View subView = rootView.getChildAt(i);
			if (subView instanceof TbsReaderView) {
				removeList.add(subView);
			}
		}
		for (View v : removeList) {
			View view = v;
			((TbsReaderView) view).onStop();
			rootView.removeView(view);
		}
	}

	@Override
	protected void onDestroy() {
		stopReader();
		getContentResolver().unregisterContentObserver(downloadObserver);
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

	/**
	 * 监听下载的状态
	 */
	private final class DownloadObserver extends ContentObserver {
		private DownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public final void onChange(boolean selfChange, Uri uri) {
			Context context = FilePreviewActivity.this;
			// Snapshot of the ID to query; the callbacks below read the activity field itself.
			long downloadId = FilePreviewActivity.this.downloadId;
			DownloadHelper.DownloadProgressListener downloadProgressListener = new DownloadHelper.DownloadProgressListener() {
				@Override
				public final void onDownloading(int progress, String path,long fileSize,long fileSizeDownloaded) {
					LogUtils.debug("FilePreviewActivity", "onDownLoading   progress:   " + progress + "path:   " + path);
					progressBar.setProgress(progress);
					fileNameView.setText(new File(path).getName());
					// A negative size, e.g. a total that is not yet known, is shown as 0 MB rather
					// than a negative number.
					if (fileSizeDownloaded < 0) {
						fileSizeDownloaded = 0;
					}
					if (fileSize < 0) {
						fileSize = 0;
					}
					fileSizeView.setText(FileUtils.formatToMb(fileSizeDownloaded) + "MB/" + FileUtils.formatToMb(fileSize) + "MB");
				}

				@Override
				public final void onDownloadFinished(String path) {
					// Only the first success notification for this ID is handled; the flag is set
					// before the file is opened, so later onChange calls skip it.
					if (!downloadFinished.get(FilePreviewActivity.this.downloadId)) {
						LogUtils.debug("FilePreviewActivity", "onDownLoadFinished  path:   " + path);
						downloadFinished.put(FilePreviewActivity.this.downloadId, true);
						filePath = path;
						String string = FileUtils.getFileExtension(path);
						// Unsupported types go straight to FileUtils.openFile and, unlike
						// openDocument's own fallback, leave this screen open.
						if (!supportedTypes.contains(string.toUpperCase())) {
							if (!TextUtils.isEmpty(filePath)) {
								FileUtils.openFile(FilePreviewActivity.this, new File(filePath));
							}
						} else {
							openDocument();
						}
					}
				}

				@Override
				public final void onDownloadFailed(String reason) {
					LogUtils.debug("FilePreviewActivity", "download failed the reason is:  " + reason);
					showToast(R.string.download_file_error);
					finish();
				}
			};

			// Nothing is queried until a download ID has been reported.
			if (downloadId != -1L) {
				Cursor cursor = null;
				try {
					// Queries only this download's row; if no row is found, the UI is left as it
					// is.
					cursor = ((DownloadManager) context.getSystemService("download"))
							.query((new DownloadManager.Query()).setFilterById(new long[]{downloadId}));
					if (cursor != null && cursor.moveToFirst()) {
						int bytesSoFar = cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far"));
						int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow("total_size"));
						int status = cursor.getInt(cursor.getColumnIndex("status"));
						LogUtils.info("downloadUpdate: ", bytesSoFar + " " + totalSize + " " + status);
						String localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
						String localPath = "";
						// From API 24 the path is taken from the local_uri column, on older
						// versions from local_filename.
						if (Build.VERSION.SDK_INT > 23) {
							if (localUri != null) {
								Uri parsedUri = Uri.parse(localUri);
								localPath = parsedUri.getPath();
							}
						} else {
							localPath = cursor.getString(cursor.getColumnIndex("local_filename"));
						}

						// 8 and 16 are DownloadManager's STATUS_SUCCESSFUL and STATUS_FAILED.
						// Success first reports 100 percent and then opens the file; failure shows
						// a toast and closes the screen.
						if (8 == status) {
							LogUtils.debug("downloadUpdate", "下载成功！" + status);
							downloadProgressListener.onDownloading(100, localPath, totalSize, bytesSoFar);
							downloadProgressListener.onDownloadFinished(localPath);
							return;
						}

						if (16 == status) {
							LogUtils.debug("downloadUpdate", "下载失败！" + status);
							downloadProgressListener.onDownloadFailed(localPath);
							return;
						}

						// Progress stays 0 until both counts are positive. Example: 1234 of 5000
						// bytes gives 0.2468, formatted with at most two decimals as "0.25",
						// parsed back and scaled to 25.
						int progress = 0;
						if (bytesSoFar > 0 && totalSize > 0) {
							// 固定使用点号作为小数分隔符，以便下面能解析回数字
							NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
							numberFormat.setMaximumFractionDigits(2);
							String percent = numberFormat.format((float) bytesSoFar / (float) totalSize);
							LogUtils.info("downloadUpdate: ", "percent : " + percent);
							progress = (int)(Float.valueOf(percent) * 100.0F);
							LogUtils.info("downloadUpdate: ", "num : " + progress);
						}

						downloadProgressListener.onDownloading(progress, localPath, totalSize, bytesSoFar);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}
}
