/*
 * Drives APDU exchanges with a contactless stored-value card over IsoDep, for a recharge and for
 * reading transaction records. readCardDetail selects the application and checks the card number
 * against the expected one. It then sends GPO, reads the records listed in the AFL and runs a
 * first GENERATE AC, packing the replies into RechargeInitData. topUp has to come after it,
 * because it relies on the static isoDep and cdol that readCardDetail stored and on the instance
 * field lastRecord. topUp then runs external authenticate, a put data command taken from the
 * supplied data, and a second GENERATE AC. The two record readers connect and select on the IsoDep
 * they are given.
 */
package cn.gov.ralvivan.card;

import android.content.Context;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.util.CrbUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.gov.ralvivan.util.Logger2;

/**
 * IC卡交易细节
 */

public class CardTransactor {
    /**
     * Static, so it is shared by every instance: readCardDetail sets it and topUp reuses it, and
     * topUp returns -4 while it is still null.
     */
    private static IsoDep isoDep;
    private final String logTag = "TagOper";
    /**
     * Hex replies to the READ RECORD commands from the AFL. A fresh list is made on each
     * readCardDetail call, and it serves only to pick the text kept in cdol.
     */
    private List<String> recordResults;
    /**
     * Static record text chosen in readCardDetail and passed to both buildGenerateAc calls, so
     * topUp uses whatever the latest readCardDetail on any instance found.
     */
    private static String cdol = "";

    // 读基本卡片信息
    private final String readBasicInfoApdu = "80B400b0022201";
    // 读卡片附属信息
    private final String readExtraInfoApdu = "80B400a8022101";
    // 读财务相关信息
    private final String readTradeApdu = "80B400c0022405";
    // 读出纳交易信息
    private final String readLogApdu = "80B400c0022401";
    // 读公共信息
    private final String readPublicInfoApdu = "80B400D0022601";

    /**
     * Set from the GPO reply only when the first GENERATE AC ends in 9000. buildRecord copies it
     * into the result, so topUp must run on the same instance as readCardDetail.
     */
    private String lastRecord = "";

    private String[] cardTypeCodes = new String[]{"0000", "0002", "0003", "0100", "0007"};
    private String[] cardTypeNames = new String[]{"市民卡通用卡", "市民卡公务员卡",
            "智慧校园卡（教工卡）",
            "智慧校园卡（学生卡）",
            "市民卡居民健康卡"};

