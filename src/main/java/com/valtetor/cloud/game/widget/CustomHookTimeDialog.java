/*
 * Asks for an on-hook time in minutes and shows the remaining and maximum minutes. A TextWatcher
 * checks each edit against the allowed range and the remaining daily time and shows or hides
 * errorView. The confirm button refuses while that view is visible, so the validation state lives
 * only in the view's visibility. On a valid confirm, the minutes become milliseconds, event 2130
 * is reported, the listener is called and the dialog closes.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.netease.wdsky.gmc.R;

import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;

import com.blankj.utilcode.util.StringUtils;

public class CustomHookTimeDialog extends Dialog implements View.OnClickListener {


    /**
     * Assigned by the caller; when null, confirm still closes the dialog but reports nothing.
     */
    public HookTimeListener hookTimeListener;
    public EditText timeInput;
    public TextView errorView;

    public CustomHookTimeDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            dismiss();
        } else if (v.getId() == R.id.tv_right) {
            // Any error shown by the watcher blocks confirming until an edit clears it.
            if (errorView.getVisibility() == View.VISIBLE) {
                return;
            }
            String input = timeInput.getText().toString();
            try {
                // Empty or non-numeric text throws here and reaches the catch below.
                long minutes = Long.parseLong(input);
                if (hookTimeListener != null) {
                    // Example: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms, reported as its
                    // decimal string.
                    long millis = minutes * 60L * 1000L;
                    EventReporter.reportEvent(2130, String.valueOf(millis));
                    hookTimeListener.onHookTimeSet(millis);
                }
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // No number was entered: ask for one.
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.input_hook_time);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_hook_time);

        View left = findViewById(R.id.tv_left);
        View right = findViewById(R.id.tv_right);
        timeInput = findViewById(R.id.et_input_time);
        errorView = findViewById(R.id.tv_error);
        TextView content = findViewById(R.id.tv_msg);
        // Integer division truncates to whole minutes: 5,430,000 ms remaining shows as 90.
        long remainMinutes = UserInfoHolder.instance.getUserOnHookPerDayRemainTime() / (1000 * 60);
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        // Without user info the maximum is -1 ms, which divides to 0 minutes.
        content.setText(StringUtils.getString(R.string.custom_hook_content, remainMinutes,
                (userInfo == null ? -1L : userInfo.getOnHookPerMaxPlayTime()) / (1000 * 60)));


        left.setOnClickListener(this);
        right.setOnClickListener(this);

        timeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Input is in minutes and must lie within the allowed range and the remaining time
                    long inputTime = Long.parseLong(editable.toString());
                    UserInfo userInfo = UserInfoHolder.instance.userInfo;
                    // Without user info, min is 300000 / 60000 = 5 and max is -1 / 60000 = 0, so
                    // every number fails the range check.
                    long minTime = (userInfo == null ? 300000L : userInfo.getOnHookPerMinPlayTime()) / (60 * 1000);
                    long maxTime = (userInfo == null ? -1L : userInfo.getOnHookPerMaxPlayTime()) / (60 * 1000);
                    // Example with min 5 and max 120: 3 or 150 shows the range error, and 60 goes
                    // on to the remaining-time check.
                    if (inputTime > maxTime || inputTime < minTime) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(StringUtils.getString(R.string.hook_no_in_time_err, minTime, maxTime));
                    } else {
                        // With 90 minutes left, 100 passes the range check but fails here.
                        if (inputTime > UserInfoHolder.instance.getUserOnHookPerDayRemainTime() / (1000 * 60)) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(R.string.hook_time_error);
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Empty or non-numeric text lands here and leaves errorView as it was.
                    e.printStackTrace();
                }

            }
        });
    }

    public interface HookTimeListener {
        /**
         * The player confirmed an on-hook time.
         */
        void onHookTimeSet(long millis);
    }
}
