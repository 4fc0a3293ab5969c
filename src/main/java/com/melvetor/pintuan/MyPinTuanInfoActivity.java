/*
 * Shows group-buy pages in a ViewPager under a tab indicator, opening on the tab given by the
 * current_pos extra; the back button simply finishes the activity.
 */
package com.melvetor.pintuan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.adapter.GroupPagerAdapter;
import com.melvetor.pintuan.view.indicator.TabPageIndicator;

public class MyPinTuanInfoActivity extends FragmentActivity {
    private int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the PHHApp singleton, as the other activities here do.
        PHHApp.getInstance().addActivity(this);
        setContentView(R.layout.my_group_info);

        initViews();
    }

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.action_back_topbar_normal);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.home_str));

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpage);

        GroupPagerAdapter adapter = new GroupPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);

        // The indicator has to be bound to the pager before setCurrentItem, which then moves both.
        // A missing current_pos extra opens tab 0.
        indicator.setViewPager(pager);
        currentPos = getIntent().getIntExtra("current_pos", 0);
        indicator.setCurrentItem(currentPos);
    }
}
