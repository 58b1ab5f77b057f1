/*
 * Lays out a trade record filter with a start date, an end date and a trade type. Tapping a date
 * label or its calendar button opens a date picker set to today, and
 * QueryTradeRecordDetailDateListener writes the chosen date into that label. Tapping the type
 * label or the drop button opens a popup grid of ten type names. Picking a name copies it to the
 * type label and closes the popup. Every close restores the drop icon and rebuilds the records
 * list with five fixed entries. The root view is inflated once and reused, and its views are
 * looked up again in every onStart.
 */
package cn.gov.ralvivan.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.entity.TradeRecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 交易记录详情
 */
public class QueryTradeRecordDetailPage extends BasePage implements AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{
	private TextView dateText1, dateText2,typeText ;
	private ImageButton calendarButton1, calendarButton2,dropButton;
	/**
	 * Reassigned to the current date each time a date picker is built.
	 */
	private Calendar calendar = null;
	private RelativeLayout anchorLayout;
	private PopupWindow typePopup;
	private View popupContentView, rootView;
	private GridView typeGrid;
	private ListView recordList;
	/**
	 * Replaced by loadSampleRecords on each popup dismissal.
	 */
	private List<TradeRecordInfo> records;
	
	@Override
	public void initViews(View v) {
		super.initViews(v);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		setTitle("交易记录查询");
		
		calendarButton1 = (ImageButton) v.findViewById(R.id.query_trade_record_detail_ib_calendar1);
		calendarButton2 = (ImageButton) v.findViewById(R.id.query_trade_record_detail_ib_calendar2);
		dateText1 = (TextView) v.findViewById(R.id.query_trade_record_detail_tv_date1);
		dateText2 = (TextView) v.findViewById(R.id.query_trade_record_detail_tv_date2);
		// These lookups go through rootView rather than v; the two match because onStart passes
		// rootView in.
		anchorLayout = (RelativeLayout) rootView.findViewById(R.id.trade_record_detail_relaytivelayout);
		dropButton= (ImageButton) rootView.findViewById(R.id.query_trade_record_detail_ib_down);
		recordList = (ListView) rootView.findViewById(R.id.query_trade_record_detail_lv);
		typeText=(TextView)rootView.findViewById(R.id.query_trade_record_detail_tv_type);
		
		// Each label and its button lead to the same action in onClick, so either can be tapped.
		typeText.setOnClickListener(this);
		dateText1.setOnClickListener(this);
	    dateText2.setOnClickListener(this);
	    dropButton.setOnClickListener(this);
		calendarButton1.setOnClickListener(this);
		calendarButton2.setOnClickListener(this);
		
	}

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Calls the base class's handleActivityCreated with false instead of
		// super.onActivityCreated.
		super.handleActivityCreated(savedInstanceState, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.query_trade_record_detail_tv_type:
			showTypePopup();
			break;
		case R.id.query_trade_record_detail_ib_down:
			showTypePopup();
			break;
		case R.id.query_trade_record_detail_tv_date1:
			showStartDatePicker();
			break;
		case R.id.query_trade_record_detail_ib_calendar1:
			showStartDatePicker();
			break;
		case R.id.query_trade_record_detail_tv_date2:
			showEndDatePicker();
			break;
		case R.id.query_trade_record_detail_ib_calendar2:
			showEndDatePicker();
			break;
		default:
			break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across calls. It is first detached from any old parent, because a view
		// can have only one parent and adding it to a new container while attached would throw.
		if (rootView == null) {
			// With a null parent, the root's layout_ attributes are not applied at inflate time.
			// The popup content is inflated once here and reused by every showTypePopup.
			rootView = inflater.inflate(R.layout.fragment_query_trade_record_detail, null);
            popupContentView=inflater.inflate(R.layout.gridview_type, null);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the views are found again and the listeners are set again on the
		// cached rootView.
		initViews(rootView);
	}

	/**
	 * Type statistics grid layout display
	 */
	private void showTypePopup() {
		// Shows the up arrow while the popup is open; onDismiss switches it back.
		dropButton.setBackgroundResource(R.drawable.drop_up_icon);

        typeGrid = (GridView)popupContentView.findViewById(R.id.gridview);
		// A new adapter and a new PopupWindow are built on each open, and the ten items are added
		// in the same order each time.
		final GridItemAdapter itemAdapter = new GridItemAdapter(
				QueryTradeRecordDetailPage.this, context,
				R.layout.gridview_item);
		itemAdapter.add(new GridItem(this,"全部"));
		itemAdapter.add(new GridItem(this,"充值"));
		itemAdapter.add(new GridItem(this,"消费"));
		itemAdapter.add(new GridItem(this,"银联消费"));
		itemAdapter.add(new GridItem(this,"公交"));
		itemAdapter.add(new GridItem(this,"轨道"));
		itemAdapter.add(new GridItem(this,"地铁"));
		itemAdapter.add(new GridItem(this,"公共自行车"));
		itemAdapter.add(new GridItem(this,"出租车"));
		itemAdapter.add(new GridItem(this,"咪表"));
		typeGrid.setAdapter(itemAdapter);
		typeGrid.setOnItemClickListener(this);
		typePopup = new PopupWindow(typeGrid, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches and focus are enabled on the popup.
		typePopup.setOutsideTouchable(true);
		typePopup.setFocusable(true);
		typePopup.showAsDropDown(anchorLayout, 0, 0);
		// Set after showAsDropDown but before any user action can close the popup, so every close
		// reaches onDismiss.
		typePopup.setOnDismissListener(this);

	}

	@Override
	public void onDismiss() {
		dropButton.setBackgroundResource(R.drawable.drop_down_icon);
		loadSampleRecords();
	}
	//select gridview item
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow insertion order in showTypePopup; for example, position 3 returns the
		// 银联消费 item.
		GridItem item = (GridItem) ((Adapter) parent.getAdapter()).getItem(position);
		String text = item.getLabel();
		typeText.setText(text);
		// This dismiss triggers onDismiss, which resets the arrow and reloads the records.
		typePopup.dismiss();
	}

	/**
	 * Select end time
	 */
	private void showEndDatePicker() {
		Dialog datePicker = createDatePicker(dateText2);
		datePicker.show();
	}

	/**
	 * Select start time
	 */
	private void showStartDatePicker() {
		Dialog datePicker = createDatePicker(dateText1);
		datePicker.show();
	}

	/**
	 * Simulation trading record
	 */
	private void loadSampleRecords() {
		 // The list is replaced rather than appended to, so repeated dismissals leave it at five
		 // entries.
		 records= new ArrayList<TradeRecordInfo>();
		TradeRecordInfo record1=new TradeRecordInfo();
		record1.setTime("2015-11-08 08:20");
		record1.setType("公交");
		record1.setAmount("+100");
		records.add(record1);

		TradeRecordInfo record2=new TradeRecordInfo();
		record2.setTime("2015-11-08 07:11");
		record2.setType("充值");
		record2.setAmount("+30");
		records.add(record2);

		TradeRecordInfo record3=new TradeRecordInfo();
		record3.setTime("2015-11-08 07:11");
		record3.setType("地铁");
		record3.setAmount("+30");
		records.add(record3);

		TradeRecordInfo record4=new TradeRecordInfo();
		record4.setTime("2015-11-08 07:11");
		record4.setType("地铁");
		record4.setAmount("+30");
		records.add(record4);

		TradeRecordInfo record5=new TradeRecordInfo();
		record5.setTime("2015-11-08 07:11");
		record5.setType("公共自行车");
		record5.setAmount("+30");
		records.add(record5);

	}
	/**
	 * 时间设置
	 */
	protected Dialog createDatePicker(TextView textView) {
		// Calendar.getInstance gives the current date, so each dialog opens on today. MONTH is
		// zero-based, which is the form DatePickerDialog expects.
		calendar = Calendar.getInstance();

		return new DatePickerDialog(getActivity(),
				new QueryTradeRecordDetailDateListener(this,textView), calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

}
