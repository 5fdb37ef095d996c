/*
 * Shows a grid of numbered buttons, one per uid held in MemoryUidCache, and reports the tapped uid
 * together with a list of uids that depends on the mode. onCreate reads the cache and the current
 * account and builds 1-based labels. In MODE_CURRENT_GAME it drops the current account's label,
 * then inflates one view per remaining label into the GridLayout. Each item's click handler maps
 * its label back to a cache index, fills resultList, calls the listener and dismisses. The left
 * button only dismisses.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import com.netease.wdsky.gmc.R;

import app.userinfo.UserInfoHolder;
import app.zennorio.ui.MemoryUidCache;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CloseGameDialog extends Dialog implements View.OnClickListener {

    /**
     * In this mode a tap returns every cached uid except the tapped one; in MODE_CURRENT_GAME it
     * returns only the current account.
     */
    public static int MODE_MULTI_OPEN = 1;
    public static int MODE_CURRENT_GAME = 2;
    public TextView leftButton;
    public Context context;
    /**
     * Zero-based position of the current account in the uid list, used to highlight or remove its
     * label.
     */
    public int selectedIndex;
    public int mode;
    public OnItemSelectedListener listener;

    public CloseGameDialog(Context context, int mode, OnItemSelectedListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_game);
        BusUtils.register(this);
        getWindow().setDimAmount(0.6f);
        // The back key does not close the dialog; only the cancel button or a number tap does.
        setCancelable(false);

        TextView messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        leftButton.setOnClickListener(this);
        leftButton.setText(StringUtils.getString(R.string.cancel));
        GridLayout layout = findViewById(R.id.gl_game);
        List<String> uidList = MemoryUidCache.getInstance().uids;
        if (uidList != null) {
            LogUtils.log(Log.DEBUG, "--UID",
                    "--multi open CloseGameDialog multiOpenUidList== " + uidList);
        }

        // Stays 0 when the account is not in the list, so the first entry is then highlighted or,
        // in current-game mode, removed.
        selectedIndex = 0;
        final String currentAccount = UserInfoHolder.instance.getAccount();
        ArrayList<String> items = new ArrayList<>();

        // Items are 1-based labels; remember the index of the current account
        for (int i = 0; i < uidList.size(); i++) {
            // If the account occurs more than once, the last match wins. Example: uids [a, b, c]
            // with account b give selectedIndex 1 and labels 1, 2, 3.
            if (currentAccount.equals(uidList.get(i))) {
                selectedIndex = i;
            }
            items.add(i + 1 + "");
        }

        final List<String> resultList = new ArrayList<>();

        if (mode == MODE_MULTI_OPEN) {
            messageView.setText(StringUtils.getString(R.string.dialog_title_close_multi_open_switch));
        } else if (mode == MODE_CURRENT_GAME) {
            messageView.setText(StringUtils.getString(R.string.dialog_title_close_current_game));
            // remove(int) drops by position, which still matches label order here: labels 1, 2, 3
            // with selectedIndex 1 become 1, 3. A label then no longer matches its grid position,
            // so the handlers parse the label instead of using i.
            items.remove(selectedIndex);
        }

        for (int i = 0; i < items.size(); i++) {
            final String label = items.get(i);
            TextView textView = (TextView) View.inflate(context, R.layout.item_text_view, null);
            textView.setText(label);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = SizeUtils.dp2px(28.0F);
            params.rightMargin = SizeUtils.dp2px(10.0F);

            textView.setLayoutParams(params);
            // Only the label equal to selectedIndex + 1 is highlighted and enlarged to 14sp; in
            // current-game mode that label was removed, so none is.
            textView.setSelected(Integer.parseInt(label) == selectedIndex + 1);

            if (textView.isSelected()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int select = Integer.parseInt(label);
                    // Turns the label back into a zero-based cache index: label 3 asks for the uid
                    // at index 2.
                    String selectUid = MemoryUidCache.getInstance().getUidAt(select - 1);

                    if (mode == MODE_MULTI_OPEN) {
                        resultList.addAll(uidList);
                        // List.remove(Object) drops the first element equal to the tapped uid:
                        // uids [a, b, c] and label 2 give [a, c].
                        resultList.remove(selectUid);
                    } else if (mode == MODE_CURRENT_GAME) {
                        // The tapped uid is still passed as the first listener argument.
                        resultList.add(currentAccount);
                    }

                    if (listener != null) {
                        listener.onItemSelected(selectUid, resultList);
                    }
                    // Dismiss comes after the listener, so the listener runs while the dialog is
                    // still showing.
                    dismiss();
                }
            });

            // Items after the first row get a top margin
            if (i >= layout.getColumnCount()) {
                // Reuses the params set above, keeping height and right margin; the first
                // getColumnCount() items stay flush with the top.
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.topMargin = SizeUtils.dp2px(10.0F);
                textView.setLayoutParams(layoutParams);
            }
            layout.addView(textView);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String uid, List<String> resultList);
    }
}
