/*
 * Builds the notice-compose screen. A tap on the add-file button opens the system content picker;
 * the picked document is copied into the app's private files directory and added as a row to a
 * vertical attachment container. The row is a NoticeImageView when the MIME type guessed from the
 * file name is an image type, and a NoticeFileView otherwise; removeFileView and removeImageView
 * take rows back out of that same container. Any other click shows the single NoticePublishOptions
 * popup, and updatePublishOptions rewrites the one-line status text from three switch states.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.FileUtils;
import com.prirarix.whistle.common.widget.NoticeFileView;
import com.prirarix.whistle.common.widget.NoticeImageView;
import com.prirarix.whistle.common.widget.NoticePublishOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.UUID;

/** Writing a notice: picked files become attachment rows; the options popup sets the flags. */
public class NoticePublishActivity extends IphoneTitleBarActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks, so results from any other launch are ignored.
     */
    private static final int REQUEST_PICK_FILE = 1;

    public String publishTime = "";
    public int repeatFlag;
    // 1 while the nearby switch is off
    public int nearbyFlag = 1;

    /**
     * Created once with the activity and shown again on every options click.
     */
    private final NoticePublishOptions publishOptions = new NoticePublishOptions();
    private LinearLayout attachmentContainer;
    private TextView optionsStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(getString(R.string.publish_title));
        setContentView(R.layout.activity_notice_publish);

        attachmentContainer = findViewById(R.id.attachment_container);
        optionsStateView = findViewById(R.id.publish_options_state);
        findViewById(R.id.btn_add_file).setOnClickListener(this);
        findViewById(R.id.btn_publish_options).setOnClickListener(this);
        // Fills the status line before any switch is touched, so at start it reads only the
        // options label followed by a colon.
        updatePublishOptions(false, false, false);
    }

    @Override
    public void onClick(View v) {
        // Only two views register this listener, so any view that is not the add-file button is
        // treated as the options button.
        if (v.getId() == R.id.btn_add_file) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_PICK_FILE);
        } else {
            publishOptions.show(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick arrives as a result code other than RESULT_OK and ends here without
        // touching the container.
        if (requestCode != REQUEST_PICK_FILE || resultCode != RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        // Fallback name used when the provider has no display-name row; for example, a URI whose
        // path ends in ".../report.pdf" yields "report.pdf".
        String name = uri.getLastPathSegment();
        // The projection holds only DISPLAY_NAME, which is why that column is read at index 0
        // below.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            // With an empty cursor the fallback name from the URI is kept.
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // each pick its own copy, also of files with the same name
        File file = new File(getFilesDir(), UUID.randomUUID() + "_" + name);
        // The try-with-resources closes both streams even when the copy throws; on an IOException
        // a toast is shown and no row is added.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read stops returning a positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            WhistleToast.showResText(this, R.string.publish_attach_failed);
            return;
        }
        // The size is taken from the copy on disk rather than from the provider, so it matches the
        // bytes actually written; the extension comes from the display name.
        NoticeFileInfo fileInfo = new NoticeFileInfo(name, file.length(), FileUtils.getFileExtension(name), file.getPath());
        // The MIME type is guessed from the name alone: "photo.png" gives "image/png" and an image
        // row, while an unknown extension gives null and a plain file row.
        String mime = URLConnection.guessContentTypeFromName(name);
        attachmentContainer.addView(mime != null && mime.startsWith("image/")
                ? new NoticeImageView(this, fileInfo) : new NoticeFileView(this, fileInfo));
    }

    public void removeFileView(NoticeFileView view) {
        attachmentContainer.removeView(view);
    }

    public void removeImageView(NoticeImageView view) {
        attachmentContainer.removeView(view);
    }

    /**
     * Only the label changes here; publishTime, repeatFlag and nearbyFlag are left as they are.
     * For example, with timeOn and nearbyOn true the text is the options label, a colon, then the
     * time and nearby labels, each preceded by a space.
     */
    public void updatePublishOptions(boolean timeOn, boolean repeatOn, boolean nearbyOn) {
        optionsStateView.setText(getString(R.string.publish_options) + ":"
                + (timeOn ? " " + getString(R.string.publish_option_time) : "")
                + (repeatOn ? " " + getString(R.string.publish_option_repeat) : "")
                + (nearbyOn ? " " + getString(R.string.publish_option_nearby) : ""));
    }
}
