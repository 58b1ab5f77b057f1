/*
 * Runs the NFC card top-up (圈存) screen as a fragment in two modes chosen by the RechargePageType
 * argument: mode 1 reads a tapped card, checks it and opens RechargePayPage, and mode 2 loads the
 * amount onto the card. Card taps arrive as ICRecharge events through EventBus while the page is
 * started, and handleIntent passes them to readCard or startRecharge. A load runs as card step,
 * server request, card write, then confirm request. startRecharge sends a CashLoadRequest or
 * CpuLoadRequest, handleFirstStepResult or handleThirdStepResult writes the reply to the card and
 * sends a confirm through sendRequest, and handleSecondStepResult ends on showSuccess or
 * showFailResult. Fields such as txnState, remain, balance and errorDesc carry state between these
 * steps.
 */
package cn.gov.ralvivan.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.card.CardReader;
import cn.gov.ralvivan.card.ExeRechargeData;
import cn.gov.ralvivan.card.RechargeInitData;
import cn.gov.ralvivan.card.RechargeResult;
import cn.gov.ralvivan.card.RechargeState;
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.CpuInfo;
import cn.gov.ralvivan.entity.CpuInit;
import cn.gov.ralvivan.entity.ICRecharge;
import cn.gov.ralvivan.entity.RechargeResultState;
import cn.gov.ralvivan.entity.YCRechargeResult;
import cn.gov.ralvivan.entity.YcCardInfo;
import cn.gov.ralvivan.network.AppTransBusiness4Resp;
import cn.gov.ralvivan.network.Business;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.BaseRequest;
import cn.gov.ralvivan.network.request.CashLoadConfirmRequest;
import cn.gov.ralvivan.network.request.CashLoadRequest;
import cn.gov.ralvivan.network.request.CpuLoadConfirmRequest;
import cn.gov.ralvivan.network.request.CpuLoadRequest;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.CpuRechargeResponse;
import cn.gov.ralvivan.network.response.RechargeConfirmResponse;
import cn.gov.ralvivan.network.response.RechargeResponse;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.CardManager;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.view.ConfirmDialog;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 圈存页面
 */
public class RechargePage extends BasePage {

    /***控件begin***/
    private View rootView;
    /**
     * Created anew by each showConfirm call for card and load errors, and dismissed by
     * handleIntent when a new card tap arrives.
     */
    ConfirmDialog confirmDialog;
    /**
     * Built by showExitConfirm when the user tries to leave a mode 2 page; also dismissed on a new
     * card tap.
     */
    ConfirmDialog exitDialog;
    /**
     * Progress dialog for a running load; handleIntent ignores mode 2 taps while it is showing,
     * and showSuccess, showFailResult or a retry code from the card dismiss it.
     */
    private Dialog loadingDialog;
    private RelativeLayout tipLayout;

    private ImageView hintImage;
    private TextView accountText;

    /***动画部分begin***/
    private ImageView scanIcon;
    private ImageView stepIcon;
    /***动画部分end***/


    /***控件end***/

    /***成员变量begin***/

    private CardManager cardReader;
    /**
     * Session for cards that probeCard reports true for (cardType 1); obtained with the "02"
     * argument and reused by handleFirstStepResult to write the server's reply onto the card.
     */
    private CardReader cardSession;

    /**
     * Mode 0 is kept when the argument is missing; it leaves title and hints at their layout
     * defaults and ignores taps.
     */
    private int pageType = 0;//页面类型;1：待充值放卡界面；2：放卡充值界面；
    /**
     * 1 for the path through cardSession, 2 for the CPU path through cardReader; read from
     * CARD_TYPE in mode 2 only.
     */
    private int cardType = 0;//卡片类型
    private String account = "";  //刷卡账号
    /**
     * Amount in whole yuan as a string; the CPU path multiplies it by 100, so "50" is sent as
     * 5000.
     */
    private String amount = "";   //刷卡金额
    private String orderNo = ""; //流水号
    private String serialNum = ""; //应用序列号(卡号)
    private String cardName = "";

    /**
     * Set from the card write result; handleSecondStepResult and the catch in
     * handleFirstStepResult use it to choose success or failure, and -6 lets a confirm with refund
     * flag "0" wait for a new tap.
     */
    int txnState = -1; // 圈存处理状态;-1: 未初始化状态;  0-成功; 其它-失败
    /**
     * 1 after the cash load request, 3 after the CPU load request and 2 after any confirm request,
     * matching the numbers of the handle...StepResult methods.
     */
    int requestStep = 0;//记录请求到哪一步

