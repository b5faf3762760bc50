package com.privaro.quademex;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quademex.member.R;
import com.privaro.quademex.activity.PropertyLeft;
import com.privaro.quademex.activity.PropertyRight;

public class DynamicpropertyActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout back;
    private int currentTabIndex;
    private Fragment[] fragments;
    private int index;
    private Button leftbutton;
    private PropertyLeft propertyLeft;
    private PropertyRight propertyRight;
    private Button rightbutton;
    private String title;
    private TextView title_name;
    private int defaultTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dynamic_property_activity);
        initView();
    }

    private void initView() {
        this.leftbutton = (Button) findViewById(R.id.property_leftbutton);
        this.rightbutton = (Button) findViewById(R.id.property_rightbutton);
        this.leftbutton.setOnClickListener(this);
        this.rightbutton.setOnClickListener(this);
        this.title = getIntent().getStringExtra("title");
        this.title_name = (TextView) findViewById(R.id.dynameic_title);
        this.title_name.setText(this.title);
        this.propertyLeft = new PropertyLeft();
        this.propertyRight = new PropertyRight();
        this.fragments = new Fragment[]{this.propertyLeft, this.propertyRight};
        // Both fragments are added once into the same container, and the left one is shown by
        // default. Tab switches then only hide and show them.
        getSupportFragmentManager().beginTransaction().add(R.id.property_fragment, this.propertyLeft).add(R.id.property_fragment, this.propertyRight).hide(this.propertyRight).show(this.propertyLeft).commit();
        this.back = (RelativeLayout) findViewById(R.id.back);
        this.back.setOnClickListener(this);
        // Throws if the "title" extra is missing. This branch shows the right tab and records it
        // in currentTabIndex, so the next left-button tap switches back to the left fragment.
        if (this.title.equals("楼盘简介")) {
            getSupportFragmentManager().beginTransaction().hide(this.propertyLeft).show(this.propertyRight).commit();
            this.currentTabIndex = 1;
            Resources resource = getResources();
            int unselectedColor = resource.getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_line);
            int selectedColor = resource.getColor(R.color.topcolor);
            this.leftbutton.setTextColor(unselectedColor);
            this.rightbutton.setTextColor(selectedColor);
            return;
        }
        this.title.equals("楼盘动态");
    }

    @Override
    public void onClick(View v) {
        // On back, index keeps its old value, so the tab logic below makes no change before the
        // activity finishes.
        switch (v.getId()) {
            case R.id.property_leftbutton:
                this.index = 0;
                Log.i("nengbuneng", this.index + "");
                break;
            case R.id.property_rightbutton:
                this.index = 1;
                Log.i("nengbuneng", this.index + "");
                break;
            case R.id.back:
                finish();
                break;
        }
        if (this.currentTabIndex != this.index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(this.fragments[this.currentTabIndex]);
            // Normally both fragments are already added in initView, so this add is skipped.
            if (!this.fragments[this.index].isAdded()) {
                trx.add(R.id.fragment_container, this.fragments[this.index]);
            }
            trx.show(this.fragments[this.index]).commit();
        }
        // Must follow the transaction, because the hide call uses the previous index.
        this.currentTabIndex = this.index;
        Resources resources = getBaseContext().getResources();
        int selectedColor = resources.getColor(R.color.topcolor);
        int unselectedColor = resources.getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_line);
        if (v.getId() == R.id.property_leftbutton) {
            this.leftbutton.setTextColor(selectedColor);
            this.rightbutton.setTextColor(unselectedColor);
            this.title_name.setText("楼盘动态");
        }
        if (v.getId() == R.id.property_rightbutton) {
            this.leftbutton.setTextColor(unselectedColor);
            this.rightbutton.setTextColor(selectedColor);
            this.title_name.setText("楼盘简介");
        }
    }
}
