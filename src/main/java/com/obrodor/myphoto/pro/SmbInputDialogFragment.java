/*
 * Collects a nickname, host, user and password for a new SMB connection and hands them to an
 * OnSmbInputListener. onCreateDialog builds the four labeled fields in code and chains the
 * keyboard's Next action between them. onStart then takes over the positive button, so blank input
 * keeps the dialog open instead of closing it.
 */
package com.obrodor.myphoto.pro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SmbInputDialogFragment extends DialogFragment {

    public interface OnSmbInputListener {
        void onSmbInputConfirmed(String nick, String host, String user, String pass);
    }

    /**
     * May be null; a valid confirm then only dismisses the dialog.
     */
    private OnSmbInputListener listener;

    public void setOnSmbInputListener(OnSmbInputListener listener) {
        this.listener = listener;
    }

    private EditText nickInput, hostInput, userInput, passInput;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context ctx = requireContext();

        // 레이아웃 구성
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are in pixels, so the spacing changes with screen density.
        layout.setPadding(50, 30, 50, 10);

        nickInput = createEditText(ctx, "");
        hostInput = createEditText(ctx, "");
        userInput = createEditText(ctx, "");
        passInput = createEditText(ctx, "");
        // Masks the password; leading and trailing spaces are kept because the confirm handler
        // does not trim it.
        passInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        layout.addView(makeLabeled(ctx, getString(R.string.connect_name), nickInput));
        layout.addView(makeLabeled(ctx, getString(R.string.connect_address), hostInput));
        layout.addView(makeLabeled(ctx, getString(R.string.connect_id), userInput));
        layout.addView(makeLabeled(ctx, getString(R.string.connect_pass), passInput));

        // Wrapping the fields in a ScrollView lets them scroll when they do not fit in the dialog.
        ScrollView scrollView = new ScrollView(ctx);
        scrollView.addView(layout);

        // Next 키 처리
        setNextFocus(nickInput, hostInput);
        setNextFocus(hostInput, userInput);
        setNextFocus(userInput, passInput);

        return new MaterialAlertDialogBuilder(ctx)
                .setTitle(getString(R.string.title_activity_smb_main))
                .setView(scrollView)
                .setPositiveButton(getString(R.string.connect_connect_button), null)
                .setNegativeButton(getString(R.string.go_cancel), null)
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and the buttons exist only after that, so getButton is
        // called after this line.
        super.onStart();

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button btnConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnConfirm.setOnClickListener(v -> {
                // Nick, host and user are trimmed, so input made only of spaces counts as blank;
                // the password is taken as typed.
                String nick = nickInput.getText().toString().trim();
                String host = hostInput.getText().toString().trim();
                String user = userInput.getText().toString().trim();
                String pass = passInput.getText().toString();

                if (nick.isEmpty() || host.isEmpty() || user.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.connect_new_blank_input), Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null)
                        listener.onSmbInputConfirmed(nick, host, user, pass);
                    // The dialog is dismissed only after the listener has run; on blank input a
                    // toast is shown and the dialog stays open.
                    dialog.dismiss();
                }
            });
        }
    }

    private EditText createEditText(Context ctx, String hint) {
        EditText et = new EditText(ctx);
        et.setHint(hint);
        et.setSingleLine(true);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        et.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return et;
    }

    private View makeLabeled(Context ctx, String label, View input) {
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(ctx);
        tv.setText(label);
        tv.setPadding(0, 10, 0, 0);
        box.addView(tv);
        box.addView(input);
        return box;
    }

    /** EditText에 "다음 입력창으로 이동" 처리 */
    private void setNextFocus(EditText current, EditText next) {
        current.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                next.requestFocus();
                return true;
            }
            return false;
        });
        current.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }
}