    /**
     * Card balance before loading, used as cents: failure confirms send it back unchanged, and
     * result code 10036 shows it divided by 100, so 1500 becomes "15.0".
     */
    private int remain;
    /**
     * Card write message kept so the final failure screen can show it after the confirm reply.
     */
    private String errorDesc = "";
    /**
     * Balance after loading in yuan as a string, shown on the result pages.
     */
    private String balance = "";//卡余额

    /***成员变量end***/

    private Handler handler = new RechargeHandler(this, Looper.getMainLooper());
    /**
     * Incremented by retryRequest only.
     */
    int retryCount = 0;
    /**
     * Stored by sendRequest so retryRequest can send the same confirm again.
     */
    private BaseRequest<Business> lastConfirmRequest;

    /**
     * 初始化控件
     */
    @Override
    public void initViews(View rootview) {

        super.initViews(rootview);

        setTitleBarVisibility(View.VISIBLE, View.VISIBLE);

        // Built with each view; its text tells the user to keep the card on the phone during the
        // load.
        loadingDialog = createRechargeDialog("正在充值,请勿移开卡片", false);

        hintImage = (ImageView) rootview.findViewById(R.id.recharge_black_hint4);
        accountText = (TextView) rootview.findViewById(R.id.recharge_account);
        tipLayout = (RelativeLayout) rootview.findViewById(R.id.recharge_tip_layout);

        scanIcon = (ImageView) rootview.findViewById(R.id.scan_initcard);
        stepIcon = (ImageView) rootview.findViewById(R.id.step_icon);

        // Card slide animation shown on the scan icon.
        Animation translateAnim = AnimationUtils.loadAnimation(context, R.anim.zyt_card_translate);
        scanIcon.setAnimation(translateAnim);


        // Title and step image follow the mode; mode 0 keeps the layout defaults.
        switch (pageType) {

            case 1:
                //待充值放卡界面

                setTitleRes(R.string.recharge_title1);
                stepIcon.setBackgroundResource(R.drawable.step1);

                break;
            case 2:
                //放卡充值界面

                setTitleRes(R.string.recharge_title2);
                stepIcon.setBackgroundResource(R.drawable.step3);

                break;

        }

    }

    /**
     * With scan true it shows the mode's place-card image, and mode 2 also shows the tip area with
     * the account being topped up; with scan false it shows the third image, used when the card
     * returns -6 and must be tapped again.
     */
    private void setHintBackground(boolean scan) {

        if (scan) {
            switch (pageType) {

                case 1:
                    //待充值放卡界面
                    hintImage.setBackgroundResource(R.drawable.paste_card1);
                    break;
                case 2:
                    //放卡充值界面

                    hintImage.setBackgroundResource(R.drawable.paste_card2);
                    tipLayout.setVisibility(View.VISIBLE);
                    accountText.setText(account);

                    break;

            }
        } else {

            hintImage.setBackgroundResource(R.drawable.paste_card3);
        }

    }

    /**
     * Ends a load as failed: closes the dialog, reopens taps and opens RechargeFailDetailPage with
     * state -1, the time and the refund code. Callers pass 1 for card or client errors, 3 for
     * unusable server replies, or 1, 2, 3 or 0 mapped from the server's refund flag.
     */
    void showFailResult(String error, int refund) {

        Logger2.log(pageName, "******" + cardName + "圈存交易失败结束******");

        loadingDialog.dismiss();
        AppState.canSwipeCard = true;//可以刷卡了

        // Local time to the second, as shown on the result page.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RechargeResultState rs = new RechargeResultState(-1, cardType, account, cardName,
                orderNo, date, amount, balance, "" + error, refund);