    /**
     * Returns type 0 with init data, or a negative code: -4 for a null argument, -3 for a non-9000
     * status word, -2 for a failed AID select, -7 for a card number mismatch, -1 for an APDU build
     * error, -6 for an IOException and -5 for any other exception. expectedCardNo is not
     * null-checked, so a null value lands in -5. The connection is not closed, because topUp keeps
     * using it.
     */
    public RechargeState readCardDetail(Context appContext, IsoDep iso, String amount, String expectedCardNo) {
        RechargeState result = new RechargeState();

        if (amount == null || appContext == null || iso == null) {
            result.setType(-4);
            result.setErrorDesp("参数值为空");
            return result;
        }

        // Kept in the static field so that topUp can later talk to the same card over this
        // connection.
        isoDep = iso;

        try {
            isoDep.connect();

            // 1、根据AID读取FCI
            byte[] selectPpdu = CrbUtil.hexString2Ba("00a404000e325041592e5359532e4444463031");
            // The hex reply ends with the status word. The value of tag 4F in this FCI is the AID
            // selected next.
            byte[] selectResult = isoDep.transceive(selectPpdu);

            TlvParser tlvParser = new TlvParser();

            String selectPpduResult = CrbUtil.ba2HexString(selectResult);
            Logger2.log(logTag, "1、select ppse:" + selectPpduResult);

            if (!selectPpduResult.endsWith("9000")) {
                result.setType(-3);
                result.setErrorDesp("卡片不支持：" + selectPpduResult);
                return result;
            }

            // 解析Result
            List<TlvItem> items = tlvParser.parseTlv(selectPpduResult);
            String tagValue4F = tlvParser.findTlvValue(items, "4f");
            // SELECT by name (P1 04) using the tag 4F value as data. Its reply is parsed again
            // below for tag 9F38.
            byte[] selectAidApdu = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, CrbUtil.hexString2Ba(tagValue4F));
            byte[] selectAidResult = isoDep.transceive(selectAidApdu);

            // 2、指定AID
            String selectAidResultValue = CrbUtil.ba2HexString(selectAidResult);
            Logger2.log(logTag, "2、select aid:" + selectAidResultValue);

            if (!selectAidResultValue.endsWith("9000")) {
                result.setType(-2);
                result.setErrorDesp("开启通道失败");
                return result;
            }

            byte[] getPublicInfoApdu = CrbUtil.hexString2Ba(readPublicInfoApdu);
            byte[] publicInfoResult = isoDep.transceive(getPublicInfoApdu);
            String publicInfoResultValue = CrbUtil.ba2HexString(publicInfoResult);
            Logger2.log(logTag, "3、select publicInfoResult:" + publicInfoResultValue);

            if (!publicInfoResultValue.endsWith("9000")) {
                result.setType(-3);
                result.setErrorDesp("卡片不支持：" + publicInfoResultValue);
                return result;
            }

            // Characters 38 to 57 of the hex text are bytes 19 to 28 of the reply, ten bytes in
            // all. They are compared, ignoring case, with expectedCardNo after limitCardNumber.
            String publicInfoCardNo = publicInfoResultValue.substring(38, 58);

            if (!expectedCardNo.equalsIgnoreCase(CardDataParser.limitCardNumber(publicInfoCardNo))) {
                result.setType(-7);
                result.setErrorDesp("卡片不一致");
                return result;
            }

            //  3、读取指令列表（提取）
            TlvParser gpoParser = new TlvParser();
            // Tag 9F38 comes from the AID select reply, not from the public info reply. parseTags
            // splits it into tag/length pairs with no values, and buildGpoCommand fills those in
            // using amount.
            List<TlvItem> gpoItems = gpoParser.parseTlv(selectAidResultValue);
            String tagValue9F38 = gpoParser.findTlvValue(gpoItems, "9f38");
            List<TlvItem> lists9F38 = gpoParser.parseTags(tagValue9F38);

            // 构建GPO指令
            byte[] gpoCommand = ApduBuilder.buildGpoCommand(lists9F38, amount);
            Logger2.log(logTag, "4、gpoCommand:" + CrbUtil.ba2HexString(gpoCommand));
            byte[] gpoResult = isoDep.transceive(gpoCommand);

            String resultGpo = CrbUtil.ba2HexString(gpoResult);
            Logger2.log(logTag, "4、gpoResult:" + resultGpo);

            if (!resultGpo.endsWith("9000")) {
                result.setType(-3);
                result.setErrorDesp("APDU执行失败" + resultGpo);
                return result;
            }

            recordResults = new ArrayList<>();

            // Each READ RECORD command from the AFL is sent in order, and its reply is stored
            // whatever its status word.
            List<String> commands = ApduBuilder.parseAflRecords(resultGpo);
            byte[] recordCommand;
            byte[] recordResult;
            String resultRecord;
            for (String command : commands) {
                recordCommand = CrbUtil.hexString2Ba(command);
                Logger2.log(logTag, "5、recordCommand:" + command);
                recordResult = isoDep.transceive(recordCommand);
                resultRecord = CrbUtil.ba2HexString(recordResult);
                Logger2.log(logTag, "5、recordResult:" + resultRecord);
                recordResults.add(resultRecord);
            }

            // This reply and the next one are only logged and never checked.
            byte[] last9ChAtcResult = isoDep.transceive(ApduBuilder.getDataByTag((byte) 0x13));
            Logger2.log(logTag, "6、LastAtcResult:" + CrbUtil.ba2HexString(last9ChAtcResult));

            byte[] atcResult = isoDep.transceive(ApduBuilder.getDataByTag((byte) 0x36));
            Logger2.log(logTag, "7、AtcResult:" + CrbUtil.ba2HexString(atcResult));

            // Picks the first record whose hex text contains "5F30", "8C" and "8D" as substrings,
            // not as parsed tags. If none matches, cdol stays empty rather than keep an earlier card's.
            cdol = "";
            for (String input : recordResults) {
                if (input.contains("5F30")) {
                    if (input.contains("8C")) {
                        if (input.contains("8D")) {
                            cdol = input;
                            break;
                        }
                    }
                }
            }

            Logger2.log(logTag, "CDOL:" + cdol);

            // Sent with "8C" and no TAC. Its status word is tested only at the end, after the
            // balance has been read either way.
            String arqcResult = CrbUtil.ba2HexString(isoDep.transceive(ApduBuilder.buildGenerateAc(cdol, "8C", amount, null)));
            Logger2.log(logTag, "8、ArqcResult:" + arqcResult);

            byte[] cardCommand = ApduBuilder.readFirstRecord();
            String cardResult = CrbUtil.ba2HexString(isoDep.transceive(cardCommand));
            // Fields split from the public info reply; positions 0 to 4 are copied into initData
            // below.
            String[] basic = CardDataParser.splitCardFields(publicInfoResultValue);
            /* 查询余额 */
            String balanceResult = CrbUtil.ba2HexString(isoDep.transceive(ApduBuilder.getBalanceCommand()));
            String cardBalance = CardDataParser.getBalanceText(balanceResult);
            Logger2.log(logTag, "9、get balance:" + cardBalance);

            // The extra ×100 and round absorb float error before the integer division truncates.
            // Example: "12.34" gives about 1234.0, then 123400 after rounding, then 123400/100 =
            // 1234, so cardBalance ends up as "1234".
            float befTransbalance = Float.parseFloat(cardBalance)*100;
            int temresult = Math.round(befTransbalance*100);

            cardBalance = (temresult/100)+"";
            Logger2.log(logTag, "9、当前余额:" + cardBalance);

            if (arqcResult.endsWith("9000")) {
                RechargeInitData initData = new RechargeInitData();
                // Same scaling as the balance, so an amount of "20" becomes "2000".
                float nextVal = (Float.parseFloat(amount))*100;
                int passResult = Math.round(nextVal*100);
                String tradeAmount = (passResult/100)+"";
                String citycode = CardDataParser.getCardNumber(cardResult);
                String cardNo = tradeAmount;
                initData.setCityCode(citycode);
                initData.setCardNumber(cardNo);
                initData.setCardIssuer("02");
                initData.setKeyVersion(0);
                // 2.认证码(余额)
                initData.setAuthCode(cardBalance);
                // 3-7 各种域
                String[] allFields = basic;
                // A non-empty array is assumed to have at least five entries; fewer throws and
                // gives -5.
                if (allFields != null && allFields.length > 0) {
                    initData.setAppSerial(allFields[0]);// 应用序号
                    initData.setRandomNumber(allFields[1]);// 随机数
                    initData.setSequenceNo(allFields[2]);// 交易序号
                    initData.setBalanceAmount(allFields[3]);// 余额
                    initData.setTerminalNo(allFields[4]);// 机器编号
                }
                // 构建8以后的其他字段
                arqcResult = arqcResult.substring(0, arqcResult.length() - 4);

                List<TlvItem> records = new TlvParser().parseTlv(arqcResult);
                TlvItem item = records.get(0);
                String mac = item.getValue();
                // The first item's value is cut by position: characters 0–1 (one byte) into the
                // pin field, 2–5 (two bytes) into the device code, 6–21 (eight bytes) into mac,
                // and the rest into the transaction date.
                String tac = mac.substring(0, 2);
                String deviceId = mac.substring(2, 6);
                String macValue = mac.substring(6, 22);
                String tradeTime = mac.substring(22, mac.length());
                initData.setMac(macValue);
                initData.setPin(tac);
                initData.setTxnDate(tradeTime);
                initData.setDeviceCode(deviceId);
                // These three values are read from static fields of ApduBuilder at this point,
                // after the GPO and GENERATE AC commands have been built.
                initData.setTxnTime(ApduBuilder.unpredictableNumber);
                initData.setSignature(ApduBuilder.tvr);
                initData.setCiphertext(ApduBuilder.transactionDate);
                initData.setKeyIndex("01");
                initData.setChargeAmount(tradeAmount);
                initData.setServerTime("156");
                // Derived from the GPO reply and kept in lastRecord for buildRecord in topUp.
                lastRecord = ApduBuilder.getLeadingCode(resultGpo);
                initData.setSessionKey(lastRecord);
                initData.setChallenge("156");
                initData.setReserved("000000000000");
                initData.setExtraData("E0E1C8");
                initData.setChecksum("2");

                result.setType(0);
                result.setInitData(initData);
            } else {
                result.setType(-3);
                result.setErrorDesp("APDU执行失败" + arqcResult);
            }
        } catch (GenerateAPDUException e) {
            e.printStackTrace();
            result.setType(-1);
            result.setErrorDesp("APDU转换异常");
        } catch (IOException e) {
            result.setType(-6);
            result.setErrorDesp("卡片已离开");
        } catch (Exception e) {
            result.setType(-5);
            result.setErrorDesp("客户端异常");
        }

