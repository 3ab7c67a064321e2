/*
 * Gift list screen that hosts a SearchResultFragment in rl_gift_list. Tapping the search box opens
 * GiftSearchActivity. The classify button opens a CategoryPopupWindow built from the
 * sub-categories in the result fragment's loaded list and fades in a shadow overlay. Each handled
 * click logs a Statistics event.
 */
package com.fennefen.module.gift;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.module.gift.model.Ctypes;
import com.fennefen.module.gift.model.Sub;
import com.fennefen.widget.CategoryPopupWindow;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品兑换列表界
 */
public class GiftFragment extends BaseFragment implements View.OnClickListener {

    private SearchResultFragment resultFragment;
    private EditText searchEdit;
    private ImageView classifyButton;
    private RelativeLayout titleLayout;
    private View rootView;
    View shadowView;
    /**
     * Public and set through its setter; nothing in this class reads it.
     */
    public int classifyIndex = -1;
    private String searchText;
    private SearchNoFragment noResultFragment;

    public void setClassifyIndex(int classifyIndex) {
        this.classifyIndex = classifyIndex;
    }

    /**
     * Needs onCreateView to have run first, because searchEdit is bound there.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
        searchEdit.setText(this.searchText);
    }

    @Override
    public void initData() {
    }

    @Override
    public View createContentView() {
        // Returns no view. The layout is built in onCreateView.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Stays empty for unhandled views, so no event is logged for them.
        String eventId = "";
        switch (view.getId()) {
            case R.id.iv_classify: {
                eventId = "lipin_classify";
                // The popup lists the sub-categories of every category type. If any link in this
                // chain is null, the click does nothing.
                if (resultFragment.giftList != null && resultFragment.giftList.data != null
                        && resultFragment.giftList.data.cateInfo != null
                        && resultFragment.giftList.data.cateInfo.ctypes != null) {
                    CategoryPopupWindow caWindow = new CategoryPopupWindow(getActivity(), subsOf(resultFragment.giftList.data.cateInfo.ctypes), resultFragment, this);
                    caWindow.setOnDismissListener(new ClassifyDismissListener(this));
                    // The popup and shadow are shown only while the hosting activity is not
                    // finishing.
                    if (!activity.isFinishing()) {
                        caWindow.show(titleLayout);
                        //显示背景遮罩
                        if (shadowView.getVisibility() == View.GONE) {
                            shadowView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                            shadowView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }
            case R.id.et_search: {
                eventId = "lipin_search";
                Intent intent = new Intent(activity, GiftSearchActivity.class);
                startActivity(intent);
                break;
            }

            default: {
                break;
            }
        }

        if (!TextUtils.isEmpty(eventId) && activity != null) {
            Statistics.onEvent(activity, eventId);
        }
    }

    /** The sub-categories of all category types, in the server's order. */
    private static List<Sub> subsOf(List<Ctypes> ctypes) {
        // Null category types and null sub lists are skipped, so the result can be empty. For
        // example, [A with [a1, a2], null, B with null] gives [a1, a2].
        List<Sub> subs = new ArrayList<Sub>();
        for (Ctypes ctype : ctypes) {
            if (ctype != null && ctype.sub != null) {
                subs.addAll(ctype.sub);
            }
        }
        return subs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift, container, false);
        shadowView = rootView.findViewById(R.id.shadow_view);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        classifyButton = (ImageView) rootView.findViewById(R.id.iv_classify);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gift_title);

        classifyButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        resultFragment = new SearchResultFragment();
        noResultFragment = new SearchNoFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.rl_gift_list, resultFragment);
        // The replace still commits after state has been saved, but it may then be lost on
        // restore.
        fragmentTransaction.commitAllowingStateLoss();
        return rootView;
    }

}