        RechargeFailDetailPage rdpage = new RechargeFailDetailPage();
        Bundle data = new Bundle();
        data.putSerializable("RECHARGE_RESULT", rs);
        rdpage.setArguments(data);
        navigateTo(rdpage);

    }

    /**
     * Closes any open dialog first, so a new tap replaces a pending prompt. In mode 2 a tap starts
     * a load only when no load is running and AppState.canSwipeCard is true.
     */
    private void handleIntent(Intent intent) {

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        switch (pageType) {

            case 1:
                //待充值放卡界面
                readCard(intent);
                break;
            case 2:
                //放卡充值界面
                if (!loadingDialog.isShowing() && AppState.canSwipeCard) {
                    setHintBackground(true);
                    startRecharge(intent);
                }
                break;

        }

    }

    /**
     * Sends a confirm through a new HttpHelper bound to the page handler, after marking step 2 and
     * storing the request for retryRequest.
     */
    private void sendRequest(BaseRequest<Business> req) {

        requestStep = 2;
        lastConfirmRequest = req;
        HttpHelper httpHelper = new HttpHelper(context, handler);
        httpHelper.doRequest(req);

    }

    /** Sends the last confirm request once more. */
    void retryRequest() {
        retryCount++;
        sendRequest(lastConfirmRequest);
    }


    /**
     * Type -2 gives a toast and other types except 1 a dialog with the card's message. A readable
     * cardType 2 must also be in date and enabled; then any card must be unlocked and
     * isSupportRecharge must return a value other than -1 to -4 before RechargePayPage opens with
     * the card type and card object.
     */
    private void showCardError(int cardType, CardInfo cardResult) {
        if (cardResult != null) {

            int state = cardResult.getType();
            if (state != 1) {

                if (state == -2) {

                    showToast("" + cardResult.getErrorDesp());
                } else {

                    showConfirm("" + cardResult.getErrorDesp());
                }
            } else {

                if (cardType == 2) {

                    // cardType 2 is passed only with the result of readYcCardInfo in readCard, so
                    // the cast matches that path.
                    YcCardInfo ycCard = (YcCardInfo) cardResult;

                    if (ycCard.isOutDate()) {

                        showConfirm("卡片已过期");
                        return;
                    }

                    if (!ycCard.isUsing()) {
                        showConfirm("对不起，该卡未启用.");
                        return;
                    }

                }

                if (cardResult.isLockFlag()) {

                    showConfirm("卡片已锁定，请到附近网点启用.");
                } else {

                    // -1 and -2 send the holder to a service point, -3 and -4 mark unsupported
                    // cards, any other value allows loading.
                    int res = cardResult.isSupportRecharge();

                    if (res == -1) {

                        showConfirm("请携带证件前往市民卡网点处理.");
                    } else if (res == -2) {

                        showConfirm("\t\t对不起，此卡已过优惠有效期，请带有效证件前往市民卡网点处理.");
                    } else if (res == -3 || res == -4) {

                        showConfirm("对不起，目前暂不支持该卡充值.");

                    } else { //可以充值

                        RechargePayPage rpage = new RechargePayPage();
                        Bundle data = new Bundle();
                        data.putInt("cardType", cardType);
                        data.putSerializable("nb_card", cardResult);
                        rpage.setArguments(data);
                        navigateTo(rpage);
                    }

                }
            }
        }
    }

    /**
     * 读取市名卡
     */
    private void readCard(Intent i) {
        if (i != null) {
            try {
                // Cards for which probeCard returns false are read as cardType 2 through
                // cardReader; others open cardSession and are read as cardType 1. Read errors are
                // only printed, so such a tap shows nothing.
                cardReader.initFromIntent(i);

                if (!cardReader.probeCard()) {
                    CardInfo ycCard = cardReader.readYcCardInfo();
                    showCardError(2, ycCard);
                } else {

                    cardSession = CardReader.getInstance(context, "02");
                    cardSession.connectFromIntent(i);
                    CardInfo ic = cardSession.readCardInfo();
                    showCardError(1, ic);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * <p>功能说明：启动圈存</p>
     *
     * @param i
     */
    private void startRecharge(Intent i) {
        try {
            if (i != null) {
                int r;

                Logger2.log(pageName, cardName + "圈存交易开始");
                Logger2.log(pageName, "账号：" + account + "\n金额：" + amount);
                // Binds the tag from this tap; the progress dialog then stays up until a card
                // result or a server reply ends the load.
                cardReader.initFromIntent(i);
                loadingDialog.show();

                // cardType 1 loads only when probeCard also agrees; cardType 2 takes the CPU path
                // without the probe, and every other case counts as the wrong card.
                if (cardReader.probeCard() && cardType == 1) {

                    cardSession = CardReader.getInstance(context, "02");
                    cardSession.connectFromIntent(i);
                    RechargeState rkeyState = cardSession.rechargeCard(amount, account);
                    r = rkeyState.getType();
                    Logger2.log(pageName, "=====圈存状态:" + r + "," + rkeyState.getErrorDesp());
                    if (r == 0) {

                        // Marks step 1, the cash load request whose reply handleFirstStepResult
                        // parses.
                        requestStep = 1;

                        RechargeInitData rkey = rkeyState.getInitData();

                        // Taken from the auth code field as an integer; a non-numeric value throws
                        // and ends in the catch below as a client failure.
                        remain = Integer.parseInt(rkey.getAuthCode());

                        Logger2.log(pageName, "=====remain:" + remain);

                        // Sends the card's init data with the order and serial number; the reply
                        // comes back through handler.
                        CashLoadRequest rkeyReq = new CashLoadRequest(
                                orderNo, rkey.getCityCode(), serialNum, Integer.parseInt(rkey.getCardNumber()), rkey.getServerTime(),
                                rkey.getAppSerial(), rkey.getRandomNumber(), rkey.getSequenceNo(), rkey.getBalanceAmount(),
                                rkey.getTerminalNo(), remain, rkey.getMac(), rkey.getPin(), rkey.getTxnDate(), rkey.getDeviceCode(),
                                rkey.getCiphertext(), rkey.getKeyIndex(), rkey.getSessionKey());

                        HttpHelper httpHelper = new HttpHelper(context, handler);
                        httpHelper.doRequest(rkeyReq);

                    } else if (r == -6) {


                        // -6 comes from the card before any server request; the dialog closes and
                        // the hint asks for another tap, which handleIntent turns into a fresh
                        // startRecharge.
                        loadingDialog.dismiss();
                        setHintBackground(false);

                    } else if (r == -7) { //卡片不一致

                        loadingDialog.dismiss();
                        showConfirm("卡片不一致，请将您的待充值卡片重新贴于手机NFC感应区");

                    } else {

                        // Any other card code fails with refund code 1.
                        showFailResult("" + rkeyState.getErrorDesp(), 1);
                    }


                } else if (cardType == 2) {

                    // The CPU path asks the card for load init data for this amount and account.
                    CpuInfo cpuInfo = cardReader.initCpuForLoad(amount, account);
                    r = cpuInfo.getType();
                    Logger2.log(pageName, "=====圈存状态:" + r + "," + cpuInfo.getErrorDesp());
                    if (r == 0) {

                        requestStep = 3;

                        CpuInit cpuInit = cpuInfo.getCpuInit();
                        remain = cpuInit.getRemain();

                        Logger2.log(pageName, "=====remain:" + remain);

                        // The amount goes in cents, e.g. "20" becomes 2000; a decimal amount makes
                        // Integer.parseInt throw, which ends in the catch.
                        CpuLoadRequest cpuLoadReq = new CpuLoadRequest(
                                orderNo, account, serialNum, 100 * Integer.parseInt(amount), cpuInit.getTxnCurrency(), cpuInit.getFakeRandom(),
                                cpuInit.getWalletTxnNo(), remain, cpuInit.getTxnType(), cpuInit.getTerminalNo(),
                                cpuInit.getMAC1(), cpuInit.getTxnDate(), cpuInit.getTxnTime(), cpuInit.getCardType(),
                                cpuInit.getTxnCardDivtType(), cpuInit.getTxnAreaNo());


                        HttpHelper httpHelper = new HttpHelper(context, handler);
                        httpHelper.doRequest(cpuLoadReq);


                    } else if (r == -6) {

                        loadingDialog.dismiss();
                        setHintBackground(false);

                    } else if (r == -7) { //卡片不一致

                        loadingDialog.dismiss();
                        showConfirm("卡片不一致，请选择正确卡片重新贴卡");

                    } else {

                        showFailResult("" + cpuInfo.getErrorDesp(), 1);
                    }
                } else {

                    loadingDialog.dismiss();

                    showConfirm("卡片不一致，请选择正确卡片重新贴卡");
                }

            }

        } catch (Exception e) {
            // Any exception after the dialog is shown, parse errors included, ends the load as a
            // client failure with refund code 1.
            e.printStackTrace();
            showFailResult("客户端程序异常", 1);

        }


    }

    /**
     * Each call builds a new OK/cancel dialog; RechargeConfirmDialogCallback receives the choice.
     */
    private void showConfirm(String hint) {

        confirmDialog = createConfirmDialog(hint, R.string.common_confirm, R.string.reg_cancel, 2);
        confirmDialog.setListener(new RechargeConfirmDialogCallback(this));
        confirmDialog.show();
    }

    /**
     * Handles the cash load reply for cardType 1. Code 10000 with tag 91 and tag 72 data writes
     * that data to the card through cardSession and sends a CashLoadConfirmRequest with status 00
     * and the new balance, or 03 with the old balance. Code 10036 counts as success without a card
     * write; other codes fail with a refund code from the reply.
     */
    final void handleFirstStepResult(String strResponse) {

        CashLoadConfirmRequest reSendReq = null;
        BaseResponse seResponse = JSON.parseObject(strResponse, new RechargeResponseType(this));

        try {

            AppTransBusiness4Resp appBusiness = (AppTransBusiness4Resp) seResponse.getBusiness();
            String code = appBusiness.getOperationResult();

            // A null result code throws here and lands in the catch below.
            if (code.equals("10000")) {

                System.out.println("appResp:" + appBusiness.toString());

                //获取充值响应数据
                RechargeResponse respData = (RechargeResponse) appBusiness.getTxnData();

                String key = respData != null ? respData.getTag72() : null;
                String tlv = respData != null ? respData.getTag91() : null;

                if (respData != null && !TextUtils.isEmpty(tlv) && !TextUtils.isEmpty(key)) { //充值

                    //构造充值参数获取对象
                    ExeRechargeData reData = new ExeRechargeData(tlv, key);

                    //调用充值的方法
                    RechargeState reState = cardSession.recharge(reData);


                    String sTxnSerial = respData.getTrackNum(); //交易序列
                    String sClssSerial = respData.getBatchNum(); //卡定义序列号
                    String oderNo = respData.getOrderNo(); //订单号

                    String carno = respData.getSerialNum(); //卡号

                    // This local account shadows the field, so the confirm carries the account
                    // returned by the server.
                    String account = respData.getPrimaryAcctNum();//账号

                    // Load amount as returned by the server, parsed as an integer.
                    int moneyOld = Integer.parseInt(respData.getTxnAmt()); //充值金额


                    txnState = reState.getType();
                    Logger2.log(pageName, "=====充值返回：" + txnState + "\n=====ErrorDesp:" + reState.getErrorDesp());

                    if (txnState == 0) {

                        //充值成功
                        RechargeResult r = reState.getResult();
                        balance = r.getRemain();//余额，充值后剩余金额，单位为元
                        // Reports status "00" with the post-load balance in cents, taken from the
                        // card's remain string in yuan: "15.00" becomes 1500, rounded to the cent.
                        reSendReq = new CashLoadConfirmRequest(
                                oderNo, account, carno, sTxnSerial, sClssSerial, moneyOld, "00", Math.round(Float.parseFloat(r.getRemain()) * 100),
                                r.getAppKey(), r.getCardData(), respData.getTxnCount(), r.getTxnTime(), r.getTxnType(),
                                r.getAppFeatures(), r.getScriptResult(), "0");

                    } else {

                        //充值失败
                        reSendReq = new CashLoadConfirmRequest(
                                oderNo, account, carno, sTxnSerial, sClssSerial, moneyOld, "03", remain,
                                null, null, null, null, null,
                                null, "100000", "0");
                    }

                    // Kept so a failed final result can show the card's message.
                    errorDesc = reState.getErrorDesp();
                    sendRequest(reSendReq);

                } else { //提示失败


                    // A 10000 reply without card data fails with refund code 3 and the card is not
                    // written.
                    showFailResult(appBusiness.getOperationDes(), 3);
                }

            } else {


                if (code.equals("10036")) {
                    //该结果码按充值成功处理
                    balance = "" + (remain / 100.0);

                    showSuccess();

                } else {

                    // Refund flag mapping: empty or "0" gives 1, "1" gives 2, "2" gives 3, any
                    // other value 0; without txn data the code stays 3.
                    int refundState = 3;

                    RechargeResponse respData = (RechargeResponse) appBusiness.getTxnData();

                    if (respData != null) {

                        String flag = respData.getRefundFlag();

                        if (TextUtils.isEmpty(flag) || flag.equals("0")) {
                            refundState = 1;
                        } else if (flag.equals("1")) {
                            refundState = 2;
                        } else if (flag.equals("2")) {
                            refundState = 3;
                        } else {
                            refundState = 0;
                        }
                    }

                    showFailResult(appBusiness.getOperationDes(), refundState);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
            // If the card write already succeeded, an error after it, such as while building the
            // confirm, still shows success; otherwise the load fails as a server error.
            if (txnState == 0) {

                showSuccess();
            } else {

                showFailResult("服务器异常", 1);
            }

        }
    }


    /**
     * Ends the load for both card types. The card result in txnState decides the outcome, and the
     * reply only picks the refund code, starting at 3; a refund flag of "0" with txnState -6
     * instead closes the dialog and waits for another tap.
     */
    final void handleSecondStepResult(String strResponse) {

        RechargeConfirmResponseType type = new RechargeConfirmResponseType(this);
        AppTransBusiness4Resp appBusiness = JSON.parseObject(strResponse, type).getBusiness();

        int refundState = 3;

        if (appBusiness != null) {
            String code = appBusiness.getOperationResult();

            Logger2.log(pageName, "=====充值确认返回结果：" + code);

            if (code.equals("10000")) {

                RechargeConfirmResponse respData = (RechargeConfirmResponse) appBusiness.getTxnData();
                String refundFlag = respData != null ? respData.getRefundFlag() : null; //退款标志


                // This mapping differs from the first step: "0" keeps 3, "1" gives 2, any other
                // value 0; an empty flag or a code other than 10000 keeps 3.
                if (!TextUtils.isEmpty(refundFlag)) {

                    if (refundFlag.equals("0")) {

                        if (txnState == -6) {

                            loadingDialog.dismiss();
                            setHintBackground(false);
                            return;

                        } else {

                            refundState = 3;
                        }
                    } else if (refundFlag.equals("1")) {

                        refundState = 2;
                    } else {

                        refundState = 0;
                    }

                }

            }
        }

        if (txnState == 0) {

            showSuccess();
        } else {

            showFailResult(errorDesc, refundState);
        }

    }

    /**
     * Handles the CPU load reply. MAC2 plus the server date and time are written to the card
     * through cardReader. The result is reported with CpuLoadConfirmRequest, which reaches
     * handleSecondStepResult through sendRequest.
     */
    final void handleThirdStepResult(String strResponse) {

        CpuRechargeResponseType type = new CpuRechargeResponseType(this);
        AppTransBusiness4Resp appBusiness = JSON.parseObject(strResponse, type).getBusiness();
        // A reply without business data fails with refund code 3.
        if (appBusiness == null) {
            showFailResult("服务器返回失败", 3);
            return;
        }
        String code = appBusiness.getOperationResult();

        if (code.equals("10000")) {

            //获取充值确认数据
            CpuRechargeResponse respData = (CpuRechargeResponse) appBusiness.getTxnData();
            Logger2.log(pageName, "cpuResp:" + respData);

            String trandateIC = respData != null ? respData.getTxnDate() : null;//交易日期
            String trantimeIC = respData != null ? respData.getTxnTime() : null;//交易时间
            String mac2 = respData != null ? respData.getMAC2() : null;//MAC2


            // All three values are needed before writing to the card; otherwise the load fails
            // with refund code 3 and the card is untouched.
            if (respData != null && !TextUtils.isEmpty(trandateIC) && !TextUtils.isEmpty(trantimeIC)
                    && !TextUtils.isEmpty(mac2)) {

                YCRechargeResult r = cardReader.recharge(
                        trandateIC, trantimeIC, mac2);

                // The card result picks the confirm status: 00 on success, 03 otherwise.
                txnState = r.getState();
                balance = r.getBalance();//余额，充值后剩余金额，单位为元:15.00

                CpuLoadConfirmRequest comReq;
                if (txnState == 0) {
                    //充值成功

                    String tac = r.getTac();

                    // Drops a trailing 9000 status word from the TAC, so twelve hex digits ending
                    // in 9000 become their first eight.
                    if (tac.endsWith("9000")) {
                        tac = tac.substring(0, tac.length() - 4);
                    }

                    comReq = new CpuLoadConfirmRequest(
                            respData.getOrderNo(), respData.getPrimaryAcctNum(), respData.getSerialNum(),
                            Integer.parseInt(respData.getTxnAmt()), "00", tac, respData.getTrackNum(),
                            respData.getBatchNum(), "0", Math.round(Float.parseFloat(balance) * 100)); //balance 3.00 -> money 300

                } else {

                    //充值失败
                    comReq = new CpuLoadConfirmRequest(
                            respData.getOrderNo(), respData.getPrimaryAcctNum(), respData.getSerialNum(),
                            Integer.parseInt(respData.getTxnAmt()), "03", "", respData.getTrackNum(),
                            respData.getBatchNum(), "0", remain);

                }

                // Kept for the failure screen shown after the confirm reply.
                errorDesc = r.getErrorDesp();
                sendRequest(comReq);

            } else { //提示失败

                showFailResult(appBusiness.getOperationDes(), 3);

            }

        } else {


            if (code.equals("10036")) {

                //该结果码按充值成功处理
                balance = "" + (remain / 100.0);

                showSuccess();
            } else {

                // Same refund flag mapping as in handleFirstStepResult.
                int refundState = 3;

                CpuRechargeResponse respData = (CpuRechargeResponse) appBusiness.getTxnData();

                if (respData != null) {

                    String flag = respData.getRefundFlag();

                    if (TextUtils.isEmpty(flag) || flag.equals("0")) {
                        refundState = 1;
                    } else if (flag.equals("1")) {
                        refundState = 2;
                    } else if (flag.equals("2")) {
                        refundState = 3;
                    } else {
                        refundState = 0;
                    }
                }

                showFailResult(appBusiness.getOperationDes(), refundState);
            }

        }
    }


    /**
     * Runs from onStart, creating a new CardManager for each start before EventBus registration,
     * then shows the place-card hint.
     */
    private void openNetworkSettings() {

        cardReader = new CardManager(context);

        setHintBackground(true);

    }

    /**
     * RechargeCancelDialogCallback receives the answer; a new dialog is built on each call.
     */
    private void showExitConfirm() {
        exitDialog = createConfirmDialog("充值尚未完成，确定离开此界面？", R.string.reg_confirm, R.string.reg_cancel, 1);
        exitDialog.setListener(new RechargeCancelDialogCallback(this));
        exitDialog.show();
    }

    @Override
    public boolean handleBack() {
        // Mode 2 asks for confirmation instead of leaving; other modes pop the back stack. Returns
        // true in both cases.
        if (pageType == 2) {
            showExitConfirm();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    protected void onBackClick() {
        // The base back action runs first, then the same choice as in handleBack.
        super.onBackClick();
        if (pageType == 2) {
            showExitConfirm();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Ends a load as successful: reopens taps, closes the dialog and opens RechargeDetailPage with
     * state 1, the time, the amount and the new balance.
     */
    final void showSuccess() {

        Logger2.log(pageName, cardName + "圈存交易成功结束");

        AppState.canSwipeCard = true;//可以刷卡了
        loadingDialog.dismiss();

        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RechargeResultState rs = new RechargeResultState(1, cardType, account, cardName,
                orderNo, date, amount, balance, null, 0);

        RechargeDetailPage rdpage = new RechargeDetailPage();
        Bundle data = new Bundle();
        data.putSerializable("RECHARGE_RESULT", rs);
        rdpage.setArguments(data);
        navigateTo(rdpage);
    }


    /**
     * 初始化，关联数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle dataSource = this.getArguments();
        if (dataSource != null) {

            // Missing arguments leave mode 0; only mode 2 reads the load details, and absent keys
            // fall back to 0 or an empty string.
            pageType = dataSource.getInt("RechargePageType", 0);

            if (pageType == 2) {

                cardType = dataSource.getInt("CARD_TYPE", 0);
                account = dataSource.getString("RechargePageAccount", "");
                amount = dataSource.getString("RechargePageAmount", "");
                orderNo = dataSource.getString("RechargePageOrder", "");
                serialNum = dataSource.getString("RechargePageSerial", "");

                cardName = dataSource.getString("CARD_NAME", "");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_recharge, container,
                false);

        // Dialog, views and animation are rebuilt each time the view is created.
        initViews(rootView);
        return rootView;
    }

    /**
     * 接收NFC事件
     */
    public void onEventMainThread(ICRecharge e) {

        // EventBus calls this on the main thread, as the onEventMainThread name requests.
        Intent i = e.getIntent();
        handleIntent(i);
    }

    @Override
    public void onStart() {
        super.onStart();
        openNetworkSettings();
        // Registered after openNetworkSettings has set cardReader; unregistered in onStop, so taps
        // are handled only while the page is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }



}
