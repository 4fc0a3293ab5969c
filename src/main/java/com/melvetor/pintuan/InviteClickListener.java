package com.melvetor.pintuan;

import android.view.View;

/**
 * Inviting friends opens the share popup, as the share button does.
 */
class InviteClickListener implements View.OnClickListener {
    private OpenTuanSuccessActivity activity;

    InviteClickListener(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(activity.findViewById(R.id.share_btn));
    }
}
