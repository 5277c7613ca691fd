/*
 * Builds an on-screen amount keypad from the KEYS table in the constructor and sends every button
 * press through one handler. The digit, point and delete keys edit whichever EditText was last
 * passed to attachTo, at its cursor. OK and cancel only notify the listeners set through the two
 * setters, and they work even before any field is attached. The constructor must run after the
 * activity's content view is set, because it looks up the container in that view.
 */
package com.talraria.talraria.mykeyboardview;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talraria.talraria.R;

/**
 * 金额输入键盘：数字键写入所连接的输入框，确定/取消交给调用方处理。
 * The keypad is built in code and added to the activity's ll_money_select container, below the
 * amount row; showing and hiding that container is left to the activity.
 */
public class KeyboardUtil {

    private static final String KEY_DELETE = "删除";
    private static final String KEY_CANCEL = "取消";
    private static final String KEY_OK = "确定";
    /**
     * Each inner array becomes one row of buttons, top to bottom. The last row has two keys, so
     * under equal weights each of those keys is half the row wide instead of a third.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {".", "0", KEY_DELETE},
            {KEY_CANCEL, KEY_OK}};

    private EditText editText;
    private OnOkClick onOkClick;
    private OnCancelClick onCancelClick;

    public KeyboardUtil(Activity activity) {
        // The activity's layout must contain this container; otherwise the lookup returns null and
        // addView throws. The rows are appended after any children it already holds.
        ViewGroup container = activity.findViewById(R.id.ll_money_select);
        // One listener serves every button and identifies the key by its label. Renaming a label
        // in KEYS therefore changes which branch of onKey handles that button.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(((Button) v).getText().toString());
            }
        };
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (String key : keys) {
                Button button = new Button(activity);
                button.setText(key);
                button.setOnClickListener(listener);
                // Width 0 with weight 1 gives each key an equal share of the row: three keys take
                // a third each, and two keys take half each.
                row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Later keys go to this field. The system soft keyboard is closed and kept from opening for it.
     */
    public void attachTo(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void setOnOkClick(OnOkClick onOkClick) {
        this.onOkClick = onOkClick;
    }

    public void setOnCancelClick(OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    /**
     * OK and cancel are checked before the attached field, so they fire even when attachTo was
     * never called. Every other key is ignored until a field is attached.
     */
    private void onKey(String key) {
        if (KEY_OK.equals(key)) {
            if (onOkClick != null) {
                onOkClick.onOkClick();
            }
        } else if (KEY_CANCEL.equals(key)) {
            if (onCancelClick != null) {
                onCancelClick.onCancelClick();
            }
        } else if (editText != null) {
            // Edits go through the Editable, so the field's own TextWatcher checks every key.
            Editable editable = editText.getText();
            // getSelectionStart is -1 when the field has no cursor. In that case the key acts at
            // the end of the text.
            int start = editText.getSelectionStart();
            if (start < 0) {
                start = editable.length();
            }
            if (KEY_DELETE.equals(key)) {
                // With the cursor at position 0 there is nothing before it, so delete does
                // nothing. Otherwise it removes the single character just left of the cursor.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else {
                // Inserts at the cursor rather than appending. For example, with "12" and the
                // cursor after "1", pressing "5" gives "152".
                editable.insert(start, key);
            }
        }
    }

    public interface OnOkClick {
        void onOkClick();
    }

    public interface OnCancelClick {
        void onCancelClick();
    }
}
