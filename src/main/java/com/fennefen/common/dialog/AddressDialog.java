/*
 * Cascading picker for province, city, area and, optionally, street, each on its own wheel.
 * onCreate sets the layout and starts AddressLoadTask on a new thread. setLoading applies the
 * given visibility to the loading overlay and, for any value other than VISIBLE, builds the wheels
 * in initViews. Each level is loaded from AddressDataManager by its parent's ownId, and each
 * refill cascades downward: updateCities calls updateAreas, which calls updateStreets. The getters
 * then return the chosen beans.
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
public class AddressDialog extends Dialog implements View.OnClickListener,
		OnWheelScrollListener {

	private WheelView provinceWheel;
	private WheelView cityWheel;
	
	private WheelView areaWheel;
	private TextView cancelButton;
	private TextView okButton;
	private LinearLayout addressLayout;
	private OnCancelBtnClickListener cancelListener;
	private OnOkBtnClickListener okListener;
	private List<AddressBean> provinces;
	private List<AddressBean> cities;
	private List<AddressBean> areas;
	private List<AddressBean> streets;

	private AddressBean selectedProvince;
	private AddressBean selectedCity;
	private AddressBean selectedArea = new AddressBean();
	private AddressBean selectedStreet;

	/**
	 * Preferred ids from setSelection. They are checked on every refill, not only the first, so
	 * scrolling a parent wheel still lands on a matching child whenever the new list contains it.
	 */
	private AddressBean initialProvince;
	private AddressBean initialCity;
	private AddressBean initialArea;
	private AddressBean initialStreet;
	
	Activity activity;

    /**
     * Read only in initViews, so setSelection must be called before the wheels are built for it to
     * choose between the street layout and the province/city/area layout.
     */
    private boolean showStreet;
    private WheelView streetWheel;
    private LinearLayout streetLayout;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The
     * activity is used to build the wheel adapters.
     */
    public AddressDialog(Context context) {
		super(context, R.style.DialogSlideAnim);
		this.activity = (Activity)context;

	}

	/**
	 * Any status other than VISIBLE rebuilds every wheel through initViews. That reloads the
	 * province list and moves the wheels back to the setSelection preferences.
	 */
	void setLoading(int loadingStatus) {
		findViewById(R.id.fl_loading).setVisibility(loadingStatus);

		if (loadingStatus != View.VISIBLE) {
			initViews();
		}
	}

	/**
	 * Fills provinces with the children of nodeId; initViews passes "0" for the top level.
	 */
	void loadAreas(String nodeId) {
		provinces = AddressDataManager.getInstance().getAddressList(nodeId, 0);
	}

	private void initViews() {
		((FrameLayout)findViewById(R.id.fl_loading)).setVisibility(View.GONE);

        addressLayout = (LinearLayout) findViewById(R.id.ll_wheel_address);
        streetLayout = (LinearLayout) findViewById(R.id.ll_wheel_street);
        // Exactly one of the two wheel containers is shown.
        if (showStreet) {
            streetLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            streetLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        }

		provinceWheel = (WheelView) findViewById(R.id.id_province);
		cityWheel = (WheelView) findViewById(R.id.id_city);
		areaWheel = (WheelView) findViewById(R.id.id_area);
        streetWheel = (WheelView) findViewById(R.id.id_street);

		loadAreas("0");
		provinceWheel.setViewAdapter(new AddressWheelAdapter<>(activity,
				provinces));

		provinceWheel.addScrollingListener(this);
		cityWheel.addScrollingListener(this);
		areaWheel.addScrollingListener(this);
        streetWheel.addScrollingListener(this);

		provinceWheel.setVisibleItems(7); // 设置显示行数
		cityWheel.setVisibleItems(7);
		areaWheel.setVisibleItems(7);
        streetWheel.setVisibleItems(7);

		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		okButton = (TextView) findViewById(R.id.tv_ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		setCanceledOnTouchOutside(false);
		// With a null or empty province list, the lower wheels get no adapters.
		if(provinces!=null&&provinces.size()>0) {
			if (initialProvince != null
					&& !TextUtils.isEmpty(initialProvince.ownId)) {

				// The loop does not stop at a match, so the last province with the preferred ownId
				// wins. With no match, the wheel keeps its current position.
				for (int i = 0; i < provinces.size(); i++) {
					if (initialProvince.ownId.equals(provinces.get(i).ownId)) {
						provinceWheel.setCurrentItem(i);
					}
				}

			} else {
				provinceWheel.setCurrentItem(0); // 设置为初始值
			}
			updateCities();
		}

	}

	private void updateCities() {
		if(provinces!=null) {
			int pCurrent = provinceWheel.getCurrentItem();

			selectedProvince = provinces.get(pCurrent);
			if (selectedProvince != null
					&& !TextUtils.isEmpty(selectedProvince.ownId)) {
				cities = AddressDataManager.getInstance().getAddressList(selectedProvince.ownId, 0);
			}
			if (cities != null)
				cityWheel.setViewAdapter(new AddressWheelAdapter<>(
						activity, cities));

			// Example: if the preferred city id is found at index 2, the wheel moves to 2, areas
			// are refilled, and the method returns. With no match, the wheel is set to 0 and falls
			// through to the same refill.
			if (initialCity != null && !TextUtils.isEmpty(initialCity.ownId)) {
				if (cities == null || cities.size() < 0) {
					return;
				}
				for (int i = 0; i < cities.size(); i++) {
					if (initialCity.ownId.equals(cities.get(i).ownId)) {
						cityWheel.setCurrentItem(i);
						updateAreas();
						return;
					}
				}
				cityWheel.setCurrentItem(0);
			} else {
				cityWheel.setCurrentItem(0); // 设置为初始值

			}
			updateAreas();
		}
	}

	private void updateAreas() {
		if(cities!=null) {
			int cCurrent = cityWheel.getCurrentItem();
			// A city index past the end of the list clears both the city and its areas, which
			// hides the area wheel below.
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
			if (areas == null || areas.size() <= 0) {
				// INVISIBLE rather than GONE keeps the wheel's space, so the other wheels do not
				// shift.
				areaWheel.setVisibility(View.INVISIBLE);
			} else {
				areaWheel.setVisibility(View.VISIBLE);
				areaWheel.setViewAdapter(new AddressWheelAdapter<>(
						activity, areas));
				if (initialArea != null
						&& !TextUtils.isEmpty(initialArea.ownId)) {
					if (areas == null || areas.size() < 0) {
						return;
					}
					for (int i = 0; i < areas.size(); i++) {
						if (initialArea.ownId.equals(areas.get(i).ownId)) {
							areaWheel.setCurrentItem(i);
							updateStreets();
							return;
						}
					}
					areaWheel.setCurrentItem(0);
				} else {
					areaWheel.setCurrentItem(0); // 设置为初始值

				}
			}
			updateStreets();
		}
	}
	
	private void updateStreets() {
		int aCurrent = areaWheel.getCurrentItem();
		// With no area at the current index, streets is cleared, so getSelectedStreet returns
		// null. The street wheel's adapter is replaced only when a non-empty list arrives.
		if(areas!=null&&areas.size()>aCurrent) {
				if(areas!=null)
					selectedArea = areas.get(aCurrent);
			if (selectedArea != null
					&& !TextUtils.isEmpty(selectedArea.ownId)) {
				streets = AddressDataManager.getInstance().getAddressList(selectedArea.ownId, 0);
			}
			if (streets != null && streets.size() > 0) {
				streetWheel.setViewAdapter(new AddressWheelAdapter<AddressBean>(activity, streets));
			}

			if (initialStreet != null && !TextUtils.isEmpty(initialStreet.ownId)) {
				if (streets == null || streets.size() < 0) {
					return;
				}
				for (int i = 0; i < streets.size(); i++) {
					if (initialStreet.ownId.equals(streets.get(i).ownId)) {
						streetWheel.setCurrentItem(i);
						return;
					}
				}
				streetWheel.setCurrentItem(0);
			} else {
				streetWheel.setCurrentItem(0); // 设置为初始值

			}
		} else {
			streets = null;
		}
	}

	public AddressBean getSelectedProvince() {
		return selectedProvince==null?null:selectedProvince;
	}

	public void setOnCancelListener(OnCancelBtnClickListener listener) {
		this.cancelListener = listener;
	}

	public void setOnOkListener(OnOkBtnClickListener listener) {
		this.okListener = listener;
	}

	public void setSelection(AddressBean initialProvince, AddressBean intialCity,
			AddressBean initialArea, AddressBean initialStreet, boolean showStreet) {

		this.initialProvince = initialProvince;
		this.initialCity = intialCity;
		this.initialArea = initialArea;
		this.initialStreet = initialStreet;

        this.showStreet = showStreet;
	}

	public AddressBean getSelectedCity() {
		return selectedCity==null?null:selectedCity;
	}

	/**
	 * Reads the area wheel's live position rather than the cached selection. Returns null when the
	 * current city has no areas.
	 */
	public AddressBean getSelectedArea() {
		if(areas!=null&&areas.size()>0) {
			int aCurrent = areaWheel.getCurrentItem();
			selectedArea = areas.get(aCurrent);
			return selectedArea;
		}else{
			return null;
		}
		}

	/**
	 * Same live read for the street wheel. Returns null when no street list is loaded.
	 */
	public AddressBean getSelectedStreet() {
		if(streets!=null&&streets.size()>0){
			selectedStreet = streets.get(streetWheel.getCurrentItem());
			return selectedStreet;
		}else{
			return null;
		}
	}


	public interface OnCancelBtnClickListener {
		public void onClick();
	}

	public interface OnOkBtnClickListener {
		public void onClick();
	}

	/**
	 * When a listener is set, it runs instead of dismiss, so that listener must close the dialog
	 * itself.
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

	/**
	 * Loading runs off the main thread. The wheels exist only after setLoading is called with a
	 * status other than VISIBLE.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dialog_address_selector);
		new Thread(new AddressLoadTask(this)).start();
	}

	/**
	 * Refills the levels below the scrolled wheel. The street wheel records only its own
	 * selection.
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
			updateStreets();
			selectedArea = areas.get(wheel.getCurrentItem());
		} else if (wheel == streetWheel){
			if(streets!=null){
				selectedStreet = streets.get(wheel.getCurrentItem());
			}
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
}
