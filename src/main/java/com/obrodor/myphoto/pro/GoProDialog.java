/*
 * Title-less activity that, when the btn2 view is tapped, opens this app's store page through an
 * ACTION_VIEW intent and then closes itself.
 */
package com.obrodor.myphoto.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GoProDialog extends Activity {
    TextView btnGo, btnCancel;
    LinearLayout goPlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_go_pro_dialog);

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        goPlay = findViewById(R.id.btn2);
        goPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obrodor.myphoto.pro"));
                startActivity(intent);
                // Finishing right after starting the store keeps this screen off the back stack.
                finish();
            }
        });
    }
}
