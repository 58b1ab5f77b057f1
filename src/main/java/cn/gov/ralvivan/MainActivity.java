/*
 * Hosts the app's pages as fragments in one container and starts with HomePage. It grabs NFC tag
 * discovery while it is in the foreground and re-posts those intents, along with plugin results,
 * on EventBus. It also listens for connectivity changes between onStart and onStop. Back presses
 * go to the current page first, and on the last stacked page the app exits only on a second press.
 */
package cn.gov.ralvivan;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import cn.gov.ralvivan.entity.ICRecharge;
import cn.gov.ralvivan.entity.YLResult;
import cn.gov.ralvivan.fragment.BasePage;
import cn.gov.ralvivan.fragment.HomePage;
import cn.gov.ralvivan.fragment.PageCallback;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.CardManager;
import cn.gov.ralvivan.util.Logger2;

import de.greenrobot.event.EventBus;

public class MainActivity extends FragmentActivity implements PageCallback {
    /**
     * Static, so the flag is shared by every instance and kept after this activity is recreated.
     */
    static boolean backPressedOnce = false;
    protected BasePage currentPage;
    boolean firstLaunch = true;
    /**
     * Receives the delayed message sent after the first back press.
     */
    private Handler exitHandler = new MainHandler(this, Looper.getMainLooper());
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private final String tag = "MainActivity";
    private BroadcastReceiver connectivityReceiver =new NetworkChangeReceiver(this);

    /**
     * A first press only sets the flag and shows a toast. A second press while the flag is still
     * set finishes the activity and ends the process.
     */
    private void exitOnDoubleBack() {
        if (backPressedOnce) {
            finish();
            System.exit(0);
            return;
        }
        backPressedOnce = true;
        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        // Posts message 0 to exitHandler after 2000 ms.
        this.exitHandler.sendEmptyMessageDelayed(0, 2000);
    }

    public void addPage(BasePage page) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_container, page);
        // Each page gets its own back-stack entry named after its class, so back-stack counts
        // track how many pages are open.
        ft.addToBackStack(page.getClass().getName());
        ft.commit();
    }

    public void onPageChanged(BasePage page) {
        this.currentPage = page;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger2.log("MainActivity", "====插件结果返回====");
        EventBus.getDefault().post(new YLResult(intent));
    }

    public void onBackPressed() {
        // A page that handles back itself stops here. Otherwise an empty stack falls back to the
        // default behaviour, and exactly one entry, the home page, triggers the double-press exit.
        // Counts above one get no action in this method.
        if (this.currentPage == null || !this.currentPage.handleBack()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                exitOnDoubleBack();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        // Orientation 1 is portrait.
        setRequestedOrientation(1);
        setContentView(R.layout.activity_main);
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The flag is FLAG_ACTIVITY_SINGLE_TOP, so NFC intents reach the running instance through
        // onNewIntent instead of creating a new activity.
        Intent intent = new Intent(this, getClass()).addFlags(536870912);
        this.nfcPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        HomePage homePage = new HomePage();
        // Set before the home page is added, so code reading the flag sees the main screen as
        // shown.
        AppState.mainPageShown = true;
        addPage(homePage);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tech-discovered NFC intents are forwarded; other intents are ignored here.
        if (intent.getAction() != null && intent.getAction().equals("android.nfc.action.TECH_DISCOVERED")) {
            Logger2.log("MainActivity", "NFC卡片响应");
            EventBus.getDefault().post(new ICRecharge(intent));
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.nfcAdapter != null) {
            // Foreground dispatch must be turned off before the activity leaves the foreground,
            // which is why it is paired with the enable in onResume.
            this.nfcAdapter.disableForegroundDispatch(this);
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.nfcAdapter != null) {
            // Catches only the filters and tech lists that CardManager provides, and only while
            // this activity is resumed.
            this.nfcAdapter.enableForegroundDispatch(this, this.nfcPendingIntent, CardManager.intentFilters, CardManager.techLists);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter filter =new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered in onStart and removed in onStop, so the receiver is active only while the
        // activity is visible.
        registerReceiver(connectivityReceiver,filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(connectivityReceiver!=null){
            unregisterReceiver(connectivityReceiver);
        }
    }
}
