/*
 * Lists the codes of the given promo objects in a plain list and also accepts a typed code. A
 * tapped row reports only its position, which matches the index in promoCodes because codes is
 * built in the same order. Apply trims the input and passes it on only when it is not empty. No
 * path here dismisses the dialog, though a back press can still close it.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnoria.eber.models.datamodels.PromoCode;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The city's promo codes to pick from, or a code typed in. An empty typed code only asks for one.
 */
public abstract class PromoCodeDialog extends Dialog {

    public PromoCodeDialog(Context context, ArrayList<PromoCode> promoCodes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promo_code);
        // Filled in list order, so the row position passed to onPromoSelected indexes promoCodes
        // directly.
        List<String> codes = new ArrayList<>();
        for (PromoCode promoCode : promoCodes) {
            codes.add(promoCode.getPromocode());
        }
        ListView codeList = findViewById(R.id.lvPromoCodes);
        codeList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, codes));
        codeList.setOnItemClickListener((parent, view, position, id) -> onPromoSelected(position));
        MyFontEdittextView codeInput = findViewById(R.id.etPromoCode);
        findViewById(R.id.btnApply).setOnClickListener(v -> {
            // Trimming makes a blank entry such as three spaces count as empty, and " SAVE10 "
            // reaches onApplyClick as "SAVE10".
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                AppUtils.showMessage(context.getString(R.string.msg_enter_promo_code), context);
            } else {
                onApplyClick(code);
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> onCancelClick());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract void onCancelClick();

    public abstract void onApplyClick(String promoCode);

    public abstract void onPromoSelected(int position);
}
