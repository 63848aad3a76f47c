/*
 * First-run guide: three full-screen images go into a ViewPager through NavigationAdapter, in the
 * order they are added to guideViews. A page-change listener shows the enter button only on the
 * last page, and tapping that button finishes the activity, returning to the screen that started
 * it. The back key needs two presses within two seconds to finish, the first one only showing a
 * toast.
 */
package com.example.vtion.lanzhanggui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.adapter.NavigationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener{

    //导航栏
    private ViewPager pager;

    //导航view
    private List<ImageView> guideViews;

    //进入按钮
    private Button ingressButton;

    //上一次点击返回键的时间
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        pager =  (ViewPager) this.findViewById(R.id.activity_navigation_pager);
        ingressButton = (Button)this.findViewById(R.id.activity_navigation_ingress);

        ingressButton.setOnClickListener(this);
        initGuideViews();
        // Runs after initGuideViews because both the adapter and the last-page check use the
        // filled list.
        initPager();
    }


    @Override
    public void onClick(View view) {
        finish();
    }
    /**
     * 初始化导航view集合对象
     */
    private void initGuideViews(){
        guideViews = new ArrayList<>();
        //第一张
        ImageView guide_view1 = new ImageView(this);
        guide_view1.setImageResource(R.drawable.guidance1);
        guide_view1.setScaleType(ImageView.ScaleType.FIT_XY);
        guideViews.add(guide_view1);
        //第二张
        ImageView guide_view2 = new ImageView(this);
        guide_view2.setImageResource(R.drawable.guidance2);
        guide_view2.setScaleType(ImageView.ScaleType.FIT_XY);
        guideViews.add(guide_view2);
        //第三张
        ImageView guide_view3 = new ImageView(this);
        guide_view3.setImageResource(R.drawable.guidance3);
        guide_view3.setScaleType(ImageView.ScaleType.FIT_XY);
        guideViews.add(guide_view3);
    }

    /**
     * pager初始化
     */
    private void initPager(){
        pager.setAdapter(new NavigationAdapter(guideViews));
        // The button is toggled only here; onPageSelected is not called for the page shown first,
        // so until the first swipe its visibility is whatever the layout sets.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2; swiping back from it hides the button
                // again.
                if (position == guideViews.size() - 1)//如果滑到最后一页
                    ingressButton.setVisibility(View.VISIBLE);
                else
                    ingressButton.setVisibility(View.GONE);
                }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                // lastBackTime starts at 0, so the first press always shows the toast; a second
                // press within 2000 ms finishes, and a later one restarts the window.
                if (System.currentTimeMillis() - this.lastBackTime > 2000) {
                    this.lastBackTime = System.currentTimeMillis();
                    showLZGToast("再次点击以退出", Toast.LENGTH_SHORT);
                } else {
                    this.finish();//finish掉当前的activity
                }
                break;
        }
        return false;
    }


}
