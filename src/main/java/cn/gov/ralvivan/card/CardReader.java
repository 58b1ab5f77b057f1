/*
 * Process-wide entry point for NFC card work. connectFromIntent stores the IsoDep from an NFC
 * intent, then readCardInfo, readCardFile, rechargeCard and recharge hand that connection to
 * CardReader2 or CardTransactor. Only card type 02 is handled; other types return null.
 * readCardInfo, readCardFile and recharge close the connection when they finish. rechargeCard
 * leaves it open and stores the card number that recharge later passes to topUp.
 */
package cn.gov.ralvivan.card;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import cn.gov.ralvivan.db.WhiteListDbHelper;
import cn.gov.ralvivan.entity.RalviVanInfo;

import java.io.IOException;

public class CardReader {

	private CardTransactor cardTransactor;

	private static CardReader cardReader;

	private IsoDep nfcIsoDep;

	private Context context;

	private String cardType;

	private String cardNo;

	private WhiteListDbHelper nbDbHelper;

	private CardReader(Context context, String cardType) {
		this.context = context;
		this.cardType = cardType;
		this.nbDbHelper = new WhiteListDbHelper(context);
	}

	/**
	 * <B>获取单例</B>
	 * 
	 * @return
	 */
	public static CardReader getInstance(Context context, String cardType) {

		// A null context is refused even when an instance already exists.
		if (context == null) {
			throw new NullPointerException("Context 为null");
		}

		// Only the first call's context and cardType are kept; later arguments are ignored.
		if (cardReader == null) {
			cardReader = new CardReader(context, cardType);
		}
		return cardReader;

	}

	/**
	 * <B>执行充值</B>
	 * 
	 * @param rechargeData
	 */
	public RechargeState recharge(ExeRechargeData rechargeData) {

		try {

			if (cardType.equals("02")) {

				// Reuses the transactor created by rechargeCard when there is one.
				if (cardTransactor == null) {
					cardTransactor = new CardTransactor();
				}
				return cardTransactor.topUp(context, rechargeData, cardNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A top-up that throws is a failed top-up, told apart from an unsupported card (null).
			RechargeState failed = new RechargeState();
			failed.setType(-5);
			failed.setErrorDesp("客户端异常");
			return failed;
		} finally {
			// Closing and nulling here ends the card session whatever the top-up outcome.
			if (nfcIsoDep != null) {
				try {
					nfcIsoDep.close();
					nfcIsoDep = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		// Reached only for card types other than 02.
		return null;
	}

	/**
	 * <B>读取卡片信息的方法</B>
	 */
	public RechargeState rechargeCard(String cardNo, String orderNumber) {
		this.cardNo = cardNo;
		try {

			if (cardType.equals("02")) {

				// A fresh transactor on each call, which recharge later reuses; the IsoDep is not
				// closed here.
				cardTransactor = new CardTransactor();
				return cardTransactor
						.readCardDetail(context, nfcIsoDep, cardNo, orderNumber);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public TradeState readCardFile(int type) {

		TradeState tradeState = null;
		try {
			if (cardType.equals("02")) {

				CardTransactor cardTransactor = new CardTransactor();

				// Types 1 and 2 choose between the two record reads; any other type returns null.
				if (type == 1) {
					tradeState = cardTransactor.readTradeRecordsByLimit(nfcIsoDep);
				} else if (type == 2) {
					tradeState = cardTransactor.readTradeRecords(nfcIsoDep);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Closed but not set to null, unlike in recharge.
			if (nfcIsoDep != null) {
				try {
					nfcIsoDep.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return tradeState;
	}

	public RalviVanInfo readCardInfo() {

		RalviVanInfo info = null;
		try {

			if (cardType.equals("02")) {
				CardReader2 reader2 = new CardReader2();
				info = reader2.readCardInfo(nfcIsoDep, nbDbHelper);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (nfcIsoDep != null) {
				try {
					nfcIsoDep.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/***
	 * take the IsoDep of the tag in the intent
	 * 
	 * @param intent
	 * @return true if the tag supports IsoDep
	 */
	public boolean connectFromIntent(Intent intent) {
		Tag mCurrentTag = (Tag) intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		if (mCurrentTag != null) {
			IsoDep nfcIsoDep = IsoDep.get(mCurrentTag);
			if (nfcIsoDep != null) {
				this.nfcIsoDep = nfcIsoDep;
				return true;
			}
		}
		return false;
	}

}
