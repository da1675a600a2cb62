/*
 * Collects a name, host, user id and password for a new SMB connection. When all four are filled
 * in, it opens SmbFileListActivity with SAVE set to "save", so that screen stores the connection
 * once a folder is chosen.
 */
package com.obrodor.myphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SmbMakeNewActivity extends AppCompatActivity{
	private void connect()
	{
		EditText nameview = findViewById(R.id.editName_smb);
		EditText hostview = findViewById(R.id.editHost_smb);
		EditText idview = findViewById(R.id.editId_smb);
		EditText passview = findViewById(R.id.editPassword_smb);

		String name = nameview.getText().toString();
		String host = hostview.getText().toString();
		String id = idview.getText().toString();
		String pass = passview.getText().toString();

		// Any empty field only shows a toast and keeps the form open.
		if ((name.equals("") == true) || (host.equals("") == true)
				|| (id.equals("") == true) || (pass.equals("") == true)) {
			Toast.makeText(this, getString(R.string.connect_new_blank_input), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent=new Intent(SmbMakeNewActivity.this,SmbFileListActivity.class);
			intent.putExtra("NAME",name);
			intent.putExtra("HOST",host);
			intent.putExtra("ID",id);
			intent.putExtra("PASS",pass);
			intent.putExtra("SAVE","save");
			startActivity(intent);
			//This need to close current activity
			finish();
		}
	}
	/**
	 * On finger lift, clicks the view and runs connect; returning false means the event is not
	 * consumed.
	 */
	private final View.OnTouchListener mTouchListener_connect_new=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v,MotionEvent event){
			final int action=event.getAction();
			switch(action&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:{
					break;
				}
				case MotionEvent.ACTION_UP:{
					v.performClick();
					connect();
					break;
				}
				case MotionEvent.ACTION_CANCEL:{
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:{
					break;
				}
				case MotionEvent.ACTION_MOVE:{
					break;
				}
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
}
