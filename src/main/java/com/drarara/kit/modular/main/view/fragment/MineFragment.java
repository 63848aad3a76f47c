/*
 * Builds a three-tab page of transaction lists (to-do, locally saved and uploaded), each tab a
 * TabOrderFragment inside a NoScrollViewPager tied to a TabLayout. The hosting context must
 * implement TransactionActionListener. onAttach stores it and initData hands it to every tab, so
 * attach has to come before initData. The opening tab comes from the status that newInstance put
 * in the arguments. Each later tab selection posts a LOCAL_LOADING event on the default EventBus
 * before switching page.
 */
package com.drarara.kit.modular.main.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.drarara.kit.R;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.bean.MenuBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.listener.TransactionActionListener;
import com.drarara.kit.modular.base.view.BaseMvpFragment;
import com.drarara.kit.modular.main.presenter.MinePresenter;
import com.drarara.kit.modular.main.view.MineView;
import com.drarara.kit.modular.main.view.adapter.FragmentAdapter;
import com.drarara.kit.modular.main.view.adapter.TransactionAdapter;
import com.drarara.kit.type.EventType;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseMvpFragment<MineView, MinePresenter> implements MineView {

    private List<TransactionBean> transactionList = new ArrayList<>();
    private TransactionStatus currentTabType;
    private TransactionStatus[] transactionTypes = {TransactionStatus.TRANSACTION_STATUS_TODO,
            TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED, TransactionStatus.TRANSACTION_STATUS_UPLOADED};

    private TransactionAdapter transactionAdapter;
    private TransactionActionListener mListener;

    TabLayout mOrderTabLayout;
    NoScrollViewPager mOrderPager;

    //打开其他页面，要传递的参数
    private static final String ARG_STATUS = "arg_status";


    /**
     * Stores status under ARG_STATUS; initData reads it back to choose the opening tab.
     */
    public static MineFragment newInstance(TransactionStatus status) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement TransactionActionListener makes the cast fail, and
            // attaching then ends in a RuntimeException.
            mListener = (TransactionActionListener) context;
        } catch (Exception e) {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserCenterEventListener");
        }
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_mine_drarara;
    }

    @Override
    public void initContentView(View view) {
        mOrderTabLayout = (TabLayout) view.findViewById(R.id.mOrderTabLayout);
        mOrderPager = (NoScrollViewPager) view.findViewById(R.id.mOrderPager);
    }

    @Override
    public void onEventMainThread(EventBusBean event) {
        switch (event.getEventBusType()) {
            // REJECT_TYPE and all other event types are received and ignored here.
            case REJECT_TYPE:
                break;
            default:
                break;
        }

    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Without arguments currentTabType stays null.
        if (bundle != null) {
            currentTabType = (TransactionStatus) bundle.getSerializable(ARG_STATUS);
        }

        List<MenuBean> menuList = new ArrayList<>();
        for (int i = 0; i < transactionTypes.length; i++) {
            TransactionStatus type = transactionTypes[i];
            // Each tab gets its own TabOrderFragment, given its status and the host listener
            // before the adapter receives it, and stored in a MenuBean with the status's getValue.
            TabOrderFragment menuFragment = new TabOrderFragment();
            menuFragment.setCurrentTabType(type);
            menuFragment.setListener(mListener);
            MenuBean menu = new MenuBean(menuFragment, type.getValue());
            menuList.add(menu);
        }
        FragmentAdapter menuFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), menuList,
                mContext);
        mOrderPager.setAdapter(menuFragmentAdapter);
        // With three pages the farthest page is two away, so a limit of 3 keeps every tab's
        // fragment alive instead of rebuilding it on each switch.
        mOrderPager.setOffscreenPageLimit(3);
        mOrderTabLayout.setupWithViewPager(mOrderPager);
        // Opens on the page of the status given to newInstance (the first page without one).
        mOrderPager.setCurrentItem(Arrays.asList(transactionTypes).indexOf(currentTabType));
        // Registered after the opening setCurrentItem, so that first selection posts no event;
        // only later selections do.
        mOrderTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Posts the reload event before moving the pager to the chosen position.
                updateOrderData();
                mOrderPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    private void updateOrderData() {
        // Carries only the LOCAL_LOADING type with no transaction attached, and goes to
        // EventBusBean subscribers on the default bus.
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventType.LOCAL_LOADING);
        EventBus.getDefault().post(eventBusBean);
    }

    @Override
    public void onSuccessResult(String result, int apiRequestType) {

    }

    @Override
    public void onFailedResult(String errorMsg) {

    }

    @Override
    public void onFailedLogin() {

    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter(getContext());
    }
}
