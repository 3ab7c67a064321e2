/*
 * Builds the order tabs and keeps them so that a later model type can be applied to them.
 * supplyTabs fills the superclass's list with four MyOrderListFragment tabs and remembers that
 * list, and setModel then writes the given type into each remembered tab as its filter.
 */
package com.fennefen.module.person;

import android.os.Bundle;

import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAcvitity extends OrderFragmentActivity {

    
    /**
     * This is the same list object the superclass passed to supplyTabs. Until that call it is
     * null, and setModel runs only the superclass logic.
     */
    private List<TabInfo> tabInfos;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    
    @Override
    public void setModel(int mtype) {
        super.setModel(mtype);
        if (tabInfos != null) {
            // The copy holds the same TabInfo objects, so setFilter changes the tabs in tabInfos.
            // removeAll then empties the copy and leaves tabInfos at its full size.
            List<TabInfo> tabInfos1 = new ArrayList<TabInfo>();
            for (int i = 0; i < tabInfos.size(); i++) {
                tabInfos1.add(tabInfos.get(i));
                tabInfos1.get(i).setFilter(mtype);
            }
            if (tabInfos1.size() > 0) {
                tabInfos1.removeAll(tabInfos);
            }
        }
    }
    
    
    @Override
    protected int supplyTabs(List<TabInfo> tabList) {
        if (tabList != null) {
            tabList.add(new TabInfo(0, getString(R.string.fragment_my_order_all),
                    MyOrderListFragment.class));
            tabList.add(new TabInfo(1, getString(R.string.fragment_my_order_wait_send),
                    MyOrderListFragment.class));
            tabList.add(new TabInfo(2, getString(R.string.fragment_my_order_wait_receive),
                    MyOrderListFragment.class));
            tabList.add(new TabInfo(3, getString(R.string.fragment_my_order_complete),
                    MyOrderListFragment.class));
            tabInfos = tabList;
        }
        return 0;
    }
}
