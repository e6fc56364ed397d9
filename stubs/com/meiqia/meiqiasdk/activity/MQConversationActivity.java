/*
 * Stand-in for the Meiqia customer-service SDK's chat screen: a plain page that names the service group
 * and lists the client's details it was opened with. No chat service is reached.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class MQConversationActivity extends Activity {
    public static final String EXTRA_GROUP_ID = "mq_group_id";
    public static final String EXTRA_CLIENT_INFO = "mq_client_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        page.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        page.addView(title);
        addLine(page, "group: " + getIntent().getStringExtra(EXTRA_GROUP_ID));
        Object info = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (info instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) info).entrySet()) {
                addLine(page, entry.getKey() + ": " + entry.getValue());
            }
        }
        setContentView(page);
    }

    private void addLine(LinearLayout page, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextColor(Color.DKGRAY);
        page.addView(line);
    }
}