        return result;
    }


    /**
     * Requires a prior successful readCardDetail on this instance. Returns type 0 with a
     * RechargeResult, -4 when the context, data or static isoDep is null, and -3 for empty script
     * tags or a failed external authenticate or put data. It returns -5 when the balance change
     * does not match. rechargeAmount must parse as a whole number, because it is compared as
     * parseInt × 100.
     */
    public RechargeState topUp(Context appContext,ExeRechargeData data, final String rechargeAmount){
        RechargeState result = new RechargeState();

        if(appContext != null && isoDep != null && data != null) {
            String tag91 = data.getTag91();
            String tag72 = data.getTag72();

            String error = "";
            Logger2.log(logTag, "tag91:" + tag91 + ",tag72:" + tag72 + ",isodep:" + (isoDep == null));
            String putDataRes = "";
            String tcRes = "";
            String postBalanceResult = "";
            long curCardBalance = -1;

            try {
                // tag91 drives external authenticate, and its last four hex characters (two bytes)
                // are the TAC for the second GENERATE AC. tag72 is TLV whose first item's value is
                // a complete APDU, sent as it is.
                if (!TextUtils.isEmpty(tag72) && !TextUtils.isEmpty(tag91)) {
                    byte[] authCommand = ApduBuilder.externalAuthenticate(tag91);

                    String result10 = CrbUtil.ba2HexString(isoDep.transceive(authCommand));
                    Logger2.log(logTag, "10、externalAuthResult:" + result10);

                    if (result10.endsWith("9000")) {

                        byte[] balanceResult = isoDep.transceive(ApduBuilder.getBalanceCommand());
                        // Balance before the write, in hundredths. It is kept for the check
                        // afterwards and for the catch blocks.
                        curCardBalance = CardDataParser.getBalanceFen(CrbUtil.ba2HexString(balanceResult));

                        TlvParser parser = new TlvParser();
                        List<TlvItem> putDataRecords = parser.parseTlv(tag72);

                        final String putDataCommand = putDataRecords.get(0).getValue();

                        byte[] putDataBA = isoDep.transceive(CrbUtil.hexString2Ba(putDataCommand));
                        putDataRes = CrbUtil.ba2HexString(putDataBA);
                        Logger2.log(logTag, "11、Put data:" + putDataRes);

                        if (putDataRes.endsWith("9000")) {
                            Logger2.log(logTag,"=DOL:"+cdol);
                            String tac = tag91.substring(tag91.length() - 4,tag91.length());
                            byte[] tcResByte = isoDep.transceive(ApduBuilder.buildGenerateAc(cdol,"8D",rechargeAmount,tac));
                            tcRes =CrbUtil.ba2HexString(tcResByte);
                            byte[] query = ApduBuilder.getBalanceCommand();
                            /* 存入后查询余额 */
                            byte[] postBalanceResBA = isoDep.transceive(query);
                            postBalanceResult = CrbUtil.ba2HexString(postBalanceResBA);
                            long postBalance = CardDataParser.getBalanceFen(postBalanceResult);
                            // Example: 1234 before and 6234 after with rechargeAmount "50" gives
                            // 5000, which equals 50*100, so the top-up counts as done.
                            long valueResult = postBalance - curCardBalance;
                            Logger2.log(logTag, "valueResult:" + valueResult);
                            if (valueResult == Integer.parseInt(rechargeAmount)*100){
                                Logger2.log(logTag, "12、Tc Result:" + tcRes);
                            }else{
                                result.setType(-5);
                                result.setErrorDesp("充值失败");
                                return result;
                            }
                            // postBalance / 100.0 produces the balance text, so 6234 becomes
                            // "62.34".
                            RechargeResult resultData = buildRecord(tcRes, "" + postBalance / 100.0);
                            result.setType(0);
                            result.setResult(resultData);
                        } else {
                            error = "APDU执行失败" + putDataRes;
                            result.setType(-3);
                            result.setErrorDesp(error);
                        }
                    } else {
                        error = "外部认证失败：" + result10;
                        result.setType(-3);
                        result.setErrorDesp(error);
                    }
                } else {
                    error = "充值脚本为空";
                    result.setType(-3);
                    result.setErrorDesp(error);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If put data returned 9000, the card is treated as credited and a lost card is
                // reported as success. When the balance was not read again, it is estimated as the
                // old balance plus the amount: 1234/100.0 + 50 gives "62.34". If nothing was
                // written yet the result is -6; otherwise it is -3 with the put data reply.
                if (TextUtils.isEmpty(putDataRes)) {
                    error = "用户移卡";
                    result.setType(-6);
                    result.setErrorDesp(error);
                } else if (putDataRes.endsWith("9000")) {
                    String rechargeRes = TextUtils.isEmpty(postBalanceResult) ?
                                        "" + (curCardBalance / 100.0 + Long.parseLong(rechargeAmount)) :
                                        "" + CardDataParser.getBalanceFen(postBalanceResult) / 100.0;
                    RechargeResult resultData = buildRecord(tcRes, rechargeRes);
                    result.setType(0);
                    result.setResult(resultData);
                } else {
                    error = "" + putDataRes;
                    result.setType(-3);
                    result.setErrorDesp(error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Same three-way split as for IOException, but with -5 when put data has not yet
                // answered.
                if (TextUtils.isEmpty(putDataRes)) {
                    error = "客户端程序异常";
                    result.setType(-5);
                    result.setErrorDesp(error);
                } else if (putDataRes.endsWith("9000")) {
                    String rechargeRes = TextUtils.isEmpty(postBalanceResult) ?
                                        "" + (curCardBalance / 100.0 + Long.parseLong(rechargeAmount)) :
                                        "" + CardDataParser.getBalanceFen(postBalanceResult) / 100.0;
                    RechargeResult resultData = buildRecord(tcRes, rechargeRes);
                    result.setType(0);
                    result.setResult(resultData);
                } else {
                    error = "" + putDataRes;
                    result.setType(-3);
                    result.setErrorDesp(error);
                }
            }
        }else{
            result.setType(-4);
            result.setErrorDesp("参数值为空");
        }
        return result;
    }

    // 生成返回的数据
    private RechargeResult buildRecord(String tcResponse, String amount) {
        // An empty TC reply puts the fixed filler "6a6a" in both fields. Otherwise characters
        // 10–25 (bytes 5–12) go to appKey, and everything after them up to the two-byte status
        // word goes to cardData. This assumes a reply of at least 30 hex characters.
        RechargeResult result = new RechargeResult();
        result.setAppFeatures(lastRecord);
        result.setAppKey(TextUtils.isEmpty(tcResponse) ? "6a6a" : tcResponse.substring(10, 26));
        result.setCardData(TextUtils.isEmpty(tcResponse) ? "6a6a" : tcResponse.substring(26, tcResponse.length() - 4));
        result.setRemain(amount);
        result.setTxnTime(ApduBuilder.transactionDate);
        result.setTxnType("01");
        result.setScriptResult("200000");
        return result;
    }

    // 读取消费记录（最多读取十笔）(开启通道)
    public TradeState readTradeRecords(IsoDep isoDep) throws IOException {
        // Null is returned only when isoDep is null. The select steps match readCardDetail, but an
        // IOException reaches the caller here. Records 1 to 10 are read, and any record that
        // parseConsumeRecord returns as null is skipped.
        TradeState state = null;

        if (isoDep != null) {
            isoDep.connect();

            byte[] selectPpdu = CrbUtil.hexString2Ba("00a404000e325041592e5359532e4444463031");
            byte[] selectResult = isoDep.transceive(selectPpdu);
            String selectPpduResult = CrbUtil.ba2HexString(selectResult);
            TlvParser tlvParser = new TlvParser();

            if (!selectPpduResult.endsWith("9000")) {
                state = new TradeState();
                state.setType(-1);
                state.setErrorDesp("不支持该卡片类型");
                return state;
            }

            // 解析Result
            List<TlvItem> items = tlvParser.parseTlv(selectPpduResult);
            String tagValue4F = tlvParser.findTlvValue(items, "4f");
            // 2、指定AID

            byte[] selectAidApdu;
            try {
                selectAidApdu = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, CrbUtil.hexString2Ba(tagValue4F));
            } catch (GenerateAPDUException e) {
                e.printStackTrace();
                state = new TradeState();
                state.setType(-1);
                state.setErrorDesp("不支持该卡片类型");
                return state;
            }

            byte[] selectAidResult = isoDep.transceive(selectAidApdu);

            String selectAidResultValue = CrbUtil.ba2HexString(selectAidResult);
            if (!selectAidResultValue.endsWith("9000")) {
                state = new TradeState();
                state.setType(-1);
                state.setErrorDesp("不支持该卡片类型");
                return state;
            }

            List<TradeInfo> resultData = new ArrayList<>();

            byte[] command;
            byte[] result;

            for (int i = 1; i <= 10; i++) {
                command = ApduBuilder.readRecord((byte) i);
                Logger2.log(logTag, "tradeCommand:" + CrbUtil.ba2HexString(command));
                result = isoDep.transceive(command);

                String byteStr = CrbUtil.ba2HexString(result);
                Logger2.log(logTag, "tradeResult:" + byteStr);
                // Status 6A83 stops the loop; the records read so far are returned with type 0.
                if (byteStr.endsWith("6A83")) {
                    break;
                } else {
                    TradeInfo data = CardDataParser.parseConsumeRecord(byteStr);
                    if(data != null)
                        resultData.add(data);
                }
            }

            state = new TradeState();
            state.setType(0);
            state.setTradeLists(resultData);
        }

        return state;
    }


    // 读取消费记录(开启通道后按9F4D指定的文件和记录数读取)
    public TradeState readTradeRecordsByLimit(IsoDep isoDep) throws IOException {
        // Selects like readTradeRecords, but takes the file and record count from tag 9F4D of the
        // AID select reply. Returns 0 with the list, -1 when a select fails or 9F4D is unusable,
        // and -2 when the channel does not open.
        TradeState state = null;

        if (isoDep != null) {
            state = new TradeState();
            isoDep.connect();

            byte[] selectPpdu = CrbUtil.hexString2Ba("00a404000e325041592e5359532e4444463031");
            byte[] selectResult = isoDep.transceive(selectPpdu);
            String selectPpduResult = CrbUtil.ba2HexString(selectResult);
            TlvParser tlvParser = new TlvParser();

            if (!selectPpduResult.endsWith("9000")) {
                state.setType(-1);
                state.setErrorDesp("不支持该卡片类型");
                return state;
            }
            // 解析Result
            List<TlvItem> items = tlvParser.parseTlv(selectPpduResult);
            String tagValue4F = tlvParser.findTlvValue(items, "4f");

            // 2、指定AID
            byte[] result = null;
            try {
                byte[] selectAidApdu = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, CrbUtil.hexString2Ba(tagValue4F));
                result = isoDep.transceive(selectAidApdu);
            } catch (GenerateAPDUException e) {
                e.printStackTrace();
                state.setType(-2);
                state.setErrorDesp("APDU转换异常");
            }

            String openChanelResult = CrbUtil.ba2HexString(result);
            Logger2.log(logTag, "Open Channel:" + openChanelResult);
            if (openChanelResult.endsWith("9000")) {
                List<TradeInfo> resultData = new ArrayList<>();
                TlvParser limitParser = new TlvParser();
                List<TlvItem> records = limitParser.parseTlv(openChanelResult);
                // 寻找指定key对应的值
                String value9f4d = limitParser.findTlvValue(records, "9f4d");
                Logger2.log(logTag, "value9f4d:" + value9f4d);
                // At least two bytes are needed: the first is the SFI and the second is the record
                // count.
                if (!TextUtils.isEmpty(value9f4d) && value9f4d.length() >= 4) {
                    byte[] cdHex = CrbUtil.hexString2Ba(value9f4d);

                    byte blockValue = cdHex[0];
                    // READ RECORD P2 puts the SFI in the top five bits and 100 in the low three,
                    // meaning P1 is a record number. For example, SFI 0x0B gives 0x58 | 0x04 =
                    // 0x5C.
                    byte sfi = (byte) ((blockValue << 3) | 0x04);
                    byte recordNumber = cdHex[1];
                    byte[] recordCommand;
                    byte[] recordResult;
                    // recordNumber is a signed byte, so a count of 0x80 or more makes the loop run
                    // zero times.
                    for (int i = 1; i <= recordNumber; i++) {
                        recordCommand = ApduBuilder.readRecordBySfi((byte) i, sfi);
                        Logger2.log(logTag, "tradeCommand:" + CrbUtil.ba2HexString(recordCommand));
                        recordResult = isoDep.transceive(recordCommand);

                        String byteStr = CrbUtil.ba2HexString(recordResult);
                        Logger2.log(logTag, "tradeResult:" + byteStr);
                        if (byteStr.endsWith("6A83")) {
                            break;
                        } else {
                            // As in readTradeRecords, a record the parser rejects (null) is skipped.
                            TradeInfo data = CardDataParser.parseRechargeRecord(byteStr);
                            if (data != null)
                                resultData.add(data);
                        }
                    }

                    state.setType(0);
                    state.setTradeLists(resultData);
                } else {
                    state.setType(-1);
                    state.setErrorDesp("不支持该卡片类型");
                }
            } else {
                state.setType(-2);
                state.setErrorDesp("开启通道失败");
            }
        }

        return state;
    }
}
