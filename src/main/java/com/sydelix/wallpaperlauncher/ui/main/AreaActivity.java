/*
 * Shows a cascading province, city and area wheel picker, opened at the area that IntentUtils has
 * stored, and saves the chosen province and city when the center key is pressed. initPick loads
 * the administrative map, finds the stored region and city in it, and builds the picker with those
 * indices as the starting selection. A cascade listener supplies a province's cities or a city's
 * areas when a higher wheel changes. If the stored names are too short, no picker is added and
 * center presses save nothing.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.forest.bigdatasdk.area.AreaInfo;
import com.wheelpicker.AdministrativeMap;
import com.wheelpicker.AdministrativeUtil;
import com.wheelpicker.DataPickerUtils;
import com.wheelpicker.MultipleTextWheelPicker;
import com.wheelpicker.OnCascadeWheelListener;
import com.wheelpicker.PickOption;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;
import com.sydelix.wallpaperlauncher.utils.SkyToast;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class AreaActivity extends Activity {
    private static final String TAG = "AreaActivity";

    /**
     * Stays null until initPick builds it, and stays null when the stored area is too short;
     * onKeyDown checks it before reading values.
     */
    private MultipleTextWheelPicker picker;

    private AdministrativeMap mAdministrativeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city);

        FrameLayout areaContainer = findViewById(R.id.area_container);
        View view = initPick();
        if (view != null) {
            areaContainer.addView(view);
        }

    }


    /**
     * Returns the picker view, or null when the stored area cannot be used. The map is loaded only
     * on the first call and then reused.
     */
    private View initPick() {
        // 加载城市数据
        if (mAdministrativeMap == null) {
            mAdministrativeMap = AdministrativeUtil.loadCity(this);
        }

        List<Integer> checkedList = new ArrayList<>();
        AreaInfo areaInfo = IntentUtils.getAreaInfo(this);

        // A region or city shorter than two characters counts as unset: the method returns before
        // building any picker.
        if (areaInfo.getRegion().length() < 2 || areaInfo.getCity().length() < 2) {
            return null;
        }

        // A stored name matches the province or city whose whole name it starts with, so "广东省"
        // matches "广东" but "广西" does not. The match appends one province index and one city
        // index.
        for (AdministrativeMap.Province province : mAdministrativeMap.provinces) {
            if (areaInfo.getRegion().startsWith(province.name)) {
                for (AdministrativeMap.City city : province.city) {
                    if (areaInfo.getCity().startsWith(city.name)) {
                        KLog.d("city=" + city.name + "province=" + province.name);
                        // y is the province index and x the city index. They are appended in level
                        // order, province first, so a single match gives a list such as [y, x].
                        // When nothing matches, the list stays empty.
                        int x = province.city.indexOf(city);
                        int y = mAdministrativeMap.provinces.indexOf(province);
                        KLog.d("x="+x+" y="+y);
                        checkedList.add(y);
                        checkedList.add(x);

                    }}
                }
            }
        List<List<?>> data = AdministrativeUtil.getPickData(mAdministrativeMap, checkedList, 1);

        // 设置样式
        PickOption pickOption = PickOption.getPickDefaultOptionBuilder(this)
                .setFlingAnimFactor(0.4f)
                .setVisibleItemCount(7)
                .setItemTextSize(getResources().getDimensionPixelSize(R.dimen.lazydimen_46))
                .setItemTextColor(getResources().getColor(R.color.white))
                .setItemLineColor(getResources().getColor(R.color.transparent))
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .setVerPadding(getResources().getDimensionPixelSize(R.dimen.lazydimen_50))
                .setHorPadding(getResources().getDimensionPixelSize(R.dimen.lazydimen_50))
                .setItemSpace(getResources().getDimensionPixelSize(R.dimen.lazydimen_50))
                .build();

        pickOption = DataPickerUtils.checkOption(this, pickOption);

        // 创建选择器 View 传入城市数据
        picker = new MultipleTextWheelPicker(this, checkedList, data);

        // 级联选择回调，可动态设置下级列表数据
        picker.setOnCascadeWheelListener(new OnCascadeWheelListener<List<?>>() {
            @Override
            public List<?> onCascade(int currentLevel, List<Integer> selectedIndex) {
                // Level 0 returns the selected province's city list, level 1 returns the selected
                // city's areas, and any other level gets null.
                if (currentLevel == 0) {
                    int provinceIdx = selectedIndex.get(0);
                    return mAdministrativeMap.provinces.get(provinceIdx).city;
                } else if (currentLevel == 1) {
                    int provinceIdx = selectedIndex.get(0);
                    int cityIdx = selectedIndex.get(1);
                    return mAdministrativeMap.provinces.get(provinceIdx).city.get(cityIdx).areas;
                }
                return null;
            }
        });

        // 应用配置
        DataPickerUtils.setPickViewStyle(picker, pickOption);
        return picker;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only a center key down with a built picker and at least two picked values saves
        // anything.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

            if (picker != null) {
                // 获取当前选中的数据列表
                List<?> pickedVal = picker.getPickedVal();
                if (pickedVal != null && pickedVal.size() > 1) {
                    // The first two picked values are cast to String and saved as the region and
                    // the city.
                    boolean saved = IntentUtils.setAreaInfo(this, (String) pickedVal.get(0),(String)pickedVal.get(1));
                    if (saved){
                        SkyToast.showToast(this,"设置地区成功");
                    }
                    // The activity reports RESULT_OK and finishes even when setAreaInfo returns
                    // false; only the toast depends on that result.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

        // Every key, the center key included, still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
