/*
 * Simpler province, city and area picker, with no preferred selections and no street level.
 * onCreate sets the layout and starts ApplyBoxLoadTask on a new thread. setLoading applies the
 * given visibility to the loading overlay and, for any value other than VISIBLE, builds the wheels
 * in initViews. Each level is loaded from AddressDataManager by its parent's ownId. A change on a
 * wheel refills the wheels below it and returns them to their first item, and callers read the
 * chosen names through the getters.
 */
package com.fennefen.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.data.address.AddressDataManager;
import com.fennefen.module.address.model.AddressBean;
import com.fennefen.widget.addresswheel.OnWheelScrollListener;
import com.fennefen.widget.addresswheel.WheelView;
import com.fennefen.widget.addresswheel.adapter.AddressWheelAdapter;
import com.elrevan.R;

import java.util.List;

/**
 * 省市区联动
 */
public class ApplyBoxAddressDialog extends Dialog implements View.OnClickListener,
		OnWheelScrollListener {

	private WheelView provinceWheel;
	private WheelView cityWheel;
	
	private WheelView areaWheel;
	private TextView cancelButton;
	private TextView okButton;
	private TextView contentView;
	private LinearLayout addressLayout;
	private OnCancelBtnClickListener cancelListener;
	private OnOkBtnClickListener okListener;
	private List<AddressBean> provinces;
	private List<AddressBean> cities;
	private List<AddressBean> areas;



	private AddressBean selectedProvince;
	private AddressBean selectedCity;
	private AddressBean selectedArea = new AddressBean();


	
	Activity activity;

	/**
	 * Both constructors cast the context to Activity, so a non-Activity context throws
	 * ClassCastException.
	 */
	public ApplyBoxAddressDialog(Context context) {
		super(context);
		this.activity = (Activity)context;

	}

	public ApplyBoxAddressDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.activity = (Activity)context;
	}

	void setLoading(int loadingStatus) {
		findViewById(R.id.fl_loading).setVisibility(loadingStatus);
		
		if (loadingStatus != View.VISIBLE) {
			initViews();
		}
	}

	void loadProvinces(String nodeId) {
		provinces = AddressDataManager.getInstance().getAddressList(nodeId, 0);
	}

	private void initViews() {
		((FrameLayout)findViewById(R.id.fl_loading)).setVisibility(View.GONE);
		addressLayout = (LinearLayout) findViewById(R.id.ll_wheel_address);
		provinceWheel = (WheelView) findViewById(R.id.id_province);
		cityWheel = (WheelView) findViewById(R.id.id_city);
		areaWheel = (WheelView) findViewById(R.id.id_area);
		// "0" is the parent id for the top-level province list.
		loadProvinces("0");
		provinceWheel.setViewAdapter(new AddressWheelAdapter<AddressBean>(activity, provinces));


		provinceWheel.addScrollingListener(this);
		cityWheel.addScrollingListener(this);
		areaWheel.addScrollingListener(this);

		provinceWheel.setVisibleItems(7); // 设置显示行数
		cityWheel.setVisibleItems(7);
		areaWheel.setVisibleItems(7);
		// With a null or empty province list, neither lower wheel receives an adapter.
		if(provinces!=null&&provinces.size()>0) {
			updateCities();
			updateAreas();
		}
		
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		okButton = (TextView) findViewById(R.id.tv_ok);
		contentView = (TextView)findViewById(R.id.tv_content);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		// Touching outside cancels the dialog without calling either button listener.
		setCanceledOnTouchOutside(true);

	}

	/**
	 * Expects provinces to be non-empty and the province wheel index to be inside it. The city
	 * wheel always returns to its first item.
	 */
	private void updateCities() {
			int pCurrent = provinceWheel.getCurrentItem();
			
			selectedProvince = provinces.get(pCurrent);
			if (selectedProvince != null
					&& !TextUtils.isEmpty(selectedProvince.ownId)) {
				cities = AddressDataManager.getInstance().getAddressList(selectedProvince.ownId, 0);
			}
			if (cities != null)
				cityWheel.setViewAdapter(new AddressWheelAdapter<AddressBean>(
						activity, cities));
			cityWheel.setCurrentItem(0); // 设置为初始值

		updateAreas();
	}

	/**
	 * If the city index is out of range, selectedCity and areas become null, and the area wheel
	 * keeps its previous adapter.
	 */
	private void updateAreas() {
			int cCurrent = cityWheel.getCurrentItem();
			if (cities != null && cities.size() > cCurrent) {
				selectedCity = cities.get(cCurrent);
			} else {
				selectedCity = null;
				areas = null;
			}
			if (selectedCity != null
					&& !TextUtils.isEmpty(selectedCity.ownId)) {
				areas = AddressDataManager.getInstance().getAddressList(selectedCity.ownId, 0);
			}
			if (areas != null) {
				areaWheel.setViewAdapter(new AddressWheelAdapter<AddressBean>(
						activity, areas));
			}
			areaWheel.setCurrentItem(0); // 设置为初始值
	}
	

	public String getSelectedProvinceName() {
		return selectedProvince!=null?selectedProvince.name:null;
	}

	public void setOnCancelListener(OnCancelBtnClickListener listener) {
		this.cancelListener = listener;
	}

	public void setOnOkListener(OnOkBtnClickListener listener) {
		this.okListener = listener;
	}


	public String getSelectedCityName() {
		return selectedCity!=null?selectedCity.name:null;
	}

	/**
	 * Reads the area wheel's live position rather than the cached selection. Returns null when the
	 * current city has no areas.
	 */
	public String getSelectedAreaName() {
		if(areas!=null&&areas.size()>0&&selectedArea!=null)
			return areas.get(areaWheel.getCurrentItem()).name;
		else
			return null;
	}

	public interface OnCancelBtnClickListener {
		public void onClick();
	}

	public interface OnOkBtnClickListener {
		public void onClick();
	}

	/**
	 * A set listener replaces the default dismiss, so it must close the dialog itself.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			if (okListener != null)
				okListener.onClick();
			else
				dismiss();
			break;
		case R.id.tv_cancel:
			if (cancelListener != null)
				cancelListener.onClick();
			else
				dismiss();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dialog_apply_box_address);
		new Thread(new ApplyBoxLoadTask(this)).start();
	}

	/**
	 * The area wheel only records its choice. The province and city wheels also refill the levels
	 * below them.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel == provinceWheel) {
			updateCities();
			selectedProvince = provinces.get(wheel.getCurrentItem());
		} else if (wheel == cityWheel) {
			updateAreas();
			selectedCity = cities.get(wheel.getCurrentItem());
		} else if (wheel == areaWheel) {
			selectedArea = areas.get(wheel.getCurrentItem());
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	/**
	 * These overloads pick the listener type from the argument and forward it to the matching
	 * setter.
	 */
	public void setListener(OnOkBtnClickListener listener) {
		setOnOkListener(listener);
	}

	public void setListener(OnCancelBtnClickListener listener) {
		setOnCancelListener(listener);
	}
}
