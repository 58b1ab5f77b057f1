/*
 * Shows a two-page guide in a banner, where the finish button on the second page opens
 * MainActivity and closes this screen.
 */
package cn.gov.ralvivan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.gov.ralvivan.view.BGABanner;

import java.util.ArrayList;
import java.util.List;

public class GuidingActivity extends Activity {
    private BGABanner banner;

    /**
     * The pages are inflated without a parent because the banner attaches them later.
     */
    private List<View> createPages() {
        List<View> fragments = new ArrayList();
        fragments.add(LayoutInflater.from(this).inflate(R.layout.help_one, null));
        View view = LayoutInflater.from(this).inflate(R.layout.help_two, null);
        view.findViewById(R.id.btn_finish).setOnClickListener(new GuidingFinishListener(this));
        fragments.add(view);
        return fragments;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_guiding);
        this.banner = (BGABanner) findViewById(R.id.help_banner);
        this.banner.setViews(createPages());
    }
}
