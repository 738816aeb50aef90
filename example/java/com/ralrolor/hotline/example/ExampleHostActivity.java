/*
 * onCreate configures the SDK before it builds any view. It makes a HotlineConfig from the fixed
 * id and key plus the domain taken from the launching intent, passes it to the Hotline singleton's
 * init, and then lays out two buttons vertically. Each button's listener hands this activity to a
 * static Hotline method that opens one SDK screen.
 */
package com.ralrolor.hotline.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralrolor.hotline.Hotline;
import com.ralrolor.hotline.HotlineConfig;

/**
 * An example host app of the SDK: it sets the SDK up in onCreate and opens its FAQ and
 * conversation screens from two buttons. The server's address comes in the "domain" extra.
 */
public class ExampleHostActivity extends Activity {

    /**
     * ExampleMain puts its server's domain under this key; a launch without the extra passes null
     * to setDomain.
     */
    public static final String EXTRA_DOMAIN = "domain";
    /**
     * ExampleMain builds its server from this id and the key below, so the two ends must change
     * together.
     */
    public static final String APP_ID = "example-app";
    public static final String APP_KEY = "example-key";

    /**
     * Package-private so that ExampleMain can call performClick on them directly.
     */
    Button faqButton;
    Button conversationsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HotlineConfig config = new HotlineConfig(APP_ID, APP_KEY);
        config.setDomain(getIntent().getStringExtra(EXTRA_DOMAIN));
        Hotline.getInstance(this).init(config);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        faqButton = new Button(this);
        faqButton.setText("FAQs");
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hotline.showFAQs(ExampleHostActivity.this);
            }
        });
        conversationsButton = new Button(this);
        conversationsButton.setText("Chat with us");
        conversationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hotline.showConversations(ExampleHostActivity.this);
            }
        });
        layout.addView(faqButton);
        layout.addView(conversationsButton);
        setContentView(layout);
    }
}
