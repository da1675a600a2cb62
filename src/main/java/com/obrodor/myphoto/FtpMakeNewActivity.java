/*
 * Collects a new connection's name, host, port, user id and password from five text fields and,
 * when all of them are filled in, hands them to FtpFileListActivity as Intent extras with SAVE set
 * to "save", then closes itself. A touch listener on the connect button triggers the check. If any
 * field is empty, it only shows a short toast and keeps the form open.
 */
package com.obrodor.myphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FtpMakeNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ftp_new);

        View button_new = findViewById(R.id.connect_new);
        button_new.setOnTouchListener(mTouchListener_connect_new);
    }

    private final View.OnTouchListener mTouchListener_connect_new = new View.OnTouchListener() {
        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            // Acting only on ACTION_UP runs connect once per tap rather than on every touch event;
            // returning false leaves the event to the view's normal handling as well.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                connect();
            }
            return false;
        }
    };

    private void connect() {
        String name, host, port, id, pass;
        EditText textName = findViewById(R.id.editName);
        EditText textHost = findViewById(R.id.editHost);
        EditText textPort = findViewById(R.id.editPort);
        EditText textId = findViewById(R.id.editId);
        EditText textPass = findViewById(R.id.editPassword);

        name = textName.getText().toString();
        host = textHost.getText().toString();
        port = textPort.getText().toString();
        id = textId.getText().toString();
        pass = textPass.getText().toString();
        // Only exactly empty strings fail here: a field holding spaces passes, and the port is
        // forwarded as text without any number check.
        if( host.equals( "" ) || port.equals( "" ) || id.equals("") || pass.equals("") || name.equals("") ) {
            Toast.makeText(this, getString(R.string.connect_new_blank_input), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, FtpFileListActivity.class);
            intent.putExtra("NAME", name);
            intent.putExtra("HOST", host);
            intent.putExtra("PORT", port);
            intent.putExtra("ID", id);
            intent.putExtra("PASS", pass);
            intent.putExtra("SAVE", "save");
            startActivity(intent);
            // finish takes this form off the back stack, so going back from the file list does not
            // show the form again.
            finish();
        }
    }
}
