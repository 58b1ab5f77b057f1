/*
 * Shows the service agreement with only the back control in the title bar. Leaving by the
 * title-bar back area or by the system back key returns result code 1 with "statement" set to
 * false. The accept button's behaviour is in StatementClickListener.
 */
package cn.gov.ralvivan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import cn.gov.ralvivan.util.Logger2;

public class StatementActivity extends BaseActivity {
    private Button acceptButton;

    public void initViews() {
        super.initViews();
        setTitle("服务协议");
        // 0 is VISIBLE and 8 is GONE: the back area shows and the right button is removed.
        setButtonsVisibility(0, 8);
        this.acceptButton = (Button) findViewById(R.id.statement_accept);
        this.acceptButton.setOnClickListener(new StatementClickListener(this));
    }

    protected void onBackClicked() {
        super.onBackClicked();
        Intent result = new Intent();
        result.putExtra("statement", false);
        // The caller reads the "statement" extra to learn that the agreement was not accepted.
        setResult(1, result);
        finish();
    }

    public void onBackPressed() {
        Logger2.log(this.className, "onBackPressed");
        Intent result = new Intent();
        result.putExtra("statement", false);
        setResult(1, result);
        finish();
        // finish has already been called, so the default back handling adds nothing beyond closing
        // the activity.
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.fragment_disclaimer);
        // initViews must come after setContentView, because it looks up views in that layout.
        initViews();
    }
}
