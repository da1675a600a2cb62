/*
 * Collects an SMB share's name, host, user id and password from a form. When none is blank, it
 * opens SmbFileListActivity with them as string extras plus a save flag and closes itself.
 * Otherwise it shows a toast and keeps the form open. Unlike the FTP form, no port or encoding
 * extras are sent.
 */
package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SmbMakeNewActivity extends AppCompatActivity {
    private final View.OnTouchListener mTouchListener_connect_new = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP triggers connect, so one tap gives one attempt. Returning false lets
            // the button keep its own touch handling.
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
        setContentView(R.layout.activity_smb_make_new);
        findViewById(R.id.connect_new_smb).setOnTouchListener(mTouchListener_connect_new);
    }

    private void connect() {
        EditText editTextName = findViewById(R.id.editName_smb);
        EditText editTextIp = findViewById(R.id.editHost_smb);
        EditText editTextId = findViewById(R.id.editId_smb);
        EditText editTextPass = findViewById(R.id.editPassword_smb);

        String name = editTextName.getText().toString();
        String ip = editTextIp.getText().toString();
        String id = editTextId.getText().toString();
        String pass = editTextPass.getText().toString();

        if ((!name.equals("")) && (!ip.equals("")) && (!id.equals("")) && (!pass.equals(""))) {
            Intent intent = new Intent(this, SmbFileListActivity.class);
            intent.putExtra("NAME", name);
            intent.putExtra("HOST", ip);
            intent.putExtra("ID", id);
            intent.putExtra("PASS", pass);
            intent.putExtra("SAVE", "save");
            startActivity(intent);
            // Finishing drops the form from the back stack, so back from the file list does not
            // reopen it.
            finish();
        } else {
            Toast.makeText(this, getString(R.string.connect_new_blank_input), Toast.LENGTH_SHORT).show();
        }
    }

}
