/*
 * Shows one raw HTML resource in a WebView under a title bar. The caller passes the title text and
 * the raw resource id as the intent extras "title_name" and "raw_id". onCreate reads these before
 * setting the layout and calling init. Tapping the back area finishes the activity.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanratra.ibraceletplus.fjfit.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class HtmlContentActivity extends Activity {

    private String title_name;
    private int raw_id;
    private String TAG = "User manual activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        title_name = bundle.getString("title_name");
        raw_id = bundle.getInt("raw_id");

        setContentView(R.layout.activity_html_content);

        init();

    }

    private void init() {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title_name);

        WebView wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setDefaultTextEncodingName("UTF-8");

        String data = readRawFile(raw_id);
        // The HTML is loaded as a string with no base URL, declared as UTF-8 text/html.
        wvContent.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }

    /**
     * Reads the whole raw resource into a buffer sized by available() and decodes it as UTF-8. On
     * IOException it logs the error and returns the empty string, so the page stays blank. The
     * stream is closed in finally whether or not the read succeeds.
     */
    String readRawFile(int r) {
        String res = "";
        Resources resource = this.getResources();

        InputStream is = null;
        try {
            is = resource.openRawResource(r);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            // Logs the full decoded content at info level.
            Log.i(TAG, "read:" + res);
        } catch (IOException e) {
            Log.e(TAG, "write file", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "close file", e);
                }
            }
        }

        return res;
    }

}
