/*
 * Builds an FTP connection form in code (nickname, host, port, user, password, encoding) inside a
 * Material alert dialog and hands the entered values to a registered listener. onCreateDialog
 * builds the views with no positive-button handler; onStart then attaches one, so failed
 * validation leaves the dialog open. Values reach a caller only if setOnFtpInputListener was
 * called; otherwise confirming just dismisses.
 */
package com.obrodor.myphoto.pro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FtpInputDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateDialog and read by the click handler set in onStart, which runs after
     * the dialog exists.
     */
    private EditText nickInput, hostInput, portInput, userInput, passInput;
    private Spinner encodingSpinner;

    private OnFtpInputListener listener;

    public interface OnFtpInputListener {
        /**
         * The port arrives already parsed, and the password untrimmed.
         */
        void onFtpInputConfirmed(String nick, String host, String user, String pass, int port, String encoding);
    }

    public void setOnFtpInputListener(OnFtpInputListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        // 1. 레이아웃 구성
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // View.setPadding takes pixels, so these gaps vary in size across screen densities.
        layout.setPadding(50, 30, 50, 10);

        nickInput = createEditText(context, "");
        hostInput = createEditText(context, "");
        portInput = createEditText(context, "");
        // Set after createEditText, which applies TYPE_CLASS_TEXT; reversing the order would undo
        // the number keyboard, and likewise the password masking below.
        portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        portInput.setText("21");
        userInput = createEditText(context, "");
        passInput = createEditText(context, "");
        passInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        encodingSpinner = new Spinner(context);
        // Spinner selects the first entry by default, so encoding is "UTF-8" unless changed.
        String[] encodings = {"UTF-8", "EUC-KR", "ISO-8859-1", "US-ASCII", "CP949", "MS949", "Shift_JIS", "GB2312", "Big5"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, encodings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encodingSpinner.setAdapter(adapter);

        layout.addView(makeLabeled(context, getString(R.string.connect_name), nickInput));
        layout.addView(makeLabeled(context, getString(R.string.connect_address), hostInput));
        layout.addView(makeLabeled(context, getString(R.string.connect_port), portInput));
        layout.addView(makeLabeled(context, getString(R.string.connect_id), userInput));
        layout.addView(makeLabeled(context, getString(R.string.connect_pass), passInput));
        layout.addView(makeLabeled(context, getString(R.string.connect_encoding), encodingSpinner));

        // ScrollView takes a single child, so the whole column is wrapped once.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layout);

        // passInput gets no handler, so its keyboard action keeps the default behavior.
        setNextFocus(nickInput, hostInput);
        setNextFocus(hostInput, portInput);
        setNextFocus(portInput, userInput);
        setNextFocus(userInput, passInput);

        // 2. MaterialAlertDialog 구성
        return new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.title_activity_ftp_main))
                .setView(scroll)
                .setPositiveButton(getString(R.string.connect_connect_button), null) // 나중에 setOnClickListener 설정
                .setNegativeButton(getString(R.string.go_cancel), null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // super.onStart() has shown the dialog; its buttons exist only after that, so this must
        // follow it.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the click handler stops the automatic dismiss; the dialog closes only at
            // the end of this handler.
            positiveButton.setOnClickListener(view -> {
                String nick = nickInput.getText().toString().trim();
                String host = hostInput.getText().toString().trim();
                String user = userInput.getText().toString().trim();
                // Not trimmed, so spaces are kept and a password of only spaces passes the empty
                // check.
                String pass = passInput.getText().toString();

                if (nick.isEmpty() || host.isEmpty() || user.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.connect_new_blank_input), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Falls back to 21 when the field is blank or too long for an int, e.g. "" or
                // "99999999999" throw and leave 21.
                int port = 21;
                try {
                    port = Integer.parseInt(portInput.getText().toString().trim());
                } catch (NumberFormatException ignored) {}

                String encoding = encodingSpinner.getSelectedItem().toString();

                if (listener != null) {
                    listener.onFtpInputConfirmed(nick, host, user, pass, port, encoding);
                }

                dialog.dismiss();
            });
        }
    }

    /**
     * Every call in the form passes "" as the hint.
     */
    private EditText createEditText(Context context, String hint) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * Stacks the label above its input in a vertical wrapper, with 10 pixels of top padding.
     */
    private View makeLabeled(Context context, String label, View inputView) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setPadding(0, 10, 0, 0);
        wrapper.addView(labelView);
        wrapper.addView(inputView);

        return wrapper;
    }

    private void setNextFocus(EditText current, EditText next) {
        current.setOnEditorActionListener((v, actionId, event) -> {
            // Both NEXT and DONE move focus forward and return true to consume the action, so the
            // keyboard's own default for it does not run.
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                next.requestFocus();
                return true;
            }
            return false;
        });
        // Makes the keyboard show a Next action for this field.
        current.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }
}
