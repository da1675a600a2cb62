/*
 * Collects an FTP server's name, host, port, user id and password from a form. When every field is
 * non-empty, it opens FtpFileListActivity with those values as string extras, plus a fixed
 * encoding and a save flag, and then closes itself. The connect button's touch listener drives the
 * whole flow. A blank field only shows a toast and leaves the form open for correction.
 */
package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FtpMakeNewActivity extends AppCompatActivity {
    private final View.OnTouchListener mTouchListener_connect_new = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acting only on ACTION_UP runs connect once per tap rather than on the down and move
            // events. Returning false leaves the event unconsumed, so the button still does its
            // own touch handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                connect();
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ftp_new);
        findViewById(R.id.connect_new).setOnTouchListener(mTouchListener_connect_new);
    }

    private void connect() {
        EditText editTextName = findViewById(R.id.editName);
        EditText editTextIp = findViewById(R.id.editHost);
        EditText editTextPort = findViewById(R.id.editPort);
        EditText editTextId = findViewById(R.id.editId);
        EditText editTextPass = findViewById(R.id.editPassword);

        String name = editTextName.getText().toString();
        String ip = editTextIp.getText().toString();
        String port = editTextPort.getText().toString();
        String id = editTextId.getText().toString();
        String pass = editTextPass.getText().toString();

        // The port is passed on as raw text and is not parsed, so only emptiness is checked here.
        // Any non-blank text, numeric or not, passes.
        if ((!ip.equals("")) && (!port.equals("")) && (!id.equals("")) && (!pass.equals("")) && (!name.equals(""))) {
            Intent intent = new Intent(this, FtpFileListActivity.class);
            intent.putExtra("NAME", name);
            intent.putExtra("HOST", ip);
            intent.putExtra("PORT", port);
            intent.putExtra("ID", id);
            intent.putExtra("PASS", pass);
            // FtpFileListActivity connects with ENCODE; this form has no encoding field, so it
            // sends the first of FtpInputDialogFragment's list.
            intent.putExtra("ENCODE", "UTF-8");
            intent.putExtra("SAVE", "save");
            startActivity(intent);
            // Finishing removes the form from the back stack, so pressing back in the file list
            // does not return to it.
            finish();
        } else {
            Toast.makeText(this, getString(R.string.connect_new_blank_input), Toast.LENGTH_SHORT).show();
        }
    }

}
