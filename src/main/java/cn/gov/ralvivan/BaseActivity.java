/*
 * Base screen for activities that share a title bar with a back area and a right button.
 * Subclasses call initViews after setContentView, then override onBackClicked or onRightClicked.
 * onClick routes the title-bar taps to those hooks.
 */
package cn.gov.ralvivan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseActivity extends Activity implements View.OnClickListener {
    public String className = "";
    public Context context;
    protected RelativeLayout backLayout;
    protected Button rightButton;
    protected TextView titleView;

    /**
     * The layout must contain all three ids; if it does not, the listener calls below throw
     * NullPointerException.
     */
    public void initViews() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.backLayout = (RelativeLayout) findViewById(R.id.rl_title_back);
        this.rightButton = (Button) findViewById(R.id.btn_setting_right);
        this.backLayout.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
    }

    /**
     * Takes View visibility constants, for example 0 for VISIBLE and 8 for GONE, and skips views
     * that initViews has not yet found.
     */
    public void setButtonsVisibility(int backVisibility, int rightVisibility) {
        if (this.backLayout != null) {
            this.backLayout.setVisibility(backVisibility);
        }
        if (this.rightButton != null) {
            this.rightButton.setVisibility(rightVisibility);
        }
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    protected void onBackClicked() {
    }

    protected void onRightClicked() {
    }

    /**
     * Compares by identity against the stored views, so only clicks from the two title-bar views
     * reach the hooks.
     */
    public void onClick(View v) {
        if (v == this.backLayout) {
            onBackClicked();
        } else if (v == this.rightButton) {
            onRightClicked();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Keeps the runtime subclass name, which subclasses use as a log tag.
        this.className = getClass().getSimpleName();
    }
}
