/*
 * Lets the user type a card number or pick one from a history list in a popup under the input row,
 * then go on to the trade record detail page. The popup and its list are built once in initViews.
 * The dropdown button toggles the popup, picking an item copies its number into the input, and the
 * clear button empties the list. However the popup closes, onDismiss restores the confirm button
 * and the down-arrow icon.
 */
package cn.gov.ralvivan.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryByCardNumPage extends BasePage implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	private View rootView;
	private EditText cardNumEdit;
	private Button dropdownButton;
	private RelativeLayout inputLayout;
	private PopupWindow historyPopup;
	private LinearLayout popupContent;
	private Button confirmButton;
	private Button clearHistoryButton;

	/**
	 * Each map holds one card number under the key "item", which the adapter binds to the item's
	 * text view.
	 */
	private ArrayList<HashMap<String, String>> historyData;
	private SimpleAdapter historyAdapter;
	private ListView historyList;

	public QueryByCardNumPage() {

	}

	/**
	 * Fills the history with five fixed numbers and builds the popup. It uses historyList and
	 * popupContent, so initViews must set them first.
	 */
	private void openNetworkSettings() {

		historyData = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> map1 = new HashMap<String, String>();
		HashMap<String, String> map2 = new HashMap<String, String>();
		HashMap<String, String> map3 = new HashMap<String, String>();
		HashMap<String, String> map4 = new HashMap<String, String>();

		map.put("item", "121409898975989");
		map1.put("item", "423143457770989");
		map2.put("item", "235609898979859");
		map3.put("item", "540989866697989");
		map4.put("item", "651406989796789");
		historyData.add(map);
		historyData.add(map1);
		historyData.add(map2);
		historyData.add(map3);
		historyData.add(map4);

		historyAdapter = new SimpleAdapter(context, historyData,
				R.layout.popup_window_item, new String[] { "item" },
				new int[] { R.id.id_tv_item });

		historyList.setAdapter(historyAdapter);

		// Full width, with height fitted to the list. It is outside-touchable and focusable with a
		// background set, so a touch outside can close it, and every close reaches onDismiss.
		historyPopup = new PopupWindow(popupContent,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		historyPopup.setOutsideTouchable(true);
		historyPopup.setBackgroundDrawable(new BitmapDrawable());
		historyPopup.setFocusable(true);
		historyPopup.setOnDismissListener(this);

	}

	@Override
	public void initViews(View root) {
		cardNumEdit = (EditText) root.findViewById(R.id.id_et_cardnum);
		dropdownButton = (Button) root.findViewById(R.id.id_btn_dropdown);
		confirmButton = (Button) root.findViewById(R.id.id_btn_confirm);
		inputLayout = (RelativeLayout) root.findViewById(R.id.id_rl_cardnum);
		// Inflated with no parent, so its button and list are looked up in popupContent, not in
		// root.
		popupContent = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.popup_window_layout, null);
		clearHistoryButton = (Button) popupContent
				.findViewById(R.id.id_btn_clearhistory);
		historyList = (ListView) popupContent.findViewById(R.id.id_lv_spinner);

		dropdownButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		historyList.setOnItemClickListener(this);
		openNetworkSettings();
	}


	@Override
	public boolean handleBack() {
		Logger2.debug(pageName, ""+historyPopup.isShowing());
		// An open popup takes the back press first, and the page is left only once the popup is
		// closed. Returns true in both cases.
		if (historyPopup != null && historyPopup.isShowing()) {
			historyPopup.dismiss();
		} else {
			// As on the NFC tab beside it, back leaves the page.
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return true;
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 弹出历史记录的下拉框
		case R.id.id_btn_dropdown:

			Logger2.debug(pageName, ""+historyPopup.isShowing());
			if (historyPopup != null && historyPopup.isShowing()) {
				dropdownButton.setBackgroundResource(R.drawable.drop_down_icon);
				historyPopup.dismiss();
			} else {
				// An empty history, for example after clearing, leaves the popup closed and the
				// icon unchanged.
				if (historyData.size() > 0) {
					dropdownButton.setBackgroundResource(R.drawable.drop_up_icon);
					// Anchored below the input row with a 1-pixel vertical offset.
					historyPopup.showAsDropDown(inputLayout, 0, 1);
				}

			}
			break;
		case R.id.id_btn_confirm:
			this.navigateTo(new QueryTradeRecordDetailPage());
			break;
		case R.id.id_btn_clearhistory:
			historyPopup.dismiss();
			// Removing the list's elements from itself empties it. The adapter is then notified so
			// the list view shows no rows.
			historyData.removeAll(historyData);
			historyAdapter.notifyDataSetChanged();
			break;
		default:

			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_query_trade_record_by_cardnum, container,
				false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onDismiss() {
		// Runs on every close, whether from the dropdown, an item pick, the clear button, back or
		// an outside touch.
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setEnabled(true);
		dropdownButton.setBackgroundResource(R.drawable.drop_down_icon);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes historyData directly, because the adapter shows the entries in the same
		// order.
		this.cardNumEdit.setText(historyData.get(pos).get("item"));
		// 隐藏下拉的界面
		historyPopup.dismiss();
	}

}
