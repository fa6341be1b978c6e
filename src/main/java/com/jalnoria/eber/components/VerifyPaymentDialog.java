/*
 * Asks the user for one verification value, chosen by requiredParam, and passes it to
 * onVerifyRequest as a string map. The constructor uses requiredParam to pick the title, hint,
 * helper text and keyboard type, and submit uses it again to pick the map key, so any new case
 * must be added to both switches. The value can be submitted from the button or from the
 * keyboard's Done action, and neither path closes the dialog.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import utils.AppUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public abstract class VerifyPaymentDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private final String requiredParam;
    private final String reference;

    private final MyAppTitleFontTextView titleText;
    private EditText pinInput;
    private final MyFontButton enableButton;
    private final TextInputLayout pinLayout;
    private final MyFontTextView messageText;

    public VerifyPaymentDialog(Context context, String requiredParam, String reference) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_payments);
        this.requiredParam = requiredParam;
        this.reference = reference;
        // An unmatched requiredParam keeps these empty strings and plain text input. A null
        // requiredParam makes the string switch throw NullPointerException.
        String title = "", message = "", hint = "";
        int inputType = InputType.TYPE_CLASS_TEXT;
        switch (requiredParam) {
            case "send_otp":
                title = context.getString(R.string.please_enter_otp);
                hint = context.getString(R.string.enter_otp);
                message = context.getString(R.string.eg_123456);
                // OTP and PIN get a numeric keyboard and phone gets a phone keypad, while address
                // and birthdate keep the text default.
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "send_pin":
                title = context.getString(R.string.please_enter_pin);
                hint = context.getString(R.string.enter_pin);
                message = context.getString(R.string.eg_1234);
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "send_phone":
                title = context.getString(R.string.please_enter_phone_no);
                hint = context.getString(R.string.enter_phone_number);
                message = context.getString(R.string.minimum_10_digits);
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "send_address":
                title = context.getString(R.string.please_enter_address);
                hint = context.getString(R.string.enter_address);
                message = context.getString(R.string.enter_address);
                break;
            case "send_birthdate":
                title = context.getString(R.string.please_enter_birthdate);
                hint = context.getString(R.string.enter_birthdate);
                message = context.getString(R.string.eg_dd_mm_yyyy);
                break;
        }
        pinInput = findViewById(R.id.etPin);
        enableButton = findViewById(R.id.btnEnable);
        pinLayout = findViewById(R.id.tilPin);
        titleText = findViewById(R.id.tvDialogTitle);
        titleText.setText(title);
        enableButton.setOnClickListener(this);
        pinInput = findViewById(R.id.etPin);
        pinInput.setOnEditorActionListener(this);
        pinInput.setInputType(inputType);
        pinLayout.setHint(hint);
        messageText = findViewById(R.id.tvDialogMessage);
        messageText.setText(message);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses do not close the dialog.
        setCancelable(false);
    }

    private void submit(EditText editText) {
        // Emptiness is judged on the trimmed text, so whitespace alone is refused, but the value
        // sent is the untrimmed text.
        if (!TextUtils.isEmpty(pinInput.getText().toString().trim())) {
            String value = editText.getText().toString();
            HashMap<String, String> map = new HashMap<>();
            map.put("reference", reference);
            map.put("required_param", requiredParam);
            // For example, "send_pin" with 1234 typed sends reference, required_param "send_pin"
            // and pin "1234". An unmatched requiredParam sends only reference and required_param.
            switch (requiredParam) {
                case "send_otp":
                    map.put("otp", value);
                    break;
                case "send_pin":
                    map.put("pin", value);
                    break;
                case "send_phone":
                    map.put("phone", value);
                    break;
                case "send_address":
                    map.put("address", value);
                    break;
                case "send_birthdate":
                    map.put("birthday", value);
                    break;
            }
            onVerifyRequest(map);
        } else
            AppUtils.showMessage(getContext().getString(R.string.msg_plz_enter_valid_field), getContext());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEnable) {
            submit(pinInput);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action from this field submits, and it returns true to consume the event;
        // any other action returns false and keeps its default handling.
        if (v.getId() == R.id.etPin && actionId == EditorInfo.IME_ACTION_DONE) {
            submit(pinInput);
            return true;
        }
        return false;
    }

    /**
     * The map always holds reference and required_param, plus at most one value key chosen by
     * requiredParam.
     */
    public abstract void onVerifyRequest(HashMap map);

}
