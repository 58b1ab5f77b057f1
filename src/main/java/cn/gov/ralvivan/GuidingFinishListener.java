/*
 * Handles the guide's finish button: it starts MainActivity and finishes the guide, so back does
 * not return to the guide.
 */
package cn.gov.ralvivan;

import android.content.Intent;
import android.view.View;

class GuidingFinishListener implements View.OnClickListener {
    final GuidingActivity activity;

    GuidingFinishListener(GuidingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
